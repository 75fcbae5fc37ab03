/*
 * Runs one network link on its own thread. Callers queue DataWriter requests with addRequest, and
 * run sends them one per pass over a socket. It reads length-prefixed replies and either hands
 * them to NetDriver, treats them as a heartbeat, or appends them to the public responseVector for
 * another thread to drain. initConnection must come before startConnection, because it creates
 * both queues and sets the address and type that run reads. A heartbeat (message 201) is queued
 * after 60 seconds with an empty queue, and a missing reply first shows a notice and then ends the
 * thread with an error. Any Exception in run goes to the ConnectionErrorHandle before the queues
 * and streams are cleared.
 */
package com.game.engine.network;

import com.game.engine.debug.Debug;
import com.game.engine.debug.GameErrorException;
import com.game.engine.io.DataReader;
import com.game.engine.io.DataWriter;
import com.evveria.BeepMsgLayer;
import com.main.NetDriver;
import com.util.DebugException;
import com.util.GameConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

/**
 * 连接类
 * @see Thread
 */
public class Connection extends Thread {
	
	public static final int HTTP_CONNECTION = 0;
	public static final int SOCKET_CONNECTION = 1;
	
	/**
	 * Cap used by addRequest: a request is dropped only when more than 512 are already queued, so
	 * the queue can reach 513 entries (at size 512 one more is still added, at 513 it is not).
	 */
	private static final int MAX_REQUEST_NUM = 512;
	
	/** 用于测试网络进出量大小 */
	private static long lNetAllCount = 0L;
	
	/**
	 * Static, so PauseThread and ResumeThread act on every Connection at once; while it is set,
	 * run keeps looping but does no sending or reading.
	 */
	private static volatile boolean pause = false;
	/**上传数据包大小*/
	public static long SendMsgByte=0;
	
	private String strConnAddress = null;
	private int iConnType = 0;
	private ConnectionListener connListener = null;
	/**
	 * Volatile because stopConnection is called from another thread while run polls this flag on
	 * each pass.
	 */
	private volatile boolean bStopConnection = false;
	
	/**
	 * Outgoing DataWriter queue created by initConnection; addRequest appends at the end and run
	 * removes index 0, so requests go out in the order they were added.
	 */
	private Vector requestVector = null;
	/**
	 * Holds every incoming socket message except IDs 100 and 201; getSocketResponse appends while
	 * locking this vector, so a reader on another thread needs the same lock to stay consistent.
	 */
	public Vector responseVector = null;
	
	private HttpConnection httpConn = null;
	
	private OutputStream outputStream = null;
	private DataOutputStream dataoutputStream = null;
	private InputStream inputStream = null;
	private DataInputStream datainputStream = null;
	private SocketConnection socketConn = null;
	
	boolean bError = false;
	private ConnectionSender sender = null;
	boolean bScoketLISTEN = true;
	
	/** 错误处理 */
	public ConnectionErrorHandle connectionErrorHandle = null;
	
	/** 上一次开始发送同步信息的时间 */
	private long lBeForSynSendTime = -1;

	/** 心跳计时 */
	private long lTime = System.currentTimeMillis();
	
	/** 上一次收到服务器消息的时间*/
	private long responeseTime = System.currentTimeMillis();
	
	/**
	 * 总数据包缓存
	 */
	byte[] buffAll = new byte[4];
    /**
     * Count of header bytes already gathered in buffAll; a 4-byte length header can arrive over
     * several passes, and this carries the partial count between calls to receiveSocketResponse.
     */
    int iLength = 0;
    
	public Connection(String name) {
		super(name);
	}
	
	public void stopConnection(){
		// Only sets the flag; run notices it at its next check, after any wait or read in progress
		// has finished.
		bStopConnection = true;
	}
	
	public void clearConnection(){
		clear();
		return;
	}
	
	/**
	 * 获取请求数量
	 * @return int
	 */
	public int getRequestVectorSize(){
		// requestVector is null before initConnection and after clear, so calling this then throws
		// a NullPointerException.
		return requestVector.size();
	}
	
