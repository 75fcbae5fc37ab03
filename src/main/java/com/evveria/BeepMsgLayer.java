/*
 * Shows queued one-line notices in a fixed 360×27 strip at (220, 404). addBeep stores each text as
 * a note under "Beepmessage" in the shared memory store. update, run each frame, pulls the first
 * pending note and shows it for at least drawTime, then takes the next one or hides the strip.
 * getInstance builds the single instance lazily, with an image background and a stroked text line.
 */
package com.evveria;

import com.game.engine.util.MemoryForUserUtil;
import com.page.WinModBack;
import com.page.WinModContext;
import com.page.WinModWord;

import javax.microedition.lcdui.Graphics;

public class BeepMsgLayer extends WinModContext {

	private static final String memoryAdd = "Beepmessage";

	/**
	 * 背景的资源
	 */
	private static final String backImg = "xzui_messageback";

	/**
	 * 窗体X坐标
	 */
	private static int msgIX = 220;
	/**
	 * 窗体y坐标
	 */
	private static int msgIY = 404;
	
	/**
	 * 窗体宽度
	 */
	private static int msgW = 360;
	
	/**
	 * 窗体高度
	 */
	private static int msgH = 27;

	/**
	 * 提示信息窗体
	 */
	private static BeepMsgLayer beepMsgLayer = null;

	/**
	 * 字体大小
	 */
	private static final int fontSzie = 18;

	/**
	 * 显示提示文字的控件
	 */
	private WinModWord word = null;

	/**
	 * 当前的信息ID
	 */
	private long memID = -1;

	/**
	 * 开始绘制时间
	 */
	private long beForDrawTime=0;

	/**
	 * 每条信息的显示时长(毫秒)
	 */
	private static final long drawTime = 3000;

	/**
	 * 顶部提示信息的层
	 * 
	 * @return
	 */
	public static BeepMsgLayer getInstance() {
		if (beepMsgLayer == null) {
			beepMsgLayer = new BeepMsgLayer();

			beepMsgLayer.setIX(msgIX);

			beepMsgLayer.setIY(msgIY);

			beepMsgLayer.setWidth(msgW);

			beepMsgLayer.setHight(msgH);

			beepMsgLayer.style.setLayout(3);

			WinModBack back = new WinModBack();

			back.style.setSStyle("img");
			back.setImgName(backImg);
			
			beepMsgLayer.addModsToContext(back);

			beepMsgLayer.word = new WinModWord();

			beepMsgLayer.word.setFontSize(fontSzie);

			beepMsgLayer.word.style.setSStyle("stroke");

			beepMsgLayer.word.style.setColorStr("105$111");

			beepMsgLayer.word.setSStr("");

			beepMsgLayer.addModsToContext(beepMsgLayer.word);
			
			beepMsgLayer.setBisRoll(false);

		}

		return beepMsgLayer;
	}

	/**
	 * 是否开始绘制
	 */
	private boolean bisDraw = false;

	public void draw(Graphics g) {
		if (bisDraw) {
			super.draw(g);
		}
	}

	public boolean update() {
		MemoryForUserUtil.UtilNote tempNode = MemoryForUserUtil.getInstance()
				.getNoteForArg(memoryAdd, false);

		// A note is taken when the store's serial differs from the one last shown, or the current
		// text has been up longer than drawTime; e.g. a note shown at t=1000 can be replaced once
		// the clock passes 4000.
		if (tempNode != null && (memID != tempNode.getSerialID()
				|| (System.currentTimeMillis() - beForDrawTime) > drawTime)) {

			if (tempNode.getNotes().size() > 0) {

				MemoryForUserUtil.UtilNote lastNode = tempNode
						.getNotes().firstElement();

				// Removing the note as it is taken keeps it from being shown twice.
				tempNode.removeNote(lastNode.getNoteName());

				String sBeep = lastNode.getParameter("beep");

				word.setSStr(sBeep);

				memID = tempNode.getSerialID();

				bisDraw = true;

				beForDrawTime= System.currentTimeMillis();
				
			}
		}

		// The strip is hidden only once nothing is pending and the last text has had its full 3000
		// ms.
		if ((tempNode==null||tempNode.getNotes().isEmpty())&&(System.currentTimeMillis() - beForDrawTime) > drawTime) {
			
			bisDraw=false;
		}

		return super.update();
	}

	private long beepID = 0;

	public void addBeep(String sBeep) {

		// beepID grows on every call, so keys run Beepmessage.Loc_0, Loc_1, … and equal texts
		// still get separate notes.
		MemoryForUserUtil.getInstance().putNoteToMem(memoryAdd + ".Loc_" + beepID++,
				"beep=" + sBeep);
	}
}
