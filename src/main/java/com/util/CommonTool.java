/*
 * Loads game resources (images, sprite and map binaries, style and template XML, ini data). Each
 * loader first tries the in-memory cache, then the "flystorefile" record store, then packaged
 * files under /res, and finally asks the server. Requested names stay in RequestFile until
 * storeFileData receives the matching response, which caches the bytes in memory and in the store.
 * While a name is pending, every loader returns null for it at once. initFileRecordToHT, usually
 * through initComponent, must run before files are stored, since it sets addFileData and fills the
 * name-to-record-id index the store helpers share.
 */
package com.util;

import com.game.engine.database.GameDatabase;
import com.game.engine.debug.Debug;
import com.game.engine.io.DataReader;
import com.game.engine.util.MemoryStore;
import com.game.engine.util.T;
import com.game.kdai.fly.MainMIDlet;
import com.ralvatia.MsgProcess;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * 图片操作类
 */
public class CommonTool 
{
	/**已向服务器请求、尚未收到的文件名*/
	private static Vector<String> RequestFile = new Vector<String>();

	/**
	 * Counts server responses with result code 0; it grows even when the payload then fails to
	 * read.
	 */
	private static int downLoadSize = 0;
	
	/**
	 * Name from the latest code-0 response, set before its bytes are read.
	 */
	public static String sDownloadName = "";

	public static final boolean BIS_USE_RMS_COUNT = true;

	public static final String STORE_FILE_NAME = "flystorefile";
	
	private static final int RMS_DATA_MAXSIZE = 199950;

	/**
	 * Root of packaged files; each loader adds its own subfolder and, except createMapINI,
	 * MainMIDlet.path.
	 */
	public static final String LOC_FILE_PATH = "/res";

	//保存游戏版本号的RMS
	public static final String STORE_RMS_VER = "rmsver";

	/**
	 * A byte array found in memory is decoded here, and a debug build reads /res/png/ even after a
	 * store hit, replacing that result when the file loads. A found image is cached as an Image; a
	 * miss sends a server request and returns null.
	 */
	public static Image createImage(String strFileName) 
	{
		Image mimg = null;
		Object data;

		if(RequestFile.contains(strFileName)){
			return mimg;
		}

		data = getImgForMemory(strFileName);
		if (data == null) 
		{
			data = createImage(getDataFromRms(strFileName));
			if (data == null || Debug.getIsDebug()) 
			{
				try 
				{
					Image _img = Image.createImage(LOC_FILE_PATH
							+ "/png/" + MainMIDlet.path + strFileName);

					if (Debug.getIsDebug()) 
					{
						if (_img != null) 
						{
							data = _img;
						}
					} else 
					{
						data = _img;
					}
				} catch (Exception e) 
				{
				}

			}

			if (data == null) 
			{

				SendRequest(strFileName);
			} else 
			{
				putObjToMemory(data, strFileName);
				mimg = (Image) data;
			}
		} else 
		{
			mimg = (Image) data;
		}

		return mimg;
	}

	/**文件读取之style和tmpl*/
	public static byte[] createXmlForStyle(String styleName, boolean bisToServer) {
		byte[] stylebin = null;
		
		// A name without a dot gets ".xml" appended, so "hero" becomes "hero.xml" and that full
		// name is used for the pending check, the store key and the request.
		if( styleName.indexOf(".") <= -1 ){
			styleName += ".xml";
		}

		if(RequestFile.contains(styleName))
			return stylebin;
		
		stylebin = getDataFromRms(styleName);
		// Outside debug this branch runs only on a store miss; in debug the local style/ copy
		// overrides a store hit when it exists.
		if (stylebin == null || Debug.getIsDebug()) 
		{
			try 
			{
				String subPath = "style/";
				byte[] _data = T.LocalSpriteFile(LOC_FILE_PATH
						+ "/other/" + MainMIDlet.path + subPath + styleName);

				if (Debug.getIsDebug()) 
				{
					if (_data != null) 
					{
						stylebin = _data;
					}
				} else 
				{
					stylebin = _data;
				}
			} catch (Exception e) 
			{
				if (Debug.getIsDebug())
					System.out.println("没有在本地找到" + styleName);
			}

		}

		// Only bisToServer decides whether a miss is requested; the one-argument overload passes
		// true.
		if (stylebin == null && bisToServer) 
		{
			SendRequest(styleName);
		}
		
		return stylebin;
	}
	
