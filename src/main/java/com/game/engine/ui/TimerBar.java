/*
 * Declares an empty class that has no declared fields or methods.
 */
package com.game.engine.ui;

public class TimerBar {
}
