// 游戏服务器的替身（stand-in for the game's server）：只在本机回环地址上说客户端的真实协议，不是游戏本身的服务器。
package standin.gameserver;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.game.engine.io.DataReader;
import com.game.engine.io.DataWriter;

/**
 * 游戏服务器替身。每个 TCP 连接：先跳过客户端的 8 字节问候（全 0），之后是帧：
 * 4 字节大端长度 + 包体；包体第 1 字节是消息号，字段是小端（用客户端自己的 DataReader/DataWriter 读写）。
 * 一个客户端可同时开几个连接；没有请求号，每个回复都是按消息号分派的推送。
 *
 * 数据目录（默认 stubs/gameserver/data）：
 * <ul>
 * <li>memory.txt — 内存笔记，每行 {@code 路径:键=值}（只写 {@code 路径:} 为无参数的笔记），# 开头为注释；</li>
 * <li>pages.txt — 同样格式的笔记，页面（{@link Pages}）用的和改的；</li>
 * <li>server.properties — {@code version}（6 回复的资源版本），{@code roles}（已有角色的 uid，逗号分隔）；</li>
 * <li>files/&lt;文件名&gt; — 消息 100 下发的文件。</li>
 * </ul>
 * 用法：{@code new GameServer(port, dataDir).start()} ... {@code stop()}；单独运行见 {@link #main}。
 */
public class GameServer {
	/** 标题画面读的选区笔记，版本回复之前推送 */
	static final String AREA_INFO = "chosearea.AreaInfo";
	/** 选区页列出的区，每个子节点一个区 */
	static final String AREA_LIST = "chosearea.AreaList";
	/** 换服后的登录页、建角色页 */
	static final String LOGIN_PAGE = "f_page=aMain/JAVALoginDo", ROLE_PAGE = "f_page=aMain/JAVARoleDo";
	/** 会话号 → 账号 */
	private final Map<String, String> sessions = new Hashtable<String, String>();
	/** 这次运行里建了角色的账号 → 名字、性别（World 进世界时用） */
	final Map<String, String[]> roles = new Hashtable<String, String[]>();
	/** 账号 → 进入游戏时选的区号 */
	final Map<String, String> areas = new Hashtable<String, String>();

	private final int port;
	final File dataDir;
	/** 收到的消息号，按到达顺序（测试读） */
	public final List<Integer> received = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
	/** 收到的 50 链接，按到达顺序（测试读） */
	public final List<String> links = new java.util.concurrent.CopyOnWriteArrayList<String>();
	/** 接受过的连接数（测试读） */
	public volatile int connections;
	/** 路径 → 参数（按文件中的顺序）；Pages 改它 */
	final Map<String, Map<String, String>> notes = new LinkedHashMap<String, Map<String, String>>();
	private final Properties settings = new Properties();
	private final List<Socket> sockets = new ArrayList<Socket>();
	private ServerSocket server;
	/** 进入游戏之后的世界（地图、玩家、NPC、怪物） */
	final World world = new World(this);
	/** HUD 打开的页面上的服务器链接、聊天、在线奖励、活动礼包 */
	final Pages pages = new Pages(this);
	/** 打怪、任务怪、PK */
	final Fights fights = new Fights(this);
	/** 服务页、订单、换角色、游戏结束、资源更新、不再回答 */
	final Services services = new Services(this);
	/** NPC 对话、掉落和任务 */
	final Quests quests = new Quests(this);

	/** @param port 监听端口，0 = 任选一个空闲端口（见 {@link #getPort()}） */
	public GameServer(int port, File dataDir) {
		this.port = port;
		this.dataDir = dataDir;
	}

