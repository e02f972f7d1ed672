/*
 * Checks the lottery through client requests: opening lists three positions, a draw at position 1
 * spends a free count and starts a cooldown, and later draws spend coin or gold. A ten-draw
 * returns ordered produces, and a bag with no room refuses before any money moves. Money is set by
 * gm commands or directly on the human and read back with WorldHarness.coin and gold.
 */
package org.velrerio.demo.worldsrv.lottery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 幸运转盘：打开、免费抽、花钱抽 */
class LotteryTest {

	@Test
	void openThenDrawFreeThenPaid() throws Exception {
		try (GameClient client = WorldHarness.login("lottery_draw1")) {
			long humanId = WorldHarness.enterNewId(client, "lottery_draw1");
			Msg.SCPositionLottery open = WorldHarness.request(client, "CSOpenLottery", Msg.SCPositionLottery.class);
			assertEquals(3, open.getPositionCount());
			// Position 1 starts with 5 free draws and no cooldown; position 2 reports -1.
			assertEquals(5, open.getPosition(0).getFreecounts());
			assertEquals(0, open.getPosition(0).getCooldown());
			assertEquals(-1, open.getPosition(1).getFreecounts());
			long coin = WorldHarness.coin(humanId);
			Msg.SCPositionLottery free = WorldHarness.request(client, "CSLotteryPosSelect pos: 1 count: 1", Msg.SCPositionLottery.class);
			assertEquals(1, free.getProducesCount());
			assertEquals(4, free.getPosition(0).getFreecounts());
			// The free draw yields one produce, drops the count to 4, starts a cooldown of over
			// nine minutes and takes no coin.
			assertTrue(free.getPosition(0).getCooldown() > 9 * 60_000, free.toString());
			assertTrue(WorldHarness.coin(humanId) >= coin);
			// 冷却中再抽要花铜钱
			assertEquals(4, WorldHarness.request(client, "CSLotteryPosSelect pos: 1 count: 1", Msg.SCPositionLottery.class).getPosition(0).getFreecounts());
			assertTrue(WorldHarness.coin(humanId) < coin);
			// 元宝200：十连1000不够，单抽100
			assertEquals(26, WorldHarness.request(client, "CSLotteryPosSelect pos: 2 count: 10", Msg.SCSysMsg.class).getSn());
			long gold = WorldHarness.gold(humanId);
			assertEquals(1, WorldHarness.request(client, "CSLotteryPosSelect pos: 2 count: 1", Msg.SCPositionLottery.class).getProducesCount());
			assertEquals(gold - 100, WorldHarness.gold(humanId));
		}
	}

	@Test
	void tenDrawsGiveTenOrderedProducesAndTheFreeCountComesBackAtTheReset() throws Exception {
		try (GameClient client = WorldHarness.login("lottery_ten1")) {
			long humanId = WorldHarness.enterNewId(client, "lottery_ten1");
			// Uses the free draw first so the ten-draw is paid, after the gm command adds money.
			WorldHarness.request(client, "CSLotteryPosSelect pos: 1 count: 1", Msg.SCPositionLottery.class);
			WorldHarness.gm(client, "money 3 100000");
			Msg.SCPositionLottery ten = WorldHarness.request(client, "CSLotteryPosSelect pos: 1 count: 10", Msg.SCPositionLottery.class);
			assertEquals(10, ten.getProducesCount());
			// The ten produces are numbered in order, the last one being 10.
			assertEquals(10, ten.getProduces(9).getOrder());
			// After event 20487, position 1 shows 5 free draws again.
			WorldHarness.fire(humanId, 20487);
			assertEquals(5, WorldHarness.request(client, "CSOpenLottery", Msg.SCPositionLottery.class).getPosition(0).getFreecounts());
		}
	}

	@Test
	void aFullBagRefusesTheDrawBeforeTakingMoney() throws Exception {
		try (GameClient client = WorldHarness.login("lottery_full1")) {
			long humanId = WorldHarness.enterNewId(client, "lottery_full1");
			WorldHarness.gm(client, "money 4 5000");
			// Waits until the gm gold is on the human, then sets the bag limit to 0.
			WorldHarness.await(humanId, h -> h.getHuman().getGold() >= 5000, "gold given");
			WorldHarness.onHuman(humanId, h -> { h.getHuman().setItemBagNumMax(0); return true; });
			long gold = WorldHarness.gold(humanId);
			// 十连几乎必有物品
			assertEquals(10, WorldHarness.request(client, "CSLotteryPosSelect pos: 3 count: 10", Msg.SCSysMsg.class).getSn());
			assertEquals(gold, WorldHarness.gold(humanId));
		}
	}
}
