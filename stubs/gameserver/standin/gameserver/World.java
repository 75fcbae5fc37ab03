// 游戏服务器替身（stand-in for the game's server）的世界部分：地图、玩家、NPC、怪物。
package standin.gameserver;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.game.engine.io.DataReader;
import com.game.engine.io.DataWriter;

/**
 * 世界：进入游戏（10）之后的消息。一个替身只服务一个客户端，记着它所在的地图和位置。
 *
 * 数据（数据目录的 world/，UTF-8 文本，# 开头为注释）：
 * <ul>
 * <li>world.txt — {@code 键=值}：area（区号）、map（进入时的地图号）、tips（进入时的提示，| 分隔）、welcome（系统聊天的欢迎，
 * 后接区名），自己的角色 name、sex、side（阵营）、level、hp、maxhp、body（身体图层 {@code 图*动画*图*动画…}，每对一层，至少两层）；
 * 这次运行里建的角色用建时的名字和性别，选过区的账号用选的区（没有的用 area、name、sex）；</li>
 * <li>map_&lt;地图号&gt;.txt — {@code 键=值}：name（41 的地图名）、img、sky、map、ini（图块表、天空图、地图、脚本的文件名）、
 * music、scene（场景类型）、start（起点 {@code x,y}）；和每行一个对象，字段用 | 分开，最后的 job 是点它时发的链接：
 * <pre>
 * player|id|x|y|sex|side|level|name|body|job                    其他玩家（对象类型 4）
 * npc|id|x|y|name|img|spx|job                                   固定 NPC（类型 2）
 * mission|id|x|y|state|name|img|spx|job                         任务 NPC（类型 1；state 1 可接 tanh，0 未完成 wenh，-1 无标记）
 * monster|id|x|y|level|type|alert|chase|maxhp|name|img|spx|job  怪物（类型 0；type 位 2 不动、4 游走；alert 警戒半径，chase 追击速度）
 * </pre>
 * </li>
 * </ul>
 * 坐标都是地图上脚下的像素点。21 的三个数是地图脚本 changeMap 的第 3-5 项：目标地图号、到达的 x、y（0 = 地图起点）。
 */
class World {
	private final GameServer server;
	/** 10 之前推送的笔记：HUD 建立时只读不请求的、自己的角色、传送门的关卡数 */
	private static final String[] BEFORE_10 = { "gamescreen", "payset", "UserData", "StateUserBasic" };
	/** 第一次进了地图后推送的笔记：聊天框、顶部横幅、提示条（客户端不请求） */
	private static final String[] IN_WORLD = { "ChatMessage", "headmessage", "Beepmessage" };
	/** 客户端的账号（也是 tmpUser），它的角色名、性别、区号，所在的地图和位置 */
	private String uid, name, sex, area, map;
	private int x, y;
	/** 进入游戏后还没推送 IN_WORLD */
	private boolean fresh;

	World(GameServer server) {
		this.server = server;
	}

	/** 账号 uid 进入游戏：推送 HUD 建立时就要的笔记，回复 10 */
	synchronized void enter(DataOutputStream out, String uid) throws IOException {
		Map<String, String> world = read("world.txt", null);
		this.uid = uid;
		String[] role = server.roles.get(uid);
		name = role != null ? role[0] : world.get("name");
		sex = role != null ? role[1] : world.get("sex");
		area = server.areas.containsKey(uid) ? server.areas.get(uid) : world.get("area");
		// 角色页和聊天的说话人用角色名；系统聊天欢迎到所选的区
		synchronized (server.notes) {
			server.notes.get("CharacterState.info").put("名字", name);
			for (Map.Entry<String, Map<String, String>> e : server.notes.entrySet()) {
				if (e.getKey().startsWith(GameServer.AREA_LIST + ".") && area.equals(e.getValue().get("区ID")))
					server.notes.get("ChatMessage.系统聊天.1.Content").put("聊天内容", world.get("welcome") + e.getValue().get("区名"));
			}
		}
		fresh = true;
		moveTo(world.get("map"), 0, 0);
		GameServer.send(out, server.memory(BEFORE_10));
		GameServer.send(out, enterMap(10, world.get("tips")));
	}