	/**
	 * 初始化连接
	 * @param connAddress String
	 * @param connType int
	 * @param listener ConnectionListener
	 */
	public void initConnection(String connAddress, int connType, ConnectionListener listener){
		strConnAddress = connAddress;
		iConnType = connType;
		connListener = listener;
		
		bStopConnection = false;
				
		// New queues on every init, so requests left from an earlier connection are not carried
		// over.
		requestVector = new Vector();
		responseVector = new Vector();
	}

	/**
	 * 设置连接错误的处理
	 * @param connectionErrorHandle 连接错误的处理
	 */
	public void setConnectionErrorHandle(ConnectionErrorHandle connectionErrorHandle) {
		this.connectionErrorHandle = connectionErrorHandle;
	}
	
	/**
	 * 设置连接地址
	 * @param _connAddress 地址
	 */
	public void setconnAddress(String _connAddress){
		strConnAddress=_connAddress;
	}
	
	/**
	 * 开始连接
	 */
	public void startConnection(){
		// Thread.start can be called only once per object, so a Connection whose run has ended
		// cannot be started again with this method.
		this.start();
	}
	
	/**
	 * 网络错误
	 */
	public void NetWorkError()
	{
		try
		{
			// Only prints a stack trace; nothing reaches connectionErrorHandle and the connection
			// keeps running.
			throw new IOException("NetWork Error");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取网络连接类型
	 * @return int
	 */
	public int getIConnType(){
		return iConnType;
	}
	
	/**
	 * 添加请求
	 * @param request DataWriter
	 */
	public void addRequest(DataWriter request){
		// Null before initConnection and after clear; the request is dropped and the error
		// handler, if set, is told that no connection is open.
		if (requestVector == null) {
			if (connectionErrorHandle != null) {
				connectionErrorHandle.catchError(new Exception("没有开启网络连接....."));
			}
			return;
		}
		if(requestVector.size()>MAX_REQUEST_NUM){
			return;
		}
		requestVector.addElement(request);
	}
	
	/**
	 * 
	 * 暂停连接
	 */
	public static void PauseThread()
	{
		pause = true;
	}
	
	/**
	 * 继续连接
	 * 
	 */
	public static void ResumeThread()
	{
		pause = false;
	}
	
	/**
	 * Synchronized so that the wait calls here and in receiveSocketResponse hold the monitor they
	 * need, which also lets stopIt notify this thread.
	 */
	public synchronized void run() {
		

		
		try {
			// A stop requested before the thread began skips opening the socket entirely.
			if(bStopConnection)
			{
				clearConnection();
				stopIt();
				return;
				
				
			}
			if(iConnType==SOCKET_CONNECTION){
				// The socket is opened once, before the loop; an open failure goes straight to
				// socketError and then cleanup.
				OpenScoektConnection();
			}
			while(true) {
				if(bStopConnection)
				{
					break;
				}
				if(!pause){
				switch(iConnType) {
					case HTTP_CONNECTION:
						
						break;
					case SOCKET_CONNECTION://此处应该为死循环更加严谨
						if(bStopConnection)
						{
							break;
						}
						if (Debug.getIsDebug()) {
							// Waits up to 100 ms per pass, releasing the monitor so that a notify
							// can end the wait early.
							this.wait(100);
						}else{
							this.wait(100);
						}
						// Heartbeat: with nothing queued and 60000 ms since the last heartbeat
						// send, heartbeat reply or socket open, message 201 is queued and its send
						// time recorded for the reply timeout in getSocketResponse.
						if(requestVector.size() == 0 && System.currentTimeMillis() - lTime >= 60000){
							DataWriter dw = new DataWriter();
							dw.writeC(201);
							addRequest(dw);
							lTime = System.currentTimeMillis();
							lBeForSynSendTime = lTime;
						}						
						// At most one request is sent per pass, so a burst of N queued requests
						// takes at least N passes, each with a wait of up to 100 ms.
						if(sender != null && requestVector.size() != 0){
							DataWriter requestScoket = (DataWriter)requestVector.elementAt(0);
							requestVector.removeElementAt(0);
							sender.sendSocketRequest(requestScoket);
							// Counts only the request body, not the 4-byte length prefix that
							// ConnectionSender adds.
							GameConfig.l_useGprsSize+=requestScoket.getContent().length;
							
							if (Debug.getIsDebug()) {
								int cod=new DataReader(requestScoket.getContent()).readC();
								System.out.println(super.getName()+" send scoket commandID======"+cod);
							}
						}
						// A read is attempted on every pass, even when nothing was sent.
						getSocketResponse();
						break;
				}
				}
			}
		} catch(Exception e) {
			// Catches open failures, send and read errors, and the heartbeat timeout thrown by
			// getSocketResponse.
			socketError(e);
		}finally {
			// Runs on every exit, including a normal stop, so the queues and streams are released
			// and the object cannot be used again without initConnection.
			if(this.iConnType==HTTP_CONNECTION){
				clearHttpConnection();
			}else if(this.iConnType==SOCKET_CONNECTION){
				clear();
			}
		}
	}

	/**
	 * The handler is called in every mode; the console message and stack trace appear only in
	 * debug mode, while DebugException always receives the thread name and the exception text.
	 */
	private void socketError(Exception e) {
		if (Debug.getIsDebug()) {
			System.out.println("NetWork Error");
		}
		if(connectionErrorHandle != null){
			connectionErrorHandle.catchError(e);
		}
		
		if (Debug.getIsDebug()) {
			e.printStackTrace();
		}
		DebugException.catchException("connection  name"+getName()+"   "+e.toString());
	}

	
	
	/**
	 * 获取SCOKET返回的数据
	 */
	private void getSocketResponse() throws IOException, InterruptedException {
		// Null when the length header is still incomplete or the frame body has length zero.
		DataReader response = receiveSocketResponse(datainputStream);
		if (null != response) {// 收到返回

			responeseTime = System.currentTimeMillis();
			GameConfig.l_useGprsSize+=response.getSize();
			// The message ID is read from the copy, so nothing has been read from the response
			// that is handed on below.
			DataReader responseCopy = response.copyDataReader();
			int msgID = responseCopy.readC();
			if (Debug.getIsDebug()) {
				System.out.println("SocketResponse code is :"+msgID);
			}
			// ID 100 skips responseVector and is delivered on this thread; ID 201 is a heartbeat
			// reply that restarts the 60-second timer and clears the pending send time; every
			// other ID is queued.
			if (msgID == 100) {// 快速消息
				NetDriver.getInstance().receiveResponse(response);
			}else if(msgID == 201){//心跳包
				lTime = System.currentTimeMillis();
				lBeForSynSendTime = -1;
			} else {// 普通消息
				synchronized (responseVector) {
					responseVector.addElement(response);
				}
				
			}
		} else {
			// Reply timeout, checked only outside debug mode and only while a heartbeat awaits its
			// reply: 30000 ms after the send the notice is added on each pass, and at 45000 ms the
			// exception ends run.
			if(!Debug.getIsDebug() && lBeForSynSendTime != -1){
				if (System.currentTimeMillis() - lBeForSynSendTime >= 45000) {
					// 断线处理
					throw new GameErrorException("responese netWorkError!");
				} else if (System.currentTimeMillis() - lBeForSynSendTime > 25000) {
					BeepMsgLayer.getInstance().addBeep("亲！您的网络不给力哦！");
				}
			}

		}
	}
	
	/**
	 * 开启SCOKET连接
	 * @throws IOException 连接类异常
	 */
	private void OpenScoektConnection() throws IOException{
		
		if(socketConn==null){
			
			// Opened only when no socket exists yet, using the address set by initConnection or
			// setconnAddress.
			socketConn = (SocketConnection)Connector.open(this.strConnAddress, Connector.READ_WRITE);
			socketConn.setSocketOption(SocketConnection.DELAY, 100);
			socketConn.setSocketOption(SocketConnection.KEEPALIVE, 1000);
			socketConn.setSocketOption(SocketConnection.LINGER, 300);
			
			dataoutputStream = socketConn.openDataOutputStream();
			datainputStream = socketConn.openDataInputStream();
			// Writes the fixed opening bytes and flushes before ConnectionSender is created, so
			// they come before every framed request on the stream.
			dataoutputStream = ConnectionProxyServerHandle.getCommServerHandle(dataoutputStream);
			dataoutputStream.flush();
			sender = new ConnectionSender(dataoutputStream);
			// Starts the 60-second heartbeat interval from the moment the socket is ready.
			lTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 发送请求
	 * @param request DataWriter
	 * @throws IOException 连接类异常
	 */
	private void sendRequest(DataWriter request) throws IOException {
		
		String strErrorMsg = null;
		bError = false;
		
		// Each request opens its own HTTP POST connection.
		httpConn = (HttpConnection)Connector.open(this.strConnAddress);
		httpConn.setRequestMethod(HttpConnection.POST);
		
		outputStream = httpConn.openOutputStream();
		if(Debug.getIsDebug())
		{
			SendMsgByte+=request.getContent().length;
			lNetAllCount+=request.getContent().length;
		}
			
		outputStream.write(request.getContent());
		
		int status = httpConn.getResponseCode();
		// These five server-error statuses close the output stream and the connection before
		// throwing; any other status except 200 throws directly.
		if ((status == HttpConnection.HTTP_NOT_IMPLEMENTED) 
				|| (status == HttpConnection.HTTP_VERSION)
				|| (status == HttpConnection.HTTP_INTERNAL_ERROR)
				|| (status == HttpConnection.HTTP_GATEWAY_TIMEOUT)
				|| (status == HttpConnection.HTTP_BAD_GATEWAY)) {
			
			if (outputStream != null){
				outputStream.close();
			}
			if (httpConn != null) {
				httpConn.close();
			}
			throw new IOException("WARNING: Server error status [" + status + "] ");
		} else if (status != HttpConnection.HTTP_OK) {
			throw new IOException("Response status not OK [" + status + "]");
		}
		
		inputStream = httpConn.openInputStream();
		DataReader response = receiveHttpResponse(inputStream);
		// The streams are closed after the whole body has been buffered and before the response is
		// queued.
		clearHttpConnection();
		if(bError){
			connListener.handleError(strErrorMsg);
		} else {
			responseVector.addElement(response);
		}
	}
	
	/**
	 * 获取http连接返回的数据
	 * @param in InputStream
	 * @return DataReader
	 * @throws IOException 连接类异常
	 */
	private DataReader receiveHttpResponse(InputStream in) throws IOException {
		// Reads one byte at a time until end of stream, so the reply is everything the server
		// sends before it closes.
		ByteArrayOutputStream tmp = new ByteArrayOutputStream();
		while(true) {
			int ch = in.read();
			if(ch == -1) {
				byte[] data = tmp.toByteArray();
				
				/** 获取网络消息大小 */
				if(Debug.getIsDebug())
				{
					lNetAllCount += data.length;
				}
				
				DataReader reader = new DataReader();
				reader.setReadData(data);
				return reader;
			}
			tmp.write(ch);
		}
	}
	
	/**
	 * 获取socket连接返回的数据
	 * @param in DataInputStream
	 * @return DataReader
	 * @throws IOException 连接类异常
	 */
	private DataReader receiveSocketResponse(DataInputStream in) throws IOException, InterruptedException {
		//直接读取4字节数据
        if(iLength<4){
            // available() keeps the header read from blocking: with fewer than 4 bytes known, they
            // are stored and null returned. Example: 2 bytes arrive, iLength becomes 2; on the
            // next call with 3 available, only 2 are read to complete the header.
            int temp=in.available();
            if((iLength+temp)<4)
            {
                in.read(buffAll, iLength, temp);
                iLength+=temp;
                return null;
            }else
                in.read(buffAll, iLength, 4-iLength);
        }
		
		// The header is big-endian; the buffer and count are reset at once so the next message
		// starts a fresh header.
		int iDataLength = readD(buffAll);
		buffAll = new byte[4];
		iLength = 0;
		
		// 处理响应
		if(iDataLength < 0) {
			throw new IOException("Invalid package length [" + iDataLength + "]");
		}
		if(iDataLength != 0) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			
			byte[] buff = new byte[1024];
			int readlength = 0;
			long timeOut = System.currentTimeMillis();
			while(readlength < iDataLength) {
				// The body read gives up with an IOException 120000 ms after it began.
				if(timeOut != -1 && System.currentTimeMillis() - timeOut >= 120000){//超时120秒
					throw new IOException();
				}
				// Fast path: when the whole body is already available on the first pass, it is
				// read in one call.
				if(readlength == 0 && in.available() >= iDataLength){
					byte[] whole = new byte[iDataLength];
					in.read(whole, 0, iDataLength);
					body.write(whole, 0, iDataLength);
					readlength += iDataLength;
					continue;
				}
				// Otherwise waits 50 ms and takes what is available, capped at the bytes still
				// missing so the next frame's header stays unread. Example: 2500 bytes missing and
				// 2500 available gives two 1024-byte reads and one of 452.
				wait(50);
				int iNowLength = in.available();
				if(readlength + iNowLength > iDataLength) {
					iNowLength = iDataLength - readlength;
				}
				while(iNowLength >= 1024){
					in.read(buff, 0, 1024);
					body.write(buff, 0, 1024);
					iNowLength -= 1024;
					readlength += 1024;
				}
				if(iNowLength < 1024 && iNowLength > 0){
					in.read(buff,0,iNowLength);
					body.write(buff, 0, iNowLength);
					readlength += iNowLength;
				}
			}
			DataReader reader = new DataReader();
			reader.setReadData(body.toByteArray());
			return reader;
		}else{
			// A zero-length frame is logged and yields null, the same result as an incomplete
			// header.
			DebugException.catchException("Error: The NetIo Error package is null");
		}
		
		return null;
	}
	private int readD(byte[] byt) {
		int ch1 = byt[0];
		int ch2 = byt[1];
		int ch3 = byt[2];
		int ch4 = byt[3];

		// Each byte is masked after shifting to undo sign extension: bytes 0x00, 0x00, 0x01, 0x2C
		// give 300, while 0xFF as the first byte gives a negative length that the caller rejects.
		return (ch1 << 24) & 0xff000000 | (ch2 << 16) & 0x00ff0000
				| (ch3 << 8) & 0x0000ff00 | (ch4 << 0) & 0x000000ff;
	}
	
	/**
	 * 清除SCOKET连接
	 */
	private void clearSocketConnection(){
	    
		// Each close failure is ignored so that the remaining streams and the socket still get
		// closed.
		if(datainputStream != null){
			try{
			    datainputStream.close();	
			    datainputStream=null;
			}
			catch (IOException e){
				
			}
		}
		if(dataoutputStream != null) {
			try {
				dataoutputStream.close();
				dataoutputStream = null;
			} catch (IOException e) {
				// Do nothing
			}
		}
		if(outputStream != null) {
			try {
				outputStream.close();
				outputStream = null;
			} catch (IOException e) {
				// Do nothing
			}
		}
		if(socketConn != null) {
			try {
				socketConn.close();
			} catch (Exception e) {
				// Do nothing
			} finally {
				// Cleared even when close fails, so a later OpenScoektConnection opens a new
				// socket.
				socketConn = null;
			}
		}
	}
	
	/**
	 * 清除HTTP连接
	 */
	private void clearHttpConnection(){
		if(inputStream != null) {
			try {
				inputStream.close();
				inputStream = null;
			} catch (IOException e) {
				// Do nothing
			}
		}
		if(outputStream != null) {
			try {
				outputStream.close();
				outputStream = null;
			} catch (IOException e) {
				// Do nothing
			}
		}
		if(httpConn != null) {
			try {
				httpConn.close();
				httpConn = null;
			} catch (Exception e) {
				// Do nothing
			}
		}
	}
	
	/**
	 * 停止自身所在线程
	 */
	private synchronized void stopIt() {
		// Wakes a thread waiting on this Connection's monitor, such as run inside wait(100).
		notify(); //唤醒被设置线程
	}
	
	/**
	 * 清除所有
	 */
	private void clear(){
		
		// The HTTP branch keeps responseVector; the socket branch discards both queues, including
		// responses not yet read.
		if (this.iConnType==HTTP_CONNECTION) {
			
			requestVector.removeAllElements();
			
			requestVector = null;
			
			clearHttpConnection();

		}else{
			if(responseVector!=null){
				responseVector.removeAllElements();
				responseVector=null;
			}
			if(requestVector!=null){
				requestVector.removeAllElements();
				requestVector=null;
			}
			clearSocketConnection();
		}
	}
}
