/*
 * Routes server-sent UI strings and page actions to on-screen windows through one shared instance.
 * A page arrives either as inline XML that starts with "<main" or as a "tmpl=" link. Either way it
 * becomes a WinManager stored under its page ID in an ordered table. The last-added page is
 * treated as the top one and gets every touch and drag, while draw paints and updates all pages in
 * order. Actions from pages are split on "::" and handled locally ("loc="), as native forms
 * ("form="), as memory edits ("setMem=") or queued to MsgProcess as type-50 messages. Opening a
 * page first closes uiWin and takes touches away from the entry logo.
 */
package com.main;

import com.game.engine.debug.Debug;
import com.game.engine.event.Key;
import com.game.engine.event.Touchable;
import com.game.engine.event.TouchableDragged;
import com.game.engine.event.TouchableManager;
import com.game.engine.graphics.Render;
import com.game.engine.io.DataReader;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.OrderHashTable;
import com.game.engine.util.Rand;
import com.game.engine.util.T;
import com.game.kdai.fly.MainMIDlet;
import com.ralvatia.MsgProcess;
import com.soltevo.DownLoadObj;
import com.soltevo.FightNet;
import com.page.UIListener;
import com.page.WinManager;
import com.page.WinMod;
import com.page.WinModListener;
import com.page.fly.ComeInLogo;
import com.page.fly.MenuForm;
import com.page.fly.ShowLoginWait;
import com.page.fly.TalkForm;
import com.page.fly.Win;
import com.raldabex.AutoFightMonster;
import com.util.CommonTool;
import com.util.Constant;
import com.util.EveryVerUtil;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

public class UIDriver implements UIListener,WinModListener,Touchable,TouchableDragged{
	 
	/**
	 * Set only by getInstance, so the touch registration done there happens once, at creation.
	 */
	static UIDriver uiDriver;
	/**性别1 前缀*/
	private static final String[] Login_Name_M_First = T.split(T.readTextUTF8("name_m_first.txt")[0], ",");
	/**性别1 中缀*/
	private static final String[] Login_Name_M_Middle = T.split(T.readTextUTF8("name_m_middle.txt")[0], ",");
	/**性别1 后缀*/
	private static final String[] Login_Name_M_Last = T.split(T.readTextUTF8("name_m_last.txt")[0], ",");
	/**性别2 前缀*/
	private static final String[] Login_Name_W_First = T.split(T.readTextUTF8("name_w_first.txt")[0], ",");
	/**性别2 中缀*/
	private static final String[] Login_Name_W_Middle = T.split(T.readTextUTF8("name_w_middle.txt")[0], ",");
	/**性别2 后缀（曾误读性别1 的 name_m_last.txt）*/
	private static final String[] Login_Name_W_Last = T.split(T.readTextUTF8("name_w_last.txt")[0], ",");
	
	/**
	 * The first call builds the driver and registers it with TouchableManager for both tap and
	 * drag callbacks; later calls just return it.
	 */
	public static UIDriver getInstance(){
		if(uiDriver==null){
			uiDriver= new UIDriver();
			TouchableManager.addTouchable(uiDriver);
			TouchableManager.addTouchableDragged(uiDriver);
		}
		return uiDriver;
	} 
	
	/**
	 * A single stand-alone window drawn before the pages; the page-opening and form methods close
	 * and null it first.
	 */
	public Win uiWin;
	/**
	 * Back-page link taken from the input by setSBackPage.
	 */
	String sBackPage="";
	
	
	/**
	 * Returns true when the input was page content. "<main" input is opened as XML. "tmpl=" input
	 * is split on "::" and each part is opened as a page or run as a local event. Any other input
	 * returns false and removes every page with bisChange true, which can restore the earlier game
	 * state.
	 */
	public boolean showPageXmlForStr(final String inputStr,final WinModListener listener){
		
		boolean isXml=true;
		if(inputStr.startsWith("<main"))
		{
			if(MainCanvas.getGameState() != Constant.GAME_STATE_UIWIN)
				MainCanvas.setGameState(Constant.GAME_STATE_UIWIN);
			// The marker is stripped, then ampersands are escaped, because a bare "&" is not
			// well-formed XML.
			String sXMLStr = T.replaceAll(inputStr, "<isLocalWin>", "");
			sXMLStr = T.replaceAll(sXMLStr, "&", "&amp;");
			putUIPageForXmlStr(sXMLStr,listener);
		}else if(inputStr.startsWith("tmpl="))
		{
			// Example: "tmpl=bag::loc=closepage" opens the bag page by link, then runs closepage
			// for linkExePage.
			String[] _e= T.split(inputStr, "::");
			for(int i=0;i<_e.length;i++){
				String string=_e[i];
				//内部窗口跳转窗口
				if(string.startsWith("tmpl=")){
					int stnState = MainCanvas.getGameState();
					if (stnState != Constant.GAME_STATE_UIWIN) {
						MainCanvas.setGameState(Constant.GAME_STATE_UIWIN);
					}
					string=T.replaceAll(string, "<isLocalWin>", "");
					putUIPageForUrl(string,listener);
					MainCanvas.setiRequestZero(0);
				}else if(string.startsWith("loc=")){//本地事件
					// linkExePage acts as the page here, so a closepage without a pageid returns
					// quietly when no page issued a server link.
					processLocal(string,linkExePage);
				}
			}
		}
		else{
			isXml = false;
			clearUIManagers(true);
		}
		return isXml;
	}

