/*
 * Holds a single-choice list of strings and a selected index until the form is built. buildViews
 * then adds the label and a Spinner whose adapter is backed by the same Vector. After that, reads
 * and writes of the selection go through the spinner. The choice type and the images are ignored.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Vector;

/**
 * @see 单选下拉框：标签TextView加Spinner
 * */
public class ChoiceGroup extends Item implements Choice {
	private Vector<String> strings = new Vector<String>();
	/** 单选：有选项后总有一项选中 */
	private int selected = -1;
	private Spinner spinner;

	public ChoiceGroup(String label, int choiceType) {
		super(label);
	}

	/** 图片不显示 */
	public int append(String stringPart, Image imagePart) {
		strings.addElement(stringPart);
		// The first appended string becomes selected, so a non-empty group always has a selection,
		// and later appends keep it.
		if (selected < 0) {
			selected = 0;
		}
		return strings.size() - 1;
	}

	/** 单选框只能选中，取消选中不起作用；序号越界时抛出IndexOutOfBoundsException（MIDP） */
	public void setSelectedIndex(int elementNum, boolean select) {
		if (elementNum < 0 || elementNum >= strings.size()) {
			throw new IndexOutOfBoundsException("ChoiceGroup index " + elementNum);
		}
		if (select) {
			selected = elementNum;
			if (spinner != null) {
				// A spinner on screen takes its selection on the UI thread.
				spinner.post(new Runnable() {
					public void run() {
						spinner.setSelection(selected);
					}
				});
			}
		}
	}

	/** 选中的序号（界面线程） */
	public int getSelectedIndex() {
		// Before buildViews this returns the stored index, which is -1 while the group is empty.
		// After that it returns the spinner's position, which follows the user's picks while
		// selected does not.
		return spinner != null ? spinner.getSelectedItemPosition() : selected;
	}

	@Override
	void buildViews(Context ctx, LinearLayout form) {
		super.buildViews(ctx, form);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
				android.R.layout.simple_spinner_item, strings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner = new Spinner(ctx);
		spinner.setAdapter(adapter);
		if (selected >= 0) {
			spinner.setSelection(selected);
		}
		spinner.setTag(new TagInfor(Constant.Tag_Spinner, this));
		form.addView(spinner);
	}
}
