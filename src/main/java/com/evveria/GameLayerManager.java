/*
 * Abstract base for map scenes: it keeps a view window over a tile-map background loaded from
 * fixed resources and moves that window to follow a point. Each frame it draws sprites in three
 * priority layers, each sorted by Y. Call initGameLayerManager first, because the view size must
 * be set before the background is built; initGameLayerManager3 loads the script. Each draw clears
 * the draw tables, lets the subclass refill them through PutInDrawTable, then paints the layers
 * with subclass hooks in between. copyLayerManager makes another instance share the same map and
 * tables.
 */
package com.evveria;

import com.game.engine.animation.GenSprite;
import com.game.engine.device.Device;
import com.game.engine.graphics.Render;
import com.game.engine.script.Interpreter;
import com.game.engine.util.MemoryStore;
import com.map.GameBackGround;
import com.page.WinModMusic;
import com.raldabex.Stdlib;
import com.zaldarel.Sprite;
import com.util.CommonTool;
import com.util.Constant;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 各种场景管理的基类
 */
public abstract class GameLayerManager {
	/* 各种地图类型的定义  */
	public static final byte MAPTYPE_COMMON = 0;
	public static final byte MAPTYPE_ACTIVITY_COMMON = 0x01;
	
	protected GameBackGround gameBackground = null;// 瓦片地图、背景地图的资源
	protected GameScreen gameScreen = null;
	protected byte layerManagerType = MAPTYPE_COMMON;// 地图类型
    public byte[] bRestrictOn;
	protected int viewX = 0;
	protected int viewY = 0;
	protected int viewWidth = 0;
	protected int viewHeight = 0;
	
	public static GenSprite focusSprite = null;
    /**
     * Keyed by Integer Y, each value a Vector of sprites at that Y; DrawTableY is one key list
     * shared by all three tables.
     */
    protected Hashtable DrawTable = null;   //按Y轴分组的普通优先级对象
    protected Vector DrawTableY = null;     //应该画的Y轴对应的权值
    protected Hashtable DrawTableFirst = null; //有先画优先级的对象   
    protected Hashtable DrawTableLast = null; //最后画的对象  
	// 背景音乐的播放类
	private WinModMusic backMusic = null;
	
	/* 地图场景画图的类型  */
	public static final byte SCENE_TYPE_COMM = 0;
	public static final byte SCENE_TYPE_FIGHT = 0x01;
	protected byte sceneType = SCENE_TYPE_FIGHT;
	
	/**
	 * Starting at -1 makes the first moveViewWindow call always recompute the view.
	 */
	private int lastcx = -1 ;
	private int lastcy = -1 ;
	protected int []iDrawTableY = null;
	/************************************************************************************************************
	 * 上面是对象的声明
	 ************************************************************************************************************
	 */
	
	/**
	 * 构造函数
	 */
	protected GameLayerManager(){
		DrawTable = new Hashtable();
        DrawTableY = new Vector();
        DrawTableFirst = new Hashtable();
        DrawTableLast = new Hashtable();
	}
	/**
	 * 初始化数据
	 */
	public void initGameLayerManager(int windowW,int windowH){
		viewWidth = windowW;
		viewHeight = windowH;
		// 加载地图背景资源
		initGameBackground();
	}
	/**
	 * 地图中指令的初始化
	 */
	public void initGameLayerManager3(){
		initScript();
	}
	
	/**
	 * 场景中脚本的初始化
	 *
	 */
	private void initScript(){
		// Needs MemoryStore to hold a "script" Hashtable with a "flymapcfg" byte array; if either
		// is missing, the call fails with a NullPointerException or ClassCastException.
		byte[]eventByteData = (byte[])((Hashtable)MemoryStore.getInstance().Store.get("script")).get("flymapcfg");
		Stdlib stdlib = new Stdlib();
		Interpreter.getInstance().setData(eventByteData, stdlib);
	}
	/**
	 * 去房间标志
	 */
	private int getRoomFlag(){
		return -1;
	}
	/**
	 * 去房间的层次
	 */
	private int getRoomLayer(){
		return 1;
	}
	
