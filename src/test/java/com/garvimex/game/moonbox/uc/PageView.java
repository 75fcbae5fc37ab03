package com.garvimex.game.moonbox.uc;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.main.UIDriver;
import com.page.WinManager;
import com.page.WinMod;
import com.page.WinModButton;
import com.page.WinModContext;
import com.page.WinModWord;

/** What a page shows, read from its controls (the page classes keep them private). */
public class PageView {

	/**
	 * The top page once it has this id (template main@id) and takes taps, or null after ms. A page is built before it
	 * takes taps: it may wait after that, and the game drops taps while a request is out.
	 */
	public static WinManager page(GameHost host, String id, long ms) throws Exception {
		host.until(() -> {
			WinManager w = UIDriver.getInstance().getNowManager();
			return w != null && id.equals(w.getPageID()) && built(w);
		}, ms);
		WinManager w = UIDriver.getInstance().getNowManager();
		return w != null && id.equals(w.getPageID()) ? w : null;
	}

	/** The texts of the page's words and button labels, in drawing order. */
	public static List<String> words(WinManager page) throws Exception {
		for (int i = 0;; i++) {
			try {
				List<String> out = new ArrayList<String>();
				Object main = field(page, "mainContext");
				if (main != null) {
					collect((WinMod) main, out, null);
				}
				return out;
			} catch (java.util.ConcurrentModificationException e) {
				if (i == 3) {
					throw e; // the game thread was rebuilding the page; read again
				}
			}
		}
	}

	/** The page's controls of a kind (Word, Pic, SPX, ...). */
	public static List<WinMod> mods(WinManager page, Class<?> kind) throws Exception {
		List<WinMod> out = new ArrayList<WinMod>();
		collect((WinMod) field(page, "mainContext"), null, out);
		out.removeIf(m -> !kind.isInstance(m));
		return out;
	}

	@SuppressWarnings("unchecked")
	private static void collect(WinMod m, List<String> words, List<WinMod> mods) throws Exception {
		if (mods != null) {
			mods.add(m);
		}
		if (words != null && m instanceof WinModWord) {
			words.add(((WinModWord) m).getSStr());
		}
		if (words != null && m instanceof WinModButton && ((WinModButton) m).onButWord != null) {
			words.add(((WinModButton) m).onButWord.getSStr());
		}
		if (m instanceof WinModContext) {
			for (WinMod c : new ArrayList<WinMod>((List<WinMod>) field(m, "vec_Mods"))) {
				collect(c, words, mods);
			}
		}
	}

	/** Whether the top page shows that text and takes taps within ms. */
	public static boolean shows(GameHost host, String text, long ms) throws Exception {
		return host.until(() -> {
			WinManager w = UIDriver.getInstance().getNowManager();
			return w != null && words(w).contains(text) && ready(w);
		}, ms);
	}

	/** The text on the beep strip; a set that is not null replaces it first. */
	public static String beep(String set) throws Exception {
		WinModWord w = (WinModWord) field(com.evveria.BeepMsgLayer.getInstance(), "word");
		if (set != null) {
			w.setSStr(set);
		}
		return w.getSStr();
	}

	/** Whether the HUD's 菜单 panel is open. */
	public static boolean menuOpen() throws Exception {
		return (Boolean) field(com.main.MainCanvas.getLayerManager().getGameScreen(), "menuIsDraw");
	}

	/** Whether a page is built and takes taps. */
	public static boolean built(WinManager w) throws Exception {
		return w != null && field(w, "mainContext") != null && ready(w);
	}

	private static boolean ready(WinManager w) {
		return !w.isBisWait() && com.main.MainCanvas.getiRequestZero() == 0;
	}

	/** A value of the game's memory tree, path:key. */
	public static String note(String path) {
		return com.game.engine.util.MemoryForUserUtil.getInstance().getParameterForArg(path, false);
	}

	/** A private field of o (a Class for a static one). */
	public static Object field(Object o, String name) throws Exception {
		Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
	}
}
