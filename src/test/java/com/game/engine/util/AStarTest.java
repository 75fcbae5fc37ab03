/*
 * Checks AStar.GetPath on small grids where 0 is open, 1 is a wall, and maps are indexed
 * map[y][x]. One test follows a path round a wall, checking its ends, single eight-way steps, that
 * it only enters open cells and that it never cuts a wall corner. The other expects null for an
 * enclosed goal, a goal on a wall and a goal off the map.
 */
package com.game.engine.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AStarTest {

	@Test
	public void goesRoundAWall() {
		int[][] map = {
				{ 0, 0, 1, 0, 0 },
				{ 0, 0, 1, 0, 0 },
				{ 0, 0, 1, 0, 0 },
				{ 0, 0, 0, 0, 0 } };
		int[][] path = AStar.GetPath(0, 0, 4, 0, map);
		assertArrayEquals(new int[] { 0, 0 }, path[0]);
		assertArrayEquals(new int[] { 4, 0 }, path[path.length - 1]);
		for (int i = 1; i < path.length; i++) {
			int x = path[i][0], y = path[i][1];
			assertEquals(0, map[y][x]);
			assertEquals(1, Math.max(Math.abs(x - path[i - 1][0]), Math.abs(y - path[i - 1][1])));
			// 不穿墙角
			assertEquals(0, map[path[i - 1][1]][x] | map[y][path[i - 1][0]]);
		}
		// One shortest route that cuts no corner: (0,0) (1,1) (1,2) (1,3) (2,3) (3,3) (4,2) (4,1)
		// (4,0), which is 9 cells.
		assertEquals(9, path.length);
	}

	@Test
	public void walledInGoalHasNoPath() {
		int[][] map = {
				{ 0, 0, 0, 0 },
				{ 0, 1, 1, 1 },
				{ 0, 1, 0, 1 },
				{ 0, 1, 1, 1 } };
		// (2,2) is open but walled on all eight sides.
		assertNull(AStar.GetPath(0, 0, 2, 2, map));
		assertNull(AStar.GetPath(0, 0, 1, 1, map));
		// x 9 lies outside the 4-wide map.
		assertNull(AStar.GetPath(0, 0, 9, 0, map));
	}
}
