package com.game.engine.script;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 脚本解释器. Runs the map event script (MemoryStore "script"/"flymapcfg", reloaded with each map)
 * and the sprite AI script (src.bin); exeCalcJudgment also evaluates the UI page conditions.
 *
 * Script format: UTF-8 text, one statement per line; ' or // starts a comment that runs to the end
 * of the line. The text is a list of named entries:
 *
 *   sub 80
 *     return activityRestrictIn("此区域暂未开放")
 *   end sub
 *
 *   sub 101
 *     return changeMap("地图名", "3", "1001", "2", "5", "4")
 *   end sub
 *
 * An entry name is a number or a name. The game runs entries by name: "80".."89" when the player
 * steps on a cell with that event code (returning true blocks the step), "100".."127" for portals
 * (must return the six comma-separated fields of T.changeMap as a string: map name, min level,
 * three numbers for message 21, side), "0" for the sprite AI (variable nowspx holds the sprite).
 *
 * Statements:
 *   name = expr                       assignment; variables live for one run of an entry
 *   return [expr]                     ends the entry with that value (none, or end sub: null)
 *   if expr then / else / end if      each on its own line, else optional; blocks nest
 *   f(a, b)                           a call whose value is dropped
 * Expressions, loosest first:
 *   a | b   a || b   a or b           or  (bools, or ints where 0 is false; both sides are run)
 *   a & b   a && b   a and b          and (likewise)
 *   =  ==  <>  !=  <  >  <=  >=       = and <> compare texts (3 = "3"); the others need ints
 *   +  -                              + joins texts when either side is a string
 *   *  /  %                           ints
 *   -a   !a   not a
 *   12  "text" (no escapes)  true  false  [a, b] (array)  (a)  name (variable)  f(a, b) (call)
 * Reading a variable that was never set is an error.
 * Keywords are lower case. A function f is looked up in the libraries in registration order; the
 * library's vPopBack yields the arguments in call order.
 * An error while running (unknown variable or function, wrong type, an exception in a library)
 * ends the entry with null; a text that does not parse loads as an empty program.
 */
public class Interpreter {
	private static Interpreter instance;
	private static final String KEYWORDS = " sub end if then else return and or not ";
	/** 运算符, 按优先级从低到高 */
	private static final String[][] LEVELS = { { "o|", "o||", "ior" }, { "o&", "o&&", "iand" },
			{ "o=", "o==", "o<>", "o!=", "o<", "o>", "o<=", "o>=" }, { "o+", "o-" }, { "o*", "o/", "o%" } };
	private static final String[] TWO_CHAR_OPS = { "<=", ">=", "<>", "==", "!=", "&&", "||" };

	/** 词法单元: 首字符为种类 (n 数字, s 字符串, i 名字, o 运算符), "\n" 为行尾 */
	private String[] tok = new String[0];
	private int pos;
	/** 入口名 → 入口第一条语句的位置 */
	private Hashtable<String, Integer> subs = new Hashtable<String, Integer>();
	private Vector<Lib> libs = new Vector<Lib>();
	private String sIndexName;
	private Hashtable<String, Object> locals = new Hashtable<String, Object>();
	private boolean done;
	private Object result;

	public static Interpreter getInstance() {
		if (instance == null) {
			instance = new Interpreter();
		}
		return instance;
	}

	/**
	 * Replaces the program and the library list. Null or unparsable data gives an empty program.
	 */
	public void setData(byte[] data, Lib lib) {
		libs = new Vector<Lib>();
		if (lib != null) {
			libs.addElement(lib);
		}
		subs = new Hashtable<String, Integer>();
		tok = new String[0];
		if (data == null) {
			return;
		}
		try {
			tok = tokenize(new String(data, "UTF-8"));
			Hashtable<String, Integer> s = new Hashtable<String, Integer>();
			pos = 0;
			skipLines();
			while (pos < tok.length) {
				expect("isub");
				String name = next();
				if (!name.startsWith("n") && !name.startsWith("i")) {
					throw new RuntimeException("bad sub name " + name);
				}
				endLine();
				s.put(name.substring(1), Integer.valueOf(pos));
				// 只检查语法, 不执行
				block(false);
				expect("iend");
				expect("isub");
				endLine();
				skipLines();
			}
			subs = s;
		} catch (Exception e) {
			tok = new String[0];
			System.out.println("script load error at token " + pos + ": " + e);
		}
	}

	public void register(Lib lib) {
		libs.addElement(lib);
	}

	/**
	 * Runs entry name with variables seeded from vars (may be null) and returns its return value,
	 * or null for an unknown entry or an error.
	 */
	public Object start(Hashtable vars, String name) {
		sIndexName = name;
		try {
			Integer at = subs.get(name);
			if (at == null) {
				return null;
			}
			locals = new Hashtable<String, Object>();
			if (vars != null) {
				locals.putAll(vars);
			}
			pos = at.intValue();
			done = false;
			result = null;
			block(true);
			return result;
		} catch (RuntimeException e) {
			System.out.println("script sub " + name + " error: " + e);
			return null;
		}
	}

