/*
 * Walks the player through two portals on the first map and back, and checks that a portal whose
 * level is too high only opens a refusal window. Each step polls game state through host.until and
 * then reads game statics: map name, player position and how often message 21 reached the server.
 * tapLabel turns a portal label's map rectangle into the screen point at its centre. onMap must be
 * true before position() runs, since position() dereferences the player sprite without a null
 * check.
 */
package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.evveria.StateGameLayerManager;
import com.game.engine.ui.TouchButtom;
import com.main.MainCanvas;
import com.soltevo.DownLoadObj;
import com.util.Constant;
import com.zaldarel.PlayerSprite;

/** 传送门：点标签发 21 换地图（青石镇 ⇄ 雪原）；关卡不够的传送门只弹拒绝窗口 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortalTest {

	@Test
	public void portalsChangeTheMapUnlessTheLevelIsTooLow() throws Exception {
		GameHost host = new GameHost();
		try {
			// start must come before enterWorld, which needs the running game.
			host.start();
			host.enterWorld();

			// 去雪原（地图脚本：102，到达 128,288），再回青石镇（101，到达 640,320）
			tapLabel(host, "雪原");
			assertTrue(host.until(() -> onMap("雪原"), 20000));
			assertEquals("128,288", position());
			host.shot("portal_snow");
			tapLabel(host, "青石镇");
			assertTrue(host.until(() -> onMap("青石镇"), 20000));
			assertEquals("640,320", position());
			// Each portal that changes the map sends one 21, so two crossings give exactly 2.
			assertEquals(2, Collections.frequency(host.server().received, 21));

			// 秘境要关卡 10，玩家（StateUserBasic.info:iNextStateID）是 5：拒绝窗口，不发 21；
			// 窗口的“确定”把链接原样发给服务器，服务器关掉窗口
			tapLabel(host, "秘境");
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_UIWIN, 10000));
			// 拒绝窗口建好了：changeMap 走了这一支，就不会再发 21
			assertTrue(PageView.shows(host, "挑战通过本地图的所有关卡才能进入下一地图哦!点确定挑战关卡!", 10000));
			host.shot("portal_refused");
			// Still 2: the refused portal built its window instead of changing the map.
			assertEquals(2, Collections.frequency(host.server().received, 21));
			host.tap(310, 310);
			assertTrue(host.received("f_page=Europe/FindWay&s=5"));
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME, 10000));
		} finally {
			// In finally so the host is stopped even when an assertion fails.
			host.stop();
		}
	}

	/** 点地图上传送门的名字标签（地图坐标的按钮） */
	private static void tapLabel(GameHost host, String name) {
		StateGameLayerManager map = (StateGameLayerManager) MainCanvas.getLayerManager();
		TouchButtom b = (TouchButtom) map.drawSendTip.get(name);
		// Centre of the button minus the view offset; for example a label at x 448, width 64, with
		// view x 100 is tapped at screen x 448 + 32 - 100 = 380.
		host.tap(b.getIx() + b.getIw() / 2 - map.getViewX(), b.getIy() + b.getIh() / 2 - map.getViewY());
	}

	private static boolean onMap(String name) {
		// All three must hold: a map name alone can be set before the game state is back to the
		// world or the player sprite exists.
		return MainCanvas.getGameState() == Constant.GAME_STATE_GAME && name.equals(MainCanvas.getLayerManager().getGameScreen().sBigMapName)
				&& DownLoadObj.getMyPlayerSprite() != null;
	}

	private static String position() {
		PlayerSprite me = DownLoadObj.getMyPlayerSprite();
		return me.getIX() + "," + me.getIY();
	}
}
