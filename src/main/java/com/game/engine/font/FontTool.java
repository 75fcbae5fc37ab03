/*
 * Keeps one bitmap font shared through static methods: getFontX loads it from the fixed font and
 * table resources on first use, and colseFontX drops it so the next call reloads it.
 */
package com.game.engine.font;

public class FontTool {
	private static FontX fx = null;
	/**
	 * These initializers call getFontX, so the first use of this class already loads the font.
	 */
	public static int fx_w = getFontX().fCharWidth;
	public static int fx_h = getFontX().fCharHeight;

	/**
	 * 取得字体，未加载时先加载
	 * @return
	 */
	public static FontX getFontX(){
		if(fx == null){
			fx = InitFont();
		}
		return fx;
	}
	
	/**
	 * 释放字体
	 */
	public static void colseFontX(){
		fx = null;
	}

	/**
	 * 加载字体及编码转换表
	 * @param font_path
	 * @param table_path
	 * @return
	 */
	public static FontX InitFont(String font_path, String table_path){
		FontX tmp_fx = FontX.loadFont(font_path);
		tmp_fx.InitTable(table_path);
		return tmp_fx;
	}
	
	public static FontX InitFont(){
		return InitFont("/res/font/font.fon",
				"/res/font/u2gb.table");
	}
}
