/*
 * Keeps a capped first-in-first-out queue of outgoing MsgData requests and turns them into network
 * packets. Callers add requests through the putMessage overloads. Each call of ProcessMsg takes a
 * snapshot of the queue, encodes every entry in runMessage, and passes each encoded DataWriter to
 * the connection's addRequest. It does this only once a Connection has been set and the running
 * flag is clear. The single instance holds the queue, the connection and the flag. Until
 * setExeOutConnection is called, nothing is sent and requests pile up, with the oldest dropped
 * once the queue passes the cap.
 */
package com.ralvatia;

import com.game.engine.debug.Debug;
import com.game.engine.io.DataWriter;
import com.game.engine.message.MsgData;
import com.game.engine.network.Connection;
import com.game.engine.util.T;
import com.main.MainCanvas;
import com.main.UIDriver;
import com.util.Constant;

import java.util.Enumeration;
import java.util.Vector;

public class MsgProcess {
	/**
	 * Upper bound on queued requests, checked after each add. Adding the 513th entry removes index
	 * 0, so the queue settles back at 512 and the oldest request is lost.
	 */
	private static int MAX_MSG_NUM = 512;
    private static MsgProcess instance = null;
    /**
     * Holds MsgData entries in arrival order, with index 0 the oldest and the next to be sent.
     */
    private Vector msgVector = null;
    /**
     * Only setBMsgRunning changes this flag. While it is true, ProcessMsg returns at once, and
     * requests keep queuing up to the cap.
     */
    private boolean bMsgRunning = false; 
    
    /**
     * Stays null until setExeOutConnection is called. ProcessMsg sends nothing while it is null,
     * and runMessage relies on it being non-null.
     */
    private Connection exeOutConnection = null;

    private MsgProcess() {
        msgVector = new Vector();
    }

    /**
     * Creates the queue on the first call and returns the same instance afterwards, so every
     * caller shares one queue and one connection.
     */
    public static MsgProcess getInstance() {
        if (instance == null) {
            instance = new MsgProcess();
        }
        return instance;
    }

    public void clearAllMessage() {
        if (msgVector != null)
            msgVector.removeAllElements();
    }

    public boolean isEmpty() {
        return (msgVector == null || msgVector.size() <= 0);
    }

    /**
     * Out-of-range indexes, including any index on an empty queue, are ignored instead of
     * throwing.
     */
    public void deleteMessage(int iIndex) {
        if (msgVector != null && iIndex >= 0 && iIndex < msgVector.size()) {
            if (msgVector.size() == 0) {
                return;
            }
            msgVector.removeElementAt(iIndex);
        }
    }

    /**
     * Removes the oldest entry without a range check, so on an empty queue
     * Vector.removeElementAt(0) throws ArrayIndexOutOfBoundsException.
     */
    public void deleteMessage() {
        msgVector.removeElementAt(0);
    }

    /**
     * Packs the code, three longs and three strings into a new MsgData. Fields 4 to 6 are left as
     * MsgData has them, so the default branch of runMessage sends only the third string that it
     * finds set.
     */
    public void putMessage(int iMsg, long lParam1, long lParam2, long lParam3,
            String strParam1, String strParam2, String strParam3) {
        if (msgVector != null) {
            MsgData msgData = new MsgData();
            msgData.setIMsg(iMsg);
            msgData.setLParam1(lParam1);
            msgData.setLParam2(lParam2);
            msgData.setLParam3(lParam3);
            msgData.setStrParam1(strParam1);
            msgData.setStrParam2(strParam2);
            msgData.setStrParam3(strParam3);
            msgVector.addElement(msgData);
            // Trimming after the add means the new entry is always kept. When the queue is full,
            // its oldest entry is removed instead.
            if (msgVector.size() > MAX_MSG_NUM) 
            	msgVector.removeElementAt(0);
        }
    }

