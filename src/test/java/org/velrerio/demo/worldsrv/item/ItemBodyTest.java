/*
 * Tests worn equipment. Items are put in the bag with give and worn with CSItemEquipPutOn. Each
 * operation is checked through its reply, the human's fields read via onHuman, the bag and body
 * containers, and stage updates seen by other clients. Helpers raise a new human's level so
 * level-gated upgrades are allowed, and read pieces through ItemBodyManager.
 */
package org.velrerio.demo.worldsrv.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.bagNum;
import static org.velrerio.demo.worldsrv.WorldHarness.coin;
import static org.velrerio.demo.worldsrv.WorldHarness.gold;
import static org.velrerio.demo.worldsrv.WorldHarness.give;
import static org.velrerio.demo.worldsrv.WorldHarness.onHuman;
import static org.velrerio.demo.worldsrv.WorldHarness.request;

import org.junit.jupiter.api.Test;
import org.velrerio.core.Port;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.Utils;

import com.alibaba.fastjson.JSONObject;

/** 身上装备：穿脱、强化、进化、附魔、合成、继承、时装、切换武器 */
class ItemBodyTest {

	/** 穿上，等到SCStageObjectInfoChange */
	static void putOn(GameClient c, long itemId, int position) throws Exception {
		// Waits for the stage object update that wearing sends, so the body and human fields have
		// changed before the caller reads them.
		request(c, "CSItemEquipPutOn id: " + itemId + " position: " + position, Msg.SCStageObjectInfoChange.class);
	}

