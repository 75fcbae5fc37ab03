/*
 * ViewGroup subclass that adds nothing to the inherited behaviour.
 */
package com.game.engine.ui;

public class  AbsoluteLayout  extends ViewGroup{

}
