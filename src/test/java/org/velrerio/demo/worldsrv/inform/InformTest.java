package org.velrerio.demo.worldsrv.inform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 私聊：通过humanGlobal发给在线的对方 */
class InformTest {
	private static final long T = WorldHarness.TIMEOUT;

	@Test
	void privateChatReachesTheOnlineTargetAndTooLongIsDropped() throws Exception {
		try (GameClient to = WorldHarness.login("inform_to1"); GameClient from = WorldHarness.login("inform_from1")) {
			long toId = WorldHarness.enterNewId(to, "inform_to1");
			long fromId = WorldHarness.enterNewId(from, "inform_from1");
			from.send("CSInformChat channel: 2 targetId: " + toId + " content: \"" + "x".repeat(41) + "\"");
			from.send("CSInformChat channel: 2 targetId: " + toId + " content: \"hello\"");
			Msg.SCInformMsg msg = to.waitFor(Msg.SCInformMsg.class, T);
			assertEquals("hello", msg.getContent());
			assertEquals(fromId, msg.getSenderId());
			assertEquals("inform_from1", msg.getSenderName());
			assertEquals(2, msg.getChannel());
			assertNull(to.waitFor(Msg.SCInformMsg.class, 300));
		}
	}
}
