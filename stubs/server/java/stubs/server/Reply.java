// Stands in for the community server: one reply (status, content type, body).
package stubs.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

public final class Reply
{
    static final Gson GSON = new Gson();

    public int status = 200;
    public String contentType = "application/json; charset=utf-8";
    public byte[] body = new byte[0];

    /** A String is sent as it is, any other object as Gson JSON. */
    public static Reply json(Object o)
    {
        Reply r = new Reply();
        String s = o instanceof String ? (String) o : GSON.toJson(o);
        r.body = s.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    public static Reply text(String s, String contentType)
    {
        Reply r = new Reply();
        r.contentType = contentType;
        r.body = s.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    public static Reply bytes(byte[] b, String contentType)
    {
        Reply r = new Reply();
        r.contentType = contentType;
        r.body = b;
        return r;
    }

    public static Reply status(int status)
    {
        Reply r = new Reply();
        r.status = status;
        r.contentType = "text/plain; charset=utf-8";
        r.body = ("HTTP " + status).getBytes(StandardCharsets.UTF_8);
        return r;
    }
}