	/** 世界里的消息；不认识的返回 false */
	synchronized boolean handle(int id, DataReader in, DataOutputStream out) throws IOException {
		switch (id) {
		case 5: // 呼叫连接的问候：S tmpUser
			GameServer.log("5 tmpUser=" + in.readS());
			return true;
		case 20: { // 地图读好了：自己、其他玩家、NPC 和怪物、地图名
			Map<String, String> w = read("world.txt", null);
			DataWriter d = GameServer.reply(22);
			d.writeD(0);
			d.writeD(1);
			player(d, 5, "me", x, y, sex, w.get("side"), w.get("level"), i(w.get("hp")), i(w.get("maxhp")), name,
					w.get("body"), "");
			GameServer.send(out, d);
			GameServer.send(out, objects(24, null));
			GameServer.send(out, objects(23, null));
			d = GameServer.reply(41);
			d.writeD(0);
			d.writeS(read("map_" + map + ".txt", null).get("name"));
			GameServer.send(out, d);
			if (fresh)
				GameServer.send(out, server.memory(IN_WORLD));
			fresh = false;
			return true;
		}
		case 21: { // 换地图：D 地图号, D x, D y
			String to = String.valueOf(in.readD());
			int tx = in.readD(), ty = in.readD();
			GameServer.log("21 map " + to + " at " + tx + "," + ty);
			if (new File(dir(), "map_" + to + ".txt").isFile())
				moveTo(to, tx, ty);
			else
				GameServer.log("no map " + to + ", staying on " + map);
			GameServer.send(out, enterMap(21, null));
			return true;
		}
		case 41: // 位置报告：D x, D y；记下，不回答
			x = in.readD();
			y = in.readD();
			GameServer.log("41 map " + map + " at " + x + "," + y);
			server.fights.moved(id, map, x, y, out);
			return true;
		case 24: // 要其他玩家：L roleId
			GameServer.send(out, objects(24, null));
			return true;
		case 43: // 要一个玩家：S id
			GameServer.send(out, objects(43, in.readS()));
			return true;
		case 30: { // 进了地图：D area, D x, D y
			int area = in.readD();
			x = in.readD();
			y = in.readD();
			GameServer.log("30 area " + area + " map " + map + " at " + x + "," + y);
			server.quests.entered(map, out);
			server.fights.moved(id, map, x, y, out);
			return true;
		}
		}
		return false;
	}

	/**
	 * 世界的页面链接：传送门关卡不够时拒绝窗口的“确定”（Europe/FindWay&s=玩家关卡）。替身没有关卡可去，
	 * 回一个既不是页面也不是模板的答复，客户端就关掉所有页面回到世界。不认识的返回 false
	 */
	boolean page(Map<String, String> args, DataOutputStream out) throws IOException {
		if (!"Europe/FindWay".equals(args.get("f_page")))
			return false;
		DataWriter w = GameServer.reply(50);
		w.writeS("loc=closepage");
		GameServer.send(out, w);
		return true;
	}

	/** 到地图 m 的 (tx, ty)；0 用地图的起点 */
	private void moveTo(String m, int tx, int ty) throws IOException {
		map = m;
		String[] start = read("map_" + m + ".txt", null).get("start").split(",");
		x = tx != 0 ? tx : Integer.parseInt(start[0].trim());
		y = ty != 0 ? ty : Integer.parseInt(start[1].trim());
	}

	/** 10 / 21：D 0, D 区号, D 地图类型 0, S tmpUser, [10: S 提示], S 图块表, S 天空图, S 地图, S 脚本, S 音乐, C 场景类型 */
	private DataWriter enterMap(int id, String tips) throws IOException {
		Map<String, String> m = read("map_" + map + ".txt", null);
		DataWriter w = GameServer.reply(id);
		w.writeD(0);
		w.writeD(Integer.parseInt(area));
		w.writeD(0);
		w.writeS(uid);
		if (id == 10)
			w.writeS(tips);
		for (String k : new String[] { "img", "sky", "map", "ini", "music" })
			w.writeS(m.get(k));
		w.writeC(Integer.parseInt(m.get("scene")));
		return w;
	}

	/**
	 * 当前地图上的对象：24 / 43 为其他玩家（43 只要 id 那个），23 为 NPC、任务 NPC 和怪物。
	 * D 0, D 个数, 每个: C 类型, S id, C 0（加入）, 各类型的字段（ObjDataRead）
	 */
	private DataWriter objects(int id, String only) throws IOException {
		List<String[]> objs = new ArrayList<String[]>();
		read("map_" + map + ".txt", objs);
		List<String[]> list = new ArrayList<String[]>();
		for (String[] o : objs) {
			if (id == 23 ? !"player".equals(o[0]) : "player".equals(o[0]) && (only == null || only.equals(o[1])))
				list.add(o);
		}
		DataWriter w = GameServer.reply(id);
		w.writeD(0);
		w.writeD(list.size());
		for (String[] o : list) {
			if ("player".equals(o[0])) {
				player(w, 4, o[1], i(o[2]), i(o[3]), o[4], o[5], o[6], 100, 100, o[7], o[8], o[9]);
			} else if ("monster".equals(o[0])) {
				monster(w, o[1], i(o[2]), i(o[3]), i(o[5]), i(o[4]), o[10], o[11], o[12], o[9], i(o[6]), i(o[7]), 10, 5,
						i(o[8]));
			} else {
				boolean mission = "mission".equals(o[0]);
				int k = mission ? 5 : 4;
				w.writeC(mission ? 1 : 2);
				w.writeS(o[1]);
				w.writeC(0);
				cInt(w, i(o[2]));
				cInt(w, i(o[3]));
				cInt(w, 1); // 画的优先级
				if (mission)
					cInt(w, i(o[4]));
				cStr(w, o[k + 1]); // 图
				cStr(w, o[k + 2]); // 动画
				cStr(w, o[k]); // 名字
				cStr(w, o[k + 3]); // 链接
				w.writeC(0); // 没有附加效果
			}
		}
		return w;
	}

