// Stands in for the community server (the "SheQuApi" endpoints and the other services under the many host names the
// app names). A proxy-style HTTP server: the app's clients reach it through http.proxyHost/http.proxyPort, so it
// answers for every host and routes on the end of the URL path only. State lives in memory (Db), seeded from
// stubs/server/seed.json. Codes it makes (SMS, picture captcha) are printed on its console.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class CommunityServer
{
    /** Where stored files are handed out; any host reaches this server through the proxy setting. */
    public static final String FILE_BASE = "http://www.community.example/files/";

    private final HttpServer http;
    private final JsonObject seed;
    private final Db db;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    private CommunityServer(int port) throws IOException
    {
        seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        db = Db.load(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        AccountApi.register(this);
        PropertyApi.register(this);
        MeApi.register(this);
        CertApi.register(this);
        FlowApi.register(this);
        ShopApi.register(this);
        LockApi.register(this);
    }

    /** A started server with fresh state; port 0 takes a free port. */
    public static CommunityServer start(int port) throws IOException
    {
        CommunityServer s = new CommunityServer(port);
        s.http.start();
        return s;
    }

    public int getPort()
    {
        return http.getAddress().getPort();
    }

    public void stop()
    {
        http.stop(0);
    }

    public Db db()
    {
        return db;
    }

    /** The top-level section {@code name} of seed.json (null when absent). */
    public JsonElement seed(String name)
    {
        return seed.get(name);
    }

    /** Routes requests whose URL path ends with {@code pathSuffix} (ignoring case; the longest suffix wins). */
    public synchronized void on(String pathSuffix, Handler h)
    {
        if (routes.put(pathSuffix.toLowerCase(Locale.ROOT), h) != null) log("route registered twice: " + pathSuffix);
    }

    /** Keeps a file and returns the URL it is served back from. */
    public synchronized String storeFile(byte[] data, String extension)
    {
        String name = db.newId() + (extension == null || extension.isEmpty() ? "" : "." + extension);
        files.put(name, data);
        return FILE_BASE + name;
    }

    /** The bytes of a stored file, by the URL storeFile returned (or its last part). */
    public synchronized byte[] file(String url)
    {
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** Prints one line on the server's console (where codes are shown). */
    public void log(String line)
    {
        System.out.println("[server] " + line);
        System.out.flush();
    }

    private static String readSeed() throws IOException
    {
        File f = new File("stubs/server/seed.json");
        if (!f.exists()) f = new File("seed.json");
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void exchange(HttpExchange ex) throws IOException
    {
        Reply reply;
        Req req = new Req();
        try
        {
            URI uri = ex.getRequestURI();
            req.method = ex.getRequestMethod();
            req.path = uri.getPath() == null ? "/" : uri.getPath();
            parseForm(uri.getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/"))
            {
                parseMultipart(body, type, req);
            }
            else
            {
                req.body = new String(body, StandardCharsets.UTF_8);
                if (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded"))
                    parseForm(req.body, req.params);
            }
            reply = dispatch(req);
        }
        catch (Exception e)
        {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            log("500 " + req + "\n" + sw);
            reply = Reply.status(500);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(reply.body);
        }
    }

    private synchronized Reply dispatch(Req req) throws Exception
    {
        String path = req.path.toLowerCase(Locale.ROOT);
        int f = path.indexOf("/files/");
        if (f >= 0)
        {
            byte[] data = files.get(req.path.substring(f + 7));
            return data == null ? Reply.status(404) : Reply.bytes(data, contentTypeOf(path));
        }
        Handler best = null;
        int bestLen = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet())
        {
            if (path.endsWith(e.getKey()) && e.getKey().length() > bestLen)
            {
                best = e.getValue();
                bestLen = e.getKey().length();
            }
        }
        if (best == null)
        {
            log("404 " + req);
            return Reply.status(404);
        }
        Reply r = best.handle(req);
        log(r.status + " " + req);
        return r;
    }

    private static String contentTypeOf(String path)
    {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    static void parseForm(String raw, Map<String, String> into)
    {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&"))
        {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try
            {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
            catch (Exception e)
            {
                into.put(k, v);
            }
        }
    }

    private static void parseMultipart(byte[] body, String type, Req req)
    {
        int b = type.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0)
        {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the delimiter
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (name != null)
            {
                if (filename != null) req.files.put(name, data);
                else req.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key)
    {
        for (String line : head.split("\r\n"))
        {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) continue;
            for (String part : line.split(";"))
            {
                part = part.trim();
                if (part.startsWith(key + "="))
                {
                    String v = part.substring(key.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from)
    {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++)
        {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** README command: java -cp ... stubs.server.CommunityServer [port] (default 8090). */
    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        CommunityServer s = start(port);
        s.log("community server stand-in listening on 127.0.0.1:" + s.getPort()
                + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort() + ")");
    }
}
