/*
 * Exercises the guild feature end to end: clients create, join, apply, manage posts, leave, donate
 * and spend contribute, and the tests check both replies and the state held on the human, in the
 * guild service and in the database. Small helpers wrap the common requests; until polls where the
 * guild service updates later than the reply, and none asserts that no reply of a type came.
 * Several tests run two handler calls in one onHuman task, so both pass the world-side checks
 * before the guild service sees either. Others change the database or the service directly and
 * then log in again to trigger login and daily-reset handling.
 */
package org.velrerio.demo.worldsrv.guild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.sys;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 公会：客户端消息、公会服务，以及公会对升级、战力变化、登录、每日重置事件的监听 */
class GuildTest {
	/**
	 * Reply wait in milliseconds, shared with the harness.
	 */
	private static final long T = WorldHarness.TIMEOUT;

	/** 一段时间内没有type的回复 */
	private static void none(GameClient c, Class<? extends Message> type) throws Exception {
		// Waits a fixed 500 ms; a null from waitFor means no message of that type came, and the
		// type name labels the failure.
		assertNull(c.waitFor(type, 500), type.getSimpleName());
	}

	/** 重复请求，直到回复满足ok */
	private static <M extends Message> M until(GameClient c, String line, Class<M> type, Predicate<M> ok) throws Exception {
		// The deadline bounds the polling; the last reply is returned even if ok never held, so
		// the caller's assertion shows what was seen.
		long deadline = System.currentTimeMillis() + T;
		while (true) {
			M m = WorldHarness.request(c, line, type);
			if (ok.test(m) || System.currentTimeMillis() > deadline) {
				return m;
			}
			// Short pause between polls so repeated requests do not flood the server.
			Thread.sleep(50);
		}
	}

	private static long create(GameClient c, String name) throws Exception {
		// The name is spliced into the text request between quotes.
		Msg.SCGuildCreateResult r = WorldHarness.request(c, "CSGuildCreate guildName: \"" + name + "\"", Msg.SCGuildCreateResult.class);
		assertTrue(r.getResult());
		return r.getGuildId();
	}

	/** 会长把公会设为可直接加入 */
	private static void open(GameClient c, long guildId) throws Exception {
		// isApply 0 is the setting under which type-1 joins succeed in the tests below.
		assertTrue(WorldHarness.request(c, "CSGuildSet guildId: " + guildId + " isApply: 0", Msg.SCGuildSet.class).getResult());
	}

	private static void join(GameClient c, long guildId) throws Exception {
		Msg.SCGuildJoinResult r = WorldHarness.request(c, "CSGuildJoin type: 1 guildId: " + guildId, Msg.SCGuildJoinResult.class);
		assertTrue(r.getResult());
		assertEquals(guildId, r.getGuildId());
	}

	private static Msg.SCGuildMemberResult members(GameClient c) throws Exception {
		return WorldHarness.request(c, "CSGuildMemberInfo", Msg.SCGuildMemberResult.class);
	}

	private static Msg.DGuildMemberInfo member(GameClient c, long humanId) throws Exception {
		// Searches the member list for the human and yields null when absent, which lets callers
		// assert that someone was removed.
		return members(c).getGuildMemberInfoList().stream().filter(m -> m.getHumanId() == humanId).findFirst().orElse(null);
	}

	private static List<Long> applicants(GameClient c) throws Exception {
		// Reduces the pending applications to the applicants' human ids.
		return WorldHarness.request(c, "CSApplyInfo", Msg.SCApplyInfoResult.class).getApplyInfoList().stream()
				.map(Msg.DGuildApplyHumanInfo::getHumanId).collect(Collectors.toList());
	}

	private static long belongGuild(long humanId) throws Exception {
		// Reads the guild id stored on the human itself; 0 means the human is in no guild.
		return WorldHarness.onHuman(humanId, h -> h.getHuman().getBelongGuild());
	}

