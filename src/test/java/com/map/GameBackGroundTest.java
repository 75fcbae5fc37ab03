/*
 * Loads the first map's file from the assets into GameBackGround and checks its size, wall cells,
 * walkable start and portal positions. For each portal it finds the event number in the map's
 * event grid and runs that entry of the map's event script, whose result string names the target
 * map and arrival point.
 */
package com.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.MidpTestRunner;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.game.engine.script.Interpreter;
import com.game.engine.script.Str;
import com.raldabex.Stdlib;

@RunWith(MidpTestRunner.class)
public class GameBackGroundTest {

	@Test
	public void mapFileGivesCollisionGridAndPortals() throws Exception {
		byte[] map = Files.readAllBytes(Paths.get("src/main/assets/res/map/map_101.map"));
		GameBackGround bg = new GameBackGround(Image.createImage(64, 32), Image.createImage(1, 1), map);
		bg.setMapView(800, 480);
		// Builds the grids; the size, collision and portal getters below read what this call sets
		// up.
		bg.initGameBackground(-1, 1);
		assertEquals(1280, bg.getMapWidth());
		assertEquals(640, bg.getMapHight());
		// 墙：四边和里面的墙块；起点所在的格子可走
		assertTrue(bg.isCellInCollision(0, 7) && bg.isCellInCollision(39, 7) && bg.isCellInCollision(7, 0)
				&& bg.isCellInCollision(7, 19) && bg.isCellInCollision(11, 3) && bg.isCellInCollision(16, 12));
		assertFalse(bg.isCellInCollisionPoint(400, 320));
		// 事件 ≥100 的格子是传送门，按格子顺序，位置是格子左下角的像素
		int[][] send = bg.getISend();
		assertEquals(2, send.length);
		// Cell column 14, row 8 gives the pixel 448,256.
		assertArrayEquals(new int[] { 14 * 32, 8 * 32 }, send[0]);
		assertArrayEquals(new int[] { 21 * 32, 10 * 32 }, send[1]);
		// StateGameLayerManager.initGameLayerManager3 这样找回传送门的事件号，再运行地图脚本的这个入口
		Interpreter.getInstance().setData(Files.readAllBytes(Paths.get("src/main/assets/res/ini/event_101.ini")), new Stdlib());
		String[] portals = new String[2];
		for (int i = 0; i < 2; i++) {
			// The portal's y is the bottom-left pixel, so y / cell size - 1 is its row: for
			// 448,256 the index is row 7 times getMapW plus column 14.
			int event = bg.getIntaCon5()[(send[i][1] / bg.getMapcW() - 1) * bg.getMapW() + send[i][0] / bg.getMapcH()];
			// The script entry named by the event number returns a Str whose value is the portal's
			// data.
			portals[i] = event + ":" + ((Str) Interpreter.getInstance().start(null, String.valueOf(event))).getVal();
		}
		assertEquals("101:秘境,10,103,160,160,4", portals[0]);
		assertEquals("100:雪原,0,102,128,288,4", portals[1]);
	}
}
