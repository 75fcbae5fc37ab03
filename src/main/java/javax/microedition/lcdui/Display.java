package javax.microedition.lcdui;

import android.os.Message;
import android.util.DisplayMetrics;

import javax.microedition.midlet.MIDlet;

/**
 * @see 显示管理：当前Displayable的View由界面线程的MainThreadHandler放到Activity上
 * */
public class Display {
	/** 当前的MIDlet（Activity），MainThreadHandler与MySurfaceView使用 */
	static MIDlet myMIDlet;
	/**
	 * The displayable whose view MainThreadHandler shows. Set on the UI thread only once its
	 * view is built.
	 */
	static Displayable curDisplayable;
	private static Display theDisplay;
	private static MainThreadHandler handler;
	/** setCurrent最后请求的Displayable，getCurrent立即返回它 */
	private static volatile Displayable current;

	private Display() {
	}

	/**
	 * Called on the UI thread (MIDlet.onCreate). A new MIDlet (a new Activity) rebinds the
	 * Display to it: handler, screen size, nothing shown yet.
	 */
	public static Display getDisplay(MIDlet m) {
		if (myMIDlet != m) {
			myMIDlet = m;
			handler = new MainThreadHandler();
			current = null;
			// 横屏：宽取大值，高取小值；画布的Surface建立后再换成Surface的大小
			DisplayMetrics dm = m.getResources().getDisplayMetrics();
			AndroidConfig.Screen_Width = Math.max(dm.widthPixels, dm.heightPixels);
			AndroidConfig.Screen_Height = Math.min(dm.widthPixels, dm.heightPixels);
			theDisplay = new Display();
		}
		return theDisplay;
	}

	/**
	 * Callable from any thread. The view of d is built on the UI thread, then
	 * MSG_SetCurrentView shows it; d becomes current at once.
	 */
	public void setCurrent(final Displayable d) {
		if (d == null || d == current) {
			return;
		}
		current = d;
		handler.post(new Runnable() {
			@Override
			public void run() {
				d.buildView();
				curDisplayable = d;
			}
		});
		// 排在上面的Runnable之后处理
		handler.sendEmptyMessage(MainThreadHandler.MSG_SetCurrentView);
	}

	public Displayable getCurrent() {
		return current;
	}

	/**
	 * 把消息交给界面线程的MainThreadHandler（MIDlet.addAndroidUI用）
	 */
	public static void sendToMainThread(Message msg) {
		handler.sendMessage(msg);
	}
}
