// 游戏服务器替身（stand-in for the game's server）的战斗部分。
package standin.gameserver;

import static standin.gameserver.World.cInt;
import static standin.gameserver.World.cStr;
import static standin.gameserver.World.i;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.game.engine.io.DataReader;
import com.game.engine.io.DataWriter;

/**
 * 战斗：打怪（73；客户端开打时不发消息，所以一场的第一击先回 70、71）、任务怪（50 {@code f_page=Europe/MissionFight&id=…}
 * 答 53）、PK（走近挑战者时推 87；还击 {@code f_page=Europe/FightInfo&stuid=…} 答 84，挑战 {@code f_page=Europe/PkChallenge&stuid=…}
 * 答 80；71、81、逃跑 85，自己倒下 89），战斗菜单页 {@code f_page=Europe/FightMenu}，复活 {@code f_page=Europe/Revive}，
 * 挂机回血 {@code f_page=Reload}，怪物的掉落（44，拾取 {@code f_page=Europe/pickPropDo&id=…} 答 45），HUD 的技能页
 * {@code f_page=SkillsInfo}（技能的攻击、耗内力和剩下的次数）。
 * 一个替身只服务一个客户端：记着技能用过的次数，和正在打的怪或 PK 对手的血；自己的血、内力、经验在服务器的笔记里。
 * 一击：伤害 = 自己攻击 + 技能攻击 - 对方防御（至少 1）；对方没倒就还一击：对方攻击 - 自己防御（至少 1，护体时减半）。
 * 每一击后改笔记，推 59 的 UserData.fight（人物生命、人物内力）和 UserData.score（本级经验）。打死怪回结果页，再推 44 的掉落；
 * 挂机时（从自动打怪页 {@code f_page=Europe/AutoFight} 起，到下一个不是拾取、回血的页面链接为止）不回结果页：页面会让挂机停下。
 *
 * 数据 fights.txt（UTF-8，字段用 | 分开，# 开头为注释）：
 * <pre>
 * me|攻击|防御                                       自己（血、内力、经验、等级在笔记 UserData.* 里）
 * skill|id|名字|按钮图|特效|攻击|耗内力|次数|护体回合|音效    次数 -1 不限；护体回合 &gt; 0 的技能给 buff_1；音效是 res/music 里的声音名
 * monster|名字|攻击|防御|经验|掉落名|掉落图            地图上的怪按名字找（防御和 23 里发的一样，客户端按它显示伤害）
 * mission|id|任务NPC|名字|等级|血|对话                 任务怪：站在任务 NPC 处，53 给出
 * pk|id|攻击|防御|血|挑战半径                          地图上的其他玩家；半径 &gt; 0 的人在你走进这个距离时来挑战
 * menu|文字|链接                                       战斗菜单页的按钮（最多 4 个）
 * </pre>
 */
class Fights {
	private final GameServer server;
	private String map;
	/** 自己：血、内力、经验等在服务器的笔记（UserData.*）里，每条消息读一次；攻防在 fights.txt */
	private int hp, maxHp, level, sp, maxSp, exp, atk, def, guard;
	/** 正在打的怪或 PK 对手：id、名字、掉落名、掉落图；血、最大血、攻击、防御、经验、所在的 x、y */
	private String[] foe;
	private int foeHp, foeMax, foeAtk, foeDef, foeExp, foeX, foeY;
	private boolean pk, auto;
	private final Map<String, Integer> uses = new HashMap<String, Integer>();
	/** 挑战过、还没走远的人 */
	private final Set<String> near = new HashSet<String>();
	/** 打出来的掉落：id → 名字 */
	private final Map<String, String> drops = new HashMap<String, String>();
	private int nextDrop = 100;

	Fights(GameServer server) {
		this.server = server;
	}

