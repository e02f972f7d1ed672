/*
 * Drives the guide feature through the world harness: each test logs a client in, sends requests
 * in text form and reads the typed replies, then checks server state by running a lambda against
 * the human with onHuman. A change request answers with the whole list of guide ids and flags, a
 * clear request marks the guide closed, and the soft-guide flags arrive only during character
 * login. For that reason the login test plants state, disconnects and logs in again to see the
 * flags change.
 */
package org.velrerio.demo.worldsrv.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.sync;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 新手引导：记录引导状态、关闭引导，登录时的软引导提示 */
class GuideTest {
	/**
	 * Longest wait for a reply, taken from the harness so every test uses the same timeout.
	 */
	private static final long T = WorldHarness.TIMEOUT;

	@Test
	void changeGuideStatusAddsOrUpdatesTheEntry() throws Exception {
		try (GameClient client = WorldHarness.login("guide_change1")) {
			long humanId = WorldHarness.enterNewId(client, "guide_change1");
			// The reply carries every stored entry, not only the changed one, so after the first
			// change both lists hold one element.
			Msg.SCGuideInfo info = WorldHarness.request(client, "CSChangeGuideStatus id: 1 flag: 2", Msg.SCGuideInfo.class);
			assertEquals(List.of(1), info.getIdsList());
			assertEquals(List.of(2), info.getFlagsList());
			WorldHarness.request(client, "CSChangeGuideStatus id: 2 flag: 1", Msg.SCGuideInfo.class);
			// Changing an id already stored updates its flag in place: ids stay [1, 2] in
			// first-set order and flags become [5, 1].
			info = WorldHarness.request(client, "CSChangeGuideStatus id: 1 flag: 5", Msg.SCGuideInfo.class);
			assertEquals(List.of(1, 2), info.getIdsList());
			assertEquals(List.of(5, 1), info.getFlagsList());
			// 没有配置的引导：整个更新作废
			client.send("CSChangeGuideStatus id: 99 flag: 1");
			sync(client);
			// The stored ids are a comma-joined string, and it is still "1,2", so the bad id left
			// the earlier entries untouched.
			assertEquals("1,2", WorldHarness.onHuman(humanId, h -> h.getHuman().getGuideIds()));
		}
	}

	@Test
	void entriesAboveTheirLevelMaxAreDropped() throws Exception {
		try (GameClient client = WorldHarness.enterNew("guide_level1")) {
			// 引导4只到1级
			WorldHarness.request(client, "CSChangeGuideStatus id: 4 flag: 1", Msg.SCGuideInfo.class);
			// Levelling to 2 takes the character past guide 4's limit, so the next change reply
			// lists only id 1 and entry 4 is gone.
			WorldHarness.gm(client, "addlevel 2");
			assertEquals(List.of(1), WorldHarness.request(client, "CSChangeGuideStatus id: 1 flag: 1", Msg.SCGuideInfo.class).getIdsList());
		}
	}

	@Test
	void clearGuideStatusClosesTheGuide() throws Exception {
		try (GameClient client = WorldHarness.login("guide_clear1")) {
			long humanId = WorldHarness.enterNewId(client, "guide_clear1");
			client.send("CSClearGuideStatus");
			sync(client);
			// No reply is checked here; the close shows up only as the flag on the human.
			boolean closed = WorldHarness.onHuman(humanId, h -> h.getHuman().isGuideClose());
			assertTrue(closed);
		}
	}

	@Test
	void loginSendsTheSoftGuideFlags() throws Exception {
		long humanId;
		try (GameClient client = WorldHarness.login("guide_login1")) {
			// The id is captured inside the login call so the second session can log in as the
			// same character.
			client.send("CSCharacterLogin humanId: " + (humanId = WorldHarness.create(client, "guide_login1")));
			Msg.SCLoginSoftGuide guide = client.waitFor(Msg.SCLoginSoftGuide.class, T);
			assertFalse(guide.getLottery());
			assertFalse(guide.getQuestDaily());
			WorldHarness.onHuman(humanId, h -> {
				// A cooldown stamped one second in the past lets the next login report the lottery
				// flag as true.
				h.getHuman().setLottoryCooldown("{\"1\":" + (System.currentTimeMillis() - 1000) + "}");
				h.getHuman().setQuestDailyJSON("[{\"sn\":1,\"tp\":3,\"np\":3,\"st\":1,\"ty\":1}]");
				return true;
			});
		}
		// Gives the first session's logout time to complete, so the second login loads the fields
		// planted above.
		Thread.sleep(300);
		try (GameClient client = WorldHarness.login("guide_login1")) {
			client.send("CSCharacterLogin humanId: " + humanId);
			Msg.SCLoginSoftGuide guide = client.waitFor(Msg.SCLoginSoftGuide.class, T);
			assertTrue(guide.getLottery());
			assertTrue(guide.getQuestDaily());
		}
	}
}
