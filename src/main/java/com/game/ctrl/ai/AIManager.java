/*
 * Keeps one shared list of SpriteMoveAi scripts and runs them: adding calls initScript and rejects
 * null or an already listed script, and each updataAi pass starts every script whose sprite
 * exists, passing the script itself under the key nowspx.
 */
package com.game.ctrl.ai;

import java.util.Hashtable;
import java.util.Vector;

public class AIManager {

	private static AIManager aiManager = null;
	private Vector aiSpriteManager = null;

	public static AIManager getInstance() {
		if (aiManager == null) {
			aiManager = new AIManager();
		}
		return aiManager;
	}

	private AIManager() {
		aiSpriteManager = new Vector();
	}

	public boolean addAISpriteManager(SpriteMoveAi aiScript) {
		boolean bisadd = false;
		if (aiScript != null) {
			if (!aiSpriteManager.contains(aiScript)) {
				aiScript.initScript();
				aiSpriteManager.addElement(aiScript);
				bisadd = true;
			}
		}
		return bisadd;
	}

	public boolean removeAISpriteManager(SpriteMoveAi aiScript) {
		boolean bisRemove = false;
		if (aiScript == null) {
			bisRemove = false;
		} else {
			// Reports true for any non-null argument, whether or not it was in the list.
			bisRemove = true;
			aiSpriteManager.removeElement(aiScript);
		}
		return bisRemove;
	}

	public void updataAi() {
		if (aiSpriteManager.isEmpty()) {
			return;
		}
		for (int i = 0; i < aiSpriteManager.size(); i++) {
			SpriteMoveAi aiScript = (SpriteMoveAi) aiSpriteManager.elementAt(i);
			// Scripts without a sprite are skipped this pass but stay registered.
			if (aiScript.getMoveNowSpx() != null) {
				Hashtable hashVar = new Hashtable();
				hashVar.put("nowspx", aiScript);
				aiScript.getInterScript().start(hashVar, "0");
			}
		}
	}

}
