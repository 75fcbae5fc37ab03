/*
 * Lazily creates one shared ViewManager and Cursor. draw paints the root group and then the cursor
 * on top of it. getCursor searches the view tree for the first non-group view and hands it to the
 * cursor.
 */
package com.game.engine.ui;

import javax.microedition.lcdui.Graphics;

public class ViewManager {
	
	static ViewManager myViewManager;
	static Cursor myCursor;
	static ViewGroup startViewGroup;
	
	protected static ViewManager GetInstance(){
		if(myViewManager == null){
			myViewManager = new ViewManager();			
		}
		
		if(myCursor == null){
			myCursor = new Cursor();			
		}		
		
		return myViewManager;
	}
	
	/**
	 * startViewGroup must be assigned before this is called, and GetInstance must already have
	 * created the cursor.
	 */
	public void draw(Graphics g){
	
		startViewGroup.onDraw(g);
		myCursor.onDraw(g);
	}

	
	/**
	 * Depth-first search. A child whose type shares any bit with TYPE_GROUPVIEW is cast to
	 * ViewGroup and searched; any other child is caught at once. Empty groups are skipped.
	 */
	public boolean getCursor(ViewGroup viewGroup) {
		if(viewGroup == null || viewGroup.getSize() <= 0){
			return false;
		}
		
		for(int i=0, size = viewGroup.getSize(); i < size; i++){
			View v = viewGroup.getView(i);
			if((v.getType() & View.TYPE_GROUPVIEW) != 0){
				if(getCursor((ViewGroup)v)){
					return true;
				}
			}else{
				myCursor.catchView(v);
				return true;
			}
		}
		return false;
	}
	
	

}
