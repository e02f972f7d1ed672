/*
 * Exercises the world server's quest system end to end: main quests (commit, reward, UI entry),
 * daily quests, liveness boxes, and the events that advance quest progress. Each test logs in
 * under its own account name. It sets up quest state either through protocol requests or by
 * writing the human's stored quest JSON inside a WorldHarness.onHuman callback. It then fires
 * events or sends requests and checks the status and progress read back from that JSON. The
 * helpers status, daily and accept all work through onHuman callbacks, whose return value comes
 * back to the test.
 */
package org.velrerio.demo.worldsrv.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.fire;
import static org.velrerio.demo.worldsrv.WorldHarness.sync;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;

/** 任务：主线提交、领奖、进入界面，每日任务、活跃度宝箱，以及推进任务的事件 */
class QuestTest {
	/**
	 * Wait limit for every waitFor on a reply that the test expects to arrive.
	 */
	private static final long T = WorldHarness.TIMEOUT;
	/**
	 * Status codes as they appear in DQuest/DQuestDaily replies and in QuestJSON.status; the tests
	 * use 0 for a quest that is absent from the stored list or hidden from the client.
	 */
	private static final int ACCEPT = 1, FINISH = 2, DISCONTENT = 3, REWARD = 4;

	/** 主线任务sn的状态，不在列表中为0 */
	private static int status(long humanId, int sn) throws Exception {
		// Parses the main quest JSON on every call, so it always sees the latest stored state;
		// findFirst takes the first entry with that sn, and orElse(0) turns a missing quest into
		// 0.
		return WorldHarness.onHuman(humanId, h -> QuestJSON.jsonToList(h.getHuman().getQuestJSON()).stream()
				.filter(q -> q.sn == sn).mapToInt(q -> q.status).findFirst().orElse(0));
	}

	/** 每日任务 sn -> 任务 */
	private static Map<Integer, QuestJSON> daily(long humanId) throws Exception {
		// Keyed by sn, so a later duplicate sn in the stored JSON overwrites an earlier one.
		return WorldHarness.onHuman(humanId, h -> {
			Map<Integer, QuestJSON> map = new HashMap<>();
			for (QuestJSON q : QuestJSON.jsonToList(h.getHuman().getQuestDailyJSON())) {
				map.put(q.sn, q);
			}
			return map;
		});
	}

	private static void accept(long humanId, int... sns) throws Exception {
		WorldHarness.onHuman(humanId, h -> {
			for (int sn : sns) {
				// Accepts each sn in the given order with the third argument false; the callback
				// returns true only so that onHuman has a result.
				QuestManager.inst().acceptQuest(sn, h, false);
			}
			return true;
		});
	}

	@Test
	void firstLoginAcceptsTheFirstMainQuestWhoseRewardAcceptsTheNext() throws Exception {
		// Creates the character explicitly so that the enter reply can be read: its first quest
		// must be QUEST_FIRST, already accepted on first login.
		try (GameClient client = WorldHarness.login("quest_talk1")) {
			long humanId = WorldHarness.create(client, "quest_talk1");
			Msg.DQuest first = WorldHarness.enter(client, humanId).getQuest(0);
			assertEquals(QuestManager.QUEST_FIRST, first.getId());
			assertEquals(ACCEPT, first.getStatus());
			Msg.DQuest quest = WorldHarness.request(client, "CSCommitQuest questId: 10001", Msg.SCQuestInfo.class).getQuest();
			assertEquals(10001, quest.getId());
			assertEquals(FINISH, quest.getStatus());
			// Coin is read after the commit and before the reward, so the later +1000 check
			// measures only the reward of 10001.
			long coin = WorldHarness.coin(humanId);
			assertEquals(REWARD, WorldHarness.request(client, "CSQuestReward questId: 10001", Msg.SCQuestInfo.class).getQuest().getStatus());
			// The reward request's own reply carries 10001 in REWARD; the next SCQuestInfo is the
			// follow-up that carries 10002, newly accepted.
			Msg.DQuest next = client.waitFor(Msg.SCQuestInfo.class, T).getQuest();
			assertEquals(10002, next.getId());
			assertEquals(ACCEPT, next.getStatus());
			assertEquals(coin + 1000, WorldHarness.coin(humanId));
			// 领过奖的不再保存
			assertEquals(0, status(humanId, 10001));
		}
	}

