/*
 * Frames each DataWriter request as a 4-byte big-endian length followed by its content, writes
 * both to one shared output stream and flushes. The method is synchronized, so frames from
 * different callers never interleave on the stream.
 */
package com.game.engine.network;

import com.game.engine.io.DataWriter;

import java.io.DataOutputStream;

/**
 * 连接发送类
 */
public class ConnectionSender {
	private DataOutputStream outputStream = null;
	
	/**
	 * 构造方法
	 */
	public ConnectionSender(DataOutputStream outputStream){
		super();
		this.outputStream = outputStream;
	}
	
	/**
	 * 发送socket请求
	 * @param request DataWriter
	 * @throws Exception 连接类异常
	 */
	public synchronized void sendSocketRequest(DataWriter request) throws Exception{
		// 总数据包的长度
		int len = request.getContent().length;
		byte[] tmp = new byte[4];
		// Example: a 300-byte request gives header bytes 0, 0, 1, 44, which Connection.readD
		// decodes back to 300.
		tmp[0] = (byte)((len & 0xff000000) >> 24);
		tmp[1] = (byte)((len & 0x00ff0000) >> 16);
		tmp[2] = (byte)((len & 0x0000ff00) >> 8);
		tmp[3] = (byte)(len & 0x000000ff);
		outputStream.write(tmp, 0, 4);
		// 请求内容
		outputStream.write(request.getContent());
		outputStream.flush();
	}
}
