/*
 * Base of every drawable UI element. Two static factories pick a concrete subclass, one from the
 * "mod" number in a KeyValue string and one from an XML tag. executArg then copies position, size,
 * style, cursor, link, timing and visibility settings onto it. Each frame, update runs a pending
 * delay, a pending cursor flush and the element's lifetime, and reports whether the element should
 * stay. Touch and drag callbacks hit-test the point against the element's rectangle before handing
 * it to subclass hooks.
 */
package com.page;

import com.game.engine.debug.GameErrorException;
import com.game.engine.device.Device;
import com.game.engine.event.Touchable;
import com.game.engine.event.TouchableDragged;
import com.game.engine.event.TouchableManager;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MathUtil;
import com.game.engine.util.T;
import com.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * Title:WinMod抽象类
 * </p>
 * <p>
 * Description: WinMod是我绘图的基本单位，它只是提供一定的功能性接口，并不影响具体绘图逻辑的实现
 * </p>
 */
public abstract class WinMod implements Touchable, TouchableDragged {

	/**
	 * The factories map these type codes to subclasses. MOD_CONTEXT is not a switch case in either
	 * factory; a context comes from the "main" or "context" XML tag instead.
	 */
	public static final byte MOD_WORD = 0x01;// 文本

	public static final byte MOD_PIC = 0x02;// 图片

	public static final byte MOD_BUTTON = 0x03;// 按钮
	
	public static final byte MOD_SPX = 0x04;// 碎片

	public static final byte MOD_BACK = 0x05;// 背景

	public static final byte MOD_CONTEXT = 0x06;// 用于存放MOD的
	
	public static final byte MOD_MUSIC = 0x07;//音乐
	
	public WinStyle style = new WinStyle();// 画风;可以使用画风的图层或者字将图层更加功能化地使用

	/**
	 * Cursor helper bound to this element; executArg sets its target and link, and update flushes
	 * it.
	 */
	public WinCur cur = new WinCur(this);

	protected int iX;

	protected int iY;

	// 该参数也配置了对应的setX值，是一些动画需要的值。当然最后重新绘图时可以通过这些坐标来还原静止状态的xy，所以也添加一个get函数
	// KeyValue.errorInt 表示参数未设置
	protected int setWid = KeyValue.errorInt;

	protected int setHig = KeyValue.errorInt;

	/**
	 * setIX and setIY write both setX/setY and iX/iY, so setX/setY keep the configured resting
	 * position even if the drawing position moves for an animation.
	 */
	protected int setX = KeyValue.errorInt;

	protected int setY = KeyValue.errorInt;
	
	/**
	 * The XML path copies this from the note; while false, the touch hooks are not reached.
	 */
	public boolean bisInitOK = true;//第一次绘制时会调用init方法，在init方法中可以设置bisInitOK 的值，以改变是否终止绘制操作
	
	protected final static int[] COLOR = new int[] { 0xff0000, 0xe67700, 0xfffc00, 0x00ae1d, 0xff6801, 0xba4100, 0xca2b00 };
			
	/**
	 * Stays -1 until an "id" parameter supplies a value; later parses without "id" keep the
	 * current one.
	 */
	private int mod_id = -1;

	// 时间相关
	protected long lOverTime = -1;//延迟删除时间 用来设置此MOD的生命时间

	/**
	 * -1 means the clock has not started. With a delay, it holds the future moment at which
	 * drawing begins.
	 */
	private long lStartTime = -1;//用来作于标识起始时间
	
	/**
	 * While false, tap and press hooks are skipped, and onTouch routes to onTouchFocusOver.
	 */
	protected boolean isDraw = true;// 标识是否不绘制,绘制后会自动判断是否能响应touch事件

	protected boolean hide = false;// 标识绘制完后是否需要隐藏，配合lStartTime和isDraw使用从这两个属性获取何时将isDraw设置为false

	protected boolean delay = false;// 标识使用延时并且延时配合lStartTime和isDraw使用从这两个属性获取何时将isDraw设置为true
	
