/*
 * Drives the seven-day quests and the grow plan end to end with a GameClient that sends text-form
 * requests. Each test enters a new character under its own account. Quest state is read back per
 * day with CSKfSeven, and gold is read with gold(id). Server-side setup, such as changing bags,
 * gold or activity state and firing events, runs on the human object through onHuman. A refused
 * request is recognised either by a SCSysMsg with a given sn or by no reply arriving within 500
 * ms.
 */
package org.velrerio.demo.worldsrv.activityOpenSeven;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.velrerio.demo.worldsrv.WorldHarness.gold;
import static org.velrerio.demo.worldsrv.WorldHarness.onHuman;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.quest.QuestJSON;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.observer.Event;

/** 开服七日任务、成长基金，及推进任务进度的事件 */
class SevenQuestTest {
	private static final long T = WorldHarness.TIMEOUT;

	/** 第day天中sn任务的当前状态 */
	private static Msg.DSevenQuest quest(GameClient client, int day, int sn) throws Exception {
		// Sends one CSKfSeven per call and scans that day's quests for the id; returns null when
		// the day has no quest with that sn.
		for (Msg.DSevenQuest q : WorldHarness.request(client, "CSKfSeven daySn: " + day, Msg.SCKfSeven.class).getQuestList()) {
			if (q.getId() == sn) {
				return q;
			}
		}
		return null;
	}

