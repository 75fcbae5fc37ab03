/*
 * Runs two script subs through the interpreter with the Stdlib functions bound. Sub 101 must give
 * a comma-separated string of six fields that keeps changeMap's first and last arguments. Sub 1
 * checks comparison, arithmetic and size built-ins.
 */
package com.raldabex;

import static org.junit.Assert.assertEquals;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.game.engine.script.Int;
import com.game.engine.script.Interpreter;
import com.game.engine.script.Str;

@RunWith(MidpTestRunner.class)
public class StdlibTest {

	@Test
	public void mapScriptRunsThroughStdlib() throws Exception {
		Interpreter it = Interpreter.getInstance();
		it.setData(("sub 101\n"
				+ "  return changeMap(\"地图名\", \"3\", \"1001\", \"2\", \"5\", \"4\")\n"
				+ "end sub\n"
				+ "sub 1\n"
				+ "  if equals(\"a\", \"a\") & unEquals(1, 2) then\n"
				+ "    return mod(17, 5) + max(2, 9) * 10 + asize([1, 2, 3]) * 100 + ssize(\"城门\") * 1000\n"
				+ "  end if\n"
				+ "end sub\n").getBytes("UTF-8"), new Stdlib());
		// start is called with null and a sub number given as a string; the result is cast to Str
		// here and to Int below, so the result type follows what the sub returns.
		String[] fields = ((Str) it.start(null, "101")).getVal().split(",");
		assertEquals(6, fields.length);
		assertEquals("地图名", fields[0]);
		assertEquals("4", fields[5]);
		// 2392 = mod(17,5) 2 + max(2,9) 9 × 10 + asize 3 × 100 + ssize 2 × 1000. So multiplication
		// binds before addition, and ssize counts the two characters, not their six UTF-8 bytes.
		assertEquals(2392, ((Int) it.start(null, "1")).getVal());
	}
}
