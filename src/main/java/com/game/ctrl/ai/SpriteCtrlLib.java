/*
 * Script library that lets interpreted scripts set an AI sprite's position and read its init time:
 * call receives the argument vector and an index into methodNames, checks that the first value
 * taken from the vector is a SpriteMoveAi, and dispatches on the index.
 */
package com.game.ctrl.ai;

import com.game.engine.debug.GameErrorException;
import com.game.engine.script.DataType;
import com.game.engine.script.Int;
import com.game.engine.script.Interpreter;
import com.game.engine.script.Lib;

import java.util.Vector;

public class SpriteCtrlLib extends Lib {
	public SpriteCtrlLib() {
		super();
		// methodID is the position in this array, so getInitTime is 6.
		methodNames = new String[] { "setX", "setY", "setAction", "setTransform", "getX", "getY", "getInitTime", };
	}

	@Override
	public DataType call(Vector para, int methodID) {
		DataType obj = null;
		Object objects = Interpreter.vPopBack(para);
		SpriteMoveAi nowSprite = null;
		if (objects instanceof SpriteMoveAi) {
			nowSprite = (SpriteMoveAi) objects;
		} else {
			throw new GameErrorException("script sub usr error for SpriteCtrlLib the frist parameter is't SpriteMoveAI");
		}
		switch (methodID) {
		case 0:
			setX(nowSprite, para);
			break;
		case 1:
			setY(nowSprite, para);
			break;
		case 6:
			obj = getInitTime(nowSprite);
			break;
		}
		// Stays null for the setters and for indices the switch does not handle.
		return obj;
	}

	public Int getInitTime(SpriteMoveAi nowSprite) {
		return new Int(nowSprite.getInitTime());
	}

	public void setX(SpriteMoveAi nowSprite, Vector para) {
		// The argument must be an Int, or the cast throws ClassCastException.
		int value = ((Int) (Interpreter.vPopBack(para))).getVal();
		nowSprite.setAiSpriteX(value);
	}

	public void setY(SpriteMoveAi nowSprite, Vector para) {
		int value = ((Int) (Interpreter.vPopBack(para))).getVal();
		nowSprite.setAiSpriteY(value);
	}
}
