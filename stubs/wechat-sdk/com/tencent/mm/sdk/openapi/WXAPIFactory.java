// Stand-in for the WeChat SDK's API factory: the API it makes shares through Android instead.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	/**
	 * The returned API sends each request as an ACTION_SEND text/plain intent through context, with
	 * the description and link as its text, e.g. "来玩吧\nhttp://a.b/c". appId is not used.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public void registerApp(String id) {
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, msg.description + "\n" + msg.mediaObject.webpageUrl);
				try {
					context.startActivity(share);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