	public static byte[] createXmlForStyle(String strFileName) {
		return createXmlForStyle(strFileName, true);
	}
	
	public static byte[] createXmlForTmpl(String tmplName, boolean bisSend) {
		byte[] stylebin = null;
		
		if( tmplName.indexOf(".") <= -1 ){
			tmplName += ".xml";
		}

		if(RequestFile.contains(tmplName))
			return stylebin;
		
		stylebin = getDataFromRms(tmplName);
		if (stylebin == null || Debug.getIsDebug()) 
		{
			try 
			{
				String subPath = "tmpl/";
				byte[] _data = T.LocalSpriteFile(LOC_FILE_PATH + "/other/" + MainMIDlet.path + subPath + tmplName);

				if (Debug.getIsDebug()) 
				{
					if (_data != null) 
					{
						stylebin = _data;
					}
				} else 
				{
					stylebin = _data;
				}
			} catch (Exception e) 
			{
				if (Debug.getIsDebug())
					System.out.println("没有在本地找到" + tmplName);
			}

		}

		if (stylebin == null && bisSend) 
		{
			SendRequest(tmplName);
		}

		
		return stylebin;
	}
	
	public static byte[] createXmlForTmpl(String tmplName) {
		return createXmlForTmpl(tmplName, true);
	}

	/**
	 * 读取显示的数据文件
	 */
	public static byte[] createOtherBin(String strFileName, boolean bisSend){
		// Unlike the XML loaders, the name gets no ".xml" default.
		byte[] MapBin = null;
		
		if(RequestFile.contains(strFileName))
			return MapBin;
		
		
		MapBin = getDataFromRms(strFileName);
		if (MapBin == null || Debug.getIsDebug()) 
		{
			try 
			{
				String subPath = "";
				// A name ending in ".tmpl" is read from the tmpl/ subfolder. For example, "a.tmpl"
				// matches because it ends with ".tmpl".
				if( strFileName.endsWith(".tmpl") )
				{
					subPath = "tmpl/";
				}
				byte[] _data = T.LocalSpriteFile(LOC_FILE_PATH
						+ "/other/" + MainMIDlet.path + subPath + strFileName);

				if (Debug.getIsDebug()) 
				{
					if (_data != null) 
					{
						MapBin = _data;
					}
				} else 
				{
					MapBin = _data;
				}
			} catch (Exception e) 
			{
				if (Debug.getIsDebug())
					System.out.println("没有在本地找到" + strFileName);
			}

		}

		// A miss is requested when bisSend is true, when T.WordNull(strFileName) holds, or when
		// the name lacks ".para". With bisSend false, as in the one-argument overload, "x.para" is
		// not requested but "x.dat" is.
		if (MapBin == null && 
				(bisSend || 
						T.WordNull(strFileName) || 
						strFileName.indexOf(".para")<= -1)) 
		{
			SendRequest(strFileName);
		}
		
		return MapBin;
	}
	
	public static byte[] createOtherBin(String strFileName){
		return createOtherBin(strFileName, false);
	}
	
	/**读取二进制文件*/
	public static byte[] createMapBin(String strFileName) 
	{
		byte[] MapBin = null;
		
		if(RequestFile.contains(strFileName))
			return MapBin;
		
		MapBin = getDataFromRms(strFileName);
		if (MapBin == null || Debug.getIsDebug()) 
		{
			try 
			{
				byte[] _data = T.LocalSpriteFile(LOC_FILE_PATH
						+ "/map/" + MainMIDlet.path + strFileName);

				if (Debug.getIsDebug()) 
				{
					if (_data != null) 
					{
						MapBin = _data;
					}
				} else 
				{
					MapBin = _data;
				}

			} catch (Exception e) 
			{
				if (Debug.getIsDebug())
					System.out.println("没有在本地找到" + strFileName);
			}

		}

		if (MapBin == null) 
		{
			SendRequest(strFileName);
		}
		return MapBin;
	}

