/*
 * Highlight that follows a target view by drawing four corner pieces cut from one image around the
 * target's bounds. catchView sets the target. Each onDraw copies the target's position and size,
 * then draws the corners pulsing in and out. With no target nothing is drawn.
 */
package com.game.engine.ui;

import com.game.engine.graphics.Render;

import javax.microedition.lcdui.Graphics;

public class Cursor  extends View{
    View target;
    public Cursor() {
        buffer = Resource.Get("/res/GUI/light.png");
        // cusor_size is half the image width, the side of one corner piece.
        cusor_size=buffer.getWidth()>>1;
    }

      public View getCatchView() {
        return target;
    }

    public void catchView(View v) {        
        target=v;  
      
    }
   
    long start_Time=System.currentTimeMillis();
    int action=0;
    /**
     * Drawing uses the passed x and y, while width and height come from the target just copied;
     * onDraw(Graphics) passes the stored position, which is the one copied on the previous call.
     */
    public void onDraw(Graphics g, int x, int y) {
        if(target!=null){
            this.x=target.x;
            this.y=target.y;
            this. width=target.width;
            this. height=target.height;
            // Once more than 180 ms have passed since the last flip, action toggles between 0 and
            // 2, pushing all four corners 2 pixels outward and back.
            if(System.currentTimeMillis()-start_Time>180){
                if(action==0) action=2;
                else action=0;               
                start_Time=System.currentTimeMillis();
                
            }
            // Each corner clips to an s-by-s square and offsets the whole image so the matching
            // quadrant of its 2s-wide sheet falls inside the clip.
            g.setClip(x-action,y-action,cusor_size,cusor_size);
            g.drawImage(buffer, x-action,y-action, 0);
            g.setClip(x-action,height+y-cusor_size+action,cusor_size,cusor_size);
            // Example with s 8, height 40 at y 0 and action 0: the clip starts at row 32 and the
            // image at 24, so image rows 8 to 15 (its lower quadrant) show.
            g.drawImage(buffer, x-action,height+y-(cusor_size<<1)+action, 0);
            
            g.setClip(width+x-cusor_size+action,y-action,cusor_size,cusor_size);
            g.drawImage(buffer, width+x-(cusor_size<<1)+action,y-action, 0);
            
            g.setClip(width+x-cusor_size+action,height+y-cusor_size+action,cusor_size,cusor_size);
            g.drawImage(buffer, width+x-(cusor_size<<1)+action,height+y-(cusor_size<<1)+action, 0);        
            
            // Until Render.ResumeCilp runs, the clip stays on the last corner.
            Render.ResumeCilp(g);
            
        }
    }
   int cusor_size;
    
    
    public void onDraw(Graphics g) {
        onDraw(g,x,y);
    }

    private ViewGroup getHorizontalParent(ViewGroup  vg){
        ViewGroup parentGP=null;
        
        ViewGroup tmp_vg=vg;
        if(tmp_vg==null)
            return parentGP;
        while(true){
            if(tmp_vg.getOrientation()==0){        
                return parentGP;
            }
            tmp_vg=tmp_vg.parent;
            if(tmp_vg==null) return parentGP;
            if(tmp_vg.getOrientation()==0){        
                parentGP=tmp_vg;        
                return parentGP;
            }  
            
        }

    }

    private ViewGroup getVerticalParent(ViewGroup vg ){
        ViewGroup parentGP=null;
        
        ViewGroup tmp_vg=vg;
         if(tmp_vg==null)  return parentGP;
        while(true){
            if(tmp_vg.getOrientation()==1){        
                break;
            }
            tmp_vg=tmp_vg.parent;
            if(tmp_vg==null)  return parentGP;
            if(tmp_vg.getOrientation()==1){        
                parentGP=tmp_vg;        
                break;
            }                                            
        }
 
        return parentGP;
    }


}
