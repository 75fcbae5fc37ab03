// 游戏服务器替身（stand-in for the game's server）的服务部分：服务页、商店订单、支付上报、换角色、游戏结束、资源更新、不再回答。
package standin.gameserver;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.game.engine.io.DataReader;
import com.game.engine.io.DataWriter;

/**
 * 服务：掌柜的服务页（50 的 {@code f_page=aServices/Hall}），商店购买（{@code f_page=aServices/Buy&id=…} 答 198 订单，
 * 客户端交给 UC 支付），支付上报（客户端的 198），换角色（{@code f_page=aServices/Role} 答 52；回到标题后页上的按钮发
 * {@code f_page=aServices/Title}，答标题的选区笔记），游戏结束（{@code f_page=aServices/Over} 答 125），HUD 头像面板的充值页
 * （{@code f_page=Recharge}，确定走服务页上充值按钮的支付链接），版本检查（6）时
 * 给旧版本客户端的资源更新，和设置 {@code silent=1}：什么都不再回答（心跳也不答，客户端 45 秒后显示网络错误页）。
 *
 * 数据 services.txt（UTF-8，# 开头为注释）：
 * <pre>
 * button|文字|链接   服务页上的按钮，依次填进样式 s_services（在 files/ 里，客户端没有，用 100 下载）的 b1、b2…
 * item|id|价钱|名字  商店的货品
 * 键=值             title、icon（服务页的标题、图），serverid（订单的分区号），role、over（52、125 的页上的话），
 *                   update（新版的文件，逗号分隔），pace（推送文件之间停的毫秒数），delete（旧版本客户端要删的文件，| 分隔），
 *                   recharge（充值页的话|它用的服务页按钮的文字）
 * </pre>
 */
class Services {
	private final GameServer server;
	/** 下过的订单数 */
	private int orders;

	Services(GameServer server) {
		this.server = server;
	}

	/** 设置 silent=1 时替身不再回答任何消息 */
	boolean silent() {
		return "1".equals(server.setting("silent"));
	}

	/** 服务的页面链接；不是服务的返回 false */
	boolean page(String link, Map<String, String> args, DataOutputStream out) throws IOException {
		String page = args.get("f_page");
		if (page == null || !page.startsWith("aServices/") && !"Recharge".equals(page))
			return false;
		List<String[]> rows = new ArrayList<String[]>();
		Map<String, String> d = read(rows);
		DataWriter w;
		if ("aServices/Hall".equals(page)) {
			StringBuilder p = new StringBuilder("<main style=\"s_services\"><id_icon img=\"" + d.get("icon") + "\"/><id_title str=\""
					+ d.get("title") + "\"/><id_close str=\"X\" link=\"loc=closepage\"/>");
			int b = 0;
			for (String[] r : rows) {
				if ("button".equals(r[0]))
					p.append("<id_b" + ++b + " str=\"" + r[1] + "\" link=\"" + r[2] + "\"/>");
			}
			w = GameServer.reply(50);
			w.writeS(p.append("</main>").toString());
		} else if ("aServices/Buy".equals(page)) {
			String[] item = null;
			for (String[] r : rows) {
				if ("item".equals(r[0]) && r[1].equals(args.get("id")))
					item = r;
			}
			if (item == null) {
				w = GameServer.reply(50);
				w.writeS(Pages.dialog("没有这件货品"));
			} else {
				// 198：D 0, D 价钱, S 订单号（支付的附加信息）, S 货品名, S 分区号
				String order = "o" + ++orders + "-" + item[1];
				GameServer.log("order " + order + " " + item[3] + " " + item[2]);
				w = GameServer.reply(198);
				w.writeD(0);
				w.writeD(Integer.parseInt(item[2]));
				w.writeS(order);
				w.writeS(item[3]);
				w.writeS(d.get("serverid"));
			}
		} else if ("aServices/Role".equals(page)) {
			// 52：客户端关掉世界、忘掉内存，回到标题并重新连接；页上的按钮在新连接上要标题的选区笔记
			w = GameServer.reply(52);
			w.writeD(0);
			w.writeS(dialog(d.get("role"), "f_page=aServices/Title::loc=closepage"));
		} else if ("Recharge".equals(page)) {
			String[] r = d.get("recharge").split("\\|");
			String pay = null;
			for (String[] b : rows) {
				if ("button".equals(b[0]) && b[1].equals(r[1]))
					pay = b[2];
			}
			w = GameServer.reply(50);
			w.writeS(Fights.dialog("tisk_jingth", r[0], r[1], pay, "取消", "loc=closepage"));
		} else if ("aServices/Title".equals(page)) {
			// 换角色后的标题：它只读不请求选区笔记，没有它“进入游戏”不能点
			GameServer.send(out, server.memory(new String[] { GameServer.AREA_INFO }));
			w = GameServer.reply(50);
			w.writeS("RETURN_OK");
		} else if ("aServices/Over".equals(page)) {
			// 125 不结束客户端的等待（不在 MSG_CHANG_CADE 里），它之后连接就停了：先回“确认”，再推 125。
			// 客户端显示这页，停掉两个连接；页上的按钮退出游戏
			w = GameServer.reply(50);
			w.writeS("RETURN_OK");
			GameServer.send(out, w);
			w = GameServer.reply(125);
			w.writeD(0);
			w.writeS(dialog(d.get("over"), "loc=outgame"));
		} else {
			return false;
		}
		GameServer.send(out, w);
		return true;
	}