	@Test
	void createMakesTheCreatorLeaderForGold() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "guild_create1");
			long guildId = create(c, "gc_create1");
			// Creating leaves the character with 100 gold, a value the later refund tests compare
			// against.
			assertEquals(100L, WorldHarness.gold(id));
			assertEquals(guildId, belongGuild(id));
			Msg.SCGuildMemberResult m = members(c);
			assertEquals("gc_create1", m.getGuildInfo().getGuildName());
			assertEquals("guild_create1", m.getGuildInfo().getGuildCDRName());
			assertEquals(1, m.getGuildInfo().getGuildOwnNum());
			// Post 1 is the leader; post 2 is used for vices and 0 for plain members in the tests
			// below.
			assertEquals(1, member(c, id).getPost());
			// The guild row exists in the database right after creation.
			assertNotNull(WorldHarness.dbGet("guild", guildId));
		}
	}

	@Test
	void createRefusesBadOrUsedNamesThePoorAndMembers() throws Exception {
		try (GameClient c = WorldHarness.connect(); GameClient poor = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "guild_create2");
			// Each pair is a name and the system message expected for it: an empty name gets 50, a
			// one-letter name and a too-long name both get 51, and the last name gets 143.
			for (String[] nameSn : new String[][] { { "", "50" }, { "x", "51" }, { "gc_create2_long", "51" }, { "GM公会", "143" } }) {
				c.send("CSGuildCreate guildName: \"" + nameSn[0] + "\"");
				sys(c, Integer.parseInt(nameSn[1]));
			}
			create(c, "gc_create2");
			// A second creation by someone already in a guild is dropped without any reply, and
			// the gold stays at 100, so nothing was charged.
			c.send("CSGuildCreate guildName: \"gc_create2b\"");
			none(c, Msg.SCGuildCreateResult.class);
			assertEquals(100L, WorldHarness.gold(id));

			WorldHarness.enterNewId(poor, "guild_create3");
			// A used name is refused with message 2 before any gold check.
			poor.send("CSGuildCreate guildName: \"gc_create2\"");
			sys(poor, 2);
			// Removing 150 gold leaves too little, so a free name is now refused with 26, the same
			// message the rename test gets when gold is short.
			WorldHarness.gm(poor, "money 4 -150");
			poor.send("CSGuildCreate guildName: \"gc_create3\"");
			sys(poor, 26);
		}
	}

	@Test
	void aCreateThatFailsInTheServiceGivesTheGoldBack() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "guild_create4");
			// 两次创建在同一轮处理：都通过重名检查，第二次在公会服务中因重名失败
			WorldHarness.onHuman(id, h -> {
				// Both calls run in one task on the human, so both pass the duplicate-name check
				// before the guild service has stored either guild.
				GuildManager.inst()._msg_CSGuildCreate(h, "gc_create4");
				GuildManager.inst()._msg_CSGuildCreate(h, "gc_create4");
				return true;
			});
			assertTrue(c.waitFor(Msg.SCGuildCreateResult.class, T).getResult());
			// The second creation fails inside the guild service, and gold is back at 100, so the
			// fee charged for it was returned.
			assertFalse(c.waitFor(Msg.SCGuildCreateResult.class, T).getResult());
			assertEquals(100L, WorldHarness.gold(id));
		}
	}

	@Test
	void guildInfoPagesAllGuildsAndSeekFindsByPartOfTheName() throws Exception {
		try (GameClient other = WorldHarness.enterNew("guild_info2"); GameClient c = WorldHarness.enterNew("guild_info1")) {
			create(other, "gc_info2");
			long guildId = create(c, "gc_info1");
			// A type-1 donation adds liveness to this guild, which feeds the ordering checked
			// below.
			WorldHarness.request(c, "CSGuildImmo type: 1", Msg.SCGuildImmoResult.class);
			Msg.SCGuildInfoResult first = WorldHarness.request(c, "CSGuildInfo page: 0", Msg.SCGuildInfoResult.class);
			// Page 0 is answered as page 1.
			assertEquals(1, first.getPage());
			boolean listed = false;
			long last = Long.MAX_VALUE;
			for (int p = 1; p <= first.getPageNum(); p++) {
				Msg.SCGuildInfoResult page = WorldHarness.request(c, "CSGuildInfo page: " + p, Msg.SCGuildInfoResult.class);
				assertTrue(page.getGuildInfoCount() <= 10);
				for (Msg.DGuildInfo g : page.getGuildInfoList()) {
					listed |= g.getGuildId() == guildId;
					// Folds level and liveness into one key so a single descending check covers
					// both; level 2 with liveness 30 gives 2,000,000,030, above any level-1 guild.
					// This holds only while liveness stays below 1,000,000,000.
					long order = g.getGuildLevel() * 1_000_000_000L + g.getGuildLiveness();
					assertTrue(order <= last, "level, then liveness, from high to low");
					last = order;
				}
			}
			assertTrue(listed);

			// A fragment of the name finds the guild, so the seek matches part of the name.
			Msg.SCGuildSeekResult seek = WorldHarness.request(c, "CSGuildSeek guildName: \"_info1\"", Msg.SCGuildSeekResult.class);
			assertEquals(1, seek.getGuildInfoCount());
			assertEquals(guildId, seek.getGuildInfo(0).getGuildId());
			// Seek names follow the same rules as creation: empty gets 50, too long gets 51.
			c.send("CSGuildSeek guildName: \"\"");
			sys(c, 50);
			c.send("CSGuildSeek guildName: \"gc_info1_toolong\"");
			sys(c, 51);
		}
	}

	@Test
	void directJoinNeedsAnOpenGuildAndItsMinimumLevel() throws Exception {
		try (GameClient leader = WorldHarness.enterNew("guild_join1"); GameClient c = WorldHarness.connect()) {
			long guildId = create(leader, "gc_join1");
			long id = WorldHarness.enterNewId(c, "guild_join2");
			String join = "CSGuildJoin type: 1 guildId: " + guildId;
			// The new guild does not yet accept direct joins, so the first attempt fails.
			assertFalse(WorldHarness.request(c, join, Msg.SCGuildJoinResult.class).getResult());
			// With joins opened but a minimum level of 2, the fresh character's join still fails.
			WorldHarness.request(leader, "CSGuildSet guildId: " + guildId + " isApply: 0 initiationMinLevel: 2", Msg.SCGuildSet.class);
			assertFalse(WorldHarness.request(c, join, Msg.SCGuildJoinResult.class).getResult());
			// open sends no minimum level, and the join after it succeeds.
			open(leader, guildId);
			join(c, guildId);
			assertEquals(guildId, belongGuild(id));
			// Both the id on the human and its loaded guild object point at the joined guild.
			assertEquals(guildId, (long) WorldHarness.onHuman(id, h -> h.guild.getId()));
			assertEquals(0, member(leader, id).getPost());
			assertEquals(2, members(leader).getGuildInfo().getGuildOwnNum());
		}
	}

	@Test
	void quickJoinEntersAnOpenGuildOnce() throws Exception {
		try (GameClient leader = WorldHarness.enterNew("guild_quick1"); GameClient c = WorldHarness.connect()) {
			open(leader, create(leader, "gc_quick1"));
			long id = WorldHarness.enterNewId(c, "guild_quick2");
			// Type 0 names no guild; the server picks an open one and reports its id in the reply.
			Msg.SCGuildJoinResult r = WorldHarness.request(c, "CSGuildJoin type: 0", Msg.SCGuildJoinResult.class);
			assertTrue(r.getResult());
			assertEquals(r.getGuildId(), belongGuild(id));
			assertNotNull(member(c, id));
			c.send("CSGuildJoin type: 0");
			// A member asking again gets no reply at all.
			none(c, Msg.SCGuildJoinResult.class);
		}
	}

	@Test
	void acceptedApplicationJoinsTheApplicant() throws Exception {
		try (GameClient leader = WorldHarness.enterNew("guild_apply1"); GameClient c = WorldHarness.connect()) {
			long guildId = create(leader, "gc_apply1");
			long id = WorldHarness.enterNewId(c, "guild_apply2");
			// Type 2 files an application instead of joining; the leader sees it only once the
			// guild service has stored it, hence the polling.
			c.send("CSGuildJoin type: 2 guildId: " + guildId);
			assertEquals(List.of(id), until(leader, "CSApplyInfo", Msg.SCApplyInfoResult.class, m -> m.getApplyInfoCount() > 0)
					.getApplyInfoList().stream().map(Msg.DGuildApplyHumanInfo::getHumanId).collect(Collectors.toList()));
			// A second application to the same guild is refused with 530103.
			c.send("CSGuildJoin type: 2 guildId: " + guildId);
			sys(c, 530103);
			// Reply 1 accepts the applicant, who then belongs to the guild and leaves the
			// application list.
			Msg.SCApplyReplyResult r = WorldHarness.request(leader, "CSApplyReply humanId: " + id + " reply: 1", Msg.SCApplyReplyResult.class);
			assertTrue(r.getResult());
			assertEquals(id, r.getHumanId());
			assertEquals(guildId, members(c).getGuildInfo().getGuildId());
			assertEquals(guildId, (long) WorldHarness.onHuman(id, h -> h.guild.getId()));
			assertEquals(List.of(), applicants(leader));
		}
	}

	@Test
	void acceptingAnOfflineApplicantWritesItsGuildToTheDatabase() throws Exception {
		try (GameClient leader = WorldHarness.enterNew("guild_apply3")) {
			long guildId = create(leader, "gc_apply3");
			long id;
			try (GameClient c = WorldHarness.connect()) {
				id = WorldHarness.enterNewId(c, "guild_apply4");
				c.send("CSGuildJoin type: 2 guildId: " + guildId);
				until(leader, "CSApplyInfo", Msg.SCApplyInfoResult.class, m -> m.getApplyInfoCount() == 1);
			}
			// Gives the logout time to finish, so the acceptance takes the offline path.
			Thread.sleep(300);
			assertTrue(WorldHarness.request(leader, "CSApplyReply humanId: " + id + " reply: 1", Msg.SCApplyReplyResult.class).getResult());
			// Online status 0 marks the accepted applicant as offline in the member list.
			assertEquals(0, member(leader, id).getOnlineStatus());
			// With the applicant offline, the new guild id is found in the human's database row.
			assertEquals(guildId, (long) WorldHarness.dbGet("human", id).get("belongGuild"));
		}
	}

	@Test
	void refusedAndClearedApplicationsAreRemoved() throws Exception {
		try (GameClient leader = WorldHarness.enterNew("guild_apply5"); GameClient a = WorldHarness.connect();
				GameClient b = WorldHarness.connect()) {
			long guildId = create(leader, "gc_apply5");
			long idA = WorldHarness.enterNewId(a, "guild_apply6");
			long idB = WorldHarness.enterNewId(b, "guild_apply7");
			a.send("CSGuildJoin type: 2 guildId: " + guildId);
			b.send("CSGuildJoin type: 2 guildId: " + guildId);
			until(leader, "CSApplyInfo", Msg.SCApplyInfoResult.class, m -> m.getApplyInfoCount() == 2);
			// Reply 2 refuses: the result is still true, message 503117 follows, only B stays in
			// the list, and A's guild id remains 0.
			Msg.SCApplyReplyResult r = WorldHarness.request(leader, "CSApplyReply humanId: " + idA + " reply: 2", Msg.SCApplyReplyResult.class);
			assertTrue(r.getResult());
			sys(leader, 503117);
			assertEquals(List.of(idB), applicants(leader));
			assertEquals(0L, belongGuild(idA));
			// Clearing goes through the guild service, so the empty list is polled for.
			leader.send("CSApplyClear");
			assertEquals(0, until(leader, "CSApplyInfo", Msg.SCApplyInfoResult.class, m -> m.getApplyInfoCount() == 0).getApplyInfoCount());
		}
	}

	@Test
	void onlyTheLeaderSetsPostsWithinTheViceLimitAndCanHandOver() throws Exception {
		try (GameClient leader = WorldHarness.enterNew("guild_post1"); GameClient a = WorldHarness.connect();
				GameClient b = WorldHarness.connect(); GameClient c = WorldHarness.connect()) {
			long guildId = create(leader, "gc_post1");
			open(leader, guildId);
			long idA = WorldHarness.enterNewId(a, "guild_post2");
			long idB = WorldHarness.enterNewId(b, "guild_post3");
			long idC = WorldHarness.enterNewId(c, "guild_post4");
			join(a, guildId);
			join(b, guildId);
			join(c, guildId);
			// The leader makes A and B vices with post 2.
			for (long id : new long[] { idA, idB }) {
				Msg.SCGuildPostSetResult r = WorldHarness.request(leader, "CSGuildPostSet humanId: " + id + " post: 2", Msg.SCGuildPostSetResult.class);
				assertTrue(r.getResult());
				assertEquals(id, r.getHumanId());
			}
			leader.send("CSGuildPostSet humanId: " + idC + " post: 2");
			// A third vice is refused with 530113, so the limit here is two vices.
			sys(leader, 530113);
			a.send("CSGuildPostSet humanId: " + idC + " post: 2");
			// A vice cannot set posts; the request is dropped without a reply and C remains a
			// plain member.
			none(a, Msg.SCGuildPostSetResult.class);
			assertEquals(0, member(leader, idC).getPost());

			// Giving post 1 hands over the leadership: message 530109 comes first, then the
			// result, and C is leader while A keeps its vice post.
			leader.send("CSGuildPostSet humanId: " + idC + " post: 1");
			sys(leader, 530109);
			assertTrue(leader.waitFor(Msg.SCGuildPostSetResult.class, T).getResult());
			Msg.SCGuildMemberResult m = members(leader);
			assertEquals("guild_post4", m.getGuildInfo().getGuildCDRName());
			assertEquals(1, member(leader, idC).getPost());
			assertEquals(2, member(leader, idA).getPost());
		}
	}

	@Test
	void managersKickOutMembersAndMembersCannot() throws Exception {
		try (GameClient leader = WorldHarness.enterNew("guild_kick1"); GameClient a = WorldHarness.connect();
				GameClient b = WorldHarness.connect()) {
			long guildId = create(leader, "gc_kick1");
			open(leader, guildId);
			long idA = WorldHarness.enterNewId(a, "guild_kick2");
			long idB = WorldHarness.enterNewId(b, "guild_kick3");
			join(a, guildId);
			join(b, guildId);
			a.send("CSGuildKickOut humanId: " + idB);
			// A plain member's kick gets no reply.
			none(a, Msg.SCGuildKickOut.class);
			assertTrue(WorldHarness.request(leader, "CSGuildKickOut humanId: " + idA, Msg.SCGuildKickOut.class).getResult());
			assertNull(member(leader, idA));
			assertNotNull(member(leader, idB));
			assertEquals(0L, belongGuild(idA));
			// Kicking someone no longer in the guild fails.
			assertFalse(WorldHarness.request(leader, "CSGuildKickOut humanId: " + idA, Msg.SCGuildKickOut.class).getResult());
		}
	}

	@Test
	void leavingPassesTheLeadershipOnAndTheLastToLeaveDisbands() throws Exception {
		try (GameClient leader = WorldHarness.enterNew("guild_leave1"); GameClient a = WorldHarness.connect();
				GameClient b = WorldHarness.connect()) {
			long guildId = create(leader, "gc_leave1");
			open(leader, guildId);
			long idA = WorldHarness.enterNewId(a, "guild_leave2");
			long idB = WorldHarness.enterNewId(b, "guild_leave3");
			join(a, guildId);
			join(b, guildId);
			Msg.SCGuildLeaveResult r = WorldHarness.request(b, "CSGuildLeave", Msg.SCGuildLeaveResult.class);
			assertTrue(r.getResult());
			assertEquals(0L, belongGuild(idB));
			// When the leader leaves, A, the only member left, takes over with post 1.
			assertTrue(WorldHarness.request(leader, "CSGuildLeave", Msg.SCGuildLeaveResult.class).getResult());
			assertEquals("guild_leave2", members(a).getGuildInfo().getGuildCDRName());
			assertEquals(1, member(a, idA).getPost());

			// The last member leaving disbands the guild: a seek for its name finds nothing.
			assertTrue(WorldHarness.request(a, "CSGuildLeave", Msg.SCGuildLeaveResult.class).getResult());
			assertEquals(0, WorldHarness.request(a, "CSGuildSeek guildName: \"gc_leave1\"", Msg.SCGuildSeekResult.class).getGuildInfoCount());
			// The database delete completes after the reply, so the test waits before checking the
			// row is gone.
			Thread.sleep(200);
			assertNull(WorldHarness.dbGet("guild", guildId));
		}
	}

	@Test
	void aViceTakesOverBeforeAMemberWhoJoinedEarlier() throws Exception {
		try (GameClient leader = WorldHarness.enterNew("guild_leave4"); GameClient a = WorldHarness.connect();
				GameClient b = WorldHarness.connect()) {
			long guildId = create(leader, "gc_leave4");
			open(leader, guildId);
			WorldHarness.enterNewId(a, "guild_leave5");
			long idB = WorldHarness.enterNewId(b, "guild_leave6");
			join(a, guildId);
			join(b, guildId);
			// B, who joined after A, is made vice; when the leader leaves, B becomes leader rather
			// than A.
			assertTrue(WorldHarness.request(leader, "CSGuildPostSet humanId: " + idB + " post: 2", Msg.SCGuildPostSetResult.class).getResult());
			assertTrue(WorldHarness.request(leader, "CSGuildLeave", Msg.SCGuildLeaveResult.class).getResult());
			assertEquals("guild_leave6", members(a).getGuildInfo().getGuildCDRName());
		}
	}

	@Test
	void setChangesTheTextsAndRenamingCostsGold() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "guild_set1");
			long guildId = create(c, "gc_set1");
			String set = "CSGuildSet guildId: " + guildId;
			// The flags choose which texts to change: isDeclare and isNotice set the declaration
			// and the notice.
			assertTrue(WorldHarness.request(c, set + " isApply: 1 isDeclare: 1 guildDeclare: \"d1\" isNotice: 1 guildNotice: \"n1\"",
					Msg.SCGuildSet.class).getResult());
			Msg.DGuildInfo info = members(c).getGuildInfo();
			assertEquals("d1", info.getGuildDeclare());
			assertEquals("n1", info.getGuildNotice());

			c.send(set + " isRename: 1 guildName: \"gc_set1b\"");
			// Renaming costs 300 gold. With 100 gold it is refused with 26; after adding 300 the
			// rename succeeds and 400 - 300 leaves 100.
			sys(c, 26);
			WorldHarness.gm(c, "money 4 300");
			assertTrue(WorldHarness.request(c, set + " isRename: 1 guildName: \"gc_set1b\"", Msg.SCGuildSet.class).getResult());
			assertEquals(100L, WorldHarness.gold(id));
			assertEquals("gc_set1b", members(c).getGuildInfo().getGuildName());
			WorldHarness.gm(c, "money 4 300");
			// Renaming to the guild's current name is refused with 530502, even with gold for it.
			c.send(set + " isRename: 1 guildName: \"gc_set1b\"");
			sys(c, 530502);
			// A set for a guild id the human does not belong to gets no reply.
			c.send("CSGuildSet guildId: " + (guildId + 1) + " isNotice: 1 guildNotice: \"n2\"");
			none(c, Msg.SCGuildSet.class);
		}
	}

	@Test
	void aRenameThatFailsInTheServiceGivesTheGoldBack() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "guild_set2");
			long guildId = create(c, "gc_set2");
			// 100 + 600 gives 700 gold, enough for both renames of 300.
			WorldHarness.gm(c, "money 4 600");
			// Makes sure the gold has been added before the direct handler calls.
			WorldHarness.sync(c);
			// 两次改名在同一轮处理：都通过检查，第二次在公会服务中因重名失败
			WorldHarness.onHuman(id, h -> {
				// Both renames run in one task, so both pass the world-side checks; the second
				// then fails in the guild service with 530502.
				GuildManager.inst()._msg_CSGuildSet(h, guildId, 0, 1, 1, "gc_set2b", 0, "", 0, "");
				GuildManager.inst()._msg_CSGuildSet(h, guildId, 0, 1, 1, "gc_set2b", 0, "", 0, "");
				return true;
			});
			sys(c, 530502);
			// Only the first rename is paid: 700 - 300 = 400, so the second charge was refunded.
			assertEquals(400L, WorldHarness.gold(id));
		}
	}

	@Test
	void immoSpendsItsCostForContributeUpToTheDailyLimit() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "guild_immo1");
			create(c, "gc_immo1");
			assertEquals(0, WorldHarness.request(c, "CSGuildImmoInfo", Msg.SCGuildImmoInfoResult.class).getNum());
			// A type-0 donation answers with two messages, guild exp first and then the donation
			// result.
			c.send("CSGuildImmo type: 0");
			Msg.SCGuildLvExp exp = c.waitFor(Msg.SCGuildLvExp.class, T);
			assertEquals(10, exp.getGuildActive());
			assertEquals(10, exp.getGuildContribute());
			Msg.SCGuildImmoResult r = c.waitFor(Msg.SCGuildImmoResult.class, T);
			assertTrue(r.getResult());
			assertEquals(1, r.getNum());
			// The coin left after one type-0 donation is 40000.
			assertEquals(40000L, WorldHarness.coin(id));
			// The human's own contribute grows by the same 10 reported in the exp message.
			assertEquals(10L, (long) WorldHarness.onHuman(id, h -> h.getHuman().getContribute()));
			assertEquals(1, WorldHarness.request(c, "CSGuildImmoInfo", Msg.SCGuildImmoInfoResult.class).getNum());

			// Type 2 gets no donation reply.
			c.send("CSGuildImmo type: 2");
			none(c, Msg.SCGuildImmoResult.class);
			// num counts today's donations of every type: the type-1 donation makes it 2.
			assertEquals(2, WorldHarness.request(c, "CSGuildImmo type: 1", Msg.SCGuildImmoResult.class).getNum());
			// Removing 30000 coin leaves 10000, too little for another type-0 donation, which is
			// refused with 17.
			WorldHarness.gm(c, "money 3 -30000");
			c.send("CSGuildImmo type: 0");
			sys(c, 17);
			assertEquals(3, WorldHarness.request(c, "CSGuildImmo type: 1", Msg.SCGuildImmoResult.class).getNum());
			// A type-1 donation still works after the coin is gone, and one item 2001 is in the
			// bag.
			assertEquals(1, WorldHarness.bagNum(id, 2001));
			// After three donations a fourth gets no reply.
			c.send("CSGuildImmo type: 1");
			none(c, Msg.SCGuildImmoResult.class);
		}
	}

	@Test
	void propAddLevelSpendsContributeAndRaisesCombat() throws Exception {
		try (GameClient c = WorldHarness.connect(); GameClient guildless = WorldHarness.enterNew("guild_prop2")) {
			long id = WorldHarness.enterNewId(c, "guild_prop1");
			create(c, "gc_prop1");
			// 150 contribute pays for two prop levels: 50 for the first, as the combat test shows,
			// and the rest for the second, leaving 0.
			WorldHarness.gm(c, "money 10 150");
			int combat = WorldHarness.onHuman(id, h -> h.getHuman().getCombat());
			for (int level = 1; level <= 2; level++) {
				Msg.SCGuildPropAddLevel r = WorldHarness.request(c, "CSGuildPropAddLevel propSn: 1", Msg.SCGuildPropAddLevel.class);
				assertTrue(r.getResult());
				assertEquals(level, r.getProp().getPropLevel());
			}
			assertEquals(0L, (long) WorldHarness.onHuman(id, h -> h.getHuman().getContribute()));
			// Two levels raise the human's combat by 15 * 5 = 75.
			assertEquals(combat + 15 * 5, (int) WorldHarness.onHuman(id, h -> h.getHuman().getCombat()));
			Msg.SCGuildPropInfoResult info = WorldHarness.request(c, "CSGuildPropInfo", Msg.SCGuildPropInfoResult.class);
			assertEquals(1, info.getGuildPropCount());
			assertEquals(2, info.getGuildProp(0).getPropLevel());
			c.send("CSGuildPropAddLevel propSn: 1");
			// With contribute at 0 a third level is refused with 17.
			sys(c, 17);

			WorldHarness.gm(guildless, "money 10 100");
			guildless.send("CSGuildPropAddLevel propSn: 1");
			// A character with no guild gets no reply even though it has contribute.
			none(guildless, Msg.SCGuildPropAddLevel.class);
		}
	}

	@Test
	void shopBuySpendsContributeAndCountsLimitedItems() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "guild_shop1");
			create(c, "gc_shop1");
			WorldHarness.gm(c, "money 10 200");
			Msg.SCGuildShopBuyResult r = WorldHarness.request(c, "CSGuildShopBuy itemSn: 3001 buyNum: 1", Msg.SCGuildShopBuyResult.class);
			assertTrue(r.getResult());
			// Item 3001 costs 50 contribute: 200 - 50 leaves 150.
			assertEquals(150, r.getContributeLeft());
			assertEquals(150L, (long) WorldHarness.onHuman(id, h -> h.getHuman().getContribute()));
			assertEquals(1, WorldHarness.bagNum(id, 3001));
			// A count of 0 is refused with 134, and item 2002 with 431604.
			c.send("CSGuildShopBuy itemSn: 3001 buyNum: 0");
			sys(c, 134);
			c.send("CSGuildShopBuy itemSn: 2002 buyNum: 1");
			sys(c, 431604);

			// itemBuyNum reports how many of a limited item have been bought so far.
			assertEquals(2, WorldHarness.request(c, "CSGuildShopBuy itemSn: 2001 buyNum: 2", Msg.SCGuildShopBuyResult.class).getItemBuyNum());
			c.send("CSGuildShopBuy itemSn: 2001 buyNum: 1");
			// A third 2001 is refused with 431602, so the purchase count is kept per item.
			sys(c, 431602);
			Msg.SCGuildShopInfoResult info = WorldHarness.request(c, "CSGuildShopInfo", Msg.SCGuildShopInfoResult.class);
			// Only the limited item 2001 appears in the shop info; the 3001 purchase is not
			// recorded there.
			assertEquals(1, info.getGuildShopBuyCount());
			assertEquals(2001, info.getGuildShopBuy(0).getSn());
			assertEquals(2, info.getGuildShopBuy(0).getNum());
			WorldHarness.gm(c, "money 10 -100");
			// Taking 100 contribute away leaves too little for another 3001, refused with 431601.
			c.send("CSGuildShopBuy itemSn: 3001 buyNum: 1");
			sys(c, 431601);
		}
	}

	@Test
	void shopBuyChargesEveryItemBought() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "guild_shop2");
			// This character is in no guild; shop buys still go through, paid from the human's
			// contribute.
			WorldHarness.gm(c, "money 10 120");
			c.send("CSGuildShopBuy itemSn: 3001 buyNum: 3");
			// The price is charged per item: 3 * 50 = 150 exceeds 120 and is refused, while 2 * 50
			// = 100 leaves 20.
			sys(c, 431601);
			assertEquals(20, WorldHarness.request(c, "CSGuildShopBuy itemSn: 3001 buyNum: 2", Msg.SCGuildShopBuyResult.class).getContributeLeft());
			assertEquals(2, WorldHarness.bagNum(id, 3001));
		}
	}

	@Test
	void upgradeUpdatesTheMembersLevel() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "guild_upgrade1");
			create(c, "gc_upgrade1");
			WorldHarness.gm(c, "addlevel 5");
			// The member record is updated by the guild service after the level-up, so it is
			// polled; index 0 is the only member.
			assertEquals(5, until(c, "CSGuildMemberInfo", Msg.SCGuildMemberResult.class,
					m -> m.getGuildMemberInfo(0).getLevel() == 5).getGuildMemberInfo(0).getLevel());
			assertEquals(id, members(c).getGuildMemberInfo(0).getHumanId());
		}
	}

	@Test
	void combatChangeUpdatesTheMembersCombat() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "guild_combat1");
			create(c, "gc_combat1");
			int combat = member(c, id).getCombat();
			WorldHarness.gm(c, "money 10 50");
			// The prop level raises combat, and the guild's member record picks up the change
			// later, hence the polling; one level adds 50.
			WorldHarness.request(c, "CSGuildPropAddLevel propSn: 1", Msg.SCGuildPropAddLevel.class);
			assertEquals(combat + 50, until(c, "CSGuildMemberInfo", Msg.SCGuildMemberResult.class,
					m -> m.getGuildMemberInfo(0).getCombat() != combat).getGuildMemberInfo(0).getCombat());
		}
	}

	@Test
	void loginLoadsTheHumansGuild() throws Exception {
		long id;
		long guildId;
		try (GameClient c = WorldHarness.connect()) {
			id = WorldHarness.enterNewId(c, "guild_login1");
			guildId = create(c, "gc_login1");
		}
		// Lets the logout finish before logging in again.
		Thread.sleep(300);
		try (GameClient c = WorldHarness.login("guild_login1")) {
			WorldHarness.enter(c, id);
			// Maps a missing guild to null, so the value is read only when the guild was loaded at
			// entry.
			assertEquals(guildId, (long) WorldHarness.onHuman(id, h -> h.guild == null ? null : h.guild.getId()));
		}
	}

	@Test
	void dailyResetClearsImmoAndReplacesALeaderOfflineTooLong() throws Exception {
		try (GameClient member = WorldHarness.connect()) {
			long id;
			long guildId;
			try (GameClient c = WorldHarness.connect()) {
				id = WorldHarness.enterNewId(c, "guild_reset1");
				guildId = create(c, "gc_reset1");
				open(c, guildId);
				// One donation today, which the reset must clear.
				WorldHarness.request(c, "CSGuildImmo type: 0", Msg.SCGuildImmoResult.class);
			}
			long idM = WorldHarness.enterNewId(member, "guild_reset2");
			join(member, guildId);
			// Waits for the leader's logout and the join to settle before the state is changed
			// directly.
			Thread.sleep(300);
			long day = 24 * 3600 * 1000L;
			DBServiceProxy db = DBServiceProxy.newInstance();
			// Setting the leader's logout to two days ago makes the next login count as a new day,
			// which runs the daily reset.
			db.execute(false, false, "update `human` set `timeLogout` = ? where `id` = ?", System.currentTimeMillis() - 2 * day, id);
			Human human = new Human(WorldHarness.dbGet("human", id));
			// The guild service's record of the leader gets an offline time of eight days ago; the
			// reset then passes the leadership to the other member.
			GuildServiceProxy.newInstance().updateGuildHuman(guildId, human, 0, System.currentTimeMillis() - 8 * day);

			try (GameClient c = WorldHarness.login("guild_reset1")) {
				WorldHarness.enter(c, id);
				assertEquals(0, WorldHarness.request(c, "CSGuildImmoInfo", Msg.SCGuildImmoInfoResult.class).getNum());
				// After the reset the donation count is 0, the member has post 1 and the old
				// leader has dropped to 0.
				assertEquals("guild_reset2", members(c).getGuildInfo().getGuildCDRName());
				assertEquals(1, member(c, idM).getPost());
				assertEquals(0, member(c, id).getPost());
			}
		}
	}

	@Test
	void enoughGuildExpRaisesTheGuildLevel() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "guild_lvup1");
			create(c, "gc_lvup1");
			c.send("CSGuildImmo type: 0");
			// After one donation the guild is still level 1.
			assertEquals(1, c.waitFor(Msg.SCGuildLvExp.class, T).getGuildLevel());
			c.send("CSGuildImmo type: 0");
			Msg.SCGuildLvExp exp = c.waitFor(Msg.SCGuildLvExp.class, T);
			// A second donation brings the exp to 20 and the guild to level 2.
			assertEquals(20, exp.getGuildExp());
			assertEquals(2, exp.getGuildLevel());
		}
	}
}
