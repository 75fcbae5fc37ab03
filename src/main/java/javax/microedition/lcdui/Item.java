package javax.microedition.lcdui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * @see Form上的一项：只记录内容，Android控件在界面线程里生成
 * */
public abstract class Item {
	String label;

	Item(String label) {
		this.label = label;
	}

	/**
	 * Runs on the UI thread: adds this item's views to the form's layout, each tagged with a
	 * TagInfor.
	 */
	abstract void buildViews(Context ctx, LinearLayout form);
}