    /**
     * Six-field variant. Its fourth to sixth strings reach the wire only through the default
     * branch of runMessage.
     */
    public void putMessage(int iMsg, long lParam1, long lParam2, long lParam3,
            long lParam4, long lParam5, long lParam6, String strParam1,
            String strParam2, String strParam3, String strParam4,
            String strParam5, String strParam6) {
        if (msgVector != null) {
            MsgData msgData = new MsgData();
            msgData.setIMsg(iMsg);
            msgData.setLParam1(lParam1);
            msgData.setLParam2(lParam2);
            msgData.setLParam3(lParam3);
            msgData.setLParam4(lParam4);
            msgData.setLParam5(lParam5);
            msgData.setLParam6(lParam6);
            msgData.setStrParam1(strParam1);
            msgData.setStrParam2(strParam2);
            msgData.setStrParam3(strParam3);
            msgData.setStrParam4(strParam4);
            msgData.setStrParam5(strParam5);
            msgData.setStrParam6(strParam6);
            msgVector.addElement(msgData);
            if (msgVector.size() > MAX_MSG_NUM) 
            	msgVector.removeElementAt(0);
        }
    }
    
    /**
     * Queues the caller's object itself, so changes made to it before ProcessMsg runs are what get
     * sent.
     */
    public void putMessage(MsgData msgData) {
        if (msgVector != null) {
            msgVector.addElement(msgData);
            if (msgVector.size() > MAX_MSG_NUM) 
            	msgVector.removeElementAt(0);
        }
    }
    
    /**
     * Only the MSG_NET_ARG branch of runMessage reads strS, writing its size and then each string.
     */
    public void putMessage(int iMsg,Vector<String> strS) {
        if (msgVector != null) {
            MsgData msgData = new MsgData();
            msgData.setIMsg(iMsg);
            msgData.setStrS(strS);
            msgVector.addElement(msgData);
            if (msgVector.size() > MAX_MSG_NUM) 
            	msgVector.removeElementAt(0);
        }
    }

    /**
     * Returns the code at the given position without removing it, or -1 when the index is outside
     * 0 to size-1.
     */
    public int getMessage(int iIndex) {
        int iMsg = -1;
        if (msgVector == null || iIndex < 0 || iIndex >= msgVector.size()) {
            iMsg = -1;
        } else {
            if (msgVector.size() == 0) {
                return -1;
            }
            MsgData msgData = (MsgData) msgVector.elementAt(iIndex);
            iMsg = msgData.getIMsg();
        }
        return iMsg;
    }

    /**
     * Returns the code of the oldest entry without removing it, or -1 when the queue is empty.
     */
    public int getMessage() {
        int iMsg = -1;
        if (msgVector == null) {
            iMsg = -1;
        } else {
            if (msgVector.size() == 0) {
                return -1;
            }
            MsgData msgData = (MsgData) msgVector.elementAt(0);
            iMsg = msgData.getIMsg();
        }
        return iMsg;
    }
    
    /**
     * Returns early, in order, when the flag is set, when the queue is empty, or when there is no
     * connection. In each case the queue is left unchanged for a later call.
     */
    public synchronized void ProcessMsg() {
        if (bMsgRunning) {
            return;
        }
        if (msgVector == null || msgVector.size() == 0
                || msgVector.isEmpty()) {
            return;
        }
        // 网络连接建立前不发送
        if(getExeOutConnection() == null)
        	return;
        // Iterating a shallow copy lets runMessage run over a fixed list of the same MsgData
        // objects. If runMessage throws, removeAll is never reached and the whole snapshot stays
        // queued, including entries already handed to addRequest.
        Vector pending = (Vector) msgVector.clone();
        Enumeration enumeration = pending.elements();
        MsgData m_MsgData = null;
        while(enumeration.hasMoreElements()) {
            m_MsgData = (MsgData) enumeration.nextElement();
            runMessage(m_MsgData);
        }
        // The sent entries are removed only after every one has been passed to runMessage;
        // entries added meanwhile stay queued.
        msgVector.removeAll(pending);
    }

    public int getMsgSize() {
    	return msgVector.size();
    }
    
