/*
 * Key bit flags, one bit per physical key, so a set of keys fits in one int and is tested with a
 * bitwise AND. The GAME_ masks merge a number key with a direction key, so 2, 4, 6 and 8 act as
 * up, left, right and down, and 5 acts as fire.
 */
package com.game.engine.event;

/**
 * <P>class name : Key</P>
 * <P>description : Key Key按键</P>
 */
public interface Key {
	int NUM0                   = 1;                        //数字0
	int NUM1                   = 1 << 1;                   //数字1  
	int NUM2                   = 1 << 2;                   //数字2
	int NUM3                   = 1 << 3;                   //数字3
	int NUM4                   = 1 << 4;                   //数字4
	int NUM5                   = 1 << 5;                   //数字5
	int NUM6                   = 1 << 6;                   //数字6
	int NUM7                   = 1 << 7;                   //数字7
	int NUM8                   = 1 << 8;                   //数字8
	int NUM9                   = 1 << 9;                   //数字9
	int STAR                   = 1 << 18;                  //*键;
	int POUND                  = 1 << 19;                  //#号;
	int SEND                   = 1 << 20;                  //接电话号;
	int END                    = 1 << 21;                  //结束电话;  
	int UP                     = 1 << 10;                  //向上
	int RIGHT                  = 1 << 13;                  //向右
	int DOWN                   = 1 << 11;                  //向下
	int LEFT                   = 1 << 12;                  //向左  
	int FIRE                   = 1 << 14;                  //确认
	int SOFT_L                 = 1 << 15;                  //软键左
	int SOFT_M                 = 1 << 17;                  //软键中
	int SOFT_R                 = 1 << 16;                  //软键右
	/**
	 * Bit 30 is apart from every single-key bit here, since those use bits 0 to 21, so ANY_KEY
	 * never overlaps one of them.
	 */
	int ANY_KEY                = 1 << 30;                  //以上任意键
	/**
	 * Worked value: (1 << 2) | (1 << 10) is 4 + 1024 = 1028, so state & GAME_UP is nonzero when
	 * either NUM2 or UP is set.
	 */
	int GAME_UP                = 1 << 2 | 1 << 10;         //程序内部使用向上
	int GAME_RIGHT             = 1 << 6 | 1 << 13;         //程序内部使用向右
	int GAME_DOWN              = 1 << 8 | 1 << 11;         //程序内部使用向下
	int GAME_LEFT              = 1 << 4 | 1 << 12;         //程序内部点使用向左
	int GAME_FIRE              = 1 << 5 | 1 << 14;         //程序内部使用确认
	int GAME_DIR_VERTICAL      = 1 << 2 | 1 << 8 | 1 << 10 | 1 << 11;   //程序内部使用竖向方向
	int GAME_DIR_HORIZONTAL    = 1 << 4 | 1 << 6 | 1 << 12 | 1 << 13;   //程序内部使用横向方向  
	int GAME_DIR               = GAME_DIR_VERTICAL | GAME_DIR_HORIZONTAL;
}
