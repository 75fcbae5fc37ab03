// Stand-in for the WeChat SDK's media message (title, description, thumbnail, linked page).
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {
	/** Not shared: an Android text share has no title. */
	public String title;
	/** 分享文字 */
	public String description;
	/** 分享链接 */
	public WXWebpageObject mediaObject;

	/** A text share carries no picture, so the thumbnail is dropped. */
	public void setThumbImage(Bitmap thumb) {
	}
}
