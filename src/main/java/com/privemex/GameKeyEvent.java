/*
 * Handles key input once per call. KeyManage polls the main canvas and reads the pressed key. When
 * input is enabled and a key is down, it routes the key by game state to the layer manager, the
 * fight manager or the UI driver. Outside the GAME state, any key calls onOutGame and nothing
 * else.
 */
package com.privemex;

import com.game.engine.debug.Debug;
import com.game.engine.event.Key;
import com.game.kdai.fly.MainMIDlet;
import com.main.MainCanvas;
import com.main.UIDriver;
import com.soltevo.DownLoadObj;
import com.soltevo.FightNet;
import com.page.WinModMusic;
import com.page.fly.PageUtil;
import com.raldabex.AutoFightMonster;
import com.util.Constant;

/**
 * 游戏内的按键处理器, 通过GameKeyEvent.getInstance()获取单一实例
 */
public class GameKeyEvent{

	private static GameKeyEvent gkp = null;

	private GameKeyEvent() {
	}

	public static GameKeyEvent getInstance() {
		if (null == gkp)
			gkp = new GameKeyEvent();
		return gkp;
	}

	/**
	 * 按键处理
	 */
	public void KeyManage(){
		MainCanvas.getInstance().updateKeyEvent();
		int iKey = MainCanvas.getInstance().getKeyPressed();
		MainCanvas.getInstance().getKeyKeptPressed();
		// A key of 0 means nothing was pressed this poll; with IsKeyable off, the key is also
		// dropped.
		if(!MainCanvas.IsKeyable || iKey==0){
			return;
		}
		if(MainCanvas.getGameState()!=Constant.GAME_STATE_GAME){
			// 非游戏状态按退出消息
			MainMIDlet.getInstance().onOutGame();
			return;
		}
		
		// In debug builds Key.NUM1 starts auto fight. Any other key stops it before normal handling.
		if(Debug.getIsDebug()&&iKey==Key.NUM1){
			AutoFightMonster.getInstance().openAutoFight();
		}else {
			AutoFightMonster.getInstance().closeAutoFight();
			switch(MainCanvas.getGameState()){
			case Constant.GAME_STATE_GAME:
				keypressed_state_game(iKey);
				break;
			case Constant.GAME_STATE_FIGHT:
				keypressed_state_fight(iKey);
				break;
			case Constant.GAME_STATE_LOGO:
			case Constant.GAME_STATE_UIWIN:
			case Constant.GAME_STATE_INSTR:
			case Constant.GAME_STATE_CHAT:
				keypressed_state_ui(iKey);
				break;
			case Constant.GAME_STATE_MOIVE:
				MainCanvas.getLayerManager().keyPressed(iKey);
				break;
			}
		}
	}

	/**
	 * 游戏状态下 按键
	 * 
	 * @param iKey
	 */
	public void keypressed_state_game(int iKey){
		// The layer gets the key first; only a false return lets the player sprite see it.
		if(MainCanvas.getLayerManager().keyPressed(iKey)){
			// 按键已由图层处理
		} else {
			// 如果开启寻找路线，则停止
			if(DownLoadObj.getMyPlayerSprite()!=null){
				// An unhandled key first calls overFindWay on the player sprite and then passes
				// the key to it, before the fight and exit keys are checked.
				DownLoadObj.getMyPlayerSprite().overFindWay();
			}
			DownLoadObj.getMyPlayerSprite().keyPressed(iKey);
			switch(iKey){
			// NUM5 and FIRE both enter a fight; SOFT_R leaves the game.
			case Key.NUM5:
				MainCanvas.getInstance().enterFight();
				break;
			case Key.FIRE:
				MainCanvas.getInstance().enterFight();
				break;
			case Key.NUM3:
				// The sound test plays only in debug builds.
				if(Debug.getIsDebug()){
					WinModMusic.startMusicSound("level");
				}
				break;
			case Key.SOFT_R:
				PageUtil.outGame();
				break;
			}
		}
	}

	/**
	 * 战斗状态下按键
	 * 
	 * @param iKey
	 */
	public void keypressed_state_fight(int iKey){
		FightNet.getInstance().getFightManage().keyPressed(iKey);
	}

	/**
	 * 菜单状态下按键
	 * 
	 * @param iKey
	 */
	public void keypressed_state_ui(int iKey){
		UIDriver.getInstance().keyPressed(iKey);
	}

}
