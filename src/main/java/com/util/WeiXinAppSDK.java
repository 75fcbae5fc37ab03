/*
 * Wraps the WeChat SDK as a lazily created singleton for sharing a web page link. AppRegister must
 * run first: it creates the static api and registers the app id, and SendMessageToWX then sends
 * through that api.
 */
package com.util;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeiXinAppSDK {
	 public static final String WXAPPID = "YOUR_WX_APP_ID";
	  public static IWXAPI api;
	  public static WeiXinAppSDK instance = null;
	  
	  public Context mainContext = null;
	  
	  public static WeiXinAppSDK getInstance() {   
		  if (instance == null) {  
			  instance = new WeiXinAppSDK();  
		  }  
		    return instance;   
	  } 
	  
	  private WeiXinAppSDK(){
		 
	  }
	  
	  public void AppRegister(Context context){
		  api = WXAPIFactory.createWXAPI(context, null);
		  mainContext = context;
		  api.registerApp("YOUR_WX_APP_ID");
	  }
	  
	  public void SendMessageToWX(String strtext,String url){
		///邀请朋友
			WXWebpageObject webObj = new WXWebpageObject();
			webObj.webpageUrl = "http://203.0.113.10/WinXin/index.html";
			// The url argument is the link that is actually sent.
			webObj.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage();
			
			// Title and description carry the same text; the thumbnail is built from icon.png.
			msg.title = strtext;
			
			msg.description = strtext; 
			
			msg.setThumbImage(CommonTool.createImage("icon.png").getBitmap());
			
			msg.mediaObject = webObj;

		    final SendMessageToWX.Req req = new SendMessageToWX.Req();

		    req.transaction = buildTransaction("text");

		    req.message = msg;
		    //发送指令
			api.sendReq(req);
			
	  }
	  
	  private static String buildTransaction(final String type){
		  // The transaction id is the type followed by the current millisecond count, e.g. "text"
		  // plus that count. A null type gives the bare count.
		  return (type==null) ? String.valueOf(System.currentTimeMillis()) :type +System.currentTimeMillis() ;
	   }
}
