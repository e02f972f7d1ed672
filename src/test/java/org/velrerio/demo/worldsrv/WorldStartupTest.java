/*
 * Checks that the shared world started by WorldHarness registers its services, loads
 * configuration, accepts socket connections, and writes entity changes back to the in-memory
 * database.
 */
package org.velrerio.demo.worldsrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.support.Distr;
import org.velrerio.demo.worldsrv.config.ConfParam;
import org.velrerio.demo.worldsrv.entity.ShopLimit;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.support.Utils;

class WorldStartupTest {
	@BeforeAll
	static void start() {
		// Starts the world once before any test, which also binds a port to the JUnit thread.
		WorldHarness.world();
	}

	@Test
	void startupRegistersServicesLoadsConfigAndListens() throws Exception {
		assertEquals("db", Distr.getPortId("dbService"));
		assertEquals("game", Distr.getPortId("activity"));
		// ParamManager.inst() is called before the static guildNameLength is read and compared
		// with the configured value.
		ParamManager.inst();
		assertEquals(Utils.intValue(ConfParam.get("guildNameLength").value), ParamManager.guildNameLength);
		try (Socket s = new Socket("127.0.0.1", WorldHarness.world().listener.getPort())) {
			assertTrue(s.isConnected());
		}
	}

	@Test
	void entityPersistsAndItsChangesAreWrittenBackByThePort() throws Exception {
		ShopLimit limit = new ShopLimit();
		long id = Port.applyId();
		limit.setId(id);
		limit.setShopSn(7);
		limit.setNumSell(3);
		limit.persist();
		Record r = WorldHarness.dbGet(ShopLimit.tableName, id);
		assertNotNull(r);
		ShopLimit loaded = new ShopLimit(r);
		assertEquals(3, loaded.getNumSell());

		// A change made on a port is written back after that port's pulse.
		Port.getPort("game").post(() -> loaded.setNumSell(5));
		// Polls the row every 20 ms for up to 5 seconds, starting from the 3 already stored, until
		// it shows 5.
		long deadline = System.currentTimeMillis() + 5000;
		int numSell = 3;
		while (numSell != 5 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			numSell = new ShopLimit(WorldHarness.dbGet(ShopLimit.tableName, id)).getNumSell();
		}
		assertEquals(5, numSell);
	}
}
