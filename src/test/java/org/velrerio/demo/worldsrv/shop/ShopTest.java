/*
 * Exercises the shop features against a running world server: each client test connects, enters as
 * a new human, sends text-form requests, and checks both the replies and the human's gold, coin,
 * bag and counters read on the human's thread through WorldHarness.onHuman. The server-wide limit
 * tests call ShopLimitService directly through its proxy and run its day reset on the port that
 * owns it. The sold counts for the whole server are shared by every test, so those checks use
 * lower bounds or values relative to an earlier read, never absolute totals.
 */
package org.velrerio.demo.worldsrv.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.bagNum;
import static org.velrerio.demo.worldsrv.WorldHarness.coin;
import static org.velrerio.demo.worldsrv.WorldHarness.fireHumanEvent;
import static org.velrerio.demo.worldsrv.WorldHarness.give;
import static org.velrerio.demo.worldsrv.WorldHarness.gold;
import static org.velrerio.demo.worldsrv.WorldHarness.onHuman;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.velrerio.core.Port;
import org.velrerio.core.support.Distr;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.entity.ShopLimit;
import org.velrerio.demo.worldsrv.enumType.QuestDailyType;
import org.velrerio.demo.worldsrv.item.ItemVO;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 商城、神秘商店、购买活力、全服限购服务、每日重置 */
class ShopTest {
	/**
	 * Wait limit in milliseconds, used both for waitFor and for the future in dayReset.
	 */
	private static final long T = WorldHarness.TIMEOUT;

	/**
	 * Requests one shop type and tag and returns the entry with the given shop sn, or null if that
	 * tab does not list it; callers dereference the result at once.
	 */
	private static Msg.DShopItem listed(GameClient client, int shopType, int itemTag, int shopSn) throws Exception {
		Msg.SCShopList list = WorldHarness.request(client, "CSShopList shopType: " + shopType + " itemTag: " + itemTag, Msg.SCShopList.class);
		for (Msg.DShopItem item : list.getShopItemList()) {
			if (item.getShopItemSn() == shopSn) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Sends getNumSell without an argument and blocks on waitForResult for the reply, so the send
	 * must come before the wait; the raw result is cast to the sold-count map and copied into a
	 * HashMap for the test to read.
	 */
	@SuppressWarnings("unchecked")
	private static Map<Integer, Integer> soldByServer() {
		ShopLimitServiceProxy prx = ShopLimitServiceProxy.newInstance();
		prx.getNumSell();
		return new HashMap<>((Map<Integer, Integer>) prx.waitForResult().get());
	}

	/**
	 * Tag 1 of shop type 1 lists exactly shop items 1 and 2 in that order; item 2 has a personal
	 * limit of 5 and a new human has bought none of it; shop item 3 under tag 2 is flagged as
	 * limited for the whole server.
	 */
	@Test
	void shopListShowsTheTagsItemsInOrderWithLimits() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			WorldHarness.enterNewId(client, "shop_list1");
			Msg.SCShopList list = WorldHarness.request(client, "CSShopList shopType: 1 itemTag: 1", Msg.SCShopList.class);
			assertEquals(2, list.getShopItemCount());
			assertEquals(1, list.getShopItem(0).getShopItemSn());
			assertEquals(3001, list.getShopItem(0).getItemSn());
			assertEquals(10, list.getShopItem(0).getPriceSpecial());
			assertEquals(2, list.getShopItem(1).getShopItemSn());
			assertEquals(5, list.getShopItem(1).getLimitHuman());
			assertEquals(0, list.getShopItem(1).getLimitHumanMy());
			assertTrue(listed(client, 1, 2, 3).getIsLimitServer());
		}
	}

