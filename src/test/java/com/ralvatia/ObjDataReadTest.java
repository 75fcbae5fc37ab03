/*
 * Encodes an object list by hand with DataWriter and checks the sprites that
 * ObjDataRead.readDataToObj builds from it. The stream holds a count, then per object a header
 * (type byte, id, zero byte) and fields that each start with a flag byte: 1 then the value, or 0
 * for no value. The reader needs an app context, screen size, map images and data in MemoryStore,
 * and an initialised layer manager, so these are set up first. Seven objects go in and six sprites
 * come out, in input order.
 */
package com.ralvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.MidpTestRunner;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.evveria.ActiveManager;
import com.game.engine.device.Device;
import com.game.engine.io.DataReader;
import com.game.engine.io.DataWriter;
import com.game.engine.util.MemoryStore;
import com.garvimex.game.moonbox.uc.GameMain;
import com.main.MainCanvas;
import com.zaldarel.MonsterSprite;
import com.zaldarel.ObjectSprite;
import com.zaldarel.PlayerSprite;

@RunWith(MidpTestRunner.class)
public class ObjDataReadTest {

	@Test
	public void objectListBecomesPlayersNpcsMonstersAndDrops() throws Exception {
		// 精灵从资源读（MainMIDlet 的资源、MIDlet 的记录库）；对象的位置要有地图的层管理器，地图照 downLoadMap 那样放进内存
		MIDlet.appContext = Robolectric.buildActivity(GameMain.class).get();
		// Screen size matches the 800×480 passed to initGameLayerManager below.
		Device.Screen_Width = 800;
		Device.Screen_Height = 480;
		MemoryStore.addFileToMemory("flymapimg0.png", Image.createImage(64, 32));
		MemoryStore.addFileToMemory("flymapimg1.png", Image.createImage(1, 1));
		// The map data is the real asset file, stored under the fixed name the reader looks up.
		MemoryStore.addFileToMemory("flymapdat.map", Files.readAllBytes(Paths.get("src/main/assets/res/map/map_101.map")));
		ActiveManager lm = new ActiveManager();
		// The manager is registered with MainCanvas before its init.
		MainCanvas.setLayerManager(lm);
		lm.initGameLayerManager(800, 480);
		DataWriter w = new DataWriter();
		// Count of seven objects: two players, one bodiless player, an NPC, a mission NPC, a
		// monster and a drop.
		w.writeD(7);
		head(w, 5, "me");
		player(w, 400, 320, "小侠", 5, "rw_lan*rw_shen*rw_lant*rw_tou");
		head(w, 4, "p2");
		player(w, 520, 260, "路人甲", 3, "rw_qing*rw_shen*rw_qingt*rw_tou");
		head(w, 4, "p9"); // 没见过又没有身体的玩家：丢掉，改发 43 要它
		player(w, 10, 10, "无名", 1, null);
		head(w, 2, "n1");
		npc(w, 640, 200, null, "tongynpc", "铁匠", "f_page=aNpc/NpcTalk&id=n1");
		head(w, 1, "m1");
		// Type 1 carries an extra state field (1 here), which the test later reads back through
		// getiState.
		npc(w, 200, 200, 1, "tongynpc", "村长", "f_page=aNpc/NpcTalk&id=m1");
		head(w, 0, "g1");
		cInt(w, 700);
		cInt(w, 420);
		w.writeC(0); // 不随机复制
		for (int v : new int[] { 1, 2, 3, 0 }) // 优先级、类型、等级、职业大类
			cInt(w, v);
		for (String s : new String[] { "tongyguai", "tongyguai", "", "野狼" })
			cStr(w, s);
		for (int v : new int[] { 60, 8, 10, 5, 80, 0 }) // 警戒、追击速度、攻击、防御、最大血、死后不消失
			cInt(w, v);
		// Closing zero byte of the monster record, after its last flagged field.
		w.writeC(0);
		head(w, 3, "d1");
		cInt(w, 300);
		cInt(w, 300);
		cInt(w, 1);
		cStr(w, "diaol");
		cStr(w, "");
		cStr(w, "回血丹");
		cStr(w, "f_page=Europe/pickPropDo&id=d1");
		cStr(w, "guangquan"); // 点它时的效果
		w.writeC(0);

		Vector<?> v = ObjDataRead.readDataToObj(new DataReader(w.getContent()));
		// Six, not seven, because p9 is dropped. The indices that follow are me, p2, NPC, mission
		// NPC, monster, drop.
		assertEquals(6, v.size());
		PlayerSprite me = (PlayerSprite) v.get(0), p2 = (PlayerSprite) v.get(1);
		assertEquals("me 400,320 小侠 Lv5", me.getsLID() + " " + me.getIX() + "," + me.getIY() + " " + me.getsName() + " Lv" + me.getILiven());
		assertTrue(me.nowSpx.isLoadOk()); // 两层身体都从资源读到了
		assertEquals(70, me.nowSpx.getSpriteHeight()); // 第 0 层动作 0 的碰撞框
		assertEquals("p2 路人甲 Lv3", p2.getsLID() + " " + p2.getsName() + " Lv" + p2.getILiven());
		ObjectSprite npc = (ObjectSprite) v.get(2), mission = (ObjectSprite) v.get(3), drop = (ObjectSprite) v.get(5);
		// Object type 2 comes back as role type 3, type 1 as role type 4, and the drop (type 3) as
		// role type 6.
		assertEquals("3 铁匠 f_page=aNpc/NpcTalk&id=n1", npc.getIRoleType() + " " + npc.getName() + " " + npc.getsJob());
		assertEquals("4 村长 1", mission.getIRoleType() + " " + mission.getName() + " " + mission.getiState());
		assertEquals("6 回血丹 guangquan", drop.getIRoleType() + " " + drop.getName() + " " + drop.getClickName());
		MonsterSprite mon = (MonsterSprite) v.get(4);
		assertEquals("g1 700,420 野狼 Lv3 60", mon.get_objectId() + " " + mon.getIX() + "," + mon.getIY() + " " + mon.getName()
				+ " Lv" + mon.getILevel() + " " + mon.getALERT_SIZE());
		assertEquals(36, mon.getHeight()); // 怪物的精灵也读到了
	}

