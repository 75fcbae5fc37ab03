/*
 * Runs the in-game map layer: it sets up portal buttons, draws sprites, highlight markers and HUD
 * panels, and turns taps into portal jumps, target selection or path-finding moves. Each frame,
 * putSpriteToDrawTable rebuilds ve_HightObj from the shared DownLoadObj sprite tables, and
 * touchObjOnMap reads that list to hit-test taps. The HightTarget singleton holds the highlight
 * state that the drawing and touch paths share. initGameLayerManager3 must run after the
 * background is loaded, because it reads portal coordinates and the tile table to build
 * drawSendTip, which drawSendMapTip and touchManage then use. freeMem drops the marker sprites and
 * initMem rebuilds them.
 */
package com.evveria;

import com.game.engine.animation.GenSprite;
import com.game.engine.event.Key;
import com.game.engine.event.Touchable;
import com.game.engine.graphics.Render;
import com.game.engine.script.Interpreter;
import com.game.engine.script.Str;
import com.game.engine.ui.TouchButtom;
import com.game.engine.util.AStar;
import com.game.engine.util.MathUtil;
import com.game.engine.util.T;
import com.main.MainCanvas;
import com.ralvatia.MsgProcess;
import com.soltevo.DownLoadObj;
import com.page.WinModBack;
import com.page.WinStyle;
import com.zaldarel.MonsterSprite;
import com.zaldarel.ObjectSprite;
import com.zaldarel.PlayerSprite;
import com.zaldarel.Sprite;
import com.ui.component.HightTarget;
import com.ui.component.VirtualKeyboard;
import com.util.CommonTool;
import com.util.Constant;
import com.util.EveryVerUtil;
import com.util.GameConfig;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StateGameLayerManager extends GameLayerManager {

	public static int icount=0;
	protected Image imgFrame;
	private GenSprite targetOtherSprite = null;
	/** 传送门精灵*/
	private GenSprite spx_send=null;
	/** 绘制传送门标识*/
	public Hashtable drawSendTip=new Hashtable();
	/** 地图名字体*/
	private Font mapNameFont=null;
	Image img_frame=null;
	
	/** 角色名称*/
	private Font nameFont=null;
	/** 角色名称背景*/
	private Image nameBack=null;
	/**
	 * Both flags are cleared at the start of every touchManage call.
	 */
	protected boolean bisCurHeadMsg = false;
	protected boolean bisCurLinkToll = false;
	int action=0;
	public Vector testMem=new Vector();
	protected boolean bisCurListView=false;
	
	
	 Image img_tongynpctx=null;
	 Image img_tongyguaitx=null;

	
	/**
	 * The boolean constructor below skips init, so a subclass using it must set up gameScreen and
	 * the target sprites itself.
	 */
	public StateGameLayerManager(){
		init();
	}
	
	protected StateGameLayerManager(boolean t) {

	}
	/**
	 * Called by init and again by initMem, because freeMem sets both sprites to null. The focus
	 * marker starts off-screen at (-100,-100) until a tap moves it.
	 */
	protected void setTarget(){
		targetOtherSprite = new GenSprite("targetOther");
		focusSprite= new GenSprite("chuptx");
		focusSprite.setPosition(-100,-100);
	}
	public void init() {
		gameScreen = new GameScreen();
        layerManagerType=2;
		setTarget();		
	}
    /**
     * Sprites that can be clicked this frame, filled by putObjToHightTarget and cleared at the
     * start of putSpriteToDrawTable.
     */
    private Vector ve_HightObj=new Vector();


	public void initGameLayerManager3() {
		// Seeds the background buffer around the player's position before the base initialisation
		// runs.
		gameBackground.mM.initBuffer(DownLoadObj.getMyPlayerSprite().getIX()-viewWidth/2+DownLoadObj.getMyPlayerSprite().getWidth(),DownLoadObj.getMyPlayerSprite().getIY()-viewWidth/2-DownLoadObj.getMyPlayerSprite().getHeight());
		super.initGameLayerManager3();
        drawSendTip.clear();
        if(mapNameFont==null){
    		mapNameFont=EveryVerUtil.getFont(24);
    	}
        
        for(int i=0;i<super.getGameBackground().getISend().length;i++){
			int[] iSend = super.getGameBackground().getISend()[i];
			// A portal with a zero coordinate counts as absent. drawFirstSomethingOnMap applies
			// the same test.
			if(iSend[0]==0||iSend[1]==0) continue;
			// Finds the tile index one row above the portal. With 32x32 tiles, mapW 50 and a
			// portal at (320,640), row = 640/32-1 = 19 and col = 10, so the index is 19*50+10 =
			// 960.
			int ico5=((iSend[1]/super.getGameBackground().getMapcH())-1)* super.getGameBackground().getMapW()+ iSend[0] /super.getGameBackground().getMapcW();
			String strico5=String.valueOf(( super.getGameBackground().getIntaCon5()[ico5]));
			// The tile value is run through the script interpreter. The resulting Str holds
			// comma-separated destination info, which is later passed whole to T.changeMap.
			Object obj=Interpreter.getInstance().start(null, strico5);
			final String mapInfo=((Str)obj).getVal();
			// 添加切换地图的按钮
			final TouchButtom Tb_ChangeMap = new TouchButtom( iSend[0] - 82,iSend[1] - 62, 30, 20);
			Tb_ChangeMap.setTouchListener(new Touchable() {				
				public boolean onTouch(int x, int y) {
					return false;
				}				
				public boolean onTouchDown(int x, int y) {
					return false;
				}				
				public boolean onTouchUp(int x, int y) {
					// The jump only happens in the normal game state, but the touch is still
					// reported as consumed.
					if (MainCanvas.getGameState() == Constant.GAME_STATE_GAME) {
						T.changeMap(mapInfo);
					}
					return true;
				}
			});
				
			// 第一个元素为地图名
			String[] strTT=T.split(mapInfo, ",");
			// The label box is the name width plus 15 pixels of padding, centered on the portal
			// and 75 pixels above it.
			int ibuWid=mapNameFont.stringWidth(strTT[0])+15;
			int ibuHig=mapNameFont.getHeight()+10;
			// 设置点击区域
			int ix=iSend[0]-ibuWid/2;
			int iy=iSend[1]-75;
			
			// Keeps the label inside the map's pixel width. A name 60 pixels wide gives ibuWid 75,
			// so a portal at x=20 gives ix=-17, which is clamped to 0.
			if(ix+ibuWid> gameBackground.getMapW()* gameBackground.getMapcW()){
				ix=gameBackground.getMapW()* gameBackground.getMapcW()-ibuWid;
			}else if(ix<0){
				ix=0;
			}
			Tb_ChangeMap.setX(ix);
			Tb_ChangeMap.setY(iy);
			Tb_ChangeMap.setIh(ibuHig);
			Tb_ChangeMap.setIw(ibuWid);
			drawSendTip.put(strTT[0],Tb_ChangeMap);
		}
		// 修正：摇杆（MainCanvas.enterGame 建的）没有监听者，虚拟键盘没人创建。到这里自己和视窗大小都有了，
		// changeMap 清触屏表也已过去；虚拟键盘按设置 虚拟键盘（0 左 1 右 2 关）摆放
		if (gameScreen.rock != null) {
			gameScreen.rock.setListener(DownLoadObj.getMyPlayerSprite());
			gameScreen.vk = new VirtualKeyboard();
			gameScreen.vk.changeLocation(GameConfig.byteDisSet[GameConfig.VIRTUAL_KEYBOARD]);
		}
	}
	public void initGameLayerManager(int viewWidth,int viewHeight){
		MsgProcess.getInstance().putMessage(20, MainCanvas.iAreaCode, -1L, -1L, null, null, null);
		super.initGameLayerManager(viewWidth, viewHeight);
		System.out.println("MainCanvas.strTmpUser======================"+MainCanvas.strTmpUser);
	}
	public void draw(Graphics g,int iDiffx,int iDiffy){
		if(HightTarget.getInstance().Hight!=null){
			// Emptied at the start of every frame so that only highlight entries from this frame's
			// drawing remain.
			HightTarget.getInstance().Hight.clear();
		}
		super.draw(g,iDiffx,iDiffy);
		drawGameScreen(g);
	}
	protected void drawGameScreen(Graphics g) {
		// sceneType 0 draws the field HUD. sceneType 1 draws the battle HUD and shows the fight-go
		// prompt until the view reaches the right edge of the map.
		if(sceneType==0){
			gameScreen.drawAlertMapInfo(g);
			gameScreen.drawMission(g);
			gameScreen.drawMsg(g);
			gameScreen.drawPlayer1Info(g);
			gameScreen.drawTools(g);
		}else if(sceneType==1){
			gameScreen.drawPlayerInfo(g);
			gameScreen.drawzhuzskill(g);
			if(viewX+viewWidth<gameBackground.getMapWidth())GameScreen.drawFightGo(g);
		}
		gameScreen.drawExp(g);
		// 修正：摇杆和虚拟键盘从没画过；菜单打开时摇杆关着，不画
		if (gameScreen.rock != null && gameScreen.rock.isBisOpen()) {
			gameScreen.rock.draw(g);
		}
		if (gameScreen.vk != null) {
			gameScreen.vk.paint(g);
		}
	}
	public void update() {
		if(gameScreen!=null){
			gameScreen.update();
		}
		if(DownLoadObj.getMyPlayerSprite()!=null){
			DownLoadObj.getMyPlayerSprite().updateSprite();
		}
	}
	
	void drawFirstSomethingOnMap(Graphics g) {
		// 传送门坐标都不为0时才画出来
		if(spx_send==null){
			// The first call only creates the portal sprite, so portals start to appear on the
			// next frame.
			spx_send=new GenSprite("chuangsongd");
		}else{
			for(int i=0;i<super.getGameBackground().getISend().length;i++){
				int[] iSend = super.getGameBackground().getISend()[i];
				if(iSend[0]==0||iSend[1]==0) continue;
				spx_send.setPosition( iSend[0],iSend[1]+32);
				spx_send.update();
				spx_send.draw(g);
			}
		}
	  
		//显示点到的区域
		if(MainCanvas.getGameState()==Constant.GAME_STATE_GAME&&!HightTarget.getInstance().bisUnPaint&&HightTarget.getInstance().Hight!=null){
			paintHightTarget(g);
			focusSprite.update();
			focusSprite.draw(g);
		}
	}
	public void changeMap() {		
	}

	//画高亮提示、传送门标识和云彩特效
	void drawLastSomething(Graphics g) {
	 	drawHightTip(g);
	 	drawSendMapTip(g);
		drawCloud(g);
	}
	 
	public void closeListener() {
		super.closeListener();
	}

	public void openListener() {
		super.openListener();
	}
	/** 绘制传送门标识*/
	private void drawSendMapTip(Graphics g){
		Enumeration enumeration=drawSendTip.keys();
		while(enumeration.hasMoreElements()){
			String mapName=(String)enumeration.nextElement();
			TouchButtom buttom=(TouchButtom)drawSendTip.get(mapName);
			// These two results are not used. Text placement depends only on the button's origin.
			buttom.getIh();
			buttom.getIw();
			int ix=buttom.getIx();
			int iy=buttom.getIy();
			g.setColor(0xff0000);
			g.setFont(mapNameFont);
			Render.DrawString(g, mapName, ix+7, iy+5,
					WinStyle.getColor(103),WinStyle.getColor(107),20);
		}
	}
	public boolean touchManage(int touchState, int x, int y){
		bisCurLinkToll=false;
		bisCurHeadMsg=false;
		// Painting of the highlight is re-enabled by every touch, before any handler sees it.
		HightTarget.getInstance().bisUnPaint=false;
		// State 4 is the one that fires portal buttons. Screen coordinates are converted to map
		// coordinates first, and the first button that reports a hit consumes the touch.
		if(touchState==4){
			Enumeration en=drawSendTip.elements();
			while(en.hasMoreElements()){
				TouchButtom touchButtom=(TouchButtom)en.nextElement();
				if(touchButtom.onTouchUp(getiX(x), getiY(y))) return true;
			}
		}
		return super.touchManage(touchState, x, y);
	}
	/**绘制高亮标提示*/
	protected void drawHightTip(Graphics g){
		// The label is drawn only in the game state, above the highlighted sprite.
		if(HightTarget.getInstance().getHightSprite()==null||MainCanvas.getGameState()!=Constant.GAME_STATE_GAME)return;
		if(nameFont==null){
			nameFont=EveryVerUtil.getFont(19);
		}
		if(nameBack==null){
			nameBack=CommonTool.createImage("mingzdk.png");
		}
		int ihs_x=HightTarget.getInstance().getHightSprite().getX();
		// The label sits above the sprite's top edge. Role type 6 objects are raised a further 30
		// pixels.
		int ihs_y=HightTarget.getInstance().getHightSprite().getY()-HightTarget.getInstance().getHightSprite().getHeight();
		String shs_name=HightTarget.getInstance().getHightSprite().getName();
		if(HightTarget.getInstance().getHightSprite() instanceof ObjectSprite){
			if(((ObjectSprite)HightTarget.getInstance().getHightSprite()).getIRoleType()==6){
				ihs_y-=30;
			}
		}
		if(HightTarget.getInstance().getHightSprite() instanceof MonsterSprite){
			// Monsters show their level and players show getILiven, each as an "Lv" prefix.
			shs_name="Lv"+((MonsterSprite)HightTarget.getInstance().getHightSprite()).getILevel()+" "+shs_name;
		}
		if(HightTarget.getInstance().getHightSprite() instanceof PlayerSprite){
			shs_name="Lv"+((PlayerSprite)HightTarget.getInstance().getHightSprite()).getILiven()+" "+shs_name;
		}
		g.setFont(nameFont);
		int iStrWidth=g.getFont().stringWidth(shs_name);
		// The background is the text width plus 8 pixels wide, starting 5 pixels left of center
		// and 22 pixels above the sprite top. The text is centered in it with shifts.
		int backX=ihs_x-iStrWidth/2-5;
		int backY=ihs_y-22;
		int backW=iStrWidth+8;
		int backH=nameBack.getHeight();
		WinModBack.drawImageTrisectionBack(g, nameBack, backX, backY, backW, backH);
		g.setColor(WinStyle.getColor(103));
		g.drawString(shs_name, backX+(backW-iStrWidth>>1), backY+(backH-g.getFont().getHeight()>>1), Graphics.LEFT|Graphics.TOP);
	}

	/**
	 * Key input is never handled by this layer.
	 */
	public boolean keyPressed(int keyState) {
		return false;
	}
	
	/**
	 * The active layer manager gets the touch first. On an unhandled state-4 touch, a clickable
	 * sprite is tried next, then a walk to the tapped map point. The method returns true if either
	 * one acts.
	 */
	public boolean onTouchLayer(int onTouchX, int onTouchY, byte touchState) {
		boolean z = false;
		if (!MainCanvas.getLayerManager().touchManage(touchState, onTouchX, onTouchY)) {
			if (touchState == 4) {
				if (touchObjOnMap(onTouchX, onTouchY,touchState)) {
					z = true;
				}else{
					int mapX = getiX(onTouchX);
					int mapY = getiY(onTouchY);
					if (DownLoadObj
							.getMyPlayerSprite() != null) {
						int[][] p = AStar
								.GetPath(
										DownLoadObj
												.getMyPlayerSprite()
												.getX()
												/ getGameBackground()
														.getMapcH(),
										DownLoadObj
												.getMyPlayerSprite()
												.getY()
												/ getGameBackground()
														.getMapcH(),
										mapX
												/ getGameBackground()
														.getMapcW(),
										mapY
												/ getGameBackground()
														.getMapcH(),
										getGameBackground()
												.intaCon6);
						// The player is moved only when AStar finds a path over intaCon6. A tap on
						// an unreachable tile leaves the player still and returns false.
						if (p != null) {
							z = true;
							openTouchOnMapSPX(mapX,mapY);
							DownLoadObj.getMyPlayerSprite().findWay(mapX,mapY);
							
						}
					}
					
				}
				
			}
		}
		return z;
	}

	/** 画云彩特效 */
	protected void drawCloud(Graphics g) {
		if(DownLoadObj.getWeatherObjVector() == null) return;
		for (int i = 0; i < DownLoadObj.getWeatherObjVector().size(); i++) {
			ObjectSprite ObjectSprit = (ObjectSprite) DownLoadObj.getWeatherObjVector().elementAt(i);
			// Only weather objects within mapcW*mapcH pixels horizontally of the player are
			// animated and painted. With 32x32 tiles this is 1024 pixels.
			if(Math.abs(ObjectSprit.getIX()-DownLoadObj.getMyPlayerSprite().getIX())<
					super.getGameBackground().getMapcW()*super.getGameBackground().getMapcH()){
				ObjectSprit.updateObjectSprite();
				ObjectSprit.paintWeather(g);
			}
		}
	}
	
	protected void initGameBackground() {
		super.initGameBackground();
	}
	/**
	 * Rebuilds the per-frame draw and click lists. Other players are added only in sceneType 0,
	 * and the own player is added last. Each sprite's y coordinate is the key passed to
	 * PutInDrawTable.
	 */
	void putSpriteToDrawTable() {
		ve_HightObj.removeAllElements();
		addMissonNpcToDrawTable();
		if(sceneType == 0)
			addOtherPlayerToDrawTable();
		addMonsterToDrawTable();
		addDROPObjToDrawTable();
		addObjNpcToDrawTable();
		
		addMyPlayerToDrawTable();
		// Drops the highlight once its sprite was not registered as clickable this frame, for
		// example after it left the screen.
		if(!HightTarget.getInstance().isHaveSpriteForHight(HightTarget.getInstance().getHightSprite())){
			HightTarget.getInstance().clearHightSprite();
		}
	}
	protected void addMyPlayerToDrawTable()	{	
		if (DownLoadObj.getMyPlayerSprite() != null) {
			if (DownLoadObj.getMyPlayerSprite().bIsHavePt) 
				PutInDrawTable(DownLoadObj.getMyPlayerSprite().pt.getY(), DownLoadObj.getMyPlayerSprite().pt);
			PutInDrawTable(DownLoadObj.getMyPlayerSprite().getY(),
					DownLoadObj.getMyPlayerSprite());
		}
	}
	protected void addObjNpcToDrawTable() {
			if( DownLoadObj.getHt_ObjNpc() != null ){
				Enumeration enumeration=DownLoadObj.getHt_ObjNpc().elements();
				while (enumeration.hasMoreElements()) {
					ObjectSprite objectSprit=(ObjectSprite)enumeration.nextElement();
					// This table is filtered with isPrintOnScreen, while the other tables use
					// isOutOfScreen.
					if(isPrintOnScreen(objectSprit.getIX(),objectSprit.getIY()))continue;
					objectSprit.updateObjectSprite();
					super.PutInDrawTable(objectSprit.getY(),objectSprit);
					putObjToHightTarget(objectSprit);
				}
			}
		}
	protected void addMissonNpcToDrawTable() {
			if( DownLoadObj.getHt_MissonNpc() != null){
				Enumeration enumeration=DownLoadObj.getHt_MissonNpc().elements();
				while (enumeration.hasMoreElements()) {
					ObjectSprite objectSprit=(ObjectSprite)enumeration.nextElement();
					if(isOutOfScreen(objectSprit.getX(),objectSprit.getY()))continue;
					objectSprit.updateObjectSprite();
					super.PutInDrawTable(objectSprit.getY(),objectSprit);
					putObjToHightTarget(objectSprit);
				}
			}
	}
	protected void addMonsterToDrawTable() {
		if( DownLoadObj.getHt_Monster() != null ){
			Enumeration enumeration=DownLoadObj.getHt_Monster().elements();
			while (enumeration.hasMoreElements()) {
				MonsterSprite monsterSprite=(MonsterSprite)enumeration.nextElement();
				if(isOutOfScreen(monsterSprite.getX(),monsterSprite.getY()))continue;
				monsterSprite.updateMonsterSprite();
				PutInDrawTable(monsterSprite.getY(),monsterSprite);
				putObjToHightTarget(monsterSprite);
			}
		}
	}
/**
 * Hit-tests the clickable sprites in the order they were registered. Each sprite's box is centered
 * on its x with its bottom at its y. For x=100, y=200, width 40 and height 60, that is map x
 * 80..120 and y 140..200, converted to screen coordinates.
 */
public boolean  touchObjOnMap(int tx, int ty,int touchState){		
	boolean bisOver=false;		
	for(int i = 0; i < ve_HightObj.size(); i ++)
	{
		Sprite sprite = (Sprite)ve_HightObj.elementAt(i);
		if (!sprite.bUnviable && sprite.bisClick && MathUtil.isDotInRect(tx, ty, super.getScreenX(sprite.getX()- (sprite.getWidth() >> 1)), super.getScreenY(sprite.getY()- sprite.getHeight()), sprite.getWidth(), sprite.getHeight())) {
			// The sprite's tile is passed along with it, and the first sprite that HightTarget
			// accepts ends the search.
			bisOver=HightTarget.getInstance().setActiveTargetValue(sprite.getX()/super.getGameBackground().getMapcW(), sprite.getY()/super.getGameBackground().getMapcH(),sprite);	
			if(bisOver) break;
		}
	}
	// A selected target on touch-up stops any path walk, switches the marker to mode 1 and starts
	// a fight.
	if(bisOver&&touchState==4){
		HightTarget.getInstance().iStype=1;
		DownLoadObj.getMyPlayerSprite().bFindOver=true;
		DownLoadObj.getMyPlayerSprite().overFindWay();
		MainCanvas.getInstance().enterFight();
	}
	return bisOver;
	}
 
	private void addDROPObjToDrawTable(){
			if(DownLoadObj.getHt_DROPObj()!=null){
				Enumeration enumeration=DownLoadObj.getHt_DROPObj().elements();
				while (enumeration.hasMoreElements()) {
					ObjectSprite element = (ObjectSprite)enumeration.nextElement();
					if(isOutOfScreen(element.getIX(),element.getIY()))continue;
					element.updateObjectSprite();
					PutInDrawTable(element.getY(),element);
					putObjToHightTarget(element);
				}		
			}
	}
	protected void addOtherPlayerToDrawTable() {
		if (DownLoadObj.getHt_OtherPlayer() != null) {
			Enumeration enumeration = DownLoadObj.getHt_OtherPlayer().elements();
			while (enumeration.hasMoreElements()) {
				PlayerSprite element = (PlayerSprite) enumeration.nextElement();
				// Other players are updated before the off-screen check, so players out of view
				// still advance.
				element.updateOtherSprite();
				if(isOutOfScreen(element.getIX(),element.getIY()))continue;
				if (element.bIsHavePt)
						PutInDrawTable(element.pt.getIY(),element.pt);
				// bIsSyn is cleared for every player that gets drawn.
				element.bIsSyn = false;
				PutInDrawTable(element.getY(), element);
				putObjToHightTarget(element);
			}
		}
	}

	protected void putObjToHightTarget(Sprite sprite){
		// Sprites whose job is "stop" or "Weather", sprites that are not clickable and bUnviable
		// sprites never become targets.
		if(!"stop".equals(sprite.getsJob())&&!"Weather".equals(sprite.getsJob())&&sprite.bisClick&&!sprite.bUnviable){
			HightTarget.getInstance().StoreActiveTarget(sprite);
			ve_HightObj.addElement(sprite);
		}
	}
	protected void paintHightTarget(Graphics g) {
		if(DownLoadObj.getMyPlayerSprite()!=null){		
			// In iStype 4 the marker follows the highlighted sprite until Key.GAME_DIR switches it to
			// 1. In other modes the move target tracks the player.
			if(HightTarget.getInstance().iStype==4){
				if (HightTarget.getInstance().getHightSprite() != null) {
					targetOtherSprite.draw(g, HightTarget.getInstance().getHightSprite().getX(), HightTarget.getInstance().getHightSprite().getY());
				}
				if (MainCanvas.getInstance().isKeyPressed(Key.GAME_DIR)) {
					HightTarget.getInstance().iStype=1;
				}
			}else{
				HightTarget.getInstance().setMoveTarget(DownLoadObj.getMyPlayerSprite().getX(),DownLoadObj.getMyPlayerSprite().getY());
			}
	}
	// Mode 1 marks the highlighted sprite. Mode 2 marks HightX/HightY only if that tile's
	// "col^row" key is in Hight. With 32x32 tiles, (96,64) gives the key "3^2".
	if (HightTarget.getInstance().getHightSprite() != null) {
		if(HightTarget.getInstance().iStype==1){
			targetOtherSprite.draw(g, HightTarget.getInstance().getHightSprite().getX(), HightTarget.getInstance().getHightSprite().getY());
		}else if(HightTarget.getInstance().iStype==2){
			if(HightTarget.getInstance().Hight.containsKey(HightTarget.getInstance().HightX/ super.getGameBackground().getMapcW()+"^"+HightTarget.getInstance().HightY/super.getGameBackground().getMapcH())){
				targetOtherSprite.draw(g,HightTarget.getInstance().HightX , HightTarget.getInstance().HightY);
				}
			}
		}
	}
	/**
	 * targetOtherSprite stays null until initMem calls setTarget again.
	 */
	public void close() {
		super.close();
		targetOtherSprite = null;
	}
	/**
	 * Places the focus marker at the tapped map point and restarts it from frame 0 to play once. A
	 * mode 4 highlight is dropped to mode 1 so it no longer follows a sprite.
	 */
	public void  openTouchOnMapSPX(int x, int y){
		if(focusSprite!=null){
			focusSprite.setPosition(x, y);
			focusSprite.setDrawOnce(true);
			focusSprite.setFrame((byte)0);
		}
		if(HightTarget.getInstance().iStype==4){
			HightTarget.getInstance().iStype=1;
		}
	}
	
	/**
	 * Releases the marker sprites, then the sprite resources of every entity in the five
	 * DownLoadObj tables, gathering their enumerations into one list first.
	 */
	public void freeMem() {
        super.freeMem();
		targetOtherSprite = null;	
		spx_send = null;
		focusSprite = null;
		DownLoadObj.getMyPlayerSprite().delSpx();	
		Vector vec_ens = new Vector();
		vec_ens.addElement(DownLoadObj.getHt_MissonNpc().elements());
		vec_ens.addElement(DownLoadObj.getHt_Monster().elements());
		vec_ens.addElement(DownLoadObj.getHt_ObjNpc().elements());
		vec_ens.addElement(DownLoadObj.getHt_OtherPlayer().elements());
		vec_ens.addElement(DownLoadObj.getHt_DROPObj().elements());
		for(int i = 0; i < vec_ens.size(); i ++)
		{
			Enumeration en =(Enumeration)vec_ens.elementAt(i);
			while(en.hasMoreElements())	{
				Sprite object=(Sprite)en.nextElement();
				object.delSpx();
			}
		}
	}
	/**
	 * Rebuilds the marker sprites before the base initialisation. spx_send is rebuilt later, on
	 * the next portal draw.
	 */
	public void initMem() {	
		setTarget();	
		super.initMem();
	}
}