	/** 当前 (或最后) 运行的入口名 */
	public String getSIndexName() {
		return sIndexName;
	}

	/**
	 * Removes and returns the next argument of a library call, null when none is left.
	 */
	public static Object vPopBack(Vector para) {
		if (para == null || para.isEmpty()) {
			return null;
		}
		Object o = para.lastElement();
		para.removeElementAt(para.size() - 1);
		return o;
	}

	/**
	 * Evaluates a condition such as "3=3", "10>=3&2<1" or "4<>5"; false when it does
	 * not parse.
	 */
	public static boolean exeCalcJudgment(String expr) {
		try {
			Interpreter it = new Interpreter();
			it.tok = tokenize(expr);
			Object v = it.expr(true);
			return it.pos == it.tok.length && truth(v);
		} catch (RuntimeException e) {
			return false;
		}
	}

	// ---- 语句; e 为 false 时只做语法分析 ----

	/** Statements up to (not including) "end" or "else". */
	private void block(boolean e) {
		for (skipLines(); !peek().equals("iend") && !peek().equals("ielse"); skipLines()) {
			if (pos >= tok.length) {
				throw new RuntimeException("missing end");
			}
			statement(e && !done);
		}
	}

	private void statement(boolean e) {
		String t = peek();
		if (accept("iif")) {
			Object c = expr(e);
			expect("ithen");
			endLine();
			boolean take = e && truth(c);
			block(take);
			if (accept("ielse")) {
				endLine();
				block(e && !take);
			}
			expect("iend");
			expect("iif");
		} else if (accept("ireturn")) {
			Object v = peek().equals("\n") || pos >= tok.length ? null : expr(e);
			if (e) {
				result = v;
				done = true;
			}
		} else if (t.startsWith("i") && pos + 1 < tok.length && tok[pos + 1].equals("o=")) {
			pos += 2;
			Object v = expr(e);
			if (e) {
				if (v == null) {
					locals.remove(t.substring(1));
				} else {
					locals.put(t.substring(1), v);
				}
			}
		} else {
			expr(e);
		}
		endLine();
	}

	// ---- 表达式 ----

	private Object expr(boolean e) {
		return binary(0, e);
	}

	private Object binary(int level, boolean e) {
		if (level == LEVELS.length) {
			return unary(e);
		}
		Object a = binary(level + 1, e);
		for (String op; (op = acceptOne(LEVELS[level])) != null;) {
			Object b = binary(level + 1, e);
			if (e) {
				a = apply(op, a, b);
			}
		}
		return a;
	}

	private static Object apply(String op, Object a, Object b) {
		if (op.equals("o|") || op.equals("o||") || op.equals("ior")) {
			return new Bool(truth(a) | truth(b));
		} else if (op.equals("o&") || op.equals("o&&") || op.equals("iand")) {
			return new Bool(truth(a) & truth(b));
		} else if (op.equals("o=") || op.equals("o==")) {
			return new Bool(same(a, b));
		} else if (op.equals("o<>") || op.equals("o!=")) {
			return new Bool(!same(a, b));
		} else if (op.equals("o+") && (a instanceof Str || b instanceof Str)) {
			return new Str(text(a) + text(b));
		}
		int x = ((Int) a).getVal(), y = ((Int) b).getVal();
		switch (op.charAt(1)) {
		case '+': return new Int(x + y);
		case '-': return new Int(x - y);
		case '*': return new Int(x * y);
		case '/': return new Int(x / y);
		case '%': return new Int(x % y);
		case '<': return new Bool(op.length() == 2 ? x < y : x <= y);
		default: return new Bool(op.length() == 2 ? x > y : x >= y);
		}
	}

	private Object unary(boolean e) {
		if (accept("o-")) {
			Object v = unary(e);
			return e ? new Int(-((Int) v).getVal()) : null;
		}
		if (accept("o!") || accept("inot")) {
			Object v = unary(e);
			return e ? new Bool(!truth(v)) : null;
		}
		return primary(e);
	}

