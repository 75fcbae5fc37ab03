// 游戏服务器替身（stand-in for the game's server）的 NPC 对话、掉落和任务部分。
package standin.gameserver;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.game.engine.io.DataWriter;

/**
 * NPC 对话（50 的 {@code f_page=aNpc/NpcTalk&id=…[&ch=…]}）、地上的掉落（44，拾取 {@code f_page=Europe/pickPropDo&id=…} 答 45）
 * 和任务（27 的当前任务带路线，54 加任务 NPC，HUD 的任务页 {@code f_page=MyTask}）。一个替身只服务一个客户端，记着拾取过的掉落、当前任务和所在地图。
 *
 * 数据 quests.txt（UTF-8，字段用 | 分开，# 开头为注释）：
 * <pre>
 * talk|npc|ch|words|label1|to1|label2|to2|mission  NPC 的一页话（ch 空 = 点 NPC 时）；按钮发 ch=to，to 为这个 NPC 的另一页或 close（关掉对话）；
 *                                                  label2 空则只有一个按钮；mission 不空时给出这页就换成这个任务（推送 27）
 * drop|map|id|x|y|name|img|msg                     地图上的掉落：每次进图都摆出来，每个只能拾一次，msg 为拾到时的提示
 * mission|id|map|text|link|route                   任务 id 在地图 map 上的文字、没有路线（route 空）时点任务框发的链接、路线（; 分开的步骤：
 *                                                  p x y 走到一点，n npc 走到任务 NPC 并对话，m 地图名 走进这个传送门换图）
 * npc|mission|map|id|x|y|state|name|img|spx|job    任务 ≥ mission 时进地图 map 用 54 加的任务 NPC（state 1 tanh，0 wenh）
 * task|mission|name|goal                           任务页上这个任务的名字和目标
 * </pre>
 */
class Quests {
	private final GameServer server;
	private final Set<String> picked = new HashSet<String>();
	private int mission = 1;
	private String map;

	Quests(GameServer server) {
		this.server = server;
	}

	/** 进了地图（30）：推送这张图上的掉落（44）、任务 NPC（54）和当前任务（27） */
	synchronized void entered(String m, DataOutputStream out) throws IOException {
		map = m;
		List<String[]> drops = new ArrayList<String[]>(), npcs = new ArrayList<String[]>();
		for (String[] f : read()) {
			if ("drop".equals(f[0]) && m.equals(f[1]))
				drops.add(f);
			else if ("npc".equals(f[0]) && m.equals(f[2]) && mission >= Integer.parseInt(f[1]))
				npcs.add(f);
		}
		// 44：D 0, D n, n×(D id, D x, D y, S "?:链接:名字:图"), D 删除数
		DataWriter w = GameServer.reply(44);
		w.writeD(0);
		w.writeD(drops.size());
		for (String[] f : drops) {
			w.writeD(Integer.parseInt(f[2]));
			w.writeD(Integer.parseInt(f[3]));
			w.writeD(Integer.parseInt(f[4]));
			w.writeS("0:f_page=Europe/pickPropDo&id=" + f[2] + ":" + f[5] + ":" + f[6]);
		}
		w.writeD(0);
		GameServer.send(out, w);
		// 54：D 0, 对象表（类型 1 任务 NPC）
		w = GameServer.reply(54);
		w.writeD(0);
		w.writeD(npcs.size());
		for (String[] f : npcs) {
			w.writeC(1);
			w.writeS(f[3]);
			w.writeC(0);
			for (int i : new int[] { Integer.parseInt(f[4]), Integer.parseInt(f[5]), 1, Integer.parseInt(f[6]) }) {
				w.writeC(1);
				w.writeD(i);
			}
			for (int i : new int[] { 8, 9, 7, 10 }) { // 图、动画、名字、链接
				w.writeC(1);
				w.writeS(f[i]);
			}
			w.writeC(0); // 没有附加效果
		}
		GameServer.send(out, w);
		sendMission(out);
	}