	/** 进了地图（30）或走了一段（41）：进图时推 49 给自己技能、攻防；走近挑战者时推 87 */
	synchronized void moved(int id, String m, int x, int y, DataOutputStream out) throws IOException {
		map = m;
		init();
		if (id == 30) {
			List<String[]> skills = lines("skill");
			DataWriter w = GameServer.reply(49); // D 0, 一个类型 5 的对象：只改技能、攻击、防御
			w.writeD(0);
			w.writeD(1);
			w.writeC(5);
			w.writeS("me");
			w.writeC(0);
			unchanged(w, 12);
			w.writeC(0); // 没有宠物
			cInt(w, skills.size());
			for (String[] s : skills) {
				for (int i = 1; i <= 5; i++)
					cStr(w, i == 5 ? s[9] : s[i]); // id、名字、按钮图、特效、音效
				cInt(w, i(s[5]));
				cInt(w, i(s[6]));
				cInt(w, 1); // 模式 1：等结果再出下一招
				cInt(w, 0); // 打对方
				cInt(w, i(s[7]));
			}
			cInt(w, atk);
			cInt(w, def);
			unchanged(w, 1);
			w.writeC(0); // 没有辅助精灵
			GameServer.send(out, w);
			return;
		}
		for (String[] p : lines("pk")) {
			String[] o = object("player", p[1]);
			if (o == null || i(p[5]) <= 0)
				continue;
			boolean close = Math.hypot(x - i(o[2]), y - i(o[3])) < i(p[5]);
			if (!close) {
				near.remove(p[1]);
			} else if (near.add(p[1]) && foe == null && hp > 0) {
				GameServer.log("challenge by " + p[1]);
				DataWriter w = GameServer.reply(87); // D 0, 挑战者（已在地图上：字段都不变）
				w.writeD(0);
				w.writeD(1);
				w.writeC(4);
				w.writeS(p[1]);
				w.writeC(0);
				unchanged(w, 12);
				w.writeC(0);
				unchanged(w, 4);
				w.writeC(0);
				GameServer.send(out, w);
			}
		}
	}

	/** 战斗消息 71、73、81、85、88；别的返回 false */
	synchronized boolean handle(int id, DataReader in, DataOutputStream out) throws IOException {
		if (id != 71 && id != 73 && id != 81 && id != 85 && id != 88)
			return false;
		Map<String, String> a = new HashMap<String, String>();
		for (String kv : in.readS().split("&"))
			a.put(kv.substring(0, Math.max(0, kv.indexOf('='))), kv.substring(kv.indexOf('=') + 1));
		GameServer.log(id + " " + a);
		init();
		if (id == 73) { // 打怪：skill=…&iNpcID=…
			if (foe == null || pk || !foe[0].equals(a.get("iNpcID"))) {
				if (!monster(a.get("iNpcID")))
					return true;
				DataWriter w = GameServer.reply(70); // D 0, 怪物三格血的最大值（只用第一格）
				w.writeD(0);
				w.writeD(foeMax);
				w.writeD(0);
				w.writeD(0);
				GameServer.send(out, w);
				GameServer.send(out, skills());
			}
			strike(a.get("skill"), out);
		} else if (id == 81 && foe != null && pk) { // PK 出招：stuid=…&skill=…
			strike(a.get("skill"), out);
		} else if (id == 71) { // PK 要技能和状态
			GameServer.send(out, skills());
		} else if (id == 85) { // 逃跑：stuid=…
			if (pk)
				foe = null;
			DataWriter w = GameServer.reply(85); // D 0, D 1, S 提示, S id
			w.writeD(0);
			w.writeD(1);
			w.writeS("你逃跑了");
			w.writeS(a.get("stuid"));
			GameServer.send(out, w);
		}
		return true; // 88（挑战的对手）只记日志：80 时已定下对手
	}