	/**
	 * "RETURN_OK" only refreshes the top page instead of replacing it; null or empty input does
	 * nothing.
	 */
	public void showMenuWinDone(String inputStr){
		if (Debug.getIsDebug()) {System.out.println("Hi this is showMenuWin,InputStr=" + inputStr);}
		if(!T.WordNull(inputStr)){
			if("RETURN_OK".equals(inputStr))
			{
				if(!uiManagers.isEmpty()){
					uiManagers.getOrderValues().lastElement().forceRefresh(); 
				}
			}else{
				// The result is not used; a false result has already cleared all pages.
				if(showPageXmlForStr(inputStr, this)){
				}
			}
		} 
	}
	
	public WinManager getNowManager(){
		return (uiManagers==null || uiManagers.isEmpty())?null:uiManagers.getOrderValues().lastElement();
	}
	
	/**
	 * Reads one string from the stream; a null string is logged and dropped, otherwise keys are
	 * enabled again before the page is shown.
	 */
	public void showMenuWin(final DataReader readForByte){
		String inputStr = readForByte.readS();
		if(inputStr==null){
			System.out.println("showMenuWin   readS=============null");
		}else{
			MainCanvas.getInstance().setKeyable(true);
			showMenuWinDone(inputStr);
		}
	}
	
	public void showMenuWin(final String inputStr){
		if(T.WordNull(inputStr)) return;
		showMenuWinDone(inputStr);
	}
	

	/**
	 * Replaces the canvas on the display with a native MenuForm, so the canvas stops getting
	 * input. Pending keys are cleared so they do not carry over. Form events come back to this
	 * driver through processEvent(int,int,Object).
	 */
	public void showMenuForm(int eventID,Object sSubmit){
		if(uiWin!=null){
			uiWin.close();
			uiWin=null;
		}
		MenuForm MenuForm1=new MenuForm(eventID,sSubmit);
		MainCanvas.getInstance().clearKey();
		MenuForm1.setListener(this);
		MainMIDlet.display.setCurrent(MenuForm1);
	}
	
	/**
	 * Same as the two-argument form, but the caller supplies the listener; processUIForm passes
	 * its own.
	 */
	public void showMenuForm(int eventID,Object sSubmit,UIListener linstener){
		if(uiWin!=null){
			uiWin.close();
			uiWin=null;
		}
		MenuForm MenuForm1=new MenuForm(eventID,sSubmit);
		
		MainCanvas.getInstance().clearKey();
		MenuForm1.setListener(linstener);
		MainMIDlet.display.setCurrent(MenuForm1);
	}
	
	/**
	 * Created by showWaitWin and reused by drawWaitWin on later frames, since nothing here sets it
	 * back to null.
	 */
	private ShowLoginWait changeMapWait=null;
	/**
	 * Each call builds a new wait screen, switches to the load state and puts the canvas back on
	 * the display if a form covered it.
	 */
	public void showWaitWin(){
		changeMapWait=new ShowLoginWait();
		changeMapWait.init();
		MainCanvas.setGameState(Constant.GAME_STATE_LOAD);
		if( MainMIDlet.display.getCurrent()!=MainCanvas.getInstance() ){
			MainMIDlet.display.setCurrent(MainCanvas.getInstance());
		}
	}
	
	/**
	 * The first draw without a wait screen creates one, which also switches the game state to
	 * load.
	 */
	public void drawWaitWin(Graphics g){
		if(changeMapWait==null){
			showWaitWin();
		}
			changeMapWait.draw(g);
	}
	
	/**
	 * Opens the chat input form for the given channel, with this driver as its listener.
	 */
	public void showTalkForm(int iChannel){
		if(uiWin!=null){
			uiWin.close();
			uiWin=null;
		}
		TalkForm talkForm=new TalkForm(MainCanvas.getInstance(),iChannel);
		talkForm.setListener(this);
		MainCanvas.getInstance().clearKey();
		MainMIDlet.display.setCurrent(talkForm);
	}
	