	@Test
	void kfSevenListsTheDaysQuestsWithTodaysLoginQuestDone() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			WorldHarness.enterNewId(client, "seven_list1");
			// Days are indexed from 0, and a new character already sees day 0 with three quests:
			// quest 1 at status 1 and quest 2 at status 2.
			Msg.SCKfSeven day0 = WorldHarness.request(client, "CSKfSeven daySn: 0", Msg.SCKfSeven.class);
			assertEquals(0, day0.getDay());
			assertEquals(3, day0.getQuestCount());
			assertEquals(1, day0.getQuest(0).getId());
			assertEquals(1, day0.getQuest(0).getStatus());
			assertEquals(2, day0.getQuest(1).getId());
			assertEquals(2, day0.getQuest(1).getStatus());
			assertEquals(3, quest(client, 1, 3).getStatus());
			// Day 7 is past the last day, so no SCKfSeven comes back; waitFor returns null after
			// the 500 ms timeout.
			client.send("CSKfSeven daySn: 7");
			assertNull(client.waitFor(Msg.SCKfSeven.class, 500));
		}
	}

	@Test
	void kfCompletePaysTheRewardOnce() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "seven_complete1");
			long gold = gold(id);
			// Quest 1 of day 0 and quest 3 of day 1 are not claimable, so both are refused with sn
			// 200102 and gold must not move.
			assertEquals(200102, WorldHarness.request(client, "CSKfComplete sn: 1 day: 0", Msg.SCSysMsg.class).getSn());
			assertEquals(200102, WorldHarness.request(client, "CSKfComplete sn: 3 day: 1", Msg.SCSysMsg.class).getSn());
			assertEquals(gold, gold(id));
			// Quest 2 starts at status 2; claiming it moves it to status 4 and pays 20 gold.
			Msg.SCKfComplete res = WorldHarness.request(client, "CSKfComplete sn: 2 day: 0", Msg.SCKfComplete.class);
			assertEquals(2, res.getSn());
			assertEquals(4, res.getStatus());
			assertEquals(gold + 20, gold(id));
			// A second claim gets the same refusal and pays nothing, so the reward is paid only
			// once.
			assertEquals(200102, WorldHarness.request(client, "CSKfComplete sn: 2 day: 0", Msg.SCSysMsg.class).getSn());
			assertEquals(gold + 20, gold(id));
			assertEquals(4, quest(client, 0, 2).getStatus());
		}
	}

	@Test
	void kfCompleteIntoAFullBagKeepsTheQuestFinished() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "seven_full1");
			onHuman(id, h -> {
				// Day 6's first quest is set to status 2, and the map is written back through
				// setActivitySevenQuest so the change is stored on the activity. Setting the bag
				// maximum to 0 leaves no room for the reward.
				Map<Integer, List<QuestJSON>> map = SevenQuestManager.inst().getMapSevenQuest(h.activity);
				map.get(6).get(0).status = 2;
				h.activity.setActivitySevenQuest(SevenQuestManager.mapToString(map));
				h.getHuman().setItemBagNumMax(0);
				return true;
			});
			// The claim is refused with sn 10, and the quest stays at status 2 so it can be
			// claimed again later.
			assertEquals(10, WorldHarness.request(client, "CSKfComplete sn: 9 day: 6", Msg.SCSysMsg.class).getSn());
			assertEquals(2, quest(client, 6, 9).getStatus());
		}
	}

	@Test
	void kfBuyStuffSellsUpToTheLimitAndFinishesThenEndsTheQuest() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "seven_buy1");
			long gold = gold(id);
			// The first buy of quest 8 on day 0 costs 50 gold and gives one each of items 2001 and
			// 2002. Progress becomes 1, and quest 8 is third in the day's list.
			Msg.SCKfSeven first = WorldHarness.request(client, "CSKfBuyStuff day: 0 sn: 8", Msg.SCKfSeven.class);
			assertEquals(8, first.getQuest(2).getId());
			assertEquals(1, first.getQuest(2).getNowProgress());
			assertEquals(2, first.getQuest(2).getStatus());
			assertEquals(gold - 50, gold(id));
			assertEquals(List.of(1, 1), onHuman(id, h -> List.of(h.dataPers.itemBag.getNumBySn(2001), h.dataPers.itemBag.getNumBySn(2002))));
			// The second buy brings progress to 2 and status 3. A third buy gets no reply and
			// spends nothing, so total spending stays at 100.
			assertEquals(3, WorldHarness.request(client, "CSKfBuyStuff day: 0 sn: 8", Msg.SCKfSeven.class).getQuest(2).getStatus());
			client.send("CSKfBuyStuff day: 0 sn: 8");
			assertNull(client.waitFor(Msg.SCKfSeven.class, 500));
			assertEquals(gold - 100, gold(id));
			assertEquals(2, quest(client, 0, 8).getNowProgress());
			onHuman(id, h -> { h.getHuman().setGold(49); return true; });
			// With gold below the 50 price the request is answered with sn 26 rather than silence,
			// even though the limit is already reached.
			assertEquals(26, WorldHarness.request(client, "CSKfBuyStuff day: 0 sn: 8", Msg.SCSysMsg.class).getSn());
		}
	}

	@Test
	void growPlanOpensOnLevelUpAndPaysAnAchievedStepOnce() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "seven_grow1");
			// A new character sees all three steps at status 2, and claiming step 0 gets no reply.
			assertEquals(List.of(2, 2, 2), WorldHarness.request(client, "CSOpenGrowPlan", Msg.SCOpenGrowPlan.class).getGrowPlanStatusList());
			client.send("CSgetGrowPlanPrice id: 0");
			assertNull(client.waitFor(Msg.SCgetGrowPlanPrice.class, 500));
			// Adding 300 exp moves step 0 to status 1, and day 0's quest 1 from status 1 to 2.
			onHuman(id, h -> { HumanManager.inst().addMoney(h, MoneyType.exp, 300, LogMoneyAddType.NOTSET); return true; });
			assertEquals(List.of(1, 2, 2), WorldHarness.request(client, "CSOpenGrowPlan", Msg.SCOpenGrowPlan.class).getGrowPlanStatusList());
			assertEquals(2, quest(client, 0, 1).getStatus());
			long gold = gold(id);
			// Claiming the reached step sets it to status 3 and pays 50 gold. The repeated claim
			// at the end gets no reply and pays nothing.
			assertEquals(List.of(3, 2, 2), WorldHarness.request(client, "CSgetGrowPlanPrice id: 0", Msg.SCgetGrowPlanPrice.class).getGrowPlanStatusList());
			assertEquals(gold + 50, gold(id));
			client.send("CSgetGrowPlanPrice id: 0");
			assertNull(client.waitFor(Msg.SCgetGrowPlanPrice.class, 500));
			assertEquals(gold + 50, gold(id));
		}
	}

	@Test
	void competeOfflinePassCountsUntilTheActivityIsOver() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "seven_compete1");
			// The harness fire and the Event.fire call below carry the same event and arguments.
			// Only the activity-over flag differs, so progress staying at 1 shows that the flag
			// stops counting.
			WorldHarness.fire(id, 61443, "tarHumanId", 1L, "isWin", true);
			assertEquals(1, quest(client, 3, 5).getNowProgress());
			onHuman(id, h -> { h.activity.setActivitySevenOver(true); Event.fire(61443, "humanObj", h, "tarHumanId", 1L, "isWin", true); return true; });
			assertEquals(1, quest(client, 3, 5).getNowProgress());
		}
	}

	@Test
	void combatChangeSetsTheCombatQuestProgress() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "seven_combat1");
			// listen must come before the change and fire after it so the combat change is picked
			// up. Progress is set to the combat value of 600, not increased by one.
			onHuman(id, h -> { HumanInfoChange.listen(h); h.getHuman().setCombat(600); HumanInfoChange.fire(); return true; });
			assertEquals(600, quest(client, 4, 6).getNowProgress());
		}
	}

	@Test
	void instancePassCountsTheQuestsInstanceOnly() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "seven_rep1");
			onHuman(id, h -> {
				// Two passes on stages 10101 and 10102 raise progress only to 1, so quest 3 of day
				// 1 counts one of these stages.
				Event.fire(61441, "humanObj", h, "num", 1, "stageSn", 10101, "repType", 1);
				Event.fire(61441, "humanObj", h, "num", 1, "stageSn", 10102, "repType", 1);
				return true;
			});
			assertEquals(1, quest(client, 1, 3).getNowProgress());
		}
	}

	@Test
	void payingSetsTheDiamondQuestToTheAccumulatedGold() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			WorldHarness.enterNewId(client, "seven_pay1");
			// Buying gold item 1 sets day 5's quest 7 progress to 60.
			WorldHarness.request(client, "CSBuyGold id: 1", Msg.SCBuyGoldSult.class);
			assertEquals(60, quest(client, 5, 7).getNowProgress());
		}
	}
}
