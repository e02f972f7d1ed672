/*
 * Checks GM commands for money and the item bag. Each test sends gm strings and then waits on the
 * server-side human, reading bag counts by item sn through bagNum. Expected totals start from a
 * new human's 200 gold and 50000 coin, so each check is that start plus or minus the command's
 * amount.
 */
package org.velrerio.demo.worldsrv.gm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.await;
import static org.velrerio.demo.worldsrv.WorldHarness.reply;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

/** GM命令：货币、物品、产出、使用物品、扩充背包、清空背包 */
class GmItemTest {
	private static final long T = WorldHarness.TIMEOUT;

	/**
	 * Count held in the human's bag for one item sn, used inside await predicates.
	 */
	static int bagNum(HumanObject h, int sn) {
		return h.dataPers.itemBag.getNumBySn(sn);
	}

	@Test
	void moneyAddsAndANegativeNumberReduces() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdmoney1");
			// Type 4 changes gold in these checks, and a negative amount takes gold away: 300 - 50
			// = 250.
			WorldHarness.gm(c, "money 4 100");
			await(id, h -> h.getHuman().getGold() == 300, "gold 200 + 100");
			WorldHarness.gm(c, "money 4 -50");
			await(id, h -> h.getHuman().getGold() == 250, "gold 300 - 50");
		}
	}

	@Test
	void addItemPutsItemsInTheBagAndCurrencyInTheHuman() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdadditem1");
			WorldHarness.gm(c, "additem 3001 2");
			Msg.SCItemChange change = reply(c, Msg.SCItemChange.class);
			assertEquals(3001, change.getMods(0).getSn());
			assertEquals(2, change.getMods(0).getNum());
			await(id, h -> bagNum(h, 3001) == 2, "two 3001 in the bag");
			// Sn 3 goes to the human's coin instead of the bag: 50000 + 500.
			WorldHarness.gm(c, "additem 3 500");
			await(id, h -> h.getHuman().getCoin() == 50500, "coin 50000 + 500");
		}
	}

	@Test
	void addProduceGivesTheProduceRow() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdproduce1");
			// Produce row 5002 gives both a currency and an item, so one predicate waits for 800
			// more coin and one item 2001 together.
			WorldHarness.gm(c, "addproduce 5002");
			await(id, h -> bagNum(h, 2001) == 1 && h.getHuman().getCoin() == 50800, "5002: coin 800 and one 2001");
		}
	}

	@Test
	void useItemConsumesTheUsedNumber() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmduse1");
			WorldHarness.gm(c, "additem 3001 3");
			// useitem takes the item's instance id, read from the SCItemChange push, not its sn.
			long itemId = c.waitFor(Msg.SCItemChange.class, T).getMods(0).getId();
			WorldHarness.gm(c, "useitem " + itemId + " 2");
			await(id, h -> bagNum(h, 3001) == 1, "3 - 2 left");
		}
	}

	@Test
	void enlargeWithGoldOrWithTheEnlargeItemAddsBagSlots() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdenlarge1");
			// Mode 1 pays gold: the bag maximum becomes 60 and gold drops from 200 to 180.
			WorldHarness.gm(c, "enlarge 1");
			Msg.SCEnlargeItemResult res = c.waitFor(Msg.SCEnlargeItemResult.class, T);
			assertTrue(res.getResult());
			assertEquals(60, res.getItemBagNumMax());
			await(id, h -> h.getHuman().getGold() == 180, "20 gold paid");

			WorldHarness.gm(c, "additem 3002 1");
			long itemId = c.waitFor(Msg.SCItemChange.class, T).getMods(0).getId();
			// Mode 2 uses the enlarge item by id instead: the maximum goes from 60 to 90, the item
			// is used up and gold stays 180.
			WorldHarness.gm(c, "enlarge 2 " + itemId);
			res = c.waitFor(Msg.SCEnlargeItemResult.class, T);
			assertTrue(res.getResult());
			assertEquals(90, res.getItemBagNumMax());
			await(id, h -> bagNum(h, 3002) == 0 && h.getHuman().getGold() == 180, "item used, no gold paid");
		}
	}

	@Test
	void itemBagClearEmptiesTheBag() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdclear1");
			WorldHarness.gm(c, "additem 3001 2");
			WorldHarness.gm(c, "additem 2001 1");
			// Two different sns give two stacks; waiting for both first makes sure the clear has
			// something to remove.
			await(id, h -> h.dataPers.itemBag.size() == 2, "two stacks");
			WorldHarness.gm(c, "itembagclear");
			await(id, h -> h.dataPers.itemBag.size() == 0, "bag empty");
		}
	}
}
