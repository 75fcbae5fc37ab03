/*
 * Entry point that connects the game to the UC game SDK: the constructor registers this object as
 * the shared instance and as its own SDK listener. Startup continues through showLogoOK only after
 * both the SDK's init callback and the logo screen have reported, in either order. login pauses
 * the game thread and painting before opening the UC login and floating button, and showGame
 * resumes them.
 */
package com.garvimex.game.moonbox.uc;

import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;

import com.game.engine.util.KeyValue;
import com.game.kdai.fly.MainGameSDKListening;
import com.game.kdai.fly.MainMIDlet;
import com.main.MainCanvas;
import com.main.MainThread;
import com.main.UIDriver;
import com.uc.sdk.UCSDKListener;

public class GameMain extends MainMIDlet implements MainGameSDKListening {

	private boolean bisSdkOK = false;
	private boolean bisSdkLogoOK = false;

	public GameMain() {
		instance = this;
		super.setSdkListen(this);
		SDK_Type = "uc";
	}

	@Override
	public boolean showLogo() {
		// The result is discarded; the call is made only for its effects.
		UCSDKListener.getInstance();
		UIDriver.getInstance().showSDKLogo(new ShowLogo());
		return true;
	}

	public void initSDKOK() {
		bisSdkOK = true;
		// Whichever of the two reports second triggers showLogoOK; each later call does so again.
		if (bisSdkLogoOK && bisSdkOK) {
			showLogoOK();
		}
	}

	public void showMyLogoOK() {
		bisSdkLogoOK = true;
		if (bisSdkLogoOK && bisSdkOK) {
			showLogoOK();
		}
	}

	@Override
	public void pay(KeyValue kv) {
		UCSDKListener.getInstance().pay(kv);
	}

	@Override
	public void login(KeyValue kv) {
		MainThread.PauseThread();
		MainCanvas.getInstance().pausePrint();
		// 创建浮动按钮 show
		try {
			UCGameSDK.defaultSDK().createFloatButton(this, new UCCallbackListener<String>() {

				@Override
				public void callback(int statuscode, String data) {

				}
			});
		} catch (UCCallbackListenerNullException e) {
		} catch (UCFloatButtonCreateException e) {
		}
		UCSDKListener.getInstance().login();
		// Runs even if creating the button threw above, since those exceptions are ignored.
		UCGameSDK.defaultSDK().showFloatButton(this, 100.0, 50.0, true);
	}

	@Override
	public String outGame() {
		return null;
	}

	@Override
	public void showGame() {
		super.showGame();
		MainThread.ResumeThread();
		MainCanvas.getInstance().resumePrint();

	}

	@Override
	public void destroyApp(boolean unconditional) {
		UCGameSDK.defaultSDK().exitSDK();
		// 销毁浮动按钮 exit
		UCGameSDK.defaultSDK().destoryFloatButton(this);
		super.destroyApp(unconditional);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
