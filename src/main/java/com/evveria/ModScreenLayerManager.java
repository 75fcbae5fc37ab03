/*
 * Keeps on-screen widgets (WinMod) in three lists, one per game state, and handles their drawing,
 * updating, key focus and activation for whichever state MainCanvas reports. putModToLayer files a
 * widget into lists by bit flags. Each draw pass paints the current list and records the positions
 * of widgets that have a cursor. keyPressed moves focus among exactly those positions in row-major
 * order, through nextSelect or beforeSelect and then setModCur, and Key.FIRE hands the focused
 * widget to processEvent, which posts its action link as message 50. update closes and drops
 * widgets whose own update returns false, and reopen moves touch registration when the game state
 * changes.
 */
package com.evveria;

import com.game.engine.event.Key;
import com.game.engine.util.MathUtil;
import com.main.MainCanvas;
import com.ralvatia.MsgProcess;
import com.page.WinMod;
import com.page.WinModListener;
import com.page.WinModSPX;
import com.util.Constant;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ModScreenLayerManager implements WinModListener {

	/**
	 * Bit flags for putModToLayer's addType; they can be OR-ed, so 5 files a widget under both the
	 * game-state and window-page lists.
	 */
	public static final int MOD_TYPE_GAMESTATE = 1;

	public static final int MOD_TYPE_FIGHT = 2;

	public static final int MOD_TYPE_WINPAGE = 4;

    /**
     * Set on each cursor-bearing widget by putModToLayer; the no-argument constructor makes it
     * this object, so activation reaches processEvent below.
     */
    private WinModListener winmodListener=null;
    
    /**
     * Position {x, y} of the focused widget and the origin of the next arrow-key move. It is {0,
     * 0} at start and {-1, -1} after the focused widget is deleted, so the next forward move lands
     * on the first widget in row-major order.
     */
    public int key_CurOn[] = new int[2];

    /**
     * Widget that holds focus and receives Key.FIRE; it is cleared when that widget finishes or is
     * deleted.
     */
    private WinMod key_On = null;

    /**
     * Maps the keys "gamestate", "fight" and "winpage" to Vectors of WinMod; one widget may sit in
     * several of them.
     */
    private Hashtable ht_allMod;

    /**
     * Rebuilt on each draw pass, mapping a fresh {x, y} array to its cursor-bearing widget. Arrays
     * hash by identity, so two widgets at the same spot still get separate entries.
     */
    private Hashtable ht_DrawHaveCurMod = null;
    
    /**
     * The same position arrays in draw order; keyPressed copies them into the candidate set for
     * navigation.
     */
    private Vector allSelecrMod=null;
    
    /**
     * Game state seen by the previous reopen call, or -1 before the first call.
     */
    private int beforState=-1;

    public ModScreenLayerManager() {
    	super();
        init();
        this.winmodListener=this;
    }
    
    public ModScreenLayerManager(WinModListener wl){
    	super();
        init();
        this.winmodListener=wl;
    }

    /**
     * All three lists are created up front, so the getters below find a Vector until close runs.
     */
    private void init() {
        ht_allMod = new Hashtable();
        ht_allMod.put("gamestate", new Vector());
        ht_allMod.put("fight", new Vector());
        ht_allMod.put("winpage", new Vector());
    }

    /**
     * 绘制自己的层
     * @param g  画布，不能在这里初始化，只需绘制就OK，不需要再写其他的！
     */
    public void draw(Graphics g) {
        switch (MainCanvas.getGameState()) {
        case Constant.GAME_STATE_FIGHT://战斗状态
        	drawModOnVector(g, getFightMods());
        	break;
        case Constant.GAME_STATE_GAME:
        	drawModOnVector(g, getGameStateMods());
        	break;
        case Constant.GAME_STATE_UIWIN:
        	drawModOnVector(g, getWinPageMods());
        	break;
        }
    }
    
    /**
     * An empty list returns early and leaves the previous pass's positions in place. Otherwise
     * both focus tables are cleared first, so they hold only the widgets drawn in this pass. A
     * WinModSPX is recorded at getRealX/getRealY instead of getIX/getIY, and setModCur tests both
     * forms.
     */
    private void drawModOnVector(Graphics g,Vector mods){
        if (mods.isEmpty()) {
			return;
		}
        if (ht_DrawHaveCurMod == null) {
            ht_DrawHaveCurMod = new Hashtable();
        }
        if(allSelecrMod==null){
        	allSelecrMod=new Vector();
        }
        allSelecrMod.removeAllElements();
        ht_DrawHaveCurMod.clear();
        for(Enumeration enumeration=mods.elements();enumeration.hasMoreElements();){
        	WinMod element=(WinMod)enumeration.nextElement();
        	element.draw(g);
            if (element.cur.isHaveCur()) {
                int pos[] = {element.getIX(),element.getIY()};
                if (element instanceof WinModSPX) {
                    pos[0] = ((WinModSPX) element).getRealX();
                    pos[1] = ((WinModSPX) element).getRealY();
                }
                ht_DrawHaveCurMod.put(pos, element);
                allSelecrMod.addElement(pos);
            }
        }
    }

    /**
     * 获取下一个的坐标，同一行的横坐标优先于下一行的
     * 
     * @param x 当前横坐标
     * @param y 当前纵坐标
     * @param allObjXY 所有可选控件的坐标
     * @return 目标坐标
     */
    private int [] nextSelect(int x, int y, int[][] allObjXY) {
        // Keeps the smallest (y, x) among positions that come after the current one in row-major
        // order; if none qualifies, the current position comes back unchanged. Example: from
        // (10,20) with (10,20), (30,20) and (5,40), both later entries qualify and (30,20) wins by
        // its lower y.
        int nextKey[] = { x, y };
        boolean isFirst = true;
        for (int i = 0; i < allObjXY.length; i++) {
            int keyNow[] = allObjXY[i];
            if (((keyNow[1] == y && keyNow[0] > x) || keyNow[1] > y)
                    && (isFirst || keyNow[1] < nextKey[1]||(keyNow[1]==nextKey[1]&&keyNow[0]<nextKey[0]))) {
                isFirst = false;
                nextKey[1] = keyNow[1];
                nextKey[0] = keyNow[0];
            }
        }
        return nextKey;
    }

    /**
     * 获取上一个的坐标，同一行的横坐标优先于上一行的
     * 
     * @param x 当前横坐标
     * @param y 当前纵坐标
     * @param allObjXY 所有可选控件的坐标
     * @return 目标坐标
     */
    private int [] beforeSelect(int x, int y, int[][] allObjXY) {
        // Mirror of nextSelect that keeps the largest (y, x) before the current one. From (5,40)
        // with the same three positions, (10,20) and (30,20) qualify and (30,20) wins by its
        // larger x; from the first position nothing qualifies and focus stays put.
        int nextKey[] = { x, y };
        boolean isFirst = true;
        for (int i = 0; i < allObjXY.length; i++) {
            int keyNow[] = allObjXY[i];
            if (((keyNow[1] < y || ((keyNow[1] == y) && (keyNow[0] < x))))
                    && (isFirst||(keyNow[1] > nextKey[1])||((keyNow[1]==nextKey[1])
                                    && (keyNow[0] > nextKey[0])))) {
                isFirst = false;
                nextKey[1] = keyNow[1];
                nextKey[0] = keyNow[0];
            }
        }
        return nextKey;
    }

    public void update() {
        // Only the list for the current game state is updated; widgets in other lists wait until
        // their state returns.
        switch (MainCanvas.getGameState()) {
        case Constant.GAME_STATE_FIGHT://战斗状态
        	updateModOnVector(getFightMods());
        	break;
        case Constant.GAME_STATE_GAME:
        	updateModOnVector(getGameStateMods());
        	break;
        case Constant.GAME_STATE_UIWIN:
        	updateModOnVector(getWinPageMods());
        	break;
        }
    }
    
    /**
     * The first call only records the state. Later calls, when the state differs from the last one
     * seen, unregister touch for every widget in the old list and register it again for the
     * cursor-bearing widgets in the new one, so a widget in both lists ends up registered.
     */
    public void reopen(){
    	if(beforState==-1){
    		this.beforState=MainCanvas.getGameState();
    	}
    	if(beforState!=MainCanvas.getGameState()){
    		// 关闭之前状态的监听
        	 switch (beforState) {
             case Constant.GAME_STATE_FIGHT://战斗状态
            	 closeTouchModOnVector(getFightMods());
             	break;
             case Constant.GAME_STATE_GAME:
            	closeTouchModOnVector(getGameStateMods());
             	break;
             case Constant.GAME_STATE_UIWIN:
            	closeTouchModOnVector(getWinPageMods());
             	break;
             }
        	// 打开当前状态的监听
             switch (MainCanvas.getGameState()) {
             case Constant.GAME_STATE_FIGHT://战斗状态
            	 openTouchModOnVector(getFightMods());
             	break;
             case Constant.GAME_STATE_GAME:
            	 openTouchModOnVector(getGameStateMods());
             	break;
             case Constant.GAME_STATE_UIWIN:
            	 openTouchModOnVector(getWinPageMods());
             	break;
             }
    	}
    	this.beforState=MainCanvas.getGameState();
    }
    
    
    
    /**
     * 响应上下左右按键的处理过程
     * 
     * @param keyState
     *            当前按键的键值
     */
    public boolean keyPressed(int keyState) {
    	boolean isdone=false;
        // Navigation only sees widgets recorded by the latest draw pass, so focus can only move to
        // something that was on screen.
        int[][] allKey = new int[allSelecrMod.size()][];
        allSelecrMod.copyInto(allKey);
        switch (keyState) {
        // Key.UP/Key.LEFT move back, Key.DOWN/Key.RIGHT move forward and Key.FIRE activates the focused mod. The
        // method returns false for every key.
        case Key.UP:
        case Key.LEFT:
            key_CurOn = beforeSelect(key_CurOn[0], key_CurOn[1], allKey);
            setModCur(key_CurOn);
            break;
        case Key.DOWN:
        case Key.RIGHT:
            key_CurOn = nextSelect(key_CurOn[0], key_CurOn[1], allKey);
            setModCur(key_CurOn);
            break;
        case Key.FIRE:
        	if (key_On != null) {
        		processEvent(key_On);
        	}
        	break;
        }
        return isdone;
    }

    /**
     * 打开注册监听
     */
    private void openTouchModOnVector(Vector mods) {
        // Widgets without a cursor are skipped, in the same way that putModToLayer registers only
        // cursor-bearing ones.
        for (int i = 0; i < mods.size(); i++) {
            WinMod tempmod = (WinMod) mods.elementAt(i);
            if (!(tempmod.cur.isHaveCur())) {
                continue;
            }
            tempmod.addTouchableManager();
        }
    }

    private void closeTouchModOnVector(Vector mods) {
        for (int i = 0; i < mods.size(); i++) {
            WinMod tempmod = (WinMod) mods.elementAt(i);
            tempmod.removeTouchableManager();
        }
    }

    private void updateModOnVector(Vector mods) {
        // closeList runs parallel to mods: slot i holds the widget at index i if it reported
        // itself finished, and null otherwise. Removal waits until after this loop so the indices
        // being walked do not shift.
        Object[] closeList = new Object[mods.size()];
        int i;
        for (i = 0; i < mods.size(); i++) {
            WinMod tempmod = (WinMod) mods.elementAt(i);
            if (!tempmod.update()) {
                closeList[i] = tempmod;
                if (tempmod == key_On) {
                    key_On = null;
                }
            }
        }
        // A focused widget outside this list, for example one filed only under another state, is
        // still updated here, and focus is dropped once it reports finished; it is not closed or
        // removed.
        if (key_On != null && !mods.contains(key_On) && !key_On.update()) {
            key_On = null;
        }
        for (i = 0; i < closeList.length; i++) {
            if (closeList[i] != null) {
                // Each finished widget is closed and removed from every list that holds it, so
                // close runs once for each of those lists.
                for(Enumeration enumeration=ht_allMod.elements();enumeration.hasMoreElements();){
                	Vector modlist=(Vector)enumeration.nextElement();
                	 for (int j = 0; j < modlist.size(); j++) {
                         WinMod element = (WinMod)(modlist.elementAt(j));
                         if (element == closeList[i]) {
                             element.close();
                             modlist.removeElement(element);
                             break;
                         }
                     }
                }
            }
        }
    }

    /**
     * 删除第一个匹配的对象
     * 
     * @param mod_id
     */
    public void delModFromLayer(int mod_id) {
    	// Removes at most one match per list, so a widget filed under several states is closed
    	// once for each list. If it held focus, focus is reset to {-1, -1}.
    	for(Enumeration enumeration=ht_allMod.elements();enumeration.hasMoreElements();){
    		Vector modlist=(Vector)enumeration.nextElement();
	         for (int j = 0; j < modlist.size(); j++) {
	             WinMod element = (WinMod)(modlist.elementAt(j));
	             if (element.getMod_id() == mod_id) {
	                 
	                 if (key_On == element) {
	                     key_On = null;
	                     key_CurOn[0] = -1;
	                     key_CurOn[1] = -1;
	                 }
	                 element.close();
	                 modlist.removeElement(element);
	                 break;
	             }
	         }
    	}
    }

    /**
     * 查找第一个匹配的对象
     * 
     * @param mod_id
     */
    public WinMod selectModFromLayer(int mod_id) {
    	// Lists are searched in Hashtable order, so when several widgets share an id, which one is
    	// returned is not fixed.
    	for(Enumeration enumeration=ht_allMod.elements();enumeration.hasMoreElements();){
    		Vector modlist=(Vector)enumeration.nextElement();
	         for (int j = 0; j < modlist.size(); j++) {
	             WinMod element = (WinMod)(modlist.elementAt(j));
	             if (element.getMod_id() == mod_id) {
	                 return element;
	             }
	         }
    	}
        return null;
    }

    /**
     * 按addType的各位把控件加入对应的图层
     * 
     * @param mod
     * @param addType
     */
    public void putModToLayer(WinMod mod,int addType) {
        if ((addType&1) != 0) {
        	this.getGameStateMods().addElement(mod);
		}
        if ((addType&2) != 0) {
        	this.getFightMods().addElement(mod);
		}
        if ((addType&4) != 0) {
        	this.getWinPageMods().addElement(mod);
		}
        // Touch registration and the listener are set once, however many lists the widget joins;
        // widgets without a cursor stay out of touch and focus handling.
        if (mod.cur.isHaveCur()) {
			mod.addTouchableManager();
			mod.setListener(winmodListener);
		}
    }

    private Vector getGameStateMods() {
        return (Vector) ht_allMod.get("gamestate");
    }
    
    private Vector getFightMods(){
        return (Vector) ht_allMod.get("fight");
    }

    private Vector getWinPageMods(){
        return (Vector) ht_allMod.get("winpage");
    }

    public void close() {
        if (ht_allMod != null) {
        	// Empties every list and then drops the map; the widgets themselves are not closed
        	// here.
        	for(Enumeration en=ht_allMod.elements();en.hasMoreElements();){
        		Vector modlist=(Vector)en.nextElement();
	            modlist.removeAllElements();
        	}
            ht_allMod.clear();
            ht_allMod = null;
        }
    }

    /**
     * Gives cursor state 1 to the first widget found at cur, by plain or WinModSPX real position,
     * and 0 to all others; when several widgets share a position, Hashtable order decides which
     * one wins. If nothing matches, every widget loses focus but key_On keeps its previous widget.
     */
    private void setModCur(int[] cur) {
        if (ht_DrawHaveCurMod == null) {
            ht_DrawHaveCurMod = new Hashtable();
        }
        boolean isFirst = true;
        for (Enumeration e = ht_DrawHaveCurMod.elements(); e
                .hasMoreElements();) {
            WinMod element = (WinMod) e.nextElement();
            if (isFirst && element.getIX() == cur[0]
                    && element.getIY() == cur[1]) {
                element.cur.setCurState((byte) 1);
                key_On = element;
                isFirst = false;
                continue;
            } else if (isFirst && (element instanceof WinModSPX)
                    && ((WinModSPX) element).getRealX() == cur[0]
                    && ((WinModSPX) element).getRealY() == cur[1]) {
                element.cur.setCurState((byte) 1);
                key_On = element;
                isFirst = false;
                continue;
            }
            element.cur.setCurState((byte) 0);
        }
    }

    /**
     * 操作事件
     */
    @Override
    public void processEvent(Object obj) {
        // The action object is cast to a String link, which is posted as message 50 only while the
        // widget reports that it is drawn.
        WinMod wm=(WinMod)obj;
        if (wm.isDraw()) {
            String link = (String) wm.cur.getActionObject();
            MsgProcess.getInstance().putMessage(50, -1L, -1L, -1L, null, "", link);
        }
    }

	/**
	 * Unlike setModCur, every widget whose rectangle contains the point gets state 1, and key_On
	 * ends on the last such widget in enumeration order. A touch outside all widgets clears their
	 * focus but keeps key_On.
	 */
	public void setModCurByTouch(int x, int y, int touchState) {
        if (ht_DrawHaveCurMod == null) {
            ht_DrawHaveCurMod = new Hashtable();
        }
        for (Enumeration e = ht_DrawHaveCurMod.elements(); e
                .hasMoreElements();) {
            WinMod element = (WinMod) e.nextElement();
            if (MathUtil.isDotInRect(x, y, element.getIX(), element.getIY(), element.getWidth(), element.getHight())) {
                element.cur.setCurState((byte) 1);
                key_On = element;
                continue;
            }
            element.cur.setCurState((byte) 0);
        }
	}
    
	
}
