/*
 * Draws a filled panel: an outer frame in borderColor, a one-pixel white line inside it, and a
 * body split into an upper and a lower colour, as plain or rounded rectangles. Both onDraw
 * overloads go through the private draw. It paints either straight onto the target Graphics or,
 * when openBuffer is set, once into an off-screen image of the view's size, which is then blitted
 * on every later frame.
 */
package com.game.engine.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Box extends View {
    boolean isRoundRect;
    Box() {
    }
    Box(int x, int y, int w, int h) {
        setRect(x, y, w, h);       
    }
    int border=2;
     public void setRect(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this. height = h;
    } 
     public void setBorder(int border){
         // Each half of the width and of the height must hold the border: with width 40 and height
         // 30, up to 15 is accepted and 16 throws.
         if(border>(width>>1)||border>(height>>1))
             throw new IllegalArgumentException("border erro !!!");
         this. border=border;
     } 
     int borderColor = 0x000000;
     int backGroundColor1 = 0xffcb8f;
     int backGroundColor2 = 0xff9e5d;     
     int round_arc = 10;     
     public void setBackGroundColor(int backGroundColor1,int backGroundColor2){
         this. backGroundColor1=backGroundColor1;
         this.backGroundColor2=backGroundColor2;
     }
     public int getBorder(){
         return border;
     }
     public  boolean isRoundRect(){
         return isRoundRect;
         
     }
     public void setRoundRect(boolean b){
         isRoundRect=b;
 
     }
    
    public void onDraw(Graphics g) {
        // The buffer is rendered only while it is null, so colour, border or size changes made
        // afterwards show only once the buffer is cleared.
        if (openBuffer) {
            if (buffer == null) {
                buffer = Image.createImage(width, height);
                Graphics buf_g = buffer.getGraphics();

                draw(buf_g, 0, 0, width, height);

            }
            // 0x14 is Graphics.TOP | Graphics.LEFT, so x and y give the image's top-left corner.
            g.drawImage(buffer, x, y, 0x14);
        } else {
            draw(g, x, y, width, height);
        }
    }
    
    /**
     * Same as onDraw(Graphics), but places the box at the given point and leaves the stored x and
     * y untouched.
     */
    public void onDraw(Graphics g, int x, int y) {
        if (openBuffer) {
            if (buffer == null) {
                buffer = Image.createImage(width, height);
                Graphics buf_g = buffer.getGraphics();
                draw(buf_g, 0, 0, width, height);

            }
            g.drawImage(buffer, x, y, 0x14);
        } else {
            draw(g, x, y, width, height);
        }
    }
    
    /**
     * Paints in layers, each covering part of the last: the whole rect in borderColor, then a
     * white rect inset by border-1, then the body colours inset by border. With border 2 this
     * leaves a one-pixel dark edge and a one-pixel white line.
     */
    private void draw(Graphics g, int x, int y, int w, int h) {
        if (isRoundRect) {
            g.setColor(borderColor);
            g.fillRoundRect(x, y, w,h,round_arc,round_arc);
            g.setColor(0xffffff);            
            int temp=border-1;
            g.fillRoundRect(x+temp, y+temp, w-(temp<<1), h-(temp<<1), round_arc, round_arc);
            
            int rect_x=x+border;
            int rect_y=y+border;
            int rect_w=w-(border<<1);
            int rect_h=h-(border<<1);            
            g.setColor(backGroundColor1);
            
            g.fillRoundRect(rect_x, rect_y, rect_w,rect_h,round_arc,round_arc);
            
            // The rounded body is first filled wholly with the first colour, then overdrawn from
            // its vertical midpoint down with the second.
            g.setColor(backGroundColor2);
            g.fillRoundRect(rect_x, rect_y+(rect_h>>1), rect_w,rect_h>>1,round_arc,round_arc);            
        } else {
            g.setColor(borderColor);
            g.fillRect(x, y, w, h);
            g.setColor(0xffffff);
            int temp=border-1;
            
            g.fillRect(x+temp, y+temp, w-(temp<<1), h-(temp<<1));

            int rect_x=x+border;
            int rect_y=y+border;
            int rect_w=w-(border<<1);
            int rect_h=h-(border<<1);

            g.setColor(backGroundColor1);
            // The square body splits without overlap, and the lower part takes the remainder: with
            // rect_h 21 the top gets 10 rows and the bottom 11.
            g.fillRect(rect_x, rect_y, rect_w,rect_h>>1);        
            
            g.setColor(backGroundColor2);
            g.fillRect(rect_x, rect_y+(rect_h>>1), rect_w,rect_h-(rect_h>>1));            
        }

    }

}
