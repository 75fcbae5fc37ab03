/*
 * A text line on a Form: the text is the label, shown as a TextView with no control.
 */
package javax.microedition.lcdui;

/**
 * @see Form.append(String)的文本项
 * */
class StringItem extends Item {

	StringItem(String text) {
		super(text);
	}
}
