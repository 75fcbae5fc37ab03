/*
 * Records drawing operations as command objects in a list and replays them later onto an Android
 * Canvas through one shared Paint. Each inner command class stores one operation, selected by
 * whichever add method was called last on it, and its applyCommand dispatches on that stored type.
 * Font and color commands only change the Paint, so the order of the list decides which draws they
 * affect. The clipSave field is shared by every DrawInfo instance, so a new clip or translate
 * first unwinds the canvas state saved by the previous clip.
 */
package javax.microedition.lcdui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class CanvasCommand {

	private ArrayList<DrawCommand> commands;
	/**
	 * Save count returned by the last clip, or -1 before any clip; applyClip and applyTranslate
	 * restore to it.
	 */
	private int clipSave = -1;

	public CanvasCommand() {
		// 100 is only the initial capacity; the list grows as needed.
		commands = new ArrayList<DrawCommand>(100);
	}

	public void addCommand(DrawCommand command) {
		// Insertion order is kept, and getCommands hands out this same list rather than a copy.
		commands.add(command);
	}

	public ArrayList<DrawCommand> getCommands() {
		return commands;
	}

	public int getClipSave() {
		return clipSave;
	}

	public void setClipSave(int clipSave) {
		this.clipSave = clipSave;
	}

	/**
	 * Anchor flags are bit masks that can be combined, e.g. TOP|LEFT is 20.
	 */
	abstract class DrawCommand {
		public abstract void applyCommand(android.graphics.Canvas c,
				Paint paint);

		protected final static int HCENTER = 1;
		protected final static int VCENTER = 2;
		protected final static int LEFT = 4;
		protected final static int RIGHT = 8;
		protected final static int TOP = 16;
		protected final static int BOTTOM = 32;
		protected final static int BASELINE = 64;
		protected final static int SOLID = 0;
		protected final static int DOTTED = 1;
	}

	/**
	 * Holds one state change: a clip, a font, a translation, a paint color or a full-canvas fill.
	 * Each add method overwrites type, so only the latest call takes effect at apply time.
	 */
	class DrawInfo extends DrawCommand {
		private static final byte DRAWINFO_CLIP = 0;
		private static final byte DRAWINFO_FONT = 1;
		private static final byte DRAWINFO_TRANSLATE = 2;
		private static final byte DRAWINFO_COLOR = 3;
		private static final byte DRAWINFO_DRAWCOLOR = 4;

		private int clipX = 0;
		private int clipY = 0;
		private int clipW = 0;
		private int clipH = 0;
		private Font font = null;
		private int translateX = 0;
		private int translateY = 0;
		private byte type = 0;
		private int color;

		public void addClip(int x, int y, int w, int h) {
			type = DRAWINFO_CLIP;
			this.clipX = x;
			this.clipY = y;
			this.clipW = w;
			this.clipH = h;
		}

		/**
		 * Restoring to the previous save before saving again keeps clips from nesting: each clip
		 * replaces the last one rather than intersecting with it.
		 */
		private void applyClip(android.graphics.Canvas c) {
			if (clipSave != -1)
				c.restoreToCount(clipSave);
			clipSave = c.save();
			c.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
		}

		public void addFont(Font f) {
			type = DRAWINFO_FONT;
			font = f;
		}

		/**
		 * The typeface comes from Font's static field, so only the text size is specific to this
		 * font.
		 */
		private void applyFont(Paint paint) {
			if (font == null)
				throw new NullPointerException();
			paint.setTypeface(Font.typeface);
			paint.setTextSize(font.getFont_size());
		}

		public void addTranslate(int x, int y) {
			type = DRAWINFO_TRANSLATE;
			this.translateX = x;
			this.translateY = y;
		}

		/**
		 * Restoring to clipSave first returns the canvas to its state before the last clip, and
		 * the offset is then added on top of that state.
		 */
		private void applyTranslate(android.graphics.Canvas c) {
			if (clipSave != -1)
				c.restoreToCount(clipSave);
			c.translate(translateX, translateY);
		}

		public void addColor(int color) {
			type = DRAWINFO_COLOR;
			this.color = color;
		}
		/**
		 * Only the low 24 bits are used, and Color.rgb makes the result opaque: 0x80FF8000 gives r
		 * 255, g 128, b 0 at full alpha.
		 */
		private void applyColor(Paint paint) {
			int c_r = (color & 0xff0000) >> 16;
			int c_g = (color & 0xff00) >> 8;
			int c_b = color & 0xff ;
			paint.setColor(Color.rgb(c_r, c_g, c_b));
		}
		public void addDrawColor(int color) {
			type = DRAWINFO_DRAWCOLOR;
			this.color = color;
		}
		/**
		 * The color goes to drawColor unchanged, so here its top byte does act as alpha.
		 */
		private void applyDrawColor(android.graphics.Canvas c) {
			c.drawColor(color);
		}

		/**
		 * type defaults to 0, so a DrawInfo with no add call applies a 0×0 clip at the origin.
		 */
		public void applyCommand(android.graphics.Canvas c, Paint paint) {
			switch (type) {
			case DRAWINFO_CLIP:
				applyClip(c);
				break;

			case DRAWINFO_FONT:
				applyFont(paint);
				break;

			case DRAWINFO_TRANSLATE:
				applyTranslate(c);
				break;

			case DRAWINFO_COLOR:
				applyColor(paint);
				break;
			case DRAWINFO_DRAWCOLOR:
				applyDrawColor(c);
				break;
			}
		}
	}

	/**
	 * Holds one text draw at a point with an anchor; type starts at -1, so nothing is drawn unless
	 * addDrawString was called.
	 */
	class DrawString extends DrawCommand {
		private static final byte DRAWSTRING_STRING = 0;

		private String drawString = null;
		private int x;
		private int y;
		private int anchor;
		private byte type = -1;

		public void addDrawString(String dString, int x, int y, int anchoe) {
			type = DRAWSTRING_STRING;
			drawString = dString;
			this.x = x;
			this.y = y;
			this.anchor = anchoe;
		}

		private void applyDrawString(android.graphics.Canvas c, Paint paint) {
			int xx = x;
			// The 2-pixel offset and the TOP shift below turn the anchor point into a baseline:
			// with TOP|LEFT, y 10 and text size 16, yy becomes 28 before the descent is
			// subtracted. BASELINE and BOTTOM get no size shift.
			int yy = y + 2;

			if (drawString == null)
				throw new NullPointerException();

			// Anchor 0 is treated as TOP|LEFT. If a nonzero anchor has no horizontal flag, the
			// Paint keeps its previous alignment.
			if ((anchor & HCENTER) != 0)
				paint.setTextAlign(Paint.Align.CENTER);
			else if (anchor == 0 || (anchor & LEFT) != 0)
				paint.setTextAlign(Paint.Align.LEFT);
			else if ((anchor & RIGHT) != 0)
				paint.setTextAlign(Paint.Align.RIGHT);

			// drawText expects the baseline, so shift down from the anchor point
			if ((anchor & VCENTER) != 0)
				yy += (int) (paint.getTextSize() / 2);
			else if (anchor == 0 || (anchor & TOP) != 0)
				yy += (int) paint.getTextSize();

			// Antialiasing is switched on only for this text and then off again, so shapes drawn
			// with the same Paint stay aliased.
			paint.setAntiAlias(true);
			c.drawText(drawString, xx, yy - paint.getFontMetrics().descent,
					paint);
			paint.setAntiAlias(false);
		}

		public void applyCommand(android.graphics.Canvas c, Paint paint) {
			switch (type) {
			case DRAWSTRING_STRING:
				applyDrawString(c, paint);
				break;
			}
		}
	}

	/**
	 * Holds either a whole-image draw or a region draw with a transform. Both add methods call
	 * putCommands on the image as they record it, so a null image fails at record time.
	 */
	class DrawImage extends DrawCommand {
		private static final byte DRAWIMAGE_DRAWIMAGE = 0;
		private static final byte DRAWIMAGE_DRAWREGION = 1;
		private int x;
		private int y;
		private int x_src;
		private int y_src;
		private int w;
		private int h;
		private Image drawImage = null;
		private int anchor;
		private int transform;
		private byte type = -1;

		public void addDrawImage(Image img, int x_dest,
				int y_dest, int anchor) {

			type = DRAWIMAGE_DRAWIMAGE;
			drawImage = img;
			x = x_dest;
			y = y_dest;
			this.anchor = anchor;
			drawImage.putCommands();
		}

		public void addDrawRegion(Image img, int x_src, int y_src,
				int width, int height, int transform, int x_dest, int y_dest,
				int anchor) {

			type = DRAWIMAGE_DRAWREGION;
			x = x_dest;
			y = y_dest;
			this.x_src = x_src;
			this.y_src = y_src;
			w = width;
			h = height;
			drawImage = img;
			this.transform = transform;
			this.anchor = anchor;
			drawImage.putCommands();
		}

		private void applyDrawImage(android.graphics.Canvas c) {
			if ((drawImage == null) || (drawImage.getBitmap() == null)) {
				throw new NullPointerException();
			}
			// With HCENTER|VCENTER, a 40×30 image anchored at (100, 100) is drawn from (80, 85).
			int xx = x;
			int yy = y;
			// Only HCENTER, RIGHT, VCENTER and BOTTOM move the point; with other bits x,y is the
			// image's top-left corner.
			if ((anchor & HCENTER) != 0)
				xx -= drawImage.getWidth() >> 1;
			else if ((anchor & RIGHT) != 0)
				xx -= drawImage.getWidth();
			if ((anchor & VCENTER) != 0)
				yy -= drawImage.getHeight() >> 1;
			else if ((anchor & BOTTOM) != 0)
				yy -= drawImage.getHeight();
			c.drawBitmap(drawImage.getBitmap(), xx, yy, null);
		}

		/**
		 * Draws the w×h source rectangle at (x_src, y_src) into a destination of the same size.
		 * For transforms 1–7 the canvas is saved, then mirrored with a negative x scale and/or
		 * rotated about the destination point. The bitmap is therefore drawn in that turned frame,
		 * and the anchor shift is made in its coordinates.
		 */
		private void applyDrawRegion(android.graphics.Canvas c, Paint paint) {
			int xx = x;
			int yy = y;
			int xx_src = x_src;
			int yy_src = y_src;
			int width = w;
			int height = h;
			// -1 means no canvas save was made. That holds for TRANS_NONE and for any transform
			// value outside 0–7, and those values also get no anchor shift.
			int saveState = -1;
			// 处理x
			// 处理y
			switch (transform) {
			case 0: // TRANS_NONE
				// Example: RIGHT|BOTTOM with a 20×10 region at (50, 40) draws from (30, 30).
				if ((this.anchor & HCENTER) != 0)
					xx -= width >> 1;
				else if ((this.anchor & RIGHT) != 0)
					xx -= width;

				if ((this.anchor & VCENTER) != 0)
					yy -= height >> 1;
				else if ((this.anchor & BOTTOM) != 0)
					yy -= height;
				break;
			case 1: // TRANS_MIRROR_ROT180
				saveState = c.save();
				c.scale(-1, 1, xx, yy);
				c.rotate(180, xx, yy);
				if ((this.anchor & HCENTER) != 0)
					xx -= width >> 1;
				else if ((this.anchor & RIGHT) != 0)
					xx -= width;
				if ((this.anchor & VCENTER) != 0)
					yy -= height >> 1;
				else if ((this.anchor & TOP) != 0)
					yy -= height;
				break;
			// Under the mirror, local x grows leftwards on screen, so LEFT rather than RIGHT needs
			// the full-width shift.
			case 2: // TRANS_MIRROR
				saveState = c.save();
				c.scale(-1, 1, xx, yy);
				if ((this.anchor & HCENTER) != 0)
					xx -= width >> 1;
				else if ((this.anchor & LEFT) != 0)
					xx -= width;

				if ((this.anchor & VCENTER) != 0)
					yy -= height >> 1;
				else if ((this.anchor & BOTTOM) != 0)
					yy -= height;
				break;
			case 3: // TRANS_ROT180
				saveState = c.save();
				c.rotate(180, xx, yy);
				if ((this.anchor & HCENTER) != 0)
					xx -= width >> 1;
				else if ((this.anchor & LEFT) != 0)
					xx -= width;
				if ((this.anchor & VCENTER) != 0)
					yy -= height >> 1;
				else if ((this.anchor & TOP) != 0)
					yy -= height;
				break;
			// After a quarter turn the local axes cross the screen axes, so the horizontal flags
			// move yy and the vertical flags move xx.
			case 4: // TRANS_MIRROR_ROT270
				saveState = c.save();
				c.scale(-1, 1, xx, yy);
				c.rotate(90, xx, yy);
				if ((this.anchor & HCENTER) != 0)
					yy -= height >> 1;
				else if ((this.anchor & RIGHT) != 0)
					yy -= height;
				if ((this.anchor & VCENTER) != 0)
					xx -= width >> 1;
				else if ((this.anchor & BOTTOM) != 0)
					xx -= width;
				break;
			case 5: // TRANS_ROT90
				saveState = c.save();
				c.rotate(90, xx, yy);
				if ((this.anchor & HCENTER) != 0)
					yy -= height >> 1;
				else if ((this.anchor & LEFT) != 0)
					yy -= height;
				if ((this.anchor & VCENTER) != 0)
					xx -= width >> 1;
				else if ((this.anchor & BOTTOM) != 0)
					xx -= width;
				break;
			case 6: // TRANS_ROT270
				saveState = c.save();
				c.rotate(270, xx, yy);
				if ((this.anchor & HCENTER) != 0)
					yy -= height >> 1;
				else if ((this.anchor & RIGHT) != 0)
					yy -= height;
				if ((this.anchor & VCENTER) != 0)
					xx -= width >> 1;
				else if ((this.anchor & TOP) != 0)
					xx -= width;
				break;
			case 7: // TRANS_MIRROR_ROT90
				saveState = c.save();
				c.scale(-1, 1, xx, yy);
				c.rotate(270, xx, yy);
				if ((this.anchor & HCENTER) != 0)
					yy -= height >> 1;
				else if ((this.anchor & LEFT) != 0)
					yy -= height;
				if ((this.anchor & VCENTER) != 0)
					xx -= width >> 1;
				else if ((this.anchor & TOP) != 0)
					xx -= width;
				break;
			}
			Rect rect = new Rect(xx_src, yy_src, xx_src + width, yy_src
					+ height);
			Rect desRect = new Rect(xx, yy, xx + width, yy + height);
			// The shared Paint is passed here, while applyDrawImage passes none, so only region
			// draws pick up the current Paint settings.
			c.drawBitmap(drawImage.getBitmap(), rect, desRect, paint);
			drawImage.countDraw();
			// Restoring here undoes the mirror or rotation, so later commands draw unturned.
			if (saveState != -1)
				c.restoreToCount(saveState);
		}

		public void applyCommand(android.graphics.Canvas c, Paint paint) {
			switch (type) {
			case DRAWIMAGE_DRAWIMAGE:
				applyDrawImage(c);
				break;
			case DRAWIMAGE_DRAWREGION:
				applyDrawRegion(c, paint);
				break;
			}

		}
	}

	 /**
	  * Holds one outlined or filled shape; each shape's apply method sets the Paint style before
	  * drawing.
	  */
	 class DrawTexture extends DrawCommand {			
		private static final byte DRAWTEXTURE_DRAWRECT = 0;
		private static final byte DRAWTEXTURE_FILLRECT = 1;
		private static final byte DRAWTEXTURE_DRAWLINE = 2;
		private static final byte DRAWTEXTURE_DRAWROUNDRECT = 3;
		private static final byte DRAWTEXTURE_FILLROUNDRECT = 4;
		private static final byte DRAWTEXTURE_DRAWARC = 5;
		private static final byte DRAWTEXTURE_FILLARC = 6;

		// x, y, width, height (x1, y1, x2, y2 for lines), then arc sizes or angles
		private int arg1;
		private int arg2;
		private int arg3;
		private int arg4;
		private int arg5;
		private int arg6;
		private byte type = 0;
		
		public void addDrawRect(int arg1, int arg2, int arg3, int arg4) {
		    type = DRAWTEXTURE_DRAWRECT;
		    this.arg1 = arg1;
		    this.arg2 = arg2;
		    this.arg3 = arg3;
		    this.arg4 = arg4;
		}
		
		public void addDrawFillRect(int arg1, int arg2, int arg3, int arg4) {
		    type = DRAWTEXTURE_FILLRECT;
		    this.arg1 = arg1;
		    this.arg2 = arg2;
		    this.arg3 = arg3;
		    this.arg4 = arg4;
		}
		
		public void addDrawLine(int arg1, int arg2, int arg3, int arg4) {
		    type = DRAWTEXTURE_DRAWLINE;
		    this.arg1 = arg1;
		    this.arg2 = arg2;
		    this.arg3 = arg3;
		    this.arg4 = arg4;
		}
		
		public void addDrawRoundRect(int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {
			type = DRAWTEXTURE_DRAWROUNDRECT;
		    this.arg1 = arg1;
		    this.arg2 = arg2;
		    this.arg3 = arg3;
		    this.arg4 = arg4;
		    this.arg5 = arg5;
		    this.arg6 = arg6;
		}
		
		public void addDrawFillRoundRect(int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {
			type = DRAWTEXTURE_FILLROUNDRECT;
			this.arg1 = arg1;
		    this.arg2 = arg2;
		    this.arg3 = arg3;
		    this.arg4 = arg4;
		    this.arg5 = arg5;
		    this.arg6 = arg6;
		}
		
		public void addDrawArc(int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {
			type = DRAWTEXTURE_DRAWARC;
			this.arg1 = arg1;
		    this.arg2 = arg2;
		    this.arg3 = arg3;
		    this.arg4 = arg4;
		    this.arg5 = arg5;
		    this.arg6 = arg6;
		}
		
		public void addDrawFillArc(int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {
			type = DRAWTEXTURE_FILLARC;
			this.arg1 = arg1;
		    this.arg2 = arg2;
		    this.arg3 = arg3;
		    this.arg4 = arg4;
		    this.arg5 = arg5;
		    this.arg6 = arg6;
		}
		
		/**
		 * Width and height are converted to right and bottom edges: (10, 20, 30, 40) draws from
		 * (10, 20) to (40, 60).
		 */
		private void applyDrawRect(android.graphics.Canvas canvas, Paint paint){
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(arg1, arg2, arg1+arg3, arg2+arg4, paint);
			
		}
		
		private void applyDrawFillRect(android.graphics.Canvas canvas, Paint paint){
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(arg1, arg2, arg1+arg3, arg2+arg4, paint);

		}
		
		private void applyDrawLine(android.graphics.Canvas canvas, Paint paint){
			// No style is set here, so the line draws with whatever style the last shape left on
			// the Paint.
			canvas.drawLine(arg1, arg2, arg3, arg4, paint);
		}
		
		private void applyRoundRect(android.graphics.Canvas canvas, Paint paint){
			paint.setStyle(Paint.Style.STROKE);
			RectF rectF =  new RectF(arg1, arg2, arg1+arg3, arg2+arg4);
			// arg5 and arg6 are corner diameters, halved to give the radii rx and ry.
			canvas.drawRoundRect(rectF, arg5 / 2f, arg6 / 2f, paint);
		}
		private void applyFillRoundRect(android.graphics.Canvas canvas, Paint paint){
			paint.setStyle(Paint.Style.FILL);
			RectF rectF =  new RectF(arg1, arg2, arg1+arg3, arg2+arg4);
			canvas.drawRoundRect(rectF, arg5 / 2f, arg6 / 2f, paint);
		}
		
		private void applyDrawArc(android.graphics.Canvas canvas, Paint paint){
			paint.setStyle(Paint.Style.STROKE);
			RectF rectF =  new RectF(arg1, arg2, arg1+arg3, arg2+arg4);
			// arg5 is the start angle and arg6 the sweep, in counter-clockwise degrees, negated for
			// the clockwise canvas. useCenter=false draws only the outline of the arc.
			canvas.drawArc(rectF, -arg5, -arg6, false, paint);
		}
		private void applyDrawFillArc(android.graphics.Canvas canvas, Paint paint){
			paint.setStyle(Paint.Style.FILL);
			RectF rectF =  new RectF(arg1, arg2, arg1+arg3, arg2+arg4);
			// useCenter=true fills the wedge back to the oval's center: start 0 with sweep 90
			// paints the upper-right quarter.
			canvas.drawArc(rectF, -arg5, -arg6, true, paint);
		}
		
		/**
		 * A type with no matching case draws nothing. A fresh DrawTexture defaults to type 0,
		 * which is an outlined zero-size rectangle at the origin.
		 */
		public void applyCommand(android.graphics.Canvas canvas, Paint paint) {
			switch (type) {
		      case DRAWTEXTURE_DRAWRECT:
		    	  applyDrawRect(canvas, paint);
		    	  break;
		      case DRAWTEXTURE_FILLRECT:
		    	  applyDrawFillRect(canvas, paint);
		    	  break;
		      case DRAWTEXTURE_DRAWLINE:
		    	  applyDrawLine(canvas, paint);
		    	  break;
		      case DRAWTEXTURE_DRAWROUNDRECT:
		    	  applyRoundRect(canvas, paint);
		    	  break;
		      case DRAWTEXTURE_FILLROUNDRECT:
		    	  applyFillRoundRect(canvas, paint);
		    	  break;
		      case DRAWTEXTURE_DRAWARC:
		    	  applyDrawArc(canvas, paint);
		    	  break;
		      case DRAWTEXTURE_FILLARC:
		    	  applyDrawFillArc(canvas, paint);
		    } 
		}	   
	}		
}
