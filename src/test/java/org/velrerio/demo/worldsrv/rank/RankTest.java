/*
 * Tests the ranking boards through client messages and the rank service: combat and level board
 * replies, looking up another human, and the updates that level-ups, renames, character deletion,
 * combat and VIP changes push to the boards. Tests call onBoard to place a human's current data on
 * a board through RankManager.rankWithNew, then read the board back with a request. Where the
 * board changes later, the until helper polls the combat board instead. The combat board size is a
 * shared static setting: it is raised before all tests and restored afterwards. The VIP tests talk
 * to RankGlobalServiceProxy directly.
 */
package org.velrerio.demo.worldsrv.rank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.velrerio.core.Port;
import org.velrerio.core.support.Config;
import org.velrerio.core.entity.EntityBase;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.activity.ActivityManager2;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.entity.RankVip;
import org.velrerio.demo.worldsrv.enumType.RankType;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;

/** 排行榜：战力、等级榜消息，查看玩家信息，排行服务及其调用方（升级、改名、删除角色） */
class RankTest {
	private static final long T = WorldHarness.TIMEOUT;

	/** 每个新玩家登录时战力变化都上战力榜，其他测试的玩家会占满它；本类的新玩家须能上榜 */
	@BeforeAll
	static void roomOnTheCombatBoard() {
		// Runs once before any test; because RankType sizes are static and shared, the old size is
		// put back in restoreTheCombatBoard.
		RankType.RankCombat.setSize(100000);
	}

	@AfterAll
	static void restoreTheCombatBoard() {
		RankType.RankCombat.setSize(ParamManager.rankCombatSize);
	}

	/** 玩家当前的数据上榜 */
	private static void onBoard(long humanId, RankType type) throws Exception {
		WorldHarness.onHuman(humanId, h -> {
			RankManager.inst().rankWithNew(type, h);
			return true;
		});
	}

	/** 升级到level */
	private static void addLevel(GameClient c, long humanId, int level) throws Exception {
		WorldHarness.gm(c, "addlevel " + level);
		// The callback yields true only once the level has reached the target and null before
		// that, so the call completes only after the GM level-up has taken effect.
		WorldHarness.onHuman(humanId, h -> h.getHuman().getLevel() == level ? true : null);
	}

	private static List<Msg.DRank> combatRanks(GameClient c) throws Exception {
		return WorldHarness.request(c, "CSCombatRank", Msg.SCCombatRank.class).getRanksList();
	}

	private static Msg.DRank find(List<Msg.DRank> ranks, long humanId) {
		return ranks.stream().filter(r -> r.getHumanId() == humanId).findFirst().orElse(null);
	}

	/** 名次从1起连续，值从高到低 */
	private static void assertRanked(List<Msg.DRank> ranks, java.util.function.ToIntFunction<Msg.DRank> score) {
		// Indexes must be exactly 1, 2, 3 and so on, and each score must be no higher than the one
		// above it; equal neighbours pass.
		for (int i = 0; i < ranks.size(); i++) {
			assertEquals(i + 1, ranks.get(i).getIndex());
			assertTrue(i == 0 || score.applyAsInt(ranks.get(i - 1)) >= score.applyAsInt(ranks.get(i)));
		}
	}

	/**
	 * Polls the combat board every 50 ms until the human's entry passes ok, or until T has run
	 * out; on timeout it returns the last entry seen, which may be null or still wrong, so the
	 * caller's assertion fails.
	 */
	private static Msg.DRank until(GameClient c, long humanId, Predicate<Msg.DRank> ok) throws Exception {
		long deadline = System.currentTimeMillis() + T;
		while (true) {
			Msg.DRank r = find(combatRanks(c), humanId);
			if ((r != null && ok.test(r)) || System.currentTimeMillis() > deadline) {
				return r;
			}
			Thread.sleep(50);
		}
	}

