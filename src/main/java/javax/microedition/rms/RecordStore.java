package javax.microedition.rms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.midlet.MIDlet;

/**
 * MIDP record store: one file per store in files/rms of the app (name URL-encoded plus ".rs").
 * While open, the store is held in memory and the file is rewritten (through a temporary file)
 * after every change. One lock guards all stores, because the game, UI and "saveRMS" threads
 * share them.
 */
public class RecordStore {
	private static final String SUFFIX = ".rs";
	/** Open stores by name: opening again returns the same instance, which counts the opens. */
	private static final HashMap<String, RecordStore> stores = new HashMap<String, RecordStore>();

	private final String name;
	private final File file;
	private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
	/** 记录ID从1开始递增，删除的ID不再使用 */
	private int nextId = 1;
	/** Bytes of the store file. */
	private int size;
	/** Opens not yet closed; 0 once closed as often as opened, or after the store was deleted. */
	private int openCount;

	private RecordStore(String name) {
		this.name = name;
		this.file = fileOf(name);
	}

	private static File dir() {
		File d = new File(MIDlet.appContext.getFilesDir(), "rms");
		d.mkdirs();
		return d;
	}

	private static File fileOf(String name) {
		try {
			return new File(dir(), URLEncoder.encode(name, "UTF-8") + SUFFIX);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
			throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
		synchronized (stores) {
			RecordStore rs = stores.get(recordStoreName);
			if (rs == null) {
				rs = new RecordStore(recordStoreName);
				if (rs.file.exists()) {
					rs.load();
				} else if (createIfNecessary) {
					rs.save();
				} else {
					throw new RecordStoreNotFoundException(recordStoreName);
				}
				stores.put(recordStoreName, rs);
			}
			rs.openCount++;
			return rs;
		}
	}

	/**
	 * MIDP refuses to delete an open store. Here the open instance is closed for all its holders
	 * instead, so clearing the cache (CommonTool.cleraRMSData) works while the cache store is open.
	 */
	public static void deleteRecordStore(String recordStoreName)
			throws RecordStoreException, RecordStoreNotFoundException {
		synchronized (stores) {
			File f = fileOf(recordStoreName);
			if (!f.exists()) {
				throw new RecordStoreNotFoundException(recordStoreName);
			}
			RecordStore rs = stores.remove(recordStoreName);
			if (rs != null) {
				rs.openCount = 0;
			}
			if (!f.delete()) {
				throw new RecordStoreException("cannot delete " + recordStoreName);
			}
		}
	}

	/** Names of all stores; an empty array (not null as in MIDP) when there are none. */
	public static String[] listRecordStores() {
		synchronized (stores) {
			ArrayList<String> names = new ArrayList<String>();
			for (String f : dir().list()) {
				if (f.endsWith(SUFFIX)) {
					try {
						names.add(URLDecoder.decode(f.substring(0, f.length() - SUFFIX.length()), "UTF-8"));
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			}
			return names.toArray(new String[names.size()]);
		}
	}

	private void load() throws RecordStoreException {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
				nextId = in.readInt();
				for (int n = in.readInt(); n > 0; n--) {
					int id = in.readInt();
					byte[] b = new byte[in.readInt()];
					in.readFully(b);
					records.put(id, b);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(name + ": " + e);
		}
		size = (int) file.length();
	}

	/** 文件格式：nextId、记录数，然后每条记录的ID、长度和数据 */
	private void save() throws RecordStoreException {
		File tmp = new File(file.getPath() + ".tmp");
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
			try {
				out.writeInt(nextId);
				out.writeInt(records.size());
				for (Map.Entry<Integer, byte[]> e : records.entrySet()) {
					out.writeInt(e.getKey());
					out.writeInt(e.getValue().length);
					out.write(e.getValue());
				}
			} finally {
				out.close();
			}
			size = out.size();
		} catch (IOException e) {
			throw new RecordStoreException(name + ": " + e);
		}
		if (!tmp.renameTo(file)) {
			throw new RecordStoreException("cannot write " + name);
		}
	}

	private void checkOpen() throws RecordStoreNotOpenException {
		if (openCount == 0) {
			throw new RecordStoreNotOpenException(name);
		}
	}

	private byte[] record(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException {
		checkOpen();
		byte[] b = records.get(recordId);
		if (b == null) {
			throw new InvalidRecordIDException(name + " #" + recordId);
		}
		return b;
	}

	public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
		synchronized (stores) {
			checkOpen();
			if (--openCount == 0) {
				stores.remove(name);
			}
		}
	}

	public int addRecord(byte[] data, int offset, int numBytes)
			throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
		synchronized (stores) {
			checkOpen();
			int id = nextId++;
			records.put(id, Arrays.copyOfRange(data, offset, offset + numBytes));
			save();
			return id;
		}
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException,
			RecordStoreFullException {
		synchronized (stores) {
			record(recordId);
			records.put(recordId, Arrays.copyOfRange(newData, offset, offset + numBytes));
			save();
		}
	}

	/** A copy of the record, or null when it has no data (MIDP). */
	public byte[] getRecord(int recordId)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		synchronized (stores) {
			byte[] b = record(recordId);
			return b.length == 0 ? null : b.clone();
		}
	}

	/** Copies the record into buffer at offset and returns its length. */
	public int getRecord(int recordId, byte[] buffer, int offset)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		synchronized (stores) {
			byte[] b = record(recordId);
			System.arraycopy(b, 0, buffer, offset, b.length);
			return b.length;
		}
	}

	public void deleteRecord(int recordId)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		synchronized (stores) {
			record(recordId);
			records.remove(recordId);
			save();
		}
	}

	public int getNumRecords() throws RecordStoreNotOpenException {
		synchronized (stores) {
			checkOpen();
			return records.size();
		}
	}

	public int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException {
		synchronized (stores) {
			checkOpen();
			return nextId;
		}
	}

	public int getSize() throws RecordStoreNotOpenException {
		synchronized (stores) {
			checkOpen();
			return size;
		}
	}

	/** Free space of the files dir, at most Integer.MAX_VALUE. */
	public int getSizeAvailable() throws RecordStoreNotOpenException {
		synchronized (stores) {
			checkOpen();
			return (int) Math.min(Integer.MAX_VALUE, file.getParentFile().getUsableSpace());
		}
	}

	public String getName() throws RecordStoreNotOpenException {
		synchronized (stores) {
			checkOpen();
			return name;
		}
	}

	/** Filter and comparator are ignored by RecordEnumerationImpl: IDs come in ascending order. */
	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator,
			boolean keepUpdated) throws RecordStoreNotOpenException {
		synchronized (stores) {
			checkOpen();
			return new RecordEnumerationImpl(this, keepUpdated);
		}
	}

	/** The record IDs in ascending order, for RecordEnumerationImpl. */
	int[] getRecordIDs() {
		synchronized (stores) {
			int[] ids = new int[records.size()];
			int i = 0;
			for (Integer id : records.keySet()) {
				ids[i++] = id;
			}
			return ids;
		}
	}
}
