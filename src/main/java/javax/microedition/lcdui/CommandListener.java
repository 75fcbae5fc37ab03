/*
 * Callback that receives the pressed command and the displayable whose button was pressed.
 */
package javax.microedition.lcdui;

/**
 * @see 命令监听：按钮按下时在界面线程调用
 * */
public interface CommandListener {
	void commandAction(Command c, Displayable d);
}
