package com.garvimex.game.moonbox.uc;

import java.io.File;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the game as a player would, under Robolectric, against the stand-in game server, playing the
 * command file named by -Dcommands (default src/test/resources/start.txt). Not a test: run it with
 * mvn test -Dtest=GameLauncher [-Dcommands=file]
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		GameHost host = new GameHost();
		try {
			host.start();
			host.play(new File(System.getProperty("commands", "src/test/resources/start.txt")), System.out);
		} finally {
			host.stop();
		}
	}
}