	/** 27：当前任务（文字、链接、路线），有路线时再让任务引导箭头显示 */
	private void sendMission(DataOutputStream out) throws IOException {
		String[] q = null;
		for (String[] f : read()) {
			if ("mission".equals(f[0]) && Integer.parseInt(f[1]) == mission && map.equals(f[2]))
				q = f;
		}
		boolean way = q != null && q[5].length() > 0;
		DataWriter w = GameServer.reply(27);
		w.writeD(0);
		w.writeH(way ? 2 : 1);
		w.writeS("当前任务");
		w.writeH(2);
		w.writeS("wod");
		w.writeS(q == null ? "" : q[3]);
		w.writeS("link");
		w.writeS(q == null ? "" : q[4]);
		w.writeD(way ? 1 : 0);
		if (way) {
			w.writeB(route(q[5]).getContent()); // 客户端去掉第一个字节（消息号），其余按 47 读
			w.writeS("任务引导箭头");
			w.writeH(1);
			w.writeS("draw");
			w.writeS("y");
		}
		GameServer.send(out, w);
		GameServer.log("mission " + mission + " on map " + map + ": " + (q == null ? "-" : q[3] + " / " + q[5]));
	}

	/** 47 的路线：D 0, H 步数, 每步 H 类型 + 内容（0 点 D x D y，3 精灵 D 类型 S id，4 传送门 S 地图名），C 1, S 走完时发的链接 */
	private static DataWriter route(String steps) {
		String[] s = steps.trim().length() == 0 ? new String[0] : steps.split(";");
		DataWriter w = GameServer.reply(47);
		w.writeD(0);
		w.writeH(s.length);
		for (String step : s) {
			String[] f = step.trim().split(" ");
			if ("p".equals(f[0])) {
				w.writeH(0);
				w.writeD(Integer.parseInt(f[1]));
				w.writeD(Integer.parseInt(f[2]));
			} else if ("n".equals(f[0])) {
				w.writeH(3);
				w.writeD(1); // 任务 NPC 表
				w.writeS(f[1]);
			} else {
				w.writeH(4);
				w.writeS(f[1]);
			}
		}
		w.writeC(1);
		w.writeS("f_page=aQuest/RouteOver");
		return w;
	}

	/** 对话和拾取的链接；别的链接返回 false */
	synchronized boolean page(String link, Map<String, String> args, DataOutputStream out) throws IOException {
		String page = args.get("f_page");
		if ("Europe/pickPropDo".equals(page)) {
			// 45：D 0, D 1, D id, S 提示（拾到，客户端去掉它）/ D 0, D 0, S 提示（拾不到）
			String[] d = null;
			for (String[] f : read()) {
				if ("drop".equals(f[0]) && f[2].equals(args.get("id")))
					d = f;
			}
			DataWriter w = GameServer.reply(45);
			w.writeD(0);
			if (d == null || !picked.add(d[2])) {
				w.writeD(0);
				w.writeS(d == null ? "没有这件东西" : "已经拾取过了");
			} else {
				w.writeD(1);
				w.writeD(Integer.parseInt(d[2]));
				w.writeS(d[7]);
			}
			GameServer.send(out, w);
			return true;
		}
		if ("MyTask".equals(page)) {
			String text = "";
			for (String[] f : read()) {
				if ("task".equals(f[0]) && Integer.parseInt(f[1]) == mission)
					text = "当前任务：" + f[2] + "。目标：" + f[3];
			}
			DataWriter w = GameServer.reply(50);
			w.writeS(Fights.dialog("tongynpc", text, "确定", "loc=closepage", null, null));
			GameServer.send(out, w);
			return true;
		}
		if (!"aNpc/NpcTalk".equals(page))
			return false;
		String ch = args.containsKey("ch") ? args.get("ch") : "";
		String[] t = null;
		for (String[] f : read()) {
			if ("talk".equals(f[0]) && f[1].equals(args.get("id")) && f[2].equals(ch))
				t = f;
		}
		DataWriter w = GameServer.reply(50);
		if (t == null) {
			w.writeS("close"); // 不是页面：客户端关掉所有页面
		} else {
			if (t[8].length() > 0) {
				mission = Integer.parseInt(t[8]);
				sendMission(out);
			}
			// 对话页；客户端把页面里的 & 都转成 &amp;，所以链接里直接写 &
			String go = "f_page=aNpc/NpcTalk&id=" + t[1] + "&ch=";
			w.writeS(Fights.dialog("tongynpc", t[3], t[4], go + t[5], t[6].length() > 0 ? t[6] : null, go + t[7]));
		}
		GameServer.send(out, w);
		return true;
	}

	/** quests.txt 的行，按 | 拆开 */
	private List<String[]> read() throws IOException {
		return World.rows(new File(server.dataDir, "quests.txt"));
	}
}
