/*
 * Polled input contract: pressed, released and held queries per key, the touch position and state,
 * and switches that enable touch or key input.
 */
package com.game.engine.event;

/**
 * <P>class name : Input</P>
 * <P>description : Input 输入接口</P>
 */
public interface Input {
	boolean isKeyPressed(int key);

	boolean isKeyReleased(int key);

	boolean isKeyKept(int key);

	boolean isTouched();

	void setTouchable(boolean isEnable);

	void setKeyable(boolean isEnable);

	int getTouchX();

	int getTouchY();

	int getTouchState();
}