     /**
      * The local copy comes from /res/ini/ with no MainMIDlet.path segment.
      */
     public static byte[] createMapINI(String strFileName)
     {
          byte[] MapIni = null;
          
          if(RequestFile.contains(strFileName))
               return MapIni;
          
          MapIni = getDataFromRms(strFileName);
          if (MapIni == null || Debug.getIsDebug()) 
          {
               try 
               {
                    byte[] _data = T.LocalSpriteFile(LOC_FILE_PATH
                              + "/ini/" + strFileName);
                    
                    if (Debug.getIsDebug()) 
                    {
                         if (_data != null) 
                         {
                              MapIni = _data;
                         }
                    } else 
                    {
                         MapIni = _data;
                    }
                    
               } catch (Exception e) 
               {
                    if (Debug.getIsDebug())
                         System.out.println("没有在本地找到" + strFileName);
               }
               
          }
          
          if (MapIni == null) 
          {
               SendRequest(strFileName);
          }
          return MapIni;
     }
     

     /**
      * Posts message type 100 carrying the name; a name already pending is skipped, so repeated
      * loads of one missing file send one request.
      */
     private static void SendRequest(String strFileName) {
          if(!RequestFile.contains(strFileName)){
               RequestFile.addElement(strFileName);
               MsgProcess.getInstance().putMessage(100, -1, -1, -1,
               "", strFileName, null);
          }
	}

	/**
	 * Maps file names to record ids in addFileData, and is the lock held by the methods that look
	 * up, add or delete stored files.
	 */
	private static Hashtable ht_AllRmsFile = new Hashtable();

	/**
	 * Filled from the "recordCount" store by initComponent and written back by putRecordCount.
	 */
	private static Hashtable hsHashtable = null;// recordCount 记录库中的内容

	/**
	 * Null until initFileRecordToHT runs, and briefly again inside cleraRMSData.
	 */
	private static GameDatabase addFileData = null;// 存放文件记录的RMS

	public static void putObjToMemory(Object obj, String sName) {
		MemoryStore.addFileToMemory(sName, obj);
	}

	/**
	 * A byte array from memory is decoded but not written back, so it is decoded again on each
	 * call; other non-Image values give null.
	 */
	public static Image getImgForMemory(String sName) {
		Image byteObj;

		Object obj = getObjForMemory(sName);

		if (obj instanceof Image) {
			 byteObj = (Image)obj;
		} else {
			byteObj = createImage(obj);
		}

		return byteObj;
	}

	public static Object getObjForMemory(String sName) {

		Object obj = null;
		if (sName.indexOf(".") > -1) {

			// The name splits at its first dot: "bg.png" looks for "bg" in MemoryStore's "png"
			// table, and "a.b.png" for "a" in the "b.png" table. A name without a dot is never
			// found.
			String sType = sName.substring(sName.indexOf(".") + 1);
			String s = sName.substring(0, sName.indexOf("."));

			Hashtable ImgTable = (Hashtable) MemoryStore.getInstance().Store
					.get(sType);

			if (ImgTable != null && ImgTable.containsKey(s)) {
				obj = ImgTable.get(s);
			}
		}

		return obj;
	}

	
	
	/**读取二进制文件*/
	public static DataReader createBin(String strFileName) {
		byte[] data = null;
		DataReader mDRead = null;
		
		if(RequestFile == null)
		{
			RequestFile = new Vector<String>();
		}
		
		if(RequestFile.contains(strFileName))
			return mDRead;
		
		// Memory holds this file as raw bytes, cached below after a store or /res/sprite/ hit;
		// each call wraps them in a new DataReader.
		data = (byte[])getObjForMemory(strFileName);
		if (data == null) {
			data = getDataFromRms(strFileName);
			if (data == null || Debug.getIsDebug()) {
				try {
					byte[] _data = T.LocalSpriteFile(LOC_FILE_PATH
							+ "/sprite/" + MainMIDlet.path + strFileName);

					if (Debug.getIsDebug()) {
						if (_data != null) {
							data = _data;
						}
					} else {
						data = _data;
					}

				} catch (Exception e) {
				}

			}

			if (data == null) {

				SendRequest(strFileName);
			} else {
				mDRead = new DataReader(data);
				putObjToMemory(data, strFileName);
			}
		} else {
			mDRead = new DataReader(data);
		}

		return mDRead;
	}

