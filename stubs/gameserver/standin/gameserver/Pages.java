// 游戏服务器替身（stand-in for the game's server）的页面部分：HUD 打开的页面上的服务器链接、聊天、在线奖励的定时器、活动的礼包。
package standin.gameserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.game.engine.io.DataWriter;

/**
 * 页面上的服务器链接（50）。页面本身（模版、样式、库）是客户端的资源；替身只按链接改数据目录 pages.txt 读进来的
 * 笔记（和 memory.txt 一样，都在 {@code server.notes} 里，客户端请求时照常回答），推送改了的笔记（59），再回答：
 * <ul>
 * <li>{@code aShop/Buy&id=&n=} 买：扣银两（UserData.userInfo1:人物银两），放进背包（Bag.items.编号，Bag.info:件数），答一个提示页；钱不够也答提示页</li>
 * <li>{@code aShop/More} 商城列表的“更多”：pages.more 的货品加进 MallMarket.goods，只答 59</li>
 * <li>{@code aShop/Redeem&code=&kind=} 兑换码（MenuForm 表单）：码为空或不对答提示页；对了给 pages.redeem.码 的银两或货品</li>
 * <li>{@code aBag/Use&id=} 用背包里的东西：数量减一（到 0 删掉），回生命，答 RETURN_OK</li>
 * <li>{@code aRole/AddPoint} 角色页的加点：潜力点减一、战力加 pages.point:战力，只答 59</li>
 * <li>{@code aChat/inRoomSpeak&type=&message=} 聊天（TalkForm）：按 pages.chat 的频道加进 ChatMessage，答 RETURN_OK</li>
 * <li>{@code MinuteAward}（HUD 的“奖励”，客户端没有这个模版）：倒计时笔记 + 定时器 103，答 {@code tmpl=MinuteAward}
 * （模版、样式、库在 files/，客户端用 100 下载）；到时客户端发 {@code aAward/Minute}：加银两，答提示页</li>
 * <li>{@code EquipInfo}、{@code PetInfo}、{@code VitalityProject}、{@code mijing}（HUD 和菜单的装备、宠物、日程、秘境，客户端没有这些模版）：
 * 提示页，话是 pages.hud 里这个页名的值</li>
 * <li>{@code WonderfulActivities}（HUD 的“活动”）：106 在世界画面上放礼包（pages.gift:mod），答 RETURN_OK；
 * 点礼包发 {@code aAct/Gift}：加银两、106 删掉礼包，答提示页</li>
 * </ul>
 * pages.txt 的格式和 memory.txt 一样（{@code 路径:键=值}）；{@code pages.} 下是替身自己的数据（更多的货品 pages.more、
 * 兑换码 pages.redeem、频道 pages.chat、使用回的生命 pages.use、加点 pages.point、奖励 pages.award、礼包 pages.gift、
 * HUD 的页 pages.hud），客户端不请求。
 */
class Pages {
	private final GameServer server;

	Pages(GameServer server) {
		this.server = server;
	}

