/*
 * Boots the world server in a fixed order. It reads settings, sets the global ids and start date,
 * and starts the database port. It binds the startup thread to its own port so it can wait on
 * database results while loading field sets and config tables. It then registers message and event
 * handlers, fires the pre-start event that builds the game port, starts the account port and
 * dispatcher, and finally opens the client listener. Later steps rely on earlier ones, so keep
 * this order.
 */
package org.velrerio.demo.worldsrv;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Properties;

import org.velrerio.core.Port;
import org.velrerio.core.connsrv.ConnListener;
import org.velrerio.core.dbsrv.DBService;
import org.velrerio.core.support.Config;
import org.velrerio.core.support.SysException;
import org.velrerio.demo.ListenerInit;
import org.velrerio.demo.MsgReceiverInit;
import org.velrerio.demo.MsgSerializer;
import org.velrerio.demo.seam.account.AccountManager;
import org.velrerio.demo.seam.msg.MsgDispatcher;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.support.C;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.observer.Event;

/**
 * 世界服启动：设置、消息表、数据库和表结构、字段集、配置表、消息和事件处理、启动前事件（端口和服务）、账号端口，最后开始监听客户端。
 */
public class WorldStartup {
	/** 客户端监听 */
	public final ConnListener listener;

	private WorldStartup(ConnListener listener) {
		this.listener = listener;
	}

	public static void main(String[] args) throws InterruptedException {
		startup(settings());
		// Joining the current thread never returns, which keeps the process alive while the ports
		// run on their own threads.
		Thread.currentThread().join();
	}

	/** world.properties，每项可被同名系统属性覆盖 */
	public static Properties settings() {
		Properties p = new Properties();
		try (InputStream in = WorldStartup.class.getResourceAsStream("/world.properties")) {
			p.load(in);
		} catch (IOException e) {
			throw new SysException(e);
		}
		// Each key in the file is overridden by a system property of the same name; keys that
		// exist only as system properties are ignored.
		for (String key : p.stringPropertyNames()) {
			p.setProperty(key, System.getProperty(key, p.getProperty(key)));
		}
		return p;
	}

	public static WorldStartup startup(Properties settings) {
		String nodeId = settings.getProperty("node.id");
		C.GAME_PLATFORM_ID = Integer.parseInt(settings.getProperty("platform.id"));
		C.GAME_SERVER_ID = Integer.parseInt(settings.getProperty("server.id"));
		// The start date is midnight of that day in the JVM default zone, stored as epoch
		// milliseconds.
		Config.SERVER_STARTDATE = LocalDate.parse(settings.getProperty("server.startDate"))
				.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();

		MsgSerializer.init();

		// 数据库，启动线程以startup端口等待其结果
		Port dbPort = new Port(nodeId, "db");
		dbPort.addService(new DBService(dbPort, settings.getProperty("db.url")));
		dbPort.startup();
		new Port(nodeId, "startup").bindThread();
		InitFieldSet fieldSet = new InitFieldSet();
		fieldSet.init();
		Log.game.info("字段集加载完成: {}", fieldSet.isCompleted());

		ParamManager.inst().reLoadConf();

		// 消息和事件的处理，然后启动前事件：游戏端口和服务、地图端口和普通地图
		MsgReceiverInit.init(MsgDispatcher.observer);
		ListenerInit.init(Event.observer);
		Event.fire(4097, "nodeId", nodeId);
		new Port(nodeId, AccountManager.PORT_ID).startup();
		MsgDispatcher.init();

		String host = settings.getProperty("client.host");
		int port = Integer.parseInt(settings.getProperty("client.port"));
		Port connPort = new Port(nodeId, "conn");
		connPort.startup();
		ConnListener listener = new ConnListener(connPort, host, port);
		Log.game.info("世界服启动完成，客户端端口: {}", listener.getPort());
		return new WorldStartup(listener);
	}
}
