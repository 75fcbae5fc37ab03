/*
 * Checked exception for player failures, with or without a message; Manager.createPlayer declares
 * it.
 */
package javax.microedition.media;

/**
 * 播放器操作失败（MIDP）。
 */
public class MediaException extends Exception {

	public MediaException() {
	}

	public MediaException(String message) {
		super(message);
	}
}
