/*
 * Starts one world server for the whole test run, the way WorldStartup does, but with an in-memory
 * H2 database and a port chosen by the system. It gives tests short helpers over GameClient that
 * send text-form messages and wait for typed replies within the shared TIMEOUT. A missing reply or
 * a nonzero result fails the test through JUnit assertions. onHuman, and every helper built on it,
 * reaches a character by posting a task to the character's port and waiting on a
 * CompletableFuture, so the HumanObject is only touched on that port's thread.
 */
package org.velrerio.demo.worldsrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.LongConsumer;
import java.util.function.Predicate;

import com.google.protobuf.Message;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.Distr;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.HumanObjectService;
import org.velrerio.demo.worldsrv.enumType.QuestDailyType;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.quest.QuestJSON;
import org.velrerio.demo.worldsrv.stage.StagePort;
import org.velrerio.demo.worldsrv.stage.StageService;
import org.velrerio.demo.worldsrv.stage.StageServiceProxy;
import org.velrerio.demo.worldsrv.support.observer.Event;

/** 测试用：按WorldStartup的方式启动一次世界服（内存数据库、空闲端口），用GameClient连接 */
public final class WorldHarness {
	/**
	 * Milliseconds used by every wait here; the test classes reuse it as T.
	 */
	public static final long TIMEOUT = 5000;
	/**
	 * Set once by world() under its lock, then shared by every test class in the same JVM.
	 */
	private static WorldStartup world;

	public static synchronized WorldStartup world() {
		if (world == null) {
			Properties settings = WorldStartup.settings();
			// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive while no connection is open,
			// so stored rows survive between the server's own connections.
			settings.setProperty("db.url", "jdbc:h2:mem:world;DB_CLOSE_DELAY=-1");
			// Port 0 lets the system pick a free port; connect reads the chosen one back from
			// listener.getPort().
			settings.setProperty("client.port", "0");
			settings.setProperty("client.host", "127.0.0.1");
			world = WorldStartup.startup(settings);
			stopTimers();
		}
		// This runs on every call, not only at startup, so any test thread that calls world() gets
		// a port named test bound to it.
		new Port(WorldStartup.settings().getProperty("node.id"), "test").bindThread();
		return world;
	}

	/**
	 * The game port's @ScheduleMethod timers (daily resets, the 6-minute act value timer) would fire at wall-clock
	 * times in the middle of tests; tests call those methods themselves.
	 */
	private static void stopTimers() {
		// The schedule list is cleared by a task on the game port's own thread, and join blocks
		// until that task has run. A reflection failure comes back out of join as a
		// CompletionException.
		CompletableFuture<Void> done = new CompletableFuture<>();
		Port game = Port.getPort("game");
		game.post(() -> {
			try {
				java.lang.reflect.Field f = Port.class.getDeclaredField("schedules");
				f.setAccessible(true);
				((java.util.List<?>) f.get(game)).clear();
				done.complete(null);
			} catch (ReflectiveOperationException e) {
				done.completeExceptionally(e);
			}
		});
		done.join();
	}

	/** 从数据库读一行 */
	public static Record dbGet(String table, long id) {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.get(table, id);
		return prx.waitForResult().get();
	}

	public static GameClient connect() throws Exception {
		return new GameClient("127.0.0.1", world().listener.getPort());
	}

	/** 以account登录 */
	public static GameClient login(String account) throws Exception {
		GameClient client = connect();
		client.send("CSLogin account: \"" + account + "\"");
		assertEquals(0, client.waitFor(Msg.SCLoginResult.class, TIMEOUT).getResultCode());
		return client;
	}

	/** 创建角色，返回其id */
	public static long create(GameClient client, String name) throws Exception {
		client.send("CSCharacterCreate name: \"" + name + "\" profession: 1 sex: 1");
		Msg.SCCharacterCreateResult created = client.waitFor(Msg.SCCharacterCreateResult.class, TIMEOUT);
		assertEquals(0, created.getResultCode(), created.getResultReason());
		return created.getHumanId();
	}

	/** 进入游戏并进入地图，返回初始数据 */
	public static Msg.SCInitData enter(GameClient client, long humanId) throws Exception {
		client.send("CSCharacterLogin humanId: " + humanId);
		// SCInitData is awaited before the login result. The character is only counted as on the
		// map once CSStageEnter has been answered.
		Msg.SCInitData init = client.waitFor(Msg.SCInitData.class, TIMEOUT);
		assertNotNull(init, "no SCInitData");
		assertEquals(0, client.waitFor(Msg.SCCharacterLoginResult.class, TIMEOUT).getResultCode());
		client.send("CSStageEnter");
		assertNotNull(client.waitFor(Msg.SCStageEnterResult.class, TIMEOUT));
		return init;
	}

