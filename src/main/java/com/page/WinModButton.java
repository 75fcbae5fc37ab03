/*
 * A composite button widget built from up to four child parts: a still picture, an animated
 * sprite, a text label and a background, each a WinMod. Settings arrive through executArg
 * key/value parameters or the setters. initButDraw then places each part from the layout,
 * alignment and button size, filling setWid/setHig when they are still KeyValue.errorInt. draw
 * re-runs that layout whenever the button has moved or the last attempt was incomplete, then
 * paints the parts. Touch callbacks switch the cursor state, and release passes the button to the
 * listener; update discards parts whose own update returns false.
 */
package com.page;

import com.game.engine.device.Device;
import com.game.engine.util.KeyValue;
import com.game.engine.util.T;
import com.page.fly.Win;
import com.util.Constant;

import javax.microedition.lcdui.Graphics;

public class WinModButton extends WinMod {

	/**
	 * 按钮 未设值状态
	 */
	public static final int BUT_STYLE_WITHOUT = -1;
	/**
	 * 按钮样式
	 */
	public static final int BUT_STYLE = 0;
	/**
	 * 焦点框焦点样式
	 */
	public static final int BUT_STYLE_MARKFOCUS1 = 3;
	/**
	 * 焦点框焦点样式
	 */
	public static final int BUT_STYLE_MARKFOCUS2 = 4;
	/**
	 * 焦点框焦点样式
	 */
	public static final int BUT_STYLE_MARKFOCUS3 = 5;
	/**
	 * 普通按钮
	 */
	public static final int BUT_STYLE_NORMAL = 6;
	/**
	 * 血条按钮
	 */
	public static final int BUT_STYLE_BLOOD = 7;
	/**
	 * 血条按钮
	 */
	public static final int BUT_STYLE_BLOOD2 = 8;
	/**
	 * 按钮样式1
	 */
	public static final int BUT_STYLE_MARK1 = 0;
	/**
	 * 按钮样式2
	 */
	public static final int BUT_STYLE_MARK2 = 1;
	/**
	 * 按钮样式3
	 */
	public static final int BUT_STYLE_MARK3 = 2;

	/**
	 * 按钮布局
	 */
	public static final int BUT_LAYOUT = 50;
	/**
	 * 按钮布局，文字居中叠在图片上
	 */
	public static final int BUT_LAYOUT_TITLE = 50;
	/**
	 * 按钮布局，左侧图片
	 */
	public static final int BUT_LAYOUT_MARK = 51;
	/**
	 * 按钮布局，左侧图片焦点
	 */
	public static final int BUT_LAYOUT_MARKFOCUS = 52;
	/**
	 * 按钮布局，带背景图片的布局
	 */
	public static final int BUT_LAYOUT_BACKIMG = 53;
	/**
	 * 按钮布局，图片在左 文字在右
	 */
	public static final int BUT_LAYOUT_FIRSTIMG = 54;
	/**
	 * 按钮布局，文字在左 图片在右
	 */
	public static final int BUT_LAYOUT_FIRSTCHAR = 55;
	/**
	 * 血条按钮布局 图片在上 文字在下
	 * 
	 */
	public static final int BUT_LAYOUT_BLOODBAR = 56;
	/**
	 * 血条按钮布局 文字在上 图片在下
	 * 
	 */
	public static final int BUT_LAYOUT_BLOODBAR2 = 57;

	private WinModSPX onButSPX;// 按钮动态画面
	private WinModPic onButPic;// 按钮静态画面
	private String sImgName;// 按钮图片名 按钮图片文件名
	public WinModWord onButWord;// 按钮文字对象
	/**
	 * 按钮背面 画面
	 */
	public WinModBack onButBack;

	/**
	 * Touch handling is registered before init runs.
	 */
	public WinModButton() {
		super();
		addTouchableManager();
		init();
	}

	/**
	 * 焦点框道具类型 更改焦点框的类型样式
	 * 
	 * @param but
	 *            样式编号 参 见 BUT_STYLE_...
	 */
	public void setButton(int but) {
		this.setButtonObj(but);
	}

