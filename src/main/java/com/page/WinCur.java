/*
 * Cursor decoration for one owning WinMod. setCurOnMod and setCurUpMod parse pipe-separated specs:
 * a part with mod=this becomes arguments for a copy of the owner, and every other part becomes an
 * extra WinMod. setCurState selects what draw paints: nothing in state 0, the owner copy plus the
 * on-extras in state 1, and the up-extras in state 2. setActionObject decides whether the owner
 * can hold the cursor at all. The lazily built copy temp_wm is shared by draw, flush, setCurState
 * and close.
 */
package com.page;

import com.game.engine.util.KeyValue;
import com.game.engine.util.T;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

//说明:光标配置

public class WinCur {

	public static final byte CUR_ONTON_MOD		= 0;
	public static final byte CUR_ON_MOD		=	1;
	public static final byte CUR_UP_MOD		= 	2;
	
	private Object actionObject;		//光标对应的动作对象
	private byte curState				=	CUR_ONTON_MOD;
	private boolean isHaveCur			=	false;
	private WinMod myMod				=   null;	
	private KeyValue kv_myModOnCur		=	null;
	private KeyValue kv_myModUpCur		= 	null;
	private Vector curOn_Mods			=	null;
	private Vector curUp_Mods			=	null;
	private boolean isHaveCurUpAction  	= false;
	/**
	 * Copy of the owner with the curon "this" arguments applied. It is created on the first ON
	 * draw and discarded whenever the state changes, so the next draw rebuilds it.
	 */
	private WinMod temp_wm = null;
	private String curOnStr = null;
	/**
	 * -1 means setCurState has not been called yet.
	 */
	private byte before_curState = -1;
	protected WinCur(WinMod wm){
		this.myMod = wm;
	}
	

	
	protected void draw(Graphics g){
		if(curState == CUR_ON_MOD){
			if(kv_myModOnCur != null){
				// The copy is built only once and reused on later frames until flush or a state
				// change replaces it.
				if(temp_wm ==null){
				temp_wm =  myMod.copyToNewWinMod(temp_wm);
				temp_wm.setIX(0);
				temp_wm.setIY(0);
				temp_wm.executArg(kv_myModOnCur);
				}
				int cx =  temp_wm.getIX();
				int cy = temp_wm.getIY();
				int cw=0,ch =0;
				boolean ishaveWH = false;
				// KeyValue.errorInt 表示未设置的值
				if(kv_myModOnCur.getParameterInt("w") != KeyValue.errorInt && kv_myModOnCur.getParameterInt("h") != KeyValue.errorInt){
					ishaveWH = true;
					cw = temp_wm.setWid;
					ch = temp_wm.setHig;
					temp_wm.setHight(myMod.getHight()+ch);
					temp_wm.setWidth(myMod.getWidth()+cw);
				}
				temp_wm.update();
				// The copy's IX and IY act as offsets from the owner's position.
				temp_wm.draw(g, myMod.getIX()+cx, myMod.getIY()+cy); 
				// IX and IY are put back to the offsets read before drawing, so each frame uses
				// the same offset.
				temp_wm.setIX(cx);
				temp_wm.setIY(cy);
				
				if(ishaveWH){
					temp_wm.setWid = cw;
					temp_wm.setHig = ch;
				}
			}
			if(curOn_Mods != null){
				for(int i = 0;i < curOn_Mods.size();i++){
					WinMod _Wm = (WinMod)curOn_Mods.elementAt(i);		
					int cx = _Wm.getIX();
					int cy =  _Wm.getIY();
					int mx = myMod.getIX();
					int my = myMod.getIY();
					// For WinModSPX owners, getRealX and getRealY are used as the anchor instead
					// of IX and IY.
					if(myMod instanceof WinModSPX){
						mx = ((WinModSPX)myMod).getRealX();
						my = ((WinModSPX)myMod).getRealY();
					}
					
					int cw,ch;
					// An extra that has its own width and height is sized to them; otherwise it is
					// drawn at the owner's width and height.
					if(_Wm.setWid != KeyValue.errorInt &&_Wm.setHig != KeyValue.errorInt ){
						cw = _Wm.setWid;
						ch = _Wm.setHig;
						_Wm.setHight(ch);
						_Wm.setWidth(cw);
					}else{
						cw = myMod.getWidth();
						ch = myMod.getHight();
					}				
					_Wm.draw(g, mx + cx,  my+ cy,cw,ch);
					_Wm.setIX(cx);
					_Wm.setIY(cy);
				}
			}
			
		}else if(curState == CUR_UP_MOD){//绘制CurUP_Mods
			if(curUp_Mods !=null){
				for(int i = 0;i < curUp_Mods.size(); i++){
					WinMod _Wm = (WinMod)curUp_Mods.elementAt(i);
					// Up-extras are drawn at their own coordinates, not relative to the owner.
					_Wm.draw(g, _Wm.getIX(), _Wm.getIY());
				}
			}	
		}
	}
	/**
	 * Rebuilds the copy unconditionally, so changes to the owner show up on the next ON draw.
	 */
	public void flush(){
		this.temp_wm = this.myMod.copyToNewWinMod(temp_wm);
		temp_wm.setIX(0);
		temp_wm.setIY(0);
		temp_wm.executArg(kv_myModOnCur);
		
	}
	
