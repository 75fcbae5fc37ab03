/*
 * Enters the world and checks the player, another player, an NPC, a monster and the map name
 * against the server's world data. The sprites come from DownLoadObj's tables by the ids p2, n1
 * and g1, and each check joins name and position into one string so a failure shows every field at
 * once.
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
import com.zaldarel.MonsterSprite;
import com.zaldarel.ObjectSprite;
import com.zaldarel.PlayerSprite;

@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldTest {

	@Test
	public void enterGameReachesTheWorld() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			host.enterWorld();
			host.shot("world");
			// 位置和名字来自 stubs/gameserver/data/world（world.txt、map_101.txt）
			PlayerSprite me = DownLoadObj.getMyPlayerSprite();
			assertEquals("小侠 400,320", me.getsName() + " " + me.getIX() + "," + me.getIY());
			// The table holds objects, so each entry is cast to its sprite type before its fields
			// are read.
			PlayerSprite other = (PlayerSprite) DownLoadObj.getHt_OtherPlayer().get("p2");
			assertEquals("路人甲 520,300", other.getsName() + " " + other.getIX() + "," + other.getIY());
			ObjectSprite npc = (ObjectSprite) DownLoadObj.getHt_ObjNpc().get("n1");
			// The NPC's job string is the link its tap would send to the server.
			assertEquals("铁匠 600,420 f_page=aNpc/NpcTalk&id=n1", npc.getName() + " " + npc.getIX() + "," + npc.getIY() + " "
					+ npc.getsJob());
			MonsterSprite monster = (MonsterSprite) DownLoadObj.getHt_Monster().get("g1");
			assertEquals("野狼 470,440", monster.getName() + " " + monster.getIX() + "," + monster.getIY());
			assertEquals("青石镇", MainCanvas.getLayerManager().getGameScreen().sBigMapName);
		} finally {
			// Stops the host even when an assertion fails.
			host.stop();
		}
	}
}
