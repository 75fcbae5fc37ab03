package javax.microedition.io;

import java.io.IOException;

/**
 * Opens connections by URL. Unlike MIDP it is not final: SocketConnector extends it.
 */
public class Connector {
	public static final int READ = 1;
	public static final int WRITE = 2;
	public static final int READ_WRITE = 3;

	Connector() {
	}

	public static Connection open(String name) throws IOException {
		return open(name, READ_WRITE);
	}

	/**
	 * "socket://host:port" gives a connected SocketConnector (the mode is ignored). Other schemes,
	 * http:// included (only the unused Connection.sendRequest asks for it), are not supported.
	 */
	public static Connection open(String name, int mode) throws IOException {
		if (name.startsWith("socket://")) {
			SocketConnector conn = new SocketConnector(name);
			// SocketConnector only prints a failed connect and leaves socket null
			if (conn.socket == null) {
				throw new ConnectionNotFoundException("cannot connect " + name);
			}
			return conn;
		}
		throw new ConnectionNotFoundException("unsupported " + name);
	}
}
