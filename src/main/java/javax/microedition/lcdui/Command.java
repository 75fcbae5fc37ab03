/*
 * A labelled command: only the label is kept, and Form turns it into a button.
 */
package javax.microedition.lcdui;

/**
 * @see 命令：Form上的一个按钮，按addCommand的顺序排列
 * */
public class Command {
	public static final int OK = 4;
	String label;

	/** 类型和优先级不影响按钮的位置 */
	public Command(String label, int commandType, int priority) {
		this.label = label;
	}
}
