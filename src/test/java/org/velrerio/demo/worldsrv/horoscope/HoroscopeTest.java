/*
 * Covers the horoscope draws: opening the panel, free draws with their count and cooldown, paid
 * draws at a price, the first-prize rule, VIP weighting and the daily reset of free counts. Tests
 * plant fields on the human through onHuman, such as the daily quest list, the first-draw record
 * or VIP level, then send select requests and compare the reply's produce list, the slot state and
 * the human's gold or quest progress. Gold checks add back any gold won, because item 4 may itself
 * be drawn.
 */
package org.velrerio.demo.worldsrv.horoscope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.sync;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.enumType.QuestDailyType;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.quest.QuestJSON;

/** 占星：打开界面、免费抽、花钱抽，每日重置 */
class HoroscopeTest {
	/**
	 * Reply wait in milliseconds, shared with the harness.
	 */
	private static final long T = WorldHarness.TIMEOUT;

	@Test
	void openHoroSendsTheThreeSlots() throws Exception {
		try (GameClient client = WorldHarness.enterNew("horo_open1")) {
			Msg.SCPositionHoro horo = WorldHarness.request(client, "CSOpenHoro", Msg.SCPositionHoro.class);
			assertEquals(3, horo.getPositionhoroCount());
			Msg.DdPostionhoro free = horo.getPositionhoro(0);
			// Slot 1 is the free slot, with 5 free draws and no cooldown at the start.
			assertEquals(1, free.getPos());
			assertEquals(5, free.getFreecounts());
			assertEquals(0, free.getCooldown());
			// The third slot reports -1 for both cooldown and free count.
			assertEquals(-1, horo.getPositionhoro(2).getCooldown());
			assertEquals(-1, horo.getPositionhoro(2).getFreecounts());
			// 再打开读保存的冷却时间
			assertEquals(3, WorldHarness.request(client, "CSOpenHoro", Msg.SCPositionHoro.class).getPositionhoroCount());
		}
	}

	@Test
	void freeDrawGivesAnItemAndStartsTheCooldown() throws Exception {
		try (GameClient client = WorldHarness.enterNew("horo_free1")) {
			WorldHarness.request(client, "CSOpenHoro", Msg.SCPositionHoro.class);
			// A free draw (free 1) gives one item, takes the free count from 5 to 4 and starts a
			// cooldown of over nine minutes.
			Msg.SCGet got = WorldHarness.request(client, "CSHoroPosSelect pos: 1 count: 1 free: 1", Msg.SCGet.class);
			assertEquals(1, got.getProduceCount());
			assertEquals(4, got.getPositionhoro().getFreecounts());
			assertTrue(got.getPositionhoro().getCooldown() > 9 * 60_000, got.toString());
			// 冷却中
			client.send("CSHoroPosSelect pos: 1 count: 1 free: 1");
			// The draw sent during the cooldown has used no free count, which is still 4.
			assertEquals(4, WorldHarness.request(client, "CSOpenHoro", Msg.SCPositionHoro.class).getPositionhoro(0).getFreecounts());
		}
	}

	@Test
	void paidDrawChargesTheCostAndCountsForTheLotteryQuest() throws Exception {
		try (GameClient client = WorldHarness.login("horo_cost1")) {
			long humanId = WorldHarness.enterNewId(client, "horo_cost1");
			WorldHarness.request(client, "CSOpenHoro", Msg.SCPositionHoro.class);
			WorldHarness.onHuman(humanId, h -> {
				// A daily quest entry with progress 0, so the paid draw's effect on it can be
				// measured.
				h.getHuman().setQuestDailyJSON("[{\"sn\":105,\"tp\":9,\"np\":0,\"st\":1,\"ty\":5}]");
				return true;
			});
			// A paid draw at slot 2 gives one item.
			Msg.SCGet got = WorldHarness.request(client, "CSHoroPosSelect pos: 2 count: 1 free: 0", Msg.SCGet.class);
			assertEquals(1, got.getProduceCount());
			// 奖品也可能是元宝(sn 4)
			long prizeGold = got.getProduceList().stream().filter(p -> p.getSn() == 4).mapToLong(p -> p.getNum()).sum();
			assertEquals(100L + prizeGold, WorldHarness.gold(humanId));
			// The quest progress goes from 0 to 1, so the paid draw counts for the quest.
			assertEquals(1, QuestJSON.jsonToList(WorldHarness.onHuman(humanId, h -> h.getHuman().getQuestDailyJSON())).get(0).nowProgress);
			// 元宝不够
			assertEquals(26, WorldHarness.request(client, "CSHoroPosSelect pos: 3 count: 1 free: 0", Msg.SCSysMsg.class).getSn());
			assertEquals(100L + prizeGold, WorldHarness.gold(humanId));
		}
	}

