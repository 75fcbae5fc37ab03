/*
 * Contract for a sprite driven by an AI script: AIManager initializes it and runs its interpreter,
 * and SpriteCtrlLib reads its init time and sets its position.
 */
package com.game.ctrl.ai;

import com.game.engine.animation.SpriteX;
import com.game.engine.script.Interpreter;

public interface SpriteMoveAi {
	public SpriteX getMoveNowSpx();
	public Interpreter getInterScript();
	public void initScript();
	public void startScript();
	public int getInitTime();
	public void setAiSpriteX(int x);
	public void setAiSpriteY(int y);
	public void setAiSpriteAction(int action);
	public void setAiSpriteTransform(int transform);
}
