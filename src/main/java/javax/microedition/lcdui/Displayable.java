package javax.microedition.lcdui;

import android.view.View;

import java.util.Vector;

/**
 * @see 可显示的界面：child是放到Activity上的Android View
 * */
public abstract class Displayable {
	/** Canvas的MySurfaceView，或Form在界面线程建好的布局 */
	View child;
	/** 按addCommand的顺序 */
	Vector<Command> commands = new Vector<Command>();
	CommandListener listener;

	public void addCommand(Command cmd) {
		if (!commands.contains(cmd)) {
			commands.addElement(cmd);
		}
	}

	public void setCommandListener(CommandListener l) {
		listener = l;
	}

	/** 逻辑屏幕宽度 */
	public int getWidth() {
		return (int) AndroidConfig.Res_Screen_Width;
	}

	/** 逻辑屏幕高度 */
	public int getHeight() {
		return (int) AndroidConfig.Res_Screen_Height;
	}

	/**
	 * Runs on the UI thread before the displayable is shown; builds child if it has none yet.
	 */
	void buildView() {
	}
}
