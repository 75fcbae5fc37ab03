/*
 * ViewGroup subclass whose two onDraw overrides draw nothing, so it paints no children.
 */
package com.game.engine.ui;

import javax.microedition.lcdui.Graphics;

public class LinearLayout   extends ViewGroup{
     LinearLayout(){
         
         
     }

 
    public void onDraw(Graphics g) {
        
    }
 
    public void onDraw(Graphics g, int x, int y) {
        
    }
  
}