	/** 加载地图数据 */
	protected void initGameBackground(){
		// 加载地图数据
		if(gameBackground!=null){
			// The previous map is closed before a new one is built, so two maps are never held at
			// once.
			gameBackground.close();
			gameBackground = null;
		}
		int roomFlag = getRoomFlag();
		int roomLayer = getRoomLayer();
		gameBackground = new GameBackGround(CommonTool.createImage("flymapimg0.png"),CommonTool.createImage("flymapimg1.png"),(byte[])CommonTool.getObjForMemory("flymapdat.map"));
		gameBackground.setMapView(viewWidth, viewHeight);
		gameBackground.initGameBackground(roomFlag,roomLayer);
		// This passes the current values back in; its effect is to reject a negative width or
		// height with IllegalArgumentException.
		setViewWindow(viewX, viewY, viewWidth, viewHeight);
	}
	
	abstract public boolean keyPressed(int keyCode);
	
	public boolean touchManage(int touchState, int x, int y){
		return false;
	}
	
	public void initUnitOK(){
		
	}
	
	public void initBackMusic(String musName){
		// 背景音乐设置
		backMusic = new WinModMusic();
		backMusic.setMusicName(musName);
		backMusic.setLoopTimes(-1);
		backMusic.setMusicType((byte)0);
		backMusic.startMusic();
	}
	
	public abstract void update();
		
	public void openTouchOnMapSPX(int targetX, int targetY){
		
	}

	public int getScreenX(int wx){
		return wx - viewX;
	}

	public int getScreenY(int wy){
		return wy - viewY;
	}
	
	/**
	 * Skipped when (cx, cy) equals the last call. X shifts viewX so the point's screen x becomes
	 * viewWidth/2 - w: with viewWidth 480, w 20, viewX 0 and cx 300, screen x 300 > 220 gives
	 * viewX += 80. The left branch clamps only at 0 and the right branch only at mapWidth -
	 * viewWidth. Y is set straight to cy - viewHeight/2 - h and clamped both ways: viewHeight 320,
	 * h 30, cy 100 gives -90, then 0.
	 */
	public void moveViewWindow(int cx, int cy ,int w ,int h) {
		boolean isChangView = false;
		if(lastcx !=cx || lastcy != cy){
			if (getScreenX(cx) < viewWidth / 2 - w) {
				viewX +=  getScreenX(cx) - viewWidth / 2 + w;
				isChangView = true ;
				if (viewX < 0){
					viewX = 0;
				}
			} else if (getScreenX(cx) > viewWidth / 2 - w) {
				viewX +=  getScreenX(cx) - viewWidth / 2 + w ;
				isChangView = true;
				if (viewX > gameBackground.getMapWidth() - viewWidth){
					viewX = Math.max(0, gameBackground.getMapWidth() - viewWidth);
				}
			}
			
			if (viewY != cy - viewHeight / 2 - h) {
				viewY = cy - viewHeight / 2 - h;
				isChangView = true;
				if (viewY < 0){
					viewY = 0;
				}else if (viewY > gameBackground.getMapHight() - viewHeight){
					viewY = Math.max(0, gameBackground.getMapHight() - viewHeight);
				}
			}
			// The map scrolls only when a coordinate actually changed.
			if (isChangView)
				gameBackground.mM.scroll(viewX, viewY);
			lastcx = cx ;
			lastcy = cy ;
		}
	}
	public void setScroll(int x, int y) {
        gameBackground.mM.scroll(x, y);
    }
	
	/**
	 * Inverse of getScreenX: turns a screen x into a world x.
	 */
	public int getiX(int wx){
		return viewX + wx;
	}

