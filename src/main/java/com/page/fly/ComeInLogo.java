/*
 * Runs the game's entry screen in three phases chosen by drawLogoStart: a one-shot intro sprite, a
 * black waiting screen with a download percentage, and an animated backdrop with drifting clouds,
 * a settings button, an area chooser and an enter-game button. initWin loads the sprites, decides
 * first-run status from a record store and, in the intro phase, queues the login message. The
 * server reply reaches receiveVerInfo, which either moves the waiting screen on or sets bisRespone
 * so drawComLogo picks the animated phase once the intro ends. update runs inside each draw,
 * polling shared memory notes for the resource total and area info and rebuilding the enter-game
 * listener when that info changes.
 */
package com.page.fly;

import com.game.engine.animation.GenSprite;
import com.game.engine.database.GameDatabase;
import com.game.engine.device.Device;
import com.game.engine.event.Key;
import com.game.engine.event.Touchable;
import com.game.engine.event.TouchableManager;
import com.game.engine.graphics.Render;
import com.game.engine.io.DataReader;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.MemoryStore;
import com.game.engine.util.Rand;
import com.game.engine.util.T;
import com.game.kdai.fly.MainMIDlet;
import com.evveria.BeepMsgLayer;
import com.evveria.MoiveLayerManger;
import com.main.MainCanvas;
import com.main.NetDriver;
import com.main.UIDriver;
import com.ralvatia.MsgProcess;
import com.page.UIListener;
import com.page.WinManager;
import com.page.WinMod;
import com.page.WinModListener;
import com.page.WinModMusic;
import com.page.WinModPic;
import com.util.CommonTool;
import com.util.Constant;
import com.util.EveryVerUtil;