	@Test
	void commitAndRewardRefuseQuestsNotInTheRightState() throws Exception {
		try (GameClient client = WorldHarness.login("quest_err1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_err1");
			accept(humanId, 10002);
			// 10002 is not finished, so the commit is sent without waiting; the reward request is
			// then refused with sys message 200102, and the quest is left in ACCEPT.
			client.send("CSCommitQuest questId: 10002");
			assertEquals(200102, WorldHarness.request(client, "CSQuestReward questId: 10002", Msg.SCSysMsg.class).getSn());
			assertEquals(ACCEPT, status(humanId, 10002));
		}
	}

	@Test
	void uiEnterFinishesOnlyTheQuestOfThatUi() throws Exception {
		try (GameClient client = WorldHarness.login("quest_ui1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_ui1");
			accept(humanId, 10010);
			// UI 3 has no quest for 10010, so no reply is expected; sync waits for the server to
			// handle the message before the status is read.
			client.send("CSQuestUIEnter uiId: 3");
			sync(client);
			assertEquals(ACCEPT, status(humanId, 10010));
			// UI 7 is the one that matches 10010, and it answers with the quest in FINISH.
			assertEquals(FINISH, WorldHarness.request(client, "CSQuestUIEnter uiId: 7", Msg.SCQuestInfo.class).getQuest().getStatus());
		}
	}

	@Test
	void firstLoginDealsTheDailyQuestsAndQuestDailyListsThem() throws Exception {
		try (GameClient client = WorldHarness.enterNew("quest_daily1")) {
			Msg.SCQuestDailyInfo info = WorldHarness.request(client, "CSQuestDaily", Msg.SCQuestDailyInfo.class);
			Map<Integer, Msg.DQuestDaily> bySn = new HashMap<>();
			info.getQuestList().forEach(q -> bySn.put(q.getId(), q));
			// Dailies 1, 2 and 4 must all be dealt and accepted on first login; bySn.get throws a
			// null pointer if one is missing.
			for (int sn : new int[] { 1, 2, 4 }) {
				assertEquals(ACCEPT, bySn.get(sn).getStatus(), "daily " + sn);
			}
			assertEquals(3, bySn.get(1).getTargetProgress());
		}
	}

	@Test
	void commitDailyGivesTheRewardAndLivenessOnlyOnceAndOnlyWhenFinished() throws Exception {
		try (GameClient client = WorldHarness.login("quest_daily2")) {
			long humanId = WorldHarness.enterNewId(client, "quest_daily2");
			WorldHarness.onHuman(humanId, h -> {
				// Adds 3 to daily 1, which equals its target of 3 from the previous test, so it
				// finishes; daily 2 gets no progress.
				QuestManager.inst().questDailyProgressAdd(h, 1, 3);
				return true;
			});
			long coin = WorldHarness.coin(humanId);
			// Unfinished daily 2 is committed first and finished daily 1 second; the single sync
			// covers both, after which 2 stays ACCEPT and 1 is in REWARD.
			client.send("CSCommitQuestDaily sn: 2");
			client.send("CSCommitQuestDaily sn: 1");
			sync(client);
			assertEquals(ACCEPT, daily(humanId).get(2).status);
			assertEquals(REWARD, daily(humanId).get(1).status);
			assertEquals(coin + 1000, WorldHarness.coin(humanId));
			// Committing daily 1 grants 20 liveness on top of the 1000 coin.
			assertEquals(20, (int) WorldHarness.onHuman(humanId, h -> h.getHuman().getQuestDailyLiveness()));
			// A second commit of the rewarded daily is refused with sys message 200103, and the
			// coin total is unchanged.
			assertEquals(200103, WorldHarness.request(client, "CSCommitQuestDaily sn: 1", Msg.SCSysMsg.class).getSn());
			assertEquals(coin + 1000, WorldHarness.coin(humanId));
		}
	}

