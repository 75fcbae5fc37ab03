/*
 * Keeps a per-user tree of named UtilNote nodes, each with string parameters and ordered children,
 * addressed by dotted paths such as A.B.C with an optional ':key' suffix naming a parameter.
 * getInstance builds the single instance and fills the tree from record 1 of 'mem_UIMain', or from
 * the bundled XML when that gives no text. Parsed nodes carrying a link attribute are queued and
 * turned into link nodes only after the whole tree exists. Lookups that miss can queue their path
 * for the server; update, called repeatedly, flushes that queue as message 59 and retries waiting
 * links, while putNoteToMem creates paths and settles those requests.
 */
package com.game.engine.util;

import com.game.engine.database.GameDatabase;
import com.game.engine.debug.Debug;
import com.game.engine.debug.GameErrorException;
import com.ralvatia.MsgProcess;
import com.util.CommonTool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户数据 有自己的Memory的设定结构数据
 */
public class MemoryForUserUtil {
	/**在本地保存的LINK 连接外部文件的连接 */
	private static final String LINKKEY = "loacl_LinkMem";
	/**
	 * Bundled XML that initLoaclXmlForRms reads when the record store is missing or gives empty
	 * text.
	 */
	private static final String initXmlMem = "loc_Init_Mem.xml";
	
	/** 保护用户数据暂时不存判断用 */
	public static final String tempNoteName = "tm";
	
	/**
	 * close only clears this reference, so the next getInstance builds a new object and reloads
	 * the tree from storage.
	 */
	private static MemoryForUserUtil instance = null;
	/** 不向服务器反汇的请求 */
	private static final String[] notSend = {tempNoteName};
	/** 多长时间发送一次 */
    private static final byte SENDSERVER_TIME = 1;
    /** 拉倒多少条信息发送一次给服务器*/
    private static final byte SENDSERVER_SIZE = 100;
    /** 距离上次存盘的时间 20分钟存盘一次 */
    private static long beForeSaveRmsTime = 0;
    /**
     * 1000*60*20 = 1,200,000 ms; beForeSaveRmsTime starts at 0, so the first save call after start
     * passes the time check.
     */
    private static final long saveRMSTime = 1000*60*20;
    
    
    /**
     * The main node must exist before initLoaclXmlForRms parses into it, and the notSend names are
     * registered only after loading.
     */
    public static MemoryForUserUtil getInstance(){
    	if(instance == null){
    		instance = new MemoryForUserUtil("UIMain");
    		instance.mainUtilNote = new UtilNote();
    		instance.mainUtilNote.setNoteName("main");
    		long initXmlRMSTime = System.currentTimeMillis();
    		instance.initLoaclXmlForRms();
    		// Integer division, so a load under one second prints 0.
    		System.out.println("initLoaclXmlForRms use time is:"+(System.currentTimeMillis()-initXmlRMSTime)/1000);
    		// Top-level names listed here, only 'tm', are never queued for the server by
    		// getNoteForArg.
    		for(int i=0;i<notSend.length;i++){
    			instance.notSendToServer.add(notSend[i]);
    		}
    	}
    	return instance;
    }
    
    /**
     * The tree and queues stay reachable through anyone still holding this object; only the shared
     * reference is dropped.
     */
    public void close(){
    	instance = null;
    }
    
    /** 主模块 */
    private UtilNote mainUtilNote;
    /** 需要向服务器申请的通知 */
    private Vector<String> sendToServer = new Vector<String>();
    /**不需要发送给服务器的通知 */
    private Vector<String> notSendToServer = new Vector<String>();
    /**
     * Suffix of the record-store name 'mem_'+memoryName used for loading and saving; getInstance
     * passes 'UIMain'.
     */
    private String memoryName = "";
    /**从XML自动引用的连接文件 */
    private Vector<String[]> localLink = new Vector<String[]>();
    /** 已经请求了的数据已经向服务器请求已经等待接收 */
    private Vector<String> sender = new Vector<String>();
    /** 上次发送到服务器的时间*/
    private long beforeSendTime = 0;
    /** 上次更新连接的时间 */
    private long beforeUpdateLinkTime = 0;
    /** 等待连接的 连接 */
    private Vector<String[]> sendLink = new Vector<String[]>();
    