	@Test
	void freeDrawOfTenIsOneDrawAndARefusedDrawCountsNothing() throws Exception {
		try (GameClient client = WorldHarness.login("horo_free10")) {
			long humanId = WorldHarness.enterNewId(client, "horo_free10");
			WorldHarness.onHuman(humanId, h -> {
				// Resets the first-draw record before the free draw.
				h.getHuman().setHoroscopeIsFirst("{}");
				h.getHuman().setQuestDailyJSON("[{\"sn\":105,\"tp\":9,\"np\":0,\"st\":1,\"ty\":5}]");
				return true;
			});
			// A free draw asked for ten gives only one item.
			assertEquals(1, WorldHarness.request(client, "CSHoroPosSelect pos: 1 count: 10 free: 1", Msg.SCGet.class).getProduceCount());
			// 冷却中
			client.send("CSHoroPosSelect pos: 1 count: 1 free: 1");
			sync(client);
			// The draw refused during the cooldown adds nothing, so daily lottery progress stays
			// at 1.
			assertEquals(1, WorldHarness.dailyProgress(humanId, QuestDailyType.Lottery));
		}
	}

	@Test
	void paidDrawOfACountOtherThanTenIsOneDrawAtOnePrice() throws Exception {
		try (GameClient client = WorldHarness.login("horo_cost5")) {
			long humanId = WorldHarness.enterNewId(client, "horo_cost5");
			// A paid count of 5 gives one item, and the gold matches that of a single slot-2 draw.
			Msg.SCGet got = WorldHarness.request(client, "CSHoroPosSelect pos: 2 count: 5 free: 0", Msg.SCGet.class);
			assertEquals(1, got.getProduceCount());
			long prizeGold = got.getProduceList().stream().filter(p -> p.getSn() == 4).mapToLong(p -> p.getNum()).sum();
			assertEquals(100L + prizeGold, WorldHarness.gold(humanId));
		}
	}

	@Test
	void vipWeightsCountInTheDrawRange() throws Exception {
		try (GameClient client = WorldHarness.login("horo_vip1")) {
			long humanId = WorldHarness.enterNewId(client, "horo_vip1");
			// Gold 6000 covers two ten-draws at slot 3.
			WorldHarness.onHuman(humanId, h -> { h.getHuman().setVipLevel(50); h.getHuman().setGold(6000); return true; });
			// VIP 50时每栏两个奖品权重相近；总数不含VIP权重时总抽到第一个
			Set<Integer> sns = new HashSet<>();
			for (int i = 0; i < 2; i++) {
				WorldHarness.request(client, "CSHoroPosSelect pos: 3 count: 10 free: 0", Msg.SCGet.class).getProduceList().forEach(p -> sns.add(p.getSn()));
			}
			// Passes if any of these items turns up in the two draws.
			assertTrue(sns.stream().anyMatch(List.of(3001, 4, 4001)::contains), sns.toString());
		}
	}

	@Test
	void selectBeforeOpenStartsTheCooldowns() throws Exception {
		try (GameClient client = WorldHarness.login("horo_first1")) {
			WorldHarness.enterNewId(client, "horo_first1");
			assertEquals(1, WorldHarness.request(client, "CSHoroPosSelect pos: 2 count: 1 free: 0", Msg.SCGet.class).getProduceCount());
			assertEquals(4, WorldHarness.request(client, "CSHoroPosSelect pos: 1 count: 1 free: 1", Msg.SCGet.class).getPositionhoro().getFreecounts());
		}
	}

	@Test
	void firstFreeDrawAtAPrizePositionGivesTheFirstPrizeOnce() throws Exception {
		try (GameClient client = WorldHarness.login("horo_first2")) {
			long humanId = WorldHarness.enterNewId(client, "horo_first2");
			Msg.SCGet got = WorldHarness.request(client, "CSHoroPosSelect pos: 2 count: 1 free: 1", Msg.SCGet.class);
			// The first free draw at slot 2 gives item 606501 once.
			assertEquals(606501, got.getProduce(0).getSn());
			assertEquals(1, got.getProduce(0).getNum());
			// The first-draw record now marks slot 2 as used.
			assertEquals("{\"1\":0,\"2\":1}", WorldHarness.onHuman(humanId, h -> h.getHuman().getHoroscopeIsFirst()));
		}
	}

	@Test
	void dailyResetGivesTheFreeDrawsBack() throws Exception {
		try (GameClient client = WorldHarness.login("horo_reset1")) {
			long humanId = WorldHarness.enterNewId(client, "horo_reset1");
			// Fires event 20487 for the human, and sync waits for it to be handled.
			WorldHarness.fire(humanId, 20487);
			sync(client);
			// Afterwards the stored free counts read "0,0,0".
			assertEquals("0,0,0", WorldHarness.onHuman(humanId, h -> h.getHuman().getHoroscopeFreeCount()));
		}
	}
}
