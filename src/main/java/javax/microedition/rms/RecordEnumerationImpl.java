/*
 * Enumerates the record IDs of a RecordStore as an array snapshot taken by rebuild. A cursor index
 * walks that array, with -1 meaning before the first element. The next methods pre-increment the
 * cursor, and the previous methods pre-decrement it, jumping to the end when called right after
 * reset. After destroy the store is null, so every later call guarded by checkDestroyed throws
 * IllegalStateException. Filtering, sorting and live updates are not applied.
 */
package javax.microedition.rms;

public class RecordEnumerationImpl implements RecordEnumeration {
	private int[] records;
	private RecordStore recordStore;
	private int index;

	public RecordEnumerationImpl(RecordStore recordStore, boolean keepUpdated) {
		this.recordStore = recordStore;
		try {
			// Replaced right away by the array that rebuild fetches.
			records = new int[this.recordStore.getNumRecords()];
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		}
		// TODO  keepUpdated
		rebuild();
	}

	private void checkDestroyed() {
		if (recordStore == null) {
			throw new IllegalStateException();
		}
	}

	private void reFilterSort(int[] records) {
		this.records = records;
		reset();
	}

	/* (non-Javadoc)
	 * @see javax.microedition.rms.RecordEnumeration#destroy()
	 */
	@Override
	public void destroy() {
		recordStore = null;
		records = null;
	}

	/* (non-Javadoc)
	 * @see javax.microedition.rms.RecordEnumeration#hasNextElement()
	 */
	@Override
	public boolean hasNextElement() {
		// With 3 records, the cursor goes -1, 0, 1, 2 and this turns false at 2; an empty array
		// gives -1 == -1 and is false at once.
		if (index == records.length - 1) {
			return false;
		}
		return true;
	}

	@Override
	public boolean hasPreviousElement() {
		if (records.length == 0 || index == 0) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isKeptUpdated() {
		// Always false, since keepUpdated rejects every request.
		return false;
	}

	@Override
	public void keepUpdated(boolean keepUpdated) {
		throw new UnsupportedOperationException("keepUpdated");
	}

	@Override
	public byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException {
		checkDestroyed();
		return recordStore.getRecord(nextRecordId());
	}

	@Override
	public int nextRecordId() throws InvalidRecordIDException {
		checkDestroyed();
		if (index == records.length - 1) {
			throw new InvalidRecordIDException();
		}
		return records[++index];
	}

	@Override
	public int numRecords() {
		checkDestroyed();
		return records.length;
	}

	@Override
	public byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException {
		checkDestroyed();
		return recordStore.getRecord(previousRecordId());
	}

	@Override
	public int previousRecordId() throws InvalidRecordIDException {
		checkDestroyed();
		if (index == 0 || records.length == 0) {
			throw new InvalidRecordIDException();
		}
		// after a reset, start from the last record
		if (index == -1) {
			// Example with 3 records: reset leaves -1, so index becomes 3 and records[2], the last
			// ID, is returned.
			index = records.length;
		}
		return records[--index];
	}

	@Override
	public void rebuild() {
		checkDestroyed();
		reFilterSort(recordStore.getRecordIDs());
	}

	@Override
	public void reset() {
		checkDestroyed();
		index = -1;
	}

}
