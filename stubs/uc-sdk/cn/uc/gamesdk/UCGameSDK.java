// Stand-in for the UC game SDK entry point (init, login, session id, pay, float button, exit).
package cn.uc.gamesdk;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

/**
 * Sign-in and billing can't be had: init and login always succeed, pay always answers unpaid, and
 * there is no float button to see. Every answer comes later on the UI thread (posted to the main
 * looper), never inside the call.
 */
public class UCGameSDK {
	/** 成功 */
	private static final int SUCCESS = 0;
	/** 未支付: UCSDKListener reports this code as a payment error */
	private static final int PAY_UNPAID = -500;

	private static UCGameSDK sdk = null;

	/** 会话id of the last login; null before a login and after exitSDK */
	private String sid = null;

	public static UCGameSDK defaultSDK() {
		if (sdk == null) {
			sdk = new UCGameSDK();
		}
		return sdk;
	}

	/** Answers code 0 (settings and log level are not used by the stand-in). */
	public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode, GameParamInfo gpi,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		post(() -> listener.callback(SUCCESS, "init ok"));
	}

	/** Answers code 0 with a fresh session id, which getSid() then returns. */
	public void login(Context context, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		post(() -> {
			sid = UUID.randomUUID().toString();
			listener.callback(SUCCESS, sid);
		});
	}

	public String getSid() {
		return sid;
	}

	/** Answers unpaid (-500) with no order: nothing can be bought. */
	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		post(() -> listener.callback(PAY_UNPAID, null));
	}

	/** There is no float button to build, so creating never fails and never calls back. */
	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
	}

	/** Nothing to show (x, y are the button's position in percent of the screen). */
	public void showFloatButton(Activity activity, double x, double y, boolean visible) {
	}

	/** Nothing to remove. */
	public void destoryFloatButton(Activity activity) {
	}

	/** Ends the session. */
	public void exitSDK() {
		sid = null;
	}

	private static void check(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	/** 回调 on the UI thread, after the caller has returned. */
	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
