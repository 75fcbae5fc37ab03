package javax.microedition.lcdui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @see Form.append(String)的文本项
 * */
class StringItem extends Item {

	StringItem(String text) {
		super(text);
	}

	@Override
	void buildViews(Context ctx, LinearLayout form) {
		TextView text = new TextView(ctx);
		text.setText(label);
		text.setTag(new TagInfor(Constant.Tag_TextView, this));
		form.addView(text);
	}
}
