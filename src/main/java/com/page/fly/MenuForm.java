/*
 * Builds an input form from a tag-like string and turns the user's entries back into a key=value
 * request. The constructor first collects hidden name/value pairs into endString. It then splits
 * the text at '&' and, for each piece, adds a text field, an exclusive choice group or a plain
 * string, recording the key and kind of that row in sendData. When OK is pressed, commandAction
 * walks sendData and the form items together in the same order, appends each value after the
 * hidden pairs, and hands the result to the listener under the form's event ID. The other commands
 * either return to the game or quit.
 */
package com.page.fly;

import com.game.engine.debug.Debug;
import com.game.engine.util.T;
import com.game.kdai.fly.MainMIDlet;
import com.page.UIListener;

import java.util.Hashtable;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class MenuForm extends Form implements CommandListener {
	Command Cmd_OK = new Command("提交", Command.OK, 1);
	Command Cmd_Canel = new Command("返回游戏", Command.OK, 1);
	Command Cmd_Exit = new Command("退出游戏", Command.OK, 1);
	/**
	 * Starts as the hidden pairs, each ending in '&'. commandAction appends the field pairs to it
	 * and then resets it to the hidden pairs, so repeated submits do not pile up.
	 */
	String endString = "";
	/** 按钮的事件ID **/
	int eventID = 0;
	/** 每个控件的标识、值和类型 **/
	String[][] sendData;
	/** 存储下拉框,每个下拉框对应其<option>的value数组 **/
	Hashtable ht_ChoiceGroup;

	public MenuForm(int eventID, Object sSubmit) {
		super("请填写信息到输入框：");
		this.eventID = eventID;
		String parseStr = sSubmit.toString();  //传入进来的字符
		// 如果是调试状态，则打印标识符
		if (Debug.getIsDebug()) {
			Debug.debugPrint("传入MenuForm的字符=" + parseStr);
		}
		if (parseStr.indexOf("hidden") > -1) {   //如果包含hidden隐藏字段
			String str_start = parseStr.substring(parseStr.indexOf("hidden"), parseStr.length());  //则： 从hidden开始到末尾
			while (str_start.indexOf("hidden") > -1) {
				// Moves past the word "hidden" so the next pass finds the following hidden tag.
				// The name is read up to the next space and the value up to "/>", so name=uid and
				// value=7 give "uid=7&".
				str_start = str_start.substring(str_start.indexOf("hidden") + 6,
						str_start.length());
				endString += (T.getStringBetween(str_start, "name=", " ")
						+ "=");
				endString += (T.getStringBetween(str_start, "value=", "/>") + "&");
				// Moves past the next '<' so the same hidden tag is not read again.
				str_start = str_start.substring(str_start.indexOf("<") + 1, str_start.length());

			}
		}

		// 把这个抛出的参数分解成组件字符串
		String[] componentStr = T.split(parseStr, "&");
		// 如果是调试状态，则打印标识符
		if (Debug.getIsDebug()) {
			for (int ii = 0; ii < componentStr.length; ii++) {
				Debug.debugPrint("componentStr[" + ii + "]="+ componentStr[ii]);
			}
		}

		String componentName; // 控件名称
		String cg_name; // 如果是选择下拉框的时候，提示的说明
		TextField txtf; // 输入框，里面存储用户输入的文字
		ChoiceGroup cg; // 下拉框，选择其中的一项
		int idefault = -1; // 当前选择默认位置
		String[] keyVer;// 存储每一个<option的》的数值
		// Column 0 is the key and column 2 the type. commandAction matches rows to form items in
		// order, skipping rows whose type stays null because they appended no item.
		sendData = new String[componentStr.length][3];
		for (int i = 0, length = sendData.length; i < length; i++) {
			// The tag name runs from the second character to the first space, so "<input id=..."
			// gives "input". A piece with none of the three names adds no item, and its row keeps
			// a null type.
			componentName = componentStr[i].substring(1, componentStr[i]
					.indexOf(" "));
			if (componentName.equals("input")) {
				sendData[i][2] = "text";
				// 先记录长都唯一标识符componentStr，该名字肯定在紧在"id="后面，否则在name="后面找
				if (componentStr[i].indexOf("id=") > -1) {
					sendData[i][0] = T.getStringBetween(componentStr[i],
							"id=", " ");
				} else {
					sendData[i][0] = T.getStringBetween(componentStr[i],"name=", " ");
				}
				// cg_name控件的名称，就是显示在控件前面提示
				if (componentStr[i].indexOf("id=") > -1) {
					// With an id, the name attribute serves as the label; without one, name was
					// already used as the key, so a generic label is shown instead.
					cg_name = T.getStringBetween(componentStr[i],"name=", " ");
				} else {
					cg_name = "内容";
				}
				// 看看该输入框内容是否有默认值，
				String sdefault = "";
				if (componentStr[i].indexOf("default=") > -1) {
					sdefault = T.getStringBetween(componentStr[i],"default=", " ");
				}
				// 建立输入框
				txtf = new TextField(cg_name, sdefault, TxtSize, TextField.ANY);
				// 将输入框添加到Form中
				append(txtf);
			} else if(componentName.equals("select")) {
				if (ht_ChoiceGroup == null) {
					ht_ChoiceGroup = new Hashtable();
				}

				if (componentStr[i].indexOf("id=") > -1) {
					cg_name = T.getStringBetween(componentStr[i],"name=", " ");
				} else {
					cg_name = "内容";
				}
				// 看看默认显示位置,没有就不预先选择
				idefault = -1;
				if (componentStr[i].indexOf("default=") > -1) {
					// parseInt throws NumberFormatException if the default is not a number.
					idefault = Integer.parseInt(T.getStringBetween(
							componentStr[i], "default=", " "));
				}
				// 建立下拉框
				cg = new ChoiceGroup(cg_name, Choice.EXCLUSIVE);
				// 记录类型
				sendData[i][2] = "cg";
				// 记录标识符
				sendData[i][0] = T.getStringBetween(componentStr[i],"id=", " ");
				// 下拉框的内容内容
				String str = componentStr[i];
				// <option值
				keyVer = new String[T.checkNum(str,"</option>")];
				// 循环读取每一个<option>的内容
				for (int ii = 0; str.indexOf("<option") > -1; ii++) {
					// 循环读取每一个<option的》的数值
					str = str.substring(str.indexOf("<option") + 7, str.length());
					// The label is the text between the option's '>' and the next '<'. Its value
					// attribute, read up to '>', is kept at the same index in keyVer, so a
					// selected index maps straight to its value; keyVer is sized by the count of
					// "</option>".
					String Name = str.substring(str.indexOf(">") + 1,str.indexOf("<"));
					// 存储起key
					keyVer[ii] = str.substring(str.indexOf("value=") + 6,str.indexOf(">"));
					cg.append(Name, null);
				}
				// 预先默认选择哪一个
				if (idefault != -1) {
					cg.setSelectedIndex(idefault, true);
				}
				// 向页面中添加下拉框
				append(cg);
				// 以下拉框为键存储其选项的value
				ht_ChoiceGroup.put(cg, keyVer);
				
			} else if (componentName.equals("string")) {
				// A display-only piece: the text after "string", up to '>', is shown. The empty
				// strings mark the row so that commandAction counts the item but sends nothing for
				// it.
				String content = T.getStringBetween(componentStr[i],"string", ">");
				append(content);
				sendData[i][0] = "";
				sendData[i][1] = "";
				sendData[i][2] = "";
			}
		}
		// 添加按钮
		addCommand(Cmd_OK);
		// Only event 10101 gets an exit command instead of a return-to-game command.
		if (eventID != 10101) {
			addCommand(Cmd_Canel);
		} else {
			addCommand(Cmd_Exit);
		}

		this.setCommandListener(this);//处理菜单等
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		if (command == Cmd_Canel) {
			// Event 20 of window 2 carries the form itself back to the listener.
			dispatchEvent(2, 20, this);
			return;
		} else if (command==Cmd_Exit) {
			MainMIDlet.quitApp();
		} else if (command == Cmd_OK) {
			//开始将数据打印成字符传旬  sendData
			int size = sendData.length;
			// Keeps the pre-submit value so endString can be reset after sending.
			String hiddenPairs = endString;
			int item = 0;	// index of the form item that belongs to row i
			for (int i = 0; i < size; i++) {	//把每一个控件内容处理成键值对
				if (sendData[i][2] == null) {
					continue;	// this row appended no item
				}
				if (sendData[i][2].length() == 0) {
					item++;	// display-only item, nothing to send
					continue;
				}
				endString += sendData[i][0] + "=";//控件唯一标识

				if (sendData[i][2].equals("text")) {		//每一个控件内容，			
					// The cast holds only while item is the one appended for row i.
					TextField textField = (TextField)this.get(item++);
					String str = textField.getString();
					endString += (str + "&");		//键值对之间用&分开
					
				} else if (sendData[i][2].equals("cg")) {
					ChoiceGroup choiceGroup=(ChoiceGroup) this.get(item++);
					String[] key=(String[]) ht_ChoiceGroup.get(choiceGroup);
					// The selected index picks the stored option value, not the shown label.
					String value=key[choiceGroup.getSelectedIndex()];
					endString +=(value + "&");
				}
			}
			// 去数组 末尾多余的"&"
			endString = endString.substring(0, endString.length() - 1);

			if (Debug.getIsDebug()) {
				Debug.debugPrint("```````````endString = " + endString);
				System.out.println("MenuForm   endString2222222===="+endString);
			}
			// Quotes copied from the attribute values are removed here, so a key read as id="nick"
			// is sent as nick.
			String sent = T.replaceAll(endString, "\"", "");
			endString = hiddenPairs;
			dispatchEvent(2, eventID, sent);
			return;
		}
	}

	/**
	 * Maximum length of each text field the form creates.
	 */
	public final static int TxtSize = 70;
	private UIListener uiLisener;

	public void setListener(UIListener listener) {
		uiLisener = listener;
	}

	/**
	 * Events are dropped when no listener has been set.
	 */
	private final void dispatchEvent(int WinId, int EventId, Object Obj) {
		if (uiLisener != null) {
			uiLisener.processEvent(WinId, EventId, Obj);
		}
	}

}
