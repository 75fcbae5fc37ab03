/*
 * Declares a LinearLayout subclass that adds no fields or behavior.
 */
package com.game.engine.ui;

public class TableLayout extends LinearLayout {
}
