/*
 * Keeps a label and initial text until the form is built, then adds a single-line EditText after
 * the label. After that, getString reads what the user typed instead of the stored text.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * @see 输入框：标签TextView加EditText
 * */
public class TextField extends Item {
	public static final int ANY = 0;
	private String text;
	private int maxSize;
	private EditText edit;

	/**
	 * A null text is shown empty; a text longer than maxSize is cut.
	 */
	public TextField(String label, String text, int maxSize, int constraints) {
		super(label);
		this.maxSize = maxSize;
		if (text == null) {
			text = "";
		}
		// Example: maxSize 3 with text "abcd" stores "abc".
		this.text = text.length() > maxSize ? text.substring(0, maxSize) : text;
	}

	/** 输入的文字（界面线程） */
	public String getString() {
		return edit != null ? edit.getText().toString() : text;
	}

	@Override
	void buildViews(Context ctx, LinearLayout form) {
		super.buildViews(ctx, form);
		edit = new EditText(ctx);
		edit.setSingleLine(true);
		// The LengthFilter keeps typed input within maxSize, matching the cut made in the
		// constructor.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		edit.setText(text);
		edit.setTag(new TagInfor(Constant.Tag_TextEdit, this));
		form.addView(edit);
	}
}
