/*
 * Makes a rectangular touch area, sized explicitly or by an image, that forwards touches falling
 * inside it to a Touchable listener and tracks whether it is being pressed. A down inside sets
 * isTouched, a move leaving the area clears it with one last forward, and an up inside clears it
 * and returns the listener's answer. The listener must be set before touches arrive, since each
 * forward calls it without a null check.
 */
package com.game.engine.ui;

import com.game.engine.debug.Debug;
import com.game.engine.event.Touchable;
import com.game.engine.event.TouchableManager;
import com.game.engine.util.MathUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TouchButtom extends TouchUI{

        private boolean isTouched=false;
        private int ix;
        private int iy;
        private int iw;
        private int ih;
        private Image img;

        public TouchButtom(int x, int y, int w, int h) {
                ix = x;
                iy = y;
                iw = w;
                ih = h;
        }

        /**
         * The rectangle copies the image size once; img must be non-null.
         */
        public TouchButtom(Image img, int x, int y){
                this.img = img;
                ix = x;
                iy = y;
                iw = img.getWidth();
                ih = img.getHeight();
        }
        public void closeTouchListener(){
                super.closeTouchListener();
        }

        /**
         * Unlike the parent, only stores the listener and does not register it with
         * TouchableManager.
         */
        public void setTouchListener(Touchable touchable){
                this.touchable = touchable;
        }

        // Forwards touches inside the button, and one more when the touch leaves it.
        public boolean onTouch(int x, int y) {
                if (MathUtil.isDotInRect(x, y, ix, iy, iw, ih)) {
                        touchable.onTouch(x, y);
                        if (isTouched == false) {
                                isTouched = true;
                        }
                } else if(isTouched){
                        isTouched = false;
                        touchable.onTouch(x, y);
                }
                // Always returns false, as does the down handler.
                return false;
        }

        public boolean onTouchDown(int x, int y) {
                if (MathUtil.isDotInRect(x, y, ix, iy, iw, ih)) {
                        touchable.onTouchDown(x, y);
                        isTouched = true;
                }
                return false;
        }

        /**
         * An up outside the area returns false and leaves isTouched unchanged.
         */
        public boolean onTouchUp(int x, int y) {
                if (MathUtil.isDotInRect(x, y, ix, iy, iw, ih)) {
                        isTouched = false;
                        // 修正：传出监听者的回答（原来丢掉，传送门按钮、虚拟键盘用掉的抬起还会落到地图上寻路）
                        return touchable.onTouchUp(x, y);
                }
                return false;
        }

        public void setX(int x){
                ix = x;
        }

        public void setY(int y){
                iy = y;
        }

        public void close(){
                if(img != null){
                        img = null;
                }
                // Unregisters this button itself, not the listener, from TouchableManager.
                TouchableManager.removeTouchable(this);
        }

        public void draw(Graphics g){
                if(img != null){
                        // Anchor 0 draws the image with its top-left corner at (ix, iy).
                        g.drawImage(img, ix, iy, 0);
                }
                if (Debug.getIsDebug()) {
                        // In debug mode the hit rectangle is outlined in green.
                        g.setColor(0x00ff00);
                        g.drawRect(ix, iy, iw, ih);
                }
        }

        public boolean isTouched(){
                return isTouched;
        }

        public int getIh() {
                return ih;
        }

        public int getIw() {
                return iw;
        }

        public void setIh(int ih) {
                // Resizes only the hit rectangle; the image is drawn at its own size.
                this.ih = ih;
        }

        public void setIw(int iw) {
                this.iw = iw;
        }

        public int getIx() {
                return ix;
        }

        public int getIy() {
                return iy;
        }
}
