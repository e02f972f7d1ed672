/*
 * Exercises the account and character flow end to end over GameClient: login, listing and creating
 * characters, entering a map, switching maps, reconnecting and deleting. It also covers the dummy
 * a logged-out character leaves on the map. Every test uses its own account names, because all
 * tests share the one world that WorldHarness starts. Result codes are only checked as zero
 * against nonzero, except in the delete test, which expects 2 while the character is online.
 */
package org.velrerio.demo.worldsrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 登录、角色列表、创建角色、进入游戏、切换地图、重新登录 */
class LoginTest {
	private static final long T = WorldHarness.TIMEOUT;

	@Test
	void loginAnswersAndEmptyAccountFails() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			client.send("CSLogin account: \"\"");
			// An empty account is refused with any nonzero code, and the same connection can still
			// log in afterwards.
			assertNotEquals(0, client.waitFor(Msg.SCLoginResult.class, T).getResultCode());
			client.send("CSLogin account: \"login1\"");
			assertEquals(0, client.waitFor(Msg.SCLoginResult.class, T).getResultCode());
		}
	}

	@Test
	void queryCharactersListsNoneThenTheCreatedOne() throws Exception {
		try (GameClient client = WorldHarness.login("query1")) {
			client.send("CSQueryCharacters");
			assertEquals(0, client.waitFor(Msg.SCQueryCharactersResult.class, T).getCharactersCount());
			long id = WorldHarness.create(client, "query1name");
			client.send("CSQueryCharacters");
			Msg.SCQueryCharactersResult list = client.waitFor(Msg.SCQueryCharactersResult.class, T);
			assertEquals(1, list.getCharactersCount());
			assertEquals(id, list.getCharacters(0).getId());
			assertEquals("query1name", list.getCharacters(0).getName());
		}
	}

	@Test
	void createRejectsEmptyRepeatedAndShieldedNames() throws Exception {
		try (GameClient client = WorldHarness.login("create1")) {
			WorldHarness.create(client, "create1name");
			// The names tried are empty, the one just created, and GM01, which the test name
			// treats as shielded. Each must get a nonzero code, and the name is passed as the
			// assertion message so a failure shows which one got through.
			for (String name : new String[] { "", "create1name", "GM01" }) {
				client.send("CSCharacterCreate name: \"" + name + "\"");
				assertNotEquals(0, client.waitFor(Msg.SCCharacterCreateResult.class, T).getResultCode(), name);
			}
		}
	}

	@Test
	void characterLoginEntersTheFirstCommonMapWithInitData() throws Exception {
		try (GameClient client = WorldHarness.login("enter1")) {
			long id = WorldHarness.create(client, "enter1name");
			Msg.SCInitData init = WorldHarness.enter(client, id);
			assertEquals(id, init.getHuman().getId());
			assertEquals("enter1name", init.getHuman().getName());
			assertEquals(1, init.getStage().getMapSn());
			assertTrue(init.getHuman().getCoin() > 0);
		}
	}

	@Test
	void characterLoginRefusesAnotherAccountsHuman() throws Exception {
		long id;
		try (GameClient owner = WorldHarness.login("owner1")) {
			id = WorldHarness.create(owner, "owner1name");
		}
		// The owner's connection is already closed here, and a second account still may not log in
		// a character the first one created.
		try (GameClient other = WorldHarness.login("other1")) {
			other.send("CSCharacterLogin humanId: " + id);
			assertNotEquals(0, other.waitFor(Msg.SCCharacterLoginResult.class, T).getResultCode());
		}
	}

	@Test
	void stageSwitchMovesTheHumanToAnotherMap() throws Exception {
		try (GameClient client = WorldHarness.enterNew("switch1")) {
			client.send("CSStageSwitch mapSn: 2");
			Msg.SCStageSwitch sw = client.waitFor(Msg.SCStageSwitch.class, T);
			assertNotNull(sw);
			assertEquals(2, sw.getMapSn());
			// After SCStageSwitch the client sends CSStageEnter, the same second step
			// WorldHarness.enter uses, and the enter result must report map 2.
			client.send("CSStageEnter");
			assertEquals(2, client.waitFor(Msg.SCStageEnterResult.class, T).getMapSn());
		}
	}

	@Test
	void afterDisconnectTheSameHumanComesBackWhereItWas() throws Exception {
		long id;
		long coin;
		try (GameClient client = WorldHarness.login("back1")) {
			id = WorldHarness.create(client, "back1name");
			coin = WorldHarness.enter(client, id).getHuman().getCoin();
			client.send("CSStageSwitch mapSn: 2");
			assertNotNull(client.waitFor(Msg.SCStageSwitch.class, T));
		}
		// Gives the server 300 ms to handle the disconnect before the same account logs in again.
		// After that the name, the coin and map 2 must all come back as they were.
		Thread.sleep(300);
		try (GameClient client = WorldHarness.login("back1")) {
			Msg.SCInitData init = WorldHarness.enter(client, id);
			assertEquals("back1name", init.getHuman().getName());
			assertEquals(coin, init.getHuman().getCoin());
			assertEquals(2, init.getStage().getMapSn());
		}
	}

	@Test
	void characterDeleteRefusesAHumanOnlineOnAnotherConnection() throws Exception {
		try (GameClient player = WorldHarness.login("del1")) {
			long id = WorldHarness.create(player, "del1name");
			WorldHarness.enter(player, id);
			try (GameClient other = WorldHarness.login("del1")) {
				other.send("CSCharacterDelete id: " + id);
				// Deleting a character that is online on another connection of the same account
				// answers 2. Once that connection is closed and 300 ms have passed, the same
				// request answers 0.
				assertEquals(2, other.waitFor(Msg.SCCharacterDeleteResult.class, T).getResultCode());
				player.close();
				Thread.sleep(300);
				other.send("CSCharacterDelete id: " + id);
				assertEquals(0, other.waitFor(Msg.SCCharacterDeleteResult.class, T).getResultCode());
			}
		}
	}

	/**
	 * Reads messages of type until one passes ok, dropping the others. If waitFor returns null
	 * after T without a match, it fails with an AssertionError naming the type.
	 */
	private static <M extends Message> M until(GameClient c, Class<M> type, Predicate<M> ok) throws Exception {
		for (M m; (m = c.waitFor(type, T)) != null;) {
			if (ok.test(m)) {
				return m;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	void aLoggedOutHumansDummyStaysOnTheMapUntilDeletedOrLoggedIn() throws Exception {
		try (GameClient watcher = WorldHarness.enterNew("dummy_watch1")) {
			long id;
			try (GameClient c = WorldHarness.login("dummy1")) {
				id = WorldHarness.create(c, "dummy1name");
				WorldHarness.enter(c, id);
			}
			// The character's connection has just closed, so the watcher on the same map gets an
			// SCAddDummy for it, possibly after other dummy messages that until skips.
			assertEquals("dummy1name", until(watcher, Msg.SCAddDummy.class, m -> m.getDummy().getId() == id).getDummy().getName());
			try (GameClient other = WorldHarness.login("dummy_see1")) {
				WorldHarness.enter(other, WorldHarness.create(other, "dummy_see1"));
				assertTrue(WorldHarness.reply(other, Msg.SCAllDummy.class).getDummysList().stream().anyMatch(d -> d.getId() == id));
			}
			watcher.send("CSDelDummy id: " + id);
			until(watcher, Msg.SCOfflineDummy.class, m -> m.getId() == id);

			// Logging in and leaving again puts the dummy back. Logging in while the dummy is on
			// the map removes it with SCOfflineDummy, even before that connection closes.
			try (GameClient c = WorldHarness.login("dummy1")) {
				WorldHarness.enter(c, id);
			}
			until(watcher, Msg.SCAddDummy.class, m -> m.getDummy().getId() == id);
			try (GameClient c = WorldHarness.login("dummy1")) {
				WorldHarness.enter(c, id);
				until(watcher, Msg.SCOfflineDummy.class, m -> m.getId() == id);
			}
		}
	}
}
