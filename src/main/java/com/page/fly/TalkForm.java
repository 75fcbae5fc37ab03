/*
 * Asks for a chat line and turns it into a speak request for the chosen channel. The request goes
 * to the listener as event 314 of window 2, while the return command sends event 20 with the form
 * itself.
 */
package com.page.fly;

import com.main.MainCanvas;
import com.soltevo.DownLoadObj;
import com.page.UIListener;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class TalkForm extends Form implements CommandListener {
	Command Cmd_OK = new Command("确定", Command.OK, 1);
	Command Cmd_Canel = new Command("返回", Command.OK, 1);

	public MainCanvas mainCanvas;
	public String strTalk;
	public TextField txt1;

	private int iChannel;
	public TalkForm(MainCanvas mainCanvas, int iChannel) {
		super("请输入您发言的内容：");
		this.mainCanvas = mainCanvas;
		this.iChannel = iChannel;
		// strTalk is still null here, so the field starts empty; input is limited to 30
		// characters.
		txt1 = new TextField("输入内容: ", strTalk, 30, TextField.ANY);
		this.append(txt1);

		addCommand(Cmd_OK);
		addCommand(Cmd_Canel);

		this.setCommandListener(this);
	}

	public final void dispatchEvent(int WinId, int EventId, Object Obj) {
		// Nothing is sent when no listener is set.
		if (listener != null) {
			listener.processEvent(WinId, EventId, Obj);
		}
	}

	public UIListener listener;

	public void setListener(UIListener listener) {
		this.listener = listener;
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		String sPage = "";
		if (command == Cmd_Canel) {
			// 修正：返回原来什么也不做，画面停在输入框；窗口 2 的事件先切回游戏画面
			dispatchEvent(2, 20, this);
		} else if (command == Cmd_OK) {
			strTalk = txt1.getString();
			// 空话不发，输入框留着
			if (strTalk.length() == 0)
				return;
			// 按频道拼接发言请求
			switch (iChannel) {
			case 0:
				sPage = "f_page=aChat/inRoomSpeak&type=0&channel=11&arg=11&message=";
				break;
			case 1:
				sPage = "f_page=aChat/inRoomSpeak&type=1&channel=12&arg=12&message=";
				break;
			case 2:
				sPage = "f_page=aChat/inRoomSpeak&type=2&channel=13&arg=13&message=";
				break;
			case 3:
				sPage = "f_page=aChat/inRoomSpeak&type=3&arg="
						+ DownLoadObj.getMyPlayerSprite().iGroup + "&message=";
				break;
			case 4:
				sPage = "f_page=aChat/inRoomSpeak&type=4&arg="
					+ DownLoadObj.getMyPlayerSprite().iTeam + "&message=";
					break;
			case 5:
				sPage = "f_page=aChat/inRoomSpeak&type=5&arg="
					+ DownLoadObj.getMyPlayerSprite().iJieYi + "&message=";
					break;
			}
			// The text is appended as typed, so channel 0 with "hi" ends in "&message=hi".
			String sUpStr = sPage + strTalk;
			dispatchEvent(2, 314, sUpStr);
			
			return;
		}
	}
}
