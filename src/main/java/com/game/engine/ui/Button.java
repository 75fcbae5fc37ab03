/*
 * Text view sized to fit its label inside a square-cornered box with a 2-pixel border.
 */
package com.game.engine.ui;

public class Button extends TextView{
    String  text;
    public Button(){this("默认");}
    public Button(String text){ 
        setColor(0); 
        setText(text);

    }

    
    public void setText(String text) {
        // Compared by reference, so an equal but distinct string still resizes. Width is text
        // width plus both borders plus 4, e.g. 30 becomes 38; null text keeps 20.
        if (this. text != text) {
            this. text = text;        
            int w=20;
            box.border=2;
            if(text!=null){
                w=   Resource.font.stringWidth(text) + (box.border << 1) + 4;          
                
            }
           
            int h=Resource.font.getHeight() + (box.border << 1);
       
            setSize(w ,h);
              super.setText(text);
              box.setRoundRect(false);  
        }
    } 

}