	@Test
	void combatRankListsTheBoardByCombat() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect()) {
			long idA = WorldHarness.enterNewId(a, "rank_combat1");
			long idB = WorldHarness.enterNewId(b, "rank_combat2");
			// Only B is levelled up, so B's higher combat must place it above A.
			addLevel(b, idB, 5);
			onBoard(idA, RankType.RankCombat);
			onBoard(idB, RankType.RankCombat);
			List<Msg.DRank> ranks = combatRanks(a);
			assertRanked(ranks, Msg.DRank::getCombat);
			Msg.DRank rankA = find(ranks, idA);
			assertEquals("rank_combat1", rankA.getName());
			assertEquals((int) WorldHarness.onHuman(idA, h -> h.getHuman().getCombat()), rankA.getCombat());
			assertTrue(find(ranks, idB).getIndex() < rankA.getIndex());
		}
	}

	@Test
	void levelRankListsTheBoardByLevel() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect()) {
			long idA = WorldHarness.enterNewId(a, "rank_level1");
			long idB = WorldHarness.enterNewId(b, "rank_level2");
			// A at level 3 must rank above B, which keeps its starting level.
			addLevel(a, idA, 3);
			onBoard(idA, RankType.RankLevel);
			onBoard(idB, RankType.RankLevel);
			List<Msg.DRank> ranks = WorldHarness.request(b, "CSLevelRank", Msg.SCLevelRank.class).getRanksList();
			assertRanked(ranks, Msg.DRank::getLevel);
			assertEquals(3, find(ranks, idA).getLevel());
			assertTrue(find(ranks, idA).getIndex() < find(ranks, idB).getIndex());
		}
	}

	@Test
	void upgradeUpdatesTheLevelOnTheCombatBoard() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "rank_upgrade1");
			onBoard(id, RankType.RankCombat);
			WorldHarness.gm(c, "addlevel 4");
			// The level shown on the combat board changes later than the GM command, so the test
			// polls for it.
			assertEquals(4, until(c, id, r -> r.getLevel() == 4).getLevel());
		}
	}

	@Test
	void selectInfoShowsAnotherHumanWithItsGuild() throws Exception {
		try (GameClient a = WorldHarness.enterNew("rank_select1"); GameClient b = WorldHarness.connect()) {
			long idB = WorldHarness.enterNewId(b, "rank_select2");
			assertTrue(WorldHarness.request(b, "CSGuildCreate guildName: \"gr_select1\"", Msg.SCGuildCreateResult.class).getResult());
			// Waits for the guild creation to settle before A looks up B's guild.
			Thread.sleep(200);
			Msg.DSeeProperty see = WorldHarness.request(a, "CSSelectInfo id: " + idB, Msg.SCSelectInfo.class).getSeeProperty();
			assertEquals(idB, see.getHumanId());
			assertEquals("rank_select2", see.getName());
			assertEquals("gr_select1", see.getGuild());
			// An id that belongs to no human is answered with sys message 64.
			assertEquals(64, WorldHarness.request(a, "CSSelectInfo id: 1", Msg.SCSysMsg.class).getSn());
		}
	}

	@Test
	void renameReachesTheBoard() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "rank_rename1");
			onBoard(id, RankType.RankCombat);
			assertEquals(0, WorldHarness.request(c, "CSChangeName name: \"rank_renamed1\"", Msg.SCChangeNameResult.class).getResultCode());
			assertEquals("rank_renamed1", find(combatRanks(c), id).getName());
		}
	}

	@Test
	void deletedCharacterLeavesTheBoards() throws Exception {
		long id;
		try (GameClient c = WorldHarness.connect()) {
			id = WorldHarness.enterNewId(c, "rank_delete1");
			onBoard(id, RankType.RankCombat);
			onBoard(id, RankType.RankLevel);
		}
		// Gives the server time to handle the disconnect before the same account logs in again.
		Thread.sleep(300);
		// The character is deleted from one session and the boards are read from a second,
		// separate human.
		try (GameClient c = WorldHarness.login("rank_delete1"); GameClient other = WorldHarness.enterNew("rank_delete2")) {
			assertEquals(0, WorldHarness.request(c, "CSCharacterDelete id: " + id, Msg.SCCharacterDeleteResult.class).getResultCode());
			assertNull(find(combatRanks(other), id));
			assertNull(find(WorldHarness.request(other, "CSLevelRank", Msg.SCLevelRank.class).getRanksList(), id));
		}
	}

	@Test
	void levelRankIsMailedOnceOnTheAwardDay() throws Exception {
		// Saves both award days, which the finally block restores along with the other shared
		// state this test changes.
		int levelDay = ParamManager.rankLevelShopTime, combatDay = ParamManager.rankCombatShopTime;
		long id = 0;
		try (GameClient c = WorldHarness.connect()) {
			id = WorldHarness.enterNewId(c, "rank_award1");
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setLevel(99);
				RankManager.inst().rankWithNew(RankType.RankLevel, h);
				return true;
			});
			// Makes today the level award day by counting the days from the server start date, and
			// sets the combat day to -1 so only the level award can be mailed.
			ParamManager.rankLevelShopTime = Utils.getDaysBetween(Config.SERVER_STARTDATE, Port.getTime());
			ParamManager.rankCombatShopTime = -1;
			WorldHarness.fireHumanEvent(id, 20487);
			c.waitFor(Msg.SCMailNewRemind.class, T);
			// The second event must bring no new-mail notice within one second, and the mailbox
			// must hold exactly one mail with detail "{4|1}".
			WorldHarness.fireHumanEvent(id, 20487);
			assertNull(c.waitFor(Msg.SCMailNewRemind.class, 1000));
			assertEquals(1, WorldHarness.request(c, "CSOpenMailList", Msg.SCMailList.class).getMailsList().stream()
					.filter(m -> m.getDetail().equals("{4|1}")).count());
		} finally {
			ParamManager.rankLevelShopTime = levelDay;
			ParamManager.rankCombatShopTime = combatDay;
			ActivityManager2.inst().isMayLevel = true;
			// Removes the human's rank entries so that level 99 does not stay on the level board;
			// id stays 0 if character creation failed.
			RankManager.inst().deleteAllRankInfo(id);
		}
	}

	private static RankVip vip(long id, int vipLevel, long rankTime) {
		RankVip rank = new RankVip();
		rank.setId(id);
		rank.setVipLevel(vipLevel);
		rank.setRankTime(rankTime);
		return rank;
	}

	private static List<Long> vipBoard() {
		RankGlobalServiceProxy prx = RankGlobalServiceProxy.newInstance();
		// Fetches ranks 0 to 50, checks that the stored rank numbers run 1, 2, 3 in list order,
		// and returns the ids in that order.
		prx.getRankList(RankType.RankVip, 0, 50);
		List<EntityBase> list = prx.waitForResult().get();
		for (int i = 0; i < list.size(); i++) {
			assertEquals(i + 1, ((RankVip) list.get(i)).getRank());
		}
		return list.stream().map(EntityBase::getId).collect(Collectors.toList());
	}

	@Test
	void aFullBoardKeepsTheBestAndTheEarlierOfEqualScores() throws Exception {
		WorldHarness.world();
		// With room for two: id1 (vip 3, time 100) and id2 (vip 3, time 50) tie on level, so the
		// earlier time, id2, comes first, and id3 (vip 1) is dropped.
		RankType.RankVip.setSize(2);
		try {
			long id1 = Port.applyId(), id2 = Port.applyId(), id3 = Port.applyId(), id4 = Port.applyId();
			RankGlobalServiceProxy prx = RankGlobalServiceProxy.newInstance();
			prx.addNew(vip(id1, 3, 100));
			prx.addNew(vip(id2, 3, 50));
			prx.addNew(vip(id3, 1, 10));
			assertEquals(List.of(id2, id1), vipBoard());
			// id4 at vip 5 pushes out id1, the lowest of the three; id2 re-added at vip 9 replaces
			// its own entry and goes to the top instead of being listed twice.
			prx.addNew(vip(id4, 5, 200));
			assertEquals(List.of(id4, id2), vipBoard());
			prx.addNew(vip(id2, 9, 300));
			assertEquals(List.of(id2, id4), vipBoard());
		} finally {
			// Puts the VIP board back at 50 even if an assertion fails.
			RankType.RankVip.setSize(50);
		}
	}

	@Test
	void combatAndVipChangesFeedTheirBoards() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "rank_feed1");
			WorldHarness.gm(c, "addlevel 6");
			// Reads combat only after the level is 6, so the value includes the level-up; until
			// then waits for the board to show that same value.
			int combat = WorldHarness.onHuman(id, h -> h.getHuman().getLevel() == 6 ? h.getHuman().getCombat() : null);
			assertEquals(combat, until(c, id, r -> r.getCombat() == combat).getCombat());
			// After the top-up the test waits for the VIP level to rise and for the client queue
			// to settle before reading the VIP board.
			WorldHarness.gm(c, "topup 1");
			WorldHarness.await(id, h -> h.getHuman().getVipLevel() > 0, "vip up");
			WorldHarness.sync(c);
			assertTrue(vipBoard().contains(id));
		}
	}
}
