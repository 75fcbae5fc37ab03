package com.game.engine.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageView  extends View{
    public ImageView(){  }
    public ImageView(Image img){
        setImage(img);       
    }
    
    /**
     * The view's width and height follow the image; null leaves the view without one, 0 by 0.
     */
    public void setImage(Image img){
       buffer= img;
       setWidth(img==null?0:img.getWidth());
       setHeight(img==null?0:img.getHeight());
    }
    
    public void onDraw(Graphics g) {
         g.drawImage(buffer, x, y, 0x14);
        
    }
 
    /**
     * Stores the position, so a later onDraw(Graphics) redraws at the same place.
     */
    public void onDraw(Graphics g, int x, int y) {
         this. x=x;
         this. y=y;
         g.drawImage(buffer, x, y, 0x14);
    }

}
