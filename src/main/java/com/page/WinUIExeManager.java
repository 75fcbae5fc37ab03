/*
 * Turns a template XML and a style XML into a filled page tree whose values come from the Mem
 * store in MemoryForUserUtil. initXML checks the template and resolves its keyvaluemem, import and
 * b nodes against Mem, collecting the reachable nodes by tag name. It then loads the style named
 * by the template and expands include libraries into it. Next it hides style nodes whose id has no
 * matching template node, then fills ${} parameters from Mem, repeating example nodes once per
 * list entry. tmplLogic and memInputF5 record which Mem paths were read and which nodes used them.
 * A false result means some Mem value or library is not available yet.
 */
package com.page;

import com.game.engine.debug.Debug;
import com.game.engine.debug.GameErrorException;
import com.game.engine.script.Interpreter;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.T;
import com.game.engine.util.XMLParser;
import com.game.engine.util.XMLParser.XmlNote;
import com.util.CommonTool;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the state for one template; initXML (directly or through initXMLForName/initXMLForStr)
 * must run before getStyleXmlNote, getTmplLogic or getMemInputF5 return anything useful.
 */
public class WinUIExeManager {
	/**
	 * Used as the label passed to T.byteToString and in error messages.
	 */
	private String tmplName = "";
	private String tmplStr = null;
	/**
	 * Read from the root's id attribute; it turns a "temp." parameter prefix into "tm.<tmplID>"
	 * and fills the closepage and this.id local values.
	 */
	private String tmplID = null;
	private XMLParser.XmlNote tmplXmlNote;

	/**
	 * Maps each tag name reached by exeTmplLogic to its node, for example "id_header" or "style";
	 * a later node with the same tag name replaces an earlier one.
	 */
	private Hashtable<String, XMLParser.XmlNote> tmplIds = new Hashtable<String, XMLParser.XmlNote>();
	// 模版局部静态变量的前缀名称。
	public static final String tempParId = "temp";
	/**
	 * Maps each Mem path the template read to the serial ID of its Mem node as a string, or "-1"
	 * when the value was not there yet.
	 */
	private Hashtable<String, String> tmplLogic = new Hashtable<String, String>();
	private String styleXmlName;
	private ModXmlNote styleXmlNote;
	/**
	 * Static, so every instance shares one cache of parsed libraries keyed by library name;
	 * nothing here removes entries, so a library is parsed at most once per process.
	 */
	private static Hashtable<String, ModXmlNote> include = null;
	// Set when a library named by another library is not available yet.
	private boolean includeMissing = false;
	// 模版引用的Mem的参数
	private Hashtable<String, Vector<ModXmlNote>> memInputF5 = new Hashtable<String, Vector<ModXmlNote>>();

	/**
	 * Mem access used for most lookups; initMemForTmpl and part of inputMemToXMLNote use
	 * MemoryForUserUtil.getInstance() instead.
	 */
	private MemoryForUserUtil memNote;

	public WinUIExeManager(MemoryForUserUtil memNote) {
		this.memNote = memNote;
	}

	/**
	 * With a preset template node the caller runs initXML itself, since this constructor parses
	 * nothing.
	 */
	public WinUIExeManager(XMLParser.XmlNote xmlNote, MemoryForUserUtil memNote) {
		this.memNote = memNote;
		this.tmplXmlNote = xmlNote;
	}

	/**
	 * When the converted text is empty nothing is parsed, and the previous template (if any) stays
	 * in place.
	 */
	public void initXMLForName(String tmplName, String inputEncoding) {
		this.tmplName = tmplName;
		byte[] bt = CommonTool.createXmlForTmpl(tmplName);
		String tStr = T.byteToString(tmplName, bt, inputEncoding);
		if (!T.WordNull(tStr))
			this.initXMLForStr(tStr);
	}

	/**
	 * 根据含有key - value 的Note .判断是否含有Mem的值.<br>
	 * 并且把含有的key - value 关系存入该类中的tmplXmlNote.<br>
	 * 其他Mem对应这个Mem无法取到值，说明这个值是不可信与不可用的.说明这个值还没有初始化Mem有这个值需要等待服务处理返回.<br>
	 * 
	 * @param ht_keyValueMem
	 * @return 参数是否初始化完成
	 */
	private boolean setKeyValueMem(Hashtable<String, String> ht_keyValueMem) {
		// Only direct children of the root are checked for keyvaluemem tags.
		Vector<XmlNote> _v = this.tmplXmlNote.getTagNotes();
		boolean bisOk = true;
		for (int i = 0; i < _v.size(); i++) {
			XmlNote xn = _v.elementAt(i);
			if ("keyvaluemem".equals(xn.getTagName())) {
				// Values collected from earlier keyvaluemem nodes are substituted first, so a
				// later node can use ${key} names that an earlier node defined.
				this.putKeyValueToTmpl(xn, ht_keyValueMem);
				Enumeration<String> en = xn.getTagArg().keys();
				while (en.hasMoreElements()) {
					String key = en.nextElement();
					String value = xn.getTagArg().get(key);
					String argOk = T.subParameterWithStr(value);
					// 放在局部静态类型中的。需要转换 Mem 中的路径，完成后缀名转换
					if(argOk.startsWith("temp.")){
						argOk = T.replaceFirst(argOk, "temp","tm."+this.getTmplID());
					}
					// Every attribute is looked up even after one fails, so tmplLogic lists every
					// missing path and not just the first.
					String newParam = this.memNote.getParameterForArg(argOk, true);
					if (newParam == null) {
						this.tmplLogic.put(argOk, "-1");
						bisOk = false;
					} else {
						// The Mem value is stored under the attribute key, so ${key} later in the
						// template resolves to it.
						this.tmplLogic.put(argOk, ""+this.memNote.getNoteForArg(argOk, false).getSerialID());
						value = newParam;
						ht_keyValueMem.put(key, value);
					}
				}
			}
		}
		return bisOk;
	}

