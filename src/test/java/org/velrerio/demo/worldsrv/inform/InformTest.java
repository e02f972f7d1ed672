/*
 * Tests chat sent with CSInformChat. A private message reaches only its online target, channel 1
 * reaches every connected human and channel 3 only members of the sender's guild. A quick repeat
 * is dropped by a per-human cooldown. A message that must not arrive is checked by waiting 300 ms
 * and expecting null.
 */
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
			// 41 characters is over the allowed length, so this message never arrives; the final
			// 300 ms wait proves it was not just late.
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

	private static void chat(GameClient c, int channel, String content) throws Exception {
		c.send("CSInformChat channel: " + channel + " content: \"" + content + "\"");
	}

	@Test
	void worldChatReachesEveryoneGuildChatOnlyMembersAndTheCdDropsRepeats() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect(); GameClient c = WorldHarness.connect()) {
			long aId = WorldHarness.enterNewId(a, "inform_w1");
			WorldHarness.enterNewId(b, "inform_w2");
			WorldHarness.enterNewId(c, "inform_w3");
			chat(a, 1, "world");
			// Sent straight after "world", this falls inside the cooldown and is dropped, so each
			// of the three clients sees only "world".
			chat(a, 1, "again");
			for (GameClient x : new GameClient[] { a, b, c }) {
				Msg.SCInformMsg m = x.waitFor(Msg.SCInformMsg.class, T);
				assertEquals("world", m.getContent());
				assertEquals(aId, m.getSenderId());
			}
			assertNull(b.waitFor(Msg.SCInformMsg.class, 300));
			chat(a, 3, "no guild");
			// With no guild, channel 3 is answered with system message 530110 instead of a chat.
			WorldHarness.sys(a, 530110);

			long guildId = WorldHarness.request(a, "CSGuildCreate guildName: \"gi_w1\"", Msg.SCGuildCreateResult.class).getGuildId();
			WorldHarness.request(a, "CSGuildSet guildId: " + guildId + " isApply: 0", Msg.SCGuildSet.class);
			WorldHarness.request(b, "CSGuildJoin type: 1 guildId: " + guildId, Msg.SCGuildJoinResult.class);
			// Clears the cooldown left by the earlier sends, so the guild message is accepted.
			WorldHarness.onHuman(aId, h -> h.chatTime = 0);
			chat(a, 3, "guild");
			assertEquals("guild", a.waitFor(Msg.SCInformMsg.class, T).getContent());
			assertEquals("guild", b.waitFor(Msg.SCInformMsg.class, T).getContent());
			assertNull(c.waitFor(Msg.SCInformMsg.class, 300));
		}
	}
}
