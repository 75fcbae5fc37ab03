/*
 * Callbacks reporting the end of one action or of a whole sprite's playback.
 */
package com.game.engine.animation;

public interface SpriteActionListener {
	/**
	 * 当一个action动作返回给listener 本身应该自动播放下一个action
	 * */
	void playActionOver();

	/**
	 * 当整个sprite都播放完毕之后报告
	 * */
	void playOver();
}
