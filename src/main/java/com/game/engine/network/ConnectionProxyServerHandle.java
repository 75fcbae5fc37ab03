/*
 * Writes fixed opening bytes onto a newly opened output stream, flushes, and returns the same
 * stream for further use. getCommServerHandle sends eight zero bytes, and Connection calls it
 * before creating its ConnectionSender. getTX_ProxyServerHandle sends a version byte of 1, the
 * server ID and a zero value, each converted by DataWriter.toHH, then twelve zero bytes. Write
 * failures are only printed, and the stream is returned either way.
 */
package com.game.engine.network;

import com.game.engine.io.DataWriter;
import com.util.Constant;

import java.io.DataOutputStream;
import java.io.IOException;

/** 
 * Connection 代理服务器连接辅助类
 */
public class ConnectionProxyServerHandle {
	
	/**
	 * 获得腾讯服务器返回数据
	 * @param outputStream 
	 * @return DataOutputStream
	 */
	public static DataOutputStream getTX_ProxyServerHandle(DataOutputStream outputStream){
			try{
				byte[] tmp;				// 版本号
				tmp = new byte[1];
				tmp[0] = 1;
				outputStream.write(tmp);
				
				int value=Constant.Server_ID;
				
				outputStream.write(DataWriter.toHH(value));
				// 用户名长度
				
				int vste=0;
				outputStream.write(DataWriter.toHH(vste));
					tmp =new byte[4];
					outputStream.write(tmp);
					// 最大在线人数
					tmp =new byte[4];
					outputStream.write(tmp);
					//账号类型
					outputStream.write(tmp);
				outputStream.flush();
				
			}catch (IOException e) {
				e.printStackTrace();
			}
		return outputStream;
	}
	
	/**
	 * 获得服务器返回数据
	 * @param outputStream DataOutputStream
	 * @return DataOutputStream
	 */
	public static DataOutputStream getCommServerHandle(DataOutputStream outputStream){
			try{
				byte[] tmp = new byte[4];
				outputStream.write(tmp);
				// 最大在线人数
				tmp =new byte[4];
				outputStream.write(tmp);
				outputStream.flush();
			}catch(IOException e){
				e.printStackTrace();
			}
		return outputStream;
	}
}