	/**
	 * winID picks the handler and eventID picks the action within it. For most handlers the object
	 * is a String payload, and a null object falls back to a default where one exists.
	 */
	@Override
	public void processEvent(final int winID,final int eventID,Object object) {
		switch(winID){
			// Form results first put the canvas back on the display, because the form replaced it.
			case 2://Ui嵌套
				if(MainCanvas.getInstance() != MainMIDlet.display.getCurrent())
					MainMIDlet.display.setCurrent(MainCanvas.getInstance());
				if(eventID==10101){
					String object1=(String) object;
					// The uid is read from the key-value payload. An empty uid gets "flyTest" plus
					// a random number from Rand.getRnd(1000000, 999999999).
					MainMIDlet.suid=new KeyValue(object1).getParameter("uid");
					if(T.WordNull(MainMIDlet.suid)){
						MainMIDlet.suid="flyTest"+Rand.getRnd(1000000, 999999999);
					}
						getInstance().showLogoComeIn((byte) 0);
				}else if(eventID==314){
					String sUpStr="";
					if(object!=null)
						sUpStr=(String)object;
					MsgProcess.getInstance().putMessage(50,-1,-1,-1,MainCanvas.strTmpUser,eventID+"",sUpStr);
					MsgProcess.getInstance().ProcessMsg();
					MainCanvas.setiRequestZero(0);
				}else if(eventID==200){
					String sUpStr="x=20&y=10&xs=70&ys=20&color=123&wsg=5";
					if(object!=null)
						sUpStr=(String)object;
					MsgProcess.getInstance().putMessage(50,-1,-1,-1,MainCanvas.strTmpUser,eventID+"",sUpStr);
				} else if (eventID == 10) {
					String sUpStr = "";
					if (object != null)
						sUpStr = (String) object;
					MsgProcess.getInstance().putMessage(50, -1, -1, -1,
							MainCanvas.strTmpUser, eventID + "", sUpStr);
					MsgProcess.getInstance().ProcessMsg();
					MainCanvas.setiRequestZero(0);
				}
				break;
			// Event 20 returns to the game only when a layer manager exists, then feeds a
			// right-soft-key release to the canvas.
			case 0:
				if(eventID == 20){
					if(MainCanvas.getLayerManager()!=null){
						MainCanvas.getInstance().returnGame();
						MainCanvas.getInstance().touchkeyReleased(Key.SOFT_R);
					}
				}else if(eventID==1001){
					KeyValue keyv=new KeyValue((String) object);
					String tmplName=keyv.getParameter("tmpl");
					byte[] btmpl=CommonTool.createXmlForTmpl(tmplName, false);
					String stmpl=T.byteToString((String) object, btmpl, "UTF-8");
					System.out.println("find tmplName is "+tmplName);
					System.out.println("stmpl is  "+stmpl);
					// show cache
					if (!T.WordNull(stmpl) && T.isXmlStr(stmpl)) {
						System.out.println("tmpl " + tmplName + " is OK");
						// putUIPageForUrl always returns the new manager, so wm is never null
						// here.
						WinManager wm = putUIPageForUrl((String) object);
						String pageId = wm.getPageID();
						if (((String) object).indexOf("&up=n") > -1) {// 客户端不请求刷新
							MainCanvas.setiRequestZero(0);
                        } else {
							// The server expects "f_page=" in place of "tmpl=". For example,
							// "tmpl=bag&a=1" is sent as "f_page=bag&a=1".
							// 修正：原来丢掉 wm.getNewLink()（keyvalue 没用掉的参数），把整条原链接发出去
							String link=T.replaceFirst(wm.getNewLink(), "tmpl="+tmplName, "f_page="+tmplName);
							if(!T.WordNull(link)){
								MsgProcess.getInstance().putMessage(50, -1,
									-1, -1, "", eventID + "", link+"&pageid="+pageId);
							}
						}
						if (MainCanvas.getGameState() != Constant.GAME_STATE_UIWIN) {
							MainCanvas.setGameState(Constant.GAME_STATE_UIWIN);
						}
					}else{//请求服务器数据
						// With no usable local template nothing opens yet; the link goes to the
						// server with "tmpl=" renamed.
						String link=T.replaceFirst((String) object, "tmpl="+tmplName, "f_page="+tmplName);
                        MsgProcess.getInstance().putMessage(50, -1, -1, -1, null,
                        		eventID + "", link);
                    }
				} else {
					// Any other event sends "sid=" plus the session id, unless the form supplied
					// its own payload.
					String sUpStr = "sid=" + MainCanvas.sid;
					if (object != null)
						sUpStr = (String) object;
					if (Debug.getIsDebug()) {
						System.out.println("0______________________sUpStr=======" + sUpStr + "_________eventID=======" + eventID);
					}
					MsgProcess.getInstance().putMessage(50, -1, -1, -1, null, eventID + "", sUpStr);
				}
				break;
			// The markup is decoded ("^" to ">", "#" to "<") and the first two characters are
			// dropped. Example: "xx#br/^" becomes "<br/>".
			case 1:
				String tmp_s = object.toString();
				tmp_s = T.replaceAll(tmp_s, "^", ">");
				tmp_s = T.replaceAll(tmp_s, "#", "<");
				tmp_s = tmp_s.substring(2, tmp_s.length());
				showMenuForm(eventID, tmp_s);
				break;
			// The payload string is handed unchanged to T.changeMap.
			case 121:
				String cMapInfo=(String)object;
				T.changeMap(cMapInfo);
				break;
				
			// eventID is used as x and the object as y (default "10"); a 0 in either becomes 1.
			// parseInt normalises y, for example "007" becomes "7", and throws on non-digits. The
			// message is sent only in the game state.
			case 101:
				String y="10";
				if(object!=null)
					y=""+object;
				String x=eventID+"";
				y=Integer.parseInt(y)+"";
				if(x.equals("0"))
					x="1";
				if(y.equals("0"))
					y="1";
				if(MainCanvas.getGameState()==Constant.GAME_STATE_GAME)
					MsgProcess.getInstance().putMessage(41,Integer.parseInt(x),Integer.parseInt(y),-1,MainCanvas.strTmpUser,x,y);
				break;
			case 404://打开浏览器
				String sUrl = (String) object;
				try {
					MainMIDlet.getInstance().platformRequest("http://" + sUrl);
				} catch (ConnectionNotFoundException e) {
					System.out.println("打开浏览器失败....");
				}
				break;
			// Switches to the game state before starting the chat fight.
			case 47:
				MainCanvas.setGameState(Constant.GAME_STATE_GAME);
				FightNet.getInstance().talkFight();
				break;
		}

	}
	
