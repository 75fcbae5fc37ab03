/*
 * Implements an on-screen joystick: a touch within half of BigCenterR of the base center starts a
 * drag, and the knob then follows the touch but is clamped to that circle. onTouch sets WORKING
 * and calls update, which gets the angle from getRad, moves the knob and passes the angle in
 * degrees to the listener. reset recenters the knob and calls radOver. draw reads the same
 * position fields and WORKING.
 */
package com.ui.component;

import com.util.CommonTool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Rocker {
	/**
	 * Set by update through getDegrees, which treats y as pointing up; reset leaves it unchanged.
	 */
	double degreesByNormalSystem = Double.NaN;//摇杆所在度数按正常坐标系换算
	/**
	 * Screen-space angle from getRad, positive below the center because screen y grows downward;
	 * NaN while idle.
	 */
	double rad = Double.NaN;//摇杆所在弧度
	private float smallCenterX = 120;//小圆中心点x坐标
	private float smallCenterY = 120;
	private float smallCenterR = 20;
	private float BigCenterX = 120;//大圆中心点x坐标
    private float BigCenterY = 120;
    private float BigCenterR = 40;

	private RockerListener listener = null;
	
	//判断是否需要摇动摇杆
	boolean WORKING = false;
	
	//摇杆是否启用
	private boolean bisOpen = true;
	private Image big;
	private Image smallF;
	private Image small;
	
	public Rocker(){
		// Each radius field is halved wherever it is used, so 141 gives a drag limit of 70.5
		// around (93, 385).
		BigCenterR = 141;
		BigCenterX = 93;
		smallCenterX = 93;
		BigCenterY = 385;
		smallCenterY = 385;
		smallCenterR = 73;
		this.big = CommonTool.createImage("guanq_yaogbj.png");
		this.smallF = CommonTool.createImage("guanq_yaogjh.png");
		this.small = CommonTool.createImage("guanq_yaogwjh.png");
	}
	
	//画图
	public void draw(Graphics g){
		// Each image is placed by its top-left corner, at the center minus half of its radius
		// field.
		if (WORKING) {//摇杆工作中
			g.drawImage(big, (int)(BigCenterX - BigCenterR / 2.0f),
					(int)( BigCenterY - BigCenterR / 2.0f), Graphics.TOP | Graphics.LEFT);//大背景图片
			g.drawImage(smallF, (int)(smallCenterX - smallCenterR / 2.0f),
					(int)(smallCenterY - smallCenterR / 2.0f), Graphics.TOP | Graphics.LEFT);//小控制图
		} else {//摇杆未工作
			g.drawImage(small, (int)(smallCenterX - smallCenterR / 2.0f),
					(int)(smallCenterY - smallCenterR / 2.0f), Graphics.TOP | Graphics.LEFT);
		}
	}

	//计算两点连线的角度（度）
	float getDegrees(float firstX, float firstY, float secondX, float secondY)
	    {
	            float ret = 0;
	            // With the knob 30 px right of center, atan(0/30) is 0, and adding 360 then wrapping
	            // gives 0; the result stays within [0, 360).
	            ret = (float) Math.atan((firstY - secondY) / (secondX - firstX)) * 180 / (float) Math.PI;
	            if (firstX > secondX)
	            {
	                    ret += 180;
	            }
	            else
	            {
	                    ret += 360;
	            }
	            if (ret >= 360)
	            {
	                    ret -= 360;
	            }
	            return ret;
	    }
	
//	移动摇杆
	public void setSmallCircleXY(float centerX, float centerY,
			float R, double rad){//圆心坐标x,y,小球转动半径r,角度
		//画圈计算
		smallCenterX = (float) (R * Math.cos(rad)) + centerX;
		//以r为斜边，按正弦余弦求出圆上的点
		smallCenterY = (float) (R * Math.sin(rad)) + centerY;
	}

	public void setListener(RockerListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns acos of dx over the distance, negated when the second point lies above the first, so
	 * results fall in [-π, π]; equal points give a zero distance and a NaN angle.
	 */
	public double getRad(float px1, float py1, float px2, float py2) {
		float dx = px2 - px1;
		float dy = py1 - py2;//屏幕坐标系原点在左上角，y轴向下
		float Hypotenuse = (float) Math.sqrt(Math.pow(dx, 2)
				+ Math.pow(dy, 2));//斜边
		float cosAngle = dx/Hypotenuse;
		float rad = (float) Math.acos(cosAngle);
		if (py2 < py1) {
			rad = -rad;
		}
		return rad;
	}
	
//	停止摇杆
	public void reset(){
		smallCenterX = BigCenterX;
		smallCenterY = BigCenterY;
		rad = Double.NaN;
		WORKING = false;
		if (listener != null) {
			listener.radOver();
		}
	}
	
//	更新摇杆位置
	public void update(int pointX,int pointY){
		//如果摇杆工作
		if (WORKING) {
			// Example: a touch at (193, 385) is 100 from the center, beyond 70.5, so rad is 0 and
			// the knob is clamped to (163.5, 385).
			if (Math.sqrt(Math.pow(BigCenterX - pointX, 2)
					+ Math.pow(BigCenterY - pointY, 2)) <= BigCenterR / 2.0f) {
				smallCenterX = pointX;
				smallCenterY = pointY;
				rad = getRad(BigCenterX, BigCenterY, pointX, pointY);
			} else {
				rad = getRad(BigCenterX, BigCenterY, pointX, pointY);
				setSmallCircleXY(BigCenterX, BigCenterY, BigCenterR / 2.0f, rad);
			}
			degreesByNormalSystem = getDegrees(
					BigCenterX, BigCenterY, smallCenterX,
					smallCenterY);
			if (listener != null) {
				// The listener receives the angle in degrees, not radians.
				listener.radTouch(rad*180/Math.PI);
			}
		}
	}
	
//	触摸摇杆
	public boolean onTouch(int pointX, int pointY, int event) {
		if (!bisOpen) {
			return false;
		}
		// Event code 4 ends a drag only while WORKING; any other code keeps tracking the touch
		// even outside the base.
		if (WORKING && event == 4) {//如果摇杆已经工作，并且抬起/也就是小球回归
			//恢复为原始状态
			reset();
			return true;
		} else {
			if (Math.sqrt(Math.pow(BigCenterX - pointX, 2)
					+ Math.pow(BigCenterY - pointY, 2)) <= BigCenterR / 2.0f || WORKING) {
				WORKING = true;
				update(pointX, pointY);
			}
		}
		return WORKING;
	}

	public boolean isWORKING() {
		return WORKING;
	}

	public boolean isBisOpen() {
		return bisOpen;
	}

	public void setBisOpen(boolean bisOpen) {
		this.bisOpen = bisOpen;
		// Enabling or disabling both recenter the knob and fire radOver.
		reset();
	}
}
