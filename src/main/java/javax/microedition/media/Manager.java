package javax.microedition.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

/**
 * Creates players for audio files in the app's assets.
 */
public class Manager {

	/**
	 * Opens the asset (path without a leading slash, e.g. "res/music/a.wav"; the asset must be
	 * stored uncompressed, or openFd fails) and builds a prepared Player in state UNREALIZED.
	 */
	public static Player createPlayer(String assetPath, Context context) throws IOException, MediaException {
		AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
		try {
			// MediaPlayer keeps its own copy of the descriptor, so it may be closed afterwards
			Player player = new Player(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.state = Player.UNREALIZED;
			return player;
		} finally {
			afd.close();
		}
	}
}