	/**
	 * Only byte arrays are decoded; null, other types and undecodable bytes give null.
	 */
	public static Image createImage(Object data) {
		Image img = null;
		if (data != null && (data instanceof byte[])) {
			byte bdata[] = (byte[]) data;
			try {
				img = Image.createImage(bdata, 0, bdata.length);
			} catch (Exception ex) {
				img = null;
			}
		}
		return img;
	}
	// 得到系统启动次数
	public static int loadConfig() {
		// Returns the count in record 1 of "flyyears" and stores count plus one, so a stored "3"
		// returns 3 and leaves "4". The first run finds no record, adds "0" and returns 0.
		int startGame = 0;

		GameDatabase db = new GameDatabase();
		db.openRSAnyway("flyyears");
		String str = db.getRecordS(1);
		if (str != null) {
			startGame = Integer.parseInt(str);
			db.setRecordS(1,startGame + 1 + "");
		}else {
			db.addRecordS(startGame + "");
		}
		db.closeRS();

		return startGame;
	}

	/**
	 * When the "rmsver" store is empty, "-1" is added as its record and returned.
	 */
	public static String getGameVer()
	{
			String verNo = "-1";
			GameDatabase db = new GameDatabase();
			db.openRSAnyway(STORE_RMS_VER);
			String str = db.getRecordS(1);
			if (str != null)
			{
				verNo = str;
			}
			else
			{
				db.addRecordS(verNo+"");
			}
			db.closeRS();
			return verNo;
	}

	public static void setGameVer(String verNo)
	{
			GameDatabase db = new GameDatabase();
			db.openRSAnyway(STORE_RMS_VER);
			db.setRecordS(1, verNo);
			db.closeRS();
	}

	/**
	 * The response holds an int code, then, for code 0, the name and bytes. The name leaves
	 * RequestFile before the bytes are read, so after a read failure the next load of that name
	 * requests it again. Other codes are ignored.
	 */
	public static void storeFileData(DataReader response) {
		String sName;
		byte[] data = null;
		int resCode = response.readD();

		if (resCode == 0) {

			sName = response.readS();
			if (RequestFile.contains(sName)) {
				
				RequestFile.removeElement(sName);
	
			}
			if (Debug.getIsDebug())
				System.out.println("storeImageData>>>>>>>>>>>>>>>>>>>>>>>>>response sName=" + sName);
			sDownloadName = sName;  

			downLoadSize++;
			
			try {
				data = response.readB();

			} catch (RuntimeException e) {
				if (Debug.getIsDebug()) 
				{
					System.out.println(" ====读取不到图片=====");
				}
				 return;
			}

			storeFileData(sName, data);
		}

	}

	public static void storeFileData(String sName, byte[] data) {
		putObjToMemory(data, sName);
		addFileForRms(sName, data);
	}

	/**
	 * 删除rms里面的某个文件
	 * 
	 * @param filename
	 */
	public static void delFileForRms(String filename) {
		// An unknown name only logs in debug mode.
		synchronized (ht_AllRmsFile) {
			Integer id = null;
			id = (Integer) ht_AllRmsFile.get(filename);
			if (id == null) {
				if (Debug.getIsDebug()) {
					System.out.println(
							"Error not find the file,File name is :" + filename);
				}
			} else {
				addFileData.deleteRecord(id.intValue());
				ht_AllRmsFile.remove(filename);
				if (Debug.getIsDebug()) {
					System.out.println("del File Form Rms FileName is :" + filename);
				}
			}
		}
	}

	/** 先删除同名文件再写入RMS，不检查新文件的大小 */
	private static void addFileForRms(String filename, byte[] fileDate) {
		// The nested delFileForRms call takes the same lock again, which Java allows for the
		// holding thread, so delete and insert appear as one step to other threads.
		synchronized (ht_AllRmsFile) {
			delFileForRms(filename);
			int id = addFileData.addFileRecordToRMS(filename, fileDate);
			if (Debug.getIsDebug()) {
				 System.out.println("add file for RMS The FileName is :" + filename);
			}
			Integer integer = new Integer(id);
			ht_AllRmsFile.put(filename, integer);
		}
	}