	/** 战斗的页面链接；别的返回 false */
	synchronized boolean page(String link, Map<String, String> args, DataOutputStream out) throws IOException {
		String page = args.get("f_page");
		// 挂机从自动打怪页起，到下一个不是挂机自己发的（拾取、回血）链接为止
		auto = "Europe/AutoFight".equals(page) || auto && ("Europe/pickPropDo".equals(page) || "Reload".equals(page));
		DataWriter w;
		if ("Europe/AutoFight".equals(page)) {
			w = GameServer.reply(50);
			w.writeS(dialog("tisk_jingth", "自动打怪：自己找附近的怪打，捡起掉落；点一下屏幕就停下", "开始", "loc=autoFight", "取消",
					"loc=closepage"));
		} else if ("Europe/FightMenu".equals(page)) {
			StringBuilder s = new StringBuilder("<main style=\"s_fight_menu\">");
			List<String[]> menu = lines("menu");
			for (int i = 0; i < menu.size(); i++)
				s.append("<id_" + (char) ('a' + i) + " str=\"" + menu.get(i)[1] + "\" link=\"" + menu.get(i)[2] + "\"/>");
			w = GameServer.reply(50);
			w.writeS(s + "</main>");
		} else if ("Europe/MissionFight".equals(page)) {
			String[] q = line("mission", args.get("id"));
			String[] npc = q == null ? null : object("mission", q[2]);
			if (npc == null)
				return false;
			// 53：D 0, D 0, 怪物（类型 0）, S 任务 NPC, S 血, S 对话页（迎战 loc=talkfight）
			w = GameServer.reply(53);
			w.writeD(0);
			w.writeD(0);
			w.writeD(1);
			String[] m = line("monster", q[3]);
			// 类型 2 不动，不警戒
			World.monster(w, q[1], i(npc[2]), i(npc[3]), 2, i(q[4]), "tongyguai", "tongyguai", "", q[3], 0, 8, i(m[2]),
					i(m[3]), i(q[5]));
			w.writeS(q[2]);
			w.writeS(q[5]);
			w.writeS(dialog("tongynpc", q[6], "迎战", "loc=talkfight", "稍后", "loc=closepage"));
		} else if ("Europe/PkChallenge".equals(page) || "Europe/FightInfo".equals(page)) {
			boolean accept = "Europe/FightInfo".equals(page); // 还击 87 的挑战
			String sid = args.get("stuid");
			if (!opponent(sid))
				return false;
			init();
			if (hp <= 0) {
				foe = null;
				w = GameServer.reply(accept ? 84 : 80); // 84: D 0, D 1, S 页 / 80: D 0, D 1, S id, S 页
				w.writeD(0);
				w.writeD(1);
				if (!accept)
					w.writeS(sid);
				w.writeS(dialog("tisk_jingth", "你已经倒下了，先复活吧", "复活", "f_page=Europe/Revive", null, null));
			} else if (accept) { // 84：D 0, D 0, D 0, 8×D（对方血、最大血；自己血、最大血、最大内力、内力）, S id
				w = GameServer.reply(84);
				for (int v : new int[] { 0, 0, 0, 0, foeHp, foeMax, 0, hp, maxHp, maxSp, sp })
					w.writeD(v);
				w.writeS(sid);
			} else { // 80：D 0, D 0, D 对方血, D 最大血, D 0, S id
				w = GameServer.reply(80);
				for (int v : new int[] { 0, 0, foeHp, foeMax, 0 })
					w.writeD(v);
				w.writeS(sid);
			}
		} else if ("Europe/Revive".equals(page) || "Reload".equals(page)) {
			init();
			hp = maxHp; // 复活 / 挂机时的回血
			sp = maxSp;
			GameServer.send(out, notes());
			w = GameServer.reply(50);
			w.writeS("Reload".equals(page) ? "RETURN_OK" : "close");
		} else if ("SkillsInfo".equals(page)) {
			StringBuilder s = new StringBuilder();
			for (String[] k : lines("skill")) {
				int left = i(k[7]) - (uses.containsKey(k[1]) ? uses.get(k[1]) : 0);
				s.append(k[2] + "：攻击" + k[5] + " 耗内力" + k[6] + (i(k[7]) < 0 ? " 次数不限" : " 还能用" + left + "次") + "；");
			}
			w = GameServer.reply(50);
			w.writeS(Pages.dialog(s.toString()));
		} else if ("Europe/pickPropDo".equals(page) && drops.containsKey(args.get("id"))) {
			w = GameServer.reply(45); // D 0, D 1, D id, S 提示
			w.writeD(0);
			w.writeD(1);
			w.writeD(i(args.get("id")));
			w.writeS("获得 " + drops.remove(args.get("id")) + " x1");
		} else {
			return false;
		}
		GameServer.send(out, w);
		return true;
	}

