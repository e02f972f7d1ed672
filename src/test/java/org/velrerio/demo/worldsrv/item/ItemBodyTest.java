package org.velrerio.demo.worldsrv.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.bagNum;
import static org.velrerio.demo.worldsrv.WorldHarness.give;
import static org.velrerio.demo.worldsrv.WorldHarness.onHuman;
import static org.velrerio.demo.worldsrv.WorldHarness.request;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 身上装备：穿脱、强化、进化、附魔、合成、继承、时装、切换武器 */
class ItemBodyTest {

	/** 穿上，等到SCStageObjectInfoChange */
	static void putOn(GameClient c, long itemId, int position) throws Exception {
		request(c, "CSItemEquipPutOn id: " + itemId + " position: " + position, Msg.SCStageObjectInfoChange.class);
	}

	@Test
	void putOnWearsTakeOffReturns() throws Exception {
		try (GameClient c = WorldHarness.connect(); GameClient other = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "body_put1");
			WorldHarness.enterNewId(other, "body_put1b");
			long weapon = give(c, id, 606501, 2);
			long clothes = give(c, id, 607501, 1);
			assertEquals(3, (int) onHuman(id, h -> h.dataPers.itemBag.size()));
			int combat = onHuman(id, h -> h.getHuman().getCombat());
			c.send("CSItemEquipPutOn id: " + weapon + " position: 1");
			Msg.SCItemChange change = WorldHarness.reply(c, Msg.SCItemChange.class);
			assertEquals(weapon, change.getDels(0).getId());
			assertEquals(Msg.EContainerType.Body, change.getMods(0).getContainer());
			assertEquals(606501, WorldHarness.reply(other, Msg.SCStageObjectInfoChange.class).getObj().getEquipWeaponSn());
			putOn(c, clothes, 0);
			Msg.DHuman human = request(c, "CSHumanInfo", Msg.SCHumanInfo.class).getHuman();
			assertEquals(606501, human.getEquipWeaponSn());
			assertTrue(human.getCombat() > combat);
			assertEquals(Boolean.TRUE, onHuman(id, h -> h.getHuman().getSkillAllSn().contains("2003001")));
			assertEquals(607501, (int) onHuman(id, h -> h.getHuman().getEquipClothesSn()));
			assertEquals(2, (int) onHuman(id, h -> h.dataPers.itemBody.size()));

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
			assertEquals(37, request(c, "CSItemEquipPutOn id: " + stuff + " position: 1", Msg.SCSysMsg.class).getSn());
			long weapon = give(c, id, 606501, 1);
			onHuman(id, h -> { h.getHuman().setLevel(0); return true; });
			assertEquals(34, request(c, "CSItemEquipPutOn id: " + weapon + " position: 1", Msg.SCSysMsg.class).getSn());
			assertEquals(0, (int) onHuman(id, h -> h.dataPers.itemBody.size()));
		}
	}

	@Test
	void aSecondPieceInTheSameSlotSwapsWithTheFirst() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "body_put3");
			give(c, id, 607501, 2);
			long[] ids = onHuman(id, h -> h.dataPers.itemBag.findBySn(607501).stream().mapToLong(Item::getId).toArray());
			putOn(c, ids[0], 2);
			putOn(c, ids[1], 2);
			assertEquals(ids[1], (long) onHuman(id, h -> h.dataPers.itemBody.findAll().get(0).getId()));
			assertEquals(ids[0], (long) onHuman(id, h -> h.dataPers.itemBag.get(ids[0]).getId()));
		}
	}
}
