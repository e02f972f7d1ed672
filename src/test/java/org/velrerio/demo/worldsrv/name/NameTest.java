/*
 * Checks the result codes of CSChangeName and every place a new name must land, and checks that
 * CSChangeNameRandom builds a two-character name from fixed sets.
 */
package org.velrerio.demo.worldsrv.name;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 改名和随机名字 */
class NameTest {
	private static final long T = WorldHarness.TIMEOUT;

	private static int change(GameClient client, String name) throws Exception {
		// Returns the result code: 0 on success, and 1 to 5 for the refusals checked below.
		return WorldHarness.request(client, "CSChangeName name: \"" + name + "\"", Msg.SCChangeNameResult.class).getResultCode();
	}

	@Test
	void changeNameChargesGoldAndRenamesTheHumanItsFriendListAndGlobalInfo() throws Exception {
		try (GameClient client = WorldHarness.login("name_change1")) {
			long humanId = WorldHarness.enterNewId(client, "name_change1");
			assertEquals(0, change(client, "name_change1b"));
			// Gold reads 100 after the rename.
			assertEquals(100L, WorldHarness.gold(humanId));
			assertEquals("name_change1b", WorldHarness.onHuman(humanId, h -> h.getHuman().getName()));
			// The name must change on the human, its friend list and its global info. After a
			// short wait it must also appear in the human table.
			assertEquals("name_change1b", WorldHarness.onHuman(humanId, h -> h.friendList.getName()));
			assertEquals("name_change1b", WorldHarness.onHuman(humanId, h -> h.humanGlobalInfo.name));
			Thread.sleep(200);
			assertEquals("name_change1b", WorldHarness.dbGet("human", humanId).get("name"));
		}
	}

	@Test
	void changeNameRefusesEmptySameShieldedTakenNamesAndTooLittleGold() throws Exception {
		try (GameClient other = WorldHarness.login("name_taken1"); GameClient client = WorldHarness.login("name_err1")) {
			// Creating another character named name_taken1 makes that name taken.
			WorldHarness.create(other, "name_taken1");
			long humanId = WorldHarness.enterNewId(client, "name_err1");
			// A blank name gives 1, the current name 2, GM01 3, and a taken name 4.
			assertEquals(1, change(client, " "));
			assertEquals(2, change(client, "name_err1"));
			assertEquals(3, change(client, "GM01"));
			assertEquals(4, change(client, "name_taken1"));
			WorldHarness.onHuman(humanId, h -> {
				// 99 gold is too little: system message 17 comes before code 5, and the name stays
				// unchanged.
				h.getHuman().setGold(99);
				return true;
			});
			client.send("CSChangeName name: \"name_err1b\"");
			assertEquals(17, client.waitFor(Msg.SCSysMsg.class, T).getSn());
			assertEquals(5, client.waitFor(Msg.SCChangeNameResult.class, T).getResultCode());
			assertEquals("name_err1", WorldHarness.onHuman(humanId, h -> h.getHuman().getName()));
		}
	}

	@Test
	void randomNameJoinsAFamilyNameAndAGivenNameForTheSex() throws Exception {
		try (GameClient client = WorldHarness.enterNew("name_random1")) {
			// 创建的角色sex为1（女）
			String name = WorldHarness.request(client, "CSChangeNameRandom", Msg.SCChangeNameRandomResult.class).getName();
			assertEquals(2, name.length(), name);
			// The first character must come from one fixed set and the second from another.
			assertTrue("李王张刘".indexOf(name.charAt(0)) >= 0, name);
			assertTrue("芳丽娜静".indexOf(name.charAt(1)) >= 0, name);
		}
	}
}
