/*
 * Thin SoundPool subclass that only forwards the constructor arguments.
 */
package javax.microedition.media;

import android.media.SoundPool;

public class SoundPoolPlayer extends SoundPool {

	public SoundPoolPlayer(int maxStreams, int streamType, int srcQuality) {
		super(maxStreams, streamType, srcQuality);
	}
}
