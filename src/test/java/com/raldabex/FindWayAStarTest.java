/*
 * Runs FindWayAStar on a 3 by 4 grid whose middle row has wall cells at columns 1 and 2, with
 * 32-pixel cells and 16-pixel steps. Walker stands in for the player: it takes each step, counts
 * it and records whether the search ended with over or error.
 */
package com.raldabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 点地面寻路的规则：走不到（墙格、地图外）就不走；走得到就一步 16 像素，正好停在点上 */
public class FindWayAStarTest {
	private static final int[][] GRID = { { 0, 0, 0, 0 }, { 0, 1, 1, 0 }, { 0, 0, 0, 0 } };

	/** 在 (x, y) 的走路者，记下收到的步子和结局 */
	static class Walker implements FindWayInterface {
		int x, y, steps;
		String end = "";

		Walker(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getNowX() {
			return x;
		}

		public int getNowY() {
			return y;
		}

		public void setMoveWay(int nMX, int nMY) {
			x = nMX;
			y = nMY;
			steps++;
		}

		public void theFindWayOver() {
			end = "over";
		}

		public void theFindWayError() {
			end = "error";
		}

		public void setMoveDirection(int nDirection) {
		}
	}

	@Test
	public void aBlockedGoalGivesNoWalk() {
		// With 32-pixel cells, 48,48 is cell (1,1), a wall; 200,16 is column 6, past the four
		// columns.
		for (int[] goal : new int[][] { { 48, 48 }, { 200, 16 } }) { // 墙格 (1,1)；地图外
			Walker w = new Walker(16, 16);
			FindWayAStar f = new FindWayAStar(w);
			f.setMoveEndPoint(goal[0], goal[1], 32, 32, GRID, 16);
			assertFalse(f.updateFindWay());
			// No step, error reported, and the walker still at its start.
			assertEquals("0 error 16,16", w.steps + " " + w.end + " " + w.x + "," + w.y);
		}
	}

	@Test
	public void anOpenGoalIsReachedInSteps() {
		Walker w = new Walker(16, 16);
		FindWayAStar f = new FindWayAStar(w);
		// 112,80 is cell (3,2), reached by going round the wall.
		f.setMoveEndPoint(112, 80, 32, 32, GRID, 16); // 绕过墙到 (3,2)
		// Each call moves at most one step; false ends the walk.
		while (f.updateFindWay()) {
		}
		assertEquals("over 112,80", w.end + " " + w.x + "," + w.y);
		// Only a lower bound is checked, not the exact path.
		assertTrue(w.steps >= 8);
	}
}
