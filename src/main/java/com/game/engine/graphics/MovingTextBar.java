/*
 * Scrolls one line of text inside a bar of fixed width. init stores the text, position, width and
 * font kind, then measures the text. draw, called on each frame while visible, moves the offset
 * left by speed when the text is wider than the bar, wraps it back, and draws with the system font
 * or the FontTool bitmap font.
 */
package com.game.engine.graphics;

import com.game.engine.font.FontTool;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MovingTextBar {
	public static final Font commonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * The width of this one CJK glyph is used for every character when measuring system-font text.
	 */
	public static final int commonFont_W = commonFont.stringWidth("\u64e6");
	public static final int commonFont_H = commonFont.getHeight();
	public static final int FONT_SYSTEM = 0;
	public static final int FONT_BITMAP = 1;

	private int fontType = FONT_SYSTEM;				//字体类型
	private String text = "";				//字符内容
	private int offset	=  0;		//绘画偏移量
	private int speed	= 1;			//滚动速度
	private int x = 0;							//绘画起初位置X坐标
	private int y = 0;							//绘画起初位置Y坐标
	private int bar_width = 0;				//滚动条宽度
	private int textLength = 0;				//文字总宽度
	private boolean isVisible = false;		//是否显示
	private boolean isMoving = true;		//是否移动

	public MovingTextBar( ){}
	
	public void init( String str, int x, int y, int bar_width, int type ){
		this.text  			= str;
		this.x 	   			= x;
		this.y 	   			= y;
		this.bar_width 		= bar_width;
		this.setFontType( type );
		setTextLength();
	}
	
	public void draw(Graphics g) {
		if (isVisible) {
			// Text that fits inside the bar does not scroll.
			if( this.textLength > this.bar_width ) {
				if (isMoving)
					offset -= speed;
			}
			//如果超出边界，重新开始
			if ( offset < -textLength ) {
				offset = 10;
			}
		
			//设置绘画
			g.setColor(0);
			g.setClip( x, y, bar_width, textLength);
			
			if( fontType == FONT_SYSTEM )
				g.drawString(text, x + offset, y, 0 );
			else if( fontType == FONT_BITMAP )
				FontTool.getFontX().paint(text, x + offset, y, 0 , g);

			Render.ResumeCilp(g);
		}
	}

	public void setVisible( boolean b ) {
		this.isVisible = b;
	}
	
	public void setIsMoving( boolean b ) {
		this.isMoving = b;
	}

	/**
	 * Any value outside 0..1 falls back to FONT_SYSTEM.
	 */
	public void setFontType( int type ) {
		if( type >=0 && type <= 1 ){
			this.fontType = type;
		} else {
			this.fontType = 0;
		}
	}
	
	/**
	 * Width is character count times a fixed character width, so 8 characters with fx_w 12 give
	 * 96. Only init calls this, so a later setFontType does not remeasure.
	 */
	private void setTextLength() {
		if( fontType == FONT_SYSTEM ) {
			textLength = text.length() * commonFont_W;
		}else if( fontType == FONT_BITMAP ){
			textLength = text.length() * FontTool.fx_w;
		}
	}

	public int getTextLength() {
		return this.textLength;
	}

}
