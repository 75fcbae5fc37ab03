/*
 * Grid cell for a path search: _pos holds x and y, the two cost fields are summed to order nodes
 * in compareTo, and _parentNode links back along a path. getLimit lists the eight surrounding
 * cells, and getCost gives straight-line distance, e.g. (0,0) to (3,4) is 5.
 */
package com.game.engine.util;

import java.util.Vector;

class Node {
	public int[] _pos;
	public double _costFromStart;
	public double _costToObject;
	public Node _parentNode;

	@SuppressWarnings("unused")
	private Node() {
	}

	public Node(int[] pos) {
		_pos = pos;
	}

	public double getCost(Node testNode) {
		int dx = testNode._pos[0] - _pos[0];
		int dy = testNode._pos[1] - _pos[1];

		return Math.sqrt(dx * dx + dy * dy);
	}
	
	@Override
	public boolean equals(Object node) {
		// Only coordinates count, so Vector.contains finds a cell whatever its costs or parent.
		return _pos[0]==((Node)node)._pos[0]&&_pos[1]==((Node)node)._pos[1];
	}
	
	public int compareTo(Object node) {
		double _cost1 = _costFromStart + _costToObject;
		double _cost2 = ((Node)node)._costFromStart + ((Node)node)._costToObject;
		
		return _cost1<_cost2?-1:_cost1==_cost2?0:1;
	}
	
	public Vector getLimit() {
		Vector limit = new Vector();
		int x = _pos[0];
		int y = _pos[1];
		// Starts at (x, y-1) and goes round through (x+1, y-1), (x+1, y) and so on, with no bounds
		// checks.
		limit.addElement(new Node(new int[] {x, y-1}));
		limit.add(new Node(new int[] {x+1, y-1}));
		limit.addElement(new Node(new int[] {x+1, y}));
		limit.add(new Node(new int[] {x+1, y+1}));
		limit.addElement(new Node(new int[] {x, y+1}));
		limit.add(new Node(new int[] {x-1, y+1}));
		limit.addElement(new Node(new int[] {x-1, y}));
		limit.add(new Node(new int[] {x-1, y-1}));
		return limit;
	}
}