	/** 一个玩家（类型 5 自己，4 其他玩家） */
	private static void player(DataWriter w, int type, String id, int x, int y, String sex, String side, String level,
			int hp, int maxHp, String name, String body, String job) {
		w.writeC(type);
		w.writeS(id);
		w.writeC(0);
		cInt(w, x);
		cInt(w, y);
		cInt(w, i(sex));
		cInt(w, i(side));
		cStr(w, name);
		cStr(w, job);
		cInt(w, i(level));
		cInt(w, hp);
		cInt(w, maxHp);
		cStr(w, body);
		w.writeC(0); // 没有技能动画
		w.writeC(0); // 没有技能音乐
		w.writeC(0); // 没有宠物
		w.writeC(0); // 技能不变
		w.writeC(0); // 攻击不变
		w.writeC(0); // 防御不变
		w.writeC(0); // 没有附加效果
		w.writeC(0); // 没有辅助精灵
	}

	/** 一个怪物（对象类型 0，ObjDataRead 的读法）：不随机复制，优先级 1，职业大类 0，死后不消失，没有附加效果 */
	static void monster(DataWriter w, String id, int x, int y, int type, int level, String img, String spx, String job,
			String name, int alert, int chase, int attack, int defence, int maxHp) {
		w.writeC(0);
		w.writeS(id);
		w.writeC(0);
		cInt(w, x);
		cInt(w, y);
		w.writeC(0); // 不随机复制
		for (int v : new int[] { 1, type, level, 0 }) // 画的优先级、类型、等级、职业大类
			cInt(w, v);
		for (String v : new String[] { img, spx, job, name })
			cStr(w, v);
		for (int v : new int[] { alert, chase, attack, defence, maxHp, 0 }) // 警戒半径、追击速度、攻、防、血、死后不消失
			cInt(w, v);
		w.writeC(0); // 没有附加效果
	}

	/** 带标记 1 的整数 / 字符串（ObjDataRead.readCcInt / readCcString） */
	static void cInt(DataWriter w, int v) {
		w.writeC(1);
		w.writeD(v);
	}

	static void cStr(DataWriter w, String s) {
		w.writeC(1);
		w.writeS(s);
	}

	static int i(String s) {
		return Integer.parseInt(s.trim());
	}

	private File dir() {
		return new File(server.dataDir, "world");
	}

	/** 读 world/ 下的一个文件 */
	private Map<String, String> read(String name, List<String[]> objs) throws IOException {
		return read(new File(dir(), name), objs);
	}

	/** 读一个数据文件：键=值 行进返回的表；objs 不为 null 时对象行（| 在 = 之前）按 | 拆开放进去 */
	static Map<String, String> read(File file, List<String[]> objs) throws IOException {
		Map<String, String> keys = new HashMap<String, String>();
		for (String line : lines(file)) {
			int bar = line.indexOf('|'), eq = line.indexOf('=');
			if (bar >= 0 && (eq < 0 || bar < eq)) {
				if (objs != null)
					objs.add(line.split("\\|", -1));
			} else if (eq > 0) {
				keys.put(line.substring(0, eq).trim(), line.substring(eq + 1));
			}
		}
		return keys;
	}

	/** 一个 UTF-8 数据文件的行（# 开头的注释和空行不要） */
	static List<String> lines(File file) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			for (String line; (line = r.readLine()) != null;) {
				if (line.trim().length() > 0 && !line.startsWith("#"))
					lines.add(line);
			}
		} finally {
			r.close();
		}
		return lines;
	}

	/** 数据文件的行，按 | 拆开 */
	static List<String[]> rows(File file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : lines(file))
			rows.add(line.split("\\|", -1));
		return rows;
	}
}
