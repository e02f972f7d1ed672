/*
 * Tests single-player instances end to end, built from helpers. setRepStar sets a stage's stars by
 * GM and waits for the chapter refresh; surplus rewrites the stored attempt JSON; enter sends
 * CSInstanceEnter then CSStageEnter; end waits over a second before CSInstanceEnd; own reads act,
 * coin, gold or item counts. The tests chain these steps to check unlock order, refusals, rewards,
 * sweeps, boxes, lottery, minhun rows and attempt resets, against the numbers the configured
 * stages give.
 */
package org.velrerio.demo.worldsrv.instance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.dailyProgress;
import static org.velrerio.demo.worldsrv.WorldHarness.destroyedOnceEmpty;
import static org.velrerio.demo.worldsrv.WorldHarness.none;
import static org.velrerio.demo.worldsrv.WorldHarness.replies;
import static org.velrerio.demo.worldsrv.WorldHarness.stage;
import static org.velrerio.demo.worldsrv.WorldHarness.sys;
import static org.velrerio.demo.worldsrv.WorldHarness.upTo;

import java.util.List;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.entity.Instance;
import org.velrerio.demo.worldsrv.enumType.QuestDailyType;
import org.velrerio.demo.worldsrv.enumType.QuestStatusType;
import org.velrerio.demo.worldsrv.enumType.QuestType;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.quest.QuestJSON;

/** 单人副本：章节、进入、通关、离开、扫荡、星级宝箱、通关宝箱、命魂信息、重置次数，及其监听 */
class InstanceTest {
	private static final long T = WorldHarness.TIMEOUT;

	/**
	 * Returns the first message of the given type from a list gathered by upTo, failing the test
	 * when there is none.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Message> T find(List<Message> list, Class<T> type) {
		return (T) list.stream().filter(type::isInstance).findFirst().orElseThrow(() -> new AssertionError("no " + type.getSimpleName()));
	}

	/** 玩家的货币或物品数 */
	static long own(long id, int sn) throws Exception {
		// Sn 1, 3 and 4 read act, coin and gold; any other sn is counted in the bag, all widened
		// to long.
		return WorldHarness.onHuman(id, h -> {
			switch (sn) {
			case 1: return (long) h.getHuman().getActValue();
			case 3: return h.getHuman().getCoin();
			case 4: return h.getHuman().getGold();
			default: return (long) ItemBagManager.inst().getNumBySn(h, sn);
			}
		});
	}

	/** GM命令setrepstar（回复该章节的SCInstanceAll） */
	static Msg.SCInstanceAll setRepStar(GameClient c, int stageSn, int star) throws Exception {
		WorldHarness.gm(c, "setrepstar " + stageSn + " " + star);
		return c.waitFor(Msg.SCInstanceAll.class, T);
	}

	/** 改章节chapter中关卡stageSn的剩余次数 */
	static void surplus(long id, int chapter, int stageSn, int num) throws Exception {
		WorldHarness.onHuman(id, h -> {
			Instance ins = h.dataPers.instances.get(chapter);
			// repSurplusNum is a JSON object keyed by stage sn as a string, such as {"10103":3};
			// only the given stage's entry is replaced before it is written back.
			JSONObject jo = JSONObject.parseObject(ins.getRepSurplusNum());
			jo.put(String.valueOf(stageSn), num);
			ins.setRepSurplusNum(jo.toJSONString());
			return true;
		});
	}

	/** 进入副本，返回进入前收到的消息（含SCStageSwitch） */
	static List<Message> enter(GameClient c, int stageSn) throws Exception {
		c.send("CSInstanceEnter stageSn: " + stageSn);
		// upTo collects every message up to and including SCStageSwitch, which is therefore last
		// in the list.
		List<Message> list = upTo(c, Msg.SCStageSwitch.class);
		// The middle two digits of the sn pick the map: 10101 / 100 % 100 = 1 gives map 101, while
		// 10201 gives 2 and so map 102.
		assertEquals(stageSn / 100 % 100 == 1 ? 101 : 102, ((Msg.SCStageSwitch) list.get(list.size() - 1)).getMapSn());
		// CSStageEnter completes the switch, and its result is kept so callers can find the stage
		// id and objects.
		list.add(WorldHarness.request(c, "CSStageEnter", Msg.SCStageEnterResult.class));
		return list;
	}

	/** 在副本中待过一秒后通关（0秒算作扫荡） */
	static List<Message> end(GameClient c) throws Exception {
		Thread.sleep(1100);
		c.send("CSInstanceEnd starConditionType { loseHpSum: 0 }");
		// The rewards and refreshed SCInstanceAll arrive before SCInstanceEnd, so all of them are
		// in the returned list.
		return upTo(c, Msg.SCInstanceEnd.class);
	}

