/*
 * WinStyle holds the alignment, colours, a special style tag and the layout for one rectangular
 * area. Colour codes above 100 index STYLE_ICOLOR after 100 is subtracted; other codes index
 * STYLE_OLD_ICOLOR.
 */
package com.page;

import com.game.engine.util.KeyValue;
import com.game.engine.util.T;
import com.util.Constant;

/**
 * 窗扣模式格式对象，用于描述一个矩形Rect区域的格式
 * 例如：当前区域内的锚点形式，颜色，描述类型
 * */
public class WinStyle {
	public static final int[] STYLE_ICOLOR=Constant.STYLE_ICOLOR;
	public static final int[] STYLE_OLD_ICOLOR=Constant.STYLE_OLD_ICOLOR;
	/**
	 * 103 gives STYLE_ICOLOR[3], and an index past the end of a table falls back to entry 0.
	 */
	public static int getColor(int iColorNum){
		if(iColorNum>100){
			iColorNum-=100;
			iColorNum=iColorNum>=STYLE_ICOLOR.length?0:iColorNum;
			return STYLE_ICOLOR[iColorNum];
		}
		iColorNum=iColorNum>=STYLE_OLD_ICOLOR.length?0:iColorNum;
		return STYLE_OLD_ICOLOR[iColorNum];
	}
	//对齐方式
	private String align="";
	//色彩,支持多色共构型,默认为单色
	private int[] color=null;
	//特殊描述，例如边框，阴影
	private String sStyle="";
	//布局样式
	private int layout=0;
	
	/**
	 * The colour array is copied into a new array; when this object has no colours, the target
	 * keeps its own.
	 */
	public void copyWinStyle(WinStyle ws){
		ws.align=align;
		if(color!=null){
			ws.color=new int[color.length];
			System.arraycopy(color,0,ws.color,0,ws.color.length);
		}
		ws.layout=layout;
		ws.sStyle=sStyle;
	}
	
	
	public String getAlign() {
		return align;
	}
	
	public int[] getColor() {
		return color;
	}
	
	
	public String getSStyle() {
		return sStyle;
	}
	
	public void setAlign(String align) {
		this.align = align;
	}
	/**
	 * Codes are separated by "$", so "101$2" gives STYLE_ICOLOR[1] then STYLE_OLD_ICOLOR[2]. A
	 * non-numeric part throws NumberFormatException, and blank input leaves the colours unchanged.
	 */
	public void setColorStr(String color) {
		if(!T.WordNull(color)){
			String[] strSpl=T.split(color, "$");
			this.color = new int[strSpl.length];
			for(int i=0;i<strSpl.length;i++){
				this.color[i]=WinStyle.getColor(Integer.parseInt(strSpl[i]));
			}
		}
	}
	
	
	/**
	 * Stores the given array itself, so later changes to it show through.
	 */
	public void setColor(int[] color) {
		this.color = color;
	}
	
	
	public void setSStyle(String style) {
		sStyle = style;
	}


	public int getLayout() {
		return layout;
	}


	public void setLayout(int layout) {
		// KeyValue.errorInt is stored as layout 0.
		this.layout = layout==KeyValue.errorInt?0:layout;
	}
	
	
}