	/** 页面的链接；不是的返回 false */
	boolean page(String link, Map<String, String> args, DataOutputStream out) throws IOException {
		String page = args.get("f_page");
		String answer;
		synchronized (server.notes) {
			if ("aShop/Buy".equals(page)) {
				Map<String, String> goods = server.notes.get("MallMarket.goods." + args.get("id"));
				int n = Integer.parseInt(args.get("n")), cost = Integer.parseInt(goods.get("价格")) * n;
				if (cost > silver(0)) {
					answer = dialog("银两不足：" + goods.get("名称") + " ×" + n + " 要 " + cost + " 银两");
				} else {
					silver(-cost);
					give(args.get("id"), goods.get("名称"), n);
					push(out, "UserData.userInfo1", "Bag");
					answer = dialog("买到 " + goods.get("名称") + " ×" + n + "，花了 " + cost + " 银两");
				}
			} else if ("aShop/More".equals(page)) {
				for (String p : new ArrayList<String>(server.notes.keySet())) {
					if (p.startsWith("pages.more."))
						server.notes.put("MallMarket.goods." + p.substring("pages.more.".length()), server.notes.get(p));
				}
				push(out, "MallMarket.goods");
				return true;
			} else if ("aShop/Redeem".equals(page)) {
				Map<String, String> gift = server.notes.get("pages.redeem." + args.get("code"));
				if (args.get("code") == null || args.get("code").length() == 0) {
					answer = dialog("请输入兑换码");
				} else if (gift == null) {
					answer = dialog("兑换码 " + args.get("code") + " 不对");
				} else if ("item".equals(args.get("kind"))) {
					String id = gift.get("货品");
					give(id, server.notes.get("MallMarket.goods." + id).get("名称"), 1);
					push(out, "Bag");
					answer = dialog("兑换成功：" + server.notes.get("MallMarket.goods." + id).get("名称") + " 放进了背包");
				} else {
					silver(Integer.parseInt(gift.get("银两")));
					push(out, "UserData.userInfo1");
					answer = dialog("兑换成功：银两 +" + gift.get("银两"));
				}
			} else if ("aBag/Use".equals(page)) {
				String path = "Bag.items." + args.get("id");
				Map<String, String> item = server.notes.get(path);
				int left = Integer.parseInt(item.get("数量")) - 1;
				Map<String, String> me = server.notes.get("UserData.fight");
				int hp = Math.min(Integer.parseInt(me.get("人物生命")) + Integer.parseInt(note("pages.use", "生命")),
						Integer.parseInt(note("UserData.userInfo", "人物最大生命")));
				me.put("人物生命", String.valueOf(hp));
				GameServer.log("use " + item.get("名称") + ", " + left + " left, hp " + hp);
				if (left > 0) {
					item.put("数量", String.valueOf(left));
				} else {
					server.notes.remove(path);
					server.notes.get("Bag.info").put("件数", String.valueOf(count("Bag.items.")));
					remove(out, path);
				}
				push(out, "Bag", "UserData.fight");
				answer = "RETURN_OK";
			} else if ("aRole/AddPoint".equals(page)) {
				Map<String, String> info = server.notes.get("CharacterState.info");
				int points = Integer.parseInt(info.get("潜力点"));
				if (points == 0) {
					answer = dialog("没有潜力点了");
				} else {
					info.put("潜力点", String.valueOf(points - 1));
					Map<String, String> user = server.notes.get("UserData.userInfo");
					user.put("人物战力", String.valueOf(Integer.parseInt(user.get("人物战力")) + Integer.parseInt(note("pages.point", "战力"))));
					push(out, "CharacterState.info", "UserData.userInfo");
					return true;
				}
			} else if ("aChat/inRoomSpeak".equals(page)) {
				// 新的一条：时间比所有的都新，编号接着这个频道的
				String channel = note("pages.chat", args.get("type"));
				int time = 0, n = 1;
				for (String p : server.notes.keySet()) {
					if (p.startsWith("ChatMessage.") && p.endsWith(".Content"))
						time = Math.max(time, Integer.parseInt(server.notes.get(p).get("时间")));
					if (p.startsWith("ChatMessage." + channel + ".") && p.endsWith(".Content"))
						n++;
				}
				String path = "ChatMessage." + channel + "." + n + ".Content";
				Map<String, String> line = new LinkedHashMap<String, String>();
				line.put("时间", String.valueOf(time + 1));
				line.put("发言的人名字", note("CharacterState.info", "名字"));
				line.put("聊天内容", args.get("message"));
				server.notes.put(path, line);
				GameServer.log("chat " + path + " " + line.get("发言的人名字") + ": " + args.get("message"));
				push(out, "ChatMessage");
				answer = "RETURN_OK";
			} else if ("MinuteAward".equals(page)) {
				// 倒计时的笔记先到，103 才找得到它
				server.notes.put("MinuteAward.info", new LinkedHashMap<String, String>());
				server.notes.get("MinuteAward.info").put("剩余", note("pages.award", "秒"));
				push(out, "MinuteAward.info");
				// 103：D 0, S 名字, D 毫秒, H 次数, S 到时发的链接, S 每秒减一的笔记
				DataWriter w = GameServer.reply(103);
				w.writeD(0);
				w.writeS("minuteAward");
				w.writeD(Integer.parseInt(note("pages.award", "秒")) * 1000);
				w.writeH(1);
				w.writeS("f_page=aAward/Minute");
				w.writeS("MinuteAward.info:剩余");
				GameServer.send(out, w);
				answer = "tmpl=MinuteAward";
			} else if ("aAward/Minute".equals(page)) {
				silver(Integer.parseInt(note("pages.award", "银两")));
				push(out, "UserData.userInfo1");
				answer = dialog("在线奖励：银两 +" + note("pages.award", "银两"));
			} else if (server.notes.get("pages.hud").containsKey(page)) {
				answer = dialog(note("pages.hud", page));
			} else if ("WonderfulActivities".equals(page)) {
				mods(out, 1, note("pages.gift", "mod"));
				answer = "RETURN_OK";
			} else if ("aAct/Gift".equals(page)) {
				silver(Integer.parseInt(note("pages.gift", "银两")));
				mods(out, 0, "id=51&del=y");
				push(out, "UserData.userInfo1");
				answer = dialog("活动礼包：银两 +" + note("pages.gift", "银两"));
			} else {
				return false;
			}
		}
		DataWriter w = GameServer.reply(50);
		w.writeS(answer);
		GameServer.send(out, w);
		return true;
	}