	/**
	 * 设置按钮样式
	 * 
	 * @param but
	 *            详见 BUT_STYLE_...
	 */
	private void setButtonObj(int but) {

		// Preset sizes are percentages of the screen; e.g. on a 240x320 screen BUT_STYLE gives
		// 24x64. BUT_STYLE_MARK1 equals BUT_STYLE (0), so it shares the first case.
		// BUT_STYLE_BLOOD2 and unlisted values leave the size unchanged.
		switch (but) {
		case BUT_STYLE:
		case BUT_STYLE_MARKFOCUS1:
			setWid = Device.Screen_Width * 10 / 100;
			setHig = Device.Screen_Height * 20 / 100;
			break;
		case BUT_STYLE_MARK2:
		case BUT_STYLE_MARKFOCUS2:
			setWid = Device.Screen_Width * 10 / 100;
			setHig = Device.Screen_Height * 15 / 100;
			break;
		case BUT_STYLE_MARKFOCUS3:
		case BUT_STYLE_MARK3:
			setWid = Device.Screen_Width * 10 / 100;
			setHig = Device.Screen_Height * 12 / 100;
			break;
		case BUT_STYLE_WITHOUT:
			// 未设值
			if (setHig == KeyValue.errorInt || setWid == KeyValue.errorInt) {
				// Missing dimensions are filled only for a text-only button: word height plus half
				// a font height, and word width plus one font width.
				if (null != onButWord && onButPic == null) {
					// 有文字且没有图片无按钮
					if (setHig == KeyValue.errorInt) {
						setHig = onButWord.getHight() + Constant.commonFont_H / 2;
					}
					if (setWid == KeyValue.errorInt) {
						setWid = onButWord.getWidth() + Constant.commonFont_W;
					}
				}
			}
			break;
		case BUT_STYLE_NORMAL:
			// These two styles use fixed pixel sizes, independent of the screen.
			setWid = 126;
			setHig = 46;
			break;
		case BUT_STYLE_BLOOD:
			setWid = 155;
			setHig = 46;
			break;

		}
		return;
	}

	/**
	 * 设置按钮落键 图片
	 * 
	 * @param simgName
	 *            图片名
	 */
	public void setOnButtonImg(String simgName) {
		onButPic = new WinModPic();
		onButPic.setSPicName(simgName);
	}

	/**
	 * 设置按钮落键SPX
	 * 
	 * @param sSPXName
	 *            SPX文件名
	 */
	public void setOnButtonSpx(String sSPXName) {
		onButSPX = new WinModSPX();
		onButSPX.setSpxName(sSPXName);
	}

	/**
	 * 设置按钮落键 文字
	 * 
	 * @param str
	 *            文字内容
	 */
	public void setOnButtonWord(String str) {
		onButWord = new WinModWord();
		onButWord.setSStr(str);
		// A lOverTime of -1 means none is set, so only a real value is passed to the new word.
		if (lOverTime != -1L) {
			onButWord.setLOverTime(lOverTime);
		}
		return;
	}

	/**
	 * 设置按钮落键 文字颜色
	 * 
	 * @param colorSty
	 *            颜色
	 */
	public void setOnButtonWordColor(String colorSty) {

		// onButWord is dereferenced directly, so setOnButtonWord or a "wod" parameter must come
		// first.
		onButWord.setColorSty(colorSty);
		return;
	}

	/**
	 * 得到 按钮上字符坐标
	 * 
	 * @param g
	 */
	public int[] charPosition(Graphics g) {
		// Centres the label inside setWid x setHig. Plain text is measured with the Graphics font;
		// FontX text uses its own routine. Returns null when there is no label.
		int ic[] = null;
		if (onButWord != null) {
			if (!onButWord.getIsUseFontX()) {
				// 普通字
				ic = T.getStringOfCen(onButWord.getSStr(), setWid, setHig, g.getFont());
			} else {
				// 字壳
				ic = T.getStringOfCenFontx(onButWord.getSStr(), setWid, setHig);
			}

			return ic;
		}
		return null;
	}

	/**
	 * Becomes true only after a layout pass in which every present part reported a valid size;
	 * draw paints nothing until then.
	 */
	private boolean bisInit = false;