	/**
	 * An existing logo is reused as it is, and the state argument is ignored. Its touch
	 * registration is restored, because opening a page removes it. A new logo is built with the
	 * given state and initialised.
	 */
	public void showLogoComeIn(byte state){
		if(comInLogo!=null){
			 comInLogo.setListener(this);
			 TouchableManager.addTouchable(comInLogo);
			 if(MainMIDlet.display.getCurrent()!=MainCanvas.getInstance()){
				 MainMIDlet.display.setCurrent(MainCanvas.getInstance());
			 }
			 MainCanvas.setGameState(Constant.GAME_STATE_UIWIN);
		 }else{
			 comInLogo=new ComeInLogo(state);
			 comInLogo.initWin();
			 comInLogo.setListener(this);
			 if(MainMIDlet.display.getCurrent()!=MainCanvas.getInstance()){
				 MainMIDlet.display.setCurrent(MainCanvas.getInstance());
			 }
			 MainCanvas.setGameState(Constant.GAME_STATE_UIWIN);
		 }
	}
	/**
	 * Closes the logo and drops the reference, so the next showLogoComeIn builds a fresh one.
	 */
	public void closeLogoComeIn(){
		if(comInLogo!=null){
			comInLogo.close();
			comInLogo=null;
		}
	}
	
	/**
	 * The given window becomes uiWin and is initialised. draw then paints it, and keyPressed
	 * reaches it only while no pages are open.
	 */
	public void showSDKLogo(Win sdkLogo){
		uiWin=sdkLogo;
		uiWin.initWin();
		MainCanvas.setGameState(Constant.GAME_STATE_UIWIN);
	}
	
	/**
	 * In debug builds, a non-empty first line of newuitest.txt is shown as a page. Otherwise the
	 * IS_NUOFFICIAL flag picks either a uid form, whose event 10101 comes back to case 2, or the
	 * entry logo.
	 */
	public void showLoginFrom() {
		
		String[] snewTest=null;
		
		boolean bisHave = false;
		if (Debug.getIsDebug()) {
			snewTest = T.readTextUTF8("newuitest.txt");
			if (snewTest != null && !T.WordNull(snewTest[0])) {
				bisHave = true;
			}
		}
		if (bisHave) {
			showMenuWin(snewTest[0]);
		} else {
			if (Debug.IS_NUOFFICIAL) {
				showMenuForm(
						10101,
						"<input type=text name=不输入帐号可以用1级无限元宝身份登录 id=uid value=sqqnumber ></input><br/>&<string  ><br/><input type=hidden name=tmpl value=chosearea/><br/>"
							);
			} else {
				showLogoComeIn((byte) 0);
			}
		}
		}
	
	
	/**
	 * A quick match on length, the position of the first "<br/>", and the 15 characters before it.
	 * Example: with "<br/>" at index 20 in both strings, characters 5 to 19 are compared. It
	 * returns false when "<br/>" is missing or starts before index 15.
	 */
	public boolean equalsPage(String Sa,String Sb){
		boolean b=false;
		if(Sa==null || Sb==null || Sa.length()!=Sb.length())return b;
		int index_a=Sa.indexOf("<br/>");
		int index_b=Sb.indexOf("<br/>");
		int span=15;
		if(index_a!=index_b)
			return b;
		if((index_a-span)>-1){
			b=Sa.substring(index_a-span,index_a).equals(Sb.substring(index_a-span,index_a));
		}
		return b;
	}
	