	@Test
	void putOnWearsTakeOffReturns() throws Exception {
		try (GameClient c = WorldHarness.connect(); GameClient other = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "body_put1");
			WorldHarness.enterNewId(other, "body_put1b");
			// The two 606501 weapons are separate items, so with the clothes the bag holds 3.
			long weapon = give(c, id, 606501, 2);
			long clothes = give(c, id, 607501, 1);
			assertEquals(3, (int) onHuman(id, h -> h.dataPers.itemBag.size()));
			int combat = onHuman(id, h -> h.getHuman().getCombat());
			c.send("CSItemEquipPutOn id: " + weapon + " position: 1");
			// Wearing removes the item from the bag (a delete) and adds it to the Body container
			// (a mod).
			Msg.SCItemChange change = WorldHarness.reply(c, Msg.SCItemChange.class);
			assertEquals(weapon, change.getDels(0).getId());
			assertEquals(Msg.EContainerType.Body, change.getMods(0).getContainer());
			// The other client on the map sees the new weapon sn.
			assertEquals(606501, WorldHarness.reply(other, Msg.SCStageObjectInfoChange.class).getObj().getEquipWeaponSn());
			putOn(c, clothes, 0);
			Msg.DHuman human = request(c, "CSHumanInfo", Msg.SCHumanInfo.class).getHuman();
			assertEquals(606501, human.getEquipWeaponSn());
			// Wearing raises combat and adds skill 2003001 to skillAllSn.
			assertTrue(human.getCombat() > combat);
			assertEquals(Boolean.TRUE, onHuman(id, h -> h.getHuman().getSkillAllSn().contains("2003001")));
			assertEquals(607501, (int) onHuman(id, h -> h.getHuman().getEquipClothesSn()));
			assertEquals(2, (int) onHuman(id, h -> h.dataPers.itemBody.size()));

			// Taking the clothes off clears equipClothesSn, returns them to the bag and lowers
			// combat again.
			request(c, "CSItemEquipTakeOff id: " + clothes, Msg.SCStageObjectInfoChange.class);
			assertEquals(0, (int) onHuman(id, h -> h.getHuman().getEquipClothesSn()));
			assertEquals(1, bagNum(id, 607501));
			assertTrue(request(c, "CSHumanInfo", Msg.SCHumanInfo.class).getHuman().getCombat() < human.getCombat());
		}
	}

	@Test
	void putOnRefusesNonEquipmentAndTooHighLevel() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "body_put2");
			long stuff = give(c, id, 2001, 1);
			// Material 2001 is not equipment and is refused with 37.
			assertEquals(37, request(c, "CSItemEquipPutOn id: " + stuff + " position: 1", Msg.SCSysMsg.class).getSn());
			long weapon = give(c, id, 606501, 1);
			onHuman(id, h -> { h.getHuman().setLevel(0); return true; });
			// At level 0 the weapon is refused with 34, and nothing ends up worn.
			assertEquals(34, request(c, "CSItemEquipPutOn id: " + weapon + " position: 1", Msg.SCSysMsg.class).getSn());
			assertEquals(0, (int) onHuman(id, h -> h.dataPers.itemBody.size()));
		}
	}

	@Test
	void aSecondPieceInTheSameSlotSwapsWithTheFirst() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "body_put3");
			give(c, id, 607501, 2);
			// Both pieces go to slot 2. The second takes the first's place, and the first goes
			// back to the bag.
			long[] ids = onHuman(id, h -> h.dataPers.itemBag.findBySn(607501).stream().mapToLong(Item::getId).toArray());
			putOn(c, ids[0], 2);
			putOn(c, ids[1], 2);
			assertEquals(ids[1], (long) onHuman(id, h -> h.dataPers.itemBody.findAll().get(0).getId()));
			assertEquals(ids[0], (long) onHuman(id, h -> h.dataPers.itemBag.get(ids[0]).getId()));
		}
	}

	/** 新角色升到level级 */
	static long enter(GameClient c, String account, int level) throws Exception {
		long id = WorldHarness.enterNewId(c, account);
		onHuman(id, h -> { h.getHuman().setLevel(level); return true; });
		return id;
	}

	static Item item(long id, long itemId) throws Exception {
		return onHuman(id, h -> ItemBodyManager.inst().getItemById(h, itemId));
	}

	@Test
	void intensifyTakesCoinPerLevelUpToTheHumanLevel() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_int1", 2);
			long weapon = give(c, id, 606501, 1);
			putOn(c, weapon, 1);
			long coin = coin(id);
			int combat = item(id, weapon).getCombat();
			// At level 2, two steps reach strengthen level 2 for 300 coin, the amount
			// getTotalMoney(2, 2) gives. A third step would pass the human level, so it is refused
			// with 34 and costs nothing.
			assertEquals(1, request(c, "CSEquipIntensify id: " + weapon + " type: 1", Msg.SCEquipIntensifyResult.class).getStrengthenLevel());
			assertEquals(2, request(c, "CSEquipIntensify id: " + weapon + " type: 1", Msg.SCEquipIntensifyResult.class).getStrengthenLevel());
			assertEquals(coin - 300, coin(id));
			assertEquals(300L, (long) onHuman(id, h -> ItemBodyManager.inst().getTotalMoney(2, 2)));
			assertEquals(2, (int) onHuman(id, h -> h.getHuman().getEquipWeaponStrthLv()));
			assertTrue(item(id, weapon).getCombat() > combat);
			assertEquals(34, request(c, "CSEquipIntensify id: " + weapon + " type: 1", Msg.SCSysMsg.class).getSn());
			assertEquals(coin - 300, coin(id));
		}
	}

	@Test
	void intensifyWithTooLittleCoinChangesNothing() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_int2", 10);
			long weapon = give(c, id, 606501, 1);
			onHuman(id, h -> { h.getHuman().setCoin(250); return true; });
			// Type 2 keeps going while coin lasts. From 250, level 1 costs 100 and leaves 150.
			// Level 2 costs 200 (300 for two levels, less the 100), which is not affordable, so it
			// stops at level 1; one more single step then fails with 26.
			Msg.SCEquipIntensifyResult res = request(c, "CSEquipIntensify id: " + weapon + " type: 2", Msg.SCEquipIntensifyResult.class);
			assertEquals(1, res.getStrengthenLevel());
			assertEquals(150, coin(id));
			assertEquals(26, request(c, "CSEquipIntensify id: " + weapon + " type: 1", Msg.SCSysMsg.class).getSn());
			assertEquals(1, item(id, weapon).getStrengthenLevel());
		}
	}

	@Test
	void evolutionTurnsThePieceIntoTheNextOne() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_evo1", 5);
			long weapon = give(c, id, 606501, 1);
			// Without the 2002 material, evolution is refused with 17.
			assertEquals(17, request(c, "CSEquipEvolution id: " + weapon + " type: 0", Msg.SCSysMsg.class).getSn());
			give(c, id, 2002, 1);
			long coin = coin(id);
			// Evolution turns 606501 into 606502 for 1000 coin and the 2002; the piece stays in
			// the bag, now grade 3.
			Msg.SCEquipEvolution res = request(c, "CSEquipEvolution id: " + weapon + " type: 0", Msg.SCEquipEvolution.class);
			assertTrue(res.getResult());
			assertEquals(606502, res.getSn());
			assertEquals(coin - 1000, coin(id));
			assertEquals(0, bagNum(id, 2002));
			Msg.DItem info = request(c, "CSBagItemInfo", Msg.SCBagItemInfo.class).getItemBag(0);
			assertEquals(606502, info.getSn());
			assertEquals(3, info.getGrade());
		}
	}

	@Test
	void enchantRollsAttributesAndKeepsTheLockedOne() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_enc1", 5);
			long weapon = give(c, id, 606501, 1);
			long coin = coin(id);
			// The first enchant rolls two attributes for 500 coin.
			JSONObject first = Utils.toJSONObject(request(c, "CSEnchantment id: " + weapon, Msg.SCEnchantmentResult.class).getMagicJSON());
			assertEquals(2, first.size());
			assertEquals(coin - 500, coin(id));
			// The test takes lock index 0 to mean the attribute key that sorts first, and expects
			// that value to be unchanged after the locked roll.
			String kept = new java.util.TreeSet<>(first.keySet()).first();
			long gold = gold(id);
			request(c, "CSEnchantment id: " + weapon + " locks: 0", Msg.SCEnchantmentResult.class);
			JSONObject second = Utils.toJSONObject(request(c, "CSBagItemInfo", Msg.SCBagItemInfo.class).getItemBag(0).getMagicJSON());
			assertEquals(2, second.size());
			assertEquals(first.get(kept), second.get(kept));
			// The locked roll costs 2 gold, and the enchant count reaches 2.
			assertEquals(gold - 2, gold(id));
			assertEquals(2, (int) onHuman(id, h -> h.getHuman().getEnchantTimes()));
		}
	}

	@Test
	void enchantStopsAtTheDailyTimes() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_enc2", 5);
			long weapon = give(c, id, 606501, 1);
			// At 10 enchants the next one is refused with 124: coin is unchanged and magicJSON is
			// still empty.
			onHuman(id, h -> { h.getHuman().setEnchantTimes(10); return true; });
			long coin = coin(id);
			assertEquals(124, request(c, "CSEnchantment id: " + weapon, Msg.SCSysMsg.class).getSn());
			assertEquals(coin, coin(id));
			assertEquals("", item(id, weapon).getMagicJSON());
		}
	}

	@Test
	void composeTurnsThePieceAndMaterialsIntoANewPieceBuyingWhatIsShortWithinTheShopLimits() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_comp1", 5);
			long piece = give(c, id, 608501, 1);
			give(c, id, 2001, 2);
			// 缺的1个2001买得起（1000铜币），再加合成的500就不够：不买
			onHuman(id, h -> { h.getHuman().setCoin(1200); return true; });
			assertFalse(request(c, "CSEquipCompose id: " + piece, Msg.SCEquipComposeResult.class).getResult());
			assertEquals(1200, coin(id));
			assertEquals(2, bagNum(id, 2001));
			// 钱够，但2001已买到每人限购数（ConfShop 2限购5）：不买也不合成
			onHuman(id, h -> { h.getHuman().setCoin(1500); h.getHuman().setShopLimitJSON("{\"2\":5}"); return true; });
			assertFalse(request(c, "CSEquipCompose id: " + piece, Msg.SCEquipComposeResult.class).getResult());
			assertEquals(1500, coin(id));
			assertEquals(0, bagNum(id, 609501));
			// With the limit cleared, the missing 2001 is bought for 1000 and the compose paid
			// 500, so 1500 falls to 0; the piece and materials become one 609501.
			onHuman(id, h -> { h.getHuman().setShopLimitJSON("{}"); return true; });
			assertEquals(609501, request(c, "CSEquipCompose id: " + piece, Msg.SCEquipComposeResult.class).getSn());
			assertEquals(0, coin(id));
			assertEquals(0, bagNum(id, 608501));
			assertEquals(0, bagNum(id, 2001));
			assertEquals(1, bagNum(id, 609501));
		}
	}

	@Test
	void inheritanceMovesTheStrengthenLevel() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_inh1", 5);
			give(c, id, 606501, 2);
			long[] ids = onHuman(id, h -> h.dataPers.itemBag.findBySn(606501).stream().mapToLong(Item::getId).toArray());
			// ids[0] at strengthen 3 passes its level to ids[1] and drops to 0; the same move
			// again is refused with 37.
			onHuman(id, h -> { h.dataPers.itemBag.get(ids[0]).setStrengthenLevel(3); return true; });
			assertTrue(request(c, "CSEquipInheritance fromId: " + ids[0] + " toId: " + ids[1], Msg.SCEquipInheritanceResult.class).getResult());
			assertEquals(0, item(id, ids[0]).getStrengthenLevel());
			assertEquals(3, item(id, ids[1]).getStrengthenLevel());
			assertEquals(37, request(c, "CSEquipInheritance fromId: " + ids[0] + " toId: " + ids[1], Msg.SCSysMsg.class).getSn());
		}
	}

	@Test
	void fashionIsWornAndItsShowBroadcast() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_fash1", 5);
			long fashion = give(c, id, 4001, 1);
			// Fashion 4001 at position 0 fills fashionClothesSn. Hiding the show is sent in the
			// stage update and stored on the human.
			putOn(c, fashion, 0);
			assertEquals(4001, (int) onHuman(id, h -> h.getHuman().getFashionClothesSn()));
			assertFalse(request(c, "CSFashionShow show: false", Msg.SCStageObjectInfoChange.class).getObj().getFashionShow());
			assertFalse(request(c, "CSHumanInfo", Msg.SCHumanInfo.class).getHuman().getFashionShow());
		}
	}

	@Test
	void weaponSwitchSwapsMainAndSecond() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_sw1", 5);
			long main = give(c, id, 606501, 1);
			putOn(c, main, 1);
			// Switching with no second weapon is refused with 37.
			assertEquals(37, request(c, "CSWeaponSwitchover", Msg.SCSysMsg.class).getSn());
			long second = give(c, id, 606502, 1);
			// Slot 5 holds the second weapon; switching reports trench 2 and swaps which weapon is
			// in use.
			putOn(c, second, 5);
			Msg.SCWeaponSwitchoverResult res = request(c, "CSWeaponSwitchover", Msg.SCWeaponSwitchoverResult.class);
			assertTrue(res.getResult());
			assertEquals(2, res.getTrench());
			Msg.DHuman human = request(c, "CSHumanInfo", Msg.SCHumanInfo.class).getHuman();
			assertEquals(606502, human.getEquipWeaponSn());
			assertEquals(606501, human.getEquipUnusedWeaponSn());
		}
	}

	@Test
	void deleteLifeEquipOnTheBodyTakesTheWeaponOff() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_life1", 5);
			long weapon = give(c, id, 606501, 1);
			putOn(c, weapon, 1);
			// A life 1 s in the past makes the worn weapon expired.
			onHuman(id, h -> { h.dataPers.itemBody.get(weapon).setLife(Port.getTime() - 1000); return true; });
			assertTrue(request(c, "CSDeleteLifeEquip id: " + weapon, Msg.SCDeleteLifeEquipResult.class).getResult());
			// Weapon sn and body size are summed, so 0 means both are cleared; skill 2003001 goes
			// with the weapon.
			assertEquals(0, (int) onHuman(id, h -> h.getHuman().getEquipWeaponSn() + h.dataPers.itemBody.size()));
			assertEquals(Boolean.FALSE, onHuman(id, h -> h.getHuman().getSkillAllSn().contains("2003001")));
		}
	}

	@Test
	void deleteAnExpiredWeaponKeepsItsTwinInTheOtherSlot() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_life3", 5);
			give(c, id, 606501, 2);
			long[] ids = onHuman(id, h -> h.dataPers.itemBag.findBySn(606501).stream().mapToLong(Item::getId).toArray());
			putOn(c, ids[0], 1);
			putOn(c, ids[1], 5);
			// Deleting the expired copy in slot 1 keeps the same-sn copy in slot 5 as the unused
			// weapon, and switching then puts it in use.
			onHuman(id, h -> { h.dataPers.itemBody.get(ids[0]).setLife(Port.getTime() - 1000); return true; });
			assertTrue(request(c, "CSDeleteLifeEquip id: " + ids[0], Msg.SCDeleteLifeEquipResult.class).getResult());
			assertEquals(606501, (int) onHuman(id, h -> h.getHuman().getEquipUnusedWeaponSn()));
			assertTrue(request(c, "CSWeaponSwitchover", Msg.SCWeaponSwitchoverResult.class).getResult());
			assertEquals(606501, request(c, "CSHumanInfo", Msg.SCHumanInfo.class).getHuman().getEquipWeaponSn());
		}
	}

	@Test
	void deleteLifeEquipRemovesTheExpiredPieceNotItsTwin() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_life2", 5);
			give(c, id, 606501, 2);
			long[] ids = onHuman(id, h -> h.dataPers.itemBag.findBySn(606501).stream().mapToLong(Item::getId).toArray());
			// In the bag only the expired ids[1] is removed; ids[0], with the same sn, stays.
			onHuman(id, h -> { h.dataPers.itemBag.get(ids[1]).setLife(Port.getTime() - 1000); return true; });
			request(c, "CSDeleteLifeEquip id: " + ids[1], Msg.SCDeleteLifeEquipResult.class);
			assertEquals(ids[0], (long) onHuman(id, h -> h.dataPers.itemBag.findBySn(606501).get(0).getId()));
			assertEquals(1, bagNum(id, 606501));
		}
	}

	@Test
	void wornEquipmentIsStoredAndCountsAgainAfterLogin() throws Exception {
		long id;
		int combat;
		try (GameClient c = WorldHarness.connect()) {
			id = enter(c, "body_store1", 5);
			long weapon = give(c, id, 606501, 1);
			putOn(c, weapon, 1);
			combat = request(c, "CSHumanInfo", Msg.SCHumanInfo.class).getHuman().getCombat();
		}
		// Waits so the logout has stored the human before the same account logs in again.
		Thread.sleep(300);
		try (GameClient c = WorldHarness.login("body_store1")) {
			// After login the weapon is back in the body, the bag is empty and combat comes out
			// the same.
			Msg.SCInitData init = WorldHarness.enter(c, id);
			assertEquals(606501, init.getItemBody(0).getSn());
			assertEquals(0, init.getItemBagCount());
			assertEquals(combat, request(c, "CSHumanInfo", Msg.SCHumanInfo.class).getHuman().getCombat());
		}
	}

	@Test
	void gmCommandsPutOnIntensifyAndEvolve() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = enter(c, "body_cmd1", 5);
			long weapon = give(c, id, 606501, 1);
			give(c, id, 2002, 1);
			// GM commands put the weapon on, intensify it one step and evolve the worn 606501 by
			// sn. The evolved piece keeps strengthen level 1 and becomes the human's weapon sn.
			WorldHarness.gm(c, "putonrpgequip " + weapon + " 1");
			WorldHarness.reply(c, Msg.SCStageObjectInfoChange.class);
			WorldHarness.gm(c, "equip " + weapon + " 1");
			WorldHarness.reply(c, Msg.SCEquipIntensifyResult.class);
			WorldHarness.gm(c, "evolution 606501 0");
			WorldHarness.reply(c, Msg.SCEquipEvolution.class);
			Item item = item(id, weapon);
			assertEquals(606502, item.getSn());
			assertEquals(1, item.getStrengthenLevel());
			assertEquals(606502, (int) onHuman(id, h -> h.getHuman().getEquipWeaponSn()));
		}
	}
}
