/*
 * A base UI node that holds its position, size, buffer flag, tag, type bits, state, user data and
 * parent ViewGroup. Sibling navigation asks the parent for this view's index and then reads the
 * neighbouring entries from the parent. Setting a touch listener stores it and registers the view
 * with TouchableManager. The three-argument onDraw only records the coordinates it is given.
 */
package com.game.engine.ui;

import com.game.engine.event.Touchable;
import com.game.engine.event.TouchableManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class View extends TouchUI {
	
	
	protected int width = 1;
	protected int height = 1;
	protected int x;
	protected int y;
	protected boolean openBuffer;
	protected Image buffer;
	protected ViewGroup parent;
	
	Object userData;
	
	int type;
	String tag;
	byte state;
	EventListener eventListener;
	
	/**
	 * Values for the state byte; no method shown here changes state.
	 */
	public static final byte STATE_NORMAL = 0;
	public static final byte STATE_ACTIVE = 1;
	public static final byte STATE_PRESSED = 2;
	
	/**
	 * Each type is a single bit so it can be tested with a mask, as ViewManager does.
	 */
	public static final int TYPE_LINEARLAYOUT = 1;
	public static final int TYPE_ABSOLUTELAYOUT = 4;
	public static final int TYPE_ABSLAYOUT = 2;
	public static final int TYPE_RELATIVELAYOUT = 8;
	public static final int TYPE_TABLELAYOUT = 16;		
	public static final int TYPE_LISTVIEW = 32;
	public static final int TYPE_BOX = 64;
	/**
	 * 63 is the OR of bits 1 through 32, so a mask test with it matches the six layout types above
	 * 64; TYPE_BOX (64) and the widget types do not match it.
	 */
	public static final int TYPE_GROUPVIEW = 63; //include above 6 layout
	
	public static final int TYPE_BUTTON = 128;	
	public static final int TYPE_IMAGEBUTTON = 256;
	public static final int TYPE_IMAGEVIEW = 512;
	public static final int TYPE_TEXTVIEW = 1024;
	
	View(){
		
	}
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setType(int type){
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void closeTouchListener() {
		super.closeTouchListener();
	}
	
	/**
	 * Registers this view, not the listener, with TouchableManager.
	 */
	public void setTouchListener(Touchable listener){
		touchable = listener;
		TouchableManager.addTouchable(this);
	}
	
	public void setEventListener(EventListener listener){
		eventListener = listener;
	}
	
	
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}	
	
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public boolean isOpenBuffer() {
		return openBuffer;
	}
	public void setOpenBuffer(boolean openBuffer) {
		this.openBuffer = openBuffer;
	}	
	
	/**
	 * Uses getIndexInParent, so it throws when no parent is set. It returns null at index 0, and
	 * also at -1 when the parent does not hold this view.
	 */
	public View getPreView()
	{		
		int cur_index = getIndexInParent();
		if(cur_index > 0)
		{
			return parent.getView(cur_index -1);
		}else
		{
			return null;
		}
		
	}
	/**
	 * Returns null for the last child. For example, with size 3 and index 2, the test 2 < 2 fails.
	 * An index of -1 also gives null.
	 */
	public View getNextView()
	{		
		int cur_index = getIndexInParent();	
		
		if(cur_index >= 0 && cur_index < parent.getSize() - 1)
		{
			return parent.getView(cur_index + 1);
		}else
		{
			return null;
		}		
	}	
	
	public ViewGroup getParent() {
		return parent;
	}
	public void setParent(ViewGroup parent) {
		this.parent = parent;
	}
	
	/**
	 * Throws rather than returning -1 when there is no parent. A parent that was set but does not
	 * contain this view yields -1 from indexOf.
	 */
	public int getIndexInParent()
	{		
		if(parent != null)
		{
			return parent.getViewIndex(this);
		}else
		{
			throw new NullPointerException("this view has no parent!!!");			
		}		
	}
	
	

	public Object getUserData() {
		return userData;
	}
	public void setUserData(Object userData) {
		this.userData = userData;
	}
	
	public void onDraw(Graphics g)
	{
		
	}	
	/**
	 * Stores the drawing position so later getX and getY calls report where the view was last
	 * drawn.
	 */
	public void onDraw(Graphics g, int x , int y){
		this.x = x;
		this.y = y;
	}
	
	
	
}
