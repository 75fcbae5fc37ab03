// Stand-in for the WeChat SDK's "send a message to WeChat" request.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		/** 请求标识 */
		public String transaction;
		public WXMediaMessage message;
	}
}
