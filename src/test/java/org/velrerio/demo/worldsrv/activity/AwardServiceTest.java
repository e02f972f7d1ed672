/*
 * Exercises the award service through AwardServiceProxy. Each helper creates its own proxy, sends
 * one request and blocks on waitForResult for a named result key. Every test starts the world,
 * then takes a fresh id from Port.applyId() so that no record already exists for it. The tests
 * check the in-memory record, and after a short sleep they also check the row stored in the
 * "award" table. Rank award JSON is reduced to a list so that a whole record compares in one
 * assertion.
 */
package org.velrerio.demo.worldsrv.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.velrerio.core.Port;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.award.AwardRankData;
import org.velrerio.demo.worldsrv.award.AwardServiceProxy;
import org.velrerio.demo.worldsrv.entity.Award;
import org.velrerio.demo.worldsrv.entity.RankCombat;
import org.velrerio.demo.worldsrv.entity.RankLevel;

/** 排行活动奖励服务"award"：每个玩家一条奖励数据，记录排行奖励的期数和领奖状态 */
class AwardServiceTest {

	/**
	 * Returns the human's Award record, or null when none exists, as the assertion just after the
	 * first lookup in the creation test shows.
	 */
	private static Award award(long humanId) {
		AwardServiceProxy prx = AwardServiceProxy.newInstance();
		prx.getAward(humanId);
		return prx.waitForResult().get("award");
	}

	/** 奖励JSON的 [期数, 名次, 领奖状态] */
	private static List<Integer> race(String json) {
		// The list order [sn, rank, isDraw] matters: every expected list in the tests follows it,
		// for example List.of(0, 4, 2).
		AwardRankData data = new AwardRankData(JSONObject.parseObject(json));
		return List.of(data.sn, data.rank, data.isDraw);
	}

	private static boolean exists(long humanId) {
		AwardServiceProxy prx = AwardServiceProxy.newInstance();
		prx.getIsExist(humanId);
		// The result key is "repate" as the service names it; the value becomes true once addAward
		// has run for this id.
		return prx.waitForResult().get("repate");
	}

	@Test
	void addAwardCreatesAndStoresOneRecordPerHuman() throws Exception {
		WorldHarness.world();
		long humanId = Port.applyId();
		assertFalse(exists(humanId));
		assertNull(award(humanId));
		// addAward is not awaited, yet the next query on a new proxy is expected to see the
		// record.
		AwardServiceProxy.newInstance().addAward(humanId);
		assertTrue(exists(humanId));
		Award award = award(humanId);
		assertEquals(humanId, award.getId());
		// A second addAward for the same human must leave the record equal to the one read before,
		// so one human never gets two records.
		AwardServiceProxy.newInstance().addAward(humanId);
		assertEquals(award, award(humanId));
		// Gives the record time to be persisted; reading the table at once could find nothing yet.
		Thread.sleep(300);
		assertNotNull(WorldHarness.dbGet("award", humanId));
	}

	@Test
	void rankAwardsAreStoredOnTheHumansRecordAndUpdatesReplaceSnAndDrawState() throws Exception {
		WorldHarness.world();
		RankCombat combat = new RankCombat();
		combat.setId(Port.applyId());
		combat.setRank(4);
		// No addAward ran first, so this call must create the human's record itself.
		AwardServiceProxy.newInstance().addRankCombatAward(combat);
		assertEquals(List.of(0, 4, 2), race(award(combat.getId()).getActCombatRace()));

		RankLevel level = new RankLevel();
		level.setId(combat.getId());
		level.setRank(1);
		// Same id as the combat award, so the level award lands on the same record beside it.
		AwardServiceProxy.newInstance().addRankLevelAward(level);
		assertEquals(List.of(0, 1, 2), race(award(combat.getId()).getActLevelRace()));

		// From the assertions, the third argument is the new sn, the fourth the draw state, and
		// false picks the combat entry: (3, 1, false) turns [0, 4, 2] into [3, 4, 1], keeping rank
		// 4.
		AwardServiceProxy.newInstance().updateRankAward(combat.getId(), 3, 1, false);
		assertEquals(List.of(3, 4, 1), race(award(combat.getId()).getActCombatRace()));
		// With true the level entry changes instead: [0, 1, 2] becomes [2, 1, 2], keeping rank 1.
		AwardServiceProxy.newInstance().updateRankAward(combat.getId(), 2, 2, true);
		assertEquals(List.of(2, 1, 2), race(award(combat.getId()).getActLevelRace()));
	}

	@Test
	void combatRankAwardIsStoredOnAnExistingRecord() throws Exception {
		WorldHarness.world();
		RankCombat combat = new RankCombat();
		combat.setId(Port.applyId());
		combat.setRank(2);
		// The record exists before the rank award, so the award must be merged into it rather than
		// replacing it.
		AwardServiceProxy.newInstance().addAward(combat.getId());
		AwardServiceProxy.newInstance().addRankCombatAward(combat);
		assertEquals(List.of(0, 2, 2), race(award(combat.getId()).getActCombatRace()));
		Thread.sleep(300);
		// The persisted ActCombatRace column must hold the same triple as the in-memory record.
		assertEquals(List.of(0, 2, 2), race(WorldHarness.dbGet("award", combat.getId()).get(Award.K.ActCombatRace)));
	}
}
