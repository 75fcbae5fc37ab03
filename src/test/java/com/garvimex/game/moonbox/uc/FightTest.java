/*
 * Drives one client run through GameHost against the test game server, from the world into two
 * monster fights, checking the game state, HP, experience and drops after each step. The wolf
 * fight covers two skill hits and a second result that is held back before the monster dies. Then
 * the player's HP is set to 0 to show that neither a fight nor auto-fight opens. With HP restored,
 * a fox fight shows the used-up skill being refused and the auto-attack switch finishing the fox.
 * MissionFightTest reuses the button coordinates and count.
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
import com.game.engine.util.MemoryForUserUtil;
import com.main.MainCanvas;
import com.raldabex.AutoFightMonster;
import com.soltevo.DownLoadObj;
import com.soltevo.FightNet;
import com.util.Constant;
import com.util.GameConfig;
import com.zaldarel.MonsterSprite;
import com.zaldarel.ObjectSprite;
import com.zaldarel.PlayerSprite;

/** A monster fight to the monster's death, and the rules it rests on (data: stubs/gameserver/data/fights.txt). */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightTest {
	/** The fight bar's buttons (斩击, 护体, 雷霆一击) and the auto/manual switch, 800x480 */
	static final int SKILL_Y = 448, ZHANJ = 530, LEIT = 688, SWITCH = 765;

	/** Taps a point of the map. */
	static void tapMap(GameHost host, int x, int y) {
		// Map coordinates go through the layer manager's screen conversion, so the same world
		// point is hit wherever the view has scrolled.
		host.tap(MainCanvas.getLayerManager().getScreenX(x), MainCanvas.getLayerManager().getScreenY(y));
	}

	/**
	 * Counts every entry equal to id in the server's received list, repeats included, so it gives
	 * how many messages with that id have arrived so far.
	 */
	static int count(GameHost host, int id) {
		return (int) host.server().received.stream().filter(i -> i == id).count();
	}

	@Test
	public void monsterFightsToDeath() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			host.enterWorld();
			PlayerSprite me = DownLoadObj.getMyPlayerSprite();
			MonsterSprite wolf = (MonsterSprite) DownLoadObj.getHt_Monster().get("g1");
			// Experience before any fight; each kill below is checked as a rise of 40 from this
			// value, so the wolf gives exp + 40 and the fox brings it to exp + 80.
			int exp = me.getIUserExp();
			// 点怪：走到它旁边，打开战斗
			tapMap(host, wolf.getIX(), wolf.getIY() - 10);
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_FIGHT, 10000));
			FightManager fight = FightNet.getInstance().getFightManage();
			assertEquals(wolf, fight.battleMonster);
			StringBuilder skills = new StringBuilder();
			for (PlayerSprite.SkillInfo s : fight.getSStateSkill())
				skills.append(s.getName()).append(' ');
			assertEquals("斩击 护体 雷霆一击 ", skills.toString()); // 进图时替身推的 49
			// 雷霆一击：20 + 25 - 5 = 40，70 先给出最大血 50
			host.tap(LEIT, SKILL_Y);
			// The hit takes the wolf from its maximum of 50 down to 50 - 40 = 10.
			assertTrue(host.until(() -> wolf.getIMonsterPhysical1() == 10, 10000));
			assertEquals(50, wolf.getiMonsterPhysicalALL1());
			host.shot("fight-hit");
			// 再一击打死它：5 秒内到的第二个 73 排队，过了 5 秒才放出来
			host.tap(LEIT, SKILL_Y);
			// First wait for the server to have the second attack, then for the client to hold its
			// result in the queue; the two checks after that show nothing is applied yet: the
			// state is still fight and HP is still 10.
			assertTrue(host.until(() -> count(host, 73) == 2, 10000));
			assertTrue(host.until(() -> {
				// PageView.field gives null or an empty vector until a result has been queued.
				Object queued = PageView.field(FightNet.getInstance(), "fightResultVector");
				return queued != null && !((java.util.Vector<?>) queued).isEmpty();
			}, 10000));
			assertEquals(Constant.GAME_STATE_FIGHT, MainCanvas.getGameState());
			assertEquals(10, wolf.getIMonsterPhysical1());
			// The wait allows 15 s, longer than the 5 s hold, for the queued result to be released
			// and the result window to open.
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_UIWIN, 15000));
			assertTrue(wolf.isBMonsterDie());
			assertEquals(exp + 40, me.getIUserExp());
			// 野狼还了一击：10 - 6 = 4；替身把血推进 UserData.fight
			assertEquals("116", MemoryForUserUtil.getInstance().getParameterForArg("UserData.fight:人物生命", false));
			// Any drop whose sName is 狼牙 counts, whatever its id.
			assertTrue(DownLoadObj.getHt_DROPObj().values().stream().anyMatch(o -> "狼牙".equals(((ObjectSprite) o).sName)));
			host.shot("fight-result");
			host.tap(310, 310); // 确定
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME, 10000));

			// 倒下的人：不开战，也不开挂机
			MemoryForUserUtil.getInstance().putNoteToMem("UserData.fight", new String[][] { { "人物生命", "0" } });
			// Waiting until the player sprite reads 0 makes sure the tap below runs with the new
			// HP, not the old 116.
			assertTrue(host.until(() -> me.getiUserPhysical() == 0, 10000));
			MonsterSprite fox = (MonsterSprite) DownLoadObj.getHt_Monster().get("g2");
			tapMap(host, fox.getIX(), fox.getIY() - 10);
			assertTrue(host.until(() -> "您的血值不足请加血后再操作".equals(PageView.beep(null)), 10000));
			// The beep alone does not prove the fight was refused, so the state is checked to
			// still be the world.
			assertEquals(Constant.GAME_STATE_GAME, MainCanvas.getGameState());
			AutoFightMonster.getInstance().openAutoFight();
			// openAutoFight at 0 HP must leave byteDisSet[0] at 0.
			assertEquals(0, GameConfig.byteDisSet[0]);
			MemoryForUserUtil.getInstance().putNoteToMem("UserData.fight", new String[][] { { "人物生命", "116" } });
			// HP is put back to 116 so the fox fight can open.
			assertTrue(host.until(() -> me.getiUserPhysical() == 116, 10000));

			// 用完两次的雷霆一击不再发出；自动攻击的开关打开后自己出第一招（斩击 20 + 12 - 5 = 27）
			tapMap(host, fox.getIX(), fox.getIY() - 10);
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_FIGHT, 10000));
			host.tap(LEIT, SKILL_Y);
			assertTrue(host.until(() -> "本关卡中该技能使用次数已用完".equals(PageView.beep(null)), 10000));
			// Still 2 attacks at the server: the refused skill sent nothing.
			assertEquals(2, count(host, 73));
			host.tap(SWITCH, SKILL_Y);
			assertTrue(host.until(() -> "1".equals(MemoryForUserUtil.getInstance().getParameterForArg("Gameset:自动攻击", false)),
					10000));
			// 53 is the fox's HP after one 27-point hit, so it started at 80.
			assertTrue(host.until(() -> fox.getIMonsterPhysical1() == 53, 10000));
			host.shot("fight-auto");
			assertTrue(host.until(() -> MainCanvas.getGameState() != Constant.GAME_STATE_FIGHT, 15000));
			// Passes if the fox has HP 0 or is marked dead.
			assertFalse(fox.getIMonsterPhysical1() > 0 && !fox.isBMonsterDie());
			assertEquals(exp + 80, me.getIUserExp());
		} finally {
			host.stop();
		}
	}
}
