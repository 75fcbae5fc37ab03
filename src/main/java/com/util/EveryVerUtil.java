/*
 * Maps device-specific calls onto Android: asset streams, a device description, fonts, music
 * players, screen updates, Wi-Fi state, URL decoding and screen size.
 */
package com.util;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.game.kdai.fly.MainMIDlet;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import javax.microedition.lcdui.AndroidConfig;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class EveryVerUtil 
{
	/**
	 * The first character, a leading slash, is dropped because asset paths are relative:
	 * "/res/a.png" opens "res/a.png". Returns null if opening fails.
	 */
	public static InputStream getResourceStream(String path) 
	{
		InputStream is = null;
		try {
			is = MainMIDlet.getInstance().getAssets().open(path.substring(1));
		} catch (IOException e) {
			e.printStackTrace();
		}
		 return is;
	}
	
	/**
	 * Gives "DEVICE:Android " followed by model, CPU ABI, release and line number joined by "/".
	 */
	public static String getSystemProperty(String str) {
		TelephonyManager tm = (TelephonyManager) MainMIDlet.getInstance().getSystemService("phone");
	
		tm.getLine1Number();
		return "DEVICE:Android "
				+ Build.MODEL
				+ "/" + Build.CPU_ABI 
				+ "/" +  Build.VERSION.RELEASE 
				+"/"+ tm.getLine1Number();
	}
	
	public static Font getFont(int size) {
		return Font.getFont(size);
	}
	
	public static  void initMatrix(Graphics g)
	{
		
	}
	
	public static Player getPlayer(String musicName) throws IOException, MediaException
	{
		// Music is opened from res/music/ under the given name.
		Player player = Manager.createPlayer("res/music/"+musicName,MainMIDlet.getInstance());
		return player;
	}
	
	/**
	 * 局部刷新
	 */
	public static void update()
	{
		
		Image.update() ;
	}
	
	
	public static boolean getWifiStates()
	{
		return MainMIDlet.getInstance().getWifiState();
	}
	
	public static String URLDecoder(String urlCode)
	{
		return URLDecoder.decode((urlCode));
	}
	
	public static int getScreenWidth() {
		return AndroidConfig.getScreen_Width();
	}
	
	public static int getScreenHeight() {
		return AndroidConfig.getScreen_Height();
	}

}