	protected boolean control = false;//绘制的MOD 是否在绘制时控制游戏窗口并且touch的焦点只在mode上。
	
	private WinModListener listener;
	
	/**
	 * When true, x, y, w and h parameters are percentages of the screen, so x=50 on a 240-wide
	 * screen becomes 120. The XML path sets it to false so values are used as pixels.
	 */
	private boolean isPercentScreen = true;//xml,和主界面解析的值将按照屏幕宽高自动转换
	
	
	/**
	 * Set when the cursor state is 1 after parsing. The next update calls cur.flush once and
	 * clears it.
	 */
	private boolean isFlush = false;
	
	

	/** draw动画效果时，会用到这个函数来并将当前绘制的moid设置为初始状态 */
	public void init() {
		
	}
	
	

	/** 设置x坐标的值 */
	public void setIX(int x) {
		this.setX = x;
		this.iX = x;		
	}

	/** 设置Y坐标的值 */
	public void setIY(int y) {
		this.setY = y;
		this.iY = y;
	}

	/** 通过KeyValue中的参数设置MOD的属性 */
	public void executArg(KeyValue kv) {
		// id一如初往 之前没定义
		int _id = kv.getParameterInt("id");
		// KeyValue.errorInt marks an absent parameter, so a missing id keeps the previous one.
		if (_id == KeyValue.errorInt) {
			_id = mod_id;
		}
		mod_id = _id;

		// x,y只传入一个值则只改变一个值
		int _setX = kv.getParameterInt("x");
		int _setY = kv.getParameterInt("y");

		// Each coordinate is optional on its own. A missing one keeps the current position; a
		// given one is scaled before being stored.
		setIX(_setX == KeyValue.errorInt ? getIX() : getPercentScreen_Width(_setX));
		setIY(_setY == KeyValue.errorInt ? getIY() : getPercentScreen_Height(_setY));

		// 宽高其中一个没定义就使用之前的值
		int _setWid = kv.getParameterInt("w");
		int _setHig = kv.getParameterInt("h");

		// Width and height go only into setWid/setHig here; the abstract setWidth/setHight are not
		// called.
		setWid = _setWid == KeyValue.errorInt ? setWid : getPercentScreen_Width(_setWid);
		setHig = _setHig == KeyValue.errorInt ? setHig : getPercentScreen_Height(_setHig);

		// overtime 参数单位是秒
		int _lOverTime = kv.getParameterInt("overt");
		// "overt" is in seconds, so overt=3 gives a 3000 ms lifetime counted from now.
		if (_lOverTime != KeyValue.errorInt) {
			setLOverTime(_lOverTime * 1000);
			setlStartTime();
		}

		// color 没定义就默认
		String _col = kv.getParameter("col");
		if (_col != null) {
			style.setColorStr(_col);
		}

		// sty 没定义就默认
		String _sty = kv.getParameter("sty");
		style.setSStyle(_sty == null ? style.getSStyle() : _sty);

		// ali
		String _ali = kv.getParameter("ali");
		style.setAlign(_ali == null ? style.getAlign() : _ali);

		// layout
		style.setLayout(setIntValueToMod(kv.getParameterInt("layout"), style.getLayout()));
		
		// An explicit "oncur" replaces the cursor target. Without one, and only if no target
		// exists yet, the element targets itself with "mod=this".
		String _onCur = kv.getParameter("oncur");
		if (_onCur!=null) {
			cur.setCurOnMod(_onCur);
		}else if (cur.iscurOnStyNull()) {
			cur.setCurOnMod("mod=this");
		}
		

		String _link = kv.getParameter("link");
		if (_link != null) {
			setLink(_link);
		}
		
		//delay 参数也是秒所以要乘以1000
		int start = kv.getParameterInt("delay");
		// The delay pushes the start time forward, so delay=2 gives now+2000 and the element stays
		// undrawn until then. When the delay ends, update restarts the clock, so any lifetime is
		// counted from the moment it appears.
		if (start != KeyValue.errorInt) {
			delay = true;
			lStartTime = System.currentTimeMillis() + (start * 1000);
			isDraw = false;
		
		}
		
		String _isDraw = kv.getParameter("hide");
		if (!T.WordNull(_isDraw)) {
			// 临时设置是否需要控制的
			hide = _isDraw.equals("y");
			// With no lifetime, hide=y hides the element at once. With a lifetime, it stays
			// visible until update hides it at expiry.
			if (hide && lOverTime == -1) {
				isDraw = false;
			}
		}
		
	
		String _isRE = kv.getParameter("draw");
		if (!T.WordNull(_isRE)) {
			// draw=y forces the element visible, registers it for taps and drags, and restarts its
			// lifetime clock.
			if (_isRE.equals("y")) {
				isDraw = true;
				addTouchableDragged();
				addTouchableManager();
				lStartTime = System.currentTimeMillis();
			}
		}			
		
		// Tracks whether "control" was given at all. Keyability changes only when it was given and
		// the element is visible; control=y turns keys off, and update turns them back on at
		// expiry.
		boolean controlSet=true;		
		String _control = kv.getParameter("control");
		if ("y".equals(_control)) {
			control=true;
		}else if ("n".equals(_control)) {
			control=false;
		}else{
			controlSet=false;
		}
		if (controlSet && isDraw) {
			MainCanvas.getInstance().setKeyable(!control);
		}
		
		// Deferring the flush to the next update keeps the cursor effect from sticking when the
		// pointer is not on this element.
		if (cur.getCurState()==1) {
			//延时一次以防止不移动在当前mod上的时候表现不会被取消
			isFlush = true;
		}
		
		
		
		
	}
	
	
	private int getPercentScreen_Width(int width){		
		// Integer division truncates: 33 percent of a 176-pixel screen gives 58.
		return isPercentScreen?(Device.Screen_Width*width/100):(width);		
	}
	