	/** 新账号、新角色，进入游戏 */
	public static GameClient enterNew(String account) throws Exception {
		GameClient client = login(account);
		enter(client, create(client, account));
		return client;
	}

	/** 发一行消息，等回复type */
	public static <T extends Message> T request(GameClient client, String line, Class<T> type) throws Exception {
		client.send(line);
		T reply = client.waitFor(type, TIMEOUT);
		assertNotNull(reply, "no " + type.getSimpleName() + " after " + line);
		return reply;
	}

	/** 等回复type */
	public static <T extends Message> T reply(GameClient client, Class<T> type) throws Exception {
		T reply = client.waitFor(type, TIMEOUT);
		assertNotNull(reply, "no " + type.getSimpleName());
		return reply;
	}

	/** GM命令 */
	public static void gm(GameClient client, String command) throws Exception {
		client.send("CSTest command: \"" + command + "\"");
	}

	/** 在玩家所在的端口上读取或修改玩家，返回fn的结果 */
	public static <T> T onHuman(long humanId, Function<HumanObject, T> fn) throws Exception {
		// Retries every 20 ms until fn gives a non-null answer or the deadline passes. The port is
		// looked up again each round because the character can move to another port, and a port
		// that does not hold its service yet also yields null. A null from fn therefore means "not
		// yet", which await builds on; after the deadline that null is returned.
		long deadline = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			String portId = Distr.getPortId(String.valueOf(humanId));
			Port port = portId == null ? null : Port.getPort(portId);
			if (port != null) {
				CompletableFuture<T> result = new CompletableFuture<>();
				port.post(() -> {
					HumanObjectService serv = port.getService(humanId);
					result.complete(serv == null ? null : fn.apply(serv.humanObj));
				});
				// Each task also waits up to TIMEOUT on its own, so get throws TimeoutException if
				// the port does not run it in time.
				T t = result.get(TIMEOUT, TimeUnit.MILLISECONDS);
				if (t != null || System.currentTimeMillis() > deadline) {
					return t;
				}
			} else if (System.currentTimeMillis() > deadline) {
				return null;
			}
			Thread.sleep(20);
		}
	}

	/** 新账号、新角色进入游戏，返回角色id */
	public static long enterNewId(GameClient client, String account) throws Exception {
		// Does the same steps as enterNew, but on a connection the caller already opened, and
		// returns the character id instead of the client.
		client.send("CSLogin account: \"" + account + "\"");
		assertEquals(0, client.waitFor(Msg.SCLoginResult.class, TIMEOUT).getResultCode());
		long id = create(client, account);
		enter(client, id);
		return id;
	}

	/** 之前发出的消息都已处理 */
	public static void sync(GameClient client) throws Exception {
		// Depends on replies coming back in the order requests were sent: once SCHumanInfo
		// arrives, everything sent before it has been handled.
		request(client, "CSHumanInfo", Msg.SCHumanInfo.class);
	}

	/** 收到type为止的消息（含type） */
	public static List<Message> upTo(GameClient client, Class<? extends Message> type) throws Exception {
		List<Message> list = new ArrayList<>();
		// The matching message is kept as the last element; on timeout the failure lists
		// everything read so far.
		for (Message m; (m = client.receive(TIMEOUT)) != null;) {
			list.add(m);
			if (type.isInstance(m)) {
				return list;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + list);
	}

	/** 发line，收到type为止的消息（含type） */
	public static List<Message> upTo(GameClient client, String line, Class<? extends Message> type) throws Exception {
		client.send(line);
		return upTo(client, type);
	}

	/** 发line再发只读的probe，返回probe的回复probeReply之前收到的消息 */
	public static List<Message> replies(GameClient client, String line, String probe, Class<? extends Message> probeReply) throws Exception {
		client.send(line);
		client.send(probe);
		List<Message> list = new ArrayList<>();
		// The probe is sent right after line, so its reply marks the end of line's output and is
		// itself left out. For example, if line produces SCItemChange and SCSysMsg, the list holds
		// those two and stops at the probe reply.
		for (Message m; (m = client.receive(TIMEOUT)) != null;) {
			if (probeReply.isInstance(m)) {
				return list;
			}
			list.add(m);
		}
		throw new AssertionError("no " + probeReply.getSimpleName());
	}

	/** 发line再发只读的CSInstanceMinHunInfo，返回其回复之前收到的消息 */
	public static List<Message> replies(GameClient client, String line) throws Exception {
		return replies(client, line, "CSInstanceMinHunInfo", Msg.SCInstanceMinHun.class);
	}

	/** list中没有type的消息 */
	public static boolean none(List<Message> list, Class<? extends Message> type) {
		return list.stream().noneMatch(type::isInstance);
	}

	/** 等到编号sn的系统消息 */
	public static Msg.SCSysMsg sys(GameClient client, int sn) throws Exception {
		for (Msg.SCSysMsg m; (m = client.waitFor(Msg.SCSysMsg.class, TIMEOUT)) != null;) {
			if (m.getSn() == sn) {
				return m;
			}
		}
		throw new AssertionError("no SCSysMsg " + sn);
	}

	/** run期间写到System.err的日志 */
	public static String errLog(Callable<?> run) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.err is swapped for an autoflushing buffer. The finally block puts the old stream
		// back even when run throws, in which case the exception propagates and no log is
		// returned.
		System.setErr(new PrintStream(out, true, "UTF-8"));
		try {
			run.call();
		} finally {
			System.setErr(err);
		}
		return out.toString("UTF-8");
	}

	/** 在玩家的端口上等到条件成立 */
	public static void await(long humanId, Predicate<HumanObject> cond, String what) throws Exception {
		// A false condition becomes null so onHuman keeps polling. If it never holds within
		// TIMEOUT, the returned null fails the assertion with what as the message.
		assertEquals(Boolean.TRUE, onHuman(humanId, h -> cond.test(h) ? Boolean.TRUE : null), what);
	}

	/** 玩家离开后空置的地图被销毁（销毁时限临时设为0） */
	public static boolean destroyedOnceEmpty(String portId, long stageId, LongConsumer setTime) throws Exception {
		Port port = Port.getPort(portId);
		// With the time set to 0, the check posts to the stage's port up to 100 times, 20 ms
		// apart, and returns false if the stage is still there. The finally block then sets the
		// time to 10 * 1000, whatever it was before.
		setTime.accept(0);
		try {
			for (int i = 0; i < 100; i++) {
				CompletableFuture<Boolean> gone = new CompletableFuture<>();
				port.post(() -> gone.complete(((StagePort) port).getStage(stageId) == null));
				if (gone.get(TIMEOUT, TimeUnit.MILLISECONDS)) {
					return true;
				}
				Thread.sleep(20);
			}
			return false;
		} finally {
			setTime.accept(10 * 1000L);
		}
	}

	/** 玩家的元宝 */
	public static long gold(long humanId) throws Exception {
		return onHuman(humanId, h -> h.getHuman().getGold());
	}

	/** 玩家的铜钱 */
	public static long coin(long humanId) throws Exception {
		return onHuman(humanId, h -> h.getHuman().getCoin());
	}

	/** 背包中物品sn的数量 */
	public static int bagNum(long humanId, int sn) throws Exception {
		return onHuman(humanId, h -> h.dataPers.itemBag.getNumBySn(sn));
	}

	/** 放入背包并等到其SCItemChange，返回物品id */
	public static long give(GameClient client, long humanId, int sn, int num) throws Exception {
		// Adds num of item sn on the character's port and returns the id of the first bag item
		// found with that sn. The SCItemChange pushed by the add is consumed below.
		long id = onHuman(humanId, h -> {
			ItemBagManager.inst().add(h, sn, num, 0);
			return h.dataPers.itemBag.findBySn(sn).get(0).getId();
		});
		assertNotNull(client.waitFor(Msg.SCItemChange.class, TIMEOUT));
		return id;
	}

	/** 每日任务type的进度 */
	public static int dailyProgress(long humanId, QuestDailyType type) throws Exception {
		// get() throws NoSuchElementException if the daily quest list holds no quest of that type.
		return onHuman(humanId, h -> QuestJSON.jsonToList(h.getHuman().getQuestDailyJSON()).stream()
				.filter(q -> q.type == type.getType()).findFirst().get().nowProgress);
	}

	/** 章节中关卡sn的信息 */
	public static Msg.DInstance stage(Msg.SCInstanceAll all, int sn) {
		return all.getInstanceList().stream().filter(i -> i.getInstItemSn() == sn).findFirst().get();
	}

	/** 在玩家的端口上发事件（humanObj为该玩家，后跟keyValues） */
	public static void fire(long humanId, int key, Object... keyValues) throws Exception {
		onHuman(humanId, h -> {
			// Puts the character first in the key-value array: keyValues {"num", 3} becomes
			// {"humanObj", h, "num", 3}. Returning true keeps onHuman from retrying.
			Object[] kv = new Object[keyValues.length + 2];
			kv[0] = "humanObj";
			kv[1] = h;
			System.arraycopy(keyValues, 0, kv, 2, keyValues.length);
			Event.fire(key, kv);
			return true;
		});
	}

	/** 按定时器的方式给在线玩家发事件 */
	public static void fireHumanEvent(long humanId, int key) {
		// Only sends the call to the StageService on the port Distr names for the character at
		// this moment; it does not wait for the event to run.
		StageServiceProxy.newInstance(WorldStartup.settings().getProperty("node.id"), Distr.getPortId(String.valueOf(humanId)),
				StageService.SERV_ID).fireHumanEvent(humanId, key);
	}
}