	/**
	 * True when no page is open or the given page was added last.
	 */
	public boolean bisTopUIWin(WinManager win){
		return uiManagers.getOrderValues().isEmpty() || uiManagers.getOrderValues().lastElement()==win;
	}
	
	/**
	 * Pages are drawn in table order, so later pages paint over earlier ones. Each page is updated
	 * right after it is drawn.
	 */
	public void draw(Graphics g){
		if(comInLogo!=null) comInLogo.draw(g);
		if(uiWin != null) uiWin.draw(g);
		boolean bisWait=false;
		Vector<WinManager> _v = uiManagers.getOrderValues();
		for(int i=0;i<_v.size();i++){
		WinManager w=_v.elementAt(i);
		w.draw(g);
		w.update();
		if(w.isBisWait()){
				bisWait=true;
			}
		}
		// The marker moves from 0 to 4 while any page waits and back from 4 to 0 when none does;
		// other values are left alone.
		if(bisWait){
			if(MainCanvas.getiRequestZero()==0){
				MainCanvas.setiRequestZero(4);
			}
		}
		else{
			if(MainCanvas.getiRequestZero()==4){
				MainCanvas.setiRequestZero(0);
			}
		}
		Render.ResumeCilp(g);
	}
	
	/**
	 * Before a new page is built, uiWin is closed and the logo loses touches but keeps drawing.
	 * The page that issued the last server link is removed without a state change, so the reply
	 * takes its place.
	 */
	public void putUIPageForXmlStr(final String xml,final WinModListener listener){
		if(uiWin!=null)  {
			uiWin.close();
			uiWin=null;
		}
		if(comInLogo!=null)comInLogo.closeTouchable();
		if(linkExePage!=null)
			removePage(linkExePage.getPageID(), false);
		WinManager _wm = new WinManager(xml);
		_wm.setListener(listener);
		_wm.init();
		// A page with the same ID is taken out and closed before the new one is stored.
		if(uiManagers.containsKey(_wm.getPageID()))  uiManagers.remove(_wm.getPageID()).close();
		uiManagers.put(_wm.getPageID(),_wm);
		
	}
	
	public void putUIPageForXmlStr(final String xml){
		putUIPageForXmlStr(xml,this);	
	}
	
	/**
	 * Returns the new manager so callers can read its page ID and the link parameters it did not
	 * use.
	 */
	public WinManager putUIPageForUrl(final String link,final WinModListener listener){
		if(uiWin!=null)  {
			uiWin.close();
			uiWin=null;
		}
		if(comInLogo!=null)comInLogo.closeTouchable();
		if(linkExePage!=null)
			removePage(linkExePage.getPageID(), false);
		WinManager _wm = new WinManager();
		_wm.setPageLink(link);
		_wm.setListener(listener);
		_wm.init();
		if(uiManagers.containsKey(_wm.getPageID()))  uiManagers.remove(_wm.getPageID()).close();
		uiManagers.put(_wm.getPageID(),_wm);
		return _wm;
	}
	public WinManager putUIPageForUrl(final String link){
		return putUIPageForUrl(link, this);
	}
	/**
	 * An unknown pageID is only logged in debug builds. Otherwise the memory notes under "tm."
	 * plus the page ID are removed, the page is closed, and linkExePage is cleared if it pointed
	 * to this page.
	 */
	public void removePage(final String pageID,boolean bisChange){
		WinManager _wm=uiManagers.get(pageID);
		if(_wm==null) {
			if(Debug.getIsDebug()){
				System.out. println("removePage error not find pageID "+pageID);
			}
		}
		else{
			MemoryForUserUtil.getInstance().removeNoteForArg("tm."+_wm.getPageID());
			_wm.close();
			if(_wm==linkExePage)
				linkExePage=null;
			uiManagers.remove(pageID);
			// The game state goes back to the previous one only when the last page goes and the
			// caller asked for it. Over the title screen (which leaving state 10 would close) the
			// title gets back the touches that opening the page took.
			if(uiManagers.isEmpty() && bisChange){
				if(comInLogo != null)
					TouchableManager.addTouchable(comInLogo);
				else
					MainCanvas.setGameState(MainCanvas.getBeforeGameState());
			}
		}
	}
	
