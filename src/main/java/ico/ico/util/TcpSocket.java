/*
 * Runs one TCP client connection on its own thread. run connects with up to reconnectCount
 * retries, then reads into a 1 KB buffer and passes each block to the callback until the stream
 * ends, a read fails or times out, or close is called. send writes on the caller's thread through
 * the output stream that run publishes. close sets the stop flag and closes the socket, which
 * unblocks a pending read. A stop through close never reports connectDisconnect; only failures
 * noticed while the connection is still open do.
 */
package ico.ico.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * TCP client on its own thread: connects (retrying reconnectCount more times), reports through
 * the {@link TcpCallback}, hands every block it reads to receive(), and reports a disconnect when
 * the peer closes or stays silent longer than readTimeout.
 * <p>
 * The JVM property "ico.tcp.map.HOST:PORT" (value "host:port"), when set, redirects the
 * connection for that address.
 */
public class TcpSocket extends IcoThread {
	/**
	 * The full property key is this prefix plus host:port exactly as given to the constructor.
	 */
	public static final String MAP_PROPERTY = "ico.tcp.map.";

	private final String host;
	private final int port;
	private final long connectTimeout;
	private final long readTimeout;
	private final int reconnectCount;
	private final TcpCallback callback;
	/**
	 * volatile so that close, called from another thread, sees the socket run stored. Before it is
	 * stored, run closes the socket itself when it finds the flag set.
	 */
	private volatile Socket socket;
	private OutputStream out;

	public TcpSocket(String host, int port, long connectTimeout, long readTimeout, int reconnectCount,
			TcpCallback callback) {
		this.host = host;
		this.port = port;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.reconnectCount = reconnectCount;
		this.callback = callback;
	}

	/** The address really connected: the mapping of host:port when one is set, else host:port. */
	public static InetSocketAddress resolve(String host, int port) {
		String mapped = System.getProperty(MAP_PROPERTY + host + ":" + port);
		// Only a value whose last colon is past index 0 is used, and the text after that colon
		// must be a number or parseInt throws. For example, key ico.tcp.map.a:1 with value b:2
		// connects to host b, port 2.
		if (mapped != null && mapped.lastIndexOf(':') > 0) {
			int i = mapped.lastIndexOf(':');
			return new InetSocketAddress(mapped.substring(0, i), Integer.parseInt(mapped.substring(i + 1).trim()));
		}
		return new InetSocketAddress(host, port);
	}

	@Override
	public void run() {
		Socket s = null;
		// reconnectCount 0 means one attempt and 2 means three; a close between attempts stops the
		// loop.
		for (int i = 0; i <= reconnectCount && !isClosed(); i++) {
			s = new Socket();
			try {
				s.connect(resolve(host, port), (int) connectTimeout);
				// Leaving the loop here keeps s as the connected socket.
				break;
			} catch (IOException e) {
				log.w("TCP连接失败：" + host + ":" + port + "，" + e, TcpSocket.class.getSimpleName());
				// A failed socket is closed and a new one is made for the next attempt, because a
				// Socket can't be connected again after a failed connect.
				closeQuietly(s);
				s = null;
			}
		}
		// Closed while connecting: the socket is released and no callback fires.
		if (isClosed()) {
			closeQuietly(s);
			return;
		}
		if (s == null) {
			// The flag is set before connectFail, so a send made from inside the callback does
			// nothing.
			close();
			callback.connectFail(this);
			return;
		}
		InputStream in;
		try {
			// A read that waits longer than readTimeout throws, and the loop treats that as a
			// disconnect; a readTimeout of 0 waits forever.
			s.setSoTimeout((int) readTimeout);
			in = s.getInputStream();
			out = s.getOutputStream();
			socket = s;
		} catch (IOException e) {
			closeQuietly(s);
			close();
			callback.connectFail(this);
			return;
		}
		if (isClosed()) {
			closeQuietly(s);
			return;
		}
		// connectSuccess runs before the first read, with out already set, so the callback can
		// send straight away.
		callback.connectSuccess(this);
		byte[] buffer = new byte[1024];
		while (!isClosed()) {
			int n;
			try {
				n = in.read(buffer);
			} catch (IOException e) {
				// Timeouts and other read errors are handled exactly like end of stream.
				n = -1;
			}
			if (n < 0) {
				if (!isClosed()) {
					close();
					callback.connectDisconnect(this);
				}
				break;
			}
			if (n > 0) {
				// A copy is passed on because the next read overwrites buffer.
				callback.receive(Arrays.copyOf(buffer, n));
			}
		}
	}

	/** Writes data on the calling thread; a failed write ends the connection. */
	public void send(byte[] data) {
		// out is read once into a local. It stays null until run has connected, so a send made
		// before that is dropped silently.
		OutputStream o = out;
		if (isClosed() || o == null) {
			return;
		}
		try {
			o.write(data);
			o.flush();
		} catch (IOException e) {
			// This check keeps a write failure after close from reporting a disconnect.
			if (!isClosed()) {
				close();
				callback.connectDisconnect(this);
			}
			return;
		}
		// sendSuccess is called on the sending thread, after the flush.
		callback.sendSuccess(this, data);
	}

	@Override
	public void close() {
		super.close();
		// Closing the socket makes a read blocked in run throw, which ends its loop; a socket not
		// stored yet is left for run to close.
		closeQuietly(socket);
	}

	private static void closeQuietly(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