	/**
	 * 按钮数据 初始化
	 */
	private void initButDraw() {
		// While the sprite or picture is not ready, this returns with bisInit still false, and
		// draw retries on the next frame.
		if ((onButSPX != null && !onButSPX.isNowSpxOk()) || (onButPic != null && !onButPic.isImgOk())) {
			return;
		}
		// 初始化完毕
		bisInit = true;

		/** 图片 宽高 */
		int picW = onButSPX == null ? (onButPic != null ? onButPic.getWidth() : -1) : onButSPX.getWidth();
		int picH = onButSPX == null ? (onButPic != null ? onButPic.getHight() : -1) : onButSPX.getHight();
		// 图片存在 但宽高无效 则未初始化完毕
		if ((picH < 0 || picW < 0) && (onButPic != null || onButSPX != null))
			bisInit = false;
		/** 文字 宽高 */
		int wordW = onButWord == null ? -1 : onButWord.getWidth();
		int wordH = onButWord == null ? -1 : onButWord.getHight();
		if ((wordH < 0 || wordW < 0) && onButWord != null)
			bisInit = false;

		int iButtHeight = 0;
		int iButtWidth = 0;
		int wordRealW = 0;// 描述 显示区域 宽度
		int wordRealX = 0;
		int wordRealY = 0;
		int picRealX = 0;
		int picRealY = 0;
		// Records which dimensions were unset before the layout fills them, so they can be cleared
		// again at the end if any size turned out invalid.
		boolean isSetHigDate = setHig == KeyValue.errorInt ? true : false;
		boolean isSetWidDate = setWid == KeyValue.errorInt ? true : false;

		iButtHeight = setHig == KeyValue.errorInt ? 0 : setHig;
		// With no fixed width, the content width is used; e.g. picW 20 plus wordW 60 gives 80, so
		// the alignment offset below is zero.
		iButtWidth = setWid == KeyValue.errorInt ? picW + wordW : setWid;
		int icx = iX;
		// Aligns the combined picture-and-text block; e.g. width 100 and content 80 give icx =
		// iX+10 when centred, or iX+20 for "r".
		if ("l".equals(style.getAlign())) {
			// 左对齐 默认
		} else if ("r".equals(style.getAlign())) {
			icx = iX + iButtWidth - (picW + wordW);
		} else {
			// 否则 居中
			icx = iX + ((iButtWidth - (picW + wordW)) >> 1);
		}
		switch (style.getLayout()) {

		case BUT_LAYOUT_TITLE: // 文字 居中 叠在图片上
		{
			// Title layout ignores icx and alignment, and the button takes the picture's size.
			// E.g. a 100x40 picture with a 60x16 word puts the word at (iX+20, iY+12).
			iButtHeight = picH;
			iButtWidth = picW;
			if (onButWord != null) {
				wordRealX = iX + ((iButtWidth - wordW) >> 1);// 居中
				wordRealY = iY + ((iButtHeight - wordH) >> 1);
				wordRealW = wordW;
			}
			if (picW != -1) {
				picRealX = iX;
				picRealY = iY;
			}
			setWid = setWid == KeyValue.errorInt ? iButtWidth : setWid;
			setHig = setHig == KeyValue.errorInt ? iButtHeight : setHig;

		}
			break;

		case BUT_LAYOUT_FIRSTIMG:// 图片在左 文字在右
		{

			// Unset width becomes picture plus text; unset height becomes the taller of the two,
			// and both parts are centred vertically in it.
			setWid = setWid == KeyValue.errorInt ? picW + wordW : setWid;
			setHig = setHig == KeyValue.errorInt ? picH > wordH ? picH : wordH : setHig;
			iButtHeight = setHig;
			if (picW != -1) {
				picRealX = icx;
				picRealY = iY + ((iButtHeight - picH) >> 1);
			}
			if (wordW != -1) {
				wordRealX = icx + picW;// 紧跟在图片右侧
				wordRealY = iY + ((iButtHeight - wordH) >> 1);
			}

			// When picture plus text overflow the button width less 2, the text width is limited
			// to what is left after the picture. Otherwise the word gets KeyValue.errorInt as its width.
			if ((picW + wordW) > getWidth() - 2) {
				wordRealW = getWidth() - picW;
			} else {
				wordRealW = KeyValue.errorInt;
			}

		}
			break;

		case BUT_LAYOUT_FIRSTCHAR: // 文字在左 图片在右
		{
			setWid = setWid == KeyValue.errorInt ? picW + wordW : setWid;
			setHig = setHig == KeyValue.errorInt ? picH > wordH ? picH : wordH : setHig;
			iButtHeight = setHig;

			if (wordW != -1) {
				wordRealX = icx;
				wordRealY = iY + ((iButtHeight - wordH) >> 1);
			}
			if (picW != -1) {
				picRealX = icx + wordW;
				picRealY = iY + ((iButtHeight - picH) >> 1);// 垂直居中
			}
			// The text may use whatever width the picture leaves, whatever the content's actual
			// width.
			wordRealW = getWidth() - picW;// 文字 能显示的宽度

			break;
		}
		case BUT_LAYOUT_BLOODBAR: // 上面图片 下面文字 做血条用
		{
			// The stack is picture, then a gap of a third of the word height, then the word; e.g.
			// wordH 15 and picH 10 give 30. A larger setHig centres the stack inside it.
			iButtHeight = wordH + picH + wordH / 3;
			iButtHeight = setHig == KeyValue.errorInt ? iButtHeight : setHig;
			iButtWidth = setWid == KeyValue.errorInt ? (wordW > picW ? wordW : picW) : setWid;
			if (picW != -1) {
				picRealX = iX + ((iButtWidth - picW) >> 1);// 水平居中
				picRealY = iY + ((iButtHeight - (wordH + picH + wordH / 3)) >> 1);
			}
			if (wordW != -1) {
				wordRealX = iX + (iButtWidth - wordW) / 2;// 水平居中
				// The word starts below the picture plus the gap.
				wordRealY = iY + ((iButtHeight - (wordH + picH + wordH / 3)) >> 1) + picH + wordH / 3;
			}
			// Text display width is capped at the button width.
			wordRealW = wordW > iButtWidth ? iButtWidth : wordW;// 文字 能显示的宽度
		}
			break;
		case BUT_LAYOUT_BLOODBAR2: // 上面文字 下面图片 做血条用
		{
			iButtHeight = wordH + picH + wordH / 3;
			iButtHeight = setHig == KeyValue.errorInt ? iButtHeight : setHig;
			iButtWidth = setWid == KeyValue.errorInt ? (wordW > picW ? wordW : picW) : setWid;
			if (wordW != -1) {
				wordRealX = iX + (iButtWidth - wordW) / 2;// 水平居中
				wordRealY = iY + ((iButtHeight - (wordH + picH + wordH / 3)) >> 1);
			}
			if (picW != -1) {
				picRealX = iX + ((iButtWidth - picW) >> 1);// 水平居中
				// The picture starts wordH below the top of the stack, directly under the word.
				picRealY = iY + ((iButtHeight - (wordH + picH + wordH / 3)) >> 1) + wordH;
			}
			wordRealW = wordW > iButtWidth ? iButtWidth : wordW;// 文字 能显示的宽度

		}
			break;
		// The layout is rewritten to FIRSTIMG and the method recurses; since that case is handled,
		// recursion stops after one level.
		default:
			// 未支持的布局 按 图片在左 文字在右 处理
			style.setLayout(BUT_LAYOUT_FIRSTIMG);
			initButDraw();
			return;

		}

		// 描述 内容 数据 整合
		if (null != onButWord) {
			// The word receives its computed position and the width it may use for display.
			onButWord.setIX(wordRealX);
			onButWord.setIY(wordRealY);
			onButWord.setWidth(wordRealW);
		} else {
			// Absent parts are zeroed so that they cannot trigger the invalid-size reset below.
			wordW = 0;
			wordH = 0;
		}
		// 图片 内容 数据 整合
		if (null != onButSPX) {
			onButSPX.setIX(picRealX);
			onButSPX.setIY(picRealY);
			// Clearing the sprite's init flag makes it re-initialise at its new position.
			onButSPX.setBisInit(false);
		} else if (null != onButPic) {
			onButPic.setIX(picRealX);
			onButPic.setIY(picRealY);
		} else {
			picW = 0;
			picH = 0;
		}

		// After the zeroing above, a -1 here can only come from a present part with an invalid
		// size. Dimensions that this pass filled in are then reset to errorInt, so the next pass
		// computes them afresh.
		if (picH == -1 || picW == -1 || wordW == -1 || wordH == -1) {
			if (isSetHigDate) {
				setHig = KeyValue.errorInt;
			}
			if (isSetWidDate) {
				setWid = KeyValue.errorInt;
			}
		}
		return;
	}

