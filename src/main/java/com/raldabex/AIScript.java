/*
 * Holds one button's menu text, click target, click type, probability value and focus flag.
 * onFocus sets the flag, overFocus clears it, and isBIsFocus reports it.
 */
package com.raldabex;

public class AIScript {
	//标示该按钮的当前焦点状态
	private boolean bIsFocus ;
	private String sMenuStr;
	private String sOnClicksObj;
	private String sOnClickType;
	private double probabilityNum;
	public void onClick() {

	}
	public void onFocus() {
		this.bIsFocus = true;
	}
	/**
	 * Clears the flag that onFocus sets; onFocus and overFocus are the only methods that change
	 * bIsFocus.
	 */
	public void overFocus(){
		this.bIsFocus = false;
	}
	public double getProbabilityNum() {
		return probabilityNum;
	}
	public void setProbabilityNum(double probabilityNum) {
		this.probabilityNum = probabilityNum;
	}
	public String getSMenuStr() {
		return sMenuStr;
	}
	public String getSOnClicksObj() {
		return sOnClicksObj;
	}
	public String getSOnClickType() {
		return sOnClickType;
	}
	public void setSMenuStr(String menuStr) {
		sMenuStr = menuStr;
	}
	public void setSOnClicksObj(String onClicksObj) {
		sOnClicksObj = onClicksObj;
	}
	public void setSOnClickType(String onClickType) {
		sOnClickType = onClickType;
	}
	public boolean isBIsFocus() {
		return bIsFocus;
	}
	
}