	/**
	 * 把Mem中存放的key/value对应当前的模版中的value<br>
	 * 和模版中的关系对应：例：模版中的value中有"${dataid}_${otherID}"字符串。Mem中含有dataid和otherID的key和value值.<br>
	 * 那么模版中的value 中 dataid 就可以取到对应的值了。
	 * 
	 * @param _xn
	 *            需要修改的note
	 * @param keyValueMem
	 *            Mem中value中的至少有一个值的Hashtable
	 */
	private void putKeyValueToTmpl(XMLParser.XmlNote _xn, Hashtable<String, String> keyValueMem) {
		// An empty table ends the walk here, so the subtree below is left untouched too.
		if (keyValueMem.isEmpty())
			return;
		// Mem中至少有一个值，则修改value
		Hashtable<String, String> newKey = new Hashtable<String, String>();
		Enumeration<String> keyen = _xn.getTagArg().keys();
		while (keyen.hasMoreElements()) {
			String key = keyen.nextElement();
			String value = _xn.getTagArg().get(key);

			Enumeration<String> _enn = keyValueMem.keys();
			while (_enn.hasMoreElements()) {
				String keymem = _enn.nextElement();
				// Replacements build up in value, so several keys in one value all apply. For
				// example "${dataid}_${otherID}" with dataid=5 and otherID=7 gives "5_7", and
				// newKey holds the final string.
				if (value.indexOf("${" + keymem + "}") > -1) {
					value = T.replaceAll(value, "${" + keymem + "}", keyValueMem.get(keymem));
					newKey.put(key, value);
				}
			}

		}
		// Changed attributes are applied only after the enumeration ends, so the loop runs over an
		// unchanged table.
		Enumeration<String> __en = newKey.keys();
		while (__en.hasMoreElements()) {
			_xn.getTagArg().remove(__en.nextElement());
		}
		_xn.getTagArg().putAll(newKey);
		int len = _xn.getTagNotes().size();
		// Recurses into every child with the same table, so substitution covers the whole subtree.
		for (int i = 0; i < len; i++) {
			this.putKeyValueToTmpl(_xn.getTagNotes().get(i), keyValueMem);
		}
	}

	/**
	 * Writes the template's initMem node into Mem at memPath only when Mem has no node there, so
	 * existing data is not replaced.
	 */
	private void initMemForTmpl() {
		XMLParser.XmlNote _initMem = this.tmplXmlNote.getTagNote("initMem");
		if (_initMem != null) {
			String memPath = _initMem.getTagArg().get("memPath");
			if (MemoryForUserUtil.getInstance().getNoteForArg(memPath, false) == null) {
				MemoryForUserUtil.getInstance().setXMLNoteToMem(_initMem, memPath);
			}
		}
	}

