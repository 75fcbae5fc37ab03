/*
 * Lays out one row of WinMods. After setIWidthMax, putConnToBR appends children while their total
 * width fits. draw places them left to right, or centred, and vertically centres each one within
 * the tallest, with an optional two-line underline. The cursor methods track one child whose
 * WinCur can hold the cursor and move it left or right within the row. A true return tells the
 * caller the cursor should leave the row.
 */
package com.page;

import com.game.engine.event.Touchable;
import com.game.engine.util.KeyValue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class WinDrawBR implements Touchable{

	private Vector vectorDrawBRCon;
	private int iWidthMax;//整行的宽度
	private int iDrawWidth = 0;//进行绘制时需要执行的偏移宽度
	private int iMaxRowHight = 0;//一行中最大的行高
	private WinStyle style = new WinStyle();
	private boolean bisDrawCur = false;
	/**
	 * A child that would push the used width past iWidthMax is not added, and the method returns
	 * false. With a maximum of 240 and 200 already used, a width-50 child is rejected, while a
	 * width-40 child fits exactly and is added.
	 */
	public boolean putConnToBR(WinMod wm){
		boolean isBrFree = true;
		if(vectorDrawBRCon == null){vectorDrawBRCon = new Vector();}
			if(iDrawWidth+ wm.getWidth() > iWidthMax){
				isBrFree = false;
			}else{
				iDrawWidth+=wm.getWidth();
				iMaxRowHight = Math.max(iMaxRowHight, wm.getHight());
				vectorDrawBRCon.addElement(wm);
			}
		return isBrFree;
	}



	/**
	 * Compared as the string "11" against the style's SStyle.
	 */
	public static final int BUT_STYLE_BOTTOMLINE_1			= 11;

	public void draw(Graphics g,int x,int y){ 
		if(vectorDrawBRCon != null){
			WinMod wm;
			int iDrawX = x;
			if("c".equals(this.style.getAlign())){
				// Centred rows start from x. The offset from x is (iWidthMax - iDrawWidth) / 2, so 240 - 180
				// gives 30.
				iDrawX = x + ((iWidthMax-iDrawWidth)>>1);
			}
			for(int i = 0;i<vectorDrawBRCon.size();i++){
				wm = (WinMod)vectorDrawBRCon.elementAt(i);
				// KeyValue.errorInt 表示未设置的坐标
				if(wm.getSetX() != KeyValue.errorInt && wm.getSetY() != KeyValue.errorInt){
				wm.draw(g,  wm.getSetX(),wm.getSetY());
				}else{
					// Vertical centring: with a row height of 30 and a child height of 20, the
					// child is drawn at y + 5.
					wm.draw(g, iDrawX,((iMaxRowHight-wm.getHight())>>1)+y);
					iDrawX += wm.getWidth();
					iMaxRowHight = Math.max(iMaxRowHight, wm.getHight());
				}
			}
			// Draws two one-pixel lines in different colours along the bottom of the row, spanning
			// iWidthMax from x.
			if(String.valueOf(BUT_STYLE_BOTTOMLINE_1).equals(this.style.getSStyle())){
   				g.setColor(0x42C5D5);
   				g.drawLine(x, iMaxRowHight + y - 1, iWidthMax  +x, iMaxRowHight + y - 1);
				g.setColor(0x1E8BA7);
   				g.drawLine(x, iMaxRowHight + y, iWidthMax + x, iMaxRowHight + y);
			}		
		}
	}

	
	
	/**
	 * On the first call this picks the first child that can hold the cursor, returning false if
	 * none can or the row is empty. Later calls only re-enable drawing of the existing cursor.
	 */
	public boolean getSetFristCur(){
		if(vectorDrawBRCon==null){return false;}
		if(this.curMod == null){
			WinMod wm;
			for(int i = 0;i<vectorDrawBRCon.size();i++){
				wm = (WinMod)vectorDrawBRCon.elementAt(i);
				if(wm.cur.isHaveCur()){
					setCurMod(wm);
					return true;
				}
			}
			return false;
		}else{
			setBisDrawCur(true);
		}
		return true;
	}
	


	public int getIWidthMax() {
		return iWidthMax;
	}

	public void setIWidthMax(int widthMax) {
		iWidthMax = widthMax;
	}
	public int getIMaxRowHight() {
		return iMaxRowHight;
	}
	public void setStyle(WinStyle style) {
		this.style = style;
	}
	private WinMod curMod ;
	public WinMod getCurMod() {
		return curMod;
	}
	/**
	 * The previous child is reset to CUR_ONTON_MOD so that only one child shows the on-cursor. The
	 * new child must not be null.
	 */
	public void setCurMod(WinMod curMod) {
		if(this.curMod != null){
			this.curMod.cur.setCurState(WinCur.CUR_ONTON_MOD);
		}
		this.curMod = curMod;
		this.curMod.cur.setCurState(WinCur.CUR_ON_MOD);
	}
	
	
	/**
	 * 用与在contanier中绘制该容器的光标使用
	 * @return
	 */
	public boolean isBisDrawCur() {
		return bisDrawCur;
	}
	public void setBisDrawCur(boolean bisDrawCur) {
		if(this.curMod != null){
			this.curMod.cur.setCurState(bisDrawCur ? WinCur.CUR_ON_MOD : WinCur.CUR_ONTON_MOD);
		}
		this.bisDrawCur = bisDrawCur;
	}
	
	
	/**
	 * Forwards the current child's answer. A child must already be selected, for example through
	 * getSetFristCur, or the call fails with a NullPointerException.
	 */
	public boolean curUp(){
		boolean bisMoveEnd = false;
		if(this.curMod.curUp()){
			bisMoveEnd = true;
		}else{
			bisMoveEnd =false;
		}
		return bisMoveEnd;
	}
	
	public boolean curDown(){
		boolean bisMoveEnd = false;
		if(this.curMod.curDown()){
			bisMoveEnd = true;
		}else{
			bisMoveEnd =false;
		}
		return bisMoveEnd;
	}
	
	
	/**
	 * Only when the child returns true does this search earlier children for one that can hold the
	 * cursor. With children A, B and C where only A and C qualify and C is current, the search
	 * skips B, selects A and returns false. If no child is found, or the child returns false, the
	 * method returns true.
	 */
	public boolean curLeft(){
		boolean bisMoveEnd = true;
		if(this.curMod.curLeft()){
			int count = vectorDrawBRCon.indexOf(this.curMod);
			for(;count-1 >= 0;count--){
				WinMod wm = (WinMod)vectorDrawBRCon.elementAt(count-1);
				if(wm.cur.isHaveCur()){
					setCurMod(wm);
					bisMoveEnd = false;
					break;
				}
			}
		}else{
			bisMoveEnd = true;
		}
		return bisMoveEnd;
	}
	
	
	/**
	 * Mirrors curLeft, searching later children. From the last qualifying child it returns true so
	 * the caller can move the cursor out of the row.
	 */
	public boolean curRight(){
		boolean bisMoveEnd = true;
		if(this.curMod.curRight()){
			int count = vectorDrawBRCon.indexOf(this.curMod);
			for(;vectorDrawBRCon.size() > count+1;count++){
				WinMod wm = (WinMod)vectorDrawBRCon.elementAt(count+1);
				if(wm.cur.isHaveCur()){
					setCurMod(wm);
					bisMoveEnd = false;
					break;
				}
			}
		}else{
			bisMoveEnd = true;
		}
		return bisMoveEnd;
	}

    @Override
    public boolean onTouch(int x, int y) {
        return false;
    }

    @Override
    public boolean onTouchDown(int x, int y) {
        return false;
    }

    @Override
    public boolean onTouchUp(int x, int y) {
        return false;
    }


	/**
	 * Closes every child, but the children stay in the vector.
	 */
	public void close(){
		if(this.vectorDrawBRCon != null){
			for(int i = 0;i<this.vectorDrawBRCon.size();i++){
				WinMod array_element = (WinMod) this.vectorDrawBRCon.elementAt(i);
				array_element.close();
			}
		}
	}

	
}
