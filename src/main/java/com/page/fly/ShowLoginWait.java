/*
 * Draws the loading screen: a centered background, a progress bar, a rotating tip line and an
 * animated sprite. init must run before draw, because draw uses the images, the bar size and the
 * sprite that init loads.
 */
package com.page.fly;

import com.game.engine.animation.GenSprite;
import com.game.engine.device.Device;
import com.game.engine.graphics.Render;
import com.game.engine.util.Rand;
import com.main.MainCanvas;
import com.page.WinStyle;
import com.util.CommonTool;
import com.util.EveryVerUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ShowLoginWait {
	private Image backImg = null;
	private static final String backName = "beij_qiedt.png";
	private static final String loadName = "loading.png";
	private Image[] playerImg = null;
	private static final String playerName[] = { "loadingrenw0.png",
			"loadingrenw1.png", "loadingrenw2.png", "loadingrenw3.png",
			"loadingrenw4.png" };
	public GenSprite gensprite = null;
	private Image loadImg = null;
	private int loadImgH = 0;
	private int loadImgW = 0;
	private int iLoading = -1;
	private Font drawStringFont = EveryVerUtil.getFont(18); // 提示文字的显示字体
	private String tip_String;
	private long beforUpdateImg = 0;
	private Image nowPlayerImg = null;
	private int drawStringW = 0;
	private int iShowLoading = 0;
	public static String[] tips;
	/** 提示取自回复 10 的 tips，没有时用本地的 */
	private String[] tipList = tips != null ? tips : tips_local;
	public static final String[] tips_local ={
		"通关时间越短获得评星越高",
		"通关所耗血值越少评星越高",
		"玩友匹配度越高给你的属性加成越高",
		"体力值每5分钟恢复一点",
		"精力值每5分钟恢复一点",
		"绕开小怪直接击杀boss可节约通关时间",
		"击杀怪物可爆出银两和药品",
		"拾取丹药可获得临时属性加成",
		"VIP用户通关获得的经验和银两会加成",
		"带宠物通关宠物可获得大量经验",
		"战斗时宠物会帮主人做战",
		"每天连续登陆可获更多元宝奖励",
		"丹药加成仅在关卡内临时有效",
		"在线时间越长可领取元宝越多",
		"完成每日日程可获取元宝奖励",
		"完成成就可获取元宝奖励",
		"90%血值20秒内通关就能获得3星",
		"星级越高可获得成就奖励越多",
		"充值元宝可以提升VIP等级哦",
		"60资质以上的宠物可以兑换宠物进化卷",
		"给宠物进化可让宠物资质更高",
		"人物穿戴套装可拥有套装外形",
		"装备星级越高装备越强",
		"装备成套穿戴可以获得套装加成",
		"宠物资质越高属性越强",
		"宠物进化卷可提升宠物资质",
		"宝藏关卡比普通关卡奖励更专一",
		"2颗星星通关可开启关卡扫荡功能",
		"荣耀值可以通过竞技、擂台和pk获得",
		"元宝转盘出宝贝的几率更高哦",
		"选择妹子助战可获得恢复技能",
		"选择帅哥助战可获得攻击技能",
		"选择好友助战会有两个助战技能",
		"有问题可点击“菜单”-“系统”找客服帮忙",
		"每天下午6点可免费开启一次幸运转盘",
		"每天首次登陆可免费开启一次幸运转盘",
	};

	public ShowLoginWait() {}

	public void init() {
		backImg = CommonTool.createImage(backName);
		gensprite = new GenSprite("dongh_qiedt");
		playerImg = new Image[playerName.length];
		loadImg = CommonTool.createImage(loadName);
		loadImgH = loadImg.getHeight();
		loadImgW = loadImg.getWidth();
		tip_String = tipList[Rand.getRnd(0,tipList.length-1)];

	}

	public void draw(Graphics g) {
		g.drawImage(backImg, Device.Screen_Width >> 1, Device.Screen_Height >> 1, Graphics.HCENTER | Graphics.VCENTER);					
		// 每3秒换一条提示
		if (System.currentTimeMillis()-beforUpdateImg>3000) {
			tip_String = tipList[Rand.getRnd(0,tipList.length-1)];	
			drawStringW=drawStringFont.stringWidth(tip_String);
			beforUpdateImg = System.currentTimeMillis();
		}
		int y=416;
		// The bar is half the image wide, so starting it a quarter of the image width left of
		// center centers it. For example, a 400-pixel image gives a 200-pixel bar that starts 100
		// pixels left of center.
		int x=(Device.Screen_Width>>1)-(loadImgW>>2);
		// 图片左半是进度条底框，右半是进度填充
		g.drawRegion(loadImg, 0, 0, loadImgW>>1, loadImgH, Sprite.TRANS_NONE, x, y,
				Graphics.LEFT | Graphics.TOP);
		// The tracked progress rises by at most one per frame toward MainCanvas.iLoading.
		if(MainCanvas.iLoading>iLoading){
			iLoading++;
		}
		// The fill grows by 5 each frame and, on reaching 100, restarts from the tracked progress.
		// With iLoading at 40 it runs 45, 50 ... 95, then drops back to 40.
		iShowLoading+=5;
		if(iShowLoading>=100){
			iShowLoading = iLoading;
		}
		// The fill width is iShowLoading percent of the bar width; with a 200-pixel bar at 45,
		// that is 200*45/100 = 90 pixels.
		g.drawRegion(loadImg, (loadImgW>>1), 0, (loadImgW>>1)*iShowLoading/100, loadImgH, Sprite.TRANS_NONE, x, y,
				Graphics.LEFT | Graphics.TOP);
		Render.ResumeCilp(g);
		g.setColor(WinStyle.getColor(102));
		g.setFont(drawStringFont);
		g.drawString(tip_String, (Device.Screen_Width>>1)-(drawStringW>>1), 375, Graphics.LEFT | Graphics.TOP);

		gensprite.setPosition(390, 260);
		gensprite.update();
		gensprite.draw(g);

	}

}
