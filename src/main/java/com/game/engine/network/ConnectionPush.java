/*
 * Keeps a plain TCP socket on its own thread, sending queued byte arrays with a 4-byte length
 * prefix and collecting length-prefixed replies into a receive queue. Callers add payloads with
 * addDataToSend and poll getReceiveData from other threads. run opens the socket from
 * socketAddress, then every 200 ms sends at most one queued payload and tries to read one reply.
 * Header bytes may arrive over several passes and are kept in buffAll and iLength. setStop(true)
 * ends the loop, any I/O error or interruption is printed and also ends it, and the streams and
 * socket are closed on exit.
 */
package com.game.engine.network;

import com.game.engine.io.FormatTransfer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

public class ConnectionPush extends Thread
{
	/**终止线程*/
	private volatile boolean isStop = false;
	/** 数据连接对象 */
	private Socket socketConn = null;
	/**连接地址*/
	private String socketAddress="";
	/**数据发送缓存*/
	private Vector vec_SendData = new Vector();
	/**数据接收缓存*/
	private Vector vec_getData = new Vector();
	/** 数据输入流 */
	private BufferedInputStream socketBuffIn = null;
	/** 数据输出流 */
	private BufferedOutputStream socketBuffOut = null;
	
	
	
	/**
	 * 总数据包缓存
	 */
	byte[] buffAll = new byte[4];
	/**
	 * Header bytes gathered so far in buffAll, letting a 4-byte length header arrive over several
	 * passes.
	 */
	int iLength=0;
	public ConnectionPush(String strName)
	{
		super(strName);
	}
	public ConnectionPush(String strName,String _socketAddress)
	{
		super(strName);
		// The address is normalized here, so openSocket sees only host:port.
		setSocketAddress(_socketAddress);
	}
	/**
	 * 添加发送数据，请以字节形式添加（先发送,字符进行转换成bytes[]）
	 * @param _data 发送bytes
	 * bytes[4]+bytes[]
	 */
	public void addDataToSend(byte[]_data)
	{
		if(_data!=null)
		{
			// Only the payload is queued; sendSocketOutData adds the length prefix when it sends.
			vec_SendData.add(_data);
		}
	}
	/**
	 * 接收返回数据
	 * @return 提起vec中的第一次添加的返回字节
	 */
	public byte[] getReceiveData()
	{
		byte[] _data=null;
		if(!vec_getData.isEmpty())
		{
			// Oldest reply first; null when nothing has arrived yet.
			_data=(byte[])vec_getData.firstElement();
			vec_getData.removeElementAt(0);
		}
		return _data;
	}
	/**
	 * 停止线程
	 */
	public boolean isStop() {
		return isStop;
	}
	/**
	 * 停止
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	/**
	 * 获取连接地址
	 */
	public String getSocketAddress() {
		return socketAddress;
	}
	/**
	 * 将连接地址转换成IP形式
	 * @param socketAddress 原有eg：socket://192.168.1.100:65533
	 * 转换后：192.168.1.100:65533
	 */
	public void setSocketAddress(String socketAddress) {
		this.socketAddress=socketAddress.indexOf("socket://")==0?socketAddress.replaceFirst("socket://", ""):socketAddress;
	}
	/**
	 * 创建连接
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public void openSocket() throws UnknownHostException, IOException
	{
		// The last colon splits host from port; with no colon portIndex is -1 and substring
		// throws.
		int portIndex=socketAddress.lastIndexOf(':');
		
		String socketAddress=this.socketAddress.substring(0, portIndex);
		int socketPort=Integer.parseInt(this.socketAddress.substring(portIndex+1));
		
		// A blocking connect; the streams are wrapped in buffers, so data leaves only when
		// sendSocketOutData flushes.
		socketConn = new Socket(socketAddress, socketPort);
		// 输入输出流
		OutputStream socketOut = socketConn.getOutputStream();
		InputStream socketIn = socketConn.getInputStream();
		
		socketBuffOut = new BufferedOutputStream(socketOut);
		socketBuffIn = new BufferedInputStream(socketIn);
	}
	/**
	 * 线程中处理消息发送业务
	 * while(！isStop()){
	 * 		判断发送缓存是否为空
	 * 	if(!vec_SendData.isEmpty())
	 * 		发送数据;
	 * 	if(接收消息要判断接收流大小)
	 * 		接收数据（vec_getData.add(_data);）;
	 * }
	 */
	public void run() {
		try {
			// The socket is opened on this thread, so a failed connect ends the thread through the
			// exception handlers below.
			openSocket();
			while (!isStop) {
				// 发送数据
				if (!vec_SendData.isEmpty()) {
					// 发送服务器
					sendSocketOutData((byte[]) vec_SendData.firstElement(),
							socketBuffOut);
					// Removed only after a successful write, so a payload whose write throws is
					// still queued.
					vec_SendData.removeElementAt(0);
				}
				// 接收数据
				byte[] _data = receiveSocketResponse(socketBuffIn);
				if (_data != null) {
					vec_getData.add(_data);
				}
				// At most one payload goes out per 200 ms pass, plus the time spent reading.
				sleep(200);
			}// while end
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Each resource is closed only if it was created, so a failed connect still gets
			// through this block.
			try {
				if (socketBuffIn != null) {
					socketBuffIn.close();
				}
				if (socketBuffOut != null) {
					socketBuffOut.close();
				}
				if (socketConn != null) {
					socketConn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * 发送服务期
	 * @param data 字节数据
	 * @param socketBuffOut 发送流
	 * @throws IOException
	 */
	private void sendSocketOutData(byte[] data,BufferedOutputStream socketBuffOut) throws IOException {
		if (data != null) {
			// The frame is the length header from FormatTransfer.toHH followed by the payload, and
			// one flush sends both.
			socketBuffOut.write(FormatTransfer.toHH(data.length));
			socketBuffOut.write(data);
			socketBuffOut.flush();
		}
	}
	private byte[] receiveSocketResponse(BufferedInputStream in) throws IOException {
        //直接读取4字节数据
        if(iLength<4){
        	// available() keeps the header read from blocking: with fewer than 4 bytes known, they
        	// are stored and null returned. For example, 1 byte now and 3 on the next call
        	// complete the header.
        	int temp=in.available();
        	if((iLength+temp)<4){
        		in.read(buffAll, iLength, temp);
        		iLength+=temp;
        		return null;
        	}
        	else{
	        	in.read(buffAll, iLength, 4-iLength);
        	}
        }
        // Once the header is decoded, the buffer and count are reset so the next call starts a new
        // frame.
        int iDataLength = FormatTransfer.hBytesToInt(buffAll);
        buffAll=new byte[4];
        iLength=0;
        if(iDataLength<0){
        	throw new IOException("Invalid package length [" + iDataLength + "]");
        }
        // A length of 0 skips the loop and returns an empty array, which run still queues.
        ByteArrayOutputStream body=new ByteArrayOutputStream();
        byte[] buff=new byte[1024];
        int readlength=0;

        while(readlength<iDataLength){
        	// Checked on each pass so that setStop(true) can end a body read that is waiting for
        	// data.
        	if(isStop){
        		throw new IOException("Connection stopped");
        	}
        	// Fast path when the whole body is already buffered before anything was read.
        	if(readlength==0&&in.available()>=iDataLength){
        		  byte[] whole=new byte[iDataLength];
        		  in.read(whole, 0, iDataLength);
        		  body.write(whole, 0, iDataLength);
        		  readlength+=iDataLength;
        		  continue;
        	}

    		try {
				sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Takes what is available, capped at the bytes still missing so the next frame's
			// header stays in the stream.
			int iNowLength=in.available();
    		if(readlength+iNowLength>iDataLength){
    			iNowLength=iDataLength-readlength;
    		}
    		// With nothing available, a single blocking read waits for the next byte; -1 means the
    		// peer closed the connection.
    		if(iNowLength==0){
    			int b=in.read();
    			if(b<0){
    				throw new IOException("Connection closed");
    			}
    			body.write(b);
    			readlength++;
    			continue;
    		}
    		// Example: 2100 bytes available and still missing are read as two 1024-byte chunks and
    		// then one of 52.
    		while(iNowLength>=1024){
        		in.read(buff,0,1024);
        		body.write(buff, 0, buff.length);
        		iNowLength-=1024;
        		readlength+=1024;
        	}
	       if(iNowLength<1024&&iNowLength>0){
	    	   in.read(buff,0,iNowLength);
	    	   body.write(buff, 0, iNowLength);
	    	   readlength+=iNowLength;
	    	}
        }
        return body.toByteArray();
    }
	
}
