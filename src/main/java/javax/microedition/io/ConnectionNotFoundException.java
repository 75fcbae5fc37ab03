/*
 * IOException that Connector.open throws when a URL cannot be connected or its scheme is not
 * handled.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * 目标无法连接或协议不支持（MIDP）。
 */
public class ConnectionNotFoundException extends IOException {

	public ConnectionNotFoundException() {
	}

	public ConnectionNotFoundException(String message) {
		super(message);
	}
}
