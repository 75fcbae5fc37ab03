/*
 * Plays one sound file through an MMAPI Player as a window mod that has no size, draws nothing and
 * ignores touch. A static stack of background-music mods keeps only its top entry playing: pushing
 * a new one stops the old top, and removing the top restarts the one below. One static slot,
 * peopMusic, lets a single person sound run at a time. Playback ends through the END_OF_MEDIA
 * listener or through update() once bisOver is set, and both paths call close().
 */
package com.page;

import com.game.engine.util.KeyValue;
import com.game.engine.util.T;
import com.util.EveryVerUtil;
import com.util.GameConfig;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class WinModMusic extends WinMod implements PlayerListener {

	/**
	 * Background-music mods in push order; only the last element is started or stopped by the
	 * static helpers.
	 */
	private static Vector<WinModMusic> backMusic = new Vector<WinModMusic>(5);
	private String musicName; // 音乐的文件名
	private Player player;
	/**
	 * Passed to Player.setLoopCount; playerUpdate closes the mod on END_OF_MEDIA only when this is
	 * 1, so a looping mod stays open until its owner closes it.
	 */
	private int loopTimes = 1; // 音乐播放的次数
	private byte musicType = MUSIC_TYPE_SOUND; // 区分背景音乐和音效音乐
	public static final byte MUSIC_TYPE_BACKMUSIC = 0; // 表示该mod为背景音乐
	public static final byte MUSIC_TYPE_SOUND = 1; // 表示该mod为音效
	public static final byte MUSIC_TYPE_PEOPSOUND = 2;// 表示该mod为人物音效
	/**
	 * Set when playback has finished, the player could not be created, or sound is switched off;
	 * update() closes the mod on its next call.
	 */
	private boolean bisOver = false;
	/**
	 * Holds the person sound that is playing; while it is non-null, further person-sound requests
	 * create no player.
	 */
	public static WinModMusic peopMusic = null;

	public int getType() {
		return 0;
	}

	public int getHight() {
		return 0;
	}

	public int getWidth() {
		return 0;
	}

	public void setHight(int hight) {

	}

	public void setWidth(int width) {

	}

	public void draw(Graphics g) {

	}

	public void draw(Graphics g, int x, int y) {

	}

	public void draw(Graphics g, int x, int y, int w, int h) {

	}

	protected boolean onTouchFocusOn(int x, int y) {

		return false;
	}

	protected boolean onTouchFocusOver(int x, int y) {

		return false;
	}

	protected boolean onTouchModDown(int x, int y) {

		return false;
	}

	protected boolean onTouchModUp(int x, int y) {

		return false;
	}

	/**
	 * Removing this mod from the stack comes first, so if it was the top, the background mod below
	 * it starts again.
	 */
	public void close() {
		super.close();
		removeBackMusic(this);

		// A person sound still playing outlives its mod; it is closed once it is over.
		if (peopMusic == this && bisOver) {
			peopMusic = null;
		}
		// Other types are always stopped and their player closed; a person sound keeps playing
		// until bisOver says it has finished.
		if (this.player != null && (musicType != MUSIC_TYPE_PEOPSOUND || bisOver)) {
			this.stop();
			this.player.close();
		}

	}

	public void stop() {

		try {
			if (this.player != null) {
				player.stop();
			}
		} catch (IllegalStateException e) {
		} catch (MediaException e) {
		}
	}

	/**
	 * Background music starts only when byteDisSet[GameConfig.MUSIC] is 1. Both sound types need byteDisSet[GameConfig.SOUND] to
	 * be 1; otherwise bisOver is set so the next update() closes the mod.
	 */
	public void start() {
		try {
			if (musicType == MUSIC_TYPE_BACKMUSIC
					&& GameConfig.byteDisSet[GameConfig.MUSIC] == 1) {
				player.start();
			}
			if (musicType == MUSIC_TYPE_SOUND || musicType==MUSIC_TYPE_PEOPSOUND) {
				if (GameConfig.byteDisSet[GameConfig.SOUND] == 1) {
					player.start();
				}else{
					bisOver=true;
				}
			}

		} catch (IllegalStateException e) {
		} catch (MediaException e) {
		}
	}

	public void executArg(KeyValue kv) {
		this.loopTimes = T.setIntValue(kv.getParameterInt("looptimes"),
				loopTimes);

		this.setMusicName(T.setStrValue(kv.getParameter("name"),
				this.musicName));

		// The type is applied before startMusic, so a background mod is pushed onto the stack,
		// stopping the previous top, before its own player starts.
		String typeStr = kv.getParameter("musictype");
		if (!T.WordNull(typeStr))
			this.setMusicType(Byte.parseByte(typeStr));
		if (this.musicType != WinModMusic.MUSIC_TYPE_PEOPSOUND) {
			startMusic();
		} else {
			if (peopMusic==null) {
				peopMusic = this;
				this.startMusic();
				
			} 
		}
	}

	/**
	 * The player is realized before the loop count and listener are set, and started last. Any I/O
	 * or media failure sets bisOver, so the next update() closes the mod.
	 */
	public void startMusic() {
		try {
			this.player = EveryVerUtil.getPlayer(this.musicName);
			this.player.realize();
			this.player.setLoopCount(this.loopTimes);
			this.player.addPlayerListener(this);
			this.start();
		} catch (IOException e) {
			e.printStackTrace();
			bisOver = true;
		} catch (MediaException e) {
			e.printStackTrace();
			bisOver = true;
		}
	}

	public void addPlayerListener(PlayerListener playerListener) {
		this.player.addPlayerListener(playerListener);
	}

	public void removePlayerListener(PlayerListener playerListener) {
		this.player.removePlayerListener(playerListener);
	}

	public int getLoopTimes() {
		return loopTimes;
	}

	public void setLoopTimes(int loopTimes) {
		this.loopTimes = loopTimes;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		// Adds ".wav" only when the name has no dot: "hit" becomes "hit.wav", "bgm.mid" is kept.
		this.musicName = musicName.indexOf(".") < 0 ? musicName + ".wav"
				: musicName;
	}

	public void playerUpdate(Player player, String event, Object eventData) {
		// With loopTimes other than 1, END_OF_MEDIA is ignored here, and the mod is ended only by
		// update() or an outside close().
		if (PlayerListener.END_OF_MEDIA.equals(event) && this.loopTimes == 1) {
			bisOver = true;
			this.close();
			if (this.musicType==MUSIC_TYPE_PEOPSOUND) {
				peopMusic =null;
			}
		}

	}

	/**
	 * Returns true while the mod should stay alive; once the base update fails or bisOver is set,
	 * it closes itself and returns false.
	 */
	public boolean update() {

		boolean result = false;

		if (!super.update()) {
			this.close();
		} else {

			if (bisOver) {
				this.close();
			} else
				result = true;
		}

		return result;
	}

	public byte getMusicType() {
		return musicType;
	}

	public void setMusicType(byte musicType) {
		// The stack is updated before the field is stored, so changing a background mod to another
		// type removes it and resumes the mod below.
		if (musicType == MUSIC_TYPE_BACKMUSIC) {
			WinModMusic.addBackMusic(this);
		} else {
			WinModMusic.removeBackMusic(this);

		}
		this.musicType = musicType;

	}

	public static void stopBackMusic() {
		if (backMusic.size() > 0) {
			WinModMusic mu = backMusic.lastElement();
			mu.stop();
		}
	}

	public static void startBackMusic() {
		if (backMusic.size() > 0) {
			WinModMusic mu = backMusic.lastElement();
			mu.start();
		}
	}

	/**
	 * Removing the top resumes the next one; removing any other entry leaves playback unchanged.
	 * With [A,B,C], removing C starts B, and removing A leaves C playing.
	 */
	private static void removeBackMusic(WinModMusic back) {

		if (backMusic.contains(back)) {

			if (backMusic.lastElement() == back) {

				backMusic.remove(back);

				if (backMusic.size() > 0) {
					WinModMusic mu1 = backMusic.lastElement();
					mu1.start();
				}
			} else {
				backMusic.remove(back);
			}
		}

	}

	private static void addBackMusic(WinModMusic back) {

		// A mod already on the stack is not added again and does not stop the current top.
		if (!backMusic.contains(back)) {
			if (backMusic.size() > 0) {
				WinModMusic mu = backMusic.lastElement();
				mu.stop();
			}
			backMusic.add(back);
		}
	}
		
	/**
	 * Builds, registers and starts a one-shot sound effect; the caller must keep updating the
	 * returned mod so that bisOver closes it.
	 */
	public static WinModMusic startMusicSound(String musicName){
		WinModMusic music = new WinModMusic();
		music.setMusicName(musicName);
		music.setMusicType(WinModMusic.MUSIC_TYPE_SOUND);
		music.startMusic();
		return music;
	}
	/**
	 * Only one person sound plays at a time. While peopMusic is set, the returned mod has no name
	 * and no player, so the request is dropped. peopMusic clears when that mod closes once over.
	 */
	public static WinModMusic startPeopSound(String musicName){
		if (WinModMusic.peopMusic==null) {
			WinModMusic.peopMusic =new WinModMusic();
			WinModMusic.peopMusic.setMusicName(musicName);
			WinModMusic.peopMusic.setMusicType(WinModMusic.MUSIC_TYPE_PEOPSOUND);
			WinModMusic.peopMusic.startMusic();
			return WinModMusic.peopMusic;
		}else{
			return new WinModMusic() ;
		}
	}

}
