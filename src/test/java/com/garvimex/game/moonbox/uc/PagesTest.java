package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.game.engine.util.MemoryForUserUtil;
import com.game.kdai.fly.MainMIDlet;
import com.main.MainCanvas;
import com.main.UIDriver;
import com.page.WinManager;
import com.page.WinModPic;
import com.page.WinModSPX;
import com.page.fly.MenuForm;
import com.util.Constant;

/**
 * The HUD's pages (res/other/tmpl, res/other/style with the library l_page) and their links: the character page
 * (keyvaluemem waiting for a 59, conditions, SPX, bars; 加点 answered by a 59 alone; closepage::opencaid), the bag
 * (an example list of none, then two), the shop (a tmpl link from the bag, a swipe to its 更多, setMem, a buy answered
 * by a page, goods info through keyvalue, the redeem form empty then good, its 返回游戏) and the bag's 使用 (RETURN_OK).
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {
	private final GameHost host = new GameHost();

	@Test
	public void hudPagesAndTheirLinks() throws Exception {
		try {
			host.start();
			host.enterWorld();
			int requests = Collections.frequency(host.server().received, 59);

			// 角色 (bottom row): 称号 comes with the 59 the page asked for (keyvaluemem)
			host.tap(530, 450);
			WinManager role = PageView.page(host, "CharacterState", 10000);
			assertNotNull(role);
			assertTrue(Collections.frequency(host.server().received, 59) > requests);
			List<String> w = PageView.words(role);
			assertTrue(w.toString(), w.containsAll(List.of("角色", "X", "称号 初出茅庐", "五级以上：可以学技能", "没有出战的宠物", "潜力点 3", "小侠")));
			assertFalse(w.contains("十级以上：可以转职"));
			assertEquals(1, PageView.mods(role, WinModSPX.class).size());
			assertEquals(2, PageView.mods(role, WinModPic.class).size());
			host.shot("pages_role");
			// 加点: the server answers with a 59 alone; the page refreshes and the wait ends
			host.tap(260, 362);
			assertTrue(host.received("f_page=aRole/AddPoint"));
			assertTrue(host.until(() -> PageView.words(role).contains("潜力点 2"), 10000));
			assertTrue(PageView.words(role).contains("等级 5  战力 330"));
			assertTrue(host.until(() -> MainCanvas.getiRequestZero() == 0, 10000));
			// 菜单: loc=closepage then loc=opencaid
			host.tap(400, 362);
			assertTrue(host.until(() -> UIDriver.getInstance().getNowManager() == null && PageView.menuOpen(), 10000));
			host.tap(762, 366);
			assertTrue(host.until(() -> !PageView.menuOpen(), 10000));

			// 背包 (right column): the list of Bag.items has no entry, so the condition shows the empty text
			host.tap(762, 280);
			WinManager bag = PageView.page(host, "CharacterProps", 10000);
			assertTrue(PageView.words(bag).contains("背包是空的，去商城看看吧"));
			assertFalse(PageView.words(bag).contains("使用"));
			// its 商城 (tmpl=MallMarket) replaces it with the shop, whose goods come with a 59
			host.tap(400, 270);
			WinManager shop = PageView.page(host, "MallMarket", 10000);
			assertTrue(host.until(() -> Collections.frequency(PageView.words(shop), "购买") == 6, 10000));
			assertTrue(PageView.words(shop).containsAll(List.of("银两 1500", "每次买 1 个", "点货品名看%c109%说明%c%，%c103%买前看好数量%c%")));
			host.shot("pages_shop");
			// 更多 sits under the goods: a swipe up brings it in, the server adds a 7th with a 59 alone
			host.tap(300, 345);
			host.idle(300); // a link from that tap would be on its way now: only a time shows that none comes
			assertFalse(host.server().links.contains("f_page=aShop/More"));
			host.drag(300, 330, 300, 130);
			host.tap(300, 345);
			assertTrue(host.received("f_page=aShop/More"));
			assertTrue(host.until(() -> PageView.words(shop).contains("雪原地图"), 10000));
			host.drag(300, 130, 300, 330);
			// 购买 回血丹: a page answers (the shop stays under it: &pagejump=y); silver and bag change
			host.tap(415, 132);
			assertTrue(host.received("f_page=aShop/Buy&id=g1&n=1"));
			assertTrue(PageView.shows(host, "买到 回血丹 ×1，花了 100 银两", 10000));
			assertEquals("1400", PageView.note("UserData.userInfo1:人物银两"));
			// the dialog's SPX stays where it was drawn (it used to drift a little further each frame)
			WinModSPX spx = (WinModSPX) PageView.mods(UIDriver.getInstance().getNowManager(), WinModSPX.class).get(0);
			int[] at = { spx.getIX(), spx.getIY() };
			host.idle(1000); // that it stays put only a time can show (it drifted a little each frame)
			assertEquals(at[0] + "," + at[1], spx.getIX() + "," + spx.getIY());
			host.shot("pages_buy");
			host.tap(310, 310);
			assertTrue(host.until(() -> UIDriver.getInstance().getNowManager() == shop && PageView.words(shop).contains("银两 1400"), 10000));
			// setMem: 每次买 5 个 (the page is built again), then 购买 回气丹
			host.tap(580, 270);
			assertTrue(host.until(() -> "5".equals(PageView.note("tm.MallMarket.buy:n")) && PageView.words(UIDriver.getInstance().getNowManager()).contains("每次买 5 个"), 10000));
			host.tap(415, 182);
			assertTrue(host.received("f_page=aShop/Buy&id=g2&n=5"));
			assertTrue(PageView.shows(host, "买到 回气丹 ×5，花了 400 银两", 10000));
			host.tap(310, 310);
			assertEquals(shop, PageView.page(host, "MallMarket", 10000));
			// a goods name opens the goods info (keyvalue id); the server gets the link without the id it used
			host.tap(180, 132);
			WinManager info = PageView.page(host, "GoodsInfo", 10000);
			assertTrue(PageView.words(info).contains("回血丹：服下恢复%c109%生命 30%c%"));
			assertTrue(host.received("f_page=GoodsInfo"));
			assertTrue(host.server().links.stream().noneMatch(l -> l.startsWith("f_page=GoodsInfo") && l.contains("id=g1")));
			host.tap(310, 310);
			assertEquals(shop, PageView.page(host, "MallMarket", 10000));

			// 兑换码: a form; 提交 with the code empty gets the server's refusal, VIP888 gets 200 silver
			host.tap(580, 316);
			assertTrue(host.until(() -> MainMIDlet.display.getCurrent() instanceof MenuForm && host.onScreen(), 10000));
			host.press("提交");
			assertTrue(host.received("f_page=aShop/Redeem&code=&kind=silver"));
			assertTrue(PageView.shows(host, "请输入兑换码", 10000));
			assertTrue(MainMIDlet.display.getCurrent() == MainCanvas.getInstance());
			assertTrue(host.until(() -> MainMIDlet.display.getCurrent() == MainCanvas.getInstance() && host.onScreen(), 10000));
			host.tap(310, 310);
			assertEquals(shop, PageView.page(host, "MallMarket", 10000));
			host.tap(580, 316);
			assertTrue(host.until(() -> MainMIDlet.display.getCurrent() instanceof MenuForm && host.onScreen(), 10000));
			host.type("VIP888");
			host.press("提交");
			assertTrue(PageView.shows(host, "兑换成功：银两 +200", 10000));
			assertEquals("1200", PageView.note("UserData.userInfo1:人物银两"));
			assertTrue(host.until(() -> MainMIDlet.display.getCurrent() == MainCanvas.getInstance() && host.onScreen(), 10000));
			host.tap(310, 310);
			assertEquals(shop, PageView.page(host, "MallMarket", 10000));
			// 返回游戏 leaves the form for the shop
			host.tap(580, 316);
			assertTrue(host.until(() -> MainMIDlet.display.getCurrent() instanceof MenuForm && host.onScreen(), 10000));
			host.press("返回游戏");
			assertTrue(host.until(() -> MainMIDlet.display.getCurrent() == MainCanvas.getInstance() && host.onScreen(), 10000));
			assertEquals(shop, UIDriver.getInstance().getNowManager());
			assertEquals(Constant.GAME_STATE_UIWIN, MainCanvas.getGameState());

			// 背包 of the shop: two entries now; 使用 the first, answered by RETURN_OK after its 59
			host.tap(420, 396);
			WinManager bag2 = PageView.page(host, "CharacterProps", 10000);
			assertTrue(host.until(() -> Collections.frequency(PageView.words(bag2), "使用") == 2, 10000));
			assertTrue(PageView.words(bag2).containsAll(List.of("回血丹", "数量 1", "回气丹", "数量 5")));
			assertFalse(PageView.words(bag2).contains("背包是空的，去商城看看吧"));
			host.shot("pages_bag");
			host.tap(525, 160);
			assertTrue(host.received("f_page=aBag/Use&id=g1"));
			assertTrue(host.until(() -> Collections.frequency(PageView.words(bag2), "使用") == 1, 10000));
			assertEquals(null, MemoryForUserUtil.getInstance().getNoteForArg("Bag.items.g1", false));
			host.tap(596, 108);
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME, 10000));
		} finally {
			host.stop();
		}
	}

}
