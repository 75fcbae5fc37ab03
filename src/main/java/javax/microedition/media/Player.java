/*
 * Wraps an Android MediaPlayer that is prepared synchronously from a file-descriptor range. It
 * tracks MIDP-style lifecycle states in the public state field and relays MediaPlayer callbacks to
 * the registered PlayerListeners as event-name strings. Every successfully built player joins a
 * static registry. pauseAllPlayer pauses the started ones and remembers them, and resumeAllPlayer
 * restarts exactly those. Finite loop counts are counted in the completion callback, which
 * restarts playback until the count runs out.
 */
package javax.microedition.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Vector;

/**
 * Player backed by a MediaPlayer, with pausing and resuming of all players.
 * 
 */
public class Player {
	public static final int CLOSED = 0;
	public static final int UNREALIZED = 100;
	public static final int REALIZED = 200;
	public static final int PREFETCHED = 300;
	public static final int STARTED = 400;
	/**
	 * Starts at 0, which equals CLOSED. It is set by the lifecycle methods and the completion
	 * callback, and pauseAllPlayer reads it to choose which players to pause.
	 */
	public int state;
	/**
	 * Shared by all instances: every constructed player until close removes it.
	 */
	private static Vector<Player> allPlayer = new Vector<Player>();
	/**
	 * Players paused by pauseAllPlayer and still waiting for resumeAllPlayer.
	 */
	private static Vector<Player> pausePlayers = new Vector<Player>();
	/**
	 * Lets the anonymous listeners below reach this instance.
	 */
	private Player self = this;
	private MediaPlayer media = null;
	/**
	 * Finite loop count from setLoopCount, default 0; count holds how many restarts the completion
	 * callback has done so far.
	 */
	public int coo;
	public int count = 0;
	public Vector<PlayerListener> v = new Vector<PlayerListener>(2);
	protected Player(FileDescriptor fd, long offset, long length)
			throws IllegalArgumentException, IllegalStateException, IOException {
		media = new MediaPlayer();
		// On failure the native player is released before rethrowing, so a failed construction
		// never reaches the registry.
		try {
			media.setDataSource(fd, offset, length);
			media.prepare();
		} catch (IOException | RuntimeException e) {
			media.release();
			throw e;
		}
		// 视频准备好时候的回调函数
		media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				addvector_Prepared();
			}
		});
		// 视频播放完成的回调函数
		media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer p) {
				System.out.println("播放次数" + count);
				// Example with coo = 3: the first completion restarts playback (count 1), the
				// second restarts again (count 2), and the third sees 2 < 2 is false, so the media
				// plays three times in all. With coo 0 or 1 the first completion ends playback,
				// and endOfMedia is sent after every completion, including those that restart.
				if (count < coo - 1) {
					try {
						self.start();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (MediaException e) {
						e.printStackTrace();
					}
					count++;
				} else {
					System.out.println("播放完毕");
					count = 0;
					state = Player.PREFETCHED;
				}
				addvector_Completion();
			}
		});
		// 视频播放中出错的回调函数
		media.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				addvector_Error();
				return false;
			}
		});
		// 设置缓冲事件更新的回调函数
		media.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				addvector_BufferingUpdate();
			}
		});
		// 设置视频尺寸变化的回调函数
		media.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

			}
		});
		media.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			public boolean onInfo(MediaPlayer mp, int what, int extra) {

				return false;
			}
		});
		media.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			public void onSeekComplete(MediaPlayer mp) {

			}
		});
		allPlayer.add(this);
		System.out.println("Player size is :" + allPlayer.size());
	}

	/**
	 * Uses stop, so each paused player drops to PREFETCHED and a repeated call does not pause or
	 * record it twice.
	 */
	public static void pauseAllPlayer() throws MediaException {
		for (int i = 0; i < allPlayer.size(); i++) {
			Player _p = allPlayer.elementAt(i);
			if (_p.state == STARTED) {
				_p.stop();
				pausePlayers.add(_p);
			}
		}
	}

	/**
	 * If a start throws, the loop ends early and the list is not cleared.
	 */
	public static void resumeAllPlayer() throws IllegalStateException, MediaException {
		for (int i = 0; i < pausePlayers.size(); i++) {
			Player _p = pausePlayers.elementAt(i);
			_p.start();
		}
		pausePlayers.removeAllElements();
	}

	/**
	 * Pauses rather than stopping the MediaPlayer, so a later start resumes from the same position
	 * without preparing again.
	 */
	public void stop() throws MediaException {
		state = PREFETCHED;
		if (media.isPlaying()) {
			media.pause();
		}
	}

	public void addPlayerListener(PlayerListener playerListener) {
		v.add(playerListener);
	}

	public void removePlayerListener(PlayerListener playerListener) {
		v.remove(playerListener);
	}

	/**
	 * After release the MediaPlayer must not be used, so no other method may be called on this
	 * player.
	 */
	public void close() {
		state = CLOSED;
		media.release();
		allPlayer.remove(this);
		pausePlayers.remove(this);
	}

	public int getDuration() {
		return media.getDuration();
	}

	public int getMediaTime() {
		return media.getCurrentPosition();
	}

	public void setMediaTime(int now) {
		media.seekTo(now);
	}

	/**
	 * 音频loopcount，当loopCount为-1也就是无限循环的情况，设置MediaPlayer循环模式，如果为其他循环次数，则利用一个计数器在OnCompletion回调的时候判断。
	 */
	public void setLoopCount(int loops) {
		// In looping mode MediaPlayer does not report completion, so the counter in the completion
		// callback is bypassed; any other value is stored for that counter.
		if (loops == -1) {
			media.setLooping(true);
		} else {
			coo = loops;
		}
	}

	public int getstate() {
		return state;
	}

	/**
	 * Also sets the audio stream type as a side effect, while the returned type is fixed.
	 */
	public String getContentType() {
		// 设置音频流的类型
		media.setAudioStreamType(AudioManager.STREAM_MUSIC);
		return "wav";
	}

	/**
	 * Behaves the same as stop.
	 */
	public void prefetch() {
		state = PREFETCHED;
		if (media.isPlaying()) {
			media.pause();
		}
	}

	/**
	 * Only updates the state field; the MediaPlayer is already prepared by the constructor.
	 */
	public void realize() {
		state = REALIZED;
	}

	public void unrealize() {
		state = UNREALIZED;
	}

	public void start() throws IllegalStateException, MediaException {
		state = STARTED;
		media.start();
	}

	// 通知监听器 "volumeChanged" 事件

	public void addvector_VideoSizeChanged() {
		// Each of these notifiers sends the listeners one fixed event name with null data, in the
		// order they were added.
		for (int i = 0; i < v.size(); i++) {
			PlayerListener playerListener = v.get(i);
			playerListener.playerUpdate(self, "volumeChanged", null);
		}
	}
	// 缓冲更新

	public void addvector_BufferingUpdate() {
		for (int i = 0; i < v.size(); i++) {
			PlayerListener playerListener = v.get(i);
			playerListener.playerUpdate(self, "durationUpdated", null);
		}
	}

	// 播放错误

	public void addvector_Error() {
		for (int i = 0; i < v.size(); i++) {
			PlayerListener playerListener = v.get(i);
			playerListener.playerUpdate(self, "error", null);
		}
	}

	// 视频准备好后通知监听器

	public void addvector_Prepared() {
		for (int i = 0; i < v.size(); i++) {
			PlayerListener playerListener = v.get(i);
			playerListener.playerUpdate(self, "started", null);
		}
	}

	// 视频播放完成后通知监听器

	public void addvector_Completion() {
		for (int i = 0; i < v.size(); i++) {
			PlayerListener playerListener = v.get(i);
			playerListener.playerUpdate(self, "endOfMedia", null);
		}
	}
}