	/** 服务的消息；不认识的返回 false */
	boolean handle(int id, DataReader in, DataOutputStream out) throws IOException {
		if (id != 198)
			return false;
		// 支付上报：S 订单号。回 198 结束客户端的等待；结果不能是 0，0 会让客户端把它当成新订单再付一次
		GameServer.log("paid " + in.readS());
		DataWriter w = GameServer.reply(198);
		w.writeD(1);
		GameServer.send(out, w);
		return true;
	}

	/** 版本检查（6）时，资源版本 rmsver 旧了：先推送资源总数（标题显示下载进度）和新版的文件 */
	void update(String rmsver, DataOutputStream out) throws IOException {
		Map<String, String> d = read(null);
		if (rmsver == null || rmsver.equals(server.setting("version")) || d.get("update") == null)
			return;
		String[] files = d.get("update").split(",");
		DataWriter w = GameServer.reply(59);
		w.writeD(0);
		w.writeH(1);
		w.writeS("resource.info");
		w.writeH(1);
		w.writeS("资源总数");
		w.writeS(String.valueOf(files.length));
		GameServer.send(out, w);
		for (String f : files) {
			try {
				Thread.sleep(Long.parseLong(d.get("pace")));
			} catch (InterruptedException e) {
				return;
			}
			w = GameServer.reply(100);
			w.writeD(0);
			w.writeS(f);
			w.writeB(Files.readAllBytes(new File(new File(server.dataDir, "files"), f).toPath()));
			GameServer.send(out, w);
		}
	}

	/** 6 的回复里要删的缓存文件：D 个数 [S a|b]；只有带旧缓存的客户端（rmsver 不是 -1，也不是现在的版本）要删 */
	void deleted(String rmsver, DataWriter w) throws IOException {
		String del = read(null).get("delete");
		if (rmsver == null || "-1".equals(rmsver) || rmsver.equals(server.setting("version")) || del == null) {
			w.writeD(0);
			return;
		}
		GameServer.log("delete " + del);
		w.writeD(del.split("\\|").length);
		w.writeS(del);
	}

	/** 一页提示：话和一个按钮 */
	private static String dialog(String text, String link) {
		return Fights.dialog("tisk_jingth", text, "确定", link, null, null);
	}

	/** 读 services.txt：键=值 行进返回的表；rows 不为 null 时 | 行拆开放进去 */
	private Map<String, String> read(List<String[]> rows) throws IOException {
		return World.read(new File(server.dataDir, "services.txt"), rows);
	}
}
