/*
 * A Handler that does UI work for Display on the thread it is bound to. Message 1 shows the
 * current Displayable's child view and focuses it; message 2 is passed to showAndroidUI.
 */
package javax.microedition.lcdui;

import android.os.Handler;
import android.os.Message;

/**
 * @see 主线程线程接受消息处理Handler
 * */
public class MainThreadHandler extends Handler {
	public final static int MSG_SetCurrentView = 1;
	public final static int MSG_addAndroidUI = 2;
	
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		//设置当前显示界面的View
		case MSG_SetCurrentView:
			Display.myMIDlet.setContentView(Display.curDisplayable.child);
			Display.curDisplayable.child.requestFocus();
			break;
		//显示Android界面
		case MSG_addAndroidUI:
			Display.myMIDlet.showAndroidUI(msg);
			break;
		}
		super.handleMessage(msg);
	}
}
