/*
 * Any connection Connector.open returns; close releases it.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * Connector.open 返回的连接（MIDP）。
 */
public interface Connection {

	void close() throws IOException;
}
