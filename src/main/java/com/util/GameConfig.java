/*
 * Holds the display and sound options as one byte array and the three optimization levels. It
 * saves and loads that array as a single record in the "fly" record store. Each constant from
 * AUTO_FIGHT to MUSIC is an index into byteDisSet. open only tests whether a saved record exists,
 * save rewrites the store with the current array, and read replaces the array with the stored one.
 * A separate store keeps a used GPRS byte count as text.
 */
package com.util;

import com.game.engine.database.GameDatabase;
import com.game.engine.debug.Debug;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * 软件选项存取
 */
public class GameConfig {
	
	/**
	 * Shared optimization levels, changed at runtime by FpsInspactor, which keeps them between 0
	 * and 3.
	 */
	public static byte PetOpitimzation = 0;
	public static byte PlayerOpitimzation = 0;
	public static byte NpcOpitimzation = 0;
	
	// 技能是否自动
	public static final byte AUTO_FIGHT		= 0;
	// 画质
	public static final byte PIC_QUALITY	= 1;
	
	public static final byte PLAYER_NAME	= 2;
	// 显示其他玩家
	public static final byte OTHER_USER	= 3;
	// 显示宠物
	public static final byte PET			= 4;
	// 显示宠物名字
	public static final byte PET_NAME		= 5;
	
	// 设置虚拟键盘
	public static final byte VIRTUAL_KEYBOARD = 6;
	// 音效
	public static final byte SOUND = 7;
	// 音乐
	public static final byte MUSIC = 8;
	public static final byte Opit_Show_ALL = 0;
	public static final byte Opit_Show_Model = 1;
	public static final byte Opit_Show_Name = 2;
	public static final byte Opit_Show_Null = 3;
	
	/**
	 * Defaults, one byte per index constant above, nine entries in all; read() replaces the whole
	 * array.
	 */
	public static byte[] byteDisSet = {
			1,	// 自动技能
			1,	// 画质
			1,	// 显示玩家名字
			1,	// 显示其他玩家
			1,	// 显示宠物
			1,	// 显示宠物名字
			2,	//虚拟键盘 默认 数字键盘
			1,	// 音效
			1	// 音乐
	};
	
	private static byte[] data;
	
	private static RecordStore rs = null;
	
	public static boolean open(){
		boolean canOpen = false;
		try {
			// Opening with create=true makes an empty store if none exists, so a first run returns
			// false rather than failing.
			rs = RecordStore.openRecordStore("fly", true);
			//判断第一级库里（rms）是否有数据   
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			//有了  就 读出来
			if (re.hasNextElement()) {
				canOpen = true;
			}
			close();
		} catch (RecordStoreException rse) {
			DebugException.catchException(rse.toString());
		}
		return canOpen;
	}
	public static long l_useGprsSize = 0;
	public static void saveGprsSize(){
		GameDatabase gd = new GameDatabase();
		gd.openRSAnyway("flyuseGprsSize");
		// Ensures the store has at least two records so index 1 can be set; a fresh store gets two
		// "0" entries.
		if(gd.getNumRecords()<=1){
			gd.addRecordS("0");
			gd.addRecordS("0");
		}
		gd.setRecordS(1, l_useGprsSize+"");
		gd.closeRS();
	}
	public static void readGprsSize(){
		GameDatabase gd = new GameDatabase();
		gd.openRSAnyway("flyuseGprsSize");
		if(gd.getNumRecords()<=1){
			gd.addRecordS("0");
			gd.addRecordS("0");
		}
		// The count is stored as decimal text at index 1.
		l_useGprsSize = Long.parseLong(gd.getRecordS(1));
		gd.closeRS(); 
	}
	
	/**
	 * 保存配置到手机rms 中
	 */
	public static void save(){
		// data refers to the same array as byteDisSet; nothing is copied.
		data = byteDisSet;
		try {
			// Deleting the whole store first leaves exactly one record after the add, which is the
			// first record that read takes.
			delete();
			rs = RecordStore.openRecordStore("fly", true);
			rs.addRecord(data, 0, data.length);
			close();
			data = null;
		} catch (NullPointerException npe) {
			DebugException.catchException(npe.toString());
		} catch (RecordStoreException rec) {
			DebugException.catchException(rec.toString());
		}
	}
	
	public static void read() {
		try {
			// 生成新的RMS
			rs = RecordStore.openRecordStore("fly", true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			// 读出第一条记录
			int n = re.nextRecordId();
			// The stored length becomes the array length, so a record saved with fewer entries
			// yields a shorter array.
			byteDisSet = rs.getRecord(n);
			if(Debug.getIsDebug()){
				Debug.debugPrint("读取的数据长度 = " + byteDisSet.length);
			}
			close();
		} catch (Exception rse) {
			DebugException.catchException(rse.toString());
			System.out.println(rse.toString());
		}
	}

	
	// 删除
	public static void delete() {
		try {
			RecordStore.deleteRecordStore("fly");
		} catch (RecordStoreException e) {
			DebugException.catchException(e.toString());
			if(Debug.getIsDebug()){
				System.err.println(e.getMessage());
			}
		}
	}
	
	public static void close() throws RecordStoreNotOpenException {
		try {
			// rs keeps its reference after closing; later opens simply overwrite it.
			if (rs != null){
				rs.closeRecordStore();
			}
		} catch (RecordStoreException experience) {
			DebugException.catchException(experience.toString());
		}
	}
}