    private MemoryForUserUtil(String memoryName){
    	this.memoryName = memoryName;
    }
    
    /** 从getNoteForArg内使用的函数 需要外界 arg内的说明 所以不要公开使用*/
    private boolean bisHaveLinkSend(String memPath){
    	// Compares only each waiting link's own position (element 0), not its target, so
    	// getNoteForArg does not request a path that is missing only because its link is still
    	// waiting.
    	Enumeration en = sendLink.elements();
    	while(en.hasMoreElements()){
    		String [] linkTemp = (String[]) en.nextElement();
    		String path = linkTemp[0];
    		if(path.equals(memPath)){
    			return true;
    		}
    	}
    	return false;
    }
    
    /** 从getNoteForArg内使用的函数 需要外界 arg内的说明 所以不要公开使用*/
    private void putSendToServer(String memPath){
    	// A path is queued once: sender keeps it until putNoteToMem creates that path, so repeated
    	// misses in between cause no further requests.
    	if(!sendToServer.contains(memPath)&&!sender.contains(memPath)){
    		sendToServer.add(memPath);
    		sender.add(memPath);
    	}
    }
    
    /**
     * SAR000000.ABM000000.File:modelsize
     * @param arg 带说明的路径
     * @param bisSend 是否向服务器提取数据，如果为false 则不向服务器提取数据 ，为ture则向服务器提取数据
     * @return
     */
    public int getParameterIntForArg(String arg,boolean bisSend){
    	// Any text the check rejects yields KeyValue.errorInt instead of a number.
    	String text = getParameterForArg(arg, bisSend);
    	if(T.CheckNum(text)){
    		return Integer.parseInt(text);
    	}
    	return KeyValue.errorInt;
    }
    
    /**
     * SAR000000.ABM000000.File:modelsize
     * @param arg 带说明的路径
     * @param bisSend 是否向服务器提取数据，如果为false 则不向服务器提取数据 ，为ture则向服务器提取数据
     * @return
     */
    public String getParameterForArg(String arg,boolean bisSend){
    	String p = null;
    	System.currentTimeMillis();
    	if(arg.indexOf(":")<0)
    		System.out.println("getParameterForArg arg error arg:"+arg);
    	else{
    		// Text before the first colon is the node path, text after it the key:
    		// 'SAR000000.ABM000000.File:modelsize' reads parameter modelsize of node
    		// SAR000000.ABM000000.File.
    		String paraKey = arg.substring(arg.indexOf(':')+1);
    		UtilNote note = getNoteForArg(arg,bisSend);
    		if(note != null){
    			// For a link node a missing key is read from the link target.
    			p = note.getParameter(paraKey);
    			if(p == null){
    				System.out.println("Error arg not find Parameter arg is:"+arg);
    			}
    		}
    	}
    	return p;
    }
    
    /**
     * Removes the last path segment from its parent after dropping any ':key' suffix: 'A' removes
     * A from the main node, 'A.B.C' removes C from A.B, looked up without a server request; a
     * missing parent does nothing.
     */
    public void removeNoteForArg(String arg){
    	int colonIndex = arg.indexOf(":");
    	if(colonIndex > -1){
    		arg = arg.substring(0, colonIndex);
    	}
    	int dotIndex = arg.lastIndexOf(".");
    	if(!T.WordNull(arg)){
	    	if(dotIndex == -1){
	    		if(Debug.getIsDebug()){
	    			System.out.println("removeNoteForArg arg is :"+arg);
	    		}
	    		mainUtilNote.removeNote(arg);
	    	}else{
	    		UtilNote un = getNoteForArg(arg.substring(0, dotIndex),false);
	    		if(un != null){
	    			if(Debug.getIsDebug()){
		    			System.out.println("removeNoteForArg arg is :"+arg);
		    		}
	    			un.removeNote(arg.substring(dotIndex+1));
	    		}
	    	}
    	}
    }
    