	/**
	 * Position used by the last layout; draw redoes the layout when iX or iY differs.
	 */
	private int iBeForX = 0;
	private int iBeForY = 0;

	@Override
	public void draw(Graphics g) {
		if (!isDraw)
			return;
		// A non-zero cursor state makes the cursor draw instead of the button's parts.
		if (cur.getCurState() != 0) {
			cur.draw(g);
		} else {

			if (!bisInit || iBeForX != iX || iBeForY != iY) {
				iBeForX = iX;
				iBeForY = iY;
				initButDraw();
				if (!bisInit) {
					return;
				}
			}
			// Paint order is background (stretched to the button size), picture, word, then sprite
			// on top.
			if (onButBack != null)
				onButBack.draw(g, iX, iY, setWid, setHig);
			if (onButPic != null)
				onButPic.draw(g);
			if (null != onButWord)
				onButWord.draw(g);

			if (onButSPX != null) {
				onButSPX.draw(g);
			}

			return;
		}
		return;
	}

	@Override
	public WinMod copyToNewWinMod(WinMod wm) {

		// With no target a fresh button is made. Each present part is copied into the target's
		// matching part, which may be null.
		if (wm == null)
			wm = new WinModButton();

		super.copyToNewWinMod(wm);
		WinModButton wmb = (WinModButton) wm;
		if (onButSPX != null) {
			wmb.onButSPX = (WinModSPX) onButSPX.copyToNewWinMod(wmb.onButSPX);
			// The copied sprite must be re-initialised before it is drawn.
			wmb.onButSPX.setBisInit(false);
		}
		if (onButWord != null) {
			wmb.onButWord = (WinModWord) onButWord.copyToNewWinMod(wmb.onButWord);
		}
		if (onButPic != null) {
			wmb.onButPic = (WinModPic) onButPic.copyToNewWinMod(wmb.onButPic);
		}
		if (onButBack != null) {
			wmb.onButBack = (WinModBack) onButBack.copyToNewWinMod(wmb.onButBack);
		}

		return wmb;
	}

