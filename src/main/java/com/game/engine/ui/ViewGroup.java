/*
 * A container that keeps child views in a Vector whose index order is both sibling order and
 * drawing order. Each addView sets the child's parent, which View needs for getPreView,
 * getNextView and getIndexInParent. onDraw paints the children in index order, so later children
 * are painted over earlier ones.
 */
package com.game.engine.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ViewGroup extends View {
				
	int orientation;
	Vector group = new Vector();
	
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;	
	
	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public void addView(View view)
	{
		view.parent = this;		
		group.addElement(view);
	}
	
	/**
	 * Vector.insertElementAt throws when the index is negative or greater than the current size.
	 */
	public void addView(View view, int index)
	{
		view.parent = this;
		group.insertElementAt(view, index);
	}
	
	public void addView (View view, LayoutParams params){
		view.parent = this;		
		group.addElement(view);
	}
	
	public void addView (View view, int index, LayoutParams params){
		view.parent = this;		
		group.insertElementAt(view, index);
	}
	
	/**
	 * The removed view keeps its parent reference, so its getIndexInParent afterwards returns -1
	 * and its neighbour lookups return null.
	 */
	public void removeView(int index)
	{
		View view = (View)group.elementAt(index);
		group.removeElementAt(index);
	}	
	public void removeView(View view){
		group.removeElement(view);		
	}
	
	public void removeAll(){
		group.removeAllElements();
	}
	
	/**
	 * Vector.firstElement and lastElement throw NoSuchElementException when the group is empty.
	 */
	public View getFirstView()
	{
		return (View)group.firstElement();
	}
	public View getLastView()
	{
		return (View)group.lastElement();
	}
	
	public View getView(int index)
	{
		return (View)group.elementAt(index);
	}
	
	public int getViewIndex(View view) {

		return group.indexOf(view);
	}
	
	public int getSize()
	{
		return group.size();
	}
	/**
	 * Calls each child's one-argument onDraw, which recurses into nested groups.
	 */
	@Override
	public void onDraw(Graphics g) {
		int size = group.size();
		for(int i = 0; i < size; i++)
		{
			View view = (View)group.elementAt(i);
			view.onDraw(g);
		}
	}	
	
	
	public static class LayoutParams {
		protected int layout_height;
		protected int layout_width;
		
		/**
		 * Negative markers, so they cannot collide with a real pixel size.
		 */
		public final static int FILL_PARENT = -1;
		public final static int WRAP_CONTENT = -2;
		
		LayoutParams(int width, int height){
			this.layout_width = width;
			this.layout_height = height;
		}

	}
	
	
}
