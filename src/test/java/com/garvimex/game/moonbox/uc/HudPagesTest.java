package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.main.UIDriver;

/**
 * The HUD buttons whose pages the client has no template for (tmpl=MyTask, SkillsInfo, Recharge, EquipInfo, PetInfo,
 * VitalityProject, mijing): the server answers each with a page from its own data; 确定 closes it.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudPagesTest {
	private final GameHost host = new GameHost();

	@Test
	public void eachHudButtonOpensItsPage() throws Exception {
		try {
			host.start();
			host.enterWorld();
			open(762, 195, "当前任务：村长的请求。目标：去青石镇北边拜见村长"); // 任务 (right column)
			open(610, 445, "斩击：攻击12 耗内力0 次数不限；护体：攻击4 耗内力10 次数不限；雷霆一击：攻击25 耗内力20 还能用2次；"); // 技能
			// 充值 (head panel): its 充值元宝 goes to the pay, which the UC stand-in answers unpaid; 取消 closes
			host.tap(190, 25);
			assertTrue(PageView.shows(host, "元宝 600 个，付款后到账", 10000));
			host.tap(310, 310);
			assertTrue(host.until(() -> "购买未成功,请重新购买".equals(PageView.beep(null)), 10000));
			host.tap(490, 310);
			assertTrue(host.until(() -> UIDriver.getInstance().getNowManager() == null, 10000));
			// the 菜单 panel stays open under its pages
			host.tap(762, 366);
			assertTrue(host.until(() -> PageView.menuOpen(), 10000));
			open(338, 120, "身上：铁剑（攻击 +10）、布甲（防御 +5）；商城里有更好的"); // 装备
			open(426, 120, "还没有宠物：到雪原打赢雪狐，有机会收服一只"); // 宠物
			open(162, 335, "今日日程：打怪 3/10，拾取 1/5，和村长说话 0/1"); // 日程
			open(250, 335, "秘境：从青石镇的秘境传送门进去，关卡够了才放行，每天可进 2 次"); // 秘境
		} finally {
			host.stop();
		}
	}

	/** Taps a button, waits for its page with the text, closes it with 确定. */
	private void open(int x, int y, String text) throws Exception {
		host.tap(x, y);
		assertTrue(text, PageView.shows(host, text, 10000));
		host.tap(310, 310);
		assertTrue(host.until(() -> UIDriver.getInstance().getNowManager() == null, 10000));
	}
}
