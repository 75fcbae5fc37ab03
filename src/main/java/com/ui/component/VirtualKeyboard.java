/*
 * Draws an on-screen touch keypad and turns touches on it into key presses and releases sent to
 * MainCanvas. The keypad is a 3x3 direction image plus a separate fire button. The constructor
 * loads the images, sizes the grid cells from the pad image and registers one TouchButtom per key
 * with TouchableManager. Each listener checks the shared visible flag and iVirtuaKeyoardLocation
 * before acting, and writes iVirtuaKeyoardStatus, which paint reads to draw the pressed column or
 * row highlighted. changeLocation moves the touch regions between the left and right layouts, so
 * it has to go with any location change that paint should match.
 */
package com.ui.component;

import com.game.engine.debug.Debug;
import com.game.engine.device.Device;
import com.game.engine.event.Key;
import com.game.engine.event.Touchable;
import com.game.engine.event.TouchableManager;
import com.game.engine.ui.TouchButtom;
import com.main.MainCanvas;
import com.util.CommonTool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class VirtualKeyboard 
{
	/**
	 * Starts false, so nothing is drawn and no key event is sent until setVisible(true) is called.
	 */
	private boolean visible = false;//定义当前虚拟键盘的可见性
	/**
	 * With value 2 the regions stay where they are, but every listener ignores presses and paint
	 * draws nothing. changeLocation repositions regions only for 0 and 1.
	 */
	public int iVirtuaKeyoardLocation = 0;//定义虚拟键盘的方位 0左1右2关闭
	/**
	 * 0 means no key is drawn pressed. Values 1 to 4 are set by the listeners' onTouchDown and
	 * cleared to 0 by onTouchUp.
	 */
	public int iVirtuaKeyoardStatus = 0;//定义虚拟键盘的状态
	private int imgSizeW = 0;//键盘的宽度
	private int imgSizeH = 0;//键盘的高度
	/**
	 * A third of the pad width, by integer division. A 100-pixel-wide image gives cells of 33, and
	 * the right column then starts at 66.
	 */
	private int unitW = 0;//单个按键的宽度
	private int unitH = 0;//单个按键的高度
	/** 虚拟键盘方向 **/
	public Image img_monjp;
	public Image img_monjpxz;
	/** 攻击按钮 **/
	public Image img_quedr;
	public Image img_quedl;
	/** 定义5个响应触点 **/
	TouchButtom tb_left;//左
	TouchButtom tb_right;//右
	TouchButtom tb_up;//上
	TouchButtom tb_down;//下
	TouchButtom tb_fire;//开火
	
	/** 初始化虚拟键盘 **/
	public VirtualKeyboard()
	{
		// The images and the five regions are created only when the device reports touch support.
		if(Device.IsSupportTouch)
		{
			img_monjp = CommonTool.createImage("monjp0.png");
			img_monjpxz = CommonTool.createImage("monjp1.png");
			img_quedr = CommonTool.createImage("qued_r.png");
			img_quedl = CommonTool.createImage("qued_l.png");
		
			imgSizeW = img_monjp.getWidth();
			imgSizeH = img_monjp.getHeight();
			
			unitW = imgSizeW / 3;//单个按键的宽度
			unitH = imgSizeH / 3;//单个按键的高度
			
			// The regions start in the left layout, the same one changeLocation(0) sets. With a
			// 90x90 pad and view height 320, cells are 30x30: left sits at (0,260), right at
			// (60,260), up at (30,230) and down at (30,290). Only the middle cell of each edge is
			// touchable, so the corners and centre of the grid are not.
			tb_left = new TouchButtom(0,MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH, unitW, unitH);
			tb_right = new TouchButtom(unitW * 2, MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH, unitW, unitH);
			tb_up = new TouchButtom(unitW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, unitW, unitH);
			tb_down = new TouchButtom(unitW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH * 2, unitW, unitH);
			// The fire region has the full size of img_quedr and sits flush with the bottom-right
			// corner of the view.
			tb_fire = new TouchButtom(MainCanvas.getInstance().getCanvasWidth()-img_quedr.getWidth(), MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight(), img_quedr.getWidth(), img_quedr.getHeight());
			
		}
		
		
		tb_left.setTouchListener(new Touchable()
		{
			@Override
			public boolean onTouch(int x, int y) 
			{
				if (visible) 
				{
					if (iVirtuaKeyoardLocation != 2) 
					{
						// onTouch picks a handler by the button's touched state: while touched it
						// runs the press handler, otherwise the release handler. onTouch itself
						// returns false in every case.
						if (!tb_left.isTouched()) 
						{
							onTouchUp(x, y);
						}else 
						{
							onTouchDown(x, y);
						}
					}
				}
				return false;
			}
			
			@Override
			public boolean onTouchDown(int x, int y) 
			{
				if (visible) 
				{
					if (iVirtuaKeyoardLocation != 2) 
					{
						iVirtuaKeyoardStatus = 1;
						// Status 1 to 4 selects the cell that paint highlights. Each press code
						// (Key.LEFT, Key.RIGHT, Key.UP, Key.DOWN, Key.FIRE) is released with
						// the same code.
						MainCanvas.getInstance().touchkeyPressed(Key.LEFT);//左键
					}
				}
				return false;
			}
			
			@Override
			public boolean onTouchUp(int x, int y) 
			{
				if (visible) 
				{
					// Status is cleared whenever the keypad is visible, even for location 2, so no
					// stale highlight remains after the release.
					iVirtuaKeyoardStatus = 0;
					if (iVirtuaKeyoardLocation != 2) 
					{
						MainCanvas.getInstance().touchkeyReleased(Key.LEFT);
					}
				}
				return visible && iVirtuaKeyoardLocation != 2;
			}
		});
		
		tb_right.setTouchListener(new Touchable()
		{
			@Override
			public boolean onTouch(int x, int y) 
			{
				if (visible) {
					if (iVirtuaKeyoardLocation != 2) {
						if (!tb_right.isTouched()) 
						{
							onTouchUp(x, y);
						}else 
						{
							onTouchDown(x, y);
						}
					}
				}
				return false;
			}
			
			@Override
			public boolean onTouchDown(int x, int y) 
			{
				// Unlike left, up and down, a press while hidden prints a notice when debug mode
				// is on. Otherwise it only sets status 2 and sends Key.RIGHT.
				if (!visible) 
				{
					if (Debug.getIsDebug()) 
					{
						System.out.println("--------------------------虚拟键盘屏蔽--------------------");
					}
				}else 
				{
					if (iVirtuaKeyoardLocation != 2) 
					{
						iVirtuaKeyoardStatus = 2;
						MainCanvas.getInstance().touchkeyPressed(Key.RIGHT);//右键
					}
				}
				return false;
			}
			
			@Override
			public boolean onTouchUp(int x, int y) 
			{
				if (visible) 
				{
					iVirtuaKeyoardStatus = 0;
					if (iVirtuaKeyoardLocation != 2) 
					{
						MainCanvas.getInstance().touchkeyReleased(Key.RIGHT);
					}
				}
				return visible && iVirtuaKeyoardLocation != 2;
			}
		});
		
		tb_up.setTouchListener(new Touchable()
		{
			@Override
			public boolean onTouch(int x, int y) 
			{
				if (visible) {
					if (iVirtuaKeyoardLocation != 2)
					{
						if (!tb_up.isTouched())
						{
							onTouchUp(x, y);
						}else
						{
							onTouchDown(x, y);
						}
					}
				}
				return false;
			}
			
			@Override
			public boolean onTouchDown(int x, int y)
			{
				if (visible) 
				{
					if (iVirtuaKeyoardLocation != 2) 
					{
						iVirtuaKeyoardStatus = 3;
						MainCanvas.getInstance().touchkeyPressed(Key.UP);//上键
					}
				}
				return false;
			}
			
			@Override
			public boolean onTouchUp(int x, int y) 
			{
				if (visible) 
				{
					// In tb_up and tb_down the status is reset only when location is not 2, unlike
					// tb_left and tb_right, which reset it whenever visible.
					if (iVirtuaKeyoardLocation != 2) 
					{
						iVirtuaKeyoardStatus = 0;
						MainCanvas.getInstance().touchkeyReleased(Key.UP);
					}
				}
				return visible && iVirtuaKeyoardLocation != 2;
			}
		});
		
		tb_down.setTouchListener(new Touchable() 
		{
			@Override
			public boolean onTouch(int x, int y) 
			{
				if (visible) 
				{
					if (iVirtuaKeyoardLocation != 2) {
						if (!tb_down.isTouched()) 
						{
							onTouchUp(x, y);
						}else 
						{
							onTouchDown(x, y);
						}
					}
				}
				return false;
			}
			
			@Override
			public boolean onTouchDown(int x, int y)
			{
				if (visible) 
				{
					if (iVirtuaKeyoardLocation != 2) 
					{
						iVirtuaKeyoardStatus = 4;
						MainCanvas.getInstance().touchkeyPressed(Key.DOWN);//下键
					}
				}
				return false;
			}
			
			@Override
			public boolean onTouchUp(int x, int y) 
			{
				if (visible) 
				{
					if (iVirtuaKeyoardLocation != 2) 
					{
						iVirtuaKeyoardStatus = 0;
						MainCanvas.getInstance().touchkeyReleased(Key.DOWN);
					}
				}
				return visible && iVirtuaKeyoardLocation != 2;
			}
		});
		
		tb_fire.setTouchListener(new Touchable()
		{
			@Override
			public boolean onTouch(int x, int y) 
			{
				// The fire region does nothing in onTouch, so it reacts only to explicit down and
				// up events. It never changes iVirtuaKeyoardStatus, so paint draws no pressed
				// state for it.
				if (visible) 
				{
					if (iVirtuaKeyoardLocation != 2) 
					{
					}
				}
				return false;
			}
			
			@Override
			public boolean onTouchDown(int x, int y) 
			{
				if (!visible) 
				{
					if (Debug.getIsDebug()) 
					{
						System.out.println("--------------------------虚拟键盘屏蔽--------------------");
					}
				}else 
				{
					if (iVirtuaKeyoardLocation != 2) 
					{
						MainCanvas.getInstance().touchkeyPressed(Key.FIRE);//开火键
					}
				}
				return false;
			}
			
			@Override
			public boolean onTouchUp(int x, int y) 
			{
				if (!visible) 
				{
					if (Debug.getIsDebug()) 
					{
						System.out.println("--------------------------虚拟键盘屏蔽--------------------");
					}
				}else 
				{
					if (iVirtuaKeyoardLocation != 2) 
					{
						MainCanvas.getInstance().touchkeyReleased(Key.FIRE);
					}
				}
				return visible && iVirtuaKeyoardLocation != 2;
			}
		});
		
		// All five regions are registered even while hidden. The visible and location checks
		// inside each listener are what disable them.
		// 修正：显示着的键用掉抬起（onTouchUp 回 true），不再落到下面的聊天框、地图上
		TouchableManager.addTouchable(tb_down);
		TouchableManager.addTouchable(tb_up);
		TouchableManager.addTouchable(tb_left);
		TouchableManager.addTouchable(tb_right);
		TouchableManager.addTouchable(tb_fire);
	}
	
	/**
	 * Stores the location and, for 0 or 1, moves all five touch regions to match the layout paint
	 * draws for that value. Any other value only stores the number and leaves the regions where
	 * they were. Positions come from the current view height and canvas width, so calling this
	 * again after a size change re-anchors the regions to the bottom of the view.
	 */
	public void changeLocation(int loaction) 
	{
		iVirtuaKeyoardLocation = loaction;
		if (iVirtuaKeyoardLocation == 0) 
		{
			// Left layout: the pad is anchored at x 0 and the fire button at the right edge, the
			// same positions the constructor uses.
			tb_left.setX(0);
			tb_left.setY(MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH);
			
			tb_right.setX(unitW * 2);
			tb_right.setY(MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH);
			
			tb_up.setX(unitW);
			tb_up.setY(MainCanvas.getLayerManager().getViewHeight() - imgSizeH);
			
			tb_down.setX(unitW);
			tb_down.setY(MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH * 2);
			
			tb_fire.setX(MainCanvas.getInstance().getCanvasWidth()-img_quedr.getWidth());
			tb_fire.setY(MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight());
						
		}else if (iVirtuaKeyoardLocation == 1) 
		{
			// Right layout: every pad x is shifted by canvas width minus imgSizeW. With a 240-wide
			// canvas and a 90-wide pad, left is at 150, up and down at 180, and right at 210.
			tb_left.setX(MainCanvas.getInstance().getCanvasWidth() - imgSizeW);
			tb_left.setY(MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH);
			
			tb_right.setX(MainCanvas.getInstance().getCanvasWidth() - imgSizeW + unitW * 2);
			tb_right.setY(MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH);
			
			tb_up.setX(MainCanvas.getInstance().getCanvasWidth() - imgSizeW + unitW);
			tb_up.setY(MainCanvas.getLayerManager().getViewHeight() - imgSizeH);
			
			tb_down.setX(MainCanvas.getInstance().getCanvasWidth() - imgSizeW + unitW);
			tb_down.setY(MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH * 2);
			
			// The fire region moves to the left edge. Its width and height stay those of
			// img_quedr, set in the constructor.
			tb_fire.setX(0);
			tb_fire.setY(MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight());			
		}
	}
	
	/** 绘制虚拟键盘 **/
	public void paint(Graphics g) 
	{
		// Nothing is drawn while hidden, for location 2, or for a status outside 0 to 4.
		if (visible) //绘制虚拟按键
		{
			if (iVirtuaKeyoardLocation == 0)//绘制键盘在左下方所需的图片判断
			{
				// Status 0 draws the plain pad and fire button without setting any clip.
				if (iVirtuaKeyoardStatus == 0) {
					g.drawImage(img_monjp, 0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					g.drawImage(img_quedr,MainCanvas.getInstance().getCanvasWidth() - img_quedr.getWidth(), MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight(), 0);
				}
				else if (iVirtuaKeyoardStatus == 1) 
				{
					// Each pressed state draws the pad twice at the same origin. The plain image
					// is clipped to the unpressed part, and img_monjpxz is clipped to the pressed
					// part. For status 1 the left column, x from 0 to unitW, shows the second
					// image, and the highlight spans the whole column height, not only the left
					// cell.
					g.setClip(unitW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, imgSizeW - unitW, imgSizeH);
					g.drawImage(img_monjp, 0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					g.setClip(0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, unitW, imgSizeH);
					g.drawImage(img_monjpxz, 0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					
					// The clip is widened to the full screen before drawing the fire button.
					// Otherwise the button would be cut to the pad column left by the previous
					// clip and would not show.
					g.setClip(0, 0, Device.Screen_Width, Device.Screen_Height);
					g.drawImage(img_quedr,MainCanvas.getInstance().getCanvasWidth() - img_quedr.getWidth(), MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight(), 0);
				}else if (iVirtuaKeyoardStatus == 2)
				{
					g.setClip(0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, unitW * 2, imgSizeH);
					g.drawImage(img_monjp, 0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					// unitW * 2 is where the right column starts and its width takes the rest, so it
					// stays aligned even when the width is not a multiple of 3.
					g.setClip(unitW * 2, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, imgSizeW - unitW * 2, imgSizeH);
					g.drawImage(img_monjpxz, 0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					
					g.setClip(0, 0, Device.Screen_Width, Device.Screen_Height);
					g.drawImage(img_quedr,MainCanvas.getInstance().getCanvasWidth() - img_quedr.getWidth(), MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight(), 0);
				}else if (iVirtuaKeyoardStatus == 3) 
				{
					// Status 3 and 4 split by rows instead of columns. Up shows the top row, unitH
					// high, from the second image. Down shows the bottom row, from unitH * 2 to
					// the image bottom, which takes any remainder of the division by 3.
					g.setClip(0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH, imgSizeW, imgSizeH - unitH);
					g.drawImage(img_monjp, 0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					g.setClip(0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, imgSizeW, unitH);
					g.drawImage(img_monjpxz, 0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					
					g.setClip(0, 0, Device.Screen_Width, Device.Screen_Height);
					g.drawImage(img_quedr,MainCanvas.getInstance().getCanvasWidth() - img_quedr.getWidth(), MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight(), 0);
				}else if (iVirtuaKeyoardStatus == 4)
				{
					g.setClip(0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, imgSizeW, unitH * 2);
					g.drawImage(img_monjp, 0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					g.setClip(0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH * 2, imgSizeW, imgSizeH - unitH * 2);
					g.drawImage(img_monjpxz, 0, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					
					g.setClip(0, 0, Device.Screen_Width, Device.Screen_Height);
					g.drawImage(img_quedr,MainCanvas.getInstance().getCanvasWidth() - img_quedr.getWidth(), MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight(), 0);
				}
				
			}else if (iVirtuaKeyoardLocation == 1)//绘制键盘在右下方所需的图片判断
			{
				if (iVirtuaKeyoardStatus == 0) 
				{
					// Same drawing as the left layout, with every pad x shifted by canvas width
					// minus imgSizeW to match changeLocation(1).
					g.drawImage(img_monjp, MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					// img_quedl is drawn at the left edge. Its y is computed from img_quedr's
					// height, the same y that tb_fire gets in changeLocation(1).
					g.drawImage(img_quedl, 0, MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight(), 0);
					
				}else if (iVirtuaKeyoardStatus == 1) 
				{
					// For status 1 here the highlighted column starts at the shifted pad origin
					// and the plain part begins one cell further right, mirroring the left-layout
					// clip.
					g.setClip(MainCanvas.getInstance().getCanvasWidth() - imgSizeW + unitW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, imgSizeW - unitW, imgSizeH);
					g.drawImage(img_monjp, MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					g.setClip(MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, unitW, imgSizeH);
					g.drawImage(img_monjpxz, MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					
					g.setClip(0, 0, Device.Screen_Width, Device.Screen_Height);
					g.drawImage(img_quedl, 0, MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight(), 0);
				}else if (iVirtuaKeyoardStatus == 2)
				{
					g.setClip(MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, unitW * 2, imgSizeH);
					g.drawImage(img_monjp, MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					g.setClip(MainCanvas.getInstance().getCanvasWidth() - imgSizeW + unitW * 2, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, imgSizeW - unitW * 2, imgSizeH);
					g.drawImage(img_monjpxz, MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					
					g.setClip(0, 0, Device.Screen_Width, Device.Screen_Height);
					g.drawImage(img_quedl, 0, MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight(), 0);
				}else if (iVirtuaKeyoardStatus == 3) 
				{
					g.setClip(MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH, imgSizeW, imgSizeH - unitH);
					g.drawImage(img_monjp, MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					g.setClip(MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, imgSizeW, unitH);
					g.drawImage(img_monjpxz, MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					
					g.setClip(0, 0, Device.Screen_Width, Device.Screen_Height);
					g.drawImage(img_quedl, 0, MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight(), 0);
				}else if (iVirtuaKeyoardStatus == 4)
				{
					g.setClip(MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, imgSizeW, unitH * 2);
					g.drawImage(img_monjp, MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					g.setClip(MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH + unitH * 2, imgSizeW, imgSizeH - unitH * 2);
					g.drawImage(img_monjpxz, MainCanvas.getInstance().getCanvasWidth() - imgSizeW, MainCanvas.getLayerManager().getViewHeight() - imgSizeH, 0);
					
					g.setClip(0, 0, Device.Screen_Width, Device.Screen_Height);
					g.drawImage(img_quedl, 0, MainCanvas.getLayerManager().getViewHeight() - img_quedr.getHeight(), 0);
				}
			}
			
		}
	}
	
	/**
	 * Drops the references to img_monjp, img_quedr and all five regions, while img_monjpxz and
	 * img_quedl stay set. paint while visible and changeLocation for 0 or 1 read these fields, so
	 * neither should run after this.
	 */
	public void close() 
	{
		img_monjp = null;
		img_quedr = null;
		
		tb_left = null;
		tb_right = null;
		tb_up = null;
		tb_down = null;
		tb_fire = null;
	}
	
	/**
	 * Sets the highlight directly without sending any key event. The next press or release handled
	 * by a listener overwrites it.
	 */
	public void setIVirtuaKeyoardStatus(int virtuaKeyoardStatus) 
	{
		iVirtuaKeyoardStatus = virtuaKeyoardStatus;
	}
	
	/**
	 * Stores the location only, so the touch regions stay where they are. Use changeLocation when
	 * the regions should move with it.
	 */
	public void setIVirtuaKeyoardLocation(int virtuaKeyoardLocation) {
		iVirtuaKeyoardLocation = virtuaKeyoardLocation;
	}
	
	/**
	 * Both paint and every listener check this flag, so hiding the keypad also stops it from
	 * sending key events.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public int getIVirtuaKeyoardLocation() {
		return iVirtuaKeyoardLocation;
	}
	
	/**
	 * Size of the pad image only, which sets the grid. The fire button is not included.
	 */
	public int getWidth()
	{
		return imgSizeW;
	}
	
	public int getHeight()
	{
		return imgSizeH;
	}

}