	@Test
	void livenessBoxNeedsTheLivenessAndIsGivenOnce() throws Exception {
		try (GameClient client = WorldHarness.login("quest_box1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_box1");
			// Grants 40 liveness, which is too little for box 3 and enough for box 2.
			WorldHarness.gm(client, "addliveness 40");
			long coin = WorldHarness.coin(humanId);
			// 宝箱3要60点
			client.send("CSGetLivenessReward sn: 3");
			// Box 3 is refused and box 2 granted; the repeated box 2 request is refused, so the
			// rewarded list holds only 2, and the whole +3000 coin comes from that single box.
			Msg.SCGetLivenessRewardResult r = WorldHarness.request(client, "CSGetLivenessReward sn: 2", Msg.SCGetLivenessRewardResult.class);
			assertEquals(2, r.getSn());
			assertTrue(r.getResult());
			client.send("CSGetLivenessReward sn: 2");
			assertEquals(List.of(2), WorldHarness.request(client, "CSQuestLivenessRewarded", Msg.SCQuestLivenessRewarded.class).getSnList());
			assertEquals(coin + 3000, WorldHarness.coin(humanId));
		}
	}

	@Test
	void dailyResetDealsFreshQuestsAndClearsLiveness() throws Exception {
		try (GameClient client = WorldHarness.login("quest_reset1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_reset1");
			// Puts progress, liveness and two opened boxes in place first, so that the reset
			// checks below are not satisfied by a fresh character.
			WorldHarness.onHuman(humanId, h -> {
				QuestManager.inst().questDailyProgressAdd(h, 1, 2);
				h.getHuman().setQuestDailyLiveness(40);
				h.getHuman().setLivenessReward("1,2");
				return true;
			});
			// After event 20487 the test expects daily 1 back at 0 progress, liveness at 0 and the
			// rewarded box list empty.
			fire(humanId, 20487);
			assertEquals(0, daily(humanId).get(1).nowProgress);
			assertEquals(0, (int) WorldHarness.onHuman(humanId, h -> h.getHuman().getQuestDailyLiveness()));
			assertEquals("", WorldHarness.onHuman(humanId, h -> h.getHuman().getLivenessReward()));
		}
	}

	@Test
	void hourlyResetsShowTheActivityQuestFinishedOnlyInItsHours() throws Exception {
		try (GameClient client = WorldHarness.login("quest_hour1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_hour1");
			// 每日任务3：活跃度，12点到14点完成；之后对客户端隐藏，之前不变
			int hour = Utils.getHourOfDay(System.currentTimeMillis());
			// Picks the expected status from the current hour: at 13 it is FINISH, at 15 it is 0
			// because the quest is hidden, and at 9 it is ACCEPT.
			int expected = hour >= 12 && hour < 14 ? FINISH : hour >= 14 ? 0 : ACCEPT;
			for (int key : new int[] { 20483, 20484, 20485 }) {
				WorldHarness.onHuman(humanId, h -> {
					// Rewrites daily 3 as accepted with 0 progress before each key, so every key
					// starts from the same state.
					h.getHuman().setQuestDailyJSON("[{\"sn\":3,\"tp\":1,\"np\":0,\"st\":1,\"ty\":3}]");
					return true;
				});
				fire(humanId, key);
				Msg.SCQuestDailyInfo info = client.waitFor(Msg.SCQuestDailyInfo.class, T);
				// A reply with no quests counts as status 0, which is how the hidden case shows.
				assertEquals(expected, info.getQuestCount() == 0 ? 0 : info.getQuest(0).getStatus(), "key " + key);
			}
		}
	}

