package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * HTTP连接（MIDP）。Connector.open 不提供它（见 Connector），只有游戏里不可达的代码使用。
 */
public interface HttpConnection extends Connection {
	String POST = "POST";
	int HTTP_OK = 200;
	int HTTP_INTERNAL_ERROR = 500;
	int HTTP_NOT_IMPLEMENTED = 501;
	int HTTP_BAD_GATEWAY = 502;
	int HTTP_GATEWAY_TIMEOUT = 504;
	/**
	 * 505 is the status for an unsupported HTTP version.
	 */
	int HTTP_VERSION = 505;

	void setRequestMethod(String method) throws IOException;

	int getResponseCode() throws IOException;

	OutputStream openOutputStream() throws IOException;

	InputStream openInputStream() throws IOException;
}
