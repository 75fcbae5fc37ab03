package com.garvimex.game.moonbox.uc;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
