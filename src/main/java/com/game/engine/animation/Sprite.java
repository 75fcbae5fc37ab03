/*
 * Abstract base for game sprites. It forwards frame, action, transform and collision queries to an
 * optional SpriteX built from a 2D-editor spx file, and returns 0 or KeyValue.errorInt when no
 * SpriteX is attached. Subclasses supply drawing, updating and the action, frame and transform
 * setters. Position is kept in x and y and copied into the SpriteX on every set, so move and
 * setPosition update both. Action listeners live in one static map, keyed by action name, that all
 * sprites share.
 */
package com.game.engine.animation;

import com.game.engine.debug.GameErrorException;
import com.game.engine.util.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.lcdui.Graphics;

// 不管是什么精灵，都要提供的方法

//游戏中还会有很多种类的 精灵 , 比如 单幅图片的精灵 ， js工具产生的那种精灵 ...... 

public abstract class Sprite
{
	/**
	 * Because this is static, listeners registered through any sprite instance go into one table
	 * for every sprite, and each action name maps to its own list.
	 */
	protected static HashMap<String,List> listeners = new HashMap<String,List>();
	int x, y;
	//2d编辑器的生成的spx
	protected SpriteX mainSPX=null;
	protected String sSpriteFileName_img = null;
	protected String sSpriteFileName_spx = null;
	protected boolean bisDraw=true;
	
	/**
	 * The list for an action is created on first use, and a listener already present is skipped,
	 * so adding the same one twice leaves a single entry.
	 */
	public void addListeners(String action, SpriteActionListener listener) {
		List actlisteners = listeners.get(action);
		if (actlisteners == null)
			actlisteners = new ArrayList<SpriteActionListener>();

		if (actlisteners != null && !actlisteners.contains(listener)) {
			actlisteners.add(listener);
			listeners.put(action, actlisteners);
		}
	}
	
	/**
	 * Removing a listener that was never added, or from an action with no entry, changes nothing.
	 */
	public void removeListeners(String action, SpriteActionListener listener) {
		List actlisteners = listeners.get(action);
		if (actlisteners != null) {
			actlisteners.remove(listener);
			// 只有在该动作没有监听者时才移除整个条目
			if (actlisteners.isEmpty())
				listeners.remove(action);
		}
	}
	
	//---------------------------------帧处理---------------------------------
	public int getTransform()
	{
		int trans = 0;
		if( mainSPX != null )
		{
			trans = mainSPX.getTransform();
		}		
		return trans;
	}

	public int getAction()
	{
		return mainSPX != null ? mainSPX.getAction() : 0;
	}

	public int getActionCount()
	{
		return mainSPX != null ? mainSPX.getActionCount() : 0;
	}

	//----------------------------显示-------------------------------------------
	public void draw(Graphics g){draw(g,x,y);}
	/**
	 * Subclasses draw at the given point, and the one-argument draw passes the sprite's stored x
	 * and y.
	 */
	public abstract void draw(Graphics g,int x,int y);
	
	
	/***
	 * 没有spx时返回错误值 KeyValue.errorInt
	 * @return 
	 */
	public int getSpriteHeight() 
	{
		// Reads the SpriteX collision height with all three arguments zero. With no SpriteX the
		// error value is returned, and any exception from the SpriteX is rethrown as
		// GameErrorException naming the spx file.
		int height;
		
		if (mainSPX == null)
		{
			height = KeyValue.errorInt;
		}
		else
		{
			try
			{
				height = mainSPX.getCollidesHeight(0, 0, 0);
			}catch(Exception e)
			{
				throw new GameErrorException("the spx collideHeight error spx is :"+sSpriteFileName_spx);
			}
		}
		
		return height;
	}
	
	public int getSpriteWidth()
	{
		// Same lookup as the height, but reading the SpriteX collision width.
		int width;
		
		if (mainSPX == null)
		{
			width = KeyValue.errorInt;
		}
		else
		{
			try
			{
				width = mainSPX.getCollidesWidth(0, 0, 0);
			}catch(Exception e)
			{
				throw new GameErrorException("the spx getCollidesWidth error spx is :"+sSpriteFileName_spx);
			}
		}
		
		return width;
	}

