package org.velrerio.demo.worldsrv;

import java.util.Properties;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;

/** 测试用：按WorldStartup的方式启动一次世界服（内存数据库、空闲端口），测试线程以test端口发出调用 */
public final class WorldHarness {
	private static WorldStartup world;

	public static synchronized WorldStartup world() {
		if (world == null) {
			Properties settings = WorldStartup.settings();
			settings.setProperty("db.url", "jdbc:h2:mem:world;DB_CLOSE_DELAY=-1");
			settings.setProperty("client.port", "0");
			settings.setProperty("client.host", "127.0.0.1");
			world = WorldStartup.startup(settings);
		}
		new Port(WorldStartup.settings().getProperty("node.id"), "test").bindThread();
		return world;
	}

	/** 从数据库读一行 */
	public static Record dbGet(String table, long id) {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.get(table, id);
		return prx.waitForResult().get();
	}
}
