/*
 * Singleton banner that scrolls queued top-of-screen messages from right to left. addHeadMsg
 * stores each message as a note under "headmessage" in the user memory store. update polls that
 * store, and once the current text has scrolled off and the note serial has changed, it removes
 * the first note and loads its text, link and colour through setContext. draw paints the
 * background and the clipped text. A touch release on a linked message reaches processEvent, which
 * forwards the link to MsgProcess.
 */
package com.evveria;

import com.game.engine.event.TouchableManager;
import com.game.engine.graphics.ResetGraphics;
import com.game.engine.graphics.UtilForGraphics;
import com.game.engine.ui.TextBox;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.T;
import com.ralvatia.MsgProcess;
import com.page.WinMod;
import com.page.WinModBack;
import com.page.WinModContext;
import com.page.WinModListener;
import com.page.WinStyle;
import com.util.EveryVerUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 定时刷新的头型消息
 * 
 */
public class HeadMsgLayer extends WinModContext implements WinModListener {
	private static final String backImgName = "xinxilan";
	/**
	 * Milliseconds between scroll steps of speed pixels.
	 */
	private static final long intervalTime = 60;
	private static final String memoryAdd = "headmessage";

	private static HeadMsgLayer headMsgWin = null;
	
	/** 背景位置 */
	private int msgIX = 118;
	private int msgIY = 73;
	
	/** 背景尺寸 */
	private int msgW = 520;
	private int msgH = 30;
	
	private int fontSize = 20;
	
	private Font font = EveryVerUtil.getFont(fontSize);
	
	private int fontH = font.getHeight();

	/**
	 * Serial ID of the note set last consumed; -1 means none.
	 */
	private long memId = -1;
	private int speed = 8;
	private String strWod ="";
	private int []col = new int[2];
	private TextBox tb = null;
	private boolean bisCurAction = false;
	
	/** 文字的宽度 */
	private int stringW = 0;
	private int offX = 0;
	private int offY = 0;
	
	/** 是否为空*/
	private boolean bisNull = true;
	
	private long updateRun = 0;
	private long headMsgID = 0;
	
	private HeadMsgLayer(){
		
	}
	
	/**
	 * Built lazily, positioned from the msg* fields and given an image background mod.
	 */
	public static HeadMsgLayer getInstance(){
		if(headMsgWin == null){
			headMsgWin = new HeadMsgLayer();
			headMsgWin.setIX(headMsgWin.msgIX);
			headMsgWin.setIY(headMsgWin.msgIY);
			headMsgWin.setWidth(headMsgWin.msgW);
			headMsgWin.setHight(headMsgWin.msgH);
			headMsgWin.style.setLayout(3);
			
			WinModBack back = new WinModBack();
			back.style.setSStyle("img");
			back.setImgName(backImgName);
			headMsgWin.addModsToContext(back);
		}
		return headMsgWin;
	}
	
	public void setContext(String cont ,String linkObj ,String col)
	{
		// Touch handling is enabled only when a non-empty link is given.
		bisCurAction = !T.WordNull(linkObj);
		setLink(linkObj);	
		// Centres the text vertically: with fontH 20, (30 - 20) >> 1 = 5.
		offY = (msgH - fontH) >>1;
		// Starts the text just past the right edge of the banner.
		offX = msgW;
		col = T.WordNull(col) ? "11" : col;
		// A missing colour code defaults to "11", which is looked up as style colour 111; a
		// non-numeric code throws NumberFormatException.
		this.col[0] = WinStyle.getColor(Integer.parseInt(col) + 100);
		
		TouchableManager.addTouchable(this);	
		setListener(this);
		
		strWod = cont;
		
		tb = new TextBox();
		tb.setFont(font);
		// The 15 pixels of padding count in stringW, so the text must move that much further
		// before isRunOver is true.
		tb.setWidth(font.stringWidth(cont) + 15);
		tb.setHeight(font.getHeight() + 2 );
		tb.setColor(this.col[0]);
		tb.setString(cont);
		stringW = tb.getWidth();
	}

	public boolean update(){
		boolean bisMem = true;
		boolean z = false;
		long newMemId = -1;
		MemoryForUserUtil.UtilNote un = MemoryForUserUtil.getInstance().getNoteForArg(memoryAdd,false);
		if(un != null){
			newMemId = un.getSerialID();
		}else{
			memId = newMemId;
		}
		boolean bisRunOK = T.WordNull(strWod) || isRunOver();
		if(bisRunOK){
			bisNull = true;
		}
		// When un is null both IDs are -1, so bisMem is false and the condition below stops before
		// calling un.getNotes().
		bisMem = newMemId == memId ? false : true;
		if(bisRunOK && bisMem && un.getNotes().size() > 0){
			MemoryForUserUtil.UtilNote info = un.getNotes().elementAt(0);
			un.removeNote(info.getNoteName());
			setContext(info.getParameter("置顶消息内容"), info.getParameter("置顶消息链接"), info.getParameter("col"));
			memId = un.getSerialID();
			bisNull = false;
		}
		if(!bisNull){
			// offX drops 8 pixels at most once per 60 ms. With stringW 300 and offX 520, about 103
			// steps (roughly 6 s) pass before the next message can load.
			if(System.currentTimeMillis() - updateRun >= intervalTime){
				offX -= speed;
				updateRun = System.currentTimeMillis();
			}
			z = super.update();
		}
		return z;
	}
	
	private boolean isRunOver(){
		// True once the text's right edge reaches the banner's left edge.
		return (stringW + offX) <= 0;
	}
	
	protected boolean onTouchModUp(int x, int y){
		if(bisCurAction && !bisNull){
			return super.onTouchModUp(x, y);
		}
		return false;
	}
	
	public void draw(Graphics g, int x, int y, int w, int h){
		if(!bisNull){
			super.draw(g, x, y, w, h);
			ResetGraphics rg = new ResetGraphics(g);
			g.setFont(font);
			UtilForGraphics.setStockClip(g, x , y, w, h);
			g.setColor(col[0]);
			// Shift binds looser than minus, so this is (h - height) >> 1: with h 30 and height 22
			// the text sits 4 pixels down.
			int i = y + (h - tb.getHeight() >>1);
			tb.paintText(g, offX + x , i);
			rg.resetAll();
		}
	}
	
	public void processEvent(Object obj){
		WinMod wm = (WinMod)obj;
		String link = (String)wm.cur.getActionObject();
		// Posts message code 50 carrying the clicked link.
		MsgProcess.getInstance().putMessage(50,-1L,-1L,-1L,"","",link);
	}
	
	public void addHeadMsg(String msg){
		// The incrementing suffix gives each note a distinct name within this run.
		MemoryForUserUtil.getInstance().putNoteToMem(memoryAdd+".Loc_"+(headMsgID++), "置顶消息内容="+msg);
	}
}
