package javax.microedition.midlet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.MainThreadHandler;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * @see MIDlet：在Android上就是游戏的Activity
 * */
public abstract class MIDlet extends Activity {
	/**
	 * Set in onCreate before startApp, so RecordStore and Image can use it before the
	 * Display exists.
	 */
	public static Context appContext;
	/** notifyDestroyed后，onDestroy结束进程 */
	private boolean exitOnDestroy = false;

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	/**
	 * Runs on the UI thread for each message given to addAndroidUI.
	 */
	public abstract void showAndroidUI(Message msg);

	/**
	 * Called when the game screen comes back (after an SDK screen); subclasses extend it.
	 */
	public void showGame() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		Display.getDisplay(this);
		startApp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseApp();
		try {
			Player.pauseAllPlayer();
		} catch (MediaException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Player.resumeAllPlayer();
		} catch (MediaException e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (exitOnDestroy) {
			System.exit(0);
		}
	}

	/**
	 * 把Android界面请求交给界面线程：调用者只填arg1/obj，这里设置what
	 */
	public void addAndroidUI(Message msg) {
		msg.what = MainThreadHandler.MSG_addAndroidUI;
		Display.sendToMainThread(msg);
	}

	/**
	 * Finishes the Activity and then ends the process: the game threads and static singletons
	 * would otherwise outlive it.
	 */
	public final void notifyDestroyed() {
		exitOnDestroy = true;
		finish();
	}

	/**
	 * Opens url in another app (a browser), started on the UI thread. Never asks the MIDlet to
	 * exit first, so it returns false.
	 * @throws ConnectionNotFoundException when no app can open the url
	 */
	public boolean platformRequest(String url) throws ConnectionNotFoundException {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		FutureTask<Boolean> start = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		});
		runOnUiThread(start);
		try {
			if (start.get()) {
				return false;
			}
		} catch (Exception e) {
			// 等待被中断也当作打不开
		}
		throw new ConnectionNotFoundException(url);
	}

	/**
	 * WLAN是否已连接（当前网络走WiFi）
	 */
	public boolean getWifiState() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
		return nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
	}
}
