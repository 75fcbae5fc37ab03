/*
 * Scrollable list of child views along one axis, with two ImageView arrows at its ends and an
 * optional Cursor marking one item. keyEvent drives it: left and right move the cursor through
 * preOne and nextOne, which step onto an arrow once the neighbouring child would cross it. FIRE on
 * an arrow scrolls by one child through scrollPre or scrollNext, and FIRE on a child calls its
 * listener. Every addView grows the cross-axis size to fit the child. A cursor can be set only
 * once there is at least one child, and FIRE expects a cursor.
 */
package com.game.engine.ui;

import com.game.engine.event.Key;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListView extends ViewGroup{
    Cursor cursor;
    View firstVisibleView;
    View  lastVisibleView;
    /**
     * Scroll offset in pixels, raised by scrollNext and lowered by scrollPre.
     */
    private int cur_start_pos=0;
    /**
     * arrow[0] marks the start and arrow[1] the end. They are parented to this list but kept out
     * of group, so sizing, getView and child counts ignore them.
     */
    ImageView [] arrow=new ImageView[2];
    /**
     * Gap in pixels between neighbouring children, used in every position test.
     */
    int border=5;
    public ListView(){
        Image img_arrow1= Resource.Get("/res/GUI/jhb_jtou.png");
        Image img_arrow2=null;        
        arrow[0]=new ImageView( img_arrow1);
        // A null image makes arrow[1] 0 by 0.
        arrow[1]=new ImageView( img_arrow2);
        arrow[0].tag="arrow";
        arrow[1].tag="arrow";
        arrow[0].parent=this;
        arrow[1].parent=this;


    }
     
    
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
           // Each addView overload checks size before the superclass adds the child, so the cross
           // axis already fits it.
           sizeCheck(child);            
        super.addView(child, index, params); 

    }
        
    public void addView(View child, int index) {
            sizeCheck(child);       
        super.addView(child, index); 

    }
    
    public void addView(View child, ViewGroup.LayoutParams params) {
        sizeCheck(child);
        super.addView(child, params); 
    }


    public void addView(View child) {
        sizeCheck(child);           
        super.addView(child);       

    }

    public void setOrientation (int orientation){ 
      // Acts only on a real change. The arrows get images for the new axis, and in vertical both
      // end up without one. Then sizeCheckAll regrows the new cross dimension over every existing
      // child.
      if(this. orientation!=orientation){
            if(orientation==0){
            Image img_arrow1= Resource.Get("/res/GUI/jhb_jtou.png");
            Image img_arrow2=null;          
            arrow[0].setImage(img_arrow1);
            arrow[1].setImage(img_arrow2);
                
            }else{
                Image img_arrow1= Resource.Get("/res/GUI/jhb_jtou.png");
                Image img_arrow2=null;          
                img_arrow1=null;
                img_arrow2=null;      
                arrow[0].setImage(img_arrow1);
                arrow[1].setImage(img_arrow2);
            }
        super.setOrientation(orientation);
        sizeCheckAll();
      }
 
     
    }
    
    public void onDraw(Graphics g) {
        draw(g,x,y);
    }

    public void onDraw(Graphics g, int x, int y) {
        this.x=x;
        this.y=y;
        draw(g,x,y);
    }
    /**
     * Only widens: grows height (orientation 0) or width (otherwise) to the largest child and
     * never shrinks it; an empty list is left as is.
     */
    private void sizeCheckAll(){
          int size=group.size();
          if(size==0)return;
          if(this.orientation==0){
              
              for (int i = 0; i < size; i++) {
                  View  view=(View)group.elementAt(i);
                 
                  if(height<view.height)
                      height=view.height;
 
              }
          }else{            
              for (int i = 0; i < size; i++) {
                  View  view=(View)group.elementAt(i);
                  
                  if(width<view.width)
                      width=view.width;
          
              }                       
          }
        
    }
    /**
     * Example: a horizontal list 20 high given a 32-high child becomes 32 high; a later 10-high
     * child leaves it at 32.
     */
    private void sizeCheck(View child){
           if(this.orientation==0){
                if(height<child.height)
                      height=child.height;                                    
           }else{
                
                if(width<child.width)
                      width=child.width;                                    
           }  
    }
 
     
    public void setHeight(int height){
        super.setHeight(height);
    }
     public void setWidth(int width){
         super.setWidth(width);  
    }
    /**
     * Zero means not yet computed; draw fills these lazily, so a value that really is 0 is
     * recomputed on each draw.
     */
    int content_start_pos=0;
    int content_end_pos=0;    
    private void draw(Graphics g,int x,int y){
        
        g.setFont(Resource.font);
        if(this.orientation==0){
            arrow[0].getWidth();
        }else{
            if(content_start_pos==0){
                content_start_pos=arrow[0].getHeight();
            }
            int y1=content_start_pos;
            if(content_end_pos==0){
                content_end_pos=height-arrow[1].getHeight();
            }
            
            
        }
        
    }
    
    private void resetPos(){
          if(this.orientation==0){
        
              if(content_start_pos==0){
                  content_start_pos=arrow[0].getWidth();
              }
              int cur_pos=content_start_pos;
              if(content_end_pos==0){
                  content_end_pos=width;
              }
              int size=group.size();
              for (int i = 0; i < size; i++) {
                   View view=(View)group.elementAt(i);
                  int cur_x=border*i+cur_pos-cur_start_pos;
                  if(cur_x>=content_start_pos){
                      view.setX(x+cur_x);
                       view.setY(y+(height-view.height>>1));   
                       cur_pos+=view.width;
                              
                  }
      
              }                     
              int arrow_rel_y=height-arrow[0].getWidth()>>1;
              arrow[0].setX(x);
              arrow[0].setY(y+arrow_rel_y);
              arrow[1].setX(x+content_end_pos);
              arrow[1].setY(y+arrow_rel_y);
 
          }else{
              if(content_start_pos==0){
                  content_start_pos=arrow[0].getHeight();
              }
              int cur_pos=content_start_pos;
              if(content_end_pos==0){
                  content_end_pos=height;
              }
              int size=group.size();
              for (int i = 0; i < size; i++) {
                  View  view=(View)group.elementAt(i);
                  int cur_y=border*i+cur_pos-cur_start_pos;
                  if(cur_y>=content_start_pos){
                      view.setX(x+(width-view.width>>1));
                       view.setY(y+cur_y);   
                       cur_pos+=view.height;
                        
                  }
 
                  
              }
              
              int arrow_x=width-arrow[0].getHeight()>>1;
              arrow[0].setX(x+arrow_x);
              arrow[0].setY(y);
              arrow[1].setX(x+arrow_x);
              arrow[1].setY(y+content_end_pos);
          }  
    }
    
    /**
     * A null cursor detaches. A non-null one needs at least one child, else IllegalStateException,
     * and starts on the first child.
     */
    public void setCursor(Cursor cursor){
        if(cursor!= null && group.size()<=0 )
            throw new IllegalStateException("list view content is null");
        this. cursor=cursor;
        if(this.cursor!=null){
            this.cursor.catchView((View)group.firstElement());   
        }
        
        
    }
    int cursor_index=0;
    /**
     * Returns -2 without a cursor, -1 when already on the end arrow, and 0 otherwise. From the
     * start arrow it jumps to child 0.
     */
    private int nextOne(){
        if(cursor==null)
            return -2;
        if(cursor.getCatchView()==arrow[1]){
            return -1;
        }else if(cursor.getCatchView()==arrow[0]){
            cursor.catchView(getView(0));
            return 0;         
        }
        if(this.orientation==0){
            if(cursor.getCatchView().getNextView()!=null){
                // next_x is where the next child's right edge would sit after the gap: cursor at x
                // 10, width 30, next width 30 and border 5 give 75. With arrow[1] at 70 that
                // exceeds 65, so the cursor moves onto the end arrow instead.
                int next_x=cursor.getCatchView().getX()+border+cursor.getCatchView().getWidth()+cursor.getCatchView().getNextView().getWidth();
                System.out.println("next_x,arrow[1].getX()=="+next_x+","+arrow[1].getX());
                
                if(next_x>arrow[1].getX()-border){
                    // Remembering the child left behind lets preOne step back from the end arrow,
                    // and scrollNext relies on it being set.
                    lastVisibleView=cursor.getCatchView();
                    cursor.catchView(arrow[1]);
                    
                    return 0; 
                }else{
                      cursor.catchView(cursor.getCatchView().getNextView());
                      return 0; 
                    
                }
                                
            }            
            else{
                // The last child also hands the cursor to the end arrow.
                lastVisibleView=cursor.getCatchView();
                cursor.catchView(arrow[1]);
                return 0;            
            }
        }else{
            //纵向
            int next_y=cursor.getCatchView().getY()+border+cursor.getCatchView().getHeight()
            ;
            // Vertically only the current child's bottom plus the gap is tested against the end
            // arrow's y; if that still fits and there is no next child, the cursor stays.
            if(next_y>arrow[1].getY()){
                lastVisibleView=cursor.getCatchView();
                cursor.catchView(arrow[1]);
                return 0;
            }else if(cursor.getCatchView().getNextView()!=null){
                cursor.catchView(cursor.getCatchView().getNextView());
                return 0;
            }
          
        }
        return 0;        
    }
    
    /**
     * Mirror of nextOne: -2 without a cursor, -1 on the start arrow; from the end arrow it returns
     * to lastVisibleView.
     */
    private int preOne(){
        if(cursor==null)
            return -2;
        if(cursor.getCatchView()==arrow[0])
            return -1;
        if(cursor.getCatchView()==arrow[1]){
            cursor.catchView(lastVisibleView);
            return 0;
        }
        if(this.orientation==0){
            if(cursor.getCatchView().getPreView()!=null){
                // next_x is the left edge the previous child would have: x 40, border 5 and
                // previous width 30 give 5. That is left of a start arrow at 0 that is 12 wide, so
                // the cursor moves to the arrow.
                int next_x=cursor.getCatchView().getX()-border-cursor.getCatchView().getPreView().getWidth();
                 if(next_x<arrow[0].getX()+arrow[0].getWidth()){
                     cursor.catchView(arrow[0]);
                     return 0;                         
                 }else{
                     cursor.catchView(cursor.getCatchView().getPreView());                     
                 }
                                                 
            }else{
                // Only on the very first child is firstVisibleView recorded before moving to the
                // start arrow.
                firstVisibleView=cursor.getCatchView();
                cursor.catchView(arrow[0]);
                 return 0; 
            }
        }else{
            int next_y=cursor.getCatchView().getY()-border-cursor.getCatchView().getHeight()
            ;
            if(next_y<arrow[0].getY()){
                firstVisibleView=cursor.getCatchView();
                cursor.catchView(arrow[0]);
                return 0;
            }else if(cursor.getCatchView().getPreView()!=null){
                cursor.catchView(cursor.getCatchView().getPreView());
            }           
        }      
        return 0;        
    }


    /**
     * Horizontal only. FIRE reaches here only with the cursor on the end arrow, which nextOne put
     * there after setting lastVisibleView. Scrolling stops once that is the last child. Otherwise
     * the offset grows by the first visible child's width plus the gap, e.g. 30 + 5 = 35, and both
     * visible markers move on by one child.
     */
    private void scrollNext(){
        if(this.orientation==0){
            if(firstVisibleView==null)
                firstVisibleView=  getFirstView();
            
                if(lastVisibleView==getLastView()){
                       return ;                      
                } 
                cur_start_pos+=firstVisibleView.getWidth()+border;
                firstVisibleView=firstVisibleView.getNextView();
                lastVisibleView=lastVisibleView.getNextView();                         
            
        }
    } 

    /**
     * Horizontal only; does nothing while the first child is already the first visible one.
     */
    private void scrollPre(){
         if(this.orientation==0){
             if(firstVisibleView==null)
                 firstVisibleView=  getFirstView();
             
             if(firstVisibleView==getFirstView()){
                 return ;     
             }  
                 // Steps back first, so the width subtracted is that of the newly revealed child.
                 firstVisibleView=firstVisibleView.getPreView();
                 cur_start_pos-=firstVisibleView.getWidth()+border;
                 lastVisibleView=lastVisibleView.getPreView();                         
             
         }
    }    
    /**
     * keyCode is a bit set tested in order, so LEFT wins over RIGHT and both win over FIRE; each
     * call acts once. FIRE on a child passes event id 1 to its eventListener, if it has one.
     */
    public void keyEvent(int keyCode){


        if ((keyCode & Key.GAME_LEFT) != 0) {
            System.out.println("按下了GAME_LEFT");
            preOne();
        } else if ((keyCode & Key.GAME_RIGHT) != 0) {
            nextOne();       
        }else if ((keyCode & Key.FIRE) != 0) {            
            if(  cursor.getCatchView()==arrow[0]){
                scrollPre();
            }else if(cursor.getCatchView()==arrow[1]){
                scrollNext(); 
            }else
            if(cursor.getCatchView().eventListener!=null)
                cursor.getCatchView().eventListener.eventCallBack((byte) 1);    
        }
    }

}