	public int getSequenceFrame()
	{
		int frame = 0;
		if( mainSPX != null )
			frame = mainSPX.getSequenceFrame();
		return frame;
	}
	
	abstract public void setAction(byte x);

	abstract public void setFrame(byte i);

	abstract public void setDrawOnce(boolean b);

	abstract public boolean isDrawOnceOver();

	abstract public void resetOncePlay();

	abstract public void setTransform(byte trans);
	
	public int getFrame()
	{
		int frame = 0;
		if( mainSPX != null )
		{
			frame = mainSPX.getFrame();
		}
		return frame;
	}

	public int getCollidesX(int action,int frameOfAction,int index)
	{
		// Every getCollidesX and getCollidesY overload follows this pattern: the error value with
		// no SpriteX, and a GameErrorException carrying the spx file name when the SpriteX throws.
		int x;
		if (mainSPX == null)
		{
			x = KeyValue.errorInt;
		}
		else
		{
			try
			{
				x = mainSPX.getCollidesX(action, frameOfAction, index);
				
			}catch(Exception e)
			{
				throw new GameErrorException("the spx getCollidesX error spx is :"+sSpriteFileName_spx);
			}
		}
		
		return x;
	}

	public int getCollidesX(int frame,int index)
	{
		int x;
		if (mainSPX == null)
		{
			x = KeyValue.errorInt;
		}
		else
		{
			try
			{
				x = mainSPX.getCollidesX(frame, index);
				
			}catch(Exception e)
			{
				throw new GameErrorException("the spx getCollidesX error spx is :"+sSpriteFileName_spx);
			}
		}
		
		return x;
	}
	
	public int getCollidesY(int frame,int index)
	{
		int y;
		if (mainSPX == null)
		{
			y = KeyValue.errorInt;
		}
		else
		{
			try
			{
				y = mainSPX.getCollidesY(frame, index);
				
			}catch(Exception e)
			{
				throw new GameErrorException("the spx getCollidesX error spx is :"+sSpriteFileName_spx);
			}
		}
		
		return y;
	}

	public int getCollidesY(int action,int frameOfAction,int index)
	{
		int y;
		if (mainSPX == null)
		{
			y = KeyValue.errorInt;
		}
		else
		{
			try
			{
				y = mainSPX.getCollidesY(action, frameOfAction, index);
				
			}catch(Exception e)
			{
				throw new GameErrorException("the spx getCollidesX error spx is :"+sSpriteFileName_spx);
			}
		}
		
		return y;
	}

	public int getX() 
	{
		return x;
	}

	public void setX(int x) 
	{
		// Stores the value locally and copies it into the SpriteX, so drawing through it uses the
		// same position.
		this.x = x;
		if( mainSPX != null )
			mainSPX.setX(x);
	}

	public int getY() 
	{
		return y;
	}

	public void setY(int y) 
	{
		this.y = y;
		if( mainSPX != null )
			mainSPX.setY(y);
	}
	
	public void move(int dx,int dy)
	{		
		// Goes through setX and setY so the SpriteX moves too; from x=10, y=5, move(3,-2) ends at
		// (13,3).
		setX(getX()+dx);
		setY(getY()+dy);
	}
	
	public void setPosition(int x,int y)
	{
		setX(x);
		setY(y);		
	}

	//获取当前action的帧数
	public int getSequenceLength()
	{
		return mainSPX != null ? mainSPX.getSequenceLength() : 0;
	}
	
	public boolean isLoadOk()
	{
		// The base class always answers false.
		return false;
	}
	
	//为true时才画 否则不画
	public boolean isBisDraw() {
		return bisDraw;
	}

	public void setBisDraw(boolean b) {
		// Only stores the flag; in this class nothing reads it except isBisDraw.
		this.bisDraw = b;
	}

	public abstract void update();
}