	private int getPercentScreen_Height(int height){		
		return isPercentScreen?(Device.Screen_Height*height/100):(height);		
	}
	
	public void setLink(String s)
    {
        // A null or empty link removes cursor behaviour from this element.
        if(T.WordNull(s))
        {
            cur.setHaveCur(false);
            return;
        }
        // Every "@" in the link becomes "&" before it is stored as the cursor's action.
        String s1 = T.replace(s, "@", "&");
        cur.setHaveCur(true);
        cur.setActionObject(s1);
        
    }
	
	/**
	 * Registers this element with the note and copies its init flag. It then turns off percentage
	 * scaling and reuses the key-value parser on the tag's arguments; the flag stays false for any
	 * later parse.
	 */
	public void executArg(WinUIExeManager.ModXmlNote xn) {		
		
		xn.setMydrawMod(this);
		bisInitOK=xn.isInitOk();
		
		isPercentScreen = false;
		executArg(new KeyValue(xn.getTagArg()));
	}
		
	
	/**
	 * Copies position, size, timing, id, listener reference and visibility flags onto wm, plus the
	 * style through copyWinStyle, and returns wm. The cursor, delay, flush, init and percentage
	 * flags are not copied.
	 */
	public WinMod copyToNewWinMod(WinMod wm){
		//只是一些简单一深级别的值进行复制
		wm.iX = this.iX;
		wm.iY = this.iY;
		wm.lOverTime = this.lOverTime;
		wm.lStartTime = this.lStartTime;
		wm.mod_id = this.mod_id;
		wm.setHig = this.setHig;
		wm.setWid = this.setWid;
		wm.setX = this.setX;
		wm.setY = this.setY;
		wm.listener = this.listener;
		wm.isDraw = this.isDraw;
		wm.hide = this.hide;
		wm.control = this.control;
		
		//複製style值
		this.style.copyWinStyle(wm.style);
		
		
		
		return wm;
	}

	abstract public int getType();

	abstract public int getWidth();

	abstract public int getHight();

