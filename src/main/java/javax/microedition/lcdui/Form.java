/*
 * Collects items in order and builds its Android view on the UI thread when Display shows it. The
 * view is a vertical layout holding the title, each item's views, and then a row with one button
 * per command. It is wrapped in a ScrollView and stored as child. buildView returns early once
 * child exists, so the layout reflects the items and commands present at the first build.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

/**
 * @see 表单：标题、各项（一项一行）和一排命令按钮，放在ScrollView里
 * */
public class Form extends Displayable {
	private String title;
	private Vector<Item> items = new Vector<Item>();

	public Form(String title) {
		this.title = title;
	}

	public int append(Item item) {
		items.addElement(item);
		return items.size() - 1;
	}

	/** 文本也占一项 */
	public int append(String str) {
		return append(new StringItem(str));
	}

	public Item get(int itemNum) {
		return items.elementAt(itemNum);
	}

	@Override
	void buildView() {
		if (child != null) {
			return;
		}
		// Display.myMIDlet is the Activity and serves as the Context for every view built here.
		Context ctx = Display.myMIDlet;
		LinearLayout form = new LinearLayout(ctx);
		form.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(ctx);
		titleView.setText(title);
		form.addView(titleView);
		for (int i = 0; i < items.size(); i++) {
			items.elementAt(i).buildViews(ctx, form);
		}
		LinearLayout buttons = new LinearLayout(ctx);
		for (int i = 0; i < commands.size(); i++) {
			final Command cmd = commands.elementAt(i);
			Button button = new Button(ctx);
			button.setText(cmd.label);
			button.setTag(new TagInfor(Constant.Tag_Button, null));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so a setCommandListener call after
					// building still takes effect. With no listener set, a click does nothing.
					if (listener != null) {
						listener.commandAction(cmd, Form.this);
					}
				}
			});
			buttons.addView(button);
		}
		form.addView(buttons);
		ScrollView scroll = new ScrollView(ctx);
		scroll.addView(form);
		child = scroll;
	}
}