	/** Literals give a new object on each evaluation (libraries may change their arguments). */
	private Object primary(boolean e) {
		String t = next();
		String v = t.length() > 0 ? t.substring(1) : "";
		if (t.startsWith("n")) {
			return e ? new Int(v) : null;
		} else if (t.startsWith("s")) {
			return e ? new Str(v) : null;
		} else if (t.equals("o(")) {
			Object o = expr(e);
			expect("o)");
			return o;
		} else if (t.equals("o[")) {
			Vector<Object> items = list(e, "o]");
			if (!e) {
				return null;
			}
			DataType[] arr = new DataType[items.size()];
			items.copyInto(arr);
			return new Array(arr);
		} else if (t.equals("itrue") || t.equals("ifalse")) {
			return e ? new Bool(v) : null;
		} else if (t.startsWith("i") && KEYWORDS.indexOf(" " + v + " ") < 0) {
			if (accept("o(")) {
				Vector<Object> args = list(e, "o)");
				return e ? call(v, args) : null;
			}
			if (e && !locals.containsKey(v)) {
				throw new RuntimeException("unknown variable " + v);
			}
			return e ? locals.get(v) : null;
		}
		throw new RuntimeException("unexpected " + (t.length() > 0 ? t : "end of text"));
	}

	/** Comma-separated expressions up to close. */
	private Vector<Object> list(boolean e, String close) {
		Vector<Object> items = new Vector<Object>();
		if (!accept(close)) {
			do {
				items.addElement(expr(e));
			} while (accept("o,"));
			expect(close);
		}
		return items;
	}

	private DataType call(String name, Vector<Object> args) {
		// 参数倒序放入, vPopBack 依次取出第一个, 第二个...
		Vector<Object> para = new Vector<Object>();
		for (int i = args.size() - 1; i >= 0; i--) {
			para.addElement(args.elementAt(i));
		}
		for (int i = 0; i < libs.size(); i++) {
			Lib lib = libs.elementAt(i);
			int id = lib.indexOf(name);
			if (id >= 0) {
				return lib.call(para, id);
			}
		}
		throw new RuntimeException("unknown function " + name);
	}

	private static boolean truth(Object o) {
		if (o instanceof Bool) {
			return ((Bool) o).getVal();
		}
		return ((Int) o).getVal() != 0;
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof DataType && b instanceof DataType) {
			String x = text(a);
			return x == null ? text(b) == null : x.equals(text(b));
		}
		return a == null ? b == null : a.equals(b);
	}

	private static String text(Object o) {
		return o instanceof DataType ? ((DataType) o).getString() : String.valueOf(o);
	}

	// ---- 词法 ----

	private static String[] tokenize(String s) {
		Vector<String> v = new Vector<String>();
		int n = s.length();
		for (int i = 0; i < n;) {
			char c = s.charAt(i);
			int j = i + 1;
			if (c == '\n') {
				v.addElement("\n");
			} else if (c <= ' ' || c == '\uFEFF') {
				// 空白, BOM
			} else if (c == '\'' || s.startsWith("//", i)) {
				while (j < n && s.charAt(j) != '\n') {
					j++;
				}
			} else if (c >= '0' && c <= '9') {
				while (j < n && s.charAt(j) >= '0' && s.charAt(j) <= '9') {
					j++;
				}
				v.addElement("n" + s.substring(i, j));
			} else if (c == '"') {
				j = s.indexOf('"', i + 1);
				int nl = s.indexOf('\n', i + 1);
				if (j < 0 || (nl >= 0 && nl < j)) {
					throw new RuntimeException("unclosed string");
				}
				v.addElement("s" + s.substring(i + 1, j));
				j++;
			} else if (Character.isJavaIdentifierStart(c)) {
				while (j < n && Character.isJavaIdentifierPart(s.charAt(j))) {
					j++;
				}
				v.addElement("i" + s.substring(i, j));
			} else {
				String op = null;
				for (int k = 0; k < TWO_CHAR_OPS.length; k++) {
					if (s.startsWith(TWO_CHAR_OPS[k], i)) {
						op = TWO_CHAR_OPS[k];
					}
				}
				if (op == null && "=<>+-*/%&|!()[],".indexOf(c) >= 0) {
					op = String.valueOf(c);
				}
				if (op == null) {
					throw new RuntimeException("bad character " + c);
				}
				v.addElement("o" + op);
				j = i + op.length();
			}
			i = j;
		}
		return v.toArray(new String[v.size()]);
	}

	private String peek() {
		return pos < tok.length ? tok[pos] : "";
	}

	private String next() {
		String t = peek();
		pos++;
		return t;
	}

	private boolean accept(String t) {
		if (peek().equals(t)) {
			pos++;
			return true;
		}
		return false;
	}

	private String acceptOne(String[] ts) {
		for (int i = 0; i < ts.length; i++) {
			if (accept(ts[i])) {
				return ts[i];
			}
		}
		return null;
	}

	private void expect(String t) {
		if (!accept(t)) {
			throw new RuntimeException("expected " + t.substring(1) + " but found " + peek());
		}
	}

	/** A statement ends at a line end or the end of the text. */
	private void endLine() {
		if (pos < tok.length) {
			expect("\n");
		}
	}

	private void skipLines() {
		while (accept("\n")) {
		}
	}
}
