/*
 * Lays out, scrolls and draws a container of child mods. executArg(xn) builds the children from
 * the XML note's tag notes, and addModsToContext records each one, putting those with a cursor (or
 * nested containers holding such) in curMods. initContext places the children by the style's align
 * value and layout bits, then measures contextW/contextH as the farthest child edge. update
 * advances every child, drops those whose update returned false, and rebuilds curMods and the
 * layout each frame. Drawing clips to the box and translates by the scroll offset
 * iDrawStartX/iDrawStartY, and the touch and drag handlers add the same offset to screen points,
 * so both work in content coordinates.
 */
package com.page;

import com.game.engine.debug.Debug;
import com.game.engine.debug.GameErrorException;
import com.game.engine.graphics.ResetGraphics;
import com.game.engine.graphics.UtilForGraphics;
import com.game.engine.util.KeyValue;
import com.game.engine.util.T;
import com.util.CommonTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WinModContext extends WinMod {
	/**
	 * Pixels the horizontal scroll offset moves per drag; iSocY is the vertical step.
	 */
	private static final int iSocX = 50;
	private static final int iSocY = 50;
	/**
	 * Layout flags are bits that can be combined; on each axis the checks run left, right, hcenter
	 * and top, bottom, vcenter in that order, so LEFT wins over HCENTER when both are set.
	 */
	public static final short LAYOUT_HCENTER = 1;  //水平居中
	public static final short LAYOUT_VCENTER = 1 << 1; //垂直居中
	public static final short LAYOUT_LEFT = 1 << 2;//左对齐
	public static final short LAYOUT_RIGHT = 1 << 3;//右对齐
	public static final short LAYOUT_TOP = 1<<4; //顶对齐
	public static final short LAYOUT_BOTTOM = 1<<5; //底对齐
	/**
	 * Values of the style's align string: 1 stacks children top to bottom, 2 left to right, and
	 * any other value starts each child from its own position.
	 */
	public static final short ALIGN_HORIZONTAL = 2;
	public static final short ALIGN_VERTICAL =1;
	
	/**
	 * Scroll-bar image, shared by all instances and loaded by the first drawBar call.
	 */
	private static Image barImg = null;
	/**
	 * 拖动的开始点
	 */
	private int iDrawStartX = 0;
	/**
	 * Vertical scroll offset in content pixels; it is subtracted in the draw translate and added
	 * to touch points, and the drag handlers keep it between 0 and contextH minus the height.
	 */
	private int iDrawStartY = 0;
	
	// KeyValue.errorInt 表示尚未设定的大小
	private int contextW = KeyValue.errorInt;
	/**
	 * Measured content extent from initMaxPointForCon; getWidth and getHight fall back to it only
	 * when no explicit size is set.
	 */
	private int contextH = KeyValue.errorInt;
	/**
	 * Gap in pixels added between children in the stacked layouts.
	 */
	private int space = 0;
	

	
	/**
	 * When set, draw adds a two-pixel line along the bottom edge.
	 */
	private boolean isHaveLine = false;
	/**
	 * When set, update moves the vertical offset one pixel per call and wraps it to 0 once it
	 * passes contextH minus the height.
	 */
	private boolean isrun = false;	
	//是否可以滚动
	private boolean bisRoll = true;
	/**
	 * True when the chosen background has an unset width or height, so it is sized from the
	 * container after layout instead of sizing the container.
	 */
	private boolean bisErrWH = false;
	//背景块
	private WinModBack conBack = null;
	//下一页按钮的跳转
	private String nextPageLink = "";
	/**
	 * Wrapper strip built by executArg(xn) when nextPageLink is non-empty.
	 */
	private WinModContext nextPageButton = null;
	
	/**
	 * Children that receive touches: those with a cursor and nested containers that have such
	 * children; a subset of vec_Mods in the same order.
	 */
	private Vector<WinMod> curMods=new Vector<WinMod>();
	/**
	 * All children in draw order; layout skips the background but draw paints it like the rest.
	 */
	private ArrayList<WinMod> vec_Mods = new ArrayList<WinMod>();
	
	
	
	
	public WinModContext() {
		this.init();
	}
	
	/**
	 * Called after building and on every update. Steps in order: find the first WinModBack and
	 * take its size for any unset own size, place children by align, measure content, then give a
	 * background with unset size the container size. Example: a 200x100 background and no set size
	 * give setWid 200 and setHig 100.
	 */
	public void initContext(){
		//处理背景的大小
		for(int i = 0;i < vec_Mods.size();i++){
			WinMod wm = vec_Mods.get(i);
			if(!(wm instanceof WinModBack)){
				continue;
			}
			// The flag is recomputed only when a different background is found, so a background
			// that took its size in the last step keeps bisErrWH true on later calls.
			if(conBack != wm){
				conBack = (WinModBack) wm;
				//背景修改过大小的就不再改动
				if(conBack.getWidth() == KeyValue.errorInt
						|| conBack.getHight() == KeyValue.errorInt){
					bisErrWH = true;
				}else{
					bisErrWH = false;
				}				
			}
			// Only the first background in the list is used.
			break;
		}			
		if(conBack != null && !bisErrWH){
			if(this.setWid == KeyValue.errorInt ){
				this.setWid = conBack.getWidth();
			}
			if(this.setHig == KeyValue.errorInt ){
				this.setHig = conBack.getHight();
			}		
		}
		
	
		// A non-numeric align string leaves align at 0, which picks the free layout.
		String slay = style.getAlign();
		int align = 0;
		if(T.CheckNum(slay)){
			align = Integer.parseInt(slay);
		}
		
		switch (align) {
		case ALIGN_VERTICAL:// 1
			initVertical();
			break;
		case  ALIGN_HORIZONTAL:// 2
			initHorizontal();
			break;
		default:			
			initOtherLayerout();
			break;
		}
	//处理容器的真实大小
		initMaxPointForCon();
		
		// A background with unset size now takes the container size, which after measuring is the
		// set size or the content extent.
		if(conBack != null && bisErrWH){
			if(this.setWid == KeyValue.errorInt ){
				conBack.setWidth(getWidth());
			}
			if(this.setHig == KeyValue.errorInt ){
				conBack.setHight(getHight());
			}
		}
	}
	
	
	/**
	 * 得出容器的真实大小
	 */
	public void initMaxPointForCon(){
		// Reset first so the extent shrinks when children move or are removed.
		contextW = KeyValue.errorInt;
		contextH = KeyValue.errorInt;
		for(int i = 0;i < vec_Mods.size();i++){
			WinMod wm = vec_Mods.get(i);

			// Each own size that is unset is taken from the background's size.
			if(wm instanceof WinModBack 
					&& (this.setWid == KeyValue.errorInt
					|| this.setHig == KeyValue.errorInt	)){
				if(this.setHig == KeyValue.errorInt) this.setHig = wm.getHight();
				if(this.setWid == KeyValue.errorInt) this.setWid = wm.getWidth();
			}		
			// Example: children at x 0 width 80 and x 90 width 40 give contextW 130.
			contextW = Math.max(wm.getIX() + wm.getWidth(), contextW);
			contextH = Math.max(wm.getIY() + wm.getHight(), contextH);
		}
	}
	
	
	/**
	 * 处理自由排版
	 */
	private void initOtherLayerout(){
		// The horizontal pass sets x from the child's own x unless a horizontal bit overrides it,
		// then the vertical pass sets y the same way.
		int layout = style.getLayout();
		for(WinMod wm:vec_Mods){
			if(wm instanceof WinModBack)
				continue;
			this.initHorizontalLayout(wm, wm.getIX(), wm.getIY(), layout);
			this.initVerticalLayout(wm, wm.getIX(), wm.getIY(), layout);
		}
	}
	
	/**
	 * 垂直排版
	 */
	private void initVertical(){
		// Stacks children downward from y 0, each starting at the previous y plus its height plus
		// space; heights 20 and 30 with space 5 give y 0 and 25.
		int x = 0;
		int y = 0;
		int layerout = style.getLayout();
		for(WinMod wm:vec_Mods){
			if(wm instanceof WinModBack)
				continue;
			this.initHorizontalLayout(wm, x, y,layerout);
			// Vertical layout bits are not applied in this mode; y is always the running cursor.
			y += + space+ wm.getHight() ;
		}
	}
	
	/**
	 * 以垂直的排版设定属性
	 */
	private WinMod initVerticalLayout(WinMod wm,int x,int y,int layout){
		// The first matching bit wins: TOP pins to 0, BOTTOM to container height minus child
		// height, VCENTER halves the slack (height 100, child 40 gives 30); with none, y stays as
		// given.
		if((layout & LAYOUT_TOP) != 0){
			y = 0;
		}else if((layout & LAYOUT_BOTTOM) != 0){
			y =  getHight() -wm.getHight() ;
		}else if((layout & LAYOUT_VCENTER) != 0){
			y = (getHight() -wm.getHight()) >> 1;
		}
		
		wm.setIY(y);
		wm.setIX(x);
		return wm;
	}
	
	/**
	 * 水平排版
	 */
	private void initHorizontal(){
		// Mirror of initVertical: children run rightward from x 0 with space between, and y comes
		// from the vertical bits.
		int x = 0;
		int y = 0;
		int layerout = style.getLayout();		
		for(WinMod wm:vec_Mods){
			if(wm instanceof WinModBack)
				continue;
			this.initVerticalLayout(wm, x, y,layerout);
			x += space + wm.getWidth() ;
		}
	}
	
	/**
	 * 以水平的排版设定属性
	 */
	private WinMod initHorizontalLayout(WinMod wm,int x,int y,int layout){
		// Same scheme for x: LEFT gives 0, RIGHT gives width minus child width (100 and 30 give
		// 70), HCENTER half of that slack.
		if((layout & LAYOUT_LEFT) != 0){
			x = 0;
		}else 
		if((layout & LAYOUT_RIGHT) != 0){
			x =  getWidth() - wm.getWidth();
		}else 
		if((layout & LAYOUT_HCENTER) != 0){
			x =	(getWidth() - wm.getWidth()) >> 1;
		} 
		wm.setIY(y);
		wm.setIX(x);
		return wm;
	}
	
	
	@Override
	public boolean update(){
		// Returns true if this container's own update or any child's update returned true.
		boolean bisOver = false;
		ArrayList<WinMod> _del = new ArrayList<WinMod>();
		for(WinMod mod: vec_Mods) {
			boolean updateOk = mod.update();
			if(!updateOk) {
				// Children are collected and removed after the loop, since removing inside the
				// for-each would throw ConcurrentModificationException.
				_del.add(mod);
			}
			bisOver = bisOver | updateOk;
		}
		
		//所有容器运动完毕需要删除
		vec_Mods.removeAll(_del);
		// curMods and the layout are rebuilt every frame so removed or resized children are
		// reflected before drawing.
		initCurMod();
		initContext();
		if(isrun){
			iDrawStartY+=1;
			// Example: content 300 and height 100 wrap the offset to 0 once it exceeds 200.
			if(iDrawStartY > contextH - getHight()){
				iDrawStartY=0;
			}
		}
		return  super.update() | bisOver ;
	}
	
	
	@Override
	public void executArg(KeyValue kv) {
		super.executArg(kv);
		space=T.setIntValue(kv.getParameterInt("space"), space);
		
		// When the value passes the T.WordNull check, only "n" turns the line off and any other
		// value turns it on.
		String _s=kv.getParameter("ishaveline");
		if(!T.WordNull(_s)){
			if("n".equals(_s)){
				isHaveLine=false;
			}else{
				isHaveLine=true;
			}			
		}
		
		
		// ishavebar and isroll set the same scroll flag; isroll is read later, so it wins when
		// both are given.
		_s=kv.getParameter("ishavebar");
		if(!T.WordNull(_s)){
			if("n".equals(_s)){
				this.setBisRoll(false);
			}else{
				this.setBisRoll(true);
			}			
		}
		String isruning="";
		
		// isrun can only be switched on here, never back off.
		if("y".equals(T.setStrValue(
				kv.getParameter("isrun"),isruning))){
			isrun=true;
		}
		
		nextPageLink = 	T.setStrValue(
				kv.getParameter("nextpage"),nextPageLink);

		// isroll is checked against null only, so any value other than "y", including an empty
		// one, disables scrolling.
		String isSor = kv.getParameter("isroll");
		if (isSor!=null){
			if(isSor.equals("y")){
				this.setBisRoll(true);
			}else{
				this.setBisRoll(false);
			}		
		}
		
	}
	
	/**
	 * Recurses into nested containers and stops at the first child that is not ready; an empty
	 * container counts as not ready.
	 */
	public boolean isAllModInitOk(){
		boolean bisAllOK = bisInitOK;
		if(vec_Mods.size() == 0 ){
			bisAllOK = false;
		}else{
			WinMod _w = null;
			Iterator<WinMod> it = vec_Mods.iterator();
		while(it.hasNext()){
			_w = it.next();
			if(_w instanceof WinModContext){
				bisAllOK = bisAllOK
						&& ((WinModContext)_w).isAllModInitOk();
			}else{
				bisAllOK = bisAllOK && _w.bisInitOK;
			}

			if(!bisAllOK)
				break;
		}
		
		}
		return bisAllOK;
	}
	
	/**
	 * Builds a child for each tag note, skipping notes getModWithXML returns null for, then lays
	 * them out. With a nextpage link and every descendant ready, it appends a strip 30 pixels high
	 * and as wide as the container, placed after the content along the align axis (x at contextW
	 * for align 2, y at contextH for align 1, else at 0,0).
	 */
	@Override
	public void executArg(WinUIExeManager.ModXmlNote xn) {
		super.executArg(xn);

		//如果容器放在长页面中需要再提供一个按钮跳转
		
		for(int i = 0;i < xn.getTagNotes().size();i++){
			WinUIExeManager.ModXmlNote modxn = (WinUIExeManager.ModXmlNote) xn.getTagNotes().
					elementAt(i);
			WinMod _w = WinMod.getModWithXML(modxn, getListener());
			if(_w == null){
				continue;
			}
			addModsToContext(_w);
		}
		this.initContext();
		
		if(!T.WordNull(nextPageLink) 
				&& this.isAllModInitOk()){
			int x = 0;
			int y = 0;
			nextPageButton = new WinModContext();
			nextPageButton.setWidth(getWidth());
			nextPageButton.setHight(30);
			if("2".equals(style.getAlign())){
				x = this.contextW;
			}else if("1".equals(style.getAlign())){
				y = this.contextH;
			}
			nextPageButton.setIX(x);
			nextPageButton.setIY(y);
			nextPageButton.style.setLayout(
					WinModContext.LAYOUT_HCENTER +
					WinModContext.LAYOUT_VCENTER);
			nextPageButton.setBisRoll(false);
			// Inner container 16 pixels narrower than the container and 32 high, centered in the
			// strip, holding the picture and the cursor whose action object is the link.
			WinModContext nextPageButton = new WinModContext();
			int w = getWidth() - 8
					- 8;
			int h = 36 - 2 
					- 2;
			nextPageButton.setWidth(w);
			nextPageButton.setHight(h);
			
			nextPageButton.style.setLayout(
					WinModContext.LAYOUT_HCENTER +
					WinModContext.LAYOUT_VCENTER);
			
			WinModPic wm = new WinModPic();
			wm.setSPicName("tbl_chakgd");
			nextPageButton.addModsToContext(wm);
			nextPageButton.initContext();
			// A cursor makes addModsToContext put this inner container in the strip's curMods, so
			// a touch release on it calls the listener with it.
			nextPageButton.cur.setActionObject(nextPageLink);
			nextPageButton.cur.setHaveCur(true);
			nextPageButton.setBisRoll(false);
			this.nextPageButton.addModsToContext(nextPageButton);
			this.nextPageButton.initContext();
			// Added after this call's layout pass; the initContext in the next update places it
			// with the other children.
			this.addModsToContext(this.nextPageButton);
		}
	}
	
	/**
	 * Rebuilds curMods depth-first, so a nested container's list is fresh before it is checked for
	 * emptiness; it also passes this listener down to every child.
	 */
	private void initCurMod(){
		curMods.clear();
		for(WinMod _wm:this.vec_Mods){
			if(_wm instanceof WinModContext){
				((WinModContext)_wm).initCurMod();
			}
			_wm.setListener(this.getListener());
			if(_wm.cur.isHaveCur()){
				// Cursor children have removeTouchableManager called and then get touches from
				// this container's handlers.
				_wm.removeTouchableManager();
				curMods.add(_wm);
			}else if(_wm instanceof WinModContext 
					&& !((WinModContext)_wm).curMods.isEmpty() ){
				curMods.add(_wm);
			}
		}		
	}
	

	/**
	 * Does not lay out; initContext must run afterwards to position the new child.
	 */
	public void addModsToContext(WinMod mod){
		vec_Mods.add(mod);	
		mod.setListener(this.getListener());
		if(mod.cur.isHaveCur()){
			mod.removeTouchableManager();
			curMods.add(mod);
		}else	if(mod instanceof WinModContext 
				&& !((WinModContext)mod).curMods.isEmpty() ){
			curMods.add(mod);
		}
	}
	
	//清空所有的容器
	public void clearMods(){
		vec_Mods.clear();
		curMods.clear();
	}

	@Override
	public void draw(Graphics g) {
		draw(g, this.getIX(), this.getIY());
	}

	@Override
	public void draw(Graphics g, int x, int y) {
		draw(g,x,y,getWidth(),getHight());
	}
	
	/**
	 * Saves graphics state, clips to the box at x,y and shifts the origin by the scroll offset;
	 * with y 10 and offset 40, content y 40 lands at screen y 10.
	 */
	protected ResetGraphics initDrawGraphics(Graphics g,int x,int y,int w,int h){
		ResetGraphics rg = new ResetGraphics(g);
		UtilForGraphics.setStockClip(g, x, y, w, h);
		g.translate(x - this.iDrawStartX, y - this.iDrawStartY);
		return rg;
	}

	@Override
	public void draw(Graphics g, int x, int y, int w, int h) {
		ResetGraphics rg = initDrawGraphics( g, x, y, w, h);
		
		for(WinMod drawMod : vec_Mods) {
			// Children that are not ready are skipped unless debug mode is on.
			if(!drawMod.bisInitOK && !Debug.getIsDebug()) {
				continue;
			}
			drawMod.draw(g);
		}
		
		// The outline and bottom lines use the translated origin, so they move with the scroll
		// offset.
		if (Debug.getIsDebug()) {
			g.setColor(0xff0000);
			g.drawRect(1, 1, w - 2, h - 2);			
			g.drawRect(2, 2, w - 4, h - 4);
		}
		if (isHaveLine) {		
			int[] col = style.getColor();
			// Without style colors the two lines fall back to WinStyle palette entries 2 and 5.
			if (col == null) {
				col = new int[] { WinStyle.getColor(2),				
						WinStyle.getColor(5) };
			}
			g.setColor(col[0]);
			g.drawLine(1, h - 2, w - 6, h - 2);
			g.setColor(col[1]);
			g.drawLine(1, h - 1, w - 6, h - 1);			
		}

		if(this.isBisRoll()){
			drawBar(g);
		}
		// Restores the clip and translation saved in initDrawGraphics; without it the caller's
		// later drawing would stay shifted.
		rg.resetAll();
	}
	
	/**
	 * 绘制拉动滚动条
	 */
	private void drawBar(Graphics g){
		// Loads the shared image once; a missing file throws GameErrorException.
		if(barImg == null){
			barImg = CommonTool.createImage("huat.png");
			if(barImg == null) throw new GameErrorException("Error Not find huat.png");			
		}
		// Drawn only when content is taller than the view: the track is height minus 4, the bar is
		// the track times view over content, its top follows offset over content. Height 100,
		// content 400, offset 150: track 96, bar 24, y 150 + 36 + 2.
		if(this.getHight() < this.contextH){
			int barBackHight = this.getHight() - 4;
			int barHig = (int) (
					barBackHight
					*	((double)this.getHight() / this.contextH));
			int barImgWit = barImg.getWidth();
			// Adding the offset cancels the translate so the bar stays fixed at the box's right
			// edge.
			int x = iDrawStartX + this.getWidth() - barImgWit-2;
			int y = iDrawStartY + 
							(int) (
									barBackHight 
									* ((double)iDrawStartY/ contextH)
							) + 2 ;
			WinModBack.drawImageTrisectionBack(g, barImg,
					x, y,
					barImgWit, barHig);
		}
		if(this.getWidth() < this.contextW){
			int barBackWidth = this.getWidth() - 4;
			// The horizontal bar uses the image width as its thickness.
			int barImgHight = barImg.getWidth();
			int barImgWidth = (int) (
					barBackWidth
					*	((double)this.getWidth() / this.contextW));
			int y = iDrawStartY + this.getHight() - 2  - barImgHight;
			int x = iDrawStartX + (int) (
									barBackWidth* ((double)iDrawStartX/ contextW)) 
									+ 2;
			
			WinModBack.drawImageTrisectionBack(g, barImg,
					x, y,
					barImgWidth, barImgHight);
		}
	}
	
	@Override
	protected boolean onTouchFocusOn(int x, int y) {
		// Screen point to content coordinates: minus the box origin, plus the scroll offset.
		int tx = x - this.getIX() + this.iDrawStartX;
		int ty = y - this.getIY() + this.iDrawStartY;
		// A container with its own cursor sets its cursor state to 1 itself; otherwise the point
		// goes to every touch child.
		if(cur.isHaveCur()) {
			cur.setCurState((byte) 1);
		} else {
			for(int i = 0; i < curMods.size();i++) {
				WinMod _wm = curMods.elementAt(i);
				_wm.onTouch(tx, ty);
			}			
		}

		return false;
	}

	@Override
	protected boolean onTouchFocusOver(int x, int y) {
		int tx = x - this.getIX() + this.iDrawStartX;
		int ty = y - this.getIY() + this.iDrawStartY;
		if(cur.isHaveCur()){
			cur.setCurState((byte) 0);
		}else{
		for(int i = 0; i < curMods.size();i++) {
			WinMod _wm = curMods.elementAt(i);
			_wm.onTouch(tx, ty);
		}	
		}
		return false;
	}

	@Override
	protected boolean onTouchModDown(int x, int y) {
	
		return false;
	}

	@Override
	protected boolean onTouchModUp(int x, int y) {
		int tx = x - this.getIX() + this.iDrawStartX;
		int ty = y - this.getIY() + this.iDrawStartY;

		// Without its own cursor, the first child whose onTouchUp returns true consumes the
		// release; with one, the state resets to 0 and the listener gets this container.
		if(!cur.isHaveCur()){
			for(int i = 0; i < curMods.size();i++){
				WinMod _wm = curMods.elementAt(i);
				if(_wm.onTouchUp(tx, ty))
					return true;
			}			
			return false;
		}else{
		
			cur.setCurState((byte) 0);
			super.getListener().processEvent(this);
		}
		return true;
	}
	
	@Override
	protected void draggedDown(int x, int y) {
		int tx = x - this.getIX() + this.iDrawStartX;
		int ty = y - this.getIY() + this.iDrawStartY;
		// Nested containers get the drag first, then this view scrolls 50 pixels further, clamped
		// so its bottom stays at contextH; height 100, content 230, offset 100 ends at 130.
		for(WinMod _w:vec_Mods){
			if(_w instanceof WinModContext ){
				_w.onTouchDraggedDown(tx, ty);
			}
		}
		if (isBisRoll()) {			
			if (this.getHight()+iDrawStartY < contextH) {
				iDrawStartY = iDrawStartY + iSocY;
				if(this.getHight()+iDrawStartY > contextH){
					iDrawStartY = contextH - this.getHight();
				}
			}		
		}
	}
	
	@Override
	protected void draggedUp(int x, int y) {
		int tx = x - this.getIX() + this.iDrawStartX;
		int ty = y - this.getIY() + this.iDrawStartY;
		for(WinMod _w:vec_Mods){
			if(_w instanceof WinModContext ){
				_w.onTouchDraggedUp(tx, ty);
			}
		}
		if(this.isBisRoll()){
			// Steps back 50, or snaps to 0 when less than a full step remains.
			if(iDrawStartY > iSocY){
				iDrawStartY = iDrawStartY - iSocY;
			}else if(iDrawStartY > 0){
				iDrawStartY = 0;
			}			
		}
	}

	@Override
	protected void draggedLeft(int x, int y) {
	
		int tx = x - this.getIX() + this.iDrawStartX;
		int ty = y - this.getIY() + this.iDrawStartY;
		for(WinMod _w:vec_Mods){
			if(_w instanceof WinModContext ){
				_w.onTouchDraggedLeft(tx, ty);
			}
		}
		if (isBisRoll()) {
			// Same as draggedDown along x, clamped at contextW minus the width.
			if (this.getWidth()+iDrawStartX < contextW) {
				iDrawStartX = iDrawStartX + iSocX;
				if(this.getWidth()+iDrawStartX > contextW){
					iDrawStartX = contextW - this.getWidth();
				}
			}
		}		
	}
	
	@Override
	protected void draggedRight(int x, int y) {
		int tx = x - this.getIX() + this.iDrawStartX;
		int ty = y - this.getIY() + this.iDrawStartY;
		for(WinMod _w:vec_Mods){
			if(_w instanceof WinModContext ){
				_w.onTouchDraggedRight(tx, ty);
			}
		}
		if(this.isBisRoll()){
			if (iDrawStartX > iSocX) {
				iDrawStartX = iDrawStartX - iSocX;
			} else if (iDrawStartX > 0) {
				iDrawStartX = 0;
			}
		}	
	}
	
	@Override
	public int getType() {
	
		return 0;
	}

	@Override
	public int getHight() {
		// An explicit size wins, then the measured extent, and 0 while neither is known.
		int contextH = (this.setHig == KeyValue.errorInt
				) ? this.contextH:this.setHig;	
		return contextH == KeyValue.errorInt ?0:contextH;
	}
	
	@Override
	public int getWidth() {
		int contextW = (this.setWid == KeyValue.errorInt
				) ? this.contextW:this.setWid;
		return contextW == KeyValue.errorInt ?0:contextW;
	}
	
	
	/**
	 * set mod hight
	 */
	@Override
	public void setHight(int hight){
		// Stores the explicit size only; the layout uses it on the next initContext.
		this.setHig = hight;
	}
	
	/**
	 * set mod width
	 */
	@Override
	public void setWidth(int width){
		this.setWid = width;
	}

	@Override
	public void close() {
		super.close();
		for(WinMod winMod : vec_Mods) {
			winMod.close();
		}
	}


	/**
	 * @return the bisRoll
	 */
	public boolean isBisRoll() {
		return bisRoll;
	}


	/**
	 * @param bisRoll the bisRoll to set
	 */
	public void setBisRoll(boolean bisRoll) {
		this.bisRoll = bisRoll;
	}

	/**
	 * @return the space
	 */
	public int getSpace() {
		return space;
	}


	/**
	 * @param space the space to set
	 */
	public void setSpace(int space) {
		this.space = space;
	}
	
	@Override
	public void setListener(WinModListener listener) {
		super.setListener(listener);
		// Pushes the listener to every current child.
		for(WinMod winMod : vec_Mods) {
			winMod.setListener(listener);
		}		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public WinMod copyToNewWinMod(WinMod wm){
		if(wm == null){
			wm = new WinModContext();
		}
		// ArrayList.clone is shallow, so the copy shares the same child objects.
		super.copyToNewWinMod(wm);
		((WinModContext)wm).vec_Mods = (ArrayList<WinMod>) vec_Mods.clone();
		((WinModContext)wm).bisRoll = bisRoll;
		
		return wm;
	}

}
