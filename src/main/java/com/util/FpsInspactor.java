/*
 * Watches the frame rate during gameplay and moves the three shared load levels in GameConfig up
 * or down. checkUpdate is meant to run once per frame. It counts frames over a five-second window,
 * and when the window ends it compares the count with the expected count and shifts the levels one
 * step. Leaving gameplay, a map change or a nonzero request value restarts the window. drawDebug
 * shows the current levels and count.
 */
package com.util;

import com.game.engine.debug.Debug;
import com.game.engine.device.Device;
import com.game.engine.util.MemoryStore;
import com.evveria.BeepMsgLayer;
import com.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

public class FpsInspactor {
	/**检测指定数量的帧数时间, 单位:毫秒*/
	static final int CheckDuration = 5000;
	/**标准帧数*/
	static final int StdFps = 10;
	/** fps流畅后帧数 占 标准帧数 的比率*/ 
	static final float FpsRightRate = 0.5f;
	/** 加载优化的依据*/
	int stdCount = 0;
	/**实际间隔间的经过的帧数*/
	int count = 0; 
	/** 上一次检测的 开始时间 */
	long startTime = 0;

	public FpsInspactor(){
		// 5000/1000*10 gives 50 frames expected per window; the division is integer, so
		// CheckDuration must stay a multiple of 1000 to be exact.
		stdCount = CheckDuration/1000* StdFps;
	}

	public void checkUpdate(){
		
		if (MainCanvas.getGameState()!= Constant.GAME_STATE_GAME)
			count = 0;

		if(MainCanvas.getInstance().bIsChangeMaping)
			count = 0;
		if(MainCanvas.getiRequestZero() != 0)
			count = 0;
		
		// A zero count marks a fresh window, so its start time is taken here and counting begins.
		if (count==0)
			startTime = System.currentTimeMillis();
		else if (System.currentTimeMillis() - startTime >=CheckDuration){
			// The rate always divides by the fixed 50, even if more than 5000 ms passed; e.g. 20
			// frames gives 0.4, below 0.5, so the load is lowered. The frame that closes the
			// window returns without being counted.
			float fpsRate = count*1f/stdCount;
			// 为下一次检测 做准备
			count = 0;
			startTime = System.currentTimeMillis();
			// 当前帧数流畅度不足
			if (fpsRate < FpsRightRate){ 
				upOptimizationLv();
			}else{
				DownOptimizationLv();
			}
			return ;
		}
		count++;
	}


	/**
	 * 提高优化等级
	 * 因为三个数字越大, 负载越小 
	 */
	private void upOptimizationLv(){
		boolean change = false;
		// Levels move one step per check: when all three are equal, Npc rises (capped at 3);
		// otherwise the higher value is copied down from Npc to Pet, then from Pet to Player. From
		// 0,0,0 three checks give 1,0,0, then 1,1,0, then 1,1,1.
		if (GameConfig.NpcOpitimzation == GameConfig.PetOpitimzation && GameConfig.PetOpitimzation == GameConfig.PlayerOpitimzation){
			if (GameConfig.NpcOpitimzation < 3){
				GameConfig.NpcOpitimzation++;
				change = true;
			}
		}else if(GameConfig.NpcOpitimzation > GameConfig.PetOpitimzation){
			GameConfig.PetOpitimzation = GameConfig.NpcOpitimzation;
			change = true;
		}else if(GameConfig.PetOpitimzation > GameConfig.PlayerOpitimzation){
			GameConfig.PlayerOpitimzation = GameConfig.PetOpitimzation;
			change = true;
		}
		// The image cache is cleared and the message shown only when a level actually changed.
		if (change){
			// 清除缓存 赐释放  等级改变的图片缓存
			MemoryStore.getInstance().clearImgStore();
			BeepMsgLayer.getInstance().addBeep("系统已为您自动优化了");
		}
	}
	/**
	 * 降低优化等级
	 * 因为三个数字值越小. 负载越大 
	 */
	private void DownOptimizationLv(){
		// Mirror of the raise. Player drops first (not below 0), then Pet and Npc are pulled down
		// to it, e.g. 1,1,1 to 1,1,0 to 1,0,0 to 0,0,0. No cache clearing or message happens here.
		if (GameConfig.NpcOpitimzation == GameConfig.PetOpitimzation && GameConfig.PetOpitimzation == GameConfig.PlayerOpitimzation){
			if(GameConfig.PlayerOpitimzation > 0){
				GameConfig.PlayerOpitimzation--;
			}
		}else if(GameConfig.PetOpitimzation > GameConfig.PlayerOpitimzation){
			GameConfig.PetOpitimzation = GameConfig.PlayerOpitimzation;
		}else if (GameConfig.NpcOpitimzation > GameConfig.PetOpitimzation){
			GameConfig.NpcOpitimzation = GameConfig.PetOpitimzation;
		}

	}


	public void drawDebug(Graphics g){
		if (Debug.getIsDebug()){
			String result = "npc=" + GameConfig.NpcOpitimzation + ",pet=" + GameConfig.PetOpitimzation +",play=" + GameConfig.PlayerOpitimzation;

			String content = "fps inspactor result:" + result + ",count:" + count;
			int string_w = Constant.commonFont.stringWidth(content);
			int string_h = Constant.commonFont_H;
			g.setFont(Constant.commonFont);

			g.setColor(0);
			// A black strip sized to the text sits at the screen bottom, with the red (0xFF0000)
			// text drawn over it.
			g.fillRect(0, Device.Screen_Height - string_h, string_w, string_h);
			g.setColor(16711680);
			g.drawString(content, 0, Device.Screen_Height -string_h, 0);
		}
	}
}
