package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.microedition.MidpTestRunner;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.evveria.StateGameLayerManager;
import com.game.engine.database.GameDatabase;
import com.game.engine.ui.TouchButtom;
import com.game.engine.util.MemoryForUserUtil;
import com.main.MainCanvas;
import com.main.MainThread;
import com.main.UIDriver;
import com.page.WinManager;
import com.page.WinModMusic;
import com.util.Constant;
import com.util.GameConfig;

/**
 * The settings page (菜单 → 设置, template Gameset) edits the local note Gameset through setMem=: the change takes effect
 * at once (background music, names, on-screen keys), 回标题 (loc=showComeLogin) leads back into the game, and the note
 * is kept: the game writes loc="y" notes to record store mem_UIMain on a map change once 20 minutes have passed since
 * the last save (the test moves that clock), and a new memory (as after a restart, or message 52) reads it back.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	private final GameHost host = new GameHost();

	@Test
	public void aSettingAppliesAtOnceAndIsKept() throws Exception {
		try {
			host.start();
			host.enterWorld();
			assertTrue(host.until(() -> backMusic() == Player.STARTED, 10000));
			host.tap(762, 366); // 菜单
			assertTrue(host.until(() -> PageView.menuOpen(), 10000));
			host.tap(250, 225); // 设置
			WinManager set = PageView.page(host, "Gameset", 10000);
			assertNotNull(set);
			assertTrue(PageView.words(set).containsAll(List.of("背景音乐 开", "游戏音效 开", "人物名字 开", "其它玩家 开", "自动攻击 关", "屏幕按键 左")));

			host.tap(280, 161); // 背景音乐 → 关
			assertTrue(host.until(() -> "0".equals(PageView.note("Gameset:背景音乐")) && GameConfig.byteDisSet[8] == 0, 10000));
			assertTrue(host.until(() -> backMusic() != Player.STARTED, 10000));
			assertTrue(host.until(() -> PageView.words(UIDriver.getInstance().getNowManager()).contains("背景音乐 关"), 10000));
			host.shot("settings_music_off");
			host.tap(280, 161); // 背景音乐 → 开
			assertTrue(host.until(() -> GameConfig.byteDisSet[8] == 1 && backMusic() == Player.STARTED, 10000));
			host.tap(280, 161); // and 关 again, to be kept
			// the game keeps one touch at a time: the next tap waits until this one is taken
			assertTrue(host.until(() -> GameConfig.byteDisSet[8] == 0, 10000));
			host.tap(280, 269); // 人物名字 → 关
			assertTrue(host.until(() -> GameConfig.byteDisSet[8] == 0 && GameConfig.byteDisSet[2] == 0, 10000));
			host.tap(520, 269); // 屏幕按键 左 → 右
			assertTrue(host.until(() -> MainCanvas.getLayerManager().getGameScreen().vk.getIVirtuaKeyoardLocation() == 1, 10000));
			host.shot("settings_changed");

			// 回标题: closes the page and shows the title screen; 进入游戏 leads back into the world
			host.tap(520, 355);
			assertTrue(host.until(() -> UIDriver.getInstance().getComInLogo() != null && MainCanvas.getGameState() == Constant.GAME_STATE_UIWIN, 10000));
			host.title();
			host.tap(390, 420);
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME
					&& host.server().links.stream().filter(l -> l.startsWith("f_page=aMain/JAVALoginDo")).count() == 2, 30000));
			// the map is read (its 30 is sent): its portal labels answer
			assertTrue(host.until(() -> Collections.frequency(host.server().received, 30) == 2, 10000));

			// kept: 20 minutes after the last save, a map change writes the local notes to mem_UIMain
			java.lang.reflect.Field t = MemoryForUserUtil.class.getDeclaredField("beForeSaveRmsTime");
			t.setAccessible(true);
			t.setLong(null, System.currentTimeMillis() - 21 * 60 * 1000L);
			StateGameLayerManager map = (StateGameLayerManager) MainCanvas.getLayerManager();
			TouchButtom b = (TouchButtom) map.drawSendTip.get("雪原");
			host.tap(b.getIx() + b.getIw() / 2 - map.getViewX(), b.getIy() + b.getIh() / 2 - map.getViewY());
			assertTrue(host.until(() -> stored().contains("背景音乐=\"0\""), 20000));
			assertTrue(stored().contains("人物名字=\"0\""));
			// a new memory reads them back, as the next start does (a second start in this JVM is not possible:
			// the game keeps its parts in statics); the game loop waits meanwhile and goes on with its own memory
			synchronized (MainThread.getInstance(MainCanvas.getInstance())) {
				Object running = PageView.field(MemoryForUserUtil.class, "instance");
				MemoryForUserUtil.getInstance().close();
				String music = PageView.note("Gameset:背景音乐"), keys = PageView.note("Gameset:虚拟键盘");
				java.lang.reflect.Field f = MemoryForUserUtil.class.getDeclaredField("instance");
				f.setAccessible(true);
				f.set(null, running);
				assertEquals("0", music);
				assertEquals("1", keys);
			}
			// the game goes on: it ends the change to 雪原 (the map's 30 comes)
			assertTrue(host.until(() -> Collections.frequency(host.server().received, 30) == 3, 20000));
			assertEquals(Constant.GAME_STATE_GAME, MainCanvas.getGameState());
		} finally {
			host.stop();
		}
	}

	/** record 1 of record store mem_UIMain, where MemoryForUserUtil keeps the loc="y" notes */
	private static String stored() {
		GameDatabase gd = new GameDatabase();
		String s = gd.openRSExisted("mem_UIMain") ? gd.getRecordS(1) : "";
		gd.closeRS();
		return s == null ? "" : s;
	}

	/** the state of the background music that plays (the top of WinModMusic's stack) */
	@SuppressWarnings("unchecked")
	private static int backMusic() throws Exception {
		Vector<WinModMusic> stack = (Vector<WinModMusic>) PageView.field(WinModMusic.class, "backMusic");
		return stack.isEmpty() ? -1 : ((Player) PageView.field(stack.lastElement(), "player")).state;
	}
}
