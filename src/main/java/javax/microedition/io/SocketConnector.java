package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketConnector extends Connector implements SocketConnection {

	String Tag_Socket = "socket://";
	Socket socket;

	SocketConnector(String url) {
		String dstName = url.substring(Tag_Socket.length(),url.indexOf(":",Tag_Socket.length()));
		int dstPort = Integer.parseInt(url.substring(url.indexOf(":",Tag_Socket.length()) + 1));
		try {
			socket = new Socket(dstName, dstPort);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public InputStream openInputStream() throws IOException {
		return socket.getInputStream();
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(socket.getInputStream());
	}

	public void close() throws IOException {
		socket.close();
	}

	public OutputStream openOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(socket.getOutputStream());
	}

	public void setSocketOption(byte socketOption, int value)
			throws IllegalArgumentException, IOException {
		// A zero value for DELAY, LINGER or KEEPALIVE disables that setting. Unknown
		// codes change nothing.
		switch (socketOption) {
		case 0: // DELAY
			// DELAY is the inverse of TCP_NODELAY: 0 sets no-delay to true, and any other value
			// lets small writes be batched.
			socket.setTcpNoDelay(value == 0);
			break;
		case 1: // LINGER
			// The same value is the linger timeout in seconds handed to SO_LINGER.
			socket.setSoLinger(value != 0, value);
			break;
		case 2: // KEEPALIVE
			socket.setKeepAlive(value != 0);
			break;
		case 3: // RCVBUF
			socket.setReceiveBufferSize(value);
			break;
		case 4: // SNDBUF
			socket.setSendBufferSize(value);
			break;
		}
	}

	public int getSocketOption(byte socketOption)
			throws IllegalArgumentException, IOException {
		return 0;
	}

	public String getLocalAddress() throws IOException {
		return socket.getLocalAddress().getHostAddress();
	}

	public int getLocalPort() throws IOException {
		return socket.getLocalPort();
	}

	public String getAddress() throws IOException {
		return socket.getInetAddress().getHostAddress();
	}

	public int getPort() throws IOException {
		return socket.getPort();
	}

}
