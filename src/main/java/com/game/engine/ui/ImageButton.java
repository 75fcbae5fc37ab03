/*
 * ImageView subclass that adds no members of its own.
 */
package com.game.engine.ui;

public class ImageButton  extends ImageView{
    
}