	@Override
	public void executArg(KeyValue kv) {
		super.executArg(kv);
		// A bare value without '=' gets a default key ("img", "spxname", "sty" or "wod"), e.g.
		// bimg=ok becomes img=ok. The value is then parsed with '#' between pairs and '=' between
		// key and value.
		if (kv.getParameter("bimg") != null) {
			if (onButPic == null)
				onButPic = new WinModPic();
			String _wod = kv.getParameter("bimg");
			if (_wod.indexOf("=") < 0)
				_wod = "img=" + _wod;
			KeyValue pic_kv = new KeyValue(_wod, "#", "=");
			onButPic.executArg(pic_kv);
		}
		if (kv.getParameter("bspx") != null) {
			if (onButSPX == null)
				onButSPX = new WinModSPX();
			String _wod = kv.getParameter("bspx");
			if (_wod.indexOf("=") < 0)
				_wod = "spxname=" + _wod;
			KeyValue spx_kv = new KeyValue(_wod, "#", "=");
			onButSPX.executArg(spx_kv);

		}

		if (kv.getParameter("bac") != null) {
			if (onButBack == null)
				onButBack = new WinModBack();
			String _wod = kv.getParameter("bac");
			if (_wod.indexOf("=") < 0)
				_wod = "sty=" + _wod;
			KeyValue spx_kv = new KeyValue(_wod, "#", "=");
			onButBack.executArg(spx_kv);
		}
		if (kv.getParameter("wod") != null) {
			if (onButWord == null)
				onButWord = new WinModWord();
			String _wod = kv.getParameter("wod");
			if (_wod.indexOf("=") < 0)
				_wod = "wod=" + _wod;
			KeyValue wod_kv = new KeyValue(_wod, "#", "=");
			onButWord.executArg(wod_kv);
		}

		// A "but" value applies a preset size; otherwise one layout attempt runs immediately.
		if (kv.getParameterInt("but") != KeyValue.errorInt)
			setButton(kv.getParameterInt("but"));
		else {
			initButDraw();
		}

		// Reset afterwards regardless, so the next draw lays the button out with the final
		// settings.
		bisInit = false;
	}

	/**
	 * Draws directly at (x, y) without initButDraw, centring the picture and the text vertically
	 * in setHig; it overwrites the picture's stored position.
	 */
	public void layoutFirstImg(Graphics g, int x, int y) {
		if (onButPic != null) {
			onButPic.setIX(x);
			onButPic.setIY((setHig - onButPic.getHight()) / 2 + y);
			onButPic.draw(g);
			if (onButWord != null)
				onButWord.draw(g, x + onButPic.getWidth(), (setHig - onButWord.getHight()) / 2 + y);
		} else {
			if (onButWord != null) {
				onButWord.draw(g, x + 0, (setHig - onButWord.getHight()) / 2 + y);
			}
		}
	}

