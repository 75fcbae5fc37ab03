/*
 * Drives the game through a PK against the fake server: walking up to 路人乙 brings his challenge, 逃跑
 * ends it, and a walk away and back brings it again for 还击 and a fight to the end. A second fight
 * starts from the fight menu against 路人甲. fightOut and foeHp read the fight's current foe from
 * FightNet between taps. The steps must run in this order, since each challenge depends on where
 * the server last put the player.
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

import com.game.engine.fight.FightManager;
import com.main.MainCanvas;
import com.soltevo.FightNet;
import com.util.Constant;

/**
 * PK: 路人乙 challenges who walks up to him (87); 逃跑 and 还击, whose fight's list of players the PK toggle shows and
 * hides; 路人甲 is challenged from the fight menu.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PkTest {

	/** Fights the current PK to its end with 斩击: after each tap, until the foe's HP changes or the fight ends. */
	private static void fightOut(GameHost host) throws Exception {
		// The cap of 12 taps keeps a fight that never ends from hanging the test; the loop also
		// stops as soon as the game leaves the fight state.
		for (int i = 0; i < 12 && MainCanvas.getGameState() == Constant.GAME_STATE_FIGHT; i++) {
			// The HP is read before the tap so the wait below can see it change.
			int hp = foeHp();
			host.tap(FightTest.ZHANJ, FightTest.SKILL_Y);
			// The result of until is ignored: after 3000 ms with no change, the loop simply taps
			// again.
			host.until(() -> MainCanvas.getGameState() != Constant.GAME_STATE_FIGHT || foeHp() != hp, 3000);
		}
	}

	private static int foeHp() {
		// Gives -1 when there is no fight or no current foe, so a fight that ends between two
		// reads also counts as a change in fightOut.
		FightManager f = FightNet.getInstance().getFightManage();
		return f == null || f.getNowBattlePlayer() == null ? -1 : f.getNowBattlePlayer().getiUserPhysical();
	}

	@Test
	public void escapeThenFightBack() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			host.enterWorld();
			// 走到路人乙（300,430）跟前：他来挑战，还击 / 逃跑
			FightTest.tapMap(host, 335, 450);
			// The challenge counts as arrived once p3 is among the battle players and a page is
			// up.
			assertTrue(host.until(() -> FightManager.ht_BattlePlayer.containsKey("p3") && MainCanvas.getGameState() == Constant.GAME_STATE_UIWIN, 10000));
			assertTrue(PageView.shows(host, "逃跑", 10000));
			host.drawn();
			host.shot("pk-prompt");
			host.tap(490, 310); // 逃跑 (loc=pkOut)
			assertTrue(host.until(() -> host.server().received.contains(85), 10000));
			// After the 85 goes out, the challenger leaves the battle players only once the escape
			// is handled.
			assertTrue(host.until(() -> !FightManager.ht_BattlePlayer.containsKey("p3"), 10000));
			assertEquals(Constant.GAME_STATE_GAME, MainCanvas.getGameState());
			// 走开（服务器记下的位置离他 80 以上）再回来：又来挑战，这次还击（84 → 71 → 81 …）
			FightTest.tapMap(host, 400, 320);
			// The fake server's private world keeps the player position it last recorded.
			Object world = PageView.field(host.server(), "world");
			// Walking to (400,320) puts the player hypot(100, -110) ≈ 148.7 from 路人乙 at (300,430),
			// which is past the 80 needed before he challenges again.
			assertTrue(host.until(() -> Math.hypot((Integer) PageView.field(world, "x") - 300,
					(Integer) PageView.field(world, "y") - 430) >= 80, 10000));
			FightTest.tapMap(host, 335, 450);
			assertTrue(host.until(() -> FightManager.ht_BattlePlayer.containsKey("p3") && MainCanvas.getGameState() == Constant.GAME_STATE_UIWIN, 10000));
			assertTrue(PageView.shows(host, "还击", 10000));
			host.drawn();
			host.tap(310, 310); // 还击
			assertTrue(host.received("f_page=Europe/FightInfo&stuid=p3"));
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_FIGHT, 10000));
			assertEquals("p3", FightNet.getInstance().getFightManage().getNowBattlePlayer().slID);
			host.drawn();
			host.tap(FightTest.ZHANJ, FightTest.SKILL_Y);
			assertTrue(host.until(() -> foeHp() == 73, 10000));
			host.shot("pk-fight");
			// the PK toggle (PKkuang, left top) shows the list of the fight's players, drawn; again, it hides it
			Object layer = MainCanvas.getLayerManager();
			host.tap(50, 68);
			// The list is only counted as shown once it holds the single foe of this fight.
			assertTrue(host.until(() -> (Boolean) PageView.field(layer, "bisShowPkList")
					&& ((java.util.Map<?, ?>) PageView.field(PageView.field(layer, "showPkList"), "actionHashtable")).size() == 1, 10000));
			host.tap(50, 68);
			assertTrue(host.until(() -> !(Boolean) PageView.field(layer, "bisShowPkList"), 10000));
			fightOut(host);
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_UIWIN, 10000));
			// Once the fight is won, the fight manager has been cleared.
			assertTrue(FightNet.getInstance().getFightManage() == null);
			host.drawn();
			host.shot("pk-won");
			host.tap(310, 310);
			// 从战斗菜单挑战路人甲：80，走过去，88 和 71，打完
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME, 10000));
			host.tap(150, 110);
			assertTrue(host.received("f_page=Europe/FightMenu"));
			assertTrue(PageView.shows(host, "挑战 路人甲", 10000));
			host.drawn();
			host.tap(400, 210); // 挑战 路人甲
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_FIGHT && host.server().received.contains(88), 10000));
			assertEquals("p2", FightNet.getInstance().getFightManage().getNowBattlePlayer().slID);
			fightOut(host);
			assertFalse(MainCanvas.getGameState() == Constant.GAME_STATE_FIGHT);
		} finally {
			host.stop();
		}
	}
}
