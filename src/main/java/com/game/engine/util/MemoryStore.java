/*
 * Caches loaded resources in memory as a two-level table: the top table maps a type name such as
 * 'png' or 'map' to a table from file name to data. addFileToMemory splits 'name.type' at its
 * first dot and stores the data under that type, turning byte arrays for 'png' into Image objects;
 * delMemoryFree removes entries again. clearImgStore empties every inner table and rebuilds the
 * single instance with the same fixed set of types.
 */
package com.game.engine.util;

import com.game.engine.debug.GameErrorException;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class MemoryStore {
	private static MemoryStore instance = null;
	public Hashtable Store = null;
	
	/**
	 * Fourteen type tables are created up front; a type not among them has no table.
	 */
	public static MemoryStore getInstance(){
		if (instance == null) {			
			instance = new MemoryStore();
			instance.Store = new Hashtable(10);
			instance.Store.put("sprite", new Hashtable(10));
			instance.Store.put("png", new Hashtable(10));
			instance.Store.put("jpg", new Hashtable(10));
			instance.Store.put("map", new Hashtable(10));
			instance.Store.put("ini", new Hashtable(10));
			instance.Store.put("script", new Hashtable());
			instance.Store.put("mdc", new Hashtable());
			instance.Store.put("txt", new Hashtable());
			instance.Store.put("tmpl", new Hashtable());
			instance.Store.put("para", new Hashtable());
			instance.Store.put("xml", new Hashtable());
			instance.Store.put("playerbin", new Hashtable(10));
			instance.Store.put("objbin", new Hashtable(10));
			instance.Store.put("monsterbin", new Hashtable(10));
		}
		return instance;
	}
	
	/**
	 * Inner tables are emptied first, so anyone holding one sees it empty before the instance is
	 * rebuilt.
	 */
	public void clearImgStore() {					
		Enumeration enumeration = instance.Store.elements();
		while(enumeration.hasMoreElements()) {
			Hashtable element = (Hashtable)enumeration.nextElement();
			element.clear();
		}	 
		instance.Store.clear();
		instance = null;
		getInstance();
	}
	
	public static void addFileToMemory(String fileName,Object data){
		if(T.WordNull(fileName)||fileName.indexOf(".")<0)
			throw new GameErrorException("The fileNameError"+fileName);
		String[][] types = new String[][]{{"sprite","bin"},{"png","bin"},{"jpg","bin"},{"map","bin"}
		,{"ini","bin"},{"script","bin"},{"mdc","bin"},{"xml","bin"},{"playerbin","bin"},{"objbin","bin"},{"monsterbin","bin"}};
		// 'hero.png' gives type 'png' and name 'hero'; 'a.b.png' gives type 'b.png'.
		int dotIndex = fileName.indexOf(".");
		String sType = fileName.substring(dotIndex+1);
		String sName = fileName.substring(0, dotIndex);
		Hashtable htType = (Hashtable) getInstance().Store.get(sType);
		Object value = data;
		for(int i=0;i<types.length;i++){
			if(types[i][0].equals(sType)){
				// Only type 'png' is converted: a byte[] becomes an Image, an Image passes as is,
				// anything else throws.
				if((types[i][0].equals("png")||types[i][0].equals("png"))&&!(value instanceof Image)){
					if((value instanceof byte[])){
						Image image = Image.createImage((byte[])value,0,((byte[])value).length);
						value = image;
					}else{
						throw new GameErrorException("The data not is Img"+fileName+"  The  data is "+value);
					}
				}
			}
		}
		htType.put(sName, value);
	}
	
	public static void delMemoryFree(String fileName){
		
		int indexStr = fileName.indexOf(".");
		
		Hashtable pngTable = null;
		Hashtable spriteTable = null;
		// With a suffix only that type's table is searched, and an unknown type finds no table; a
		// bare name is removed from both 'png' and 'sprite'.
		if(indexStr>-1){
			String stype = fileName.substring(indexStr+1);
			fileName = fileName.substring(0, indexStr);
			pngTable = (Hashtable) instance.Store.get(stype);
		}else{
			pngTable = (Hashtable) instance.Store.get("png");
			spriteTable = (Hashtable) instance.Store.get("sprite");
		}
		if(pngTable!= null&&pngTable.containsKey(fileName)){
			pngTable.remove(fileName);
		}
		if(spriteTable!= null&&spriteTable.containsKey(fileName)){
			spriteTable.remove(fileName);
		}
	}
}