	/**
	 * The mirror of layoutFirstImg, with the text first and the picture placed after the text's
	 * width.
	 */
	public void layoutFirstChar(Graphics g, int x, int y) {
		if (onButWord != null) {
			onButWord.draw(g, x, (setHig - onButWord.getHight()) / 2 + y);
			if (onButPic != null) {
				onButPic.setIX(x + onButWord.getWidth());
				onButPic.setIY((setHig - onButPic.getHight()) / 2 + y);
				onButPic.draw(g);
			}
		} else {
			if (onButPic != null) {
				onButPic.setIX(x);
				onButPic.setIY((setHig - onButPic.getHight()) / 2 + y);
				onButPic.draw(g);
			}
		}
	}

	@Override
	public int getHight() {
		// setHig may still be KeyValue.errorInt until a layout pass or preset fills it.
		return setHig;
	}

	@Override
	public void setHight(int hight) {
		this.setHig = hight;
	}

	@Override
	public void setWidth(int width) {
		this.setWid = width;
	}

	@Override
	public int getWidth() {
		return setWid;
	}

	@Override
	public int getType() {
		return 3;
	}

	public void setOnButPic(WinModPic onButPic) {
		this.onButPic = onButPic;
	}

	public void setOnButWord(WinModWord onButWord) {
		this.onButWord = onButWord;
	}

	@Override
	public void draw(Graphics g, int x, int y) {
		// Moving the button this way causes draw to recompute the layout, since the position
		// changed.
		iX = x;
		iY = y;
		draw(g);
	}

	@Override
	public void draw(Graphics g, int x, int y, int w, int h) {
		iX = x;
		iY = y;
		// Overrides both dimensions before drawing; these also feed into the layout.
		setWid = w;
		setHig = h;
		draw(g);
	}

	@Override
	public void close() {
		// 目前不对 对象 是否本身生成的 单独进行关闭操作
		if (onButSPX != null) {
			// Parts supplied through the setters are closed here too.
			onButSPX.close();
		}
		if (onButBack != null) {
			onButBack.close();
		}
		if (onButPic != null) {
			onButPic.close();
		}
		if (onButWord != null) {
			onButWord.close();
		}
		// The parts are closed before the superclass's own cleanup.
		super.close();
	}

	Win win = null;
	int[] charPosition = null;

	/***********************************************************************************
	 * 以下为 按钮触屏事件 对控件的控制
	 **********************************************************************************/
	@Override
	protected boolean onTouchFocusOn(int x, int y) {
		if (super.getListener() != null) {
			if (cur.isHaveCur()) {
				// With a listener and a cursor, state 1 makes draw show the cursor in place of the
				// button.
				cur.setCurState((byte) 1);
			}
		}
		return false;
	}

	@Override
	protected boolean onTouchFocusOver(int x, int y) {
		if (super.getListener() != null) {
			if (cur.isHaveCur()) {
				cur.setCurState((byte) 0);
			}
		}
		return false;
	}

	@Override
	protected boolean onTouchModDown(int x, int y) {
		return false;
	}

	@Override
	protected boolean onTouchModUp(int x, int y) {
		// Release clears the cursor state and fires the listener, but only when a cursor exists;
		// all the touch handlers return false.
		if (super.getListener() != null) {
			if (cur.isHaveCur()) {
				cur.setCurState((byte) 0);
				super.getListener().processEvent(this);
			}
		}
		return false;
	}

	@Override
	public boolean update() {
		// Each part whose update returns false is closed and dropped, so later draws skip it. The
		// superclass's update result is returned.
		if (onButPic != null) {
			if (!onButPic.update()) {
				onButPic.close();
				onButPic = null;
			}
		}
		if (onButSPX != null) {
			if (!onButSPX.update()) {
				onButSPX.close();
				onButSPX = null;
			}
		}
		if (onButWord != null) {
			if (!onButWord.update()) {
				onButWord.close();
				onButWord = null;
			}
		}
		if (onButBack != null) {
			if (!onButBack.update()) {
				onButBack.close();
				onButBack = null;
			}
		}
		return super.update();
	}

}
