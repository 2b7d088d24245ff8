package ico.ico.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The Wi-Fi lock's TCP link: the fixed lock address goes to the mapped peer, never to 192.168.31.1. */
@RunWith(RobolectricTestRunner.class)
public class TcpSocketTest {
    private static final String MAP = "ico.tcp.map.192.168.31.1:8808";
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    private final TcpCallback callback = new TcpCallback() {
        public void connectSuccess(TcpSocket s) {
            events.add("connected");
            s.send(new byte[] {1, 2, 3});
        }

        public void sendSuccess(TcpSocket s, byte[] data) {
            events.add("sent " + Arrays.toString(data));
        }

        public void connectDisconnect(TcpSocket s) {
            events.add("disconnected");
        }

        public void receive(byte[] data) {
            events.add("received " + Arrays.toString(data));
        }

        public void connectFail(TcpSocket s) {
            events.add("failed");
        }
    };

    @After
    public void clearMap() {
        System.clearProperty(MAP);
    }

    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void lockAddressReachesTheMappedPeer() throws Exception {
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(MAP, "127.0.0.1:" + peer.getLocalPort());
            new TcpSocket("192.168.31.1", 8808, 3000L, 3000L, 0, callback).start();
            try (Socket lock = peer.accept()) {
                byte[] open = new byte[3];
                new DataInputStream(lock.getInputStream()).readFully(open);
                lock.getOutputStream().write(open);
                assertEquals("connected", next());
                assertEquals("sent [1, 2, 3]", next());
                assertEquals("received [1, 2, 3]", next());
            }
            assertEquals("disconnected", next());
            assertNull(events.poll(200, TimeUnit.MILLISECONDS));
        }
    }

    @Test
    public void nobodyAtTheMappedPortIsAConnectFailure() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty(MAP, "127.0.0.1:" + closedPort);
        new TcpSocket("192.168.31.1", 8808, 3000L, 3000L, 0, callback).start();
        assertEquals("failed", next());
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }
}