	/** 一击和对方的还击，回 73 / 81（自己倒在 PK 里回 89） */
	private void strike(String skill, DataOutputStream out) throws IOException {
		String[] s = line("skill", skill);
		String tip = "";
		int used = uses.containsKey(skill) ? uses.get(skill) : 0;
		if (s == null)
			tip = "没有这个技能";
		else if (i(s[7]) >= 0 && used >= i(s[7]))
			tip = "本关卡中该技能使用次数已用完";
		else if (sp < i(s[6]))
			tip = "内力不足";
		else if (hp > 0) {
			uses.put(skill, used + 1);
			sp -= i(s[6]);
			foeHp = Math.max(0, foeHp - Math.max(1, atk + i(s[5]) - foeDef));
			if (guard > 0)
				guard--;
			if (i(s[8]) > 0)
				guard = i(s[8]);
			if (foeHp > 0)
				hp = Math.max(0, hp - Math.max(1, foeAtk - def) / (guard > 0 ? 2 : 1));
		}
		GameServer.log((pk ? "pk " : "fight ") + foe[0] + " skill " + skill + ": foe " + foeHp + "/" + foeMax + ", me " + hp
				+ "/" + maxHp + (tip.length() > 0 ? ", " + tip : ""));
		int won = foeHp <= 0 ? foeExp : 0;
		exp += won;
		GameServer.send(out, notes());
		String name = foe[1], id = foe[0], drop[] = { foe[2], foe[3] };
		if (pk) {
			DataWriter w = GameServer.reply(hp <= 0 ? 89 : 81);
			if (hp <= 0) { // 89：D 0, S 页, S id
				foe = null;
				w.writeD(0);
				w.writeS(dialog("tisk_jingth", "你被" + name + "打败了", "复活", "f_page=Europe/Revive", null, null));
				w.writeS(id);
			} else if (foeHp <= 0) { // 81：D 0, D 0, S 页, S 掉落（无）, S id
				foe = null;
				w.writeD(0);
				w.writeD(0);
				w.writeS(Pages.dialog("你打败了" + name));
				w.writeS("");
				w.writeS(id);
			} else { // 81：D 0, D 1, D 0, D 血, D 内力, D 对方血, D 0（闪避）, D 怒气 0, D 0, 两个 buff（D id, D 回合）
				for (int v : new int[] { 0, 1, 0, hp, sp, foeHp, 0, 0, 0, guard > 0 ? 1 : 0, guard, 0, 0 })
					w.writeD(v);
			}
			GameServer.send(out, w);
			return;
		}
		// 73：D 0, D 血, D 内力, D 怒气 0, D 0, 两个 buff（D id, D 回合）, D 结束 0 / 继续 1
		DataWriter w = GameServer.reply(73);
		for (int v : new int[] { 0, hp, sp, 0, 0, guard > 0 ? 1 : 0, guard, 0, 0, foeHp > 0 && hp > 0 ? 1 : 0 })
			w.writeD(v);
		if (foeHp > 0 && hp > 0) { // D 怪物三格血, D 闪避, D 自己闪避, D 暴击, D 暴击效果, S 提示
			for (int v : new int[] { foeHp, 0, 0, 0, 0, 0, 0 })
				w.writeD(v);
			w.writeS(tip);
			GameServer.send(out, w);
			return;
		}
		// 结束：D 经验, D 0 怪死了 / 1 没死, [D 0 这里不带掉落], S 结果页
		foe = null;
		guard = 0;
		w.writeD(exp);
		w.writeD(won > 0 ? 0 : 1);
		if (won > 0) {
			w.writeD(0);
			w.writeS(auto ? "" : Pages.dialog("打败了" + name + "，经验 +" + won + "，掉落 " + drop[0]));
		} else {
			w.writeS(dialog("tisk_jingth", "你被" + name + "打败了", "复活", "f_page=Europe/Revive", null, null));
		}
		GameServer.send(out, w);
		if (won > 0) { // 44：掉落在怪物脚边，D 0, D 1, D id, D x, D y, S "0:拾取链接:名字:图", D 0
			drops.put(String.valueOf(nextDrop), drop[0]);
			w = GameServer.reply(44);
			for (int v : new int[] { 0, 1, nextDrop, foeX + 30, foeY + 10 })
				w.writeD(v);
			w.writeS("0:f_page=Europe/pickPropDo&id=" + nextDrop++ + ":" + drop[0] + ":" + drop[1]);
			w.writeD(0);
			GameServer.send(out, w);
		}
	}

	/** 71：D 0, D 自动 0, 7×S 快捷键（客户端不用）, S "血|最大血|内力|最大内力|等级|怒气|用怒气" */
	private DataWriter skills() {
		DataWriter w = GameServer.reply(71);
		w.writeD(0);
		w.writeD(0);
		for (int i = 0; i < 7; i++)
			w.writeS("");
		w.writeS(hp + "|" + maxHp + "|" + sp + "|" + maxSp + "|" + level + "|0|0");
		return w;
	}