	@Test
	void shopBuyChargesThePriceAndGivesTheItem() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_buy1");
			long gold = gold(id);
			// Two units at the listed special price of 10 cost 2 × 10 = 20 gold; the result's sn
			// is the item sn 3001, not the shop sn 1.
			Msg.SCShopBuyResult res = WorldHarness.request(client, "CSShopBuy shopItemSn: 1 shopType: 1 itemTag: 1 num: 2", Msg.SCShopBuyResult.class);
			assertEquals(0, res.getResultCode());
			assertEquals(3001, res.getSn());
			assertEquals(gold - 20, gold(id));
			assertEquals(2, bagNum(id, 3001));
		}
	}

	/**
	 * canBuyQuick is called directly on the human's thread; two of item 3001 at 10 gold each need
	 * 20, so 20 gold passes and 19 fails at the boundary.
	 */
	@Test
	void quickBuyOfAListChecksTheSummedPrice() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_quick1");
			List<ItemVO> items = List.of(new ItemVO(3001, 2, 0));
			onHuman(id, h -> { h.getHuman().setGold(20); return true; });
			assertEquals(true, onHuman(id, h -> ShopManager.inst().canBuyQuick(h, items).success));
			onHuman(id, h -> { h.getHuman().setGold(19); return true; });
			assertEquals(false, onHuman(id, h -> ShopManager.inst().canBuyQuick(h, items).success));
		}
	}

	/**
	 * Item 3001 costs 10 gold and item 2001 costs 1000 coin per unit, as the purchase tests show;
	 * gold 10 with coin 1000 passes, while gold 0 with coin 5000 fails, because extra coin does
	 * not make up missing gold.
	 */
	@Test
	void quickBuyOfAListChecksEachCurrencyApart() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_quick2");
			List<ItemVO> items = List.of(new ItemVO(3001, 1, 0), new ItemVO(2001, 1, 0));
			onHuman(id, h -> { h.getHuman().setGold(10); h.getHuman().setCoin(1000); return true; });
			assertEquals(true, onHuman(id, h -> ShopManager.inst().canBuyQuick(h, items).success));
			onHuman(id, h -> { h.getHuman().setGold(0); h.getHuman().setCoin(5000); return true; });
			assertEquals(false, onHuman(id, h -> ShopManager.inst().canBuyQuick(h, items).success));
		}
	}

	/**
	 * With 5 gold the 10-gold item returns -1 and nothing is given. Three of shop item 2 cost 3000
	 * coin, which puts the personal count at 3. Three more would make 6, over the limit of 5, so
	 * that request is refused. Event 20487, the daily 4 o'clock reset, then clears the personal
	 * count and the free lottery count, and the same purchase succeeds again.
	 */
	@Test
	void shopBuyRefusesShortMoneyAndThePersonalLimitUntilTheDailyReset() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_buy2");
			onHuman(id, h -> { h.getHuman().setGold(5); return true; });
			assertEquals(-1, WorldHarness.request(client, "CSShopBuy shopItemSn: 1 shopType: 1 itemTag: 1 num: 1", Msg.SCShopBuyResult.class).getResultCode());
			assertEquals(0, bagNum(id, 3001));
			long coin = coin(id);
			assertEquals(0, WorldHarness.request(client, "CSShopBuy shopItemSn: 2 shopType: 1 itemTag: 1 num: 3", Msg.SCShopBuyResult.class).getResultCode());
			assertEquals(coin - 3000, coin(id));
			assertEquals(3, listed(client, 1, 1, 2).getLimitHumanMy());
			// A refused purchase sends the system message before the -1 result, so the test waits
			// for them in that order.
			client.send("CSShopBuy shopItemSn: 2 shopType: 1 itemTag: 1 num: 3");
			assertEquals(124, client.waitFor(Msg.SCSysMsg.class, T).getSn());
			assertEquals(-1, client.waitFor(Msg.SCShopBuyResult.class, T).getResultCode());
			assertEquals(3, bagNum(id, 2001));
			onHuman(id, h -> { h.getHuman().setLottoryFreeCount(2); return true; });
			fireHumanEvent(id, 20487);
			assertEquals(0, listed(client, 1, 1, 2).getLimitHumanMy());
			assertEquals(0, (int) onHuman(id, h -> h.getHuman().getLottoryFreeCount()));
			assertEquals(0, WorldHarness.request(client, "CSShopBuy shopItemSn: 2 shopType: 1 itemTag: 1 num: 3", Msg.SCShopBuyResult.class).getResultCode());
		}
	}

	/**
	 * Fashion item 4001 costs 400 gold (1000 to 600). The server-wide count left drops by exactly
	 * 1 from the value read before, whatever other tests sold. res.getId is the new bag item's id,
	 * and a second purchase is refused with 65 and -1, so the bag keeps one.
	 */
	@Test
	void shopBuyOfAServerLimitedFashionCountsTheSaleAndRefusesASecondOne() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_buy3");
			onHuman(id, h -> { h.getHuman().setGold(1000); return true; });
			int left = listed(client, 1, 2, 3).getLimitServerLeft();
			Msg.SCShopBuyResult res = WorldHarness.request(client, "CSShopBuy shopItemSn: 3 shopType: 1 itemTag: 2 num: 1", Msg.SCShopBuyResult.class);
			assertEquals(0, res.getResultCode());
			long itemId = onHuman(id, h -> h.dataPers.itemBag.findBySn(4001).get(0).getId());
			assertEquals(itemId, res.getId());
			assertEquals(600, gold(id));
			assertEquals(left - 1, listed(client, 1, 2, 3).getLimitServerLeft());
			client.send("CSShopBuy shopItemSn: 3 shopType: 1 itemTag: 2 num: 1");
			assertEquals(65, client.waitFor(Msg.SCSysMsg.class, T).getSn());
			assertEquals(-1, client.waitFor(Msg.SCShopBuyResult.class, T).getResultCode());
			assertEquals(1, bagNum(id, 4001));
		}
	}

	/**
	 * Exchange shop item 4 of type 2 needs 5 of item 2001: with 4 it is refused with 17, and after
	 * one more it takes all 5 and gives item 607501.
	 */
	@Test
	void shopBuyByExchangeTakesTheNeededItems() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_buy4");
			give(client, id, 2001, 4);
			client.send("CSShopBuy shopItemSn: 4 shopType: 2 itemTag: 1 num: 1");
			assertEquals(17, client.waitFor(Msg.SCSysMsg.class, T).getSn());
			assertEquals(-1, client.waitFor(Msg.SCShopBuyResult.class, T).getResultCode());
			give(client, id, 2001, 1);
			assertEquals(0, WorldHarness.request(client, "CSShopBuy shopItemSn: 4 shopType: 2 itemTag: 1 num: 1", Msg.SCShopBuyResult.class).getResultCode());
			assertEquals(0, bagNum(id, 2001));
			assertEquals(1, bagNum(id, 607501));
		}
	}

	/**
	 * The cost is per unit, so 2 units need 10 of item 2001: 9 is refused and gives nothing, and
	 * 10 is used up entirely.
	 */
	@Test
	void shopBuyByExchangeTakesTheNeededItemsPerUnit() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_buy5");
			give(client, id, 2001, 9);
			assertEquals(17, WorldHarness.request(client, "CSShopBuy shopItemSn: 4 shopType: 2 itemTag: 1 num: 2", Msg.SCSysMsg.class).getSn());
			assertEquals(0, bagNum(id, 607501));
			give(client, id, 2001, 1);
			WorldHarness.request(client, "CSShopBuy shopItemSn: 4 shopType: 2 itemTag: 1 num: 2", Msg.SCShopBuyResult.class);
			assertEquals(0, bagNum(id, 2001));
		}
	}

	/**
	 * Posts schdDayReset to the port found for the shopLimit service so it runs on that port's
	 * thread; the future completes only after the reset returns, so later reads see its effect.
	 */
	private static void dayReset() throws Exception {
		Port port = Port.getPort(Distr.getPortId("shopLimit"));
		CompletableFuture<Boolean> done = new CompletableFuture<>();
		port.post(() -> {
			((ShopLimitService) port.getService("shopLimit")).schdDayReset();
			done.complete(true);
		});
		done.get(T, TimeUnit.MILLISECONDS);
	}

	/**
	 * Sells 5 of shop 3 and 4 of shop 1, checked as lower bounds because earlier tests may have
	 * sold more. After the reset, server-limited shop 3 stays in the map at 0 and shop 1's entry
	 * is removed. The id of shop 1's ShopLimit record is read before the reset so the test can
	 * check that its database row is deleted.
	 */
	@Test
	void shopLimitServiceAddsSalesAndTheDayResetKeepsOnlyServerLimitedShopsAtZero() throws Exception {
		WorldHarness.world();
		ShopLimitServiceProxy prx = ShopLimitServiceProxy.newInstance();
		prx.sell(3, 2);
		prx.sell(3, 3);
		prx.sell(1, 4);
		Map<Integer, Integer> before = soldByServer();
		assertTrue(before.get(3) >= 5);
		assertTrue(before.get(1) >= 4);
		prx.getNumSell(1);
		long shop1Id = ((ShopLimit) prx.waitForResult().get()).getId();
		dayReset();
		Map<Integer, Integer> after = soldByServer();
		assertEquals(0, after.get(3));
		assertFalse(after.containsKey(1));
		// Gives the asynchronous delete time to reach the database before dbGet reads it.
		Thread.sleep(300);
		assertNull(WorldHarness.dbGet("shoplimit", shop1Id));
	}

	/**
	 * Once the reset drops shop 1's record, a new sale of 2 starts a new count of 2 rather than
	 * adding to the old 4.
	 */
	@Test
	void aShopSoldAfterTheDayResetRemovedItsRecordCountsFromZero() throws Exception {
		WorldHarness.world();
		ShopLimitServiceProxy prx = ShopLimitServiceProxy.newInstance();
		prx.sell(1, 4);
		dayReset();
		prx.sell(1, 2);
		assertEquals(2, soldByServer().get(1));
	}

	/**
	 * Opening rolls 6 slots, stores them as the human's refresh JSON, charges no gold and reports
	 * 10 as the next refresh cost; a second open returns the same slots instead of rolling again.
	 */
	@Test
	void mysticalOpenRollsSixSlotsForFreeAndShowsTheNextRefreshCost() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_myst1");
			long gold = gold(id);
			Msg.SCShopMysticalOpenResult open = WorldHarness.request(client, "CSShopMysticalOpen", Msg.SCShopMysticalOpenResult.class);
			assertEquals(10, open.getGoldCost());
			List<Map<String, Integer>> slots = ShopMysticalManager.inst().StringToListMap(open.getItemSn());
			assertEquals(6, slots.size());
			assertEquals(open.getItemSn(), onHuman(id, h -> h.getHuman().getShopMysticalRefreshJSON()));
			assertEquals(gold, gold(id));
			assertEquals(open.getItemSn(), WorldHarness.request(client, "CSShopMysticalOpen", Msg.SCShopMysticalOpenResult.class).getItemSn());
		}
	}

	/**
	 * The paid refresh count sets the price: the first refresh charges 10 and reports 20 next, the
	 * second charges 20 (30 in total) and reports 20 again. With 19 gold the third is refused with
	 * 60 and the count stays at 2.
	 */
	@Test
	void mysticalRefreshChargesByTheRefreshCountUntilGoldRunsOut() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_myst2");
			long gold = gold(id);
			Msg.SCShopMysticalRefreshResult first = WorldHarness.request(client, "CSShopMysticalRefresh", Msg.SCShopMysticalRefreshResult.class);
			assertEquals(20, first.getGoldCost());
			assertEquals(gold - 10, gold(id));
			assertEquals(first.getItemSn(), onHuman(id, h -> h.getHuman().getShopMysticalRefreshJSON()));
			assertEquals(20, WorldHarness.request(client, "CSShopMysticalRefresh", Msg.SCShopMysticalRefreshResult.class).getGoldCost());
			assertEquals(gold - 30, gold(id));
			assertEquals(2, (int) onHuman(id, h -> h.getHuman().getShopMysticalRefreshBuyNum()));
			onHuman(id, h -> { h.getHuman().setGold(19); return true; });
			assertEquals(60, WorldHarness.request(client, "CSShopMysticalRefresh", Msg.SCSysMsg.class).getSn());
			assertEquals(2, (int) onHuman(id, h -> h.getHuman().getShopMysticalRefreshBuyNum()));
		}
	}

	@Test
	void mysticalBuyPaysPerUnitInTheSlotsCurrencyAndEmptiesTheSlot() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_myst3");
			// The slot JSON maps mystical sn to stock left; these two slots are set directly so
			// the prices are known.
			onHuman(id, h -> { h.getHuman().setShopMysticalRefreshJSON("{\"10001\":3,\"20002\":2}"); return true; });
			long coin = coin(id);
			long gold = gold(id);
			Msg.SCShopMysticalBuyResult res = WorldHarness.request(client, "CSShopMysticalBuy sn: 10001", Msg.SCShopMysticalBuyResult.class);
			assertEquals(0, res.getResultCode());
			assertEquals(10001, res.getSn());
			// Buying a slot takes its whole stock: 3 units of 10001 cost 300 coin (100 each) and
			// give 3 of item 2001; 2 units of 20002 cost 40 gold (20 each) and give 2 of item
			// 2002.
			assertEquals(coin - 300, coin(id));
			assertEquals(3, bagNum(id, 2001));
			WorldHarness.request(client, "CSShopMysticalBuy sn: 20002", Msg.SCShopMysticalBuyResult.class);
			assertEquals(gold - 40, gold(id));
			assertEquals(2, bagNum(id, 2002));
			// Bought slots stay in the JSON with 0 rather than being removed.
			assertEquals("{\"10001\":0,\"20002\":0}", onHuman(id, h -> h.getHuman().getShopMysticalRefreshJSON()));
		}
	}

	/**
	 * With coin 1999 and gold 499, slot 10006 is refused with 15 and slot 20001 with 26. Sn 10002,
	 * which is not in the JSON, gets no result at all. The stock string and the empty bag stay
	 * unchanged.
	 */
	@Test
	void mysticalBuyRefusesShortMoneyAndSlotsNotInStock() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_myst4");
			String stock = "{\"10006\":1,\"20001\":1}";
			onHuman(id, h -> { h.getHuman().setShopMysticalRefreshJSON(stock); h.getHuman().setCoin(1999); h.getHuman().setGold(499); return true; });
			assertEquals(15, WorldHarness.request(client, "CSShopMysticalBuy sn: 10006", Msg.SCSysMsg.class).getSn());
			assertEquals(26, WorldHarness.request(client, "CSShopMysticalBuy sn: 20001", Msg.SCSysMsg.class).getSn());
			client.send("CSShopMysticalBuy sn: 10002");
			// waitFor returns null when nothing arrives within 500 ms, which is how a missing
			// reply is shown.
			assertNull(client.waitFor(Msg.SCShopMysticalBuyResult.class, 500));
			assertEquals(stock, onHuman(id, h -> h.getHuman().getShopMysticalRefreshJSON()));
			assertEquals(0, (int) onHuman(id, h -> h.dataPers.itemBag.size()));
		}
	}

	/**
	 * A slot already at 0 sends no result and adds nothing to the ShopMystical daily quest
	 * progress.
	 */
	@Test
	void mysticalBuyOfASoldOutSlotGivesNothingAndCountsNoDailyQuest() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_myst6");
			onHuman(id, h -> { h.getHuman().setShopMysticalRefreshJSON("{\"10001\":0}"); return true; });
			client.send("CSShopMysticalBuy sn: 10001");
			assertNull(client.waitFor(Msg.SCShopMysticalBuyResult.class, 500));
			assertEquals(0, WorldHarness.dailyProgress(id, QuestDailyType.ShopMystical));
		}
	}

	/**
	 * Event 20484, the 18 o'clock event, rolls new slots without charging gold. It pushes the
	 * refresh result unasked, sets the paid refresh count back to 0 and so reports 10 again as the
	 * next cost.
	 */
	@Test
	void mysticalResetAt18RerollsForFreeAndZeroesTheRefreshCount() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_myst5");
			onHuman(id, h -> { h.getHuman().setShopMysticalRefreshBuyNum(2); h.getHuman().setShopMysticalRefreshJSON("{\"10001\":0}"); return true; });
			long gold = gold(id);
			fireHumanEvent(id, 20484);
			Msg.SCShopMysticalRefreshResult res = client.waitFor(Msg.SCShopMysticalRefreshResult.class, T);
			assertNotNull(res);
			assertEquals(10, res.getGoldCost());
			assertEquals(0, (int) onHuman(id, h -> h.getHuman().getShopMysticalRefreshBuyNum()));
			assertEquals(res.getItemSn(), onHuman(id, h -> h.getHuman().getShopMysticalRefreshJSON()));
			assertEquals(gold, gold(id));
		}
	}

	/**
	 * One purchase costs 20 gold and adds 60 act value; for a new human the second request is
	 * refused with 66 and charges nothing.
	 */
	@Test
	void buyActValueChargesGoldOncePerVipAllowance() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_act1");
			long gold = gold(id);
			int act = onHuman(id, h -> h.getHuman().getActValue());
			client.send("CSBuyActValue");
			assertNotNull(client.waitFor(Msg.SCHumanInfoChange.class, T));
			assertEquals(gold - 20, gold(id));
			assertEquals(act + 60, (int) onHuman(id, h -> h.getHuman().getActValue()));
			assertEquals(66, WorldHarness.request(client, "CSBuyActValue", Msg.SCSysMsg.class).getSn());
			assertEquals(gold - 20, gold(id));
		}
	}

	/**
	 * Mystical sn 10007 is bought with no slot JSON set and adds the same 60 act value as
	 * CSBuyActValue, announced by SCHumanInfoChange.
	 */
	@Test
	void mysticalBuyOfTheActValueItemBuysActValue() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "shop_act2");
			int act = onHuman(id, h -> h.getHuman().getActValue());
			client.send("CSShopMysticalBuy sn: 10007");
			assertNotNull(client.waitFor(Msg.SCHumanInfoChange.class, T));
			assertEquals(act + 60, (int) onHuman(id, h -> h.getHuman().getActValue()));
		}
	}
}
