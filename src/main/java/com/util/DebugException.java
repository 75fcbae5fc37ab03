package com.util;

import com.game.engine.database.GameDatabase;
import com.game.engine.debug.Debug;
import com.main.NetDriver;
import com.ralvatia.MsgProcess;

import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;

/**
 * 处理客户端异常捕捉
 */
public class DebugException extends Debug {

	public static Vector exception = new Vector();

	/**
	 * 获得异常
	 * 
	 * @param s
	 *            错误描述
	 */
	public static void catchException(String s) {
		
		if(NetDriver.isMsgSystemStart){
			System.out.println("BUG :" + "\n" + s);
		}

		// A message is recorded only once per session, either after it has been sent over a live
		// connection or after it has been stored in "flyerrorrms" while offline.
		if (!exception.contains(s)) {
			if(MsgProcess.getInstance().getExeOutConnection()!= null && 
					MsgProcess.getInstance().getExeOutConnection().isAlive()){
				MsgProcess.getInstance().putMessage(99, -1, -1, -1, "",
						"", "ClientError=" + s);
				exception.addElement(s);
			}else {
				GameDatabase errorRMS = new GameDatabase();
				errorRMS.openRSAnyway("flyerrorrms");
				errorRMS.addRecordS(s);
				
				errorRMS.closeRS();
				exception.addElement(s);
				
			}
		}

	}
	
	/**
	 * 发送加载RMS错误
	 */
	public static void sendLoadRMSError(){
		GameDatabase errorRMS = new GameDatabase();
		errorRMS.openRSAnyway("flyerrorrms");
		
		if(errorRMS.getNumRecords()>0){
			RecordEnumeration en = errorRMS.getREnumeration();
			int key = -1;
			
			while(en.hasNextElement()){
				try {
					key = en.nextRecordId();
					MsgProcess.getInstance().putMessage(99, -1, -1, -1, "",
					"", "LoadClientError=" + errorRMS.getRecordS(key));
					
				} catch (InvalidRecordIDException e) {
					e.printStackTrace();
				}
			}
			
		}
		errorRMS.closeRS();
		// The store is deleted once every record has been queued, so stored errors are sent only
		// once.
		GameDatabase.deleteRS("flyerrorrms");
	}
	

}
