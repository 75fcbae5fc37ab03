/*
 * Thrown by RecordStore when an ID has no record. As a RecordStoreException, it is also caught by
 * handlers of that type.
 */
package javax.microedition.rms;

/**
 * 记录ID无效（不存在或已删除）。
 */
public class InvalidRecordIDException extends RecordStoreException {

	public InvalidRecordIDException() {
	}

	public InvalidRecordIDException(String message) {
		super(message);
	}
}