    /** 按路径查找节点，找不到时可加入向服务器请求的列表 */
    public UtilNote getNoteForArg(String arg,boolean bisSend){
//    	检查是否没有说明符号
    	int prIndex = arg.indexOf(":");
    	if(prIndex >= 0){
    		arg = arg.substring(0, prIndex);
    	}
		String[] strTemp = T.split(arg, ".");
		UtilNote un = mainUtilNote;
		// getNote follows links, so a path that passes through a link node resolves inside its
		// target.
		for(int i=0;i<strTemp.length;i++){
			if(un!=null)
				un = un.getNote(strTemp[i]);
			else{
				un = null;
				break;
			}
		}
		// Reaching the main node itself, as with an empty path, counts as a miss too.
		if(un == null||un == mainUtilNote){
			un = null;
			// A miss is queued only when bisSend is true, its first segment is not in
			// notSendToServer and no waiting link sits at this exact path.
			if(bisSend&&!notSendToServer.contains(strTemp[0])&&!bisHaveLinkSend(arg)){
				
				putSendToServer(arg);
			}
		}
    	return un;
    }
    
    public void initLoaclXmlForRms(){
    	System.out.println("MemoryForUserUtil initLoaclXmlForRms");
		String xml = null;
		GameDatabase gd = new GameDatabase();
		// Record 1 of the store is tried first; a missing store leaves xml null so the bundled
		// file is used.
		if(gd.openRSExisted("mem_"+memoryName))
			xml = gd.getRecordS(1);
		gd.closeRS();
		if(T.WordNull(xml)){
			byte [] indexData = CommonTool.createOtherBin(initXmlMem);
			if(indexData != null){
				try {
					xml = new String(indexData,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		if(!T.WordNull(xml)){
			XMLParser.XmlNote xn = null;
			try {
				// An XML parse error becomes GameErrorException; the other exceptions are only
				// printed and leave xn null.
				xn = XMLParser.XMLParserParser(xml);
			} catch (XmlPullParserException e) {
				throw new GameErrorException("XMLError xml is :"+xml);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// The root tag renames the main node and replaces its parameters; links gathered
			// during the walk are made only afterwards, so a target anywhere in the new tree can
			// be found.
			mainUtilNote = setXmlNoteToUtilNote(mainUtilNote, xn, null);
			putLocalLinks();
		}
    }
    /** 将XmlNot的节点插入到指定的地址上：
     * @param xn 带要添加的节点数
     * @param path 要添加的节点的位置 */
    public void setXMLNoteToMem(XMLParser.XmlNote xn ,String path){
    	// Children of xn are built as fresh nodes under the node at path, created without
    	// parameters if absent, with their positions prefixed by path; the root tag of xn itself
    	// is not copied.
    	UtilNote rootNote = putNoteToMem(path, "");
    	for(int i = 0;i<xn.getTagNotes().size();i++){
    		// 修正：原来把子节点写在 path 节点本身上（改了它的名字和参数），子节点从没建出来
    		UtilNote un = setXmlNoteToUtilNote(new UtilNote(), xn.getTagNotes().elementAt(i), path);
    		rootNote.putNote(un.getNoteName(), un);
    	}
    	putLocalLinks();
    }

    /** Makes the links queued while XML nodes were read, then forgets them. */
    private void putLocalLinks(){
    	if(!localLink.isEmpty()){
    		for(int i=0;i<localLink.size();i++){
    			putMemLink(localLink.elementAt(i));
    		}
    		// Links whose targets were still missing have already been moved to sendLink by
    		// putMemLink, so clearing here loses none.
    		localLink.clear();
    	}
    }
    
    /**
     * Computes each node's full dotted position s for the link queue: a top-level root named
     * 'main' adds no segment, another root name starts the path, and below that it is path + '.' +
     * tag; root main, child A, grandchild B gives s = 'A.B'.
     */
    private UtilNote setXmlNoteToUtilNote(UtilNote un,XMLParser.XmlNote xn,String path){
    	un.setNoteName(xn.getTagName());
    	String s;
    	if(T.WordNull(path)){
    		if("main".equals(un.getNoteName())){
    			s = null;
    		}else{
    			s = un.getNoteName();
    		}
    	}else{
    		s = path+"."+xn.getTagName();
    	}
    	un.parameter = xn.getTagArg();
    	/** 检查设置是否是文件通过文件设置 */
    	String link = un.parameter.get(LINKKEY);
    	// The link attribute is removed from the parameters and queued as {position, target} in
    	// localLink instead.
    	if(link != null){
    		un.parameter.remove(LINKKEY);
    		localLink.add(new String[]{s,link});
    	}
    	
    	Enumeration en = xn.getTagNotes().elements();
    	while(en.hasMoreElements()){
    		XMLParser.XmlNote _xn = (XMLParser.XmlNote) en.nextElement();
    		UtilNote _un = new UtilNote();
    		_un = setXmlNoteToUtilNote(_un, _xn, s);
    		un.putNote(_un.getNoteName(), _un);
    	}
    	return un;
    }
    /** 保存到rms中 */
    public void saveLoaclToRms(){
    	// Returns early unless more than saveRMSTime has passed since the last save or reTimeSave
    	// call.
    	if((System.currentTimeMillis()-beForeSaveRmsTime) <=saveRMSTime){
    		return;
    	}
    	synchronized (mainUtilNote) {
    		StringBuffer sb = new StringBuffer();
    		boolean bisHave = putUnToXML(mainUtilNote,sb,false);
    		// The store is deleted and rewritten as one record only when some node is flagged
    		// local; only then is the timer reset.
    		if(bisHave){
    			GameDatabase.deleteRS("mem_"+memoryName);
    			GameDatabase gd = new GameDatabase();
    			gd.openRSAnyway("mem_"+memoryName);
    			gd.addRecordS(sb.toString());
    			gd.closeRS();
    			reTimeSave();
    		}
		}
    }
    
    /**
     * Lets callers push the next save a full saveRMSTime away without writing.
     */
    public void reTimeSave(){
    	beForeSaveRmsTime = System.currentTimeMillis();
    }
    
    /**
     * Returns true when this node or any descendant is local; a child's text is kept only if its
     * subtree returned true, so branches with nothing local vanish. For main > A > B(loc=y) it
     * writes main and A without parameters and B with all of its own, loc included.
     */
    private boolean putUnToXML(UtilNote un,StringBuffer sb,boolean bisLoacl){
    	String _noteName = un.getNoteName();
    	sb.append("<"+_noteName+" ");
    	
    	// 带 loc=y 的节点及其子节点的参数写入本地
		if(!bisLoacl){
			if("y".equals(un.parameter.get("loc"))){
				bisLoacl = true;
			}
		}
		if(bisLoacl){
			Enumeration<String> en = un.parameter.keys();
			while(en.hasMoreElements()){
                String key =en.nextElement();
                String value = un.parameter.get(key);
                value = T.replaceXmlStr(value);
                sb.append(key+"=\""+value+"\""+" ");
            }
            // Writing the target as LINKKEY lets a reload rebuild the node as a link through
            // setXmlNoteToUtilNote.
            if(un.bisLink){
                sb.append(LINKKEY+"=\""+un.linkPath+"\" ");
            }
		}
    	
    	
    	sb.append(">");
		sb.append("\n\r");
		boolean bisHave= false;
		for(int i=0;i<un.notes.getOrderValues().size();i++){
			StringBuffer temp = new StringBuffer();
			if(putUnToXML(un.notes.getOrderValues().elementAt(i),temp,bisLoacl)){
				sb.append(temp);
				bisHave = bisHave | true;
			}
		}
    	bisLoacl = bisLoacl | bisHave; 
    	sb.append("</"+_noteName+">");
		sb.append("\n\r");
    	return bisLoacl;
    }
    	

    public void loadRmsToMem(){
    	
    }

    /** 按时间或数量向服务器发送请求，并定时重试等待中的连接 */
    public void update(){
    	// Flushes when 100 or more paths wait or more than SENDSERVER_TIME seconds (1 s) have
    	// passed since the last flush.
    	if(sendToServer.size()>=SENDSERVER_SIZE||(System.currentTimeMillis()-beforeSendTime)>(SENDSERVER_TIME*1000)){
    		sendToServer();
    	}
    	if(System.currentTimeMillis() - beforeUpdateLinkTime  > (2* 1000)){
    		if(!sendLink.isEmpty()){
        		// Iterates over a copy because putMemLink removes resolved entries from sendLink.
        		Vector<String[]> linksCopy = (Vector<String[]>) sendLink.clone();
        		for(int i=0;i<linksCopy.size();i++){
        			putMemLink(linksCopy.elementAt(i));
        		}
        		// The two-second clock advances only while links wait, so a newly queued link is
        		// retried on the next call.
        		beforeUpdateLinkTime = System.currentTimeMillis();
        	}
    	}
    }
    
    public boolean isSendToServerOK(){
    	// Becomes true once every requested path has been created by putNoteToMem, the only place
    	// sender shrinks.
    	return sender.isEmpty();
    }
    
    public void outSendWaitPrint(){
    	if(!sender.isEmpty()){
    		for(int i=0;i<sender.size();i++)
    			System.out.println("wait........memory.......is:"+sender.elementAt(i));
    	}
    }
    
    public void putMemLink(String memPath,String link){
    	putMemLink(new String[]{memPath,link});
    }
    
    /**
     * memLink is {memPath, target}. A memPath with no dot links under the main node. The target is looked up with
     * bisSend true, so a missing target is requested and the link waits in sendLink.
     */
    public void putMemLink(String[] memLink){
    	String memPath = memLink[0];
    	String link = memLink[1];
    	UtilNote memUn = getNoteForArg(link, true);
    	if(memUn != null){
    		// Splits memPath at its last dot: 'A.B.L' puts link L under A.B, creating A.B if
    		// absent; 'L' puts it under the main node.
    		int index = memPath.lastIndexOf(".");
    		String addPath = index < 0 ? "" : memPath.substring(0, index);
    		String addLinkName = memPath.substring(index+1);
    		UtilNote un = index < 0 ? mainUtilNote : getNoteForArg(addPath, false);
    		if(un==null){
    			un =  putNoteToMem(addPath, "");
    		}
    		// Vector.remove compares arrays by identity, so only the very array that was queued
    		// leaves sendLink; update passes those same arrays back.
    		sendLink.remove(memLink);
    		UtilNote unNow = new UtilNote();
    		unNow.setNoteName(addLinkName);
    		// setLinkNote also registers the new node in the target's indNote, so changes to the
    		// target renew its serial ID.
    		unNow.setLinkNote(link, memUn);
    		un.putNote(unNow.getNoteName(), unNow);
    	}
    	else{
    		// contains also compares by identity, so a new array with equal strings is added
    		// again.
    		if(!sendLink.contains(memLink)){
                sendLink.add(memLink);
            }
    	}
    }
    
    public void sendToServer(){
    	if(!sendToServer.isEmpty()){
    		// The queue is handed over and replaced rather than cleared, so this class no longer
    		// alters the passed list; the paths stay in sender until created.
    		MsgProcess.getInstance().putMessage(59, sendToServer);
    		sendToServer = new Vector<String>();
    	}
    	// The clock resets even when nothing was queued.
    	beforeSendTime = System.currentTimeMillis();
    }

    public UtilNote putNoteToMem(String arg,String value){
    	String[][] values = null;
    	if(!T.WordNull(value)){
    		// Expects 'k1=v1&k2=v2'; each piece splits at its first '=', so 'a=1&b=x=y' gives
    		// {a,1} and {b,x=y}, and a piece without '=' makes substring throw.
    		String[] strTemp = value.split("&");
    		values = new String[strTemp.length][];
    		for(int i=0;i<strTemp.length;i++){
    			values[i] = new String[]{strTemp[i].substring(0, strTemp[i].indexOf("=")),
    					strTemp[i].substring(strTemp[i].indexOf("=")+1)};
    		}
    	}
    	return putNoteToMem(arg,values);
    }
    
    /** 按路径创建所缺的节点，并设置参数和插入位置 */
    public UtilNote putNoteToMem(String arg,String[][] value){
    	String[] strTemp = T.split(arg, ".");
		UtilNote un = mainUtilNote;
		UtilNote sub_Note = null;
		String nowpath = "";
		// Each missing segment is created and its path so far, 'A' then 'A.B', is removed from
		// sender, settling a request for it.
		for(int i=0;i<strTemp.length;i++){
			UtilNote tun = un.getNote(strTemp[i]);
			nowpath+=strTemp[i];
			if(tun==null){
				sender.remove(nowpath);
				tun = new UtilNote();
				tun.setNoteName(strTemp[i]);
				un.putNote(strTemp[i], tun);
			}
			un = tun;
			// sub_Note ends as the parent of the last node; for a one-segment path it stays null
			// and order_ins is ignored.
			if(i==(strTemp.length-2))
				sub_Note = un;
			nowpath+=".";
		}
		String order = null;
		if(value != null){
			for(int i=0;i<value.length;i++){
				if("order_ins".equals(value[i][0])){
					order = value[i][1];
				}
				else
					un.putParameter(value[i][0], value[i][1]);
			}
		}
		if(order != null){
			if(sub_Note != null){
				int index = 0;
				// 'top' means 0, 'bottom' the parent's last index, a number that index, and any
				// other word 0; an index outside 0..size-1 throws.
				if(order.equals("top"))
					index = 0;
				else if(order.equals("bottom"))
					index = sub_Note.notes.size()-1;
				if(T.CheckNum(order)){
					index = Integer.parseInt(order);
				}
				if(index < 0||index > sub_Note.notes.size()-1)
					throw new GameErrorException("iOrder is error order is:"+order+"  and size is:"+sub_Note.notes.size());
				sub_Note.notes.insertOrderValues(index, un);
				un.updateSerialID();
			}
		}
		return un;
    }

	/**
	 * Returns the live queue; each flush replaces it, so a reference kept across update goes
	 * stale.
	 */
	public Vector<String> getSendToServer() {
		return sendToServer;
	}
	
	/** 存储用户数据 采用多节点模式用来存储用户复杂多样的信息 */
    public static class UtilNote{
    	/** 起源编码 代表加入到Mem中的编号 */
    	private static long sourceID = 0;
    	/** ID为目前节点位置的编号 代表数据被刷新 */
    	private long serialID;
    	private UtilNote sourceNote;
    	private OrderHashTable<String, UtilNote> notes = new OrderHashTable<String, UtilNote>();
    	private Hashtable<String,String> parameter = new Hashtable<String,String>();
    	private String noteName = "";
    	private UtilNote linkNote = null;
        private boolean bisLink = false;
        private String linkPath = null;
        private Vector<UtilNote> indNote = new Vector<UtilNote>();
        
        public void setLinkNote(String linkPath,UtilNote linkUn){
            bisLink = true;
            this.linkPath = linkPath;
            this.linkNote = linkUn;
            linkUn.indNote.add(this);
        }
        
		public String getNoteName() {
			return noteName;
		}
		public void setNoteName(String noteName) {
			this.noteName = noteName;
			updateSerialID();
		}
		public void putParameter(String key,String value){
			parameter.put(key, value);
			updateSerialID();
		}
		public void removeParameter(String key){
			parameter.remove(key);
			updateSerialID();
		}
		
		public String getParameter(String key){
			String value = parameter.get(key);
			if(bisLink&&value==null){
				value = linkNote.getParameter(key);
			}
			return value;
		}
		
		/** 更新变量 暂时使用 */
		public void updateParameter(String key,String value){
			parameter.remove(key);
			parameter.put(key, value);
			updateSerialID();
		}
		
		public void putNote(String noteName,UtilNote note){
			notes.put(noteName, note);
			note.sourceNote = this;
			note.updateSerialID();
		}
		
		public void removeNote(String noteName){
			UtilNote removed = notes.remove(noteName);
			if(removed != null){
				if(removed.bisLink){
					removed.linkNote.indNote.remove(removed);
				}
			}
			updateSerialID();
		}
		
		public UtilNote getNote(String noteName){
			UtilNote v = notes.get(noteName);
			if(bisLink&&v==null){
				v = linkNote.getNote(noteName);
			}
			return v; 
		}
		
		public Vector<UtilNote> getNotes(){
			Vector<UtilNote> note =  notes.getOrderValues();
			if(bisLink){
				// Link nodes list their own children first, then the target's, with no merging by
				// name.
				note.addAll(linkNote.getNotes());
			}
			return note;
		}
		
		/**
		 * Gives this node and each ancestor a new number from the shared counter, then does the
		 * same for every node linking here; with the counter at 10, a change to C under A.B gives
		 * C 10, B 11, A 12.
		 */
		private void updateSerialID(){
			UtilNote un = this;
			un.serialID = UtilNote.getsourceID();
			while((un = un.sourceNote)!=null){
				un.serialID = UtilNote.getsourceID();
			}
			
			if(!indNote.isEmpty()){
                for(int i=0;i<indNote.size();i++){
                    indNote.elementAt(i).updateSerialID();
                }
            }
		}
		
		private static long getsourceID(){
			return sourceID++;
		}

		public long getSerialID() {
			return serialID;
		}
    }

}
