package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.game.engine.database.GameDatabase;
import com.main.MainCanvas;
import com.main.UIDriver;
import com.page.WinManager;
import com.util.Constant;

/** The title screen's jobs, tapped as a player would, against the stand-in game server. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
public class TitleScreenTest {
	private final GameHost host = new GameHost();

	@After
	public void stop() {
		host.stop();
	}

	private static int cachedFiles() {
		GameDatabase db = new GameDatabase();
		db.openRSAnyway("flystorefile");
		try {
			return db.getNumRecords();
		} finally {
			db.closeRS();
		}
	}

	/** the title screen's settings page (ComeInLogo keeps it to itself), or null when closed */
	private static WinManager settings() throws Exception {
		return (WinManager) PageView.field(UIDriver.getInstance().getComInLogo(), "shouWin");
	}

	/**
	 * Settings (clear the cache, close), the area picker (the second area) and enter game (8, the
	 * login on a new socket, the world), one after another: the game's statics allow one run a JVM.
	 */
	@Test
	public void settingsAreaPickerAndEnterGame() throws Exception {
		host.start();
		host.title();
		// the title asks for 1111100.png/.sprite, which the stand-in serves and the client caches
		assertTrue(host.until(() -> cachedFiles() == 2, 10000));
		host.tap(740, 420); // 设置
		assertTrue(host.until(() -> PageView.built(settings()), 10000));
		host.tap(400, 222); // 清除缓存
		host.until(() -> cachedFiles() == 0, 10000);
		assertEquals(0, cachedFiles());
		host.tap(400, 292); // 关闭
		assertTrue(host.until(() -> settings() == null, 10000));

		host.tap(300, 350); // the area label answers again
		assertTrue(host.received("f_page=chosearea&"));
		assertNotNull(PageView.page(host, "chosearea", 10000));
		host.tap(400, 210); // 本地二区
		// the pick notes the area and closes the page: 进入游戏 answers again
		assertTrue(host.until(() -> "本地二区".equals(PageView.note("chosearea.AreaInfo.page:sstr"))
				&& UIDriver.getInstance().getNowManager() == null, 10000));
		assertEquals("本地二区", PageView.note("chosearea.AreaInfo.page:sstr"));

		int connections = host.server().connections;
		host.tap(390, 420); // 进入游戏
		assertTrue(host.received("f_page=aMain/JAVAAreaDo&") && host.server().links.stream().anyMatch(l -> l.endsWith("&areaid=2")));
		// message 8 names the area server and a session id; the login goes there on a new socket
		assertTrue(host.received("f_page=aMain/JAVALoginDo&uid=s"));
		assertTrue(host.server().connections > connections);
		assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME, 30000));
	}
}
