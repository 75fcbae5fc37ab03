package javax.microedition.lcdui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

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
	 * TagInfor. Here the label; items with a control add it after.
	 */
	void buildViews(Context ctx, LinearLayout form) {
		TextView lab = new TextView(ctx);
		lab.setText(label);
		lab.setTag(new TagInfor(Constant.Tag_TextView, this));
		form.addView(lab);
	}
}