	public boolean initXML() {
		// Throws on a wrong root instead of returning false.
		if (!this.tmplXmlNote.getTagName().equals("main")) {
			throw new GameErrorException("tmplXml " + this.tmplName + "  frist tag not 'main' the tag is:" + this.tmplXmlNote.getTagName());
		}
		// Cleared so a repeated initXML does not keep entries from an earlier run.
		this.tmplIds.clear();
		this.tmplLogic.clear();
		this.initMemForTmpl();
		// 开始解析模版 包括logic、 id(不包括example中的id)
		this.tmplID = this.tmplXmlNote.getTagArg().get("id");
		Hashtable<String, String> keyValueMem = new Hashtable<String, String>();
		boolean bisInitTmplOk = true;
		// When a keyvaluemem path is missing, the later steps are skipped and styleXmlNote stays
		// as it was before.
		if (!this.setKeyValueMem(keyValueMem)) {
			bisInitTmplOk = false;
		} else {
			this.putKeyValueToTmpl(this.tmplXmlNote, keyValueMem);
			bisInitTmplOk = exeTmplLogic(tmplXmlNote, tmplIds, keyValueMem);
			if (!bisInitTmplOk) {
				bisInitTmplOk = false;
			} else {
				// 开始读取style
				XmlNote sty = this.tmplIds.get("style");
				if (sty != null) {
					this.styleXmlName = sty.getTagArg().get("stylename");
				} else {
					this.styleXmlName = this.tmplXmlNote.getTagArg().get("style");
				}
				if (T.WordNull(this.styleXmlName))
					throw new GameErrorException("Error style is null");

				// Style text is decoded as UTF-8 whatever encoding the template used.
				String styleStr = T.byteToString(this.styleXmlName, CommonTool.createXmlForStyle(this.styleXmlName), "UTF-8");
				if (T.WordNull(styleStr)) {
					// A missing style is reported with false and no exception.
					System.out.println("not find style styleName is:" + this.styleXmlName);
					bisInitTmplOk = false;
				} else {
					try {
						// Later casts of child nodes to ModXmlNote depend on the parser building
						// every node as that class.
						this.styleXmlNote = (ModXmlNote) (XMLParser.XMLParserParser(styleStr, ModXmlNote.class));
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						throw new GameErrorException("WinUIExeManage initXML styleStr" + this.styleXmlName + " is error /n str is" + styleStr);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					// A false from the include step returns before both later passes, so the style
					// tree is left with its lib nodes unexpanded.
					long lT = System.currentTimeMillis();
					// Includes are expanded first so that library nodes take part in the id
					// filtering. The id pass marks nodes hidden, and the Mem pass then removes
					// them.
					// 修正：库还没下载时原来崩溃；现在这次不建，每秒重试（见 initInclude）
					if (!this.initInclude(this.styleXmlNote))
						return false;
					System.out.println("inputincludeToXmlNote =============== " + (System.currentTimeMillis() - lT));
					lT = System.currentTimeMillis();
					// 先处理id
					this.inputTmplToXMLNote(this.styleXmlNote, null);
					System.out.println("inputTmplToXMLNote =============== " + (System.currentTimeMillis() - lT));
					lT = System.currentTimeMillis();
					// 处理完后依据模版提供的id 对style进行取舍工作。
					this.inputMemToXMLNote(this.styleXmlNote, "");
					System.out.println("inputMemToXMLNote =============== " + (System.currentTimeMillis() - lT));
				}
			}
		}
		return bisInitTmplOk;
	}

	/**
	 * Looks for include tags only among the root's direct children. It parses each library that is
	 * not cached yet, loads libraries those libraries name, and then expands lib nodes. With no
	 * include tag, lib nodes are not expanded.
	 */
	private boolean initInclude(ModXmlNote xn) {
		boolean bisHave = false;
		Vector<XMLParser.XmlNote> xmls = xn.getTagNotes();
		int len = xmls.size();
		for (int i = 0; i < len; i++) {
			XMLParser.XmlNote _x = xmls.get(i);
			if ("include".equals(_x.getTagName())) {
				bisHave = true;
				String lib = _x.getTagArg().get("lib");
				// Created lazily because the cache is static and starts as null.
				if (include == null) {
					include = new Hashtable<String, ModXmlNote>();
				}
				if (!include.containsKey(lib)) {
					String styleStr = T.byteToString(lib, CommonTool.createXmlForStyle(lib), "UTF-8");
					// 修正：库不在本地也不在缓存（已发 100）：等它下载到
					if (styleStr == null)
						return false;
					try {
						include.put(lib, (ModXmlNote) (XMLParser.XMLParserParser(styleStr, ModXmlNote.class)));
					} catch (XmlPullParserException e) {
						throw new GameErrorException("include XML error includeName is :" + lib);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (bisHave) {
			// Reset first because includeNext only ever sets the flag to true.
			this.includeMissing = false;
			includeNext(null);
			if (this.includeMissing)
				return false;
			this.inputincludeToXmlNote(xn);
		}
		return true;
	}

	/**
	 * 
	 * @param keyValueMem
	 *            Mem中取到的key/value
	 * @return true都成立 false有不成立。
	 */
	public boolean exeTmplLogic(XMLParser.XmlNote xmlTmpl, Hashtable<String, XMLParser.XmlNote> ids, Hashtable<String, String> keyValueMem) {
		// Runs over the direct children of xmlTmpl. import tags only check that their parameters
		// exist in Mem. b tags hold conditions whose children are visited only when every
		// condition holds. Any other tag is stored in ids. The result is false when any Mem value
		// was missing. A false condition alone leaves the result true.
		Vector<XmlNote> _vxns = xmlTmpl.getTagNotes();
		String argTmp, argOk, newParam;
		boolean bisMemOk = true;
		for (int i = 0; i < _vxns.size(); i++) {
			XmlNote _xn = _vxns.elementAt(i);
			String tmplName = _xn.getTagName();
			if ("import".equals(tmplName)) {
				Enumeration<String> en = _xn.getTagArg().elements();
				while (en.hasMoreElements()) {
					String _b = en.nextElement();
					// Each attribute value may hold several ${} parameters; each one is looked up
					// on its own.
					Vector<String> _pars = splitPar(_b);
					boolean bisOk = true;
					for (int ii = 0; ii < _pars.size(); ii++) {
						argTmp = _pars.elementAt(ii);
						argOk = T.subParameterWithStr(argTmp);
						// 模版局部静态变量的读取与Mem的路径对比。
						if (argOk.startsWith(WinUIExeManager.tempParId + ".")) {
							argOk = T.replaceFirst(argOk, WinUIExeManager.tempParId, "tm." + this.getTmplID());
						}
						newParam = this.memNote.getParameterForArg(argOk, true);
						if (newParam == null) {
							this.tmplLogic.put(argOk, "-1");
							bisOk = false;
						} else {
							this.tmplLogic.put(argOk, ""+this.memNote.getNoteForArg(argOk, false).getSerialID());
						}
						// 如果已经有的逻辑中有false说明都是false
						if (bisMemOk && bisOk)
							bisMemOk = true;
						else
							bisMemOk = false;
					}
				}
			} else if ("b".equals(tmplName)) {
				boolean retOk = true;
				Enumeration<String> en = _xn.getTagArg().elements();
				while (en.hasMoreElements()) {
					String _b = en.nextElement();
					Vector<String> _pars = splitPar(_b);
					boolean bisOk = true;
					boolean parisNum = true;
					if (!_pars.isEmpty()) {
						for (int ii = 0; ii < _pars.size(); ii++) {
							argTmp = _pars.elementAt(ii);
							argOk = T.subParameterWithStr(argTmp);
							// 以下将模版的 _b 的表达式中的参数进行置换为 数据. 如果表达式是全value则进行判断。
							if (argOk.startsWith(WinUIExeManager.tempParId + ".")) {
								argOk = T.replaceFirst(argOk, WinUIExeManager.tempParId, "tm." + this.getTmplID());
							}
							newParam = this.memNote.getParameterForArg(argOk, true);
							if (newParam == null) {
								this.tmplLogic.put(argOk, "-1");
								bisOk = false;
								if (Debug.getIsDebug())
									System.out.println("Wait for Server response arg is:" + argOk);
							} else {
								if (!(parisNum && (T.CheckNum(newParam))))
									parisNum = false;
								// The raw placeholder is replaced in the expression. For example
								// "${tm.a}=3" with Mem value 3 becomes "3=3", which isBTest
								// accepts.
								_b = T.replaceFirst(_b, argTmp, newParam);
								this.tmplLogic.put(argOk, ""+memNote.getNoteForArg(argOk, false).getSerialID());
							}
						}
					}
					// 如果是关键字数据引用的话。判断这个Mem是否初始化成功。
					if (bisOk) {
						// 同样是逻辑的处理。如果就false说明都是false。
						if (retOk && isBTest(_b))
							retOk = true;
						else
							retOk = false;
					} else
						retOk = false;
					// bisMemOk tracks Mem availability separately from retOk, which tracks whether
					// the condition holds.
					if (bisMemOk && bisOk)
						bisMemOk = true;
					else
						bisMemOk = false;
				}
				// Children of a b node are processed only when every condition held and every Mem
				// value so far was found; their result is folded into bisMemOk.
				if (retOk) {
					// 条件成立时递归处理b中的子节点
					if (bisMemOk) {
						if (exeTmplLogic(_xn, ids, keyValueMem))
							bisMemOk = true;
						else
							bisMemOk = false;
					}
				}
			} else {
				// Examples of keys: "id_header" for an id node and "style" for the style selector.
				ids.put(tmplName, _xn);
			}
		}
		return bisMemOk;
	}

	/**
	 * Parses the text and runs initXML, whose boolean result is discarded here; after an
	 * IOException or reflection error only a stack trace is printed, and initXML runs on whatever
	 * tmplXmlNote holds.
	 */
	public void initXMLForStr(String tmplstr) {
		this.tmplStr = tmplstr;
		try {
			this.tmplXmlNote = XMLParser.XMLParserParser(this.tmplStr);
		} catch (XmlPullParserException e) {
			throw new GameErrorException("initXMLForStr XML error this.tmplStr is:" + this.tmplStr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		this.initXML();
	}

	/**
	 * Iterates over a copy of the child list because lib nodes are removed from the live list and
	 * other nodes are inserted there.
	 */
	public void inputincludeToXmlNote(XMLParser.XmlNote xn) {
		@SuppressWarnings("unchecked")
		Vector<XmlNote> _vn = (Vector<XmlNote>) xn.getTagNotes().clone();
		int len = _vn.size();
		String lib, xName;
		for (int i = 0; i < len; i++) {
			XmlNote _nn = _vn.get(i);
			if ("lib".equals(_nn.getTagName())) {
				// The position is taken from the live list, so earlier insertions are already
				// counted when several lib nodes share a parent.
				int index = xn.getTagNotes().indexOf(_nn);
				xn.getTagNotes().remove(_nn);
				String _s = T.subParameterWithStr(_nn.getTagArg().get("value"));
				if (T.WordNull(_s)) {
					throw new GameErrorException("inputincludeToXmlNote get value is null xmlNote is not have value noteName is" + xn.getTagName());
				}
				// The value must contain a dot: the text before the first dot names the library,
				// and the rest names a direct child of that library's root.
				int in = _s.indexOf(".");
				lib = _s.substring(0, in);
				xName = _s.substring(in + 1);
				XmlNote xnLib = include.get(lib);
				if (xnLib == null) {
					throw new GameErrorException("at include not find lib :" + lib);
				}
				XmlNote nextLib = xnLib.getTagNote(xName);
				if (nextLib == null) {
					throw new GameErrorException("at lib :" + lib + " not find xmlNot Name :" + xName);
				}
				// The cached library node is cloned so expansion and parameter substitution never
				// change the cache.
				nextLib = nextLib.clone();
				this.inputincludeToXmlNote(nextLib);
				// 这里应该采用模版参数替换的方式。将后面的参数全部转移到Lib路径上
				@SuppressWarnings("unchecked")
				Hashtable<String, String> arg = (Hashtable<String, String>) _nn.getTagArg().clone();
				arg.remove("value");
				if (!arg.isEmpty())
					this.inputArgHashToXmlNote(nextLib, arg);
				// Only the copy's children are inserted where the lib node was; the library node
				// itself is dropped.
				xn.getTagNotes().addAll(index, nextLib.getTagNotes());
			} else {
				this.inputincludeToXmlNote(_nn);
			}
		}
	}

	/**
	 * 将arg 中所有在XmlNote中的参数全部替换。 参数限定在${}中 支持复合参数, 例如${path}_${id}
	 * 
	 * @param xn
	 *            要替换的XmlNote
	 * @param arg
	 *            包含所有key/value的Hashtable
	 */
	public static void inputArgHashToXmlNote(XmlNote xn, Hashtable<String, String> arg) {
		// Keys are taken from a clone because put is called on the same table during the loop.
		Enumeration<String> en = ((Hashtable<String, String>) xn.getTagArg().clone()).keys();
		while (en.hasMoreElements()) {
			String key = en.nextElement();
			String vaule = xn.getTagArg().get(key);
			vaule = WinUIExeManager.replaceArgForHash(vaule, arg);
			xn.getTagArg().put(key, vaule);
		}
		for (int i = 0; i < xn.getTagNotes().size(); i++) {
			WinUIExeManager.inputArgHashToXmlNote(xn.getTagNotes().elementAt(i), arg);
		}
	}

	/**
	 * 用arg中的值替换value中对应的${}参数，arg中没有的参数保持不变。
	 */
	public static String replaceArgForHash(String value, Hashtable<String, String> arg) {
		Vector<String> _pars = WinUIExeManager.splitPar(value);
		String argTmp, argOk, newParam;
		String endStr = "";
		for (int i = 0; i < _pars.size(); i++) {
			argTmp = _pars.elementAt(i);
			argOk = T.subParameterWithStr(argTmp);
			newParam = arg.get(argOk);
			if (newParam != null) {
				int index = value.indexOf(argTmp) + argTmp.length();
				String _rp = value.substring(0, index - argTmp.length());
				value = value.substring(index);
				endStr = endStr + _rp + newParam;
			}
		}
		return endStr + value;
	}

	/**
	 * Finds every library reachable through include tags, one round at a time. A null argument
	 * starts from every cached library; each later round walks only the libraries the previous
	 * round loaded. Because the cache is checked before loading, each library loads once and
	 * cycles end.
	 */
	private void includeNext(Vector<XMLParser.XmlNote> _v) {
		boolean bisChange = false;
		if (_v == null) {
			Enumeration<ModXmlNote> _b = include.elements();
			_v = new Vector<XmlNote>();
			while (_b.hasMoreElements()) {
				XmlNote _t = _b.nextElement();
				_v.add(_t);
			}
		}
		Vector<XmlNote> changeV = new Vector<XmlNote>();
		for (int i = 0; i < _v.size(); i++) {
			Vector<XMLParser.XmlNote> xmls = _v.get(i).getTagNotes();
			for (int j = 0; j < xmls.size(); j++) {
				XMLParser.XmlNote _x = xmls.get(j);
				if ("include".equals(_x.getTagName())) {
					String lib = _x.getTagArg().get("lib");
					if (include == null) {
						include = new Hashtable<String, ModXmlNote>();
					}
					if (!include.containsKey(lib)) {
						String styleStr = T.byteToString(lib, CommonTool.createXmlForStyle(lib), "UTF-8");
						if (styleStr == null) {
							// A missing library sets the flag but the walk goes on, so every other
							// reachable library still gets loaded.
							this.includeMissing = true;
							continue;
						}
						XmlNote _e = null;
						try {
							_e = XMLParser.XMLParserParser(styleStr, ModXmlNote.class);
						} catch (XmlPullParserException e) {
							throw new GameErrorException("includeNext error lib is " + lib);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						include.put(lib, (ModXmlNote) _e);
						changeV.add(_e);
						bisChange = true;
					}
				}
			}
		}
		if (bisChange)
			this.includeNext(changeV);
	}

	public String getTmplID() {
		return tmplID;
	}

	/**
	 * 递归执行，对整个Style进行开关筛选，该函数只单单处理id。<br>
	 * 找不到模版中对应id的节点会被隐藏。
	 * 
	 * @param xn
	 *            style中的节点
	 * @param id
	 *            上级节点的id
	 */
	public void inputTmplToXMLNote(XMLParser.XmlNote xn, String id) {
		// Each node uses its own id or inherits its parent's. With a template node id_header
		// having title="Shop", a style node with id="header" and text="${title}" gets text "Shop".
		// Without id_header the node is marked hidden and its children are skipped.
		String _tid = xn.getTagArg().get("id");
		if (!T.WordNull(_tid)) {
			id = _tid;
		}
		XmlNote txn = null;
		int i = 0;
		if (!T.WordNull(id)) {
			// 如果id为空就不找了。这说明该标签下不需要找id。
			txn = this.tmplIds.get("id_" + id);
			if (txn == null) {
				xn.putTagArg("hide", "y");
				return;
			} else {
				// Keys come from a clone because attributes are removed or rewritten during the
				// loop.
				Enumeration<String> en = ((Hashtable<String, String>) xn.getTagArg().clone()).keys();
				while (en.hasMoreElements()) {
					String key = en.nextElement();
					String value = xn.getTagArg().get(key);
					Vector<String> _v = splitPar(value);
					boolean isOk = true;
					for (i = 0; i < _v.size(); i++) {
						String par = _v.elementAt(i);
						String parOk = T.subParameterWithStr(par);
						String newParam = txn.getTagArg().get(parOk);
						if (T.WordNull(newParam)) {
							// 这用来容错。例如添加 closepage之类的 loc.logic
							newParam = this.getLocalLogic(parOk);
						}
						// An attribute with any parameter that cannot be resolved is removed
						// entirely instead of being left partly filled.
						if (T.WordNull(newParam)) {
							isOk = false;
							break;
						} else {
							value = T.replaceFirst(value, par, newParam);
						}
					}
					if (!isOk) {
						xn.getTagArg().remove(key);
					} else {
						xn.putTagArg(key, value);
					}
				}
			}
		}
		// Children get the effective id, so descendants without their own id are filled from the
		// same template node.
		Vector<XmlNote> nots = xn.getTagNotes();
		for (i = 0; i < nots.size(); i++) {
			this.inputTmplToXMLNote(nots.elementAt(i), id);
		}
		// The template's examplekv node is added by reference to the example node's children,
		// where inputMemToXMLNote looks it up with getTagNote.
		if (txn != null && "y".equals(xn.getTagArg().get("example"))) {
			// 把信息附加到xn的最后 以便在后期的时候 取到模版中的指定列表。
			XmlNote examplekv = txn.getTagNote("examplekv");
			if (examplekv != null) {
				xn.getTagNotes().add(examplekv);
			}
		}
	}

	/**
	 * 该函数实现对example中节点的Mem引用和判断<br>
	 * 仅作部分校验，只有存放在Mem中的才会判断与填充值
	 * 
	 * @param xn
	 *            example中的节点
	 * @param listName
	 *            替换list的Mem路径
	 * @param exampkv
	 *            examplekv中取到的keyValue
	 * @return 处理后的xn
	 */
	public XMLParser.XmlNote inputMemToExample(XMLParser.XmlNote xn, String listName, Hashtable<String, String> exampkv) {
		// Fills one copied example child for one list entry: first the examplekv values, then
		// parameters, with "list" turned into the entry's Mem path. A node whose b condition fails
		// is marked b="n" and removed by its parent.
		Enumeration<String> en = xn.getTagArg().keys();
		int i = 0;
		while (en.hasMoreElements()) {
			String key = en.nextElement();
			String value = xn.getTagArg().get(key);
			// 这里需要把example中kv中的参数给取出来替换值。
			if (!exampkv.isEmpty()) {
				Enumeration<String> _keys = exampkv.keys();
				while (_keys.hasMoreElements()) {
					String _exampKey = _keys.nextElement();
					if (value.indexOf("${" + _exampKey + "}") > -1) {
						String _exampValue = exampkv.get(_exampKey);
						value = T.replaceAll(value, "${" + _exampKey + "}", _exampValue);
					}
				}
			}
			Vector<String> _pars = splitPar(value);
			for (i = 0; i < _pars.size(); i++) {
				String argTmp = _pars.elementAt(i);
				// For example, with listName "tm.shop.items.i3", ${list.name} is looked up as the
				// Mem path built from that entry.
				String argOk = T.subParameterWithStr(T.replace(argTmp, "list", listName));
				String newParam = this.getLocalLogic(argOk);
				if (T.WordNull(newParam)) {
					newParam = this.memNote.getParameterForArg(argOk, false);
				}
				// A missing value sets initOk to false on this node (xn must be a ModXmlNote) and
				// leaves the placeholder in place.
				if (newParam == null) {
					((ModXmlNote) xn).setInitOk(false);
				} else
					value = T.replaceFirst(value, argTmp, newParam);
			}
			// A b attribute that passes keeps its original text; a failing one returns at once,
			// leaving the remaining attributes and all children unfilled.
			if ("b".equals(key)) {
				// 如果b变成n就要移除该NOTE。
				if (!isBTest(value)) {
					xn.putTagArg("b", "n");
					return xn;
				}
			} else {
				xn.putTagArg(key, value);
			}
		}
		Vector<XmlNote> nots = xn.getTagNotes();
		Vector<XmlNote> remNots = new Vector<XmlNote>();
		for (i = 0; i < nots.size(); i++) {
			XmlNote bxn = this.inputMemToExample(nots.get(i), listName, exampkv);
			String b = bxn.getTagArg().get("b");
			if (!T.WordNull(b) && "n".equals(b)) {
				remNots.add(bxn);
			}
		}
		// Children marked b="n" by the recursive calls are removed after the loop so the index
		// walk is not disturbed.
		nots.removeAll(remNots);
		return xn;
	}

	/**
	 * 判断条件表达式b是否成立
	 */
	private boolean isBTest(String _b) {
		// Evaluates only expressions with no ${} left; any remaining placeholder gives false.
		boolean ret = false;
		Vector<String> _v = splitPar(_b);
		if (_v.isEmpty()) {
			// 如果参数都是null 则判断表达式
			boolean parisNum = true;
			char[] _a = _b.toCharArray();
			for (int i1 = 0; i1 < _a.length; i1++) {
				// An expression counts as numeric when every character sorts below 'A' (digits,
				// spaces, and operators such as = < >) or is '|'. For example "3>2" goes to the
				// calculator, while "abc=abc" falls through to the text comparison.
				if ((_a[i1] >= 'A' && _a[i1] != '|')) {
					// 不含有任何字母
					parisNum = false;
					break;
				}
			}
			// A one-character expression is true only when it is "y".
			if (_b.length() == 1) {
				if("y".equals(_b))ret = true;
				return ret;
			}else if(parisNum){
				if(Interpreter.exeCalcJudgment(_b)){
					_b = "y";
				}else{
					_b = "n";
				}
			} else if (_b.indexOf("=") > -1) {
				String[] pa = { _b.substring(0, _b.indexOf("=")),
						_b.substring(_b.indexOf("=") + 1) };
				if (pa.length != 2) {
					throw new GameErrorException("xmlNote error the b is  "
							+ _b);
				}
				// "null" on the right side tests whether the left side is empty. For example
				// "=null" is true and "a=null" is false.
				if (pa[1].equals("null")) {
					if (T.WordNull(pa[0]))
						_b = "y";
					else
						_b = "n";
				} else {
					if (pa[0].equals(pa[1]))
						_b = "y";
					else
						_b = "n";
				}
			} else if (_b.indexOf("<>") > -1) {
				String[] pa = { _b.substring(0, _b.indexOf("<>")),
						_b.substring(_b.indexOf("<>") + 2) };
				if (pa.length != 2) {
					throw new GameErrorException("xmlNote error the b is  "
							+ _b);
				}
				// The reverse of the = case: "a<>null" is true, and "a<>a" is false.
				if (pa[1].equals("null")) {
					if (!T.WordNull(pa[0]))
						_b = "y";
					else
						_b = "n";
				} else {
					if (pa[0].equals(pa[1]))
						_b = "n";
					else
						_b = "y";
				}
			}
			ret = "y".equals(_b);
		}
		return ret;
	}

	/**
	 * Removes hidden children, then fills this node's ${} attributes from local values or Mem.
	 * Each node that reads a Mem path is recorded in memInputF5 under that path. An example node
	 * is repeated for every entry of its Mem list; other nodes recurse into their children.
	 */
	public void inputMemToXMLNote(ModXmlNote xn, String xmlPath) {
		// 先移除被隐藏的节点
		Vector<XmlNote> _tx = xn.getTagNotes();
		Vector<XmlNote> _rme = new Vector<XmlNote>();
		int i = 0;
		for (i = 0; i < _tx.size(); i++) {
			XmlNote xmlNote = _tx.elementAt(i);
			String hide = xmlNote.getTagArg().get("hide");
			if ("y".equals(hide)) {
				_rme.add(xmlNote);
			}
		}
		_tx.removeAll(_rme);
		_rme.clear();
		// The dotted path s is only passed down to children.
		String s = xmlPath + "." + xn.getTagName();
		// A node that still carries a b attribute is left unfilled, together with its whole
		// subtree.
		if (!T.WordNull(xn.getTagArg().get("b")))
			return;
		Enumeration<String> en = xn.getTagArg().keys();
		while (en.hasMoreElements()) {
			String key = en.nextElement();
			String value = xn.getTagArg().get(key);
			Vector<String> _pars = splitPar(value);
			if (!_pars.isEmpty()) {
				// saveArg acts only on its first call, so the snapshot keeps the attributes as
				// they were before any Mem substitution.
				xn.saveArg();
				for (i = 0; i < _pars.size(); i++) {
					String argTmp = _pars.elementAt(i);
					String argOk = T.subParameterWithStr(argTmp);
					if (argOk.startsWith(WinUIExeManager.tempParId + ".")) {
						argOk = T.replaceFirst(argOk, WinUIExeManager.tempParId, "tm." + this.getTmplID());
					}
					// Local values such as closepage or this.id take precedence over Mem and are
					// not recorded in memInputF5.
					String newParam = this.getLocalLogic(argOk);
					if (T.WordNull(newParam)) {
						newParam = this.memNote.getParameterForArg(argOk, true);
						// 记录引用该Mem路径的节点
						Vector<ModXmlNote> _vn = this.memInputF5.get(argOk);
						if (_vn == null) {
							_vn = new Vector<ModXmlNote>();
							this.memInputF5.put(argOk, _vn);
						}
						_vn.add(xn);
						// A missing value leaves the placeholder in the attribute, marks the path
						// "-1" and clears initOk.
						if (newParam == null) {
							xn.setMemID(argOk, "-1");
							xn.setInitOk(false);
						} else {
							value = T.replaceFirst(value, argTmp, newParam);
							xn.setMemID(argOk, "" + this.memNote.getNoteForArg(argOk, true).getSerialID());
						}
					} else {
						value = T.replaceFirst(value, argTmp, newParam);
					}
				}
				xn.putTagArg(key, value);
			}
		}
		if ("y".equals(xn.getTagArg().get("example"))) {
			// 按Mem中列表的每一项展开example
			long lT = System.currentTimeMillis();
			XmlNote _x = xn.getTagNote("example");
			String parList = null;
			if (_x != null) {
				// The list path comes from the list attribute of the example child, for example
				// "${temp.items}".
				parList = _x.getTagArg().get("list");
			}
			if (parList == null) {
				throw new GameErrorException("this example " + xn.getTagName() + " not find example xmlNote list is null");
			}
			String argTmp = T.subParameterWithStr(parList);
			if (T.WordNull(argTmp)) {
				argTmp = parList;
				System.out.println("warning !!!!!!!!!!!!!   " + argTmp + " is not Parameter");
			}
			if (argTmp.startsWith(WinUIExeManager.tempParId + ".")) {
				argTmp = T.replaceFirst(argTmp, WinUIExeManager.tempParId, "tm." + this.getTmplID());
			}
			// The node is registered under the list path so that a change to the list can find the
			// node.
			Vector<ModXmlNote> _vn = this.memInputF5.get(argTmp);
			if (_vn == null) {
				_vn = new Vector<ModXmlNote>();
				this.memInputF5.put(argTmp, _vn);
			}
			_vn.add(xn);
			xn.saveArg();
			Vector<XmlNote> _v = new Vector<XmlNote>();
			MemoryForUserUtil.UtilNote _u = this.memNote.getNoteForArg(argTmp, true);
			// With no list in Mem, the node keeps its children unexpanded and is marked not ready.
			if (_u == null) {
				xn.setMemID(argTmp, "-1");
				xn.setInitOk(false);
				return;
			}
			xn.setMemID(argTmp, "" + _u.getSerialID());
			for (i = 0; i < _u.getNotes().size(); i++) {
				MemoryForUserUtil.UtilNote exmpU = _u.getNotes().elementAt(i);
				// Each list entry works on its own clone, so removing examplekv from the clone
				// leaves xn unchanged for the next entry.
				ModXmlNote _myNote = (ModXmlNote) xn.clone();
				XmlNote _n = _myNote.getTagNote("examplekv");
				Hashtable<String, String> examplekv = new Hashtable<String, String>();
				int j = 0;
				if (_n != null) {
					Vector<String> extrNoteAdd = new Vector<String>();
					Hashtable<String, String> _tempHt = new Hashtable<String, String>();
					// The kv pairs are used only when every Mem value in the examplekv tree was
					// found; otherwise the entry is filled without them.
					if (this.examplExeBLogic(argTmp + "." + exmpU.getNoteName(), _n, _tempHt, extrNoteAdd)) {
						examplekv.putAll(_tempHt);
					}
					_myNote.getTagNotes().remove(_n);
					for (j = 0; j < extrNoteAdd.size(); j++) {
						String memPath = extrNoteAdd.elementAt(j);
						MemoryForUserUtil.UtilNote _idNot = MemoryForUserUtil.getInstance().getNoteForArg(memPath, false);
						long memID = -1L;
						if (_idNot != null) {
							memID = _idNot.getSerialID();
						}
						// IDs for paths outside the list are recorded on xn itself, not on the
						// clone; -1 marks a path with no Mem node.
						xn.setMemID(memPath, "" + memID);
					}
				}
				for (j = 0; j < _myNote.getTagNotes().size(); j++) {
					XmlNote _tn = _myNote.getTagNotes().elementAt(j);
					if (!"example".equals(_tn.getTagName()) && !"examplekv".equals(_tn.getTagName())) {
						_v.add(this.inputMemToExample(_tn, argTmp + "." + exmpU.getNoteName(), examplekv));
					}
				}
			}
			// The children from every entry replace the node's children. For example, 3 list
			// entries and 2 content children give 6 children.
			xn.setTagNotes(_v);
			System.out.println("inputexampleToXmlNote =============== " + (System.currentTimeMillis() - lT));
			return;
		}
		Vector<XmlNote> nots = xn.getTagNotes();
		for (i = 0; i < nots.size(); i++) {
			this.inputMemToXMLNote((ModXmlNote) nots.elementAt(i), s);
		}
	}

	/**
	 * 执行examplekv中的kv与b逻辑，b不成立时不再取其下的kv。
	 * 
	 * @return Mem中的参数都取到时为true
	 */
	public boolean examplExeBLogic(String listName, XmlNote examplekv, Hashtable<String, String> kv, Vector<String> extrNoteAdd) {
		// A kv node contributes all of its attributes. In a b node, a false condition returns true
		// right away, so its children's kv pairs are skipped. Parameters containing "list" take
		// the list entry's path, and the others are collected in extrNoteAdd.
		if ("kv".equals(examplekv.getTagName())) {
			kv.putAll(examplekv.getTagArg());
		} else if ("b".equals(examplekv.getTagName())) {
			Enumeration<String> en = examplekv.getTagArg().elements();
			while (en.hasMoreElements()) {
				String _b = en.nextElement();
				Vector<String> _pars = splitPar(_b);
				boolean parisNum = true;
				if (!_pars.isEmpty()) {
					for (int ii = 0; ii < _pars.size(); ii++) {
						String argTmp = _pars.elementAt(ii);
						String argOk = T.subParameterWithStr(argTmp);
						if (argOk.indexOf("list") < 0) {
							if (argOk.startsWith(WinUIExeManager.tempParId + ".")) {
								argOk = T.replaceFirst(argOk, WinUIExeManager.tempParId, "tm." + this.getTmplID());
							}
							// 不在列表中的参数另外记录Mem的id
							extrNoteAdd.add(argOk);
						} else {
							// For example, with listName "tm.shop.items.i1", ${list.count} is
							// looked up as "tm.shop.items.i1.count".
							argOk = T.replaceFirst(T.subParameterWithStr(argTmp), "list", listName);
						}
						if (argOk.startsWith(WinUIExeManager.tempParId + ".")) {
							argOk = T.replaceFirst(argOk, WinUIExeManager.tempParId, "tm." + this.getTmplID());
						}
						String newParam = this.memNote.getParameterForArg(argOk, true);
						if (newParam == null) {
							// One missing Mem value makes the whole walk return false, and the
							// caller then drops every kv pair.
							return false;
						}
						if (!(parisNum && T.CheckNum(newParam)))
							parisNum = false;
						_b = T.replaceFirst(_b, argTmp, newParam);
					}
				}
				if (!isBTest(_b)) {
					return true;
				}
			}
		}
		for (int i = 0; i < examplekv.getTagNotes().size(); i++) {
			// Each child fills a fresh table that is merged only after the child succeeds.
			Hashtable<String, String> _k = new Hashtable<String, String>();
			if (!this.examplExeBLogic(listName, examplekv.getTagNotes().elementAt(i), _k, extrNoteAdd)) {
				return false;
			}
			kv.putAll(_k);
		}
		return true;
	}

	/**
	 * An XmlNote carrying per-node state for the Mem pass: the Mem serial IDs it read, a snapshot
	 * of its original attributes, a saved copy for example nodes, a ready flag, and the WinMod
	 * attached to it.
	 */
	public static class ModXmlNote extends XmlNote {
		private WinMod mydrawMod = null;
		/**
		 * Maps a Mem path to the serial ID string of its Mem node, or "-1" when the value was
		 * missing.
		 */
		private Hashtable<String, String> memID = new Hashtable<String, String>();
		private Hashtable<String, String> parm = new Hashtable<String, String>();
		private ModXmlNote expmleConle = null;
		private boolean bisInitOk = true;
		private boolean bisSave = false;

		public ModXmlNote() {
		}

		public WinMod getMydrawMod() {
			return mydrawMod;
		}

		public void setMydrawMod(WinMod mydrawMod) {
			this.mydrawMod = mydrawMod;
		}

		public Hashtable<String, String> getMemIDHash() {
			return this.memID;
		}

		public void setMemID(String memPath, String memID) {
			this.memID.put(memPath, memID);
		}

		/**
		 * Only the first call takes effect. For example nodes it also stores a clone, which
		 * recoverClone later uses to rebuild the unexpanded node.
		 */
		public void saveArg() {
			if (!bisSave) {
				parm = (Hashtable<String, String>) super.getTagArg().clone();
				if (("y").equals(super.getTagArg().get("example"))) {
					this.expmleConle = (ModXmlNote) this.clone();
				}
				bisSave = true;
			}
		}

		/**
		 * Stays empty until saveArg has been called.
		 */
		public Hashtable<String, String> getTagClon() {
			return parm;
		}

		/**
		 * Requires mx to be an example node and this node to hold a snapshot; the snapshot's
		 * tables are assigned to mx, not copied.
		 */
		public void recoverClone(ModXmlNote mx) {
			if (!("y").equals(mx.getTagArg().get("example")))
				throw new GameErrorException("this ModXmlNote is not example TagName:" + super.getTagName());
			if (expmleConle == null)
				throw new GameErrorException("this modxmlnote is not save TagName:" + super.getTagName());
			mx.tagarg = this.expmleConle.tagarg;
			mx.tagsnote = this.expmleConle.tagsnote;
			mx.tagName = this.expmleConle.tagName;
			mx.bisInitOk = true;
		}

		@Override
		public XmlNote clone() {
			ModXmlNote xp = new ModXmlNote();
			super.copy(xp);
			xp.memID = T.copyNewHashtable(this.memID);
			xp.parm = T.copyNewHashtable(this.parm);
			return xp;
		}

		public boolean isInitOk() {
			return this.bisInitOk;
		}

		public void setInitOk(boolean binitOK) {
			this.bisInitOk = binitOK;
		}
	}

	/**
	 * Returns the page-close action for "closepage" and tmplID for "this.id"; any other key gives
	 * null, so callers fall back to Mem.
	 */
	public String getLocalLogic(String key) {
		String s = null;
		if ("closepage".equals(key)) {
			s = "loc=closepage&pageid=" + this.getTmplID();
		} else if (key.startsWith("this.")) {
			String type = T.replace(key, "this.", "");
			if ("id".equals(type)) {
				s = this.getTmplID();
			}
		}
		return s;
	}

	public String getParForMem(String par) {
		return memNote.getParameterForArg(par, true);
	}

	public ModXmlNote getStyleXmlNote() {
		return styleXmlNote;
	}

	/**
	 * Returns each ${...} placeholder in order, duplicates included. For example "${a}_${b}" gives
	 * ["${a}", "${b}"]. After each match the search continues past that placeholder.
	 */
	public static Vector<String> splitPar(String str) {
		String par = T.getStringBetween(str, "${", "}");
		Vector<String> pars = new Vector<String>();
		while (par != null) {
			String _p = "${" + par + "}";
			pars.add(_p);
			str = str.substring(str.indexOf(_p) + _p.length());
			par = T.getStringBetween(str, "${", "}");
		}
		return pars;
	}

	/**
	 * Returns the live table, so callers see later registrations.
	 */
	public Hashtable<String, Vector<ModXmlNote>> getMemInputF5() {
		return memInputF5;
	}

	public Hashtable<String, String> getTmplLogic() {
		return this.tmplLogic;
	}

	public XMLParser.XmlNote getTmplXmlNote() {
		return this.tmplXmlNote;
	}

	/**
	 * Replacing the template does not rebuild the style; initXML has to run again.
	 */
	public void setTmplXmlNote(XMLParser.XmlNote tmplXmlNote) {
		this.tmplXmlNote = tmplXmlNote;
	}

}
