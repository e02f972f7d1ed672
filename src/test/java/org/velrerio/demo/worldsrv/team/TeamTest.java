/*
 * Drives team features with one or two clients: creating, inviting, finding, joining, kicking,
 * leaving, matching, the co-op and PvP team dungeons, the daily entry limit, and the trial shop.
 * Every change in membership pushes SCTeamInfo, so the helpers wait for the info with a given
 * member count and skip the rest. Human state is read through onHuman, and a refused request is
 * checked by the system message sn it sends.
 */
package org.velrerio.demo.worldsrv.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.enumType.QuestDailyType;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.team.instance.StageObjectTeamRep;

/** 组队、组队副本、试炼商店 */
class TeamTest {

	/** 等到有members个队员的SCTeamInfo */
	private static Msg.SCTeamInfo info(GameClient c, int members) throws Exception {
		// waitFor returns null on timeout, which ends the loop; infos with another member count
		// are discarded, and the test fails naming the count it wanted.
		for (Msg.SCTeamInfo info; (info = c.waitFor(Msg.SCTeamInfo.class, WorldHarness.TIMEOUT)) != null;) {
			if (info.getMembersCount() == members) {
				return info;
			}
		}
		throw new AssertionError("no SCTeamInfo with " + members + " members");
	}

	private static int teamId(long humanId) throws Exception {
		// A team id of 0 means the human is in no team, as the kick and stale-id checks rely on.
		return WorldHarness.onHuman(humanId, h -> h.getHuman().getTeamId());
	}

	/** a建actRepSn的队伍，b加入 */
	private static int team(GameClient a, GameClient b, int actRepSn) throws Exception {
		// The leader's one-member info gives the team id; waiting for both clients' two-member
		// info makes sure each side has seen the join before returning.
		a.send("CSTeamCreate actRepSn: " + actRepSn);
		int id = info(a, 1).getTeam().getTeamId();
		b.send("CSTeamApplyJoin teamId: " + id);
		info(a, 2);
		info(b, 2);
		return id;
	}