	/**
	 * 得到RMS剩余空间大小
	 * @return
	 */
	public static int getFreeNowFileRMS() {
		// For example, 150000 used bytes leaves 49950; addFileData must already be open.
		int freeSize = RMS_DATA_MAXSIZE - addFileData.getdbUseSize();
		return freeSize;
	}

	// 得到RMS中存储的文件,操作
	private static byte[] getFileForRms(String fileName) {
		// Names missing from the index return null without touching the store, so lookups before
		// initialisation just miss.
		synchronized (ht_AllRmsFile) {
			Integer id = null;
			id = (Integer) ht_AllRmsFile.get(fileName);
			byte[] data = null;
			if (null != id) {
				data = addFileData.getFileRecordToRMS(id.intValue());
			}
			return data;
		}
	}

	public static byte[] getDataFromRms(String sName) {
		return getFileForRms(sName);
	}

	// 把 recordCount 记录库读入哈希表，然后删除该记录库
	private static Hashtable getRecordCount() {
		// Each record is decoded as UTF-8 and split on "|" into key and value; records that throw
		// one of the caught exceptions are skipped.
		GameDatabase db = new GameDatabase();
		String strr[];
		Hashtable tempTable = new Hashtable();
		db.openRSAnyway("recordCount");
		RecordEnumeration re = db.getREnumeration();
		while (re.hasNextElement()) {
			try {
				strr = T.split(new String(re.nextRecord(), "UTF-8"),
						"|");
				tempTable.put(strr[0], strr[1]);
			} catch (UnsupportedEncodingException e) {
			} catch (InvalidRecordIDException e) {
			} catch (RecordStoreNotOpenException e) {
			} catch (RecordStoreException e) {
			}
		}
		db.closeRS();
		// With the store gone, the records putRecordCount adds later do not pile up on the old
		// ones.
		GameDatabase.deleteRS("recordCount");
		return tempTable;
	}

	// 初始化记录表、文件记录和游戏配置
	public static void initComponent() {
		hsHashtable = getRecordCount();
		initFileRecordToHT(STORE_FILE_NAME);
		if( GameConfig.open() )
			GameConfig.read();
	}

	// 将RMS中文件存储到单独的RMS的记录HASH表中
	public static void initFileRecordToHT(String dataRmsName) {
		// The store adds its name-to-id entries into the shared index before being kept as
		// addFileData.
		synchronized (ht_AllRmsFile) {
			GameDatabase gd = new GameDatabase();
			gd.openRSAnyway(dataRmsName);
			gd.getHashForFileRecordRMS(ht_AllRmsFile);
			addFileData = gd;
		}
	}

	/**
	 * 清除RMS数据
	 */
	public static void cleraRMSData() {
		// Holding the index lock keeps lookups from seeing a cleared index while addFileData is
		// null; initComponent then reopens a fresh store.
		synchronized (ht_AllRmsFile) {
			GameDatabase.deleteRS(STORE_FILE_NAME);
			GameDatabase.deleteRS("flyfirstcomein");
			GameDatabase.deleteRS("flyitiptop");
			GameDatabase.deleteRS("fly");
			ht_AllRmsFile.clear();
			addFileData = null;
			initComponent();
		}
	}

	// 把记录表写回 recordCount 记录库
	public static void putRecordCount() {
		String con;
		// Nothing is written before initComponent fills the table; each entry becomes one
		// "key|value" record, the format getRecordCount splits.
		if (hsHashtable != null) {
			GameDatabase db = new GameDatabase();
			db.openRSAnyway("recordCount");
			Enumeration enumeration = hsHashtable.keys();
			String element;
			while (enumeration.hasMoreElements()) {
				element = (String) enumeration.nextElement();
				con = (String) hsHashtable.get(element);
				db.addRecordS(element + "|" + con);
			}
			db.closeRS();
		}
	}

	/**
	 * Returns free, total and used heap bytes; 8000 total and 3000 free give {3000, 8000, 5000}.
	 */
	public final static long[] getMemoryInfo() {
		long[] mem = new long[3];
		long total = Runtime.getRuntime().totalMemory();
		long free = Runtime.getRuntime().freeMemory();
		mem[0] = free;
		mem[1] = total;
		mem[2] = total - free;

		return mem;
	}

	public static int getDownLoadSize() {
		return downLoadSize;
	}
}
