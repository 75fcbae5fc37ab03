/*
 * Subclass of RecordStoreException; the no-argument constructor leaves the message null, and the
 * other passes its text up.
 */
package javax.microedition.rms;

/**
 * 要打开或删除的记录库不存在。
 */
public class RecordStoreNotFoundException extends RecordStoreException {

	public RecordStoreNotFoundException() {
	}

	public RecordStoreNotFoundException(String message) {
		super(message);
	}
}
