/*
 * Integer geometry helpers for point-in-rectangle and point-in-circle tests, distances, and a
 * radius-to-distance ratio.
 */
package com.game.engine.util;

public class MathUtil {
	/**
	 * Both edges are inclusive. For example, the rectangle (0,0,10,10) contains (10,10).
	 */
	public static boolean isDotInRect(int x, int y, int rect_x, int rect_y,
			int rect_w, int rect_h) {
		if (x >= rect_x && x <= rect_x + rect_w) {
			if (y >= rect_y && y <= rect_y + rect_h) {
				return true;
			}
		}
		return false;
	}
	
	public static double distanceTowPoint(int x,int y,int endx,int endy){
		
		return Math.sqrt((endx-x)*(endx-x)+(endy-y)*(endy-y));
	}
	
	/**
	 * Compares squared distances, so no square root is needed; the boundary counts as inside.
	 */
	public static boolean isDotInRound(int x,int y,int r_x,int r_y,int r){		
		return (r_x-x)*(r_x-x)+(r_y-y)*(r_y-y)<= r*r;		
	}	
	
	/**
	 * Returns r divided by the distance between the two points. Coincident points divide by 0.0
	 * and give Infinity, or NaN when r is 0.
	 */
	public static double Proportion(int iRx,int iRy,int iPetx,int iPety,int r){
		
		double iRadius  = Math.sqrt((iPetx-iRx)*(iPetx-iRx)+(iPety-iRy)*(iPety-iRy));
		double portion = r/iRadius;
		return portion;
	}	
	
}