	/**
	 * The page that sent the latest server link without "&pagejump=y"; the next page opened
	 * removes it.
	 */
	private WinManager linkExePage=null;
	
	/**
	 * While pages are open, only the debug right soft key acts: it removes the oldest page. Keys
	 * reach uiWin only when no page is open.
	 */
	public void keyPressed(int keyPressed) {
		if(!uiManagers.getOrderValues().isEmpty()){
			if(keyPressed==Key.SOFT_R&&Debug.getIsDebug())
				removePage(uiManagers.getOrderKeys().firstElement(),true);
		}else if(uiWin != null) 
			uiWin.keyPressed(keyPressed);
	}

	public void updata() {
		if(uiWin != null) 
			uiWin.update(-1000);
	}

	/**
	 * Pages are removed with bisChange false, so the game state is left as it is.
	 */
	public void close() {
		if(uiWin != null) {uiWin.close();uiWin =null;}
		clearUIManagers(false);
	}
	
	public void clearUIManagers(boolean bisChange) {
		if(uiManagers!=null){
			// Iterates over a copy because removePage changes the table during the loop.
			Vector<WinManager> _v = (Vector<WinManager>) uiManagers.getOrderValues().clone();
			for(int i=0;i<_v.size();i++){
				WinManager wm=_v.get(i);
				removePage(wm.getPageID(),bisChange);
			}
		}
	}

	/**
	 * Pages keyed by page ID in insertion order; the last value is the top page for touches,
	 * refreshes and bisTopUIWin.
	 */
	private OrderHashTable<String, WinManager> uiManagers=new OrderHashTable<String, WinManager>();
	/**
	 * Example: "page^^backpage=bag" stores "bag" and returns "page"; an empty tail stores null. A
	 * full-screen background marker sets null without changing the input. Other input leaves
	 * sBackPage as it was.
	 */
	public String setSBackPage(String inputStr) {
		if(inputStr==null){
			sBackPage=null;
		}else{
			if(inputStr.indexOf("^^backpage=")>-1){
				sBackPage=inputStr.substring(inputStr.indexOf("^^backpage=")+"^^backpage=".length());
				if(T.WordNull(sBackPage))
					sBackPage=null;
				inputStr=inputStr.substring(0, inputStr.indexOf("^^backpage="));
			}else if(inputStr.indexOf("<bg:style=full")>-1||inputStr.indexOf("<!--bgFMod-->")>-1){
				sBackPage=null;
			}
		}
		return inputStr;
	}
	
	
	/**
	 * Only stored and returned here.
	 */
	private boolean isEnterGameMenu=false;
	
	public boolean isEnterGameMenu() {
		return isEnterGameMenu;
	}
	
	public void setEnterGameMenu(boolean isEnterGameMenu) {
		this.isEnterGameMenu = isEnterGameMenu;
		
	}
	
	public boolean isGameComeinShowFullWin=false;
	
	/**
	 * Only String action objects are dispatched; any other action object is ignored.
	 */
	@Override
	public void processEvent(Object o) {
		WinManager.WinManagerEvent event = (WinManager.WinManagerEvent)o;
		WinManager actionManager = event.getWinManager();
		WinMod actionMod = event.getWinMod();
		if(actionMod.cur.getActionObject() instanceof String ){
			processEvent(actionManager,(String) actionMod.cur.getActionObject());
		}
	}
	
	/**
	 * Example: "loc=closepage::tmpl=bag&a=1" first closes the acting page, then sends
	 * "tmpl=bag&a=1" to the server.
	 */
	public void processEvent(WinManager actionManager,String linkAction){
		String[] links=T.split(linkAction, "::");
		for(int ii=0;ii<links.length;ii++){
			String link=links[ii];
			if(link.startsWith("loc=")){
				processLocal(link,actionManager);
			}
			else if(link.startsWith("form=")){
				processUIForm(link,actionManager==null?"":actionManager.getPageID());
			}
			else if(link.startsWith("setMem=")){
				editMemLink(link);
			}
			else{
				// "&pagejump=y" is removed and keeps the issuing page open. Without it, the
				// issuing page is remembered so the reply page replaces it.
				if(link.indexOf("&pagejump=y")>-1){
					link=T.replaceFirst(link,"&pagejump=y","");
					linkExePage=null;
				}else{
					linkExePage=actionManager;
				}
				MsgProcess.getInstance().putMessage(50, -1, -1, -1, null, "", link);
			}
		}
	}
	
