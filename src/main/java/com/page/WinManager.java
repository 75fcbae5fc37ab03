/*
 * Builds and drives one UI page from an XML template: the template text is loaded by name or given
 * raw, can have link parameters substituted into ${...} placeholders by setPageLink, and is parsed
 * into a ModXmlNote tree. init assigns a page id and hands a clone of the tree to a
 * WinUIExeManager, whose styled result is executed into a centred WinModContext that receives
 * draw, update and touch calls. update runs a once-per-second check: it retries the build while
 * the template or data is missing, and afterwards compares recorded memory serial ids with current
 * ones in MemoryForUserUtil, rebuilding the page or refreshing single nodes when they differ. The
 * expected order is a constructor or setPageLink, setListener, init, then update and draw each
 * frame, and close at the end.
 */
package com.page;

import com.game.engine.debug.Debug;
import com.game.engine.debug.GameErrorException;
import com.game.engine.device.Device;
import com.game.engine.event.Touchable;
import com.game.engine.event.TouchableDragged;
import com.game.engine.event.TouchableManager;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.MemoryForUserUtil.UtilNote;
import com.game.engine.util.T;
import com.game.engine.util.XMLParser;
import com.game.engine.util.XMLParser.XmlNote;
import com.page.WinUIExeManager.ModXmlNote;
import com.util.CommonTool;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.xmlpull.v1.XmlPullParserException;

public class WinManager implements Touchable , WinModListener , TouchableDragged{

	/**
	 * Sound name played by processEvent for every module event forwarded to the listener.
	 */
	private static final String beepName = "point";
	private WinModMusic backMusic;

	/**
	 * Shared by all instances so each generated page id is distinct within the process; the first
	 * two pages without an id get local_0 and local_1.
	 */
	private static int countPageID = 0;

	private ModXmlNote uiXmlNote = null;
	private WinUIExeManager wuem = null;
	private WinModContext mainContext = null;
	private String tmplName = null;
	private String tmplEncoding = "UTF-8";
	private String pageID = null;
	private String tmplStr = null;
	private WinModListener modListener = null;
	private String tmplExample = null;
	/**
	 * Parsed template tree; it stays null while the template is not available, which is how init
	 * and initXML know they are still waiting.
	 */
	private XMLParser.XmlNote tmplNote = null;
	/**
	 * Link parameters not consumed by the template's keyvalue tag, joined as k=v pairs separated
	 * by &.
	 */
	private String newLink = "";
	/** setPageLink 的链接（模版下载到了再用） */
	private String pageLink = null;
	/**
	 * Set once initXML succeeds; while false, update keeps retrying initXML instead of checking
	 * data.
	 */
	private boolean bisInitOk = false;
	/**
	 * Time of the last throttled check in update; 0 makes the next update run the check at once.
	 */
	private long beforUpdate = 0;
	/**
	 * Starts true and is cleared by the first update pass that finds the page built; it is set
	 * again whenever a needed value is missing.
	 */
	private boolean bisWait = true;

	public WinManager() {

	}

	public WinManager(String tmplStr) {
		this.tmplStr = tmplStr;
	}


	/**
	 * Loads the template text at once; if it is not available, tmplStr stays null and init falls
	 * back to waiting.
	 */
	public WinManager(String tmplName, String inputEncoding) {

		this.tmplName = tmplName;
		this.tmplEncoding = inputEncoding;

		this.tmplStr = getTmplStr(tmplName, inputEncoding);
	}

	public void setListener(WinModListener listener) {
		modListener = listener;
	}

	public static String getTmplStr(String tmplName, String inputEncoding) {

		return T.byteToString(tmplName, CommonTool.createXmlForTmpl(tmplName), inputEncoding);
	}


