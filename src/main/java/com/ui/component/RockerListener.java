/*
 * Callbacks from Rocker: radTouch gets the angle in degrees on each update, and radOver fires on
 * reset.
 */
package com.ui.component;

public interface RockerListener {
	void radTouch(double rad);

	void radOver();
}