	/**
	 * Each top-level entry names a memory note whose value is parsed as "|"-separated "=" pairs.
	 * The top page is refreshed after each entry so it shows the new values.
	 */
	private void editMemLink(final String link){
		String[][] _strName=new KeyValue(link.substring("setMem=".length())).getKeyValueInfo();
		for(int i=0;i<_strName.length;i++){
			String name=_strName[i][0];
			String[][] _info=new KeyValue(_strName[i][1], "|", "=").getKeyValueInfo();
			
			MemoryForUserUtil.getInstance().putNoteToMem(name, _info);
			if(uiManagers.getOrderValues().size()>0)
				uiManagers.getOrderValues().lastElement().forceRefresh();
		}
	}
	
	/**
	 * The "loc" parameter picks the action; an unknown type does nothing.
	 */
	public void processLocal(final String link,WinManager actionManager){
		
		KeyValue kv=new KeyValue(link);
		String locType=kv.getParameter("loc");
		
		
		// With no pageid, the acting page is closed; with neither, nothing happens.
		if("closepage".equals(locType)){
			String pageId=kv.getParameter("pageid");
			if(T.WordNull(pageId)){
				if(actionManager==null)
					return;
				pageId=actionManager.getPageID();
			}
			
			removePage(pageId,true);
		}
		else if("talkfight".equals(locType)){
			MainCanvas.setGameState(Constant.GAME_STATE_GAME);
			FightNet.getInstance().talkFight();
		}
		else if("openlink1".equals(locType)){
			String sUrl = kv.getParameter("link");
			try {
				MainMIDlet.getInstance().platformRequest("http://" + sUrl);
			} catch (ConnectionNotFoundException e) {
				System.out.println("打开浏览器失败....");
			}
		}else if("openlink".equals(locType)){
			String sUrl = kv.getParameter("link");
			if(EveryVerUtil.getWifiStates()){
				try {
					MainMIDlet.getInstance().platformRequest("http://" + sUrl);
				} catch (ConnectionNotFoundException e) {
					System.out.println("打开浏览器失败....");
				}
			}else{
				prompt("推荐使用WLAN下载,检测到您当前WLAN还未打开或连接,是否继续下载?","loc=openlink1&link="+ sUrl,"loc=outgame");
			}
		}
		else if("outgame".equals(locType)){
			MainMIDlet.quitApp();
		}else if("pkOut".equals(locType)){
			String uid=kv.getParameter("uid");
			MsgProcess.getInstance().putMessage(85, MainCanvas.lRoleID, -1, -1,DownLoadObj.getMyPlayerSprite().slID,"","stuid="+uid);
			MainCanvas.getInstance().returnGame();
		}else if("autoFight".equals(locType)){
			MainCanvas.getInstance().returnGame();
			AutoFightMonster.getInstance().openAutoFight();
		}else if("pay".equals(locType)){
			MainMIDlet.paySDK(kv);
		}else if("randname".equals(locType)){
			String name = "";
			String isex = MemoryForUserUtil.getInstance().getParameterForArg("tm.zhuced.zhuce.m1:isex",false);
			if ("0".equals(isex)) {
				name = Login_Name_M_First[Rand.getRnd(0, Login_Name_M_First.length - 1)];
				name += Login_Name_M_Middle[Rand.getRnd(0,Login_Name_M_Middle.length - 1)];
				name += Login_Name_M_Last[Rand.getRnd(0, Login_Name_M_Last.length - 1)];
			} else {
				name = Login_Name_W_First[Rand.getRnd(0, Login_Name_W_First.length - 1)];
				name += Login_Name_W_Middle[Rand.getRnd(0,Login_Name_W_Middle.length - 1)];
				name += Login_Name_W_Last[Rand.getRnd(0, Login_Name_W_Last.length - 1)];
			}
			MemoryForUserUtil.getInstance().putNoteToMem("tm.zhuced.zhuce.m1",new String[][]{{"na",name}});
			uiManagers.getOrderValues().lastElement().forceRefresh();
		} else if ("sendWeiXin".equals(locType)) {
			String text = kv.getParameter("text");
			String url = kv.getParameter("url");
			MainMIDlet.getInstance().sendWeinXin(text,EveryVerUtil.URLDecoder(url));
		} else if ("showComeLogin".equals(locType)) {
			getInstance().showLogoComeIn((byte) 2);
		}else if("talk".equals(locType)){
			// 补上：聊天输入框 TalkForm 原来没有入口（showTalkForm 无人调用）；页面用 loc=talk&channel=频道 打开
			showTalkForm(Integer.parseInt(kv.getParameter("channel")));
		}else if("opencaid".equals(locType)){
			if(MainCanvas.getLayerManager()!= null && MainCanvas.getLayerManager().getGameScreen() != null)
				MainCanvas.getLayerManager().getGameScreen().showMenuContext();
		}
	}
	