	static int mapSn(long id) throws Exception {
		return WorldHarness.onHuman(id, h -> h.stageObj == null ? null : h.stageObj.mapSn);
	}

	@Test
	void allListsTheChapterStagesAndTheChapterThatCanBeAttacked() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "in_all1");
			Msg.SCInstanceAll all = WorldHarness.request(c, "CSInstanceAll snChapter: 1", Msg.SCInstanceAll.class);
			assertEquals(1, all.getChapterId());
			// In a new chapter 1 only 10101 is open (stars 0) with 10 attempts, 10102 is locked
			// (-1) and 10103 has one reset to buy.
			assertEquals(1, all.getCanAttChaper());
			assertEquals(3, all.getInstanceCount());
			assertEquals(0, stage(all, 10101).getStars());
			assertEquals(10, stage(all, 10101).getNumSurplus());
			assertEquals(-1, stage(all, 10102).getStars());
			assertEquals(1, stage(all, 10103).getNumBuySurplus());
			Msg.SCInstanceAll two = WorldHarness.request(c, "CSInstanceAll snChapter: 2", Msg.SCInstanceAll.class);
			// Chapter 2 still answers but lists no stages yet; chapter 98 gets no SCInstanceAll at
			// all.
			assertEquals(0, two.getInstanceCount());
			assertEquals(1, two.getCanAttChaper());
			assertTrue(none(replies(c, "CSInstanceAll snChapter: 98"), Msg.SCInstanceAll.class));

			setRepStar(c, 10101, 3);
			setRepStar(c, 10102, 2);
			all = WorldHarness.request(c, "CSInstanceAll snChapter: 1", Msg.SCInstanceAll.class);
			assertEquals(3, stage(all, 10101).getStars());
			assertEquals(0, stage(all, 10103).getStars(), "open once 10102 is passed");
			// normalStarNum sums the stars set above: 3 + 2 = 5.
			assertEquals(5, all.getNormalStarNum());
			// After these passes chapter 2 lists two stages.
			assertEquals(2, WorldHarness.request(c, "CSInstanceAll snChapter: 2", Msg.SCInstanceAll.class).getInstanceCount());
		}
	}

	@Test
	void enterCreatesTheStageWithItsMonstersAndServerDrops() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_enter1");
			WorldHarness.onHuman(id, h -> {
				// An accepted EnterRep quest, which the check below expects to turn Finish from
				// entering alone.
				h.getHuman().setQuestJSON(QuestJSON.listToJson(List.of(
						new QuestJSON(10002, 1, 0, QuestStatusType.Accept.getType(), QuestType.EnterRep.getType()))));
				return true;
			});
			List<Message> list = enter(c, 10101);
			Msg.SCInstanceTriggerDrop drop = find(list, Msg.SCInstanceTriggerDrop.class);
			// The stage has one trigger drop carrying two birth drops, and its monsters sn 101 and
			// 102 are among the stage objects.
			assertEquals(1, drop.getTriggerDropCount());
			assertEquals(2, drop.getTriggerDrop(0).getBirthDropCount());
			Msg.SCStageEnterResult stage = find(list, Msg.SCStageEnterResult.class);
			assertTrue(stage.getObjList().stream().anyMatch(o -> o.getSn() == 101));
			assertTrue(stage.getObjList().stream().anyMatch(o -> o.getSn() == 102));
			assertEquals(QuestStatusType.Finish.getType(), WorldHarness.onHuman(id,
					h -> QuestJSON.jsonToList(h.getHuman().getQuestJSON()).get(0).status).intValue());
		}
	}

	@Test
	void enterIsRefusedForUnknownLockedTiredUsedUpAndFromAnInstance() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_refuse1");
			c.send("CSInstanceEnter stageSn: 99999");
			// Refusals in order: an unknown stage gives 36, 10103 with 0 attempts gives 56, act 5
			// gives 7 and leaves the human on map 1, and entering again from inside gives 33.
			// 10102 before 10101 is passed just gets no switch.
			sys(c, 36);
			assertTrue(none(replies(c, "CSInstanceEnter stageSn: 10102"), Msg.SCStageSwitch.class), "10101 not passed");
			setRepStar(c, 10101, 3);
			setRepStar(c, 10102, 3);
			surplus(id, 1, 10103, 0);
			c.send("CSInstanceEnter stageSn: 10103");
			sys(c, 56);
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setActValue(5);
				return true;
			});
			c.send("CSInstanceEnter stageSn: 10101");
			sys(c, 7);
			assertEquals(1, mapSn(id));
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setActValue(60);
				return true;
			});
			enter(c, 10101);
			c.send("CSInstanceEnter stageSn: 10101");
			sys(c, 33);
		}
	}

	@Test
	void endGivesTheRewardsStarsAndCountsTheDailyQuest() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_end1");
			enter(c, 10101);
			List<Message> list = end(c);
			Msg.SCInstanceEnd end = find(list, Msg.SCInstanceEnd.class);
			assertFalse(end.getIsSweep());
			// 1400 coin on the starting 50000 gives 51400. Act ends at 54; the sweep test below
			// shows that each run of 10101 takes 6.
			assertEquals(3, end.getInstanceChapterStarAll());
			Msg.DInstanceEnd reward = end.getInsEnds(0);
			assertEquals(10101, reward.getInstSn());
			assertEquals(1400, reward.getMoney(), "stage 500 + trigger 500 + two births 200");
			assertEquals(100, reward.getExp());
			assertEquals(51400L, own(id, 3));
			assertEquals(54L, own(id, 1));
			Msg.SCInstanceAll all = find(list, Msg.SCInstanceAll.class);
			assertEquals(3, stage(all, 10101).getStars());
			// Passing 10101 opens 10102 (stars 0), and the daily Rep quest counts one run.
			assertEquals(0, stage(all, 10102).getStars());
			assertEquals(1, dailyProgress(id, QuestDailyType.Rep));
		}
	}

	@Test
	void aRepeatedEndGivesNoSecondReward() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_end2");
			enter(c, 10101);
			end(c);
			// The instance is already ended, so a second end is refused with 300101 and coin stays
			// at the single reward.
			c.send("CSInstanceEnd starConditionType { loseHpSum: 0 }");
			sys(c, 300101);
			assertEquals(51400L, own(id, 3));
		}
	}

	@Test
	void aMonsterReportedAliveDropsNoMoreThanTheClientSaysAndNeverMoreThanTheTable() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "in_special1");
			enter(c, 10101);
			Thread.sleep(1100);
			// Each monsterSpecial reports a birth as still alive, with the coin (sn 3) the client
			// claims it dropped.
			c.send("CSInstanceEnd starConditionType { loseHpSum: 0 }"
					+ " monsterSpecial { monsterBirthSn: 1 isDie: false dropItemSn: 3 dropItemNum: 50 }"
					+ " monsterSpecial { monsterBirthSn: 2 isDie: false dropItemSn: 3 dropItemNum: 999 }");
			// Birth 1's 50 is taken as sent, while birth 2's 999 is held to the table, for 1250
			// against the 1400 of a full clear.
			assertEquals(1250, c.waitFor(Msg.SCInstanceEnd.class, T).getInsEnds(0).getMoney(), "500 + 500 + 50 + 200");
		}
	}

	@Test
	void endOfAnEliteStageUsesAnAttemptAndActivatesItsPet() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_elite1");
			setRepStar(c, 10101, 3);
			setRepStar(c, 10102, 3);
			enter(c, 10103);
			List<Message> list = end(c);
			// Ending elite 10103 activates pet 1 and uses one of its 3 attempts, leaving 2; act
			// falls to 48.
			assertEquals(1, find(list, Msg.SCInstanceEnd.class).getActivePetSn());
			assertEquals(2, stage(find(list, Msg.SCInstanceAll.class), 10103).getNumSurplus());
			assertEquals(48L, own(id, 1));
		}
	}

	@Test
	void leaveReturnsToTheCommonMapAndTheEmptyStageIsDestroyed() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "in_leave1");
			long stageId = find(enter(c, 10101), Msg.SCStageEnterResult.class).getStageId();
			assertEquals(1, WorldHarness.request(c, "CSInstanceLeave", Msg.SCStageSwitch.class).getMapSn());
			// The harness is given a setter for StageObjectInstance.DESTROY_TIME so it can change
			// the delay before checking that the empty stageRep stage is gone.
			assertTrue(destroyedOnceEmpty("stageRep", stageId, t -> StageObjectInstance.DESTROY_TIME = t));
		}
	}

	@Test
	void autoNeedsThreeStarsAndVipForManyAndGivesTheDrops() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_auto1");
			c.send("CSInstanceAuto stageSn: 10101 num: 1");
			// Sweeping needs 3 stars; with none it is refused with 300103.
			sys(c, 300103);
			setRepStar(c, 10101, 3);
			c.send("CSInstanceAuto stageSn: 10101 num: 2");
			// Two sweeps in one request need VIP and are refused with 148 without it.
			sys(c, 148);
			Msg.SCInstanceEnd end = WorldHarness.request(c, "CSInstanceAuto stageSn: 10101 num: 1", Msg.SCInstanceEnd.class);
			assertTrue(end.getIsSweep());
			assertEquals(1, end.getInsEndsCount());
			// A one-run sweep gives the same 1400 coin, 54 act and daily count as a fought end,
			// and is marked as a sweep.
			assertEquals(1400, end.getInsEnds(0).getMoney());
			assertEquals(51400L, own(id, 3));
			assertEquals(54L, own(id, 1));
			assertEquals(1, dailyProgress(id, QuestDailyType.Rep));

			WorldHarness.gm(c, "setviplevel 2");
			// This request round trip follows the GM command, so VIP level 2 is in place before
			// the two-run sweep.
			WorldHarness.request(c, "CSInstanceMinHunInfo", Msg.SCInstanceMinHun.class);
			assertEquals(2, WorldHarness.request(c, "CSInstanceAuto stageSn: 10101 num: 2", Msg.SCInstanceEnd.class).getInsEndsCount());
			// Two more runs at 6 act each take 54 down to 42.
			assertEquals(42L, own(id, 1));
		}
	}

	@Test
	void chapterBoxNeedsTheStarsAndOpensOnce() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_box1");
			setRepStar(c, 10101, 3);
			Msg.SCInstanceBox box = WorldHarness.request(c, "CSInstanceBox sn: 1 index: 0 type: true", Msg.SCInstanceBox.class);
			// 3 stars open chapter box 0: coin goes 50000 + 2000 = 52000 and two 2001 items are
			// added.
			assertEquals(1, box.getChapterBox());
			assertEquals(52000L, own(id, 3));
			assertEquals(2L, own(id, 2001));
			c.send("CSInstanceBox sn: 1 index: 0 type: true");
			// Opening the same box again gives 67.
			sys(c, 67);
			c.send("CSInstanceBox sn: 1 index: 1 type: true");
			// Box index 1, and the type false box, are refused with 300104 at this star count.
			sys(c, 300104);
			c.send("CSInstanceBox sn: 1 index: 0 type: false");
			sys(c, 300104);
		}
	}

	@Test
	void lotteryOpensThreeBoxesAndTakesOneAtItsCost() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_lottery1");
			// Outside an instance the lottery gets no SCInstanceLottery.
			assertTrue(none(replies(c, "CSInstanceLottery instanceId: 10101"), Msg.SCInstanceLottery.class), "not in the instance");
			enter(c, 10101);
			Msg.SCInstanceLottery lottery = WorldHarness.request(c, "CSInstanceLottery instanceId: 10101", Msg.SCInstanceLottery.class);
			assertEquals(3, lottery.getLotteryProducesCount());
			Msg.DProduce second = lottery.getLotteryProduces(1).getProduces();
			long before = own(id, second.getSn());
			long gold = own(id, 4);
			// Taking box 2 costs 20 gold; if that box itself pays gold (sn 4), its amount is added
			// back in the expected total.
			replies(c, "CSInstanceLottery instanceId: 10101 getType: 2");
			assertEquals(gold - 20 + (second.getSn() == 4 ? second.getNum() : 0), own(id, 4), "second box costs 20 gold");
			// Any other reward sn must raise that count by the box's num.
			if (second.getSn() != 4) {
				assertEquals(before + second.getNum(), own(id, second.getSn()));
			}
		}
	}

	@Test
	void aLotteryBoxIsTakenOnlyOnce() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_lottery2");
			enter(c, 10101);
			Msg.DProduce first = WorldHarness.request(c, "CSInstanceLottery instanceId: 10101", Msg.SCInstanceLottery.class).getLotteryProduces(0).getProduces();
			long before = own(id, first.getSn());
			replies(c, "CSInstanceLottery instanceId: 10101 getType: 1");
			// The repeat take must add nothing, so the count rises by the first box's num only
			// once.
			replies(c, "CSInstanceLottery instanceId: 10101 getType: 1");
			assertEquals(before + first.getNum(), own(id, first.getSn()));
		}
	}

	@Test
	void minHunInfoCountsAllStars() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "in_minhun1");
			setRepStar(c, 10101, 3);
			// Stars from both chapters count, 3 + 2 = 5, and index 0 means no row has been claimed
			// yet.
			setRepStar(c, 10201, 2);
			Msg.SCInstanceMinHun info = WorldHarness.request(c, "CSInstanceMinHunInfo", Msg.SCInstanceMinHun.class);
			assertEquals(5, info.getStarCount());
			assertEquals(0, info.getIndex());
		}
	}

	@Test
	void minHunAdvancesOnceTheStarsReachTheNextRow() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_minhun2");
			setRepStar(c, 10101, 2);
			c.send("CSInstanceMinHun");
			// 2 stars do not reach the next row, so the request is refused with 300104.
			sys(c, 300104);
			setRepStar(c, 10102, 1);
			long coin = own(id, 3);
			// At 3 stars the index moves to 1 and 200 coin are paid; the row after that is again
			// out of reach.
			Msg.SCInstanceMinHun info = WorldHarness.request(c, "CSInstanceMinHun", Msg.SCInstanceMinHun.class);
			assertEquals(1, info.getIndex());
			assertEquals(3, info.getStarCount());
			assertEquals(coin + 200, own(id, 3));
			c.send("CSInstanceMinHun");
			sys(c, 300104);
		}
	}

	@Test
	void numAddBuysTheAttemptsBackOncePerVipLevel() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_numadd1");
			setRepStar(c, 10101, 3);
			setRepStar(c, 10102, 3);
			setRepStar(c, 10103, 3);
			// With attempts left, a reset gets no reply.
			assertTrue(none(replies(c, "CSInstanceNumAdd snStage: 10103"), Msg.SCInstanceAll.class), "attempts left");
			surplus(id, 1, 10103, 0);
			// At 0 attempts the reset restores 3, uses up the one buy and charges gold, leaving
			// 180.
			Msg.SCInstanceAll all = WorldHarness.request(c, "CSInstanceNumAdd snStage: 10103", Msg.SCInstanceAll.class);
			assertEquals(1, all.getInstanceCount());
			assertEquals(3, stage(all, 10103).getNumSurplus());
			assertEquals(0, stage(all, 10103).getNumBuySurplus());
			assertEquals(180L, own(id, 4));
			surplus(id, 1, 10103, 0);
			c.send("CSInstanceNumAdd snStage: 10103");
			// With the buy used up, a second reset at 0 gives 300102.
			sys(c, 300102);
			surplus(id, 1, 10101, 0);
			// 10101 cannot be reset even at 0 attempts.
			assertTrue(none(replies(c, "CSInstanceNumAdd snStage: 10101"), Msg.SCInstanceAll.class), "10101 cannot be reset");
		}
	}

	@Test
	void numAddPastTheCostTableKeepsItsPriceAndStopsAtTheVipLimit() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_numadd2");
			setRepStar(c, 10101, 3);
			setRepStar(c, 10102, 3);
			setRepStar(c, 10103, 3);
			WorldHarness.onHuman(id, h -> {
				// VIP 3, 1000 gold and three resets already bought for 10103 put the next buy past
				// the cost table.
				h.getHuman().setVipLevel(3);
				h.getHuman().setGold(1000);
				h.dataPers.instances.get(1).setRepProgressAddNum("{\"10103\":3}");
				return true;
			});
			surplus(id, 1, 10103, 0);
			WorldHarness.request(c, "CSInstanceNumAdd snStage: 10103", Msg.SCInstanceAll.class);
			// That buy is charged 80 gold.
			assertEquals(920L, own(id, 4));
			surplus(id, 1, 10103, 0);
			c.send("CSInstanceNumAdd snStage: 10103");
			// The VIP limit is now reached: 300102, and gold stays at 920.
			sys(c, 300102);
			assertEquals(920L, own(id, 4));
		}
	}

	@Test
	void dailyResetRestoresTheAttemptsAndTheResets() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "in_four1");
			setRepStar(c, 10101, 3);
			setRepStar(c, 10102, 3);
			setRepStar(c, 10103, 3);
			surplus(id, 1, 10103, 0);
			WorldHarness.request(c, "CSInstanceNumAdd snStage: 10103", Msg.SCInstanceAll.class);
			surplus(id, 1, 10103, 0);
			// Firing 20487 restores the 3 attempts and the one buyable reset spent above.
			WorldHarness.fire(id, 20487);
			Msg.SCInstanceAll all = WorldHarness.request(c, "CSInstanceAll snChapter: 1", Msg.SCInstanceAll.class);
			assertEquals(3, stage(all, 10103).getNumSurplus());
			assertEquals(1, stage(all, 10103).getNumBuySurplus());
		}
	}
}
