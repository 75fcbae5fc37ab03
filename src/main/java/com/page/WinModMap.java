/*
 * Shows a map loaded by name through a fixed-size view. executArg reads the map name and sky flag
 * and calls init, which loads the base image, the optional sky image and the map data and builds a
 * GameBackGround viewing setWid by setHig pixels. If any resource is missing, init returns without
 * a map, and each draw call retries init until it succeeds. The drag methods move the view origin
 * in 50-pixel steps inside the map bounds and scroll the map to it.
 */
package com.page;

import com.game.engine.util.KeyValue;
import com.map.GameBackGround;
import com.util.CommonTool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WinModMap extends WinMod {
	

	
	private String sMapName = "";
	private boolean bIsHaveSky = false;
	private GameBackGround backMap = null;	
	/**
	 * View origin in map pixels, kept between 0 and map size minus view size by the drag methods.
	 */
	private int iViewX = 0;
	private int iViewY = 0;
	private int iViewW = 0;
	private int iViewH = 0;
	
	private int iMapMoveSize = 50; //每次移动时的像素数
	
	@Override
	public void executArg(KeyValue kv) {
		super.executArg(kv);
		sMapName = kv.getParameter("mapname");
		String sHave = kv.getParameter("havesky");
		if ("y".equals(sHave)) {
			bIsHaveSky = true;
		}
		init();
	}

	@Override
	public void init() {
		Image img_1 = CommonTool.createImage("img_"+sMapName+"_1.png");
		Image img_2 = null;
		if(bIsHaveSky){
			img_2 = CommonTool.createImage("img_"+sMapName+"_2.png");
		}
		byte[] b_map = CommonTool.createMapBin("map_"+sMapName+".map");
		if(img_1 == null || (img_2 == null && bIsHaveSky) || b_map == null)
		{
			return ;
		}
		// The view size comes from setWid/setHig; setWidth and setHight in this class ignore their
		// argument.
		iViewW = this.setWid;
		iViewH = this.setHig;
		backMap = new GameBackGround(img_1, img_2, b_map);		
		backMap.setMapView(iViewW,iViewH);
		backMap.initGameBackground(-1, 1);
		backMap.mM.initBuffer(iViewX,iViewY);
		backMap.mM.scroll(iViewX,iViewY);
	}
	
	@Override
	public void close() {		
		if(backMap != null){
			backMap.close();
		}
		super.close();
	}
	
	@Override
	public void draw(Graphics g) {
		draw(g, iX, iY);
	}

	@Override
	public void draw(Graphics g, int x, int y) {
		// While the map is missing, draw retries init instead of drawing.
		if(isDraw){
			if(backMap != null){
				backMap.mM.drawMap(g, x, y);
			}else{
				init();
			}
		}
	}

	@Override
	public void draw(Graphics g, int x, int y, int w, int h) {
		draw(g, x,y);
	}

	@Override
	public int getHight() {
		return setHig;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int getWidth() {
		return setWid;
	}

	@Override
	public void setHight(int hight) {
		
	}

	@Override
	public void setWidth(int width) {
		
	}
	@Override
	protected boolean onTouchFocusOn(int x, int y) {	
		return false;
	}
	@Override
	protected boolean onTouchFocusOver(int x, int y) {
		return false;
	}
	@Override
	protected boolean onTouchModDown(int x, int y) {
		return false;
	}
	@Override
	protected boolean onTouchModUp(int x, int y) {
		
		return false;
	}

	protected void draggedDown() {
		// Clamped so the view never passes the map's bottom: with map 500 and view 200, an origin
		// at 280 moves to 300, not 330.
		if(backMap != null && iViewY < getMapHeight() - iViewH){
			iViewY = Math.min(iViewY + iMapMoveSize, getMapHeight() - iViewH);
			moveMap();
		}
	}

	protected void draggedUp() {
		if(iViewY > 0){
			iViewY = Math.max(iViewY - iMapMoveSize, 0);
			moveMap();
		}
	}

	protected void draggedLeft() {
		if(backMap != null && iViewX < getMapWidth() - iViewW){
			iViewX = Math.min(iViewX + iMapMoveSize, getMapWidth() - iViewW);
			moveMap();
		}
	}

	protected void draggedRight() {
		// draggedUp and draggedRight only clamp at 0 and leave the null map check to moveMap.
		if(iViewX > 0){
			iViewX = Math.max(iViewX - iMapMoveSize, 0);
			moveMap();
		}
	}
	
	private void moveMap(){
		if(backMap == null){
			return;
		}
		backMap.mM.scroll(iViewX, iViewY);
	}
	public int getMapHeight() {
		return backMap.getMapHight();
	}
	public int getMapWidth() {
		return backMap.getMapWidth();
	}
	
}
