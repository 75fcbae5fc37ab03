/*
 * Finds a grid path with A*. Each round picks the open node that Node.compareTo ranks lowest by a
 * linear scan and moves it to the closed list. The neighbours from getLimit are then filtered by
 * the map and the corner rule. Each kept neighbour is added to open or given a cheaper cost from
 * the start, and its parent link is set. makePath follows these links back once the goal is
 * chosen.
 */
package com.game.engine.util;

import java.util.Vector;

/**
 * A*寻路：map[行][列]非0为障碍，可走斜线但不穿墙角。
 * 返回从起点到终点（含两端）的格子{列,行}，走不通返回null。
 */
public class AStar {

	public static int[][] GetPath(int sx, int sy, int ex, int ey, int[][] map) {
		// Only the goal cell is checked up front; the start cell is never tested against the map.
		if (map == null || !isFree(map, ex, ey)) {
			return null;
		}
		Node goal = new Node(new int[] { ex, ey });
		Node start = new Node(new int[] { sx, sy });
		start._costToObject = start.getCost(goal);
		Vector open = new Vector();
		Vector closed = new Vector();
		open.addElement(start);
		while (!open.isEmpty()) {
			Node now = (Node) open.elementAt(0);
			for (int i = 1; i < open.size(); i++) {
				if (((Node) open.elementAt(i)).compareTo(now) < 0) {
					now = (Node) open.elementAt(i);
				}
			}
			if (now.equals(goal)) {
				return makePath(now);
			}
			open.removeElement(now);
			closed.addElement(now);
			Vector limit = now.getLimit();
			for (int i = 0; i < limit.size(); i++) {
				Node next = (Node) limit.elementAt(i);
				int x = next._pos[0], y = next._pos[1];
				// 斜走时两侧直邻格都要可走
				boolean corner = x != now._pos[0] && y != now._pos[1]
						&& (!isFree(map, x, now._pos[1]) || !isFree(map, now._pos[0], y));
				// isFree checks bounds per row, so a ragged or out-of-range neighbour is just
				// skipped.
				if (corner || !isFree(map, x, y) || closed.contains(next)) {
					continue;
				}
				double cost = now._costFromStart + now.getCost(next);
				// Open nodes are matched through Node.equals; a path that is not cheaper leaves
				// the existing node as it is.
				int index = open.indexOf(next);
				if (index >= 0) {
					next = (Node) open.elementAt(index);
					if (cost >= next._costFromStart) {
						continue;
					}
				} else {
					next._costToObject = next.getCost(goal);
					open.addElement(next);
				}
				next._costFromStart = cost;
				next._parentNode = now;
			}
		}
		return null;
	}

	private static boolean isFree(int[][] map, int x, int y) {
		return y >= 0 && y < map.length && x >= 0 && x < map[y].length && map[y][x] == 0;
	}

	private static int[][] makePath(Node end) {
		// Counts the chain first, then fills from the back so path[0] is the start.
		int n = 0;
		for (Node p = end; p != null; p = p._parentNode) {
			n++;
		}
		int[][] path = new int[n][];
		for (Node p = end; p != null; p = p._parentNode) {
			path[--n] = p._pos;
		}
		return path;
	}
}
