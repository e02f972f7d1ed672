package org.velrerio.demo.worldsrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import com.google.protobuf.Message;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.Distr;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.HumanObjectService;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 测试用：按WorldStartup的方式启动一次世界服（内存数据库、空闲端口），用GameClient连接 */
public final class WorldHarness {
	public static final long TIMEOUT = 5000;
	private static WorldStartup world;

	public static synchronized WorldStartup world() {
		if (world == null) {
			Properties settings = WorldStartup.settings();
			settings.setProperty("db.url", "jdbc:h2:mem:world;DB_CLOSE_DELAY=-1");
			settings.setProperty("client.port", "0");
			settings.setProperty("client.host", "127.0.0.1");
			world = WorldStartup.startup(settings);
			stopTimers();
		}
		new Port(WorldStartup.settings().getProperty("node.id"), "test").bindThread();
		return world;
	}

	/**
	 * The game port's @ScheduleMethod timers (daily resets, the 6-minute act value timer) would fire at wall-clock
	 * times in the middle of tests; tests call those methods themselves.
	 */
	private static void stopTimers() {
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

	/** GM命令 */
	public static void gm(GameClient client, String command) throws Exception {
		client.send("CSTest command: \"" + command + "\"");
	}

	/** 在玩家所在的端口上读取或修改玩家，返回fn的结果 */
	public static <T> T onHuman(long humanId, Function<HumanObject, T> fn) throws Exception {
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
		client.send("CSLogin account: \"" + account + "\"");
		assertEquals(0, client.waitFor(Msg.SCLoginResult.class, TIMEOUT).getResultCode());
		long id = create(client, account);
		enter(client, id);
		return id;
	}
}