	/**
	 * Writes an object header: type code, id string and a trailing zero byte.
	 */
	private static void head(DataWriter w, int type, String id) {
		w.writeC(type);
		w.writeS(id);
		w.writeC(0);
	}

	/**
	 * Writes a player body: position, two flagged 1 values, name, empty string, level, two 100
	 * values, then the body parts joined by '*'. With a null body only an absent marker (0) is
	 * written.
	 */
	private static void player(DataWriter w, int x, int y, String name, int level, String body) {
		cInt(w, x);
		cInt(w, y);
		cInt(w, 1); // 性别
		cInt(w, 1); // 阵营
		cStr(w, name);
		cStr(w, "");
		cInt(w, level);
		cInt(w, 100);
		cInt(w, 100);
		if (body == null)
			w.writeC(0);
		else
			cStr(w, body);
		for (int i = 0; i < 8; i++) // 技能动画、技能音乐、宠物、技能数、攻击、防御、附加效果、辅助精灵：都没有
			w.writeC(0);
	}

	/**
	 * A state is written only when it is non-null, so a mission NPC's record is one field longer
	 * than a plain NPC's. The image name is written twice, into two consecutive fields.
	 */
	private static void npc(DataWriter w, int x, int y, Integer state, String img, String name, String job) {
		cInt(w, x);
		cInt(w, y);
		cInt(w, 1);
		if (state != null)
			cInt(w, state);
		cStr(w, img);
		cStr(w, img);
		cStr(w, name);
		cStr(w, job);
		w.writeC(0);
	}

	/**
	 * Flagged int: marker 1, then the value through writeD.
	 */
	private static void cInt(DataWriter w, int v) {
		w.writeC(1);
		w.writeD(v);
	}

	/**
	 * Flagged string: marker 1, then the value through writeS.
	 */
	private static void cStr(DataWriter w, String s) {
		w.writeC(1);
		w.writeS(s);
	}
}
