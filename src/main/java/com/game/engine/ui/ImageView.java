package com.game.engine.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageView  extends View{
    public ImageView(){  }
    public ImageView(Image img){
        setImage(img);       
    }
    
    /**
     * Null is rejected; the view's width and height always follow the image.
     */
    public void setImage(Image img){
       if(img==null)
           throw new NullPointerException();
       buffer= img;
       setWidth(img.getWidth());
       setHeight(img.getHeight());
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
