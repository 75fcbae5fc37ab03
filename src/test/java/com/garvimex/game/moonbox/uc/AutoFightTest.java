/*
 * Drives the game host from the fight menu into auto-fight and checks that the first fight targets
 * the monster nearest the player. It then waits for a kill, the pick-up of the drop and the next
 * fight, and finally stops auto-fight with a tap. The nearest monster is found by straight-line
 * distance before any tap, then compared with the fight manager's battleMonster. Each wait has a
 * time limit, and finally stops the host even if an assertion fails.
 */
package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.main.MainCanvas;
import com.soltevo.DownLoadObj;
import com.soltevo.FightNet;
import com.util.Constant;
import com.util.GameConfig;
import com.zaldarel.MonsterSprite;
import com.zaldarel.PlayerSprite;

/** Auto-fight from the stand-in's fight menu (the HUD button 战斗): it picks the nearest monster by itself. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoFightTest {

	@Test
	public void autoFightPicksTheNearestMonster() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			host.enterWorld();
			PlayerSprite me = DownLoadObj.getMyPlayerSprite();
			MonsterSprite nearest = null;
			// The strict < keeps the first monster met on a tie, so with equal distances the
			// result depends on the table's iteration order.
			for (Object o : DownLoadObj.getHt_Monster().values()) {
				MonsterSprite m = (MonsterSprite) o;
				if (nearest == null || Math.hypot(m.getX() - me.getX(), m.getY() - me.getY()) < Math.hypot(nearest.getX()
						- me.getX(), nearest.getY() - me.getY()))
					nearest = m;
			}
			host.tap(150, 110); // 战斗
			assertTrue(host.received("f_page=Europe/FightMenu"));
			assertTrue(PageView.shows(host, "自动打怪", 10000));
			host.tap(400, 150); // 自动打怪
			assertTrue(host.received("f_page=Europe/AutoFight"));
			assertTrue(PageView.shows(host, "开始", 10000));
			host.tap(310, 310); // 开始 (loc=autoFight)
			// byteDisSet[0] reads 1 while auto-fight runs, and 0 again once it stops, as checked
			// at the end.
			assertTrue(host.until(() -> GameConfig.byteDisSet[0] == 1, 10000));
			// 先捡地上的东西，再打最近的怪
			assertTrue(host.received("f_page=Europe/pickPropDo"));
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_FIGHT, 20000));
			assertEquals(nearest, FightNet.getInstance().getFightManage().battleMonster);
			host.shot("auto-fight");
			// 打死它，捡起它的掉落（替身的掉落从 100 编号），接着打下一只
			assertTrue(host.until(() -> host.server().links.contains("f_page=Europe/pickPropDo&id=100"), 30000));
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_FIGHT, 20000));
			host.shot("auto-next");
			// 点一下就停
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME, 30000));
			// Taps only once the game state is back to GAME_STATE_GAME, and this tap must turn
			// auto-fight off.
			host.tap(400, 200);
			assertTrue(host.until(() -> GameConfig.byteDisSet[0] == 0, 10000));
		} finally {
			host.stop();
		}
	}
}
