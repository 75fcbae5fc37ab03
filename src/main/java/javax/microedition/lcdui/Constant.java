/*
 * String tags for form item and Android widget kinds, plus two array indices for a component's
 * name and its parent, shared within the package.
 */
package javax.microedition.lcdui;

/**
 * @see 常量存放类
 * */
public class Constant {
	//按键的TAG
	protected final static String Tag_Command="Command";
	protected final static String Tag_TextField="TextField";	//输入框
	protected final static String Tag_ChoiceGroup="ChioceGroup";	//选项组
	protected final static String Tag_String="String";			//文本
	
	protected final static String Tag_Button="button";
	protected final static String Tag_Spinner="spinner";
	protected final static String Tag_TextView="textview";
	protected final static String Tag_TextEdit="textedit";		//编辑框
	
	//TagInfor存放数组
	protected final static int Key_Name=0;
	protected final static int Key_Parent=1;
}
