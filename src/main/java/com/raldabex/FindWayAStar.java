/*
 * Turns an A* tile path into a queue of pixel steps and hands them one per call to a
 * FindWayInterface mover. setMoveEndPoint computes the tile path and, when one exists, splits it
 * into points spaced by the move speed. updateFindWay then pops the next point on each call. When
 * the path is missing or used up, it reports error or completion once to the mover and the
 * optional listener. Calling updateFindWay before setMoveEndPoint reports an error.
 */
package com.raldabex;

import com.game.engine.util.AStar;
import com.game.engine.util.MathUtil;

import java.util.Vector;

public class FindWayAStar {
	/**
	 * Direction bits are OR-ed together, so a step right and up gives 0x04|0x02 = 0x06.
	 */
	public static final byte DIRECTION_UP = 0x02; 	//上
	public static final byte DIRECTION_DOWN = 0x08; //下
	public static final byte DIRECTION_LEFT = 0x10; //左
	public static final byte DIRECTION_RIGHT = 0x04;//右

	private FindWayInterface findWayObj = null;
	private FindWayToDoLinstering findWayLinstering = null;
	private int aStarPath[][] = null;
	private int[] endPoint;
	private int[] startPoint;
	private Vector vec_MovePath = null;
	/**
	 * Latch that makes the over and error callbacks fire once while updateFindWay keeps returning
	 * false. It is never cleared, so each instance reports one ending.
	 */
	private boolean isExeStopFindWay = false;
	
	public FindWayAStar(FindWayInterface fwif, FindWayToDoLinstering fwtdl){
		findWayLinstering = fwtdl;
		findWayObj = fwif;
	}
	
	public FindWayAStar(FindWayInterface fwif){
		this(fwif,null);
	}
	
	/**
	 * Pixel positions are divided by tile width and height to get A* cells; for example, start
	 * (130, 70) with 32x32 tiles is cell (4, 2).
	 */
	public void setMoveEndPoint(int endx, int endy, 
			int mapWC, int mapHC, int [][]collidedPiece,double speed){			
		aStarPath = AStar.GetPath(findWayObj.getNowX()/mapWC,findWayObj.getNowY()/mapHC,
				endx/mapWC,endy/mapHC,collidedPiece);
		 
		endPoint = new int[]{endx,endy};
		startPoint = new int[]{findWayObj.getNowX(),findWayObj.getNowY()};
			
		if(this.findWayMoveIsOk()){
			// A one-cell path is doubled so the segment loop still runs once, from the start pixel
			// to the end pixel.
			if(aStarPath.length == 1)
				aStarPath = new int[][]{aStarPath[0],aStarPath[0]};
			vec_MovePath = this.getObjMovePath(aStarPath,mapWC,mapHC,speed);
		}
	}
	
	
	/**
	 * Walks each segment between cell centres, using the real start and end pixels for the first
	 * and last segments, and emits a point every speed pixels. Distance left over at the end of
	 * one segment shortens the first step of the next.
	 */
	private Vector getObjMovePath(int [][] aStarPath,int mapWC, int mapHC,double speed){
		Vector movePath = new Vector(80);		//{x,y,方向}
		// A speed of a whole tile or more gives an empty path, which updateFindWay reports as
		// finished on its first call.
		if(speed >= mapWC && speed >= mapHC)
			return movePath;
		double _afterRoad = 0;
		for(int i=0;i<aStarPath.length-1;i++){
			int _x,_y,_endx,_endy;
			if(i==0){
				_x = startPoint[0];
				_y = startPoint[1];
			}
			else{
				_x = aStarPath[i][0]*mapWC+(mapWC/2);
				_y = aStarPath[i][1]*mapHC+(mapHC/2);
			}
			
			if(i==aStarPath.length-2){
				_endx = endPoint[0];
				_endy = endPoint[1];
			}
			else{
				_endx = aStarPath[i+1][0]*mapWC+(mapWC/2);
				_endy = aStarPath[i+1][1]*mapHC+(mapHC/2);
			}
			int direction = 0;
			int _cx = _endx-_x;
			if(_cx>0)direction|=FindWayAStar.DIRECTION_RIGHT;
			else if(_cx<0)direction|=FindWayAStar.DIRECTION_LEFT;
			int _cy = _endy-_y;
			if(_cy>0)direction|=FindWayAStar.DIRECTION_DOWN;
			else if(_cy<0)direction|=FindWayAStar.DIRECTION_UP;
			
			double _dRoad = MathUtil.distanceTowPoint(_x,_y,_endx,_endy);
			double _speed = speed-_afterRoad;
			_afterRoad = _dRoad;
			
			double _myNowX = _x;
			double _myNowY = _y;
			// Example with speed 10 and a 25-pixel segment: points fall at 10 and 20 with 5 left
			// over, so the next segment's first point comes after 5 more pixels.
			while(_afterRoad > _speed){
				
				double nextcx = (_endx-_x)*(_speed/_dRoad);
				double nextcy = (_endy-_y)*(_speed/_dRoad);
	        	movePath.addElement(new int[]{(int)(_myNowX+nextcx),(int)(_myNowY+nextcy),direction});
				
				_myNowX += nextcx;
				_myNowY += nextcy;
				_afterRoad-=_speed;				
				_speed = speed;
			}
			
			// The exact end pixel is appended last, so the mover stops on the requested point.
			if(i==aStarPath.length-2){
				movePath.addElement(new int[]{_endx,_endy,direction});
			}
		}
		return movePath;
	}
	
	public boolean findWayMoveIsOk(){
		return (aStarPath == null)?false:true;
	}
	
	public boolean updateFindWay(){
		if(!findWayMoveIsOk()){
			if(!isExeStopFindWay){
				isExeStopFindWay = true;
				this.findWayObj.theFindWayError();
				if(findWayLinstering != null)findWayLinstering.findWayErrorEnd();
			}
			return false;
		}
		if(vec_MovePath.size() == 0){
			if(!isExeStopFindWay){
				isExeStopFindWay = true;
				this.findWayObj.theFindWayOver();
				if(findWayLinstering != null)findWayLinstering.findWayOverToDo();
			}
			return false;
		}
		int[] moveinfo = (int[])vec_MovePath.elementAt(0);
		vec_MovePath.removeElementAt(0);
		findWayObj.setMoveDirection(moveinfo[2]);
		findWayObj.setMoveWay(moveinfo[0], moveinfo[1]);
		return true;
	}
	
	/**
	 * Reports an error to the mover but a stop to the listener, and leaves the path in place.
	 */
	public void findWayStop(){
		this.findWayObj.theFindWayError();
		if(findWayLinstering != null)findWayLinstering.findWayStopEnd();
	}
}