    /**
     * Each case writes the message code first with writeC, then that code's fields in a fixed
     * order, and queues the writer on the connection. Codes with no case use the default layout.
     */
    private void runMessage(MsgData msgData) {
        switch (msgData.getIMsg()) {
        case NetAppCode.MSG_LOGIN_VERIFYUSER:
        	/**
                 * 登入
                 */
                DataWriter dataW = new DataWriter();
                dataW.writeC(NetAppCode.MSG_LOGIN_VERIFYUSER);
                dataW.writeS(msgData.getStrParam1());
                dataW.writeS(msgData.getStrParam2());
                dataW.writeS(msgData.getStrParam3());
                getExeOutConnection().addRequest(dataW);
                break;
        case NetAppCode.MSG_LOGIN_CHOSEAREA:
        	/**
             * 选服
             */
            dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_LOGIN_CHOSEAREA);
            dataW.writeS(msgData.getStrParam2());
            getExeOutConnection().addRequest(dataW);
			break;
        case NetAppCode.MSG_NET_ENTERGAME:
        	/**
             * 请求进入地图
             */
            dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_NET_ENTERGAME);
            dataW.writeL(msgData.getLParam1());
            getExeOutConnection().addRequest(dataW);
			break;
        case NetAppCode.MSG_CHANGE_MAP:
        	/**
        	 *下载地图
        	 */
        	dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_CHANGE_MAP);
            // The casts keep only the low 32 bits of each long. For example, 4294967297L is
            // written as 1.
            dataW.writeD((int)msgData.getLParam1());
            dataW.writeD((int)msgData.getLParam2());

            dataW.writeD((int)msgData.getLParam3());
            getExeOutConnection().addRequest(dataW);
			break;
        case NetAppCode.MSG_NET_DOWNLOAD_PLAYERINFO:
        	/**
        	 * 下载人物信息
        	 */
        	dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_NET_DOWNLOAD_PLAYERINFO);
            dataW.writeS(msgData.getStrParam2());
            getExeOutConnection().addRequest(dataW);
            break;
        case NetAppCode.MSG_NET_DOWNLOAD_UNIT:
        	dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_NET_DOWNLOAD_UNIT);
            dataW.writeS(msgData.getStrParam2());
            getExeOutConnection().addRequest(dataW);
            break;
        case NetAppCode.MSG_NET_DOWNLOAD_OTHERPLAYER:
        	dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_NET_DOWNLOAD_OTHERPLAYER);
            dataW.writeL(msgData.getLParam1());
            getExeOutConnection().addRequest(dataW);
            break;
        case NetAppCode.MSG_CHANGEMAP_THEEND:
        	dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_CHANGEMAP_THEEND);
            dataW.writeD((int)msgData.getLParam1());
            dataW.writeD((int)msgData.getLParam2());
            dataW.writeD((int)msgData.getLParam3());
            getExeOutConnection().addRequest(dataW);
            break;
        case NetAppCode.MSG_NET_UPDATE_MAPINFO:
        	dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_NET_UPDATE_MAPINFO);
            dataW.writeD((int)msgData.getLParam1());
            dataW.writeD((int)msgData.getLParam2());
            getExeOutConnection().addRequest(dataW);
            break;
        case NetAppCode.MSG_NET_UPDATE_OTHERPLAYER:
        	dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_NET_UPDATE_OTHERPLAYER);
            getExeOutConnection().addRequest(dataW);
            break;
        case NetAppCode.MSG_NET_UPDATE_TARGETPLAYER:
        	dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_NET_UPDATE_TARGETPLAYER);
            dataW.writeS(msgData.getStrParam2());
            getExeOutConnection().addRequest(dataW);
            break;
        case NetAppCode.MSG_NET_UPDATE_DROPOBJ:
        	dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_NET_UPDATE_DROPOBJ);
            getExeOutConnection().addRequest(dataW);
            break;
        // When strParam1 is "n", the flag set by setiRequestZero is left alone. A page in
        // strParam3 goes to UIDriver event 1001 locally, with no network request, when both T
        // checks return false and the page contains "tmpl".
        case NetAppCode.MSG_NET_TEST: {
		   //这里的操作是用于模版再进行的请求
        	if(!"n".equals(msgData.getStrParam1()))
        		MainCanvas.setiRequestZero(1);
        	String f_page=msgData.getStrParam3();
        	if(T.WordNull(f_page) == false &&
        			T.CheckNum(f_page) == false &&
        			f_page.indexOf("tmpl")>-1){
        		if(Debug.getIsDebug())
                	System.out.println("GetTemplateFile f_page="+f_page);
    			UIDriver.getInstance().processEvent(0, 1001, f_page);        
    			break;
        	}else{
        		// Outside the new page mode, the page is also recorded in Debug.debugFlash before
        		// it is sent.
        		if(!Constant.isNewPageModeTest){
        			Debug.debugFlash = msgData.getStrParam3();
        		}
            	 dataW = new DataWriter();
                 dataW.writeC(NetAppCode.MSG_NET_TEST);
                 dataW.writeS(msgData.getStrParam2());
                 dataW.writeS(msgData.getStrParam3());
                 dataW.writeS(msgData.getStrParam4());
                 getExeOutConnection().addRequest(dataW);
                 System.out.println("Send_Zero_Action======"+msgData.getStrParam3());
                 break;
        	}
        }
            
            /**
             * 发送参数到服务器
            */ 
        case NetAppCode.MSG_NET_ARG: {
	 				dataW = new DataWriter();
	 				dataW.writeC(NetAppCode.MSG_NET_ARG);
	 				// The string count goes out through writeH before the strings. For ["a","b"],
	 				// the layout is the code, 2, "a", "b".
	 				int size=msgData.getStrS().size();
	 				dataW.writeH(size);
					for(int i=0;i<size;i++){
						String send=msgData.getStrS().elementAt(i);
	                	dataW.writeS(send);
	                	if(Debug.getIsDebug())
	                		System.out.println("sendToServer name is "+send);
					}
			        getExeOutConnection().addRequest(dataW);
                    break;
        }
        case NetAppCode.MSG_NET_DOWNLOAD_TARGET_IMG:
            	/**
            	 * 下载指定图片
            	 */
                dataW = new DataWriter();
                dataW.writeC(NetAppCode.MSG_NET_DOWNLOAD_TARGET_IMG);
                dataW.writeS(msgData.getStrParam2());
                if(Debug.getIsDebug())
                	System.out.println(">>>>>>>>>>>>>>>>>>>>>sendRequest strFileName="+msgData.getStrParam2());
                getExeOutConnection().addRequest(dataW);
                break;
        case NetAppCode.MSG_NET_FIGHT:
        	dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_NET_FIGHT);
            getExeOutConnection().addRequest(dataW);
            break;
        case NetAppCode.MSG_NET_TALKFORM:
        	dataW = new DataWriter();
            dataW.writeC(NetAppCode.MSG_NET_TALKFORM);
            // Both strings must parse as int. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException, which leaves ProcessMsg before removeAll runs.
            dataW.writeD(Integer.parseInt(msgData.getStrParam2()));
            dataW.writeD(Integer.parseInt(msgData.getStrParam3()));
            getExeOutConnection().addRequest(dataW);
            break;
        case NetAppCode.MSG_HEART_JUMP:
        	/**
        	 * 心跳
        	 */
        	 MainCanvas.setiRequestZero(1);
        	 // 继续按默认方式发送
        default:
            // Writes the code, then strParam3 to strParam6, skipping any that are null. So the
            // packet's length varies, and strParam1, strParam2 and the longs are never sent here.
            dataW = new DataWriter();
            dataW.writeC(msgData.getIMsg());
            if(msgData.getStrParam3()!=null)
            	dataW.writeS(msgData.getStrParam3());
            if(msgData.getStrParam4()!=null)
            	dataW.writeS(msgData.getStrParam4());
            if(msgData.getStrParam5()!=null)
            	dataW.writeS(msgData.getStrParam5());
            if(msgData.getStrParam6()!=null)
            	dataW.writeS(msgData.getStrParam6());
            getExeOutConnection().addRequest(dataW);
            break;
        }
    }

    /**
     * Alias for deleteMessage(int), with the same range handling.
     */
    public void stopMessage(int iIndex) {
        deleteMessage(iIndex);
    }

    /**
     * Alias for deleteMessage(), so it also throws on an empty queue.
     */
    public void stopMessage() {
        deleteMessage();
    }

    public Connection getExeOutConnection() {
        return exeOutConnection;
    }

    /**
     * Setting a non-null connection is what allows ProcessMsg to start sending queued requests.
     */
    public void setExeOutConnection(Connection exeOutConnection) {
        this.exeOutConnection = exeOutConnection;
    }

	public boolean isBMsgRunning() {
		return bMsgRunning;
	}

	public void setBMsgRunning(boolean msgRunning) {
		bMsgRunning = msgRunning;
	}
    
    
}