	abstract public void setWidth(int wid);

	abstract public void setHight(int hig);

	abstract public void draw(Graphics g);// 在x,y绘制带layout

	abstract public void draw(Graphics g, int x, int y);// 在x,y绘制带layout

	abstract public void draw(Graphics g, int x, int y, int w, int h);// 在x,y位置，w,h范围内绘制

	/**
	 * Reached from onTouch: FocusOn for a point inside a drawn element, FocusOver otherwise.
	 */
	protected abstract boolean onTouchFocusOn(int x, int y);// focus

	protected abstract boolean onTouchFocusOver(int x, int y);// focus过后的操作

	protected abstract boolean onTouchModDown(int x, int y);// 绘制内容点击

	protected abstract boolean onTouchModUp(int x, int y);// 绘制内容点击抬起
	

	

	
	/** 通过KeyValue字符串参数生成不同的MOD */
	public static WinMod getModWithStr(KeyValue kv) {
		// Throws GameErrorException when the "mod" parameter is absent.
		WinMod wm = null;
		int modType = kv.getParameterInt("mod");

		if (modType == KeyValue.errorInt) {
			throw new GameErrorException("This str is not find modType" + "errorStr" + "====" + kv.getStr());
		}

		switch (modType) {
		case WinMod.MOD_WORD:
			wm = new WinModWord();
			break;
		case WinMod.MOD_PIC:
			wm = new WinModPic();
			break;
		case WinMod.MOD_BUTTON:
			wm = new WinModButton();
			break;
		case WinMod.MOD_SPX:
			wm = new WinModSPX();
			break;
		case WinMod.MOD_BACK:
			wm = new WinModBack();
			break;
		case WinMod.MOD_MUSIC:
			wm = new WinModMusic();
			break;
		}
		wm.executArg(kv);
	
		return wm;
	}

	/** 通过xml数据生成不同的MOD */
	public static WinMod getModWithXML(WinUIExeManager.ModXmlNote xn) {
		return getModWithXML(xn, null);
	}

	/** 通过xml数据生成不同的MOD */
	public static WinMod getModWithXML(WinUIExeManager.ModXmlNote xn, WinModListener muler) {
		// "main" and "context" tags build a context, and "bg" builds a background. A "mod" tag
		// uses its numeric "type" attribute, and a parse failure becomes GameErrorException. Any
		// other tag returns null. The listener is set before executArg, so it is in place during
		// parsing.
		WinMod wm = null;
		String tagname = xn.getTagName();
		if ("main".equals(tagname) ||//主界面
				"context".equals(tagname) //内容
				) {
			wm = new WinModContext();
		} else if ("bg".equals(tagname)) {//背景
			wm = new WinModBack();
		} else if ("mod".equals(tagname)) {
			int type = 0x00;
			try {
				type = Integer.parseInt(xn.getTagArg()
						.get("type"));
			} catch (Exception e) {
				throw new GameErrorException("xml "+xn.getTagName()+" getType error");
			}

			switch (type) {
			case WinMod.MOD_WORD:
				wm = new WinModWord();
				break;
			case WinMod.MOD_PIC:
				wm = new WinModPic();
				break;
			case WinMod.MOD_BUTTON:
				wm = new WinModButton();
				break;
			case WinMod.MOD_SPX:
				wm = new WinModSPX();
				break;
			case WinMod.MOD_BACK:
				wm = new WinModBack();
				break;
			case WinMod.MOD_MUSIC:
				wm = new WinModMusic();
				break;
			}
		}
		if (wm != null) {
			wm.setListener(muler);
			wm.executArg(xn);
		}
		return wm;
	}

	/** 判断int类型 mod参数设置 为win参数服务的工具函数 */
	protected int setIntValueToMod(int newint, int oldint) {
		// KeyValue.errorInt marks "not supplied"; otherwise the new value wins.
		return newint != KeyValue.errorInt ? newint : oldint;
	}

