/*
 * Walks the record IDs of a store forwards and backwards. RecordStore.enumerateRecords returns an
 * implementation that reads the store's IDs in ascending order through getRecordIDs. The
 * keepUpdated flag is passed straight through to that implementation.
 */
package javax.microedition.rms;

/**
 * 记录库中记录的双向枚举（MIDP）。
 */
public interface RecordEnumeration {

	int numRecords();

	byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;

	int nextRecordId() throws InvalidRecordIDException;

	byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;

	int previousRecordId() throws InvalidRecordIDException;

	boolean hasNextElement();

	boolean hasPreviousElement();

	void reset();

	void rebuild();

	void keepUpdated(boolean keepUpdated);

	boolean isKeptUpdated();

	void destroy();
}
