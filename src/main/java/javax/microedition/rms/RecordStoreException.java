/*
 * Checked base type for the record store failures; the three more specific record store exceptions
 * extend it.
 */
package javax.microedition.rms;

/**
 * 记录库操作失败（MIDP）。
 */
public class RecordStoreException extends Exception {

	public RecordStoreException() {
	}

	public RecordStoreException(String message) {
		super(message);
	}
}
