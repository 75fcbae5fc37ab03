/*
 * Checks Connector's socket connection against a local ServerSocket. It sends an int out, reads a
 * short back, and expects an IOException once nothing listens on the same URL. The runner is plain
 * JUnit, so this works without the Robolectric sandbox.
 */
package javax.microedition.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ConnectorTest {

	@Test
	public void socketTalksToLoopbackServerAndFailsWhenNothingListens() throws Exception {
		// Port 0 lets the system pick a free port, with a backlog of 1 on loopback. The URL below
		// is built from that port.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		String url = "socket://127.0.0.1:" + server.getLocalPort();
		SocketConnection conn = (SocketConnection) Connector.open(url, Connector.READ_WRITE);
		conn.setSocketOption(SocketConnection.KEEPALIVE, 1000);
		// accept comes after open: the client's connect finishes against the backlog, so open does
		// not block waiting for this call.
		Socket peer = server.accept();

		DataOutputStream out = conn.openDataOutputStream();
		out.writeInt(0x12345678);
		out.flush();
		assertEquals(0x12345678, new DataInputStream(peer.getInputStream()).readInt());
		new DataOutputStream(peer.getOutputStream()).writeShort(77);
		assertEquals(77, conn.openDataInputStream().readShort());
		conn.close();
		peer.close();
		server.close();

		// The server is closed by now, so opening the same URL again must fail.
		try {
			Connector.open(url, Connector.READ_WRITE);
			fail("connected with nothing listening");
		} catch (IOException expected) {
		}
	}
}
