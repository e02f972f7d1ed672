/*
 * Drives the world server through a connected GameClient and WorldHarness helpers to check bag
 * rules: listing, selling, using, enlarging, life-limited equipment, resolving, stacking, full-bag
 * and short-stock refusal, storage across logins, produce tables, and events on worn items. Each
 * test enters a new human under its own name. It changes state either by text requests, which send
 * a message name with fields and wait for a typed reply, or by running code on the human through
 * onHuman. It reads results back through coin, gold and bagNum, and checks a refusal either by an
 * SCSysMsg sn or by no reply arriving within 500 ms.
 */
package org.velrerio.demo.worldsrv.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.bagNum;
import static org.velrerio.demo.worldsrv.WorldHarness.coin;
import static org.velrerio.demo.worldsrv.WorldHarness.fireHumanEvent;
import static org.velrerio.demo.worldsrv.WorldHarness.give;
import static org.velrerio.demo.worldsrv.WorldHarness.gold;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.velrerio.core.Port;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.entity.ItemBody;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;

/** 背包消息、物品增删规则、产出、身上物品的事件 */
class ItemTest {
	/**
	 * Shared wait limit, used for pushed messages and polling loops below.
	 */
	private static final long T = WorldHarness.TIMEOUT;

	@Test
	void bagItemInfoListsFashionApart() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_info1");
			give(client, id, 2001, 3);
			give(client, id, 4001, 1);
			// Both items count as bag items, but the reply lists 2001 under itemBag and 4001 only
			// under fashionBag, so each list has one entry.
			Msg.SCBagItemInfo info = WorldHarness.request(client, "CSBagItemInfo", Msg.SCBagItemInfo.class);
			assertEquals(1, info.getItemBagCount());
			assertEquals(2001, info.getItemBag(0).getSn());
			assertEquals(3, info.getItemBag(0).getNum());
			assertEquals(1, info.getFashionBagCount());
			assertEquals(4001, info.getFashionBag(0).getSn());
		}
	}

	@Test
	void sellPaysThePriceAndKeepsTheRest() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_sell1");
			long itemId = give(client, id, 2001, 3);
			long coin = coin(id);
			// Selling 2 of the stack of 3 leaves 1 and adds 20 coin, so the second sale of 1
			// brings the total gain to 30 and empties the sn.
			Msg.SCItemChange change = WorldHarness.request(client, "CSItemBagSell itemId: " + itemId + " num: 2", Msg.SCItemChange.class);
			assertEquals(1, change.getMods(0).getNum());
			assertEquals(coin + 20, coin(id));
			WorldHarness.request(client, "CSItemBagSell itemId: " + itemId + " num: 1", Msg.SCItemChange.class);
			assertEquals(0, bagNum(id, 2001));
			assertEquals(coin + 30, coin(id));
		}
	}

	@Test
	void sellRefusesUnsellableTooManyAndLimitedItems() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_sell2");
			long fashion = give(client, id, 4001, 1);
			// An item of sn 4001 cannot be sold, and the reply is sys message sn 121 instead of an
			// item change.
			assertEquals(121, WorldHarness.request(client, "CSItemBagSell itemId: " + fashion + " num: 1", Msg.SCSysMsg.class).getSn());
			long stuff = give(client, id, 2001, 2);
			// Sent without waiting: asks to sell 3 from a stack of 2, which must be refused.
			client.send("CSItemBagSell itemId: " + stuff + " num: 3");
			long limited = give(client, id, 2002, 1);
			// A life one hour ahead makes 2002 a limited item, which selling must refuse.
			WorldHarness.onHuman(id, h -> { h.dataPers.itemBag.get(limited).setLife(Port.getTime() + 3600000L); return true; });
			client.send("CSItemBagSell itemId: " + limited + " num: 1");
			// None of the three refused sales may push an item change within 500 ms, and the
			// counts below show nothing left the bag.
			assertNull(client.waitFor(Msg.SCItemChange.class, 500));
			assertEquals(1, bagNum(id, 4001));
			assertEquals(2, bagNum(id, 2001));
			assertEquals(1, bagNum(id, 2002));
		}
	}

	@Test
	void useConsumesTheItemThroughItsUseEvent() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_use1");
			long itemId = give(client, id, 3001, 2);
			// Using 1 of 2 goes through the item's use event, and the change reports the stack at
			// 1.
			Msg.SCItemChange change = WorldHarness.request(client, "CSItemUse id: " + itemId + " num: 1", Msg.SCItemChange.class);
			assertEquals(1, change.getMods(0).getNum());
			assertEquals(1, bagNum(id, 3001));
		}
	}

	@Test
	void useRefusesUnusableAndTooMany() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_use2");
			long stuff = give(client, id, 2001, 1);
			// Sn 2001 cannot be used, so the reply is sys message 122; asking for 2 of a single
			// 3001 gives sys message 17, and both stacks stay whole.
			assertEquals(122, WorldHarness.request(client, "CSItemUse id: " + stuff + " num: 1", Msg.SCSysMsg.class).getSn());
			long usable = give(client, id, 3001, 1);
			assertEquals(17, WorldHarness.request(client, "CSItemUse id: " + usable + " num: 2", Msg.SCSysMsg.class).getSn());
			assertEquals(1, bagNum(id, 2001));
			assertEquals(1, bagNum(id, 3001));
		}
	}

	@Test
	void enlargeWithGoldOrTheEnlargeItemUpToTheCap() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_enlarge1");
			long gold = gold(id);
			// Position 1 pays in gold: the bag grows from 30 to 60 for 20 gold.
			Msg.SCEnlargeItemResult res = WorldHarness.request(client, "CSEnlargeItem pos: 1", Msg.SCEnlargeItemResult.class);
			assertTrue(res.getResult());
			assertEquals(60, res.getItemBagNumMax());
			assertEquals(gold - 20, gold(id));
			long prop = give(client, id, 3002, 1);
			// Position 2 spends one 3002 and grows the bag by 30 to 90.
			assertEquals(90, WorldHarness.request(client, "CSEnlargeItem pos: 2 id: " + prop, Msg.SCEnlargeItemResult.class).getItemBagNumMax());
			assertEquals(0, bagNum(id, 3002));
			// Another gold enlarge from 90 stops at 100, not 120, and the stored human agrees with
			// the reply.
			assertEquals(100, WorldHarness.request(client, "CSEnlargeItem pos: 1", Msg.SCEnlargeItemResult.class).getItemBagNumMax());
			assertEquals(100, (int) WorldHarness.onHuman(id, h -> h.getHuman().getItemBagNumMax()));
		}
	}

	@Test
	void enlargeRefusesAnotherItemOrTooLittleGold() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_enlarge2");
			long other = give(client, id, 3001, 1);
			// Position 2 with an item other than 3002 gives sys message 37 and keeps both the item
			// and the bag size of 30.
			assertEquals(37, WorldHarness.request(client, "CSEnlargeItem pos: 2 id: " + other, Msg.SCSysMsg.class).getSn());
			assertEquals(1, bagNum(id, 3001));
			assertEquals(30, (int) WorldHarness.onHuman(id, h -> h.getHuman().getItemBagNumMax()));
			// 19 gold is one short of the 20 an enlarge costs, so the result is false and gold and
			// size stay as they were.
			WorldHarness.onHuman(id, h -> { h.getHuman().setGold(19); return true; });
			Msg.SCEnlargeItemResult res = WorldHarness.request(client, "CSEnlargeItem pos: 1", Msg.SCEnlargeItemResult.class);
			assertFalse(res.getResult());
			assertEquals(30, res.getItemBagNumMax());
			assertEquals(19, gold(id));
			assertEquals(30, (int) WorldHarness.onHuman(id, h -> h.getHuman().getItemBagNumMax()));
		}
	}

	@Test
	void buyLifeEquipMakesItPermanent() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_life1");
			long itemId = give(client, id, 606501, 1);
			// Gives the item a life one hour ahead; buying its life must reset it to 0 both in the
			// pushed change and on the stored item.
			WorldHarness.onHuman(id, h -> { h.dataPers.itemBag.get(itemId).setLife(Port.getTime() + 3600000L); return true; });
			Msg.SCItemChange change = WorldHarness.request(client, "CSBuyLifeEquip id: " + itemId, Msg.SCItemChange.class);
			assertEquals(itemId, change.getMods(0).getId());
			assertEquals(0, change.getMods(0).getLife());
			assertEquals(0L, (long) WorldHarness.onHuman(id, h -> h.dataPers.itemBag.get(itemId).getLife()));
		}
	}

	@Test
	void deleteLifeEquipRemovesOnlyAnExpiredOne() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_life2");
			long itemId = give(client, id, 606501, 1);
			WorldHarness.onHuman(id, h -> { h.dataPers.itemBag.get(itemId).setLife(Port.getTime() + 3600000L); return true; });
			// While the life is still in the future, deletion is refused with no result within 500
			// ms and the item stays.
			client.send("CSDeleteLifeEquip id: " + itemId);
			assertNull(client.waitFor(Msg.SCDeleteLifeEquipResult.class, 500));
			assertEquals(1, bagNum(id, 606501));
			// Moving the life 1000 ms into the past lets the same request delete the item and echo
			// its id.
			WorldHarness.onHuman(id, h -> { h.dataPers.itemBag.get(itemId).setLife(Port.getTime() - 1000); return true; });
			Msg.SCDeleteLifeEquipResult res = WorldHarness.request(client, "CSDeleteLifeEquip id: " + itemId, Msg.SCDeleteLifeEquipResult.class);
			assertTrue(res.getResult());
			assertEquals(itemId, res.getId());
			assertEquals(0, bagNum(id, 606501));
		}
	}

	@Test
	void equipResolveTurnsEquipmentIntoMaterials() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_resolve1");
			long itemId = give(client, id, 606501, 1);
			// Resolving one 606501 removes it and yields two 2001.
			assertTrue(WorldHarness.request(client, "CSEquipResolve ids: " + itemId, Msg.SCEquipResolve.class).getResult());
			assertEquals(0, bagNum(id, 606501));
			assertEquals(2, bagNum(id, 2001));
		}
	}

	@Test
	void equipResolveTakesARepeatedIdOnceAndNoWornPiece() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_resolve2");
			long itemId = give(client, id, 606501, 1);
			// The same id twice is resolved once: 2001 stays at 2, not 4.
			WorldHarness.request(client, "CSEquipResolve ids: " + itemId + " ids: " + itemId, Msg.SCEquipResolve.class);
			assertEquals(2, bagNum(id, 2001));
			long worn = give(client, id, 606501, 1);
			// Once the second piece is worn, resolving it yields nothing, so 2001 stays at 2.
			ItemBodyTest.putOn(client, worn, 1);
			WorldHarness.request(client, "CSEquipResolve ids: " + worn, Msg.SCEquipResolve.class);
			assertEquals(2, bagNum(id, 2001));
		}
	}

	@Test
	void addStacksBySnAndMoneySnsGoToMoney() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_add1");
			give(client, id, 2001, 2);
			Msg.SCItemChange change;
			// The server pushes the change, so the test waits for it; 3 more of 2001 join the
			// existing stack of 2 to make 5 in a single bag entry.
			WorldHarness.onHuman(id, h -> { ItemBagManager.inst().add(h, 2001, 3, 0); return true; });
			change = client.waitFor(Msg.SCItemChange.class, T);
			assertEquals(5, change.getMods(0).getNum());
			assertEquals(1, (int) WorldHarness.onHuman(id, h -> h.dataPers.itemBag.size()));
			long coin = coin(id);
			// Sn 3 goes to coin instead of the bag: coin rises by 7 and the bag still holds one
			// entry.
			WorldHarness.onHuman(id, h -> { ItemBagManager.inst().add(h, 3, 7, 0); return true; });
			assertEquals(coin + 7, coin(id));
			assertEquals(1, (int) WorldHarness.onHuman(id, h -> h.dataPers.itemBag.size()));
		}
	}

	@Test
	void aFullBagTakesOnlySnsItAlreadyHolds() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_full1");
			give(client, id, 2001, 1);
			// With the limit at 1 and one stack held, adding to 2001 still fits, a new sn 2002
			// does not, and a mix of sn 3 money with 2001 does.
			WorldHarness.onHuman(id, h -> { h.getHuman().setItemBagNumMax(1); return true; });
			List<Boolean> can = WorldHarness.onHuman(id, h -> List.of(
					ItemBagManager.inst().canAdd(h, 2001, 5, 0).success,
					ItemBagManager.inst().canAdd(h, 2002, 1, 0).success,
					ItemBagManager.inst().canAdd(h, new int[] { 3, 2001 }, new int[] { 100, 1 }).success));
			assertEquals(List.of(true, false, true), can);
			// Adding 2002 into the full bag leaves it out, so it counts 0.
			WorldHarness.onHuman(id, h -> { ItemBagManager.inst().add(h, 2002, 1, 0); return true; });
			assertEquals(0, bagNum(id, 2002));
		}
	}

	@Test
	void removeBySnTakesNothingWhenShort() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_remove1");
			give(client, id, 2001, 3);
			// Asking for 4 of a stack of 3 fails the check, and remove then takes nothing, so 3
			// remain.
			boolean can = WorldHarness.onHuman(id, h -> ItemBagManager.inst().canRemove(h, 2001, 4).success);
			assertFalse(can);
			WorldHarness.onHuman(id, h -> { ItemBagManager.inst().remove(h, 2001, 4); return true; });
			assertEquals(3, bagNum(id, 2001));
			// Removing exactly 3 empties the stack, and the pushed change lists 2001 under dels.
			WorldHarness.onHuman(id, h -> { ItemBagManager.inst().remove(h, 2001, 3); return true; });
			Msg.SCItemChange change = client.waitFor(Msg.SCItemChange.class, T);
			assertEquals(2001, change.getDels(0).getSn());
			assertEquals(0, (int) WorldHarness.onHuman(id, h -> h.dataPers.itemBag.size()));
		}
	}

	@Test
	void bagChangesAreStoredAndComeBackAtLogin() throws Exception {
		long id;
		try (GameClient client = WorldHarness.connect()) {
			id = WorldHarness.enterNewId(client, "item_store1");
			give(client, id, 2001, 3);
			give(client, id, 2001, 2);
			give(client, id, 2002, 1);
			give(client, id, 3001, 4);
			// Leaves 2001 at 3+2=5 in one stack, drops 2002 entirely and 3001 from 4 to 3.
			WorldHarness.onHuman(id, h -> { ItemBagManager.inst().remove(h, 2002, 1); ItemBagManager.inst().remove(h, 3001, 1); return true; });
		}
		// Gives the server time to store the changes after the client closes, before the second
		// login reads them.
		Thread.sleep(300);
		try (GameClient client = WorldHarness.login("item_store1")) {
			Msg.SCInitData init = WorldHarness.enter(client, id);
			assertEquals(2, init.getItemBagCount());
			// Positions are not packed after 2002 is gone: 2001 stays at position 1 and 3001 at
			// position 3.
			assertEquals(List.of(2001, 5, 1), List.of(init.getItemBag(0).getSn(), init.getItemBag(0).getNum(), init.getItemBag(0).getPosition()));
			assertEquals(List.of(3001, 3, 3), List.of(init.getItemBag(1).getSn(), init.getItemBag(1).getNum(), init.getItemBag(1).getPosition()));
		}
	}

	@Test
	void produceGivesAllRowsOrOneWeightedRowAndNothingIntoAFullBag() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_produce1");
			long coin = coin(id);
			// Table 5002 gives every row, here two: 800 coin and one 2001.
			List<ProduceVo> all = WorldHarness.onHuman(id, h -> ProduceManager.inst().getAndGiveProduce(h, 5002, LogMoneyAddType.NOTSET));
			assertEquals(2, all.size());
			assertEquals(coin + 800, coin(id));
			assertEquals(1, bagNum(id, 2001));
			for (int i = 0; i < 5; i++) {
				// Table 5011 picks a single weighted row, so five draws each yield one produce
				// whose sn is among 3, 2001 and 4.
				List<ProduceVo> one = WorldHarness.onHuman(id, h -> ProduceManager.inst().produceItem(5011));
				assertEquals(1, one.size());
				assertTrue(List.of(3, 2001, 4).contains(one.get(0).sn));
			}
			// With room for only one stack, table 5005 gives nothing and no 2002 appears.
			WorldHarness.onHuman(id, h -> { h.getHuman().setItemBagNumMax(1); return true; });
			List<ProduceVo> none = WorldHarness.onHuman(id, h -> ProduceManager.inst().getAndGiveProduce(h, 5005, LogMoneyAddType.NOTSET));
			assertTrue(none.isEmpty());
			assertEquals(0, bagNum(id, 2002));
		}
	}

	@Test
	void loginDropsExpiredEquipmentFromTheHuman() throws Exception {
		long id;
		try (GameClient client = WorldHarness.connect()) {
			id = WorldHarness.enterNewId(client, "item_body1");
			// Builds a worn weapon directly with a life 1000 ms in the past, stores it and sets it
			// as the weapon sn.
			WorldHarness.onHuman(id, h -> {
				ItemBody item = new ItemBody();
				item.setId(Port.applyId());
				item.setHumanId(h.getId());
				item.setSn(606501);
				item.setNum(1);
				item.setType(16781312);
				item.setContainer(1);
				item.setLife(Port.getTime() - 1000);
				item.persist();
				h.dataPers.itemBody.add(item);
				h.getHuman().setEquipWeaponSn(606501);
				return true;
			});
		}
		// Gives the server time to store the item before the second login reads it.
		Thread.sleep(300);
		try (GameClient client = WorldHarness.login("item_body1")) {
			WorldHarness.enter(client, id);
			// After login the weapon sn is cleared, but the expired item stays in the body list.
			assertEquals(0, (int) WorldHarness.onHuman(id, h -> h.getHuman().getEquipWeaponSn()));
			assertEquals(1, (int) WorldHarness.onHuman(id, h -> h.dataPers.itemBody.size()));
		}
	}

	@Test
	void dailyResetClearsEnchantTimes() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "item_body2");
			WorldHarness.onHuman(id, h -> { h.getHuman().setEnchantTimes(3); return true; });
			// Fires human event 20487 on enchant times set to 3.
			fireHumanEvent(id, 20487);
			long deadline = System.currentTimeMillis() + T;
			// Polls every 20 ms until enchant times reads 0 or T has passed, so the assertion does
			// not read too early.
			while (WorldHarness.onHuman(id, h -> h.getHuman().getEnchantTimes()) != 0 && System.currentTimeMillis() < deadline) {
				Thread.sleep(20);
			}
			assertEquals(0, (int) WorldHarness.onHuman(id, h -> h.getHuman().getEnchantTimes()));
		}
	}
}