	/**
	 * Selects the template from the link's tmpl parameter. The template's keyvalue tag maps
	 * placeholder names to link parameter names: with keyvalue attribute a="uid" and link
	 * parameters uid=5 and x=1, every ${a} in the tree becomes 5 and x=1 is appended to newLink.
	 */
	public void setPageLink(String link) {
		KeyValue kv = new KeyValue(link);
		this.tmplName = kv.getParameter("tmpl");

		String[][] linkNew = kv.getKeyValueInfo();

		if (tmplName == null) {
			// A link without tmpl cannot select a template, so this is a hard error.
			throw new GameErrorException("setPageLink link error not find tmpl key link is:" + link);
		}

		this.tmplStr = getTmplStr(tmplName, "UTF-8");
		// 修正：模版还不在本地（已发 100 下载）时原来在这里崩溃；记下链接，到了再由 initXML 解析
		pageLink = link;
		// Template not local yet: pageLink is kept so initXML can call this method again once it
		// arrives; nothing is parsed or appended to newLink now.
		if (tmplStr == null)
			return;

		try {
			tmplNote = XMLParser.XMLParserParser(tmplStr, ModXmlNote.class);
		}
		catch (XmlPullParserException e) {
			throw new GameErrorException("XML is Error xmlName is:" + tmplName + "/n str is" + tmplStr);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		XMLParser.XmlNote xn_Value = tmplNote.getTagNote("keyvalue");

		if (xn_Value != null) {
			Hashtable<String, String> tmplNewKeys = new Hashtable<String, String>();

			Enumeration<String> en = xn_Value.getTagArg().keys();

			while (en.hasMoreElements()) {

				String key = en.nextElement();

				String value = xn_Value.getTagArg().get(key);

				// A keyvalue entry with no matching link parameter raises the error below.
				final String newValue = kv.getParameter(value);

				// Blanks each link pair consumed by keyvalue so the final loop does not copy it
				// into newLink.
				for (int i = 0; i < linkNew.length; i++) {
					if (value.equals(linkNew[i][0])) {
						linkNew[i][0] = null;
						linkNew[i][1] = null;
					}

				}

				if (newValue == null) {
					throw new GameErrorException("setPageLink keyValue not find the value: " + value + " link is :" + link);
				}

				tmplNewKeys.put(key, newValue);
			}

			Vector<XmlNote> notes = tmplNote.getTagNotes();

			for (int i = 0; i < notes.size(); i++) {
				// 修正：原来找 "keyValue"，和上面读的 keyvalue 不是一个名字，标签从没删掉
				if ("keyvalue".equals(notes.get(i).getTagName())) {
					// Only the first keyvalue child is removed, so it is not executed later as a
					// UI element.
					notes.remove(i);
					break;
				}
			}

			// 改变全局的字符串

			tmplNote = replaceKeyValue(tmplNewKeys, tmplNote);
		}

		// 将link上其余的字符解析进去

		for (int i = 0; i < linkNew.length; i++) {
			// Pairs nulled above are skipped, and & is added only between pairs.
			if (linkNew[i][0] != null) {
				if (!T.WordNull(newLink)) {
					this.newLink += "&";
				}
				this.newLink += linkNew[i][0] + "=" + linkNew[i][1];
			}
		}
	}



	/**
	 * Replaces each ${name} in every attribute of xn and of all its descendants with the mapped
	 * value, editing the tree in place and returning it. Keys come from a clone of the attribute
	 * table because the loop writes back into the original.
	 */
	private XMLParser.XmlNote replaceKeyValue(Hashtable<String, String> keyValue, XMLParser.XmlNote xn) {

		Enumeration<String> _aen = ((Hashtable<String, String>)xn.getTagArg().clone()).keys();

		while (_aen.hasMoreElements()) {
			final String key = _aen.nextElement();
			String value = xn.getTagArg().get(key);

			Enumeration<String> _newKen = keyValue.keys();

			while (_newKen.hasMoreElements()) {
				final String kk = _newKen.nextElement();
				final String _kV = keyValue.get(kk);

				if (value.indexOf("${" + kk + "}") > -1) {
					value = T.replaceAll(value, "${" + kk + "}", _kV);
				}

			}

			xn.getTagArg().put(key, value);
		}

		for (int i = 0; i < xn.getTagNotes().size(); i++) {
			XmlNote _n = xn.getTagNotes().elementAt(i);

			replaceKeyValue(keyValue,  _n);
		}

		return xn;
	}

	public String getPageID() {
		return this.pageID;
	}

	/**
	 * Parses the template if needed, takes its id attribute as pageID or generates local_N and
	 * writes it back, then builds the page. With no template text yet it only reserves a page id
	 * and leaves bisInitOk false, so update retries through initXML.
	 */
	public void init() {

		if (tmplNote == null) {
			// 修正：模版还在下载：先给个页号，update 每秒重试 initXML，模版到了再建
			if (tmplStr == null) {
				pageID = "local_" + countPageID++;
				return;
			}
			System.out.println("Tmpl Xml is \n" + tmplStr);

			try {
				tmplNote = XMLParser.XMLParserParser(tmplStr, ModXmlNote.class);
			}
			catch (XmlPullParserException e) {
				throw new GameErrorException("init XmlPullParserException error tmpl is " + tmplStr);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (InstantiationException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}

		pageID = tmplNote.getTagArg().get("id");

		if (T.WordNull(pageID)) {
			if (T.WordNull(pageID)) {
				this.pageID = "local_" + countPageID++;
			}

			tmplNote.putTagArg("id", pageID);
		}

		wuem = new WinUIExeManager(tmplNote.clone(),MemoryForUserUtil.getInstance());
		bisInitOk = initXML();

	}

	/**
	 * Builds or rebuilds mainContext from tmplNote and returns whether it worked. While tmplNote
	 * is null it retries loading the template, by name and encoding when no link was given,
	 * otherwise by re-running setPageLink on the stored link, and then goes through init, which
	 * calls back here once the tree exists.
	 */
	private boolean initXML() {
		// 修正：等下载的模版（见 setPageLink）：到了就按原链接解析，页号沿用等待时的
		if (tmplNote == null) {
			if (pageLink == null) {
				tmplStr = getTmplStr(tmplName, tmplEncoding);
				if (tmplStr == null)
					return false;
				init();
				return bisInitOk;
			}
			if (getTmplStr(tmplName, "UTF-8") == null)
				return false;
			// Keeps the id reserved while waiting, so the page id does not change when the
			// template arrives; it is written into the tree before init reads it.
			String waitID = pageID;
			setPageLink(pageLink);
			tmplNote.putTagArg("id", waitID);
			init();
			return bisInitOk;
		}

		// Each rebuild hands the manager a fresh clone of tmplNote as its template.
		this.wuem.setTmplXmlNote(tmplNote.clone());

		boolean isOk = this.wuem.initXML();
		if (isOk) {
			uiXmlNote = wuem.getStyleXmlNote();

			if (Debug.getIsDebug()) {
				StringBuffer sb = new StringBuffer();
				putUnToXML(uiXmlNote, sb, true);
				System.out.println("uiXmlNote str is :" + "\n\r" + sb.toString());
			}

			mainContext = new WinModContext();
			mainContext.removeTouchableManager();
			mainContext.setListener(this);
			mainContext.executArg(uiXmlNote);
			mainContext.setBisRoll(false);
			// Centres the context: with a 480-wide screen and a 400-wide context, IX is (480 -
			// 400) >> 1 = 40.
			mainContext.setIX((Device.Screen_Width - mainContext.getWidth()) >> 1);
			mainContext.setIY((Device.Screen_Height - mainContext.getHight()) >> 1);

		}
		// Called whether or not the build succeeded.
		sendToServer();
		return isOk;
	}


	public void draw(Graphics g) {
		if (null != mainContext) {
			// Drawing is clipped to the context's rectangle.
			g.setClip(mainContext.getIX(), mainContext.getIY(), mainContext.getWidth(), mainContext.getHight());
			mainContext.draw(g);
		}

	}

	public void forceRefresh() {
		// Clearing beforUpdate makes the one-second check in update run now.
		beforUpdate = 0;
		this.update();
	}

	/**
	 * 帧更新
	 */
	public void update() {

		// 距上次检查满1秒才重新检查数据
		
		if (System.currentTimeMillis() - beforUpdate >= 1000) {
			// Not built yet: retry the build and keep the wait flag on.
			if (bisInitOk == false) {
				bisInitOk = initXML();

				if (Debug.getIsDebug()) {
					System.out.println("wait WinManager initXML");
				}

				openWait();
			}
			else {
				// Built: clear the wait flag, then look for changed data; updateMemArg may set the
				// flag again when a value is missing.
				closeWait();
				updateMemArg();
			}

			beforUpdate = System.currentTimeMillis();
		}

		// Runs on every call, unlike the throttled check above.
		if (mainContext != null) {
			this.mainContext.update();
		}

	}

	/**
	 * Debug serializer that writes a node's tags, with attributes only when bisLoacl is true or
	 * the node has loc="y", and keeps a child's text only if that child or a descendant was local.
	 * It returns whether anything local was written; initXML passes true, so the whole tree is
	 * printed.
	 */
	private boolean putUnToXML(ModXmlNote un, StringBuffer sb, boolean bisLoacl) {

		String _noteName = un.getTagName();
		sb.append("<" + _noteName + " ");

		if (!bisLoacl && "y".equals(un.getTagArg().get("loc"))) {
			bisLoacl = true;
		}

		if (bisLoacl) {
			Enumeration<String> en = un.getTagArg().keys();

			while (en.hasMoreElements()) {
				String key = en.nextElement();
				String value = un.getTagArg().get(key);
				sb.append(key + "=\"" + value + "\"" + " ");
			}
		}

		sb.append(">");
		sb.append("\n\r");

		boolean bisHave = false;

		for (int i = 0; i < un.getTagNotes().size(); i++) {

			StringBuffer _temp = new StringBuffer();
			if (putUnToXML((ModXmlNote)un.getTagNotes().elementAt(i), _temp, bisLoacl)) {
				sb.append(_temp);
				bisHave |= true;
			}

		}

		bisLoacl |= bisHave;

		sb.append("</" + _noteName + ">");
		sb.append("\n\r");

		return bisLoacl;
	}

	/**
	 * First pass: tmplLogic maps memory paths to the serial ids the build used; a missing note or
	 * a different serial closes the page and rebuilds it, skipping the second pass. Second pass:
	 * each node in memInputF5 is checked once, even if listed under several keys, and refreshed
	 * when a recorded serial no longer matches.
	 */
	public void updateMemArg() {

		// 先比较用户的信息是否变了 如果变了则将mainContext 清空并重新initXML

		if (!wuem.getTmplLogic().isEmpty()) {
			Enumeration<String> en = wuem.getTmplLogic().keys();

			while (en.hasMoreElements()) {

				String key = en.nextElement();
				String value = wuem.getTmplLogic().get(key);

				MemoryForUserUtil.UtilNote _un = MemoryForUserUtil.getInstance().getNoteForArg(key, false);

				if (_un == null || !value.equals(_un.getSerialID() + "")) {
					mainContext.close();
					mainContext = null;
					bisInitOk = initXML();
					return;
				}
			}
		}

		// 再检查数据是否变化

		if (!wuem.getMemInputF5().isEmpty()) {
			Enumeration<Vector<ModXmlNote>> en = wuem.getMemInputF5().elements();

			Vector<ModXmlNote> _vRefresh = new Vector<ModXmlNote>();

			while (en.hasMoreElements()) {
				Vector<ModXmlNote> vector = en.nextElement();

				for (int i = 0; i < vector.size(); i++) {

					ModXmlNote _n = vector.elementAt(i);

					if (_vRefresh.contains(_n)) {
						continue;
					}

					_vRefresh.add(_n);

					boolean bisF5 = false;

					Enumeration<String> iden = _n.getMemIDHash().keys();

					while (iden.hasMoreElements()) {

						String key = iden.nextElement();
						String _v = _n.getMemIDHash().get(key);

						MemoryForUserUtil.UtilNote _un = MemoryForUserUtil.getInstance().getNoteForArg(key, false);

						if (_un == null) {

							// -1 means the value was missing at the last refresh too, so wait
							// instead of refreshing; any other recorded id means the value has
							// gone, so the node is refreshed.
							if (_v.equals("-1")) {
								bisF5 = false;

								if (Debug.getIsDebug()) {
									System.out.println("wait WinManager not find MemPath :" + key);
								}

								// 如果此变量没有原始值，则等待
								openWait();
							}
							else {
								bisF5 = true;
							}

							break;
						}

						// The first changed serial is enough; remaining paths are not checked.
						if (!_v.equals(_un.getSerialID() + "")) {
							bisF5 = true;
							break;
						}
					}

					if (bisF5) {
						refreshMem(_n);
					}
				}
			}
		}
	}

	private void openWait() {
		bisWait = true;
	}

	private void closeWait() {
		bisWait = false;
	}

	/**
	 * Rebuilds the node's attributes from its stored originals: each parameter token is resolved
	 * first from the manager's local logic, then from user memory, and replaced by its value, and
	 * the serial of each used memory note is recorded for updateMemArg. An unresolved path is
	 * recorded as -1, marks the node not ready and leaves its token in the text.
	 */
	public void refreshMemForNoteArg(ModXmlNote _n) {

		_n.setInitOk(true);

		Hashtable<String, String> _cg = _n.getTagClon();
		Enumeration<String> _ks = _cg.keys();

		while (_ks.hasMoreElements()) {


			String k = _ks.nextElement();
			String v = _cg.get(k);

			Vector<String> _pars = WinUIExeManager.splitPar(v);

			for (int i = 0; i < _pars.size(); i++) {

				String argTmp = _pars.elementAt(i);

				String argOk = T.subParameterWithStr(argTmp);

				// temp. paths are page-local: with page id local_3, temp.score becomes
				// tm.local_3.score.
				if (argOk.startsWith("temp.")) {
					argOk = T.replaceFirst(argOk, "temp", "tm." + this.getPageID());
				}

				String newParam = wuem.getLocalLogic(argOk);

				if (T.WordNull(newParam)) {
					newParam = MemoryForUserUtil.getInstance().getParameterForArg(argOk, false);
				}

				if (null == newParam) {
					_n.setMemID(argOk, "-1");

					_n.setInitOk(false);
				}
				else {
					v = T.replaceFirst(v, argTmp, newParam);
					UtilNote _mn = MemoryForUserUtil.getInstance().getNoteForArg(argOk, false);
					if (_mn != null) {
						_n.setMemID(argOk, _mn.getSerialID() + "");
					}
				}
			}

			_n.getTagArg().put(k, v);

		}

	}

	/**
	 * Expands a list node: after restoring and resolving its attributes, it reads the list path
	 * from the example child and, for every item under it, converts each ordinary child with
	 * inputMemToExample, so 3 items and 2 ordinary children give 6 children. When the list path
	 * has no memory note the node is marked not ready and its children stay as they were.
	 */
	public void refreshMemForExamp(ModXmlNote _n) {
		// 恢复为原名称
		_n.recoverClone(_n);
		
		refreshMemForNoteArg(_n);
		
		XmlNote _x = _n.getTagNote("example");

		String parList = null;

		if (_x != null) {
			parList = T.subParameterWithStr(_x.getTagArg().get("list"));

			if (parList.startsWith("temp.")) {
				parList = T.replaceFirst(parList, "temp", "tm." + this.getPageID());
			}
		}

		Vector<XmlNote> _v = new Vector<XmlNote>();

		UtilNote _u = MemoryForUserUtil.getInstance().getNoteForArg(parList, false);

		if (_u != null) {
			for (int ii = 0; ii < _u.getNotes().size(); ii++) {

				final UtilNote exmpU = _u.getNotes().elementAt(ii);

				final XmlNote _MyNote = _n.clone();

				final XmlNote __n = _MyNote.getTagNote("examplekv");

				Hashtable<String, String> examplekv = new Hashtable<String, String>();
				
				if (__n != null) {
					Vector<String> extrNoteAdd = new Vector<String>();
					Hashtable<String, String> _temp = new Hashtable<String, String>();
					// Per-item examplekv values come from the manager; the extra memory paths it
					// reports are recorded with their serial, or -1 when missing, so changes there
					// also trigger a refresh.
					if (wuem.examplExeBLogic(new StringBuilder(String.valueOf(parList)).append(".").append(exmpU.getNoteName()).toString(), __n, _temp, extrNoteAdd)) {
						examplekv.putAll(_temp);
					}

					for (int j = 0; j < extrNoteAdd.size(); j++) {
						String memPath = extrNoteAdd.elementAt(j);
						
						UtilNote _idNot = MemoryForUserUtil.getInstance().getNoteForArg(memPath, false);
						
						long memID = -1;
						if (_idNot != null) {
							memID = _idNot.getSerialID();
						}
						
						_n.setMemID(memPath, memID + "");
					}
				}

				for (int j = 0; j < _MyNote.getTagNotes().size(); j++) {

					XmlNote _tn = _MyNote.getTagNotes().elementAt(j);

					// The example and examplekv template children are not copied into the result.
					if ("example".equals(_tn.getTagName()) || "examplekv".equals(_tn.getTagName())) {
						continue;
					}
					_v.add(wuem.inputMemToExample(_tn, parList + "." + exmpU.getNoteName(), examplekv));
				}
			}

			// Records the list's own serial so adding or removing items triggers the next refresh.
			_n.setMemID(parList, MemoryForUserUtil.getInstance().getNoteForArg(parList, false).getSerialID() + "");
			_n.setTagNotes(_v);
		}
		else {
			_n.setInitOk(false);
		}


	}

	/**
	 * Refreshes one node in place, clears the module's children when it is a context, and
	 * re-executes the node so the drawn module shows the new attributes and children.
	 */
	public void refreshMem(ModXmlNote _n) {
		if ("y".equals(_n.getTagArg().get("example"))) {
			refreshMemForExamp(_n);
		}
		else {
			refreshMemForNoteArg(_n);
		}

		if (_n.getMydrawMod() instanceof WinModContext) {
			((WinModContext)_n.getMydrawMod()).clearMods();
		}

		// 调用命令

		_n.getMydrawMod().executArg(_n);
	}



	public void sendToServer() {
		MemoryForUserUtil.getInstance().sendToServer();
	}

	public void close() {

		TouchableManager.removeTouchable(this);
		TouchableManager.removeTouchableDragged(this);

		if (mainContext != null) {
			mainContext.close();
		}

		if (backMusic != null) {
			backMusic.close();
		}

	}

	@Override
	public boolean onTouchDown(int x, int y) {
		// With no page built yet, touches report true.
		return mainContext != null ? mainContext.onTouchDown(x, y) : true;
	}

	@Override
	public boolean onTouch(int x, int y) {
		return mainContext != null ? mainContext.onTouch(x, y) : true;
	}

	@Override
	public boolean onTouchUp(int x, int y) {
		return mainContext != null ? mainContext.onTouchUp(x, y) : true;
	}

	@Override
	public void processEvent(Object obj) {

		WinModMusic.startMusicSound(beepName);

		// modListener is used without a null check, so setListener must have been called before
		// any module event arrives.
		modListener.processEvent(new WinManagerEvent((WinMod)obj, this));
	}

	/**
	 * Passed to the page listener, pairing the module that raised the event with the manager that
	 * owns it.
	 */
	public static class WinManagerEvent{
		private WinMod winMod = null;
		private WinManager winManager = null;

		public WinManagerEvent(WinMod wm, WinManager wma) {
			this.winMod = wm;
			this.winManager = wma;
		}

		public WinMod getWinMod() {
			return winMod;
		}

		public WinManager getWinManager() {
			return winManager;
		}
		
	}

	@Override
	public void onTouchDraggedUp(int x, int y) {
		
		// Drag events are dropped while no page is built.
		if (mainContext != null) {
			mainContext.onTouchDraggedUp(x, y);
		}
	}

	@Override
	public void onTouchDraggedDown(int x, int y) {
		if (mainContext != null) {
			mainContext.onTouchDraggedDown(x, y);
		}
		
	}

	@Override
	public void onTouchDraggedLeft(int x, int y) {
		if (mainContext != null) {
			mainContext.onTouchDraggedLeft(x, y);
		}
		
	}

	@Override
	public void onTouchDraggedRight(int x, int y) {
		if (mainContext != null) {
			mainContext.onTouchDraggedRight(x, y);
		}
		
	}

	/**
	 * True while the page is still waiting for its template, build or data.
	 */
	public boolean isBisWait() {
		return bisWait;
	}

	public String getNewLink() {
		return newLink;
	}

}