	public int getiY(int wy){
		return viewY + wy;
	}
	
	
	/**
	 * Only the size is checked; the position is not clamped to the map.
	 */
	public void setViewWindow(int x, int y, int width, int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException();
		}
		viewX = x;
		viewY = y;
		viewWidth = width;
		viewHeight = height;
	}
	
	public boolean touchObjOnMap(int tx, int ty, int touchState){
		return false;
	}
	
	public void draw(Graphics g, int x, int y){
		Render.ResumeCilp(g);
		g.setColor(0x000000);
		g.setFont(Constant.commonFont);
		
		// 图画加入平移
		g.translate(x - viewX, y - viewY);
		
		g.setClip(viewX, viewY, viewWidth, viewHeight);
		// 播放背景音乐
		if(backMusic!=null){
			backMusic.update();
		}
		// 清空绘制列表
		if (DrawTable != null)
			DrawTable.clear();
		if (DrawTableY != null)
			DrawTableY.removeAllElements();
        if (DrawTableFirst != null){
        	DrawTableFirst.clear();
        }
		if(DrawTableLast != null){
			DrawTableLast.clear();
		}
		// The map is painted only when its buffer is flagged for update.
		if (gameBackground!=null && gameBackground.mM != null&&gameBackground.mM.isUpdateBuffer)
			gameBackground.mM.drawMap(g, viewX, viewY);
		putSpriteToDrawTable();
		// Order: priority-0 sprites, first hook, priority-1 sprites, last hook, priority-2
		// sprites. Each pass walks the shared Y list and skips keys its table lacks.
		drawSprintforHashTable(g, DrawTableFirst, DrawTableY);
		drawFirstSomethingOnMap(g);
		drawSprintforHashTable(g, DrawTable, DrawTableY);
		drawLastSomething(g);
		drawSprintforHashTable(g, DrawTableLast, DrawTableY);
		
		// 图画的回复
		g.translate(- x +viewX, -y +viewY );
		
		Render.ResumeCilp(g);
		
	}
	
	/**
	 * Copies the Integer keys into an int array and sorts it ascending with a swap sort. Keys [50,
	 * 10, 30] become [10, 50, 30] and then [10, 30, 50]. Each bucket is then painted in that
	 * order, so sprites with a larger Y paint over those with a smaller Y. Sprites flagged
	 * bUnviable are skipped.
	 */
	public static void drawSprintforHashTable(Graphics g, Hashtable DrawTable, Vector DrawTableY) {

		int[] iDrawTableY = new int[DrawTableY.size()];
		int iSize = DrawTableY.size();
		for (int j = 0; j < iSize; j++) {
			Object temp = DrawTableY.elementAt(j);
			iDrawTableY[j] = ((Integer) temp).intValue();
		}
		for (int j = 0; j < iDrawTableY.length; j++) {
			for (int k = 0; k < j; k++) {
				if (iDrawTableY[j] < iDrawTableY[k]) {
					int temp = iDrawTableY[k];
					iDrawTableY[k] = iDrawTableY[j];
					iDrawTableY[j] = temp;
				}
			}
		}
		for (int i = 0; i < iDrawTableY.length; i++) {
			Vector DrawY = (Vector)DrawTable.get(new Integer(iDrawTableY[i]));
			if (DrawY != null) {
				iSize = DrawY.size();
				for (int j = 0; j < iSize; j++) {
					Sprite sprite = (Sprite)DrawY.elementAt(j);
					if(!sprite.bUnviable){
						sprite.paint(g);
					}
				}
			}
		}
	}

    protected void PutInDrawTable(int iY, Object sprite) {
    	// DRAW_PRIORITY 0 draws first, 1 normal and 2 last; any other value is never added, so it
    	// is not drawn.
    	if(((Sprite)sprite).DRAW_PRIORITY == 1){
    		putSprintToLayer(DrawTable, iY, sprite);
    	}else if(((Sprite)sprite).DRAW_PRIORITY==0){
    		putSprintToLayer(DrawTableFirst, iY, sprite);
    	}else if(((Sprite)sprite).DRAW_PRIORITY==2){
    		putSprintToLayer(DrawTableLast, iY, sprite);
    	}
    }
    
    /**
     * Appends to the existing bucket, keeping insertion order within a Y. A new Y is added to the
     * shared key list only when this particular table lacks it.
     */
    private void putSprintToLayer(Hashtable DrawTable,int iY,Object sprite){
    	Vector Y = new Vector();
        Integer iYTemp = new Integer(iY);
        if (DrawTable.containsKey(iYTemp)) {
            Y = (Vector)DrawTable.get(iYTemp);
            DrawTable.remove(iYTemp);
        }
        else {
        	DrawTableY.addElement(iYTemp);
        }
        Y.addElement(sprite);
        DrawTable.put(iYTemp, Y);
    }

	/** 地图以外不用画*/
	public boolean isOutOfScreen(int iX, int iY){
		// Edges are inclusive: a point exactly on viewX + viewWidth counts as inside.
		return !(iX >=viewX  && iX <= viewX + viewWidth)
		|| !(iY >= viewY && iY <= viewY + viewHeight);
	}
	
	/** 超出视窗一定范围时不画*/
	public boolean isPrintOnScreen(int iX, int iY){
		// Returns true when the point is outside the view widened by getMapcW() on each side
		// horizontally and by twice getMapcH() on each side vertically.
		return !(iX >=viewX -gameBackground.getMapcW() &&  iX <= viewX + viewWidth +gameBackground.getMapcW() ) || 
		!(iY >= viewY-gameBackground.getMapcH()*2 && iY <= viewY + viewHeight +gameBackground.getMapcH()*2) ;
	}
	
	/**双屏数据的处理：在双屏外不画*/
	public boolean isOutOfDonbleScreen(int iX, int iY){
		// The horizontal band runs from one screen width left of viewX to two screen widths right
		// of it; the vertical band covers a single screen height from viewY.
		return !(iX >=viewX  - Device.Screen_Width && iX <= viewX + Device.Screen_Width * 2)
		|| !(iY >= viewY && iY <= viewY + Device.Screen_Height);
	}
	
	/** Y坐标的换算，默认不变 */
	public int iTranslateY(int iY){
		return iY;
	}
	
	/**
	 * Copies references, not contents, so both instances clear and fill the same tables. Music,
	 * layerManagerType and lastcx/lastcy are not copied.
	 */
	public GameLayerManager copyLayerManager( GameLayerManager glm ){
		// 共享同一个地图实例
		glm.gameBackground = gameBackground;
		glm.bRestrictOn = bRestrictOn;
		glm.DrawTable = DrawTable;
		glm.DrawTableY = DrawTableY;
		glm.DrawTableFirst = DrawTableFirst;
		glm.DrawTableLast = DrawTableLast;
		glm.gameScreen = gameScreen;
		glm.viewHeight = viewHeight;
		glm.viewWidth = viewWidth;
		glm.viewX = viewX;
		glm.viewY = viewY;
		glm.sceneType = sceneType;
		
		
		return glm;
	}
	
	public void freeMem(){
		if(gameBackground!=null){
			gameBackground.freeMem();
		}
		
	}
	
	public void initMem(){
		if(gameBackground!=null){
			gameBackground.initMem();
		}
	}
	
	/**
	 * 释放资源
	 */
	public void close() {

		// 释放声音资源
		if (backMusic != null) {
			// The map is closed but the field keeps its reference; only the normal table and the Y
			// list are emptied here.
			backMusic.close();
		}
		
		// 释放游戏界面资源
		if (gameScreen != null) {
			gameScreen = null;
		}
		
		// 释放地图资源
		if (gameBackground != null) {
			gameBackground.close();
		}
		
		// 释放一些列表资源
		if (DrawTable != null)
			DrawTable.clear();
		if (DrawTableY != null)
			DrawTableY.removeAllElements();
	}
	
	public void closeListener(){
		
	}
	/**
	 * 开启事件的监听
	 *
	 */
	public void openListener(){
		
	}
	
	/**
	 * Each frame the subclass must call PutInDrawTable for every sprite it wants drawn.
	 */
	abstract void putSpriteToDrawTable();
	
	/**
	 * Runs between the priority-0 and priority-1 sprite passes.
	 */
	abstract void drawFirstSomethingOnMap(Graphics g);
	
	/**
	 * Runs between the priority-1 and priority-2 sprite passes.
	 */
	abstract void drawLastSomething(Graphics g);
	
	public byte getLayerManagerType() {
		return layerManagerType;
	}

	public GameScreen getGameScreen() {
		return gameScreen;
	}

	public void setGameScreen(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
	}

	public GameBackGround getGameBackground() {
		return gameBackground;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewX() {
		return viewX;
	}

	public int getViewY() {
		return viewY;
	}
	
	public boolean onTouchLayer(int onTouchX , int onTouchY , byte touchState){
		return false;
	}
	public byte getSceneType() {
		return sceneType;
	}
	
	public void setSceneType(byte sceneType) {
		this.sceneType = sceneType;
	}
}
