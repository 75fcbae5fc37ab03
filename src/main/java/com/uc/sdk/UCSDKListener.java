/*
 * Wraps the game SDK behind a lazily created singleton. The first getInstance call fills one
 * GameParamInfo with the constant cp, game and server ids and starts SDK initialisation. Its
 * callback tells GameMain initSDKOK. login and pay each give the SDK a callback that reports
 * results back to GameMain. Both are instance methods, so they are reached only through
 * getInstance, which has already started initialisation.
 */
package com.uc.sdk;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.garvimex.game.moonbox.uc.GameMain;
import com.game.engine.util.KeyValue;

public class UCSDKListener {
	private GameParamInfo gpi;
	private static UCSDKListener instance = null;
	private final static int cpid=0;
	private final static int gameId=0;
	//游戏ID 可在游戏接入时获取
	private final static String gameAccountTitle = "月光宝盒";
	//游戏帐号显示名称
	private final static int serverid=2253;
	//游戏分区编号

	public static UCSDKListener getInstance() {
		// Only the first call builds the instance and starts initialisation; later calls return
		// the same object without touching the SDK again.
		if (null == instance) {
			instance = new UCSDKListener();
			instance.gpi = new GameParamInfo();		    
			
			instance.gpi.setCpId(cpid);
			instance.gpi.setGameId(gameId);
			instance.gpi.setServerId(serverid);

			UCCallbackListener<String> initcall = new UCCallbackListener<String>() {

				@Override
				public void callback(int code, String data) {
					// Only code 0 reaches initSDKOK; every other code is ignored, so GameMain gets
					// no notice on failure.
					switch (code) {
					case 0:		
						((GameMain) GameMain.getInstance()).initSDKOK();
						break;
					default:
						break;
					}
				}

			};

			try {
				
				// Initialises with debug logging and the shared params; the listener exception is
				// only printed, not rethrown, so getInstance still returns the instance.
				UCGameSDK.defaultSDK().initSDK(GameMain.getInstance(),UCLogLevel.DEBUG, false, instance.gpi, initcall);
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	public void login() {
		UCCallbackListener<String> loginCall = new UCCallbackListener<String>() {

			@Override
			public void callback(int code, String data) {
				if (code == 0) {
					
					// On success GameMain receives the session id read back from the SDK, with an
					// empty string as the second argument.
					GameMain.getInstance().onLoginSuccess(UCGameSDK.defaultSDK().getSid(),"");
				}
			}
		};
		try {
			UCGameSDK.defaultSDK().login(GameMain.getInstance(), loginCall);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}
	
	public void pay(KeyValue kv) {
		// linkid becomes the custom info set below; proName and payNum are read into locals, but
		// only extInfo and the server id reach the PaymentInfo.
		String extInfo = kv.getParameter("linkid");
		String desc = kv.getParameter("proName");
		float price = kv.getParameterInt("payNum");
		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setAllowContinuousPay(true);// 可选开启连续支付
		pInfo.setCustomInfo(extInfo);//支付附加信息，会在支付完成后通知游戏服务器时返回
		pInfo.setServerId(serverid);//设置充值游戏区服id
		try {
			UCGameSDK.defaultSDK().pay(GameMain.getInstance(), pInfo,new UCCallbackListener<OrderInfo>(){
				@Override
				public void callback(int statudcode, OrderInfo orderinfo){
				// Success needs both code 0 and a non-null order, and only the order id is passed
				// on; code -500 reports an error with an empty message, and any other code is
				// ignored.
				if(statudcode == 0 && orderinfo != null){
					String ordered = orderinfo.getOrderId();
					float price=(float)orderinfo.getOrderAmount();
					String extradata=orderinfo.getPayWay()+"";
					String paywayname=orderinfo.getPayWayName();			
					GameMain.getInstance().onPaymentSuccess(ordered);
				}
				if(statudcode == -500){
					GameMain.getInstance().onPaymentError("");
				}
			}
		});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	}
