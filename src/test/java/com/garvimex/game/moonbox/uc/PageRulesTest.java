package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.game.engine.debug.GameErrorException;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.XMLParser;
import com.game.engine.util.XMLParser.XmlNote;
import com.page.WinManager;
import com.page.WinUIExeManager;
import com.page.WinUIExeManager.ModXmlNote;

/**
 * The page rules the HUD pages rest on, driven directly (the game runs only for its memory and assets):
 * template conditions true and false, an example list of none and of two entries, a keyvalue parameter
 * missing from the link.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
public class PageRulesTest {

	@Test
	public void conditionsExampleListsAndKeyvalue() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			host.title();
			MemoryForUserUtil mem = MemoryForUserUtil.getInstance();

			// <b c=…>: numbers go to the interpreter, texts compare, =null / <>null test for empty
			mem.putNoteToMem("rt.a", new String[][] { { "n", "7" }, { "s", "" }, { "t", "甲" } });
			Hashtable<String, XmlNote> ids = new Hashtable<String, XmlNote>();
			assertTrue(logic("<main id=\"rt\"><b c=\"${rt.a:n}>=5\"><id_yes/></b><b c=\"${rt.a:n}>=10\"><id_no/></b>"
					+ "<b c=\"${rt.a:s}=null\"><id_empty/></b><b c=\"${rt.a:s}&lt;&gt;null\"><id_full/></b>"
					+ "<b c=\"${rt.a:t}=甲\"><id_jia/><b c=\"${rt.a:n}=8\"><id_eight/></b></b></main>", ids));
			assertEquals(List.of("id_empty", "id_jia", "id_yes"), sorted(ids));
			// a value not in memory yet: the page waits (and asks the server)
			assertFalse(logic("<main id=\"rt\"><b c=\"${rt.none:x}=1\"><id_x/></b></main>", new Hashtable<String, XmlNote>()));

			// <example list=…>: the children once per entry of the list in memory, list: naming the entry
			String style = "<main><context example=\"y\"><example list=\"${rt.list}\"/><mod type=\"1\" wod=\"${list:名}\"/>"
					+ "<mod type=\"3\" link=\"f_page=x&amp;id=${list:id}\"/></context></main>";
			mem.putNoteToMem("rt.list", (String[][]) null);
			assertEquals(List.of(), filled(style));
			mem.putNoteToMem("rt.list.x1", new String[][] { { "名", "甲" }, { "id", "1" } });
			mem.putNoteToMem("rt.list.x2", new String[][] { { "名", "乙" }, { "id", "2" } });
			assertEquals(List.of("wod=甲", "link=f_page=x&id=1", "wod=乙", "link=f_page=x&id=2"), filled(style));

			// <keyvalue id="id"> (GoodsInfo): the link must carry id; what it consumes is not passed on
			try {
				new WinManager().setPageLink("tmpl=GoodsInfo&up=n");
				fail("no error for a link without id");
			} catch (GameErrorException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("keyValue not find the value: id"));
			}
			WinManager w = new WinManager();
			w.setPageLink("tmpl=GoodsInfo&id=g1&up=n");
			assertTrue(w.getNewLink(), w.getNewLink().contains("up=n") && !w.getNewLink().contains("id=g1"));
		} finally {
			host.stop();
		}
	}

	private static boolean logic(String tmpl, Hashtable<String, XmlNote> ids) throws Exception {
		XmlNote t = XMLParser.XMLParserParser(tmpl, ModXmlNote.class);
		return new WinUIExeManager(t, MemoryForUserUtil.getInstance()).exeTmplLogic(t, ids, new Hashtable<String, String>());
	}

	private static List<String> sorted(Hashtable<String, XmlNote> ids) {
		List<String> l = new ArrayList<String>(ids.keySet());
		java.util.Collections.sort(l);
		return l;
	}

	/** the filled attributes (wod, link) of the example context's children */
	private static List<String> filled(String style) throws Exception {
		ModXmlNote s = (ModXmlNote) XMLParser.XMLParserParser(style, ModXmlNote.class);
		new WinUIExeManager(s, MemoryForUserUtil.getInstance()).inputMemToXMLNote(s, "");
		List<String> out = new ArrayList<String>();
		for (Object c : s.getTagNotes().get(0).getTagNotes()) {
			Hashtable<?, ?> a = ((XmlNote) c).getTagArg();
			out.add(a.containsKey("wod") ? "wod=" + a.get("wod") : "link=" + a.get("link"));
		}
		return out;
	}
}
