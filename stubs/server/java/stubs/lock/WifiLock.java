// Stands in for the Wi-Fi door lock (its TCP port 8808 on its own access point, 192.168.31.1). A TCP peer on this
// machine: it reads one instruction (F5 F5 ... 0D 0A, as lock.IU builds them) and answers as the lock does, by
// sending the same bytes back in one write once the door is open. The app reaches it only through the JVM property
// ico.tcp.map.192.168.31.1:8808=127.0.0.1:PORT (read by ico.ico.util.TcpSocket).
package stubs.lock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public final class WifiLock
{
    /** The property that maps the lock's fixed address to this peer. */
    public static final String MAP_PROPERTY = "ico.tcp.map.192.168.31.1:8808";

    private final ServerSocket server;
    private volatile byte[] lastInstruction;

    private WifiLock(int port) throws IOException
    {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
    }

    /** A started lock listening on 127.0.0.1; port 0 takes a free port. */
    public static WifiLock start(int port) throws IOException
    {
        final WifiLock lock = new WifiLock(port);
        Thread t = new Thread(lock::acceptLoop, "wifi-lock");
        t.setDaemon(true);
        t.start();
        return lock;
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    /** The value for {@link #MAP_PROPERTY}. */
    public String address()
    {
        return "127.0.0.1:" + getPort();
    }

    /** The last instruction the lock carried out, or null. */
    public byte[] lastInstruction()
    {
        return lastInstruction;
    }

    public void stop()
    {
        try
        {
            server.close();
        }
        catch (IOException ignored)
        {
        }
    }

    private void acceptLoop()
    {
        while (!server.isClosed())
        {
            try
            {
                final Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "wifi-lock-client");
                t.setDaemon(true);
                t.start();
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    private void serve(Socket s)
    {
        try (Socket socket = s)
        {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; )
            {
                frame.write(b);
                byte[] f = frame.toByteArray();
                if (f.length >= 2 && f[f.length - 2] == 0x0D && f[f.length - 1] == 0x0A)
                {
                    frame.reset();
                    if (f.length < 4 || f[0] != (byte) 0xF5 || f[1] != (byte) 0xF5) continue;
                    lastInstruction = Arrays.copyOf(f, f.length);
                    out.write(f);
                    out.flush();
                }
            }
        }
        catch (IOException ignored)
        {
        }
    }

    /** README command: java -cp ... stubs.lock.WifiLock [port] (default 8808). */
    public static void main(String[] args) throws IOException, InterruptedException
    {
        WifiLock lock = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
        System.out.println("[wifi-lock] listening on " + lock.address() + " (run the app with -D" + MAP_PROPERTY + "="
                + lock.address() + ")");
        Thread.currentThread().join();
    }
}