import java.lang.reflect.Array;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class ComeInLogo extends Win implements Touchable, UIListener, WinModListener {
	private GenSprite osBack0 = null;
	private GenSprite osBack1 = null;
	private GenSprite osBack2 = null;
	private GenSprite osBack3 = null;
	private GenSprite osCloud0 = null;
	private GenSprite osCloud1 = null;
	private GenSprite osLogo = null;
	private WinMod tb_seting = null;
	private GenSprite osMyLogoFirst = null;
	private WinMod osChosearea = null;
	private WinMod entergame = null;
	private int cx = 0;
	private int cy = 0;
	private int picW = 0;
	private int picH = 0;
	/**
	 * Two cloud groups, one per cloud sprite; each row is {x, y, speed, direction flag}, where
	 * flag 1 moves right and draws mirrored, and any other value moves left.
	 */
	private double cioidPoint[][][] = null;
	private double iback1cx = 0;
	private double iback2cx = 0;
	/**
	 * Current phase, one of the three DRAW_LOGOSTART constants; draw dispatches on it, and
	 * drawComLogo and receiveVerInfo advance it.
	 */
	private byte drawLogoStart = 0;
	public static final byte DRAW_LOGOSTART_COMLOGO = 0;
	public static final byte DRAW_LOGOSTART_WAIT = 1;
	public static final byte DRAW_LOGOSTART_LOGOMOVE = 2;

	private GenSprite osWait = null;
	private WinManager shouWin = null;
	private boolean bisMyUITest = false;
	private WinModMusic music = null;


	
	/**
	 * Built at field initialisation and used only by the waiting phase.
	 */
	private GenSprite waitSprite = new GenSprite("dongh_qiedt");
	public ComeInLogo() {

	}

	/**
	 * Any start value other than DRAW_LOGOSTART_COMLOGO makes initWin skip submitLogin.
	 */
	public ComeInLogo(byte start) {
		drawLogoStart = start;

	}

	public void initWin() {
		super.initWin();
		// Registration lets onTouchUp receive touches; closeTouchable removes it again.
		TouchableManager.addTouchable(this);
		osBack0 = new GenSprite("back0");
		osBack1 = new GenSprite("back1");
		osBack2 = new GenSprite("back2");
		osBack3 = new GenSprite("back3");
		osCloud0 = new GenSprite("cloud0");
		osCloud1 = new GenSprite("cloud1");
		osLogo = new GenSprite("logo");
		osMyLogoFirst = new GenSprite("nothing");
		osWait = new GenSprite("uiloading");
		osMyLogoFirst.setDrawOnce(true);
		picH = osBack0.getSpriteHeight();
		picW = osBack0.getSpriteWidth();
		// Centres the backdrop, e.g. a screen 800 wide with a 760-wide picture gives cx = 20,
		// while a picture wider than the screen gives 0.
		cx = Device.Screen_Width > picW ? ((Device.Screen_Width - picW) / 2)
				: 0;
		cy = Device.Screen_Height > picH ? ((Device.Screen_Height - picH) / 2)
				: 0;
		// randomPoint reads cx, cy, picW and picH, so the clouds must be created after those are
		// set.
		cioidPoint = new double[2][][];
		cioidPoint[0] = randomPoint(CIOUD0_NUM);
		cioidPoint[1] = randomPoint(CIOUD1_NUM);
		tb_seting = new WinModPic();
		tb_seting.setPercentScreen(false);
		((WinModPic) tb_seting).setSPicName("caidyxsz");
		tb_seting.setIX(712);
		tb_seting.setIY(390);
		tb_seting.cur.setActionObject("tt");
		// A click on the settings button goes through keyPressed(Key.STAR), so it only opens the
		// settings window in the animated phase.
		tb_seting.setListener(new WinModListener() {
			public void processEvent(Object obj) {
				keyPressed(Key.STAR);

			}
		});
		osChosearea = new WinModPic();
		((WinModPic) osChosearea).setSPicName("xuanq_dianjbj");
		osChosearea.setIX(200);
		osChosearea.setIY(326);
		osChosearea.cur.setActionObject("tt");
		osChosearea.setListener(new WinModListener() {

			// Queues message 50 with the area-chooser link, the same action NUM7 falls back to.
			public void processEvent(Object obj) {
				MsgProcess.getInstance().putMessage(
						50, -1, -1, -1, null, "",
						ChoseareaLink);
			}

		});

		entergame = new WinModPic();
		entergame.setPercentScreen(false);
		((WinModPic) entergame).setSPicName("xuanq_jinryx");
		entergame.setIX(297);
		entergame.setIY(390);
		entergame.cur.setHaveCur(true);

		GameDatabase db = new GameDatabase();
		db.openRSAnyway("flyfirstcomein");
		// An empty "flyfirstcomein" store marks a first run; bisFirst is static, so other code
		// reading it sees this result.
		if (db.getNumRecords() >= 1) {
			bisFirst = false;
		} else {
			bisFirst = true;
		}
		// The free record store space is stored before submitLogin, which sends it as the rmsfree
		// parameter.
		Constant.Rms_Available_Sise = db.getSizeAvailable();
		db.closeRS();

		// Only the intro phase logs in; the reply is handled by receiveVerInfo.
		if (drawLogoStart == DRAW_LOGOSTART_COMLOGO) {
			submitLogin();
		}
		if (bisMyUITest) {
			wm = new WinManager("tmpltest", "UTF-8");
			wm.init();
			TouchableManager.addTouchableDragged(wm);
		}
		music = new WinModMusic();
		music.setMusicName("open");
		music.setMusicType((byte) 0);
		music.setLoopTimes(-1);
		music.startMusic();
		new GenSprite("1111100.png", "1111100.sprite");
	}

	/**
	 * Starts the broadcast network if no connection exists, then queues message 6 with a query
	 * string carrying the uid, stored game version, free store space, platform property and fixed
	 * version fields.
	 */
	private void submitLogin() {
		if (MainCanvas.getInstance().getConnectionBrodcast() == null) {
			NetDriver.getInstance().startBrodcastNetWork();
		}
		MsgProcess.getInstance().putMessage(
				6,
				-1,
				-1,
				-1,
				null,
				null,
				"sid=1&uid=" + MainMIDlet.getUid() + "&rmsver="
						+ CommonTool.getGameVer() + "&gamever=1.0"
						+ "&rmsfree=" + Constant.Rms_Available_Sise
						+ "&mobileinfo="
						+ EveryVerUtil.getSystemProperty("microedition.platform")
						+ "&typever=7");
	}

	private static final double PICMOVE_EXC_1 = 1.0;
	private static final double PICMOVE_EXC_2 = 0.8;
	private static final int CIOUD0_NUM = 2;
	private static final int CIOUD1_NUM = 3;
	private static final String resourceInfoSizeADD = "resource.info:\u8d44\u6e90\u603b\u6570";

	/**
	 * update runs first so the area labels and enter-game listener are current before drawing;
	 * ResumeCilp undoes the clip that drawLogoMove narrows to the backdrop.
	 */
	public void draw(Graphics g) {
		update();
		Render.ResumeCilp(g);
		if (bisMyUITest) {
			wm.draw(g);
			wm.update();
		} else {
			switch (drawLogoStart) {
			case DRAW_LOGOSTART_COMLOGO:
				drawComLogo(g);
				break;
			case DRAW_LOGOSTART_WAIT:
				if (true) {
					g.setColor(0);
					g.fillRect(0, 0, Device.Screen_Width, Device.Screen_Height);
					
					
					g.drawImage(CommonTool.createImage("beij_wukbj.png"),335,55,20);
					
					waitSprite.setPosition(380, 200);
					waitSprite.draw(g);
					waitSprite.update();
					
					
					osWait.update();
					osWait.draw(g, Device.Screen_Width >> 1,
							Device.Screen_Height >> 1);
					g.setColor(0xffffff);
					
					g.drawString("\u73a9\u547d\u52a0\u8f7d\u4e2d...\u5c0f\u4e3b\u8bf7\u7a0d\u5019", Device.Screen_Width >> 1,
							(Device.Screen_Height >> 1) + 40,
							Graphics.TOP | Graphics.HCENTER);
					// the resource total is unknown until it has been read from memory
					if (rousceCount != KeyValue.errorInt && rousceCount != 0) {
						g.setColor(0xffffff);
						g.setFont(font);
						String s = ((CommonTool.getDownLoadSize() - countBefor)
								* 100 / rousceCount)
								+ "%";
						g.drawString(s,
								(Device.Screen_Width >> 1)
										- (font.stringWidth(s) >> 1),
								(Device.Screen_Height >> 1)
										- (font.getHeight() >> 1),
								Graphics.LEFT | Graphics.TOP);
					}
				}
				break;
			case DRAW_LOGOSTART_LOGOMOVE:
				drawLogoMove(g);
				if (tb_seting != null) {
					tb_seting.draw(g);

				}
				if (osChosearea != null) {
					osChosearea.draw(g);
					g.setColor(0xffffff);
					Font font3 = EveryVerUtil.getFont(18);
					g.setFont(font3);
					// The chosen area label sits centred at y 349, just below the chooser placed
					// at y 326.
					g.drawString(lnkServerName, (Device.Screen_Width >> 1),
							(200 + 149), Graphics.TOP | Graphics.HCENTER);
				}
				if (entergame != null) {
					entergame.draw(g);

				}

				// The overlay window is drawn last so it covers the other controls.
				if (shouWin != null) {
					shouWin.update();
					shouWin.draw(g);
				}
				break;

			}

		}
	}

	/**
	 * Plays the intro once; when it finishes the phase becomes the animated screen if the server
	 * has already answered, or the waiting screen, which receiveVerInfo later moves on.
	 */
	private void drawComLogo(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Device.Screen_Width, Device.Screen_Height);
		osMyLogoFirst.draw(g, Device.Screen_Width >> 1,
				Device.Screen_Height >> 1);
		osMyLogoFirst.update();
		if (osMyLogoFirst.isDrawOnceOver()) {
			if (bisRespone) {
				drawLogoStart = DRAW_LOGOSTART_LOGOMOVE;
			} else {
				drawLogoStart = DRAW_LOGOSTART_WAIT;
			}

		}

	}

	private void drawLogoMove(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Device.Screen_Width, Device.Screen_Height);
		// Clips to the backdrop area so clouds and scrolling layers outside it are not drawn.
		g.setClip(cx, cy, picW, picH);
		osBack0.update();
		osBack0.draw(g, Device.Screen_Width >> 1, Device.Screen_Height >> 1);
		osBack1.setPosition(415, 230);
		osBack1.update();
		osBack1.draw(g);
		osBack2.update();
		// Two copies, one at iback2cx and one a full sprite width to its left, so the layer
		// scrolls with no gap.
		osBack2.draw(g, (int) (-(osBack2.getSpriteWidth() - iback2cx)),
				Device.Screen_Height >> 1);
		osBack2.draw(g, (int) (iback2cx), Device.Screen_Height >> 1);

		int i, j;

		osCloud0.update();
		for (j = 0; j < cioidPoint[0].length; j++) {
			osCloud0
					.setTransform((byte) (cioidPoint[0][j][3] == 1 ? Sprite.TRANS_MIRROR
							: Sprite.TRANS_NONE));
			osCloud0
					.draw(g, (int) (cioidPoint[0][j][0]),
							(int) (cioidPoint[0][j][1]));
		}
		osBack3.setPosition(400, 238);
		osBack3.update();
		osBack3.draw(g);
		for (j = 0; j < cioidPoint[1].length; j++) {
			osCloud1
					.setTransform((byte) (cioidPoint[1][j][3] == 1 ? Sprite.TRANS_MIRROR
							: Sprite.TRANS_NONE));
			osCloud1
					.draw(g, (int) (cioidPoint[1][j][0]),
							(int) (cioidPoint[1][j][1]));

		}
		osLogo.update();

		osLogo.draw(g, Device.Screen_Width >> 1, Device.Screen_Height >> 1);

		// Clouds move after drawing: a right-moving cloud resets once x reaches picW, a
		// left-moving one once x is at or below cx; either way it restarts at the right edge cx +
		// picW with a new speed and a new height in the upper half.
		for (i = 0; i < cioidPoint.length; i++) {
			for (j = 0; j < cioidPoint[i].length; j++) {
				if (cioidPoint[i][j][3] == 1) {
					if (cioidPoint[i][j][0] < picW) {
						cioidPoint[i][j][0] += cioidPoint[i][j][2];
					} else {
						cioidPoint[i][j][0] = cx + picW;
						cioidPoint[i][j][2] = (Rand.getRnd(10, 25)) / 10;
						cioidPoint[i][j][1] = Rand.getRnd(cy, cy + picH / 2);
					}
				} else {
					if (cioidPoint[i][j][0] > cx) {
						cioidPoint[i][j][0] -= cioidPoint[i][j][2];
					} else {
						cioidPoint[i][j][0] = cx + picW;
						cioidPoint[i][j][2] = (Rand.getRnd(10, 25)) / 10;
						cioidPoint[i][j][1] = Rand.getRnd(cy, cy + picH / 2);
					}
				}
			}
		}
		// Wraps the scrolling layer, e.g. cx 0 and width 800: iback2cx falls from 800 to 0 by 0.8
		// per frame, then jumps back to 800.
		if (iback2cx <= cx) {
			iback2cx = cx + osBack2.getSpriteWidth();
		} else {
			iback2cx -= PICMOVE_EXC_2;
		}

	}

	/**
	 * Builds a num x 4 array with x inside the backdrop, y in its upper half, a random speed and
	 * direction 0, so new clouds start moving left.
	 */
	private double[][] randomPoint(int num) {
		int dims[] = { num, 4 };
		double r[][] = ((double[][]) Array.newInstance(Double.TYPE, dims));
		for (int i = 0; i < r.length; i++) {
			r[i][0] = (double) (Rand.getRnd(cx, cx + picW));
			r[i][1] = (double) (Rand.getRnd(cy, cy + picH / 2));
			r[i][2] = (double) ((Rand.getRnd(10, 25)) / 10);
			r[i][3] = 0;
		}

		return r;
	}

	/**
	 * Ignored during the intro and waiting phases; SOFT_R leaves the game, STAR opens settings,
	 * NUM7 opens the last login link or the area chooser.
	 */
	public void keyPressed(int key) {
		if (bisMyUITest) {
			if (key == Canvas.UP) {
				wm = new WinManager("tmpltest", "UTF-8");
				wm.init();
				TouchableManager.addTouchableDragged(wm);
			}
		} else {
			if (drawLogoStart != DRAW_LOGOSTART_COMLOGO
					&& drawLogoStart != DRAW_LOGOSTART_WAIT) {
				if (key == Key.SOFT_R) {
					PageUtil.outGame();

				} else if (key == Key.STAR) {
					this.createSetWin();

				} else if (key == Key.NUM7) {
					// The lookup key joins the note name and a parameter name with a colon, the
					// same form update uses for its temporary note.
					String link = MemoryForUserUtil
							.getInstance()
							.getParameterForArg(
									LoginInGameLinkMemADD + ":\u4e0a\u6b21\u767b\u5f55\u8fde\u63a5",
									false);
					// With no stored last link, the area chooser is opened instead.
					if (T.WordNull(link)) {
						MsgProcess
								.getInstance()
								.putMessage(
										50,
										-1,
										-1,
										-1,
										null,
										"",
										ChoseareaLink);
					} else {
						MsgProcess.getInstance().putMessage(
								50, -1, -1, -1,
								null, "", link);

					}

				} else {
					// Direction keys take focus off the settings button by resetting its cursor
					// state from 1 to 0.
					if ((key & Key.GAME_DIR) != 0) {
						if (tb_seting.cur.getCurState() == 1) {
							tb_seting.cur.setCurState((byte) 0);
						}

					} else {
						// Acts on the focused control: settings if its cursor state is 1,
						// otherwise the same as Key.NUM7.
						if (key == Key.FIRE
								|| key == Key.NUM5) {
							if (tb_seting.cur.getCurState() == 1) {
								keyPressed(Key.STAR);
							} else {
								keyPressed(Key.NUM7);

							}

						}
					}
				}
			}
		}
	}

	private void createShouWin(String str) {
		shouWin = new WinManager(str, "UTF-8");
		shouWin.setListener(this);
		shouWin.init();
	}

	/**
	 * Replaces any open overlay; its actions come back through processEvent(Object) because the
	 * listener is this.
	 */
	private void createSetWin() {
		shouWin = new WinManager("comeSetting", "UTF-8");
		shouWin.setListener(this);
		shouWin.init();
	}

	private WinManager wm = null;

	private Font font = EveryVerUtil.getFont(12);
	private Font font2 = EveryVerUtil.getFont(24);

	/**
	 * Called from draw every frame, so memory notes are polled continuously.
	 */
	public void update() {
		if (music != null) {
			music.update();
		}
		// The resource total stays at the errorInt sentinel until the stored text is numeric.
		if (rousceCount == KeyValue.errorInt) {
			String count = MemoryForUserUtil.getInstance().getParameterForArg(
					resourceInfoSizeADD, false);
			if (T.CheckNum(count)) {
				rousceCount = Integer.parseInt(count);
			}

		}

		MemoryForUserUtil.UtilNote areaNote = MemoryForUserUtil.getInstance().getNoteForArg(
				LoginInGameLinkMemADD, false);
		// A changed serial ID means the area note was rewritten; beforeUpMem -1 marks that it has
		// never been handled.
		if (areaNote != null && areaNote.getSerialID() != beforeUpMem) {
			// Only the first pass copies area info into the temporary note, preferring the last
			// login area's name, link and id and otherwise the recommended area's.
			if (beforeUpMem == -1) {
				String sstr;
				String slink;
				String sarenaid;
				String beforeLogin = areaNote.getParameter("\u4e0a\u6b21\u767b\u5f55\u533a\u540d");
				if (!T.WordNull(beforeLogin)) {
					sstr = "\u4e0a\u6b21\u767b\u9646        "
							+ areaNote.getParameter("\u4e0a\u6b21\u767b\u5f55\u533a\u540d")
							+ "   [\u70b9\u51fb\u9009\u533a]";
					slink = areaNote.getParameter("\u4e0a\u6b21\u767b\u5f55\u8fde\u63a5");
					sarenaid = areaNote.getParameter("\u4e0a\u6b21\u767b\u5f55\u533aID");

				} else {
					sstr = "\u63a8\u8350\uff1a      " + areaNote.getParameter("\u63a8\u8350\u533a\u540d")
							+ "       [\u70b9\u51fb\u9009\u533a]";
					slink = areaNote.getParameter("\u63a8\u8350\u533a\u8fde\u63a5");
					sarenaid = areaNote.getParameter("\u63a8\u8350\u533aID");
				}
				MemoryForUserUtil.getInstance().putNoteToMem(
						TempLoginInGameLinkMemADD, "sstr=" + sstr);
				MemoryForUserUtil.getInstance().putNoteToMem(
						TempLoginInGameLinkMemADD, "slink=" + slink);
				MemoryForUserUtil.getInstance().putNoteToMem(
						TempLoginInGameLinkMemADD, "sarenaid=" + sarenaid);

			}
			// The listener picks the link to open: a player with a role gets the saved area link;
			// a returning player without a role keeps the default page, plus a registration link
			// opened after the server change; a first-run player without a role gets only the
			// default page.
			entergame.setListener(new WinModListener() {

				public void processEvent(Object obj) {
					String changeServerLink = "f_page=aMain/JAVAAreaDo";
					String sLink = null;
					if (bisFirst) {
						if (bisHaveRole) {
							changeServerLink = MemoryForUserUtil.getInstance()
									.getParameterForArg(
											TempLoginInGameLinkMemADD + ":"
													+ "slink", false);
						}

					} else {
						if (bisHaveRole) {
							changeServerLink = MemoryForUserUtil.getInstance()
									.getParameterForArg(
											TempLoginInGameLinkMemADD + ":"
													+ "slink", false);
						} else {
							sLink = "tmpl=zhuced&isoutpage=y&uid="
									+ MainMIDlet.getUid();
						}
					}
					// The uid, agent and area id are appended to every link built below.
					String par = "&uid=" + MainMIDlet.getUid() + "&agent=7"
							+ "&isoutpage=y&areaid="
							+ MemoryForUserUtil.getInstance().getParameterForArg(
									TempLoginInGameLinkMemADD + ":" + "sarenaid",
									true);
					if (!T.WordNull(sLink)) {
						if (sLink.indexOf('=') == -1) {
							sLink = "f_page=" + sLink;
						}
						sLink += par;
						final String finalLink = sLink;
						// open the registration page once the server switch has completed
						NetDriver.getInstance().ChangeServerlisten = new NetDriver.ChangeServerOK() {
							public void ChangeServerOK() {
								MsgProcess.getInstance().putMessage(
										50, -1, -1,
										-1, null, "", finalLink);

							}
						};
					}
					// A bare page name gains the f_page= prefix, e.g. "abc" becomes "f_page=abc"
					// followed by the parameters.
					if (changeServerLink.indexOf('=') == -1) {
						changeServerLink = "f_page=" + changeServerLink;
					}
					changeServerLink += par;
					MsgProcess.getInstance().putMessage(
							50, -1, -1, -1, null,
							"", changeServerLink);

				}

			});
			// The displayed area name and link are refreshed on every note change, not only the
			// first.
			lnkServerUrl = MemoryForUserUtil.getInstance().getParameterForArg(
					TempLoginInGameLinkMemADD + ":" + "slink", false);
			lnkServerName = MemoryForUserUtil.getInstance().getParameterForArg(
					TempLoginInGameLinkMemADD + ":" + "sstr", false);
			beforeUpMem = areaNote.getSerialID();
		}

	}

	private static final String TempLoginInGameLinkMemADD = "chosearea.AreaInfo.page";
	private static final String LoginInGameLinkMemADD = "chosearea.AreaInfo";
	private static final String ChoseareaLink = "tmpl=chosearea&uid="
			+ MainMIDlet.getUid() + "&agent=7";
	private String lnkServerName = "";
	private String lnkServerUrl = "";

	private boolean bisRespone = false;
	/**
	 * Static first-run flag: set from the record store, set again after clearing stored data, and
	 * read by the enter-game listener and startComeInMove.
	 */
	public static boolean bisFirst = false;
	/**
	 * Static; defaults to true until the server reply overwrites it.
	 */
	public static boolean bisHaveRole = true;
	private int rousceCount = KeyValue.errorInt;
	/**
	 * Download size at construction, the baseline for the waiting-screen percentage.
	 */
	private int countBefor = CommonTool.getDownLoadSize();
	private long beforeUpMem = -1;

	/**
	 * Unregisters touch handling, closes the three controls and the music, then empties the image
	 * store.
	 */
	public void close() {
		super.close();
		closeTouchable();
		tb_seting.close();
		osChosearea.close();
		entergame.close();
		music.close();
		MemoryStore.getInstance().clearImgStore();
	}

	public void closeTouchable() {
		TouchableManager.removeTouchable(tb_seting);
		TouchableManager.removeTouchable(osChosearea);
		TouchableManager.removeTouchable(entergame);
		TouchableManager.removeTouchable(this);
	}

	public boolean onTouch(int x, int y) {

		return false;
	}

	public boolean onTouchDown(int x, int y) {

		return false;
	}

	/**
	 * An open overlay takes touch-ups exclusively; otherwise each control is tried in turn, and
	 * the touch is reported as handled even when none of them takes it.
	 */
	public boolean onTouchUp(int x, int y) {
		if (shouWin != null) {
			return shouWin.onTouchUp(x, y);

		} else {
			if (tb_seting != null && tb_seting.onTouchUp(x, y)) {
				return true;
			} else if (osChosearea != null && osChosearea.onTouchUp(x, y)) {
				return true;
			} else if (entergame != null && entergame.onTouchUp(x, y)) {
				return true;
			} else {
				return true;
			}
		}
	}

	public void processEvent(int WinId, int EventId, Object Value) {

	}

	private void startComeInMove() {
		if (bisFirst) {
			MainCanvas.setLayerManager(new MoiveLayerManger());
			((MoiveLayerManger) MainCanvas.getLayerManager()).start();
			MainCanvas.setGameState(Constant.GAME_STATE_MOIVE);
			UIDriver.getInstance().closeLogoComeIn();
		}
	}

	/**
	 * Fields must be read in the server's order: a flag; if 1, only a string for the menu window;
	 * otherwise the role flag, a count of stored files to delete, the '|'-separated file list when
	 * that count is nonzero, and the new version string.
	 */
	public void receiveVerInfo(DataReader response) {
		int bUpdata = response.readD();
		if (bUpdata == 1) {
			UIDriver.getInstance().showMenuWin(response.readS());
		} else {
			bisHaveRole = response.readD() == 1;
			int rmsUpdataCount = response.readD();
			if (rmsUpdataCount != 0) {

				String fileName[] = T.split(response.readS(), "|");
				for (int i = 0; i < fileName.length; i++) {
					if (!T.WordNull(fileName[i])) {
						CommonTool.delFileForRms(fileName[i]);
					}
				}
			}

			String newRmsVer = response.readS();
			String oldRmsVer = CommonTool.getGameVer();
			// When the version changes, local data is saved on a background thread and the new
			// version is stored at once.
			if (!newRmsVer.equals(oldRmsVer)) {
				Thread save = new Thread("saveRMS") {
					public void run() {
						super.run();
						MemoryForUserUtil.getInstance().saveLoaclToRms();
					}

				};
				save.start();
				CommonTool.setGameVer(newRmsVer);
			}
			MemoryForUserUtil.getInstance().reTimeSave();
			// If the intro is still playing, bisRespone is set instead, so drawComLogo picks the
			// animated phase when the intro ends.
			if (drawLogoStart == DRAW_LOGOSTART_WAIT) {
				drawLogoStart = DRAW_LOGOSTART_LOGOMOVE;
			} else {
				bisRespone = true;
			}

		}

	}

	/**
	 * Handles overlay actions whose action object starts with "set", with that prefix removed:
	 * clearRMS wipes stored data and marks a first run, "loc=closepage" closes the overlay, and
	 * anything else goes to UIDriver; other actions are ignored.
	 */
	public void processEvent(Object obj) {
		WinMod actionMod = ((WinManager.WinManagerEvent) obj).getWinMod();
		String link = (String) actionMod.cur.getActionObject();
		if (link.startsWith("set")) {
			link = T.replaceFirst(link, "set", "");
			if (link.indexOf("clearRMS") >= 0) {
				CommonTool.cleraRMSData();
				BeepMsgLayer.getInstance().addBeep("\u7f13\u5b58\u8d44\u6e90\u5df2\u6e05\u9664");
				bisFirst = true;
			} else if (link.equals("loc=closepage")) {
				shouWin.close();
				shouWin = null;

			} else {
				UIDriver.getInstance().processEvent(obj);
			}
		}
	}
}
