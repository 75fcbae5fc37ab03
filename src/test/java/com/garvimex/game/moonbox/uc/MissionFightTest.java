/*
 * Plays a mission-monster battle from the 战斗 menu: the server's links are checked in order, the
 * bandit is checked to take the village head's place, and three skill taps kill it. Each tap waits
 * for the server to receive its attack and for the client to reach the result before the next one.
 * At the end the head is shown again and the bandit has left the monster table.
 */
package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.zaldarel.MonsterSprite;
import com.zaldarel.ObjectSprite;

/** The mission-monster battle: 53 brings the monster and a talk page whose 迎战 (loc=talkfight) starts the fight. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissionFightTest {

	@Test
	public void talkFightBeatsTheMissionMonster() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			host.enterWorld();
			// The village head is fetched before the fight so its x position and its bUnviable
			// flag can be compared later.
			ObjectSprite chief = (ObjectSprite) DownLoadObj.getHt_MissonNpc().get("m1");
			host.tap(150, 110); // 战斗
			assertTrue(host.received("f_page=Europe/FightMenu"));
			assertTrue(PageView.shows(host, "讨伐 山贼", 10000));
			host.tap(400, 270); // 讨伐 山贼
			assertTrue(host.received("f_page=Europe/MissionFight&id=t1"));
			assertTrue(host.until(() -> FightNet.getInstance().MissionMonsterSprit != null && MainCanvas.getGameState() == Constant.GAME_STATE_UIWIN,
					10000));
			MonsterSprite bandit = FightNet.getInstance().MissionMonsterSprit;
			// Name, maximum HP and x are joined into one string, so a single assert checks all
			// three and a failure shows them together.
			assertEquals("山贼 90 " + chief.getIX(), bandit.getName() + " " + bandit.getiMonsterPhysicalALL1() + " " + bandit.getIX());
			assertTrue(PageView.shows(host, "迎战", 10000));
			host.shot("mission-talk");
			host.tap(310, 310); // 迎战
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_FIGHT, 10000));
			assertEquals(bandit, FightNet.getInstance().getFightManage().battleMonster);
			// While the fight lasts the head is marked unviable; after the result the flag must be
			// back to false.
			assertTrue(chief.bUnviable); // 山贼站在村长那里
			host.shot("mission-fight");
			// 雷霆一击 ×2（40）、斩击（27）：90 → 50 → 10 → 0
			for (int x : new int[] { FightTest.LEIT, FightTest.LEIT, FightTest.ZHANJ }) {
				// The count is taken before each tap, so the wait looks for exactly one more
				// attack per tap.
				int n = FightTest.count(host, 73);
				host.tap(x, FightTest.SKILL_Y);
				assertTrue(host.until(() -> FightTest.count(host, 73) == n + 1, 10000));
				// 下一招要等这一招的结果（5 秒内到的 73 排队 5 秒才放出来）
				assertTrue(host.until(() -> FightNet.getInstance().getFightManage() == null
						|| FightNet.getInstance().getFightManage().isResultFight(), 15000));
			}
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_UIWIN, 15000));
			host.shot("mission-result");
			assertFalse(chief.bUnviable);
			// The bandit's id t1 must be gone from the monster table after the win.
			assertFalse(DownLoadObj.getHt_Monster().containsKey("t1"));
		} finally {
			host.stop();
		}
	}
}
