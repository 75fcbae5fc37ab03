/*
 * Parses a delimited string such as "a=1&b=2" into a Hashtable and offers lookups as strings, ints
 * or a two-column array. The Hashtable constructor instead adopts the given map directly and
 * rebuilds str from it.
 */
package com.game.engine.util;

import com.game.engine.debug.Debug;

import java.util.Enumeration;
import java.util.Hashtable;

public class KeyValue {
	/**
	 * Returned by getParameterInt when the key is missing or its value fails T.CheckNum.
	 */
	public final static int errorInt = -889698264;
	private String sbit = "&";
	private String sVale = "=";
	private String str = "";
	private Hashtable keyValueMap ;
	
	public KeyValue (String str, String sbit, String sVale ){
		keyValueMap = new Hashtable();
		this.sbit = sbit;
		this.sVale = sVale;
		this.str = str;
		splitSkey(str);
	}
	
	/**
	 * The rebuilt str starts with "&"; for example, {a=1} gives "&a=1". Pair order follows the
	 * Hashtable enumeration.
	 */
	public KeyValue (Hashtable<String, String> keyValue){
		keyValueMap = keyValue;
		for(Enumeration<String> en = keyValue.keys(); en.hasMoreElements();){
			String key = en.nextElement();
			str += "&" + key + "=" + keyValue.get(key);
		}
	}
	
	public KeyValue (String str){
		this(str, "&", "=");
	}
	
	/**
	 * Splits on sbit and stops at the first piece for which T.WordNull is true, so later pieces
	 * are ignored. Each piece is cut at its first sVale, so "a=b=c" gives key "a" and value "b=c".
	 * Pieces without sVale are skipped, and a repeated key keeps its last value.
	 */
	private String [] splitSkey(String str){
		String stemp[] = T.split(str, sbit);
		for (int i = 0; i < stemp.length; i++) {
			if (T.WordNull(stemp[i])) {
				break;
			}
			
			String sKeyV[] = new String[2];
			if (stemp[i].indexOf(sVale) > -1) {
				sKeyV[0] = stemp[i].substring(0, stemp[i].indexOf(sVale));
				sKeyV[1] = stemp[i]
						.substring(stemp[i].indexOf(sVale) + sVale.length());
			}else{
				if(Debug.getIsDebug()) System.out.println("keyValue.splitSkey null sVale\""+sVale+"\"the str="+stemp[i]);
				continue;
			}
			if(sKeyV[0] != null){
				keyValueMap.put(sKeyV[0], sKeyV[1]);
			}		
		}
		
		return stemp;
	}
	
	
	/**
	 * Hashtable.put throws NullPointerException for a null key or value.
	 */
	public void setParameter(String key, String value){		
		if(keyValueMap.containsKey(key)){			
			keyValueMap.remove(key);
		}
		keyValueMap.put(key, value);		
	}
	
	/**
	 * Row order follows the Hashtable enumeration, which is unspecified.
	 */
	public String[][] getKeyValueInfo()	{
		String info [][] = new String [keyValueMap.size()][2];		
		int i = 0;
		   for(Enumeration e = keyValueMap.keys();e.hasMoreElements();)   
		     {   
		            String key = (String) e.nextElement();   
		            String value = (String)keyValueMap.get(key);   
		            info[i][0]= key;
		            info[i][1]= value;
		            i++;
		      }  
		  return  info;   
	}
	
	public String getParameter(String key) {
		String value = null;
		if (key != null) {
			value = (String) keyValueMap.get(key);
		}
		return value;
	}
	
	/**
	 * For example, "x=42" gives 42, while a missing key gives errorInt.
	 */
	public int getParameterInt(String key) {
		String skey = getParameter(key);
		int iRet = errorInt;
		if (skey != null&&T.CheckNum(skey)) {
			iRet = Integer.parseInt(skey);
		}
		return iRet;
	}
	
	/**
	 * Only the map is cleared; getStr still returns the text from construction.
	 */
	public void close(){
		keyValueMap.clear();
	}
	public String getStr() {
		return str;
	}

}
