package com.game.engine.ui;

public class RelativeLayout  extends ViewGroup{

     /**
      * Package-private: only classes in com.game.engine.ui can create one.
      */
     RelativeLayout(){
         
     }
 
}
