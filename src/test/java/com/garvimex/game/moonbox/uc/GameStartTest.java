/*
 * Checks that a fresh start, with no input, reaches the title screen once login, checks and the
 * version reply are done. The area note must hold 本地一区, and the game must still be in the
 * UI-window state rather than in the world.
 */
package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.game.engine.util.MemoryForUserUtil;
import com.main.MainCanvas;
import com.util.CommonTool;
import com.util.Constant;

@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {

	@Test
	public void startReachesTheTitleScreen() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			// 登录、验证、版本回复之后，标题画面写下推荐区
			assertTrue(host.until(() -> "1".equals(CommonTool.getGameVer()) && MemoryForUserUtil.getInstance()
					.getParameterForArg("chosearea.AreaInfo.page:sstr", false) != null, 20000));
			// The null check in the wait above comes first, so contains here cannot run on null.
			assertTrue(MemoryForUserUtil.getInstance().getParameterForArg("chosearea.AreaInfo.page:sstr", false)
					.contains("本地一区"));
			assertEquals(Constant.GAME_STATE_UIWIN, MainCanvas.getGameState());
		} finally {
			host.stop();
		}
	}
}
