/*
 * Background holder with an id, a WinModBack field and an empty-bodied XML parse method.
 */
package com.page;

import org.xmlpull.v1.XmlPullParser;

public class WinBackGround {

	private int id;
	private WinModBack winModBack = null;
	
	
	public void parseForXml(XmlPullParser xplpull){
	}
}
