/*
 * Checks recharge packs, store info and VIP level rewards, each against a fresh character. Human
 * fields are read through onHuman, which returns a List here so several fields are compared in one
 * assertEquals. Packs add to the accumulated gold, which sets the vip level and the
 * comma-separated vipCanDrawLevel string. CSVipDraw removes a level from that string, and
 * CSStoreInfo reports hidden packs, purchase counts and drawable levels.
 */
package org.velrerio.demo.worldsrv.vipStore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.onHuman;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** VIP充值、商店信息、VIP奖励 */
class VipStoreTest {
	private static final long T = WorldHarness.TIMEOUT;

	@Test
	void buyGoldAddsGoldRaisesVipAndMarksTheFirstPay() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "vip_buy1");
			long gold = WorldHarness.gold(id);
			Msg.SCBuyGoldSult res = WorldHarness.request(client, "CSBuyGold id: 2", Msg.SCBuyGoldSult.class);
			assertTrue(res.getResult());
			assertEquals(1, res.getBuyNum());
			// Pack 2 adds 330 gold but only 300 to accumulateGold. That is enough for VIP 2, so
			// levels 1 and 2 both become drawable as "1,2".
			assertEquals(gold + 330, WorldHarness.gold(id));
			assertEquals(List.of(2, "1,2", 300L, 1, 1), onHuman(id, h -> List.of(h.getHuman().getVipLevel(), h.getHuman().getVipCanDrawLevel(),
					h.getHuman().getAccumulateGold(), h.getHuman().getFirstPay(), h.getHuman().getPayNum())));
			// Pack 1 adds 60 to the accumulated 300, giving 360 and a second pay, while the vip
			// level stays at 2.
			assertTrue(WorldHarness.request(client, "CSBuyGold id: 1", Msg.SCBuyGoldSult.class).getResult());
			assertEquals(List.of(2, 360L, 2), onHuman(id, h -> List.of(h.getHuman().getVipLevel(), h.getHuman().getAccumulateGold(), h.getHuman().getPayNum())));
		}
	}

	@Test
	void buyGoldRefusesAQuotaPackOnceUsedAndStoreInfoHidesIt() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "vip_buy2");
			assertTrue(WorldHarness.request(client, "CSBuyGold id: 3", Msg.SCBuyGoldSult.class).getResult());
			long gold = WorldHarness.gold(id);
			// Pack 3 can be bought only once. The second try is refused with buyNum still 1 and
			// gold unchanged, and the unknown id 99 is refused as well.
			Msg.SCBuyGoldSult again = WorldHarness.request(client, "CSBuyGold id: 3", Msg.SCBuyGoldSult.class);
			assertFalse(again.getResult());
			assertEquals(1, again.getBuyNum());
			assertEquals(gold, WorldHarness.gold(id));
			assertFalse(WorldHarness.request(client, "CSBuyGold id: 99", Msg.SCBuyGoldSult.class).getResult());
			Msg.SCStoreInfoSult info = WorldHarness.request(client, "CSStoreInfo", Msg.SCStoreInfoSult.class);
			// The used pack 3 is listed as hidden, and countList reads [3, 1], in line with one
			// purchase of pack 3. Buying it left no level to draw.
			assertEquals(List.of(3), info.getHideIdList());
			assertEquals(List.of(3, 1), info.getCountList());
			assertEquals(0, info.getCanDrawCount());
		}
	}

	@Test
	void storeInfoListsTheVipLevelsToDraw() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			WorldHarness.enterNewId(client, "vip_info1");
			assertEquals(0, WorldHarness.request(client, "CSStoreInfo", Msg.SCStoreInfoSult.class).getCanDrawCount());
			WorldHarness.request(client, "CSBuyGold id: 1", Msg.SCBuyGoldSult.class);
			// Pack 1's 60 accumulated gold reaches level 1 only, so the drawable list is [1].
			assertEquals(List.of(1), WorldHarness.request(client, "CSStoreInfo", Msg.SCStoreInfoSult.class).getCanDrawList());
		}
	}

	@Test
	void vipDrawGivesTheLevelsAwardOnce() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "vip_draw1");
			WorldHarness.request(client, "CSBuyGold id: 2", Msg.SCBuyGoldSult.class);
			// Drawing level 1 gives 5 of item 3001 and removes 1 from vipCanDrawLevel, leaving
			// "2".
			Msg.SCVipDrawResult res = WorldHarness.request(client, "CSVipDraw id: 1", Msg.SCVipDrawResult.class);
			assertTrue(res.getResult());
			assertEquals(1, res.getId());
			assertEquals(5, WorldHarness.bagNum(id, 3001));
			assertEquals("2", onHuman(id, h -> h.getHuman().getVipCanDrawLevel()));
			// A repeated draw of level 1 and a draw of level 3, which was never reached, both go
			// unanswered for 500 ms, and the bag gains nothing.
			client.send("CSVipDraw id: 1");
			client.send("CSVipDraw id: 3");
			assertNull(client.waitFor(Msg.SCVipDrawResult.class, 500));
			assertEquals(5, WorldHarness.bagNum(id, 3001));
			assertEquals(0, WorldHarness.bagNum(id, 606501));
		}
	}
}