	/** 判断String类型 mod参数设置 为Win参数服务的工具函数 */
	protected String setStrValueToMod(String newStr, String oldStr) {
		return newStr != null ? newStr : oldStr;
	}

	/** @获取当前绘制x位置 */
	public int getIX() {
		return iX;
	}

	/** @获取当前绘制y位置 */
	public int getIY() {
		return iY;
	}

	/** @获取当前是否响应KeySystem事件用于区分Mod 是上还是下，使用curUp和curDown实现切换 */
	public boolean curUp() {
		// Defaults allow cursor movement in every direction; subclasses may override to block one.
		return true;
	}

	/** @获取当前是否响应KeySystem事件用于区分Mod 是上还是下，使用curUp和curDown实现切换 */
	public boolean curDown() {
		return true;
	}

	/** @获取当前是否响应KeySystem事件用于区分Mod 是左还是右，使用curLeft和curRight实现切换 */
	public boolean curLeft() {
		return true;
	}

	/** @获取当前是否响应KeySystem事件用于区分Mod 是左还是右，使用curLeft和curRight实现切换 */
	public boolean curRight() {
		return true;
	}

	// ------------------------使用回调接口调用的
	public void addTouchableManager(){TouchableManager.addTouchable(this);}
	public void addTouchableDragged(){TouchableManager.addTouchableDragged(this);}
	public void removeTouchableManager(){TouchableManager.removeTouchable(this);}
	public void removeTouchableDragged(){TouchableManager.removeTouchableDragged(this);}
	/**
	 * Unregisters both touch and drag handling.
	 */
	public void close(){removeTouchableDragged();removeTouchableManager();}
	public WinModListener getListener() {
		return listener;
	}

	public void setListener(WinModListener listener) {
		this.listener = listener;
	}

	public int getSetX() {
		return setX;
	}

	public int getSetY() {
		return setY;
	}

	public void setlStartTime() {
		this.lStartTime = System.currentTimeMillis();
	}

	/***
	 * update返回false表示生命时间已到且不需要隐藏，此MOD应被移除；
	 * 生命时间已到且需要隐藏时只将其隐藏并返回true
	 **/
	public boolean update() {
		boolean isAlive = true;
		long time = System.currentTimeMillis();
		// Once the delayed start time is reached, the element becomes visible and its lifetime
		// clock restarts from now.
		if (delay && (time >= lStartTime)) { 
			isDraw = true;
			delay = false;
			setlStartTime();
		}
		if (isFlush) {
			cur.flush();
			isFlush = false;
		}		
		//如果不会永久存在则计算和判断
		
		if (lOverTime != -1) {
			// Starts the clock on the first check if nothing else has.
			if (lStartTime == -1) {
				lStartTime = time;
			}
			// For example, a start at 1000 with a lifetime of 3000 expires at time 4000.
			if ((time - lStartTime) >= lOverTime) {
				if (control) {
					MainCanvas.getInstance().setKeyable(true);
				}
				// A hidden element stays alive (true) but stops drawing and touch handling.
				// Otherwise false tells the caller to remove it.
				if (hide) {
					isDraw = false;
					removeTouchableDragged();
					removeTouchableManager();
				}else{
					isAlive = false;
				}
			}
		
			
		}
	
		return isAlive;
		
	
	}

	
	@Override
	public boolean onTouch(int x, int y) {	
		int ix = getIX();
		int iy = getIY();
		int width = getWidth();
		int hight = getHight();
		
		// WinModSPX is hit-tested at its real position instead of iX/iY.
		if (this instanceof WinModSPX) {
			ix = ((WinModSPX)this).getRealX();
			iy = ((WinModSPX)this).getRealY();
		}
			
		// Every touch reaches one of the two focus hooks, so moving outside still lets the element
		// clear its focus.
		return MathUtil.isDotInRect(x, y, ix, iy, width, hight) && isDraw && bisInitOK ? onTouchFocusOn(
				x, y) : onTouchFocusOver(x, y);
		
	}
	
