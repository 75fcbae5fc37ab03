/*
 * Sprite whose animation, mainSPX, is built from an image file and a .sprite data file. When
 * loading fails, optional reserve files stand in while update and isLoadOk retry the main files,
 * at most once per CREATE_TIME_INTER, until they load. Requested action and transform are kept so
 * a newly loaded SpriteX gets them, and update fires per-action listeners once the sequence
 * reaches its last frame.
 */
package com.game.engine.animation;

import com.game.engine.debug.GameErrorException;
import com.game.engine.io.DataReader;
import com.game.engine.util.KeyValue;
import com.util.CommonTool;

import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GenSprite extends Sprite {

	private static final long CREATE_TIME_INTER = 2000;

	private int action = KeyValue.errorInt;
	private int transform = KeyValue.errorInt;

	private boolean bisReserveSpx = false;
	private boolean bisDrawOnce = false;

	public GenSprite(String img_name, String spx_name) {
		this(img_name, spx_name, null, null);
	}

	public GenSprite(String fileName) {
		this(fileName, fileName);
	}

	public GenSprite(String img_name, String spx_name, String reserve_img, String reserve_spx) {
		// indexOf <= -1 means no dot at all, so "hero" becomes "hero.png" and "hero.sprite" while
		// a name with any dot is kept.
		if (img_name.indexOf(".") <= -1) {
			img_name += ".png";
		}
		if (spx_name.indexOf(".") <= -1) {
			spx_name += ".sprite";
		}
		sSpriteFileName_img = img_name;
		sSpriteFileName_spx = spx_name;
		initSPX();
		// Reserve files load only if the main load failed; reserve_spx must then be non-null too.
		if (reserve_img != null && mainSPX == null) {
			if (reserve_img.indexOf(".") <= -1) {
				reserve_img += ".png";
			}
			if (reserve_spx.indexOf(".") <= -1) {
				reserve_spx += ".sprite";
			}
			bisReserveSpx = true;
			mainSPX = new SpriteX(CommonTool.createBin(reserve_spx), CommonTool.createImage(reserve_img));
			mainSPX.setPlaySpriteXOnce(bisDrawOnce);
		}
	}

	@Override
	public void setDrawOnce(boolean bisDrawOnce) {
		this.bisDrawOnce = bisDrawOnce;
		if (mainSPX != null) {
			resetOncePlay();
			mainSPX.setPlaySpriteXOnce(bisDrawOnce);
		}
	}

	@Override
	public void resetOncePlay() {
		if (mainSPX != null) {
			mainSPX.resetOverOnce();
		}
	}

	public boolean isDrawOnce() {
		return bisDrawOnce;
	}

	@Override
	public boolean isDrawOnceOver() {
		return mainSPX != null ? (mainSPX.isOverOnce()) && bisDrawOnce : false;
	}

	private long lastCreateTime = 0;

	private void initSPX() {
		// lastCreateTime 0 lets the first call load at once; after a failure at t=10000, calls
		// before t=12000 do nothing.
		if ((System.currentTimeMillis() - lastCreateTime) >= CREATE_TIME_INTER) {
			Image img_spx = CommonTool.createImage(sSpriteFileName_img);
			DataReader reader = CommonTool.createBin(sSpriteFileName_spx);
			if (img_spx != null && reader != null) {
				mainSPX = new SpriteX(reader, img_spx);
				mainSPX.setPlaySpriteXOnce(bisDrawOnce);
				if (transform != KeyValue.errorInt) {
					mainSPX.setTransform((byte) transform);
				}
				if (action != KeyValue.errorInt) {
					mainSPX.setAction((byte) action);
				}
				// Success clears the timer and the reserve flag, ending the retries.
				lastCreateTime = 0;
				bisReserveSpx = false;
			} else {
				lastCreateTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	public void setTransform(byte index) {
		transform = index;
		if (mainSPX != null) {
			if (index != mainSPX.getTransform()) {
				mainSPX.setTransform(index);
			}
		}
	}

	@Override
	public void draw(Graphics g, int x, int y) {
		if (mainSPX != null) {
			if (bisDraw) {
				setPosition(x, y);
				try {
					mainSPX.paint(g, x, y);
				} catch (Exception e) {
					g.setColor(0);
					g.fillRect(x, y, 20, 20);
					// A 20x20 black square marks the spot before the error names the sprite file.
					throw new GameErrorException("Error spx file spxName is" + sSpriteFileName_spx);
				}
			}
		}
	}

	@Override
	public void setAction(byte index) {
		action = index;
		if (mainSPX != null) {
			if (mainSPX.getAction() != index) {
				int currentTransform = mainSPX.getTransform();
				mainSPX.setAction(index);
				// Restores the transform the SpriteX had before the action change and stores it as
				// the requested one.
				setTransform((byte) currentTransform);
			}
		}
	}

	@Override
	public void update() {
		if (mainSPX != null) {
			if (bisDraw) {
				mainSPX.update();
			}
		}
		if (mainSPX == null || bisReserveSpx) {
			initSPX();
		}
		if (mainSPX != null && !listeners.isEmpty()) {
			// Listeners are keyed by the action number as a string, for example action 3 under
			// "3".
			List<SpriteActionListener> actlisteners = listeners.get((mainSPX.getAction()) + "");
			if (actlisteners != null) {
				for (int i = 0; i < actlisteners.size(); i++) {
					if (mainSPX.sequenceIndex >= mainSPX.getSequenceLength() - 1) {
						SpriteActionListener listener = actlisteners.get(i);
						listener.playOver();
						removeListeners((mainSPX.getAction()) + "", listener);
						// If removeListeners shortened this same list, index i now holds the next
						// listener, so i is stepped back to visit it.
						if (i >= actlisteners.size() || actlisteners.get(i) != listener) {
							i--;
						}
					}
				}
			}
		}
	}

	@Override
	public void setFrame(byte sequenceIndex) {
		if (mainSPX != null) {
			mainSPX.setFrame(sequenceIndex);
		}
	}

	@Override
	public boolean isLoadOk() {
		boolean loaded = true;
		if (mainSPX == null || bisReserveSpx) {
			loaded = false;
		}
		if (!loaded) {
			// A retry here still returns false; a successful load is reported on the next call.
			initSPX();
		}
		return loaded;
	}
}
