package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.game.engine.fight.FightManager;
import com.main.MainCanvas;
import com.soltevo.FightNet;

/** PK: 路人乙 challenges who walks up to him (87); 逃跑 and 还击; 路人甲 is challenged from the fight menu. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PkTest {

	/** Fights the current PK to its end with 斩击. */
	private static void fightOut(GameHost host) throws Exception {
		for (int i = 0; i < 12 && MainCanvas.getGameState() == 4; i++) {
			host.tap(FightTest.ZHANJ, FightTest.SKILL_Y);
			host.idle(1000);
		}
	}

	@Test
	public void escapeThenFightBack() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			host.enterWorld();
			// 走到路人乙（300,430）跟前：他来挑战，还击 / 逃跑
			FightTest.tapMap(host, 335, 450);
			assertTrue(host.until(() -> FightManager.ht_BattlePlayer.containsKey("p3") && MainCanvas.getGameState() == 10, 10000));
			host.shot("pk-prompt");
			host.tap(490, 310); // 逃跑 (loc=pkOut)
			assertTrue(host.until(() -> host.server().received.contains(85), 3000));
			assertTrue(host.until(() -> !FightManager.ht_BattlePlayer.containsKey("p3"), 3000));
			assertEquals(2, MainCanvas.getGameState());
			// 走开再回来：又来挑战，这次还击（84 → 71 → 81 …）
			FightTest.tapMap(host, 400, 320);
			host.idle(4000);
			FightTest.tapMap(host, 335, 450);
			assertTrue(host.until(() -> FightManager.ht_BattlePlayer.containsKey("p3") && MainCanvas.getGameState() == 10, 10000));
			host.tap(310, 310); // 还击
			assertTrue(host.received("f_page=Europe/FightInfo&stuid=p3"));
			assertTrue(host.until(() -> MainCanvas.getGameState() == 4, 10000));
			assertEquals("p3", FightNet.getInstance().getFightManage().getNowBattlePlayer().slID);
			host.tap(FightTest.ZHANJ, FightTest.SKILL_Y);
			assertTrue(host.until(() -> FightNet.getInstance().getFightManage().getNowBattlePlayer().getiUserPhysical() == 73, 3000));
			host.shot("pk-fight");
			fightOut(host);
			assertTrue(host.until(() -> MainCanvas.getGameState() == 10, 3000));
			assertTrue(FightNet.getInstance().getFightManage() == null);
			host.shot("pk-won");
			host.tap(310, 310);
			// 从战斗菜单挑战路人甲：80，走过去，88 和 71，打完
			assertTrue(host.until(() -> MainCanvas.getGameState() == 2, 3000));
			host.tap(150, 110);
			assertTrue(host.received("f_page=Europe/FightMenu"));
			host.idle(1000);
			host.tap(400, 210); // 挑战 路人甲
			assertTrue(host.until(() -> MainCanvas.getGameState() == 4 && host.server().received.contains(88), 10000));
			assertEquals("p2", FightNet.getInstance().getFightManage().getNowBattlePlayer().slID);
			fightOut(host);
			assertFalse(MainCanvas.getGameState() == 4);
		} finally {
			host.stop();
		}
	}
}
