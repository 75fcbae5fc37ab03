/*
 * Draws text from a TextBox inside an optional rounded Box background, keeping the text area inset
 * by the box border on every side. Size setters resize both, and paging moves page_index between 0
 * and textBox.page().
 */
package com.game.engine.ui;

import javax.microedition.lcdui.Graphics;

public class TextView extends View{

    boolean openBackGround;
    int page_index=0;
    TextBox textBox;
    Box box;
    
    public TextView() {
        textBox=new TextBox();
        textBox.setFont(Resource.font);
        box=new Box();
        box.setRoundRect(true);
        setOpenBackGround(true);
    }

    public void setHeight(int height){
        // border<<1 is twice the border: height 60 with border 4 gives a 52-pixel text area.
        textBox.setHeight(height-(box.border<<1));
        box.setHeight(height);
        super.setHeight(height);
    }

    public void setWidth(int width){
        textBox.setWidth(width-(box.border<<1));
        box.setWidth(width);
        super.setWidth(width);
    }

    public void setSize(int width,int height){
        textBox.setBoxSize((width-(box.border<<1)),height-(box.border<<1));
        box.setWidth(width);
        box.setHeight(height);
        super.setWidth(width);
        super.setHeight(height);
    }

    public void setText(String text){
        textBox.setString(text);
    }

    public String getText(){
        return textBox.getText().toString();
    }

    public boolean isOpenBackGround() {
        return openBackGround;
    }

    public void setOpenBackGround(boolean openBackGround) {
        if(this.openBackGround!=openBackGround){
            this.openBackGround = openBackGround;
        }
    }

    public void setColor(int color){
        textBox.setDefaultColor(color);
    }

    public void onDraw(Graphics g){
        draw(g,x,y);
    }



    /**
     * Stores the position so later onDraw(g) calls draw in the same place.
     */
    public void onDraw(Graphics g,int x,int y){
        this.x=x;
        this.y=y;
        draw(g,x,y);
    }

    private void draw(Graphics g,int x,int y){
        if(openBackGround){
            box.onDraw(g,x,y);
        }
        // Text starts border pixels in from the given corner, matching the inset sizes.
        textBox.paintText(g,box.border+x, box.border+y,page_index);
    }

    public void prePage(){
        page_index=Math.max(0,page_index-1);
    }

    public void nextPage(){
        // Clamped so page_index never exceeds textBox.page(); prePage likewise stops at 0.
        page_index=Math.min(textBox.page(),page_index+1);
    }
}
