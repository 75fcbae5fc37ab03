/*
 * Runs the script Interpreter over UTF-8 source against TestLib. It covers sub lookup by name,
 * operator precedence, nested if, scripts that are broken or absent, condition strings, the order
 * of arguments and repeated runs. TestLib pops arguments with Interpreter.vPopBack, which the
 * order test shows gives them first to last. Its third method reads the current sub name from the
 * Interpreter.getInstance() object.
 */
package com.game.engine.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class InterpreterTest {

	/** A tiny library: changeMap joins like Stdlib.changeMap, restricted acts like activityRestrictIn. */
	static class TestLib extends Lib {
		Vector<Object> got = new Vector<Object>();

		TestLib() {
			// The switch in call pairs IDs 0 and 1 with the first two names, and any other ID goes
			// to the default branch.
			methodNames = new String[] { "record", "changeMap", "restricted" };
		}

		@Override
		public DataType call(Vector para, int methodID) {
			switch (methodID) {
			case 0:
				// Pops until null, so the argument vector is left empty.
				for (Object o; (o = Interpreter.vPopBack(para)) != null;) {
					got.addElement(o);
				}
				return null;
			case 1:
				// 与 Stdlib.changeMap 一样: 改写并返回第一个 Str
				Str first = null;
				// size is read once because each pop shrinks para.
				for (int size = para.size(), i = 0; i < size; i++) {
					Str s = (Str) Interpreter.vPopBack(para);
					if (first == null) {
						first = s;
					} else {
						// Changes the first Str in place; the last test shows this does not carry
						// over into a later run.
						first.setVal(first.getVal() + "," + s.getVal());
					}
				}
				return first;
			default:
				// Returns true only while the running sub is named "81", so the call inside sub 82
				// yields false.
				return new Bool(Interpreter.getInstance().getSIndexName().equals("81"));
			}
		}
	}

	private static byte[] utf8(String s) throws Exception {
		return s.getBytes("UTF-8");
	}

	@Test
	public void mapEntriesReturnTheirValues() throws Exception {
		Interpreter it = Interpreter.getInstance();
		// The leading byte-order mark and the comment line must be skipped before sub 81 is found.
		it.setData(utf8("\uFEFF' 地图事件\n"
				+ "sub 81\n"
				+ "  return restricted()\n"
				+ "end sub\n"
				+ "sub 82\n"
				+ "  n = 2 + 3 * 4\n"
				+ "  if n = 14 & restricted(\"提示\") then\n"
				+ "    return true\n"
				+ "  else\n"
				+ "    if n <> 15 then\n"
				+ "      return false // 走这里\n"
				+ "    end if\n"
				+ "  end if\n"
				+ "  return true\n"
				+ "end sub\n"), new TestLib());
		assertEquals(true, ((Bool) it.start(null, "81")).getVal());
		// In sub 82, n = 2 + 3 * 4 = 14. The call to restricted returns false there, so the else
		// branch runs, and 14 <> 15 returns false.
		assertEquals(false, ((Bool) it.start(null, "82")).getVal());
		// A sub that does not exist gives null.
		assertNull(it.start(null, "83"));
		// An unclosed parenthesis makes the run give null rather than throw.
		it.setData(utf8("sub 81\n  return (1\nend sub\n"), new TestLib());
		assertNull(it.start(null, "81"));
		it.setData(null, new TestLib());
		assertNull(it.start(null, "81"));
	}

	@Test
	public void pageConditions() {
		assertTrue(Interpreter.exeCalcJudgment("3=3"));
		assertFalse(Interpreter.exeCalcJudgment("10>=3&2<1"));
		assertTrue(Interpreter.exeCalcJudgment("4<>5"));
		assertTrue(Interpreter.exeCalcJudgment("1|0"));
		// A trailing operator or two operands with no operator between them count as false.
		assertFalse(Interpreter.exeCalcJudgment("3=3="));
		assertFalse(Interpreter.exeCalcJudgment("3 3"));
	}

	@Test
	public void libraryGetsArgumentsInCallOrder() throws Exception {
		Interpreter it = new Interpreter();
		TestLib lib = new TestLib();
		// No library is passed here; register adds it afterwards.
		it.setData(utf8("sub 0\n record(nowspx, 7, \"b\", [1, 2])\nend sub\n"), null);
		it.register(lib);
		Hashtable<String, Object> vars = new Hashtable<String, Object>();
		Object sprite = new Object();
		vars.put("nowspx", sprite);
		assertNull(it.start(vars, "0"));
		// The variable arrives as the raw object from vars, while the literals arrive wrapped as
		// Int, Str and Array.
		assertEquals(4, lib.got.size());
		assertEquals(sprite, lib.got.elementAt(0));
		assertEquals(7, ((Int) lib.got.elementAt(1)).getVal());
		assertEquals("b", ((Str) lib.got.elementAt(2)).getVal());
		assertEquals(2, ((Array) lib.got.elementAt(3)).elements.length);
	}

	@Test
	public void portalReturnsSixFieldsEveryRun() throws Exception {
		Interpreter it = new Interpreter();
		it.setData(utf8("sub 101\n  return changeMap(\"地图名\", \"3\", \"1001\", \"2\", \"5\", \"4\")\nend sub\n"),
				new TestLib());
		// The five later strings are joined onto the first with commas.
		assertEquals("地图名,3,1001,2,5,4", ((Str) it.start(null, "101")).getVal());
		// 字面量每次都是新对象, 所以第二次结果相同
		assertEquals("地图名,3,1001,2,5,4", ((Str) it.start(null, "101")).getVal());
	}
}