	@Test
	void eventsAddProgressToTheirDailyTypes() throws Exception {
		try (GameClient client = WorldHarness.login("quest_events1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_events1");
			StringBuilder json = new StringBuilder("[");
			// One daily per type with sn 100 + type, so type 5 becomes
			// {"sn":105,"tp":99,"np":0,"st":1,"ty":5}; a target of 99 is far above any expected
			// progress.
			for (int type : new int[] { 1, 2, 4, 5, 6, 7, 8, 16, 17, 18, 19 }) {
				// The comma is added only once the builder holds more than the opening bracket, so
				// the first entry has none.
				json.append(json.length() > 1 ? "," : "").append("{\"sn\":").append(100 + type).append(",\"tp\":99,\"np\":0,\"st\":1,\"ty\":").append(type).append("}");
			}
			String daily = json.append("]").toString();
			WorldHarness.onHuman(humanId, h -> {
				h.getHuman().setQuestDailyJSON(daily);
				return true;
			});
			fire(humanId, 61443);
			fire(humanId, 61450);
			fire(humanId, 77825, "count", 3);
			fire(humanId, 77827);
			fire(humanId, 61446, "num", 2, "stageSn", 10101, "repType", 1);
			fire(humanId, 57346);
			fire(humanId, 49166);
			fire(humanId, 49167);
			fire(humanId, 61441, "num", 1, "stageSn", 10101, "repType", 1);
			fire(humanId, 61441, "num", 1, "stageSn", 10103, "repType", 2);
			Map<Integer, QuestJSON> got = daily(humanId);
			// Pairs of {daily type, expected progress}: {1, 4} means daily sn 101 must end at
			// nowProgress 4.
			int[][] expected = { { 1, 4 }, { 2, 1 }, { 4, 1 }, { 5, 3 }, { 6, 1 }, { 7, 2 }, { 8, 1 }, { 16, 1 }, { 17, 1 }, { 18, 1 }, { 19, 1 } };
			for (int[] e : expected) {
				assertEquals(e[1], got.get(100 + e[0]).nowProgress, "daily type " + e[0]);
			}
		}
	}

	@Test
	void instanceEventsAdvanceEnterPassAndKillQuests() throws Exception {
		try (GameClient client = WorldHarness.login("quest_rep1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_rep1");
			// 2: 进入10101；3: 10101中杀模型1的怪2个（10101有两个）；4: 通关10102
			accept(humanId, 10002, 10003, 10004);
			// A stage other than 10101 must leave quest 10002 accepted.
			fire(humanId, 61449, "stageSn", 10102);
			assertEquals(ACCEPT, status(humanId, 10002));
			fire(humanId, 61449, "stageSn", 10101);
			assertEquals(FINISH, status(humanId, 10002));
			// One pass event of 10101 finishes the kill quest 10003, but leaves 10004, which needs
			// stage 10102, still accepted.
			fire(humanId, 61441, "num", 1, "stageSn", 10101, "repType", 1);
			assertEquals(FINISH, status(humanId, 10003));
			assertEquals(ACCEPT, status(humanId, 10004));
			fire(humanId, 61441, "num", 1, "stageSn", 10102, "repType", 1);
			assertEquals(FINISH, status(humanId, 10004));
		}
	}

	@Test
	void autoPassCountsTheKillsOfEveryRun() throws Exception {
		try (GameClient client = WorldHarness.login("quest_auto1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_auto1");
			WorldHarness.onHuman(humanId, h -> {
				// Stores 10003 alone with a target of 5, so it cannot finish during the test.
				h.getHuman().setQuestJSON("[{\"sn\":10003,\"tp\":5,\"np\":0,\"st\":1,\"ty\":2}]");
				return true;
			});
			fire(humanId, 61446, "num", 2, "stageSn", 10101, "repType", 1);
			// One event with num 2 on 10101 gives 4 progress: two runs, with the stage's two kills
			// counted for each.
			assertEquals(4, QuestJSON.jsonToList(WorldHarness.onHuman(humanId, h -> h.getHuman().getQuestJSON())).get(0).nowProgress);
		}
	}

