/*
 * List view of images that keeps a pool of ImageView children in img_vec and reuses them rather
 * than creating views on every change. addImage appends one view. setImages replaces all children.
 * setUserDatas attaches data to the current children by position.
 */
package com.game.engine.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ImageViewList extends ListView{
    Vector img_vec=new Vector(10);
    public ImageViewList(){        
        
    }
    public void addImage(Image img,Object userData){
        // With no spare pooled view beyond the current children, a new one is made and pooled;
        // otherwise the pooled view at index group.size() is reused. For example, after setImages
        // of 3 and then of 1, the next addImage takes the second pooled view.
        if(group.size()>=img_vec.size()){
          ImageView imgView=new  ImageView(img);
          imgView.setUserData(userData);
          img_vec.addElement(imgView);
          addView(imgView);
        }else{
            ImageView imgView= (ImageView)img_vec.elementAt(group.size());                  
            imgView.setUserData(userData);
            imgView.setImage(img);            
            addView(imgView);            
        }
    }
    

    
    /**
     * Grows the pool to imgs.length, then replaces all children with its first imgs.length
     * entries. A null image leaves its view empty.
     */
    public void setImages(Image []imgs){
            int strs_size=imgs.length;
            int img_vec_size=img_vec.size();
            if(strs_size>img_vec_size){
                for (int i = img_vec_size; i < strs_size; i++){
                    ImageView imgView=new  ImageView();
                    img_vec.addElement(imgView);
                }
            }
                
            for (int i = 0; i <strs_size; i++){
                   ImageView imgView= (ImageView)img_vec.elementAt(i);
                    imgView.setImage(imgs[i]);
                }
            
            // Children are cleared directly on group, then re-added through addView, so ListView's
            // size check runs for each one.
            if(group.size()>0)
                group.removeAllElements();
            for (int i = 0; i <strs_size; i++) {
                addView ((ImageView)img_vec.elementAt(i));
            }
        }
    
        /**
         * obj needs at least as many entries as there are children; extra entries are ignored.
         */
        public void setUserDatas(Object[] obj){
           int size=group.size();
           for (int i = 0; i <size; i++) {
                View view= getView(i);
                 view.setUserData(obj[i]);
                
           }
        }
   
}
