/*
 * Wraps one MIDP RecordStore per instance, and an open method must be called before the record
 * methods. The record methods report RMS errors through return values such as -1, null, 0 or false
 * rather than exceptions. Besides raw byte and UTF-8 string records, it stores file records laid
 * out as a 4-byte total length, a 1-byte name length, the name bytes and then the payload.
 * addFileRecordToRMS writes that layout, getFileRecordToRMS strips it off again, and
 * getHashForFileRecordRMS indexes records by name, deleting any record that does not parse. Static
 * helpers test, delete or measure stores by name.
 */
package com.game.engine.database;

import com.game.engine.debug.GameErrorException;
import com.game.engine.io.FormatTransfer;
import com.util.DebugException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class GameDatabase {
	/**
	 * The store currently open. It is null before a successful open, and closeRS leaves the
	 * reference in place.
	 */
	private  RecordStore recordStore=null;
	/**
	 * Holds the name from the last open call. It is set before the open is tried, so it is kept
	 * even when opening fails, and getdbName returns it first.
	 */
	private  String strRSName=null;



	/***
	 * 获取当前RMS的剩余空间
	 * @return
	 */
	public int getSizeAvailable(){
		// Stays 0 when the store is not open.
		int sizeAvailable=0;
		try {
			sizeAvailable=recordStore.getSizeAvailable();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		}
		return sizeAvailable;
	}

	/**
	 * 建立了连接后，可以返回 下一个纪录的ID
	 * @return
	 */
	public int  getNextRecordID(){
		try {
			return recordStore.getNextRecordID();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		// RMS record IDs start at 1, so -1 marks a failed lookup.
		return -1;
	}

	/***
	 * 删除数据库
	 * @param rsName
	 * @return
	 */
	public static boolean deleteRS(String rsName) {
		boolean z = false;
		// MIDP limits record store names to 32 characters, so longer names are rejected without
		// touching RMS. Any delete failure, including a missing store, gives false.
		if (rsName.length() <= 32) {
			try {
				RecordStore.deleteRecordStore(rsName);
				z = true;
			} catch (Exception e) {
			}
		}
		return z;
	}

	/***
	 * 判断数据库是否存在
	 * @param rsName
	 * @return
	 */
	public static boolean existing(String rsName) {
		boolean z = false;
		if (rsName.length() <= 32) {
			try {
				// Opening with create=false throws when the store is absent, which is the actual
				// test. The store is closed again at once, so the check leaves nothing open.
				RecordStore rs = RecordStore.openRecordStore(rsName, false);
				rs.closeRecordStore();
			} catch (Exception e) {
				return z;
			}
			z = true;
		}
		return z;
	}

	/***
	 * 强制性的性的打开一个 字符串名的数据库,不存在时创建
	 * @param rsName
	 * @return
	 */
	public boolean openRSAnyway(String rsName) {
		boolean z = false;
		if (rsName.length() <= 32) {
			strRSName = rsName;
			try {
				// Any store this instance had open is closed first, so one instance holds at most
				// one open store.
				if (recordStore != null)
					closeRS();
				recordStore = null;
				// create=true makes a new empty store when the name is unknown.
				recordStore = RecordStore.openRecordStore(strRSName, true);
				z = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return z;
	}

	/***
	 * 打开一个已存在的 字符串名的数据库
	 * @param rsName
	 * @return
	 */
	public boolean openRSExisted(String rsName) {
		boolean z = false;
		if (rsName.length() <= 32) {

			strRSName = rsName;
			if (recordStore != null) {
				closeRS();
				recordStore = null;
			}
			try {
				// With create=false, a missing store leaves recordStore null and the method
				// returns false.
				recordStore = RecordStore.openRecordStore(strRSName, false);

				z = true;
			} catch (Exception e) {
				return z;
			}
		}
		return z;
	}

	/***
	 * 从RMS中，获得 一个存放 文件的字节数组
	 * @param recordId
	 * @return
	 */
	public byte[] getFileRecordToRMS(int recordId) {
		byte[] data = null;
		int _off = 0;
		byte[] b = getRecord(recordId);
		if (b != null) {
			// --------------------长度为4字节 begin
				byte[] _cc = new byte[4];
				System.arraycopy(b, 0, _cc, 0, _cc.length);
				// The first 4 bytes hold the record's full length as written by
				// addFileRecordToRMS, and a mismatch means the record is not a file record.
				int cc = FormatTransfer.hBytesToInt(_cc);
			    _off += 4;
			  
				// --------------------长度为4字节 end
				if (b.length != cc) {
					System.out.println("Error This Record not FileRecord !!!!!! dbName is ==="
									+ getdbName() + " id ====" + recordId);
					// The mismatching record is deleted before null is returned, so this read can
					// remove data.
					deleteRecord(recordId);
					return data;
				}
			//--------------------文件名长度为1字节 begin
			_off = 4;
			// Skips past the name: for "a.png" (5 bytes) the payload starts at 4+1+5 = 10.
			int _clen = b[_off];
			_off += 1;

			_off += _clen;
			//--------------------文件名长度为1字节 end

			// --------------------数据记录长度
			data = new byte[b.length - _off];
			// Example: a 110-byte record with a 5-byte name yields its last 100 bytes.
			System.arraycopy(b, _off, data, 0, data.length);
		}
		return data;
	}

	/***
	 * 向RMS 中添加一个数据记录 byte[]
	 * @param fileName
	 * @param b
	 * @return
	 */
	public int addFileRecordToRMS(String fileName, byte[] b) {
		int _off = 0;
		// Uses the platform default encoding, unlike addRecordS and getRecordS, which use UTF-8.
		byte[] _tbyte = fileName.getBytes();
		// Worked size: name "a.png" with 100 payload bytes gives 4+1+5+100 = 110, and that total
		// is written into the first 4 bytes.
		byte[] data = new byte[4 + 1 + _tbyte.length + b.length];
		int _cc = data.length;
		// ----
		System.arraycopy(FormatTransfer.toHH(_cc), 0, data, _off, 4);
		_off += 4;
		// ----
		data[_off] =(byte) _tbyte.length;
		_off += 1;
		System.arraycopy(_tbyte, 0, data, _off, _tbyte.length);
		_off += _tbyte.length;
		// ----
		System.arraycopy(b, 0, data, _off, b.length);
		// ---
		int id = -1;
		// Every RMS error is swallowed and reported as -1.
		try {
			id = recordStore.addRecord(data, 0, data.length);
		} catch (RecordStoreNotOpenException e) {
		} catch (RecordStoreFullException e) {
		} catch (RecordStoreException e) {
		}
		return id;
	}

	/**
	 * 2个广泛使用的 键值对是<文件名字,记录ID>
	 * @return
	 */
	public Hashtable getHashForFileRecordRMS() {
		// Starts from an empty table.
		return getHashForFileRecordRMS(new Hashtable());
	}

	/**
	 * 以传入的hashTable为基础
	 * 组装这个 当前数据库的 键值对是<文件名字,记录ID>
	 * @param ht
	 * @return
	 */
	public Hashtable getHashForFileRecordRMS(Hashtable ht) {
		// A null table is replaced, so the result is never null.
		if (ht == null)
			ht = new Hashtable();


		RecordEnumeration en = getREnumeration();
		while (en.hasNextElement()) {
			int id = 0;
			try {
				// If the ID cannot be read, id stays 0; getRecord then returns null and parsing
				// fails into the catch below.
				id = en.nextRecordId();
			} catch (InvalidRecordIDException e1) {
			}
			
			try {
				int _off = 0;
				byte[] b = getRecord(id);
				
				// --------------------长度为4字节 begin
				byte[] _cc = new byte[4];
				System.arraycopy(b, 0, _cc, 0, _cc.length);
				int cc = FormatTransfer.hBytesToInt(_cc);
				_off += 4;
				
				// Thrown and caught just below, so a length mismatch deletes the record just as a
				// parse failure does.
				if (b.length != cc) {
					throw new GameErrorException("Error This Record not FileRecord !!!!!! dbName is ==="+getdbName()+" id ===="+id);
				}
				//--------------------文件名长度为1字节 begin
				int _clen = b[_off] ;
				_off += 1;
			
				byte[] b_strName= new byte[_clen];
				
				System.arraycopy(b, _off, b_strName, 0, b_strName.length);
				
				_off += _clen;
				//--------------------文件名长度为1字节 end
				ht.put(new String(b_strName), new Integer(id));
			} catch (Exception e) {
				// 不是文件记录时删除该记录
				System.out.println("Error This Record not FileRecord !!!!!! dbName is ==="+getdbName()+" id ===="+id);
				// Any record that is not a file record, including ones written by addRecord or
				// addRecordS, is deleted here, so building the index clears such records out of
				// the store.
				deleteRecord(id);
			}
		}
		en.destroy();
		// A later record with the same name overwrites an earlier one in the table, so the last
		// one enumerated wins.
		return ht;
	}

	public boolean closeRS() {
		boolean z = false;
		try {
			// Returns false if no store was opened or the close fails. recordStore keeps its
			// reference afterwards.
			recordStore.closeRecordStore();

			z = true;
		} catch (Exception e) {
			return z;
		}
		return z;
	}

	public int getNumRecords() {
		int num = -1;
		try {
			num = recordStore.getNumRecords();
		} catch (RecordStoreNotOpenException rsnoe) {
			DebugException.catchException("gamedatabase.getNumRecords()"
					+ rsnoe.toString());
			return num;
		}
		return num;
	}

	public int addRecord(byte[] data) {
		int recordID = -1;
		try {
			recordID = recordStore.addRecord(data, 0, data.length);

		} catch (RecordStoreFullException e) {
			DebugException.catchException("Error...gamedatabase.addRecord()"+e.toString());
		} catch (RecordStoreException e) {
			DebugException.catchException("gamedatabase.addRecord()");
		}
		return recordID;
	}
	
//	----------------存放字符串进入 数据库 Strings
	public int addRecordS(String str) {
		int recordID = -1;
		try {
			byte[] data = null;
				// Stored as UTF-8 so that getRecordS can decode it.
				data = str.getBytes("UTF-8");
			recordID = recordStore.addRecord(data, 0, data.length);
		} catch (Exception e) {
				DebugException.catchException("addRecordS  Error "+e.toString());
		} 
		return recordID;
	}

	public byte[] getRecord(int recordID) {
		byte[] bs = null;
		try {
			// Returns null for an unknown or deleted ID, or for a closed store.
			bs = recordStore.getRecord(recordID);

		} catch (Exception e) {
			return bs;
		}
		return bs;
	}
	
//	----------------取出字符串进入 数据库 Strings
	public String getRecordS(int recordID) {
		String str = null;
		try {
			byte[] data = recordStore.getRecord(recordID);
			str=new String(data,"UTF-8");
		} catch (Exception e) {
			return str;
		}
		return str;
	}

	public  int getRecord(int recordID, byte buffer[], int offSet) {
		int i = -1;
		try {
			// Copies the record into buffer starting at offSet and returns the number of bytes, or
			// -1 on any failure.
			i = recordStore.getRecord(recordID, buffer, offSet);
		} catch (Exception e) {
			return i;
		}
		return i;
	}

	public  boolean setRecord(int recordID, byte[] data) {
		boolean z = false;
		try {
			// Replaces the whole record. Any failure, including an unknown ID, gives false.
			recordStore.setRecord(recordID, data, 0, data.length);

			z = true;
		} catch (Exception e) {
			return z;
		}
		return z;
	}
	public  boolean setRecordS(int recordID, String str) {
		boolean z = false;
		try {
			byte[] data = null;
				data = str.getBytes("UTF-8");
			recordStore.setRecord(recordID, data, 0, data.length);

			z = true;
		} catch (Exception e) {
			return z;
		}
		return z;
	}
	public  boolean setRecord(int recordID, byte[] data, int offSet, int numBytes) {
		boolean z = false;
		try {
			recordStore.setRecord(recordID, data, offSet, numBytes);

			z = true;
		} catch (Exception e) {
			return z;
		}
		return z;
	}

	public int getdbUseSize() {
		int size = -1;
		try {
			size=recordStore.getSize();
			
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		}
		return size;
	}


	/***
	 * 获得当前 数据库名称
	 * @return
	 */
	public  String getdbName() {
		// The name from the last open call is returned even if that open failed.
		if (this.strRSName != null) {
			return this.strRSName;
		} else {
			String strRSName = null;
			try {
				strRSName = recordStore.getName();
			} catch (RecordStoreNotOpenException rsnoe) {
				DebugException.catchException("gamedatabase.getdbName()");
			}
			return strRSName;
		}
	}

	/***
	 * 删除一条数据记录
	 * @param recordID
	 * @return
	 */
	public  boolean deleteRecord(int recordID) {
		boolean z = false;
		try {
			recordStore.deleteRecord(recordID);
			z = true;
		} catch (Exception e) {
			return z;
		}
		return z;
	}
	
	/**
	 * 剩余空间是否够用
	 * */
	public  boolean bRoomAvailable() {
		boolean available = false;
		try {
			int availableSize = recordStore.getSizeAvailable();
			// Requires at least 10 KB (10240 bytes) free; any failure gives false.
			if (availableSize < 10*1024) {
				available = false;
			} else {
				available = true;
			}
		} catch (Exception e) {
		}
		return available;
	}
	public  boolean isRmsAvailable(byte[] b) { // /剩余空间是否够用
		boolean available = false;
		try {
			int availableSize = recordStore.getSizeAvailable();
			System.out.println("GameDatabase.isRmsAvailable(byte):目前可用RMS空间(byte)=======" + availableSize);

			// Free space equal to b.length still counts as available.
			if (availableSize < b.length) {
				available = false;
			} else {
				available = true;
			}

		} catch (Exception e) {
		}
		return available;
	}
	public static int getRmsFree(String dataName)
	{
		// Opens with create=true, so asking about an absent store creates it.
		GameDatabase db=new GameDatabase();
		db.openRSAnyway(dataName);
		int SizeAvailable=db.getSizeAvailable();
		db.closeRS();
		return SizeAvailable;
		
	}
	
	public  boolean isRmsAvailable() { // /剩余空间是否够用
		boolean available = false;
		try {
			int availableSize = recordStore.getSizeAvailable();
			System.out.println("GameDatabase.isRmsAvailable:目前可用RMS空间(byte)=======" + availableSize);

			// The threshold here is 1024 bytes, lower than the 10240 used by bRoomAvailable.
			if (availableSize < 1024) {
				available = false;
			} else {
				available = true;
			}
		} catch (Exception e) {
		}
		return available;
	}

	public static boolean delAllRms() {
		// listRecordStores returns null when the suite owns no stores, which the loop condition
		// allows for. Failures on single stores are printed and skipped, and the result is always
		// true.
		String[] sallRms = RecordStore.listRecordStores();
		for (int i = 0; sallRms != null && i < sallRms.length; i++) {
			try {
				RecordStore.deleteRecordStore(sallRms[i]);
			} catch (RecordStoreNotFoundException e) {
				System.out.println("RecordStoreNotFoundException");
			} catch (RecordStoreException e) {
				System.out.println("RecordStoreException");
			}
		}
		return true;
	}
	public int selectRecord(String search){
		int recorId=0;
		try {
			Filter filter =new Filter(search);
			// No comparator is given, so the enumeration order is not fixed and which match comes
			// first is not defined.
			RecordEnumeration recordEnumeration =recordStore.enumerateRecords(filter, null, false);
			if(recordEnumeration.numRecords()>0)
				recorId=recordEnumeration.nextRecordId();
			recordEnumeration.destroy();
			

		} catch (Exception e) {
				recorId=-1;
		}
		return recorId;
	}
	public RecordEnumeration getREnumeration(){
		RecordEnumeration re= null;
		try {

			 // Enumerates all records with no filter or ordering, and returns null if the store
			 // cannot be enumerated.
			 re=recordStore.enumerateRecords(null, null, false);
		} catch (Exception e) {
			DebugException.catchException("Filter.getREnumeration()"+e.toString());
		}
		return re;
	}

	/**
	 * Matches records whose bytes, decoded as UTF-8, contain the search text.
	 */
	class Filter implements RecordFilter {

		private String search = null; 


		private ByteArrayInputStream 	inputstream	= null;
		private DataInputStream 		datainputstream	= null;

		public Filter(String search) {
			this.search = search;
		}

		public boolean matches(byte[] suspect) {
			String string = null;
			try {
				string = new String(suspect,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				DebugException.catchException("Filter.matches()");		
			}
			// A record that cannot be decoded never matches.
			if (string == null) {
				return false;
			} else {
				return (string.indexOf(search) != -1);

			}

		}

		public void filterClose() {
			try {

				if (inputstream != null) {
					inputstream.close();
				}
				if (datainputstream != null) {
					datainputstream.close();
				}
			} catch (Exception e) {
				DebugException.catchException("Filter.filterClose()");
			}
		}
	}
}