	@Test
	void levelUpFinishesLevelQuestsAndUnhidesQuestsOfThatLevel() throws Exception {
		try (GameClient client = WorldHarness.login("quest_level1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_level1");
			// 5: 升到5级；12: 3级的组队PVE任务
			accept(humanId, 10005, 10012);
			// 10012 starts in DISCONTENT while the character is below its level.
			assertEquals(DISCONTENT, status(humanId, 10012));
			WorldHarness.onHuman(humanId, h -> {
				// Stores daily 1 in DISCONTENT so the level-up can be seen to bring it back to
				// ACCEPT.
				h.getHuman().setQuestDailyJSON("[{\"sn\":1,\"tp\":3,\"np\":0,\"st\":3,\"ty\":1}]");
				return true;
			});
			WorldHarness.gm(client, "addlevel 5");
			sync(client);
			assertEquals(FINISH, status(humanId, 10005));
			assertEquals(ACCEPT, status(humanId, 10012));
			assertEquals(ACCEPT, daily(humanId).get(1).status);
			// Once 10012 is accepted, event 49166 finishes it.
			fire(humanId, 49166);
			assertEquals(FINISH, status(humanId, 10012));
		}
	}

	@Test
	void competeAdvancesTheCompeteQuest() throws Exception {
		try (GameClient client = WorldHarness.login("quest_compete1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_compete1");
			accept(humanId, 10011);
			fire(humanId, 61443);
			assertEquals(FINISH, status(humanId, 10011));
		}
	}

	@Test
	void itemsGainedAndUsedAdvanceCollectAndUseItemQuests() throws Exception {
		try (GameClient client = WorldHarness.login("quest_item1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_item1");
			// 6: 收集2001三个；7: 使用3001
			accept(humanId, 10006, 10007);
			// Two of the three items leave 10006 accepted; the third, added below, finishes it.
			WorldHarness.gm(client, "additem 2001 2");
			sync(client);
			assertEquals(ACCEPT, status(humanId, 10006));
			WorldHarness.gm(client, "additem 2001 1");
			WorldHarness.gm(client, "additem 3001 1");
			sync(client);
			assertEquals(FINISH, status(humanId, 10006));
			// The used item is looked up by sn 3001 in the bag to get the instance id that
			// CSItemUse needs.
			long itemId = WorldHarness.onHuman(humanId, h -> h.dataPers.itemBag.findBySn(3001).get(0).getId());
			client.send("CSItemUse id: " + itemId + " num: 1");
			sync(client);
			assertEquals(FINISH, status(humanId, 10007));
			// 穿戴事件同样计入
			WorldHarness.onHuman(humanId, h -> {
				// Resets 10007 to a fresh type 6 entry with target 2, then fires event 49165
				// directly with item 3001; one event must add exactly 1 progress.
				h.getHuman().setQuestJSON("[{\"sn\":10007,\"tp\":2,\"np\":0,\"st\":1,\"ty\":6}]");
				Event.fire(49165, "humanObject", h, "confItem", ConfItem.get(3001));
				return true;
			});
			assertEquals(1, QuestJSON.jsonToList(WorldHarness.onHuman(humanId, h -> h.getHuman().getQuestJSON())).get(0).nowProgress);
		}
	}

	@Test
	void showingOnTheTargetMapFinishesTheTransmitQuest() throws Exception {
		try (GameClient client = WorldHarness.login("quest_map1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_map1");
			accept(humanId, 10008);
			// Switching to map 2 alone does not finish 10008; the quest finishes only after the
			// client enters the stage.
			WorldHarness.request(client, "CSStageSwitch mapSn: 2", Msg.SCStageSwitch.class);
			assertEquals(ACCEPT, status(humanId, 10008));
			WorldHarness.request(client, "CSStageEnter", Msg.SCStageEnterResult.class);
			assertEquals(FINISH, status(humanId, 10008));
		}
	}

	@Test
	void renameFinishesTheRenameQuest() throws Exception {
		try (GameClient client = WorldHarness.login("quest_name1")) {
			long humanId = WorldHarness.enterNewId(client, "quest_name1");
			accept(humanId, 10009);
			client.send("CSChangeName name: \"quest_name1b\"");
			// The rename sends its own quest-finish message, and the passed flag is then also
			// stored on the human.
			assertTrue(client.waitFor(Msg.SCChangeNameQuestFinish.class, T).getQuestNameChangePassed());
			assertEquals(FINISH, status(humanId, 10009));
			boolean passed = WorldHarness.onHuman(humanId, h -> h.getHuman().isQuestNameChangePassed());
			assertTrue(passed);
		}
	}
}
