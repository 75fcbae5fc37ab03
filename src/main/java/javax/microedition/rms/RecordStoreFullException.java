/*
 * Subclass of RecordStoreException, so a handler for the base type also catches it.
 */
package javax.microedition.rms;

/**
 * 存储空间不足，无法写入记录库。
 */
public class RecordStoreFullException extends RecordStoreException {

	public RecordStoreFullException() {
	}

	public RecordStoreFullException(String message) {
		super(message);
	}
}