	@Test
	void createFindJoinKickLeaveAndLogout() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect()) {
			long ida = WorldHarness.enterNewId(a, "team_a1");
			long idb = WorldHarness.enterNewId(b, "team_b1");
			a.send("CSTeamCreate actRepSn: 1");
			Msg.SCTeamInfo created = info(a, 1);
			assertEquals(ida, created.getTeam().getLeaderId());
			// A second create by a human already leading a team is refused with 500101.
			a.send("CSTeamCreate actRepSn: 1");
			WorldHarness.sys(a, 500101);
			a.send("CSTeamInviteOne humanId: " + idb);
			assertEquals(ida, WorldHarness.reply(b, Msg.SCTeamInviteOne.class).getTeam().getLeaderId());
			a.send("CSTeamInviteAll");
			assertEquals(ida, WorldHarness.reply(b, Msg.SCTeamInviteOne.class).getTeam().getLeaderId());
			Msg.SCFindTeamResult found = WorldHarness.request(b, "CSFindTeam actRepSn: 1", Msg.SCFindTeamResult.class);
			assertEquals(created.getTeam().getTeamId(), found.getTeams(0).getTeamId());
			b.send("CSTeamApplyJoin teamId: " + found.getTeams(0).getTeamId());
			info(a, 2);
			info(b, 2);
			assertEquals(created.getTeam().getTeamId(), teamId(idb));
			// b did not create the team, and its attempt to kick a is refused with 500103.
			b.send("CSTeamKickOut humanId: " + ida);
			WorldHarness.sys(b, 500103);
			a.send("CSTeamKickOut humanId: " + idb);
			WorldHarness.reply(b, Msg.SCTeamKickOut.class);
			info(a, 1);
			WorldHarness.await(idb, h -> h.getHuman().getTeamId() == 0, "kicked out");
			// After the kick, b joins again through CSTeamJoin by dungeon sn instead of by team
			// id.
			b.send("CSTeamJoin actRepSn: 1");
			info(b, 2);
			b.send("CSTeamLeave");
			WorldHarness.reply(b, Msg.SCTeamLeave.class);
			info(a, 1);
			b.send("CSTeamJoin actRepSn: 1");
			info(b, 2);
			// Closing a logs the leader out, so b's next info shows one member with b as leader.
			a.close();
			Msg.SCTeamInfo left = info(b, 1);
			assertEquals(idb, left.getTeam().getLeaderId());
		}
	}

	@Test
	void matchPutsTwoHumansOfTheSameSnInOneTeam() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect()) {
			long ida = WorldHarness.enterNewId(a, "team_a2");
			long idb = WorldHarness.enterNewId(b, "team_b2");
			// A single match request echoes its sn and can be cancelled; afterwards both humans
			// matching sn 1 end up with the same positive team id.
			assertEquals(1, WorldHarness.request(a, "CSTeamMatch actRepSn: 1", Msg.SCTeamMatch.class).getActRepSn());
			WorldHarness.request(a, "CSTeamMatchCancel", Msg.SCTeamMatchCancel.class);
			a.send("CSTeamMatch actRepSn: 1");
			b.send("CSTeamMatch actRepSn: 1");
			info(a, 2);
			info(b, 2);
			assertTrue(teamId(ida) > 0);
			assertEquals(teamId(ida), teamId(idb));
		}
	}

	@Test
	void teamDungeonTakesAllMembersToOneStageAndThePassCounts() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect()) {
			long ida = WorldHarness.enterNewId(a, "team_a3");
			long idb = WorldHarness.enterNewId(b, "team_b3");
			int id = team(a, b, 1);
			// The non-leader cannot take the team in and gets 500103; the leader's request sends
			// both members the same stage id.
			b.send("CSTeamEnterRep");
			WorldHarness.sys(b, 500103);
			a.send("CSTeamEnterRep");
			long stage = WorldHarness.reply(a, Msg.SCStageSwitch.class).getStageId();
			assertEquals(stage, WorldHarness.reply(b, Msg.SCStageSwitch.class).getStageId());
			WorldHarness.request(a, "CSStageEnter", Msg.SCStageEnterResult.class);
			// After a confirms entry, b must be on the same stage with its team bundle set to the
			// team id.
			WorldHarness.await(idb, h -> h.teamBundleID == id && h.stageObj.id == stage, "same stage, team bundle");
			WorldHarness.onHuman(ida, h -> {
				// Killing every monster on the shared stage completes it: b is told pass sn 1 with
				// one finish, and both members gain one DailyPVE progress.
				h.stageObj.getMonsterObjs().values().forEach(m -> m.getUnit().setHpCur(0));
				return true;
			});
			Msg.SCTeamRepInfo passed = WorldHarness.reply(b, Msg.SCTeamRepInfo.class);
			assertEquals(1, passed.getPassSn());
			assertEquals(1, passed.getFinishNums(0).getNum());
			assertEquals(1, WorldHarness.dailyProgress(ida, QuestDailyType.DailyPVE));
			assertEquals(1, WorldHarness.dailyProgress(idb, QuestDailyType.DailyPVE));
			assertEquals(1, WorldHarness.request(a, "CSTeamRepInfo", Msg.SCTeamRepInfo.class).getFinishNums(0).getNum());
			b.send("CSTeamLeave");
			// Leaving the team also moves b out of the dungeon to map sn 1 and sets its bundle
			// back to 0.
			assertEquals(1, WorldHarness.reply(b, Msg.SCStageSwitch.class).getMapSn());
			WorldHarness.await(idb, h -> h.teamBundleID == 0, "bundle back to 0");
			a.send("CSTeamLeave");
			WorldHarness.reply(a, Msg.SCStageSwitch.class);
			// Once both have left, the stage must be destroyed; the harness gets a setter for the
			// static destroy delay.
			assertTrue(WorldHarness.destroyedOnceEmpty("stageRep", stage, t -> StageObjectTeamRep.DESTROY_TIME = t));
		}
	}

	@Test
	void pvpDungeonSetsTwoTeamsAgainstEachOther() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect()) {
			long ida = WorldHarness.enterNewId(a, "team_a4");
			long idb = WorldHarness.enterNewId(b, "team_b4");
			a.send("CSTeamCreate actRepSn: 2");
			int teamA = info(a, 1).getTeam().getTeamId();
			b.send("CSTeamCreate actRepSn: 2");
			int teamB = info(b, 1).getTeam().getTeamId();
			// For PvP dungeon 2 each human leads its own team; the first team to enter is told to
			// wait, and the second entry pairs the two.
			assertTrue(WorldHarness.request(a, "CSTeamEnterRep", Msg.SCTeamEnterRep.class).getWait());
			b.send("CSTeamEnterRep");
			Msg.SCTeamVSTeam vs = WorldHarness.reply(a, Msg.SCTeamVSTeam.class);
			assertEquals(teamA, vs.getTeamId());
			assertEquals(teamB, vs.getEnemyTeamId());
			WorldHarness.reply(b, Msg.SCTeamVSTeam.class);
			// Killing b ends the fight with pass sn 2 sent to a; only the winner gains DailyPVP
			// progress.
			WorldHarness.onHuman(idb, h -> {
				h.getUnit().setHpCur(0);
				return true;
			});
			assertEquals(2, WorldHarness.reply(a, Msg.SCTeamRepInfo.class).getPassSn());
			assertEquals(1, WorldHarness.dailyProgress(ida, QuestDailyType.DailyPVP));
			assertEquals(0, WorldHarness.dailyProgress(idb, QuestDailyType.DailyPVP));
		}
	}

	@Test
	void theDayLimitAndACommonMapGateCreatingAndMatching() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "team_limit1");
			WorldHarness.onHuman(id, h -> {
				// A finish count of 3 for dungeon 1 refuses both create and match with 56; unknown
				// sn 9 gives 36, and after entering relation stage 1, creating dungeon 2 is
				// refused with 33.
				h.getHuman().setTeamRepFinishNum("{\"1\":3}");
				return true;
			});
			c.send("CSTeamCreate actRepSn: 1");
			WorldHarness.sys(c, 56);
			c.send("CSTeamMatch actRepSn: 1");
			WorldHarness.sys(c, 56);
			c.send("CSTeamCreate actRepSn: 9");
			WorldHarness.sys(c, 36);
			WorldHarness.request(c, "CSRelationStageEnter sn: 1", Msg.SCStageSwitch.class);
			c.send("CSTeamCreate actRepSn: 2");
			WorldHarness.sys(c, 33);
		}
	}

	@Test
	void applyJoinHasTheChecksOfJoin() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect()) {
			WorldHarness.enterNewId(a, "team_a6");
			long idb = WorldHarness.enterNewId(b, "team_b6");
			a.send("CSTeamCreate actRepSn: 1");
			int id = info(a, 1).getTeam().getTeamId();
			WorldHarness.onHuman(idb, h -> {
				// Applying to an existing team checks the same daily count as joining: refused
				// with 56, and b stays at team id 0.
				h.getHuman().setTeamRepFinishNum("{\"1\":3}");
				return true;
			});
			b.send("CSTeamApplyJoin teamId: " + id);
			WorldHarness.sys(b, 56);
			assertEquals(0, teamId(idb));
		}
	}

	@Test
	void aLogoutInATeamOnACommonMapLogsNoError() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect()) {
			WorldHarness.enterNewId(a, "team_a7");
			WorldHarness.enterNewId(b, "team_b7");
			team(a, b, 1);
			// errLog collects the log written while the lambda runs: b logs out, a's one-member
			// info confirms the server handled it, and the log must show the logout line "玩家下线"
			// with no ERROR.
			String log = WorldHarness.errLog(() -> {
				b.close();
				info(a, 1);
				WorldHarness.sync(a);
				return null;
			});
			assertTrue(log.contains("玩家下线"), log);
			assertFalse(log.contains("ERROR"), log);
		}
	}

	@Test
	void aLeaderMatchingAnUnknownSnIsRefusedAndTeamsStillWork() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect()) {
			WorldHarness.enterNewId(a, "team_a5");
			WorldHarness.enterNewId(b, "team_b5");
			a.send("CSTeamCreate actRepSn: 1");
			info(a, 1);
			// A leader matching unknown sn 9 is refused with 36, yet both clients can still match
			// sn 1 and form a team of two.
			a.send("CSTeamMatch actRepSn: 9");
			WorldHarness.sys(a, 36);
			a.send("CSTeamMatch actRepSn: 1");
			b.send("CSTeamMatch actRepSn: 1");
			info(b, 2);
		}
	}

	@Test
	void aStaleTeamIdIsClearedAtLogin() throws Exception {
		long id;
		try (GameClient c = WorldHarness.connect()) {
			id = WorldHarness.enterNewId(c, "team_stale1");
		}
		Thread.sleep(300);
		// Writes team id 7 straight into b's database row after logout, so the next login starts
		// from an id no live team backs; the login must clear it to 0.
		DBServiceProxy.newInstance().execute(false, false, "update `human` set `teamId` = ? where `id` = ?", 7, id);
		try (GameClient c = WorldHarness.login("team_stale1")) {
			WorldHarness.enter(c, id);
			assertEquals(0, teamId(id));
		}
	}

	@Test
	void trialShopSellsForTrialPointsWithinTheLimit() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "team_trial1");
			// Without trial points the purchase is refused with 431601; the gm command then adds
			// 500 of money type 9.
			c.send("CSTrialShopBuy itemSn: 3001 buyNum: 1");
			WorldHarness.sys(c, 431601);
			WorldHarness.gm(c, "money 9 500");
			Msg.SCTrialShopBuyResult bought = WorldHarness.request(c, "CSTrialShopBuy itemSn: 3001 buyNum: 2", Msg.SCTrialShopBuyResult.class);
			// Two units of 3001 leave 400 of 500, 50 each, and the count bought becomes 2.
			assertEquals(400, bought.getTrialLeft());
			assertEquals(2, bought.getItemBuyNum());
			assertEquals(2, WorldHarness.bagNum(id, 3001));
			// Six of item 2002 are refused with 431602, and a quantity of 0 with 134.
			c.send("CSTrialShopBuy itemSn: 2002 buyNum: 6");
			WorldHarness.sys(c, 431602);
			c.send("CSTrialShopBuy itemSn: 3001 buyNum: 0");
			WorldHarness.sys(c, 134);
		}
	}
}
