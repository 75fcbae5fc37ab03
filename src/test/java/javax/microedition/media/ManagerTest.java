/*
 * Opens every file under the assets' res/music through Manager.createPlayer, sets it to loop,
 * starts it, and expects the STARTED state before closing it. MediaPlayer is shadowed so any
 * source reports a 1000 ms length with no preparation delay.
 */
package javax.microedition.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.content.Context;

@RunWith(MidpTestRunner.class)
public class ManagerTest {

	/** Every sound in res/music is packed uncompressed, so it opens through a file descriptor and plays. */
	@Test
	public void everySoundOpensThroughAFileDescriptor() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context c = RuntimeEnvironment.getApplication();
		String[] sounds = c.getAssets().list("res/music");
		// Guards against passing with nothing checked if the asset list is empty.
		assertTrue(sounds.length > 0);
		for (String name : sounds) {
			Player p = Manager.createPlayer("res/music/" + name, c);
			// In MIDP, a loop count of -1 means the player repeats without end.
			p.setLoopCount(-1);
			p.start();
			// The sound's name is the assertion message, so a failure names the file.
			assertEquals(name, Player.STARTED, p.getstate());
			p.close();
		}
	}
}
