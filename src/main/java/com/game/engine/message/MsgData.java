package com.game.engine.message;

import java.util.Vector;

/**
 * 首先在类中声，中类中设计Get与Set方法
 */
public class MsgData {
	private Vector<String> strs = new Vector<String>();
	private int iMsg = -1;
	private long lParam1 = -1;
	private long lParam2 = -1;
	private long lParam3 = -1;
    private long lParam4 = -1;
	private long lParam5 = -1;
	private long lParam6 = -1;
	
	private String strParam1 = null;
	private String strParam2 = null;
	private String strParam3 = null;
    private String strParam4 = null;
	private String strParam5 = null;
	private String strParam6 = null;
	
	 /**
     * 增加消息的字符数组
     * @param str 字符串
     */
	 public void addStrToVer(String str){
		 strs.add(str);
	 }
	 
	 /**
     * 获取消息字符数组
     * @return Vector 消息字符数组
     */
    public Vector<String> getStrS() {
        return strs;
    }

    /**
     * 设置消息字符数组
     * @param _v 字符数组
     */
	public void setStrS(Vector<String> _v) {
		this.strs = _v;
	}
	
	 /**
     * 获取lParam1
     * @return long lParam1
     */
	public long getLParam1() {
		return lParam1;
	}
	
	 /**
     * 获取strParam3字符串
     * @return String strParam3字符串
     */
	public String getStrParam3() {
		return strParam3;
	}
	
	 /**
     * 获取lParam5
     * @return long lParam5
     */
	public long getLParam5() {
		return lParam5;
	}
	
	 /**
     * 获取iMsg
     * @return int iMsg
     */
	public int getIMsg() {
		return iMsg;
	}
	
	 /**
     * 获取lParam4
     * @return long lParam4
     */
	public long getLParam4() {
		return lParam4;
	}
	
	 /**
     * 获取lParam3
     * @return long lParam3
     */
	public long getLParam3() {
		return lParam3;
	}
	
	 /**
     * 获取strParam2字符串
     * @return String strParam2字符串
     */
	public String getStrParam2() {
		return strParam2;
	}
	
	 /**
     * 获取strParam5字符串
     * @return String strParam5字符串
     */
	public String getStrParam5() {
		return strParam5;
	}
	
	 /**
     * 获取strParam1字符串
     * @return String strParam1字符串
     */
	public String getStrParam1() {
		return strParam1;
	}
	
	 /**
     * 获取lParam2
     * @return long lParam2
     */
	public long getLParam2() {
		return lParam2;
	}
	
	 /**
     * 获取lParam6
     * @return long lParam6
     */
	public long getLParam6() {
		return lParam6;
	}
	
	 /**
     * 获取strParam6字符串
     * @return String strParam6字符串
     */
	public String getStrParam6() {
		return strParam6;
	}
	
	 /**
     * 设置strParam4字符串
     * @param strParam4 字符串
     */
	public void setStrParam4(String strParam4) {
		this.strParam4 = strParam4;
	}
	
	 /**
     * 设置lParam1
     * @param lParam1 设置的参数 lParam1
     */
	public void setLParam1(long lParam1) {
		this.lParam1 = lParam1;
	}
	
	 /**
     * 设置strParam3字符串
     * @param strParam3 字符串
     */
	public void setStrParam3(String strParam3) {
		this.strParam3 = strParam3;
	}
	
	 /**
     * 设置lParam5
     * @param lParam5 设置的参数 lParam5
     */
	public void setLParam5(long lParam5) {
		this.lParam5 = lParam5;
	}
	
	 /**
     * 设置iMsg
     * @param iMsg 设置的参数iMsg
     */
	public void setIMsg(int iMsg) {
		this.iMsg = iMsg;
	}
	
	 /**
     * 设置lParam4
     * @param lParam4 设置的参数 lParam4
     */
	public void setLParam4(long lParam4) {
		this.lParam4 = lParam4;
	}
	 /**
     * 设置lParam3
     * @param lParam3 设置的参数 lParam3
     */
	public void setLParam3(long lParam3) {
		this.lParam3 = lParam3;
	}
	
	 /**
     * 设置strParam2字符串
     * @param strParam2 字符串
     */
	public void setStrParam2(String strParam2) {
		this.strParam2 = strParam2;
	}
	
	 /**
     * 设置strParam5字符串
     * @param strParam5 字符串
     */
	public void setStrParam5(String strParam5) {
		this.strParam5 = strParam5;
	}
	
	 /**
     * 设置strParam1字符串
     * @param strParam1 字符串
     */
	public void setStrParam1(String strParam1) {
		this.strParam1 = strParam1;
	}
	
	 /**
     * 设置lParam2
     * @param lParam2 参数
     */
	public void setLParam2(long lParam2) {
		this.lParam2 = lParam2;
	}
	
	 /**
     * 设置lParam6
     * @param lParam6 参数
     */
	public void setLParam6(long lParam6) {
		this.lParam6 = lParam6;
	}
	
	 /**
     * 设置strParam6字符串
     * @param strParam6 字符串
     */
	public void setStrParam6(String strParam6) {
		this.strParam6 = strParam6;
	}
	
	 /**
     * 获取strParam4字符串
     * @return String strParam4字符串
     */
	public String getStrParam4() {
		return strParam4;
	}
	
}
