/*
 * Decides whether the bytes of a record belong in an enumeration; enumerateRecords accepts one but
 * does not pass it on.
 */
package javax.microedition.rms;

/**
 * 枚举记录时用于筛选记录（MIDP）。
 */
public interface RecordFilter {

	boolean matches(byte[] candidate);
}