	/**
	 * Decodes the markup the same way as winID 1, strips "form=" and opens a MenuForm with event
	 * 200. Example: "form=#input^" becomes "<input>".
	 */
	private void  processUIForm(final String formStr,final String pageID){
			String tmp_s = formStr;
			tmp_s = T.replaceAll(tmp_s, "^", ">");
			tmp_s = T.replaceAll(tmp_s, "#", "<");
			tmp_s = tmp_s.substring("form=".length(), tmp_s.length());
			
			// pageID is looked up again only when an event arrives. If that page has closed, the
			// action runs with a null page.
			UIListener form=new UIListener() {
				
				@Override
				public void processEvent(int WinId, int eventID, Object object) {
					if(MainCanvas.getInstance() != MainMIDlet.display.getCurrent())
						MainMIDlet.display.setCurrent(MainCanvas.getInstance());
					if(eventID==10101){
						String object1=(String) object;
						MainMIDlet.suid=new KeyValue(object1).getParameter("uid");
						if(T.WordNull(MainMIDlet.suid)){
							MainMIDlet.suid="flyTest_"+Rand.getRnd(1000000, 999999999);
						}
						UIDriver.getInstance().showLogoComeIn((byte) 0);
					}else if(eventID==20){
						if(uiManagers!=null && !uiManagers.isEmpty())
							MainCanvas.setGameState(Constant.GAME_STATE_UIWIN);
						else
							MainCanvas.setGameState(Constant.GAME_STATE_GAME);
					}else if(eventID==200){
						String link="";
						if(object!=null)
							link=(String)object;
						// "||" is used inside forms as the separator, and is turned into "::"
						// before the action is run.
						link = T.replaceAll(link, "||", "::");
						WinManager actionManager=uiManagers.get(pageID);
						UIDriver.getInstance().processEvent(actionManager,link);
					}else if(eventID==10){
						String sUpStr = "";
						if (object != null)
							sUpStr = (String) object;
						MsgProcess.getInstance().putMessage(50, -1, -1, -1,
								MainCanvas.strTmpUser, eventID + "", sUpStr);
						MsgProcess.getInstance().ProcessMsg();
						MainCanvas.setiRequestZero(0);
					}
				}
			};
			showMenuForm(200,tmp_s,form);
	}
	
	/**
	 * Touches go only to the top page; with no page open they return false.
	 */
	@Override
	public boolean onTouchDown(int x, int y) {
		return uiManagers!=null && !uiManagers.isEmpty()?uiManagers.getOrderValues().lastElement().onTouchDown(x, y):false;
	}
	@Override
	public boolean onTouch(int x, int y) {
		return uiManagers!=null && !uiManagers.isEmpty()?uiManagers.getOrderValues().lastElement().onTouch(x, y):false;
	}
	/**
	 * The touch point is stored on the canvas before the top page handles the release.
	 */
	@Override
	public boolean onTouchUp(int x, int y) {
		System.out.println("uiManagers page size is :"+uiManagers.size());
		boolean b = false;
		if(uiManagers!=null && !uiManagers.isEmpty()){
			MainCanvas.getInstance().setTargetPorint(x,y);
			b=uiManagers.getOrderValues().lastElement().onTouchUp(x, y);
		}
		return b;
	}
	@Override
	public void onTouchDraggedUp(int x, int y) {
		if(uiManagers!=null && !uiManagers.isEmpty())
				uiManagers.getOrderValues().lastElement().onTouchDraggedUp(x, y);
	}
	@Override
	public void onTouchDraggedDown(int x, int y) {
		if(uiManagers!=null && !uiManagers.isEmpty())
			uiManagers.getOrderValues().lastElement().onTouchDraggedDown(x, y);
	}
	@Override
	public void onTouchDraggedLeft(int x, int y) {
		if(uiManagers!=null && !uiManagers.isEmpty())
				uiManagers.getOrderValues().lastElement().onTouchDraggedLeft(x, y);
	}
	@Override
	public void onTouchDraggedRight(int x, int y) {
		if(uiManagers!=null && !uiManagers.isEmpty())
				uiManagers.getOrderValues().lastElement().onTouchDraggedRight(x, y);
	}

	
	private ComeInLogo comInLogo=null;
	
	public ComeInLogo getComInLogo() {
		return comInLogo;
	}
	
	
	/**
	 * Builds a two-button page with the text and links inserted as they are, then shows it through
	 * showMenuWin, which escapes "&" and opens it. Each button's link then runs through
	 * processEvent like any other page action.
	 */
	public void prompt(String str , String link1 , String link2) {
		String page = "<main style=\"s_a_spx_text_butn_2\">" +
				"<id_spximg spxname=\"tisk_jingth\"/>" +
				"<id_text str=\"" + str + "\" />" +
				"<id_qued str=\"确定\" link=\"" + link1 + "\" />" +
				"<id_qux str=\"取消\" link=\"" + link2 + "\" />" +
				"</main>";
		getInstance().showMenuWin(page);
	}
}
