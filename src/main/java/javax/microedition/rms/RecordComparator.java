/*
 * Orders the bytes of two records; RecordStore.enumerateRecords accepts one but does not pass it
 * on.
 */
package javax.microedition.rms;

/**
 * 枚举记录时用于排序（MIDP）。
 */
public interface RecordComparator {

	int compare(byte[] rec1, byte[] rec2);
}