	/** 读数据目录，在 127.0.0.1 上开始监听；接受连接的线程是守护线程 */
	public synchronized void start() throws IOException {
		loadNotes(new File(dataDir, "memory.txt"));
		loadNotes(new File(dataDir, "pages.txt"));
		Reader r = new InputStreamReader(new FileInputStream(new File(dataDir, "server.properties")), "UTF-8");
		try {
			settings.load(r);
		} finally {
			r.close();
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread("gameserver-accept") {
			public void run() {
				acceptLoop();
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	/** 实际监听的端口 */
	public int getPort() {
		return server.getLocalPort();
	}

	/** 关闭监听和所有连接 */
	public synchronized void stop() {
		try {
			if (server != null)
				server.close();
		} catch (IOException e) {
		}
		synchronized (sockets) {
			for (Socket s : sockets) {
				try {
					s.setSoLinger(true, 0); // 复位（RST）：客户端不读到结尾，只在下一次写时发现断线
					s.close();
				} catch (IOException e) {
				}
			}
			sockets.clear();
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			final Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				return; // stop() 关闭了监听
			}
			synchronized (sockets) {
				sockets.add(s);
			}
			connections++;
			Thread t = new Thread("gameserver-conn-" + s.getPort()) {
				public void run() {
					serve(s);
				}
			};
			t.setDaemon(true);
			t.start();
		}
	}

	/** 一个连接：跳过问候，然后逐帧处理，直到对方关闭 */
	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			in.readFully(new byte[8]);
			while (true) {
				int len = in.readInt();
				if (len <= 0)
					continue;
				byte[] body = new byte[len];
				in.readFully(body);
				handle(new DataReader(body), out);
			}
		} catch (EOFException e) {
			// 客户端关了连接
		} catch (IOException e) {
			if (!s.isClosed())
				log("connection error: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
			synchronized (sockets) {
				sockets.remove(s);
			}
		}
	}

	/** 按消息号分派一帧客户端包 */
	private void handle(DataReader in, DataOutputStream out) throws IOException {
		int id = in.readC();
		received.add(id);
		if (id != 50)
			log("<- " + id);
		if (services.silent()) // 设置 silent=1：什么都不回答
			return;
		switch (id) {
		case 1: { // 登录验证：S sdkType, S sid, S uid → D 0, C 1(通过), S uid（用客户端给的 sid 作为账号）
			in.readS();
			String sid = in.readS();
			DataWriter w = reply(1);
			w.writeD(0);
			w.writeC(1);
			w.writeS(sid);
			send(out, w);
			break;
		}
		case 6: { // 版本检查：S "sid=1&uid=…&rmsver=…&…"
			Map<String, String> args = keyValues(in.readS());
			// 标题画面只等推送的选区笔记，从不请求它
			services.update(args.get("rmsver"), out);
			send(out, memory(new String[] { AREA_INFO }));
			DataWriter w = reply(6);
			w.writeD(0); // 结果
			w.writeD(0); // 不需要更新
			w.writeD(hasRole(args.get("uid")) ? 1 : 0);
			services.deleted(args.get("rmsver"), w); // 要删的 RMS 缓存文件
			w.writeS(settings.getProperty("version", "1"));
			send(out, w);
			break;
		}
		case 59: { // 内存请求：H n, S path × n —— 每个路径都要回答，否则客户端永远进不了世界
			int n = in.readH();
			String[] paths = new String[n];
			for (int i = 0; i < n; i++)
				paths[i] = in.readS();
			send(out, memory(paths));
			break;
		}
		case 100: { // 文件请求：S name
			String name = in.readS();
			File f = new File(new File(dataDir, "files"), name);
			DataWriter w = reply(100);
			if (name.indexOf('/') < 0 && name.indexOf('\\') < 0 && f.isFile()) {
				w.writeD(0);
				w.writeS(name);
				w.writeB(Files.readAllBytes(f.toPath()));
			} else {
				// 没有这个文件：回非 0 结果。客户端忽略它，文件名一直留在“等待中”，本次运行不再请求，
				// 用到它的地方就缺着（图片不画）。不回空数据：客户端会把它当成文件存进 RMS 缓存（png 还当场解码），
				// 以后补上文件也不再来取；也不回缺 B 的包：那样文件名离开等待表，客户端每次用到都会再请求。
				log("no file: " + name);
				w.writeD(1);
				w.writeS(name);
			}
			send(out, w);
			break;
		}
		case 50: { // 页面/动作：S event, S link, S extra
			in.readS();
			String link = in.readS();
			log("<- 50 " + link);
			links.add(link);
			page(link, out);
			break;
		}
		case 201: // 心跳
			send(out, reply(201));
			break;
		case 12: // 统计
		case 99: // 客户端错误报告
			break;
		default:
			if (!world.handle(id, in, out) && !services.handle(id, in, out) && !fights.handle(id, in, out))
				log("ignored message " + id);
		}
	}

	/**
	 * 消息 59：D 0, H n, n×(S path, H argc, argc×(S key, S value))。
	 * 每个请求的路径都回答（数据里没有就 argc 0），并附上数据里它的子路径（页面按子节点遍历，不知道子节点名）。
	 */
	DataWriter memory(String[] paths) {
		List<String> answer = new ArrayList<String>();
		for (String p : paths) {
			answer.add(p);
			for (String q : notes.keySet()) {
				if (q.startsWith(p + ".") && !answer.contains(q))
					answer.add(q);
			}
		}
		DataWriter w = reply(59);
		w.writeD(0);
		w.writeH(answer.size());
		for (String p : answer) {
			Map<String, String> args = notes.get(p);
			w.writeS(p);
			w.writeH(args == null ? 0 : args.size());
			if (args != null) {
				for (Map.Entry<String, String> e : args.entrySet()) {
					w.writeS(e.getKey());
					w.writeS(e.getValue());
				}
			}
		}
		return w;
	}

	/** 回答一个页面链接；每个回答都是客户端等待的消息之一（50、8、10） */
	private void page(String link, DataOutputStream out) throws IOException {
		Map<String, String> args = keyValues(link);
		String page = args.get("f_page");
		DataWriter w;
		if ("chosearea".equals(page)) {
			// 选区页：推送区列表，页面按子节点列出
			send(out, memory(new String[] { AREA_LIST }));
			w = reply(50);
			w.writeS("RETURN_OK");
		} else if (args.containsKey("areaid")) {
			// 进入游戏：换到本机的“分区服务器”，新会话号对应这个账号
			String sid = "s" + sessions.size() + "x" + Long.toHexString(System.nanoTime());
			sessions.put(sid, args.get("uid"));
			log("area " + args.get("areaid") + " for " + args.get("uid"));
			areas.put(args.get("uid"), args.get("areaid"));
			w = reply(8);
			w.writeD(0);
			w.writeS("127.0.0.1:" + getPort() + "&" + sid);
			w.writeS(LOGIN_PAGE);
		} else if (LOGIN_PAGE.equals("f_page=" + page)) {
			// 新连接上的登录：uid 是会话号
			String uid = sessions.containsKey(args.get("uid")) ? sessions.get(args.get("uid")) : args.get("uid");
			if (hasRole(uid)) {
				world.enter(out, uid);
				return;
			}
			w = reply(50);
			w.writeS("tmpl=zhuced&isoutpage=y&up=n&uid=" + uid);
		} else if (ROLE_PAGE.equals("f_page=" + page)) {
			// 建角色：名字不能为空
			String name = args.get("na");
			if (name == null || name.trim().length() == 0) {
				w = reply(50);
				w.writeS(Pages.dialog("名字不能为空"));
			} else {
				log("role " + name + " (sex " + args.get("isex") + ") for " + args.get("uid"));
				roles.put(args.get("uid"), new String[] { name, args.get("isex") });
				world.enter(out, args.get("uid"));
				return;
			}
		} else if (fights.page(link, args, out)) {
			return;
		} else if (quests.page(link, args, out)) {
			return;
		} else if (services.page(link, args, out)) {
			return;
		} else if (world.page(args, out)) {
			return;
		} else if (pages.page(link, args, out)) {
			return;
		} else {
			w = reply(50);
			w.writeS("RETURN_OK");
		}
		send(out, w);
	}

	/** 改一项设置（命令文件的 server 命令、测试用） */
	public void setting(String key, String value) {
		settings.setProperty(key, value);
	}

	/** 一项设置的值，没有为 null */
	String setting(String key) {
		return settings.getProperty(key);
	}

	/** uid 是否已有角色（server.properties 的 roles） */
	private boolean hasRole(String uid) {
		if (roles.containsKey(uid))
			return true;
		for (String r : settings.getProperty("roles", "").split(",")) {
			if ("*".equals(r.trim()))
				return true;
			if (r.trim().length() > 0 && r.trim().equals(uid))
				return true;
		}
		return false;
	}

	/** 读 memory.txt：{@code 路径:键=值}，值在第一个 = 之后，可为空 */
	private void loadNotes(File f) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				int colon = line.indexOf(':');
				String path = line.substring(0, colon);
				Map<String, String> args = notes.get(path);
				if (args == null) {
					args = new LinkedHashMap<String, String>();
					notes.put(path, args);
				}
				String pair = line.substring(colon + 1);
				int eq = pair.indexOf('=');
				if (eq >= 0)
					args.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		} finally {
			r.close();
		}
	}

	/** "a=1&b=2" → {a:1, b:2} */
	private static Map<String, String> keyValues(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) {
			for (String kv : s.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					m.put(kv.substring(0, eq), kv.substring(eq + 1));
			}
		}
		return m;
	}

	static DataWriter reply(int id) {
		DataWriter w = new DataWriter();
		w.writeC(id);
		return w;
	}

	/** 一帧：4 字节大端长度 + 包体 */
	static void send(DataOutputStream out, DataWriter w) throws IOException {
		byte[] body = w.getContent();
		log("-> " + (body[0] & 0xff) + " (" + body.length + " bytes)"); // 消息号无符号（198 不是 -58）
		out.writeInt(body.length);
		out.write(body);
		out.flush();
	}

	static void log(String s) {
		System.out.println("[gameserver] " + s);
	}

	/** 单独运行：{@code GameServer [端口, 默认 17001] [数据目录, 默认 stubs/gameserver/data]} */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 17001;
		File dir = new File(args.length > 1 ? args[1] : "stubs/gameserver/data");
		GameServer gs = new GameServer(port, dir);
		gs.start();
		log("listening on 127.0.0.1:" + gs.getPort() + ", data " + dir.getAbsolutePath());
		Thread.currentThread().join();
	}
}
