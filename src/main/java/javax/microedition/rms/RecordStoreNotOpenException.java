/*
 * Another RecordStoreException subclass; the message constructor hands its text straight to the
 * base class.
 */
package javax.microedition.rms;

/**
 * 记录库未打开或已被关闭、删除。
 */
public class RecordStoreNotOpenException extends RecordStoreException {

	public RecordStoreNotOpenException() {
	}

	public RecordStoreNotOpenException(String message) {
		super(message);
	}
}
