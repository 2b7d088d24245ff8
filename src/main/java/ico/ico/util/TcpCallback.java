/*
 * Lifecycle events of one TcpSocket: connectFail or connectSuccess at most once per run, receive
 * for every block read, and connectDisconnect when an open connection breaks.
 */
package ico.ico.util;

/**
 * Events of a {@link TcpSocket}; called on the socket's own thread.
 */
public interface TcpCallback {
	void connectSuccess(TcpSocket tcpSocket);

	void sendSuccess(TcpSocket tcpSocket, byte[] data);

	void connectDisconnect(TcpSocket tcpSocket);

	void receive(byte[] data);

	void connectFail(TcpSocket tcpSocket);
}