	public boolean iscurOnStyNull(){
		return T.WordNull(this.curOnStr);
	}
	
	/**
	 * The raw string is kept so that iscurOnStyNull can report whether an on-cursor spec was
	 * given.
	 */
	protected void setCurOnMod(String curOnStr){
		this.curOnStr = curOnStr;
		curOn_Mods = exectStr(curOnStr,"curon");
	}
	
	protected void setCurUpMod(String curUpStr){
		curUp_Mods = exectStr(curUpStr,"curup");
	}
	
	
	
	/**
	 * Splits on "|" and parses each part with KeyValue, using "%" and "=". A part with mod=this
	 * replaces the curon or curup KeyValue, so the last such part wins. Other parts become
	 * WinMods. A null or empty string returns null, and draw then skips that list.
	 */
	private Vector exectStr(String str,String type){
		Vector _modV = null;
		if(!T.WordNull(str)){
			_modV = new Vector();		
			String[] _tStr = T.split(str, "|");	
			for(int i = 0;i<_tStr.length;i++){
				String string =  _tStr[i];
				KeyValue _keyValue = new KeyValue(string, "%", "=");
				if("this".equals(_keyValue.getParameter("mod"))){
					if("curon".equals(type)){
						kv_myModOnCur = _keyValue;
					}else if("curup".equals(type)){
						kv_myModUpCur = _keyValue; 
					}
				}else{
					_modV.addElement(WinMod.getModWithStr(_keyValue));
				}			
			}
			return _modV;
		}
		return _modV;
	}
	
	public Object getActionObject() {
		return actionObject;
	}
	

	public boolean isHaveCur() {
		return isHaveCur;
	}

	/**
	 * A null action or an empty String leaves the owner without a cursor. Any other object,
	 * including a non-empty String, gives it one.
	 */
	public void setActionObject(Object actionObject) {
		if(actionObject != null){
			if(actionObject instanceof String){
				if(T.WordNull((String) actionObject)){
					setHaveCur(false);
				}else{
					setHaveCur(true);
				}
			}else{
				setHaveCur(true);
			}
		}else{
			setHaveCur(false);
		}
		this.actionObject = actionObject;
	}

	public void setHaveCur(boolean isHaveCur) {
		this.isHaveCur = isHaveCur;
	}
	


	public byte getCurState() {
		return curState;
	}

	public void setCurState(byte curState) {//0onton  1 on   2up
		// before_curState records the state passed in on the previous call. Later calls compare
		// against that previous state.
		if(this.before_curState == -1){
			this.before_curState = curState;
		}
		// On a real state change the copy is closed and dropped, so the next ON draw rebuilds it
		// from the current owner.
		if(this.before_curState !=  curState){
			if(this.temp_wm != null) this.temp_wm.close();
			this.temp_wm = null;
		}
		this.before_curState = curState;
		this.curState = curState;
	}
	
	/**
	 * Closes the copy and empties both extra lists. The extra WinMods themselves are not closed
	 * here.
	 */
	public void close(){
		
		if(this.temp_wm !=null) this.temp_wm.close();
		if(curOn_Mods != null) curOn_Mods.removeAllElements();
		if(curUp_Mods != null) curUp_Mods.removeAllElements();
	
	}
}
