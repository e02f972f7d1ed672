/*
 * Checks that money tree shakes and gold-to-coin exchanges draw on one shared daily count, with a
 * gold price that rises with each use.
 */
package org.velrerio.demo.worldsrv.moneyTree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.enumType.QuestDailyType;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 摇钱树：与银两兑换共用次数和价格 */
class MoneyTreeTest {

	@Test
	void shakeSharesTheCountWithGoldExchangeUpToTheCap() throws Exception {
		try (GameClient client = WorldHarness.login("tree_shake1")) {
			long humanId = WorldHarness.enterNewId(client, "tree_shake1");
			// On a fresh character the count is 0 of 3, the first price is 0, and each use gives
			// 25000 coin.
			Msg.SCMoneyTreeInitResult init = WorldHarness.request(client, "CSMoneyTreeInit", Msg.SCMoneyTreeInitResult.class);
			assertEquals(0, init.getNum());
			assertEquals(3, init.getNumMax());
			assertEquals(0, init.getPrice());
			assertEquals(25000, init.getCoin());
			long coin = WorldHarness.coin(humanId);
			long gold = WorldHarness.gold(humanId);
			assertEquals(1, WorldHarness.request(client, "CSMoneyTreeShake", Msg.SCMoneyTreeShakeResult.class).getNum());
			assertEquals(10, WorldHarness.request(client, "CSMoneyTreeInit", Msg.SCMoneyTreeInitResult.class).getPrice());
			// The gold exchange continues the same count at 2, and a third shake reaches 3.
			assertEquals(2, WorldHarness.request(client, "CSGoldExchangeCoin", Msg.SCGoldExchangeCoinResult.class).getNum());
			assertEquals(3, WorldHarness.request(client, "CSMoneyTreeShake", Msg.SCMoneyTreeShakeResult.class).getNum());
			// Worked: three uses at 25000 give 75000 coin. Gold falls by 30 in total, and with
			// prices 0 and 10 known, the third use must cost 20.
			assertEquals(coin + 75000, WorldHarness.coin(humanId));
			assertEquals(gold - 30, WorldHarness.gold(humanId));
			// A fourth shake is refused with 431603, and daily quest progress counts all three
			// uses.
			assertEquals(431603, WorldHarness.request(client, "CSMoneyTreeShake", Msg.SCSysMsg.class).getSn());
			assertEquals(3, WorldHarness.dailyProgress(humanId, QuestDailyType.MoneyTree));
		}
	}
}