	/** 自己的血、内力和经验写回笔记，推 59 */
	private DataWriter notes() {
		synchronized (server.notes) {
			server.notes.get("UserData.fight").put("人物生命", "" + hp);
			server.notes.get("UserData.fight").put("人物内力", "" + sp);
			server.notes.get("UserData.score").put("本级经验", "" + exp);
			return server.memory(new String[] { "UserData.fight", "UserData.score" });
		}
	}

	/** 当前地图上的怪或任务怪 id 成为对手 */
	private boolean monster(String id) throws IOException {
		String[] o = object("monster", id), q = line("mission", id), m;
		if (o != null) {
			m = line("monster", o[9]);
			foe = new String[] { id, o[9], m[5], m[6] };
			foeMax = i(o[8]);
		} else if (q != null && (o = object("mission", q[2])) != null) {
			m = line("monster", q[3]);
			foe = new String[] { id, q[3], m[5], m[6] };
			foeMax = i(q[5]);
		} else {
			GameServer.log("no monster " + id + " on map " + map);
			return false;
		}
		pk = false;
		foeHp = foeMax;
		foeAtk = i(m[2]);
		foeDef = i(m[3]);
		foeExp = i(m[4]);
		foeX = i(o[2]);
		foeY = i(o[3]);
		return true;
	}

	/** 地图上的其他玩家 id 成为 PK 对手（同一个对手接着打） */
	private boolean opponent(String id) throws IOException {
		String[] p = line("pk", id);
		if (p == null || object("player", id) == null)
			return false;
		if (foe == null || !pk || !foe[0].equals(id)) {
			foe = new String[] { id, object("player", id)[7], "", "" };
			foeMax = foeHp = i(p[4]);
			foeAtk = i(p[2]);
			foeDef = i(p[3]);
			foeExp = 0;
			pk = true;
		}
		return true;
	}

	/** 读自己的数值：笔记 UserData.fight、userInfo、score，和 fights.txt 的攻防 */
	private void init() throws IOException {
		synchronized (server.notes) {
			hp = note("fight", "人物生命");
			sp = note("fight", "人物内力");
			maxHp = note("userInfo", "人物最大生命");
			maxSp = note("userInfo", "人物最大内力");
			level = note("userInfo", "人物等级");
			exp = note("score", "本级经验");
		}
		atk = i(lines("me").get(0)[1]);
		def = i(lines("me").get(0)[2]);
	}

	private int note(String path, String key) {
		return i(server.notes.get("UserData." + path).get(key));
	}

	/** 对话页（样式 s_a_spx_text_butn_2）；第二个按钮可以没有 */
	static String dialog(String spx, String text, String ok, String okLink, String no, String noLink) {
		return "<main style=\"s_a_spx_text_butn_2\"><id_spximg spxname=\"" + spx + "\"/><id_text str=\"" + text + "\"/>"
				+ "<id_qued str=\"" + ok + "\" link=\"" + okLink + "\"/>"
				+ (no == null ? "" : "<id_qux str=\"" + no + "\" link=\"" + noLink + "\"/>") + "</main>";
	}

	/** n 个不变的带标记字段（标记 0） */
	private static void unchanged(DataWriter w, int n) {
		for (int i = 0; i < n; i++)
			w.writeC(0);
	}

	/** 当前地图文件里类型为 kind、id 为 id 的对象行 */
	private String[] object(String kind, String id) throws IOException {
		for (String[] f : World.rows(new File(new File(server.dataDir, "world"), "map_" + map + ".txt"))) {
			if (f[0].equals(kind) && f.length > 1 && f[1].equals(id))
				return f;
		}
		return null;
	}

	private String[] line(String kind, String key) throws IOException {
		for (String[] f : lines(kind)) {
			if (f[1].equals(key))
				return f;
		}
		return null;
	}

	private List<String[]> lines(String kind) throws IOException {
		List<String[]> l = new ArrayList<String[]>();
		for (String[] f : World.rows(new File(server.dataDir, "fights.txt"))) {
			if (f[0].equals(kind))
				l.add(f);
		}
		return l;
	}
}