	@Override
	public boolean onTouchDown(int x, int y) {	
		int ix = getIX();
		int iy = getIY();
		int width = getWidth();
		int hight = getHight();
		if (this instanceof WinModSPX) {
			ix = ((WinModSPX)this).getRealX();
			iy = ((WinModSPX)this).getRealY();
		}
		
		// A press outside the rectangle, or on a hidden or uninitialised element, returns false
		// without calling the hook.
		return  MathUtil.isDotInRect(x, y, ix, iy, width, hight) && isDraw && bisInitOK ? onTouchModDown(x, y) : false;
	}

	@Override
	public boolean onTouchUp(int x, int y) {
		int ix = getIX();
		int iy = getIY();
		int width = getWidth();
		int hight = getHight();
		if (this instanceof WinModSPX) {
			ix = ((WinModSPX)this).getRealX();
			iy = ((WinModSPX)this).getRealY();
		}
		
		return isDraw && bisInitOK && MathUtil.isDotInRect(x, y, ix, iy, width, hight) ? 
				onTouchModUp(x, y):false; 
	}

	
	protected void draggedDown(int x,int y){
		
	}
	
	protected void draggedUp(int x,int y){
		
	}
	
	protected void draggedLeft(int x,int y){
		
	}
	
	protected void draggedRight(int x,int y){
		
	}

	@Override
	public final void onTouchDraggedDown(int x, int y) {
		int ix = getIX();
		int iy = getIY();
		int width = getWidth();
		int hight = getHight();
		if (this instanceof WinModSPX) {
			ix = ((WinModSPX)this).getRealX();
			iy = ((WinModSPX)this).getRealY();
		}
		
		// Drag down and up require bisInitOK but not isDraw; drag left and right check only the
		// rectangle.
		if(MathUtil.isDotInRect(x, y, ix, iy, width, hight) && bisInitOK){
			draggedDown(x,y);
		}
	}

	@Override
	public final void onTouchDraggedUp(int x, int y) {
		int ix = getIX();
		int iy = getIY();
		int width = getWidth();
		int hight = getHight();
		if (this instanceof WinModSPX) {
			ix = ((WinModSPX)this).getRealX();
			iy = ((WinModSPX)this).getRealY();
		}
		if(MathUtil.isDotInRect(x, y, ix, iy, width, hight) && bisInitOK){
			draggedUp(x,y);
		}
	}

	@Override
	public final void onTouchDraggedLeft(int x, int y) {
		int ix = getIX();
		int iy = getIY();
		int width = getWidth();
		int hight = getHight();
		if (this instanceof WinModSPX) {
			ix = ((WinModSPX)this).getRealX();
			iy = ((WinModSPX)this).getRealY();
		}
		if(MathUtil.isDotInRect(x, y, ix, iy, width, hight)){
			draggedLeft(x,y);
		}
		
	}

	@Override
	public final void onTouchDraggedRight(int x, int y) {
		int ix = getIX();
		int iy = getIY();
		int width = getWidth();
		int hight = getHight();
		if (this instanceof WinModSPX) {
			ix = ((WinModSPX)this).getRealX();
			iy = ((WinModSPX)this).getRealY();
		}
		if(MathUtil.isDotInRect(x, y, ix, iy, width, hight)){
			draggedRight(x,y);
		}
		
	}


	public int getMod_id() {
		return mod_id;
	}

	public long getLStartTime() {
		return lStartTime;
	}
	public long getLOverTime() {
		return lOverTime;
	}
	/**
	 * In milliseconds; -1 means permanent.
	 */
	public void setLOverTime(long overTime) {
		lOverTime = overTime;
	}

	public boolean isPercentScreen() {
		return isPercentScreen;
	}

	/**
	 * Only affects executArg calls made after this.
	 */
	public void setPercentScreen(boolean isPercentScreen) {
		this.isPercentScreen = isPercentScreen;
	}

	public boolean isDraw() {
		return isDraw;
	}
	
	
	
	
}
