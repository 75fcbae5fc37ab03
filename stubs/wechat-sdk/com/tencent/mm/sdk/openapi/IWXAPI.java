// Stand-in for the WeChat SDK's API handle.
package com.tencent.mm.sdk.openapi;

/**
 * Made by WXAPIFactory. WeChat itself can't be reached: a request becomes an Android share.
 */
public interface IWXAPI {
	/** Nothing to register with; kept for the callers. */
	void registerApp(String appId);

	/** Shares the message's text and link; false when no app on the device takes the share. */
	boolean sendReq(SendMessageToWX.Req req);
}