	private String note(String path, String key) {
		return server.notes.get(path).get(key);
	}

	/** 银两加 d（可为负），返回加后的 */
	private int silver(int d) {
		int s = Integer.parseInt(note("UserData.userInfo1", "人物银两")) + d;
		server.notes.get("UserData.userInfo1").put("人物银两", String.valueOf(s));
		return s;
	}

	/** 背包里放进 n 个货品 id */
	private void give(String id, String name, int n) {
		Map<String, String> item = server.notes.get("Bag.items." + id);
		if (item == null) {
			item = new LinkedHashMap<String, String>();
			item.put("id", id);
			item.put("名称", name);
			item.put("数量", "0");
			server.notes.put("Bag.items." + id, item);
		}
		item.put("数量", String.valueOf(Integer.parseInt(item.get("数量")) + n));
		server.notes.get("Bag.info").put("件数", String.valueOf(count("Bag.items.")));
	}

	/** 笔记里以 prefix 开头、只多一层的路径有几个 */
	private int count(String prefix) {
		int n = 0;
		for (String p : server.notes.keySet()) {
			if (p.startsWith(prefix) && p.indexOf('.', prefix.length()) < 0)
				n++;
		}
		return n;
	}

	/** 59：这些路径和它们下面的笔记 */
	private void push(DataOutputStream out, String... paths) throws IOException {
		GameServer.send(out, server.memory(paths));
	}

	/** 59：删掉一个路径（参数个数 -1） */
	private static void remove(DataOutputStream out, String path) throws IOException {
		DataWriter w = GameServer.reply(59);
		w.writeD(0);
		w.writeH(1);
		w.writeS(path);
		w.writeH(-1);
		GameServer.send(out, w);
	}

	/** 106：一个图片 mod（类型 2），exe 1 新建 / 0 只改已有的（删除用 del=y） */
	private static void mods(DataOutputStream out, int exe, String mod) throws IOException {
		DataWriter w = GameServer.reply(106);
		w.writeD(0);
		w.writeD(1);
		w.writeD(2);
		w.writeD(exe);
		w.writeS(mod);
		GameServer.send(out, w);
	}

	/** 一个提示页，确定关掉它 */
	static String dialog(String text) {
		return Fights.dialog("tisk_jingth", text, "确定", "loc=closepage", null, null);
	}
}
