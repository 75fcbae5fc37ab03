/*
 * Package-private raw key codes that Utils.getKeyMask switches on and translates into Key bit
 * flags; directions, fire and soft keys use negative values.
 */
package com.game.engine.event;

/**
 * <P>class name : Canvas_KEY</P>
 * <P>description : Canvas_KEY </P>
 */

interface Canvas_KEY {
	int UP         = -1;
	int DOWN       = -2;
	int LEFT       = -3;
	int RIGHT      = -4;
	int FIRE       = -5;
	int SOFT_L     = -6;
	int SOFT_R     = -7;
	int NUM0       = 7;
	int NUM1       = 8;
	int NUM2       = 9;
	int NUM3       = 10;
	int NUM4       = 11;
	int NUM5       = 12;
	int NUM6       = 13;
	int NUM7       = 14;
	int NUM8       = 15;
	int NUM9       = 16;
	int SEND       = 10;
	int END        = 11;
	int STAR       = 17;
	int POUND      = 18;
}
