/*
 * Exercises pet requests on a logged-in character. Results are read from replies, from the
 * server-side human through onHuman, and from stored rows through dbGet. Pets come from the GM
 * addpet command, item 3003 or CSActivePet, and most tests then place a pet in group slots.
 * usePetJSON on the human tracks the pets of the group in use. A refusal arrives either as a
 * system message sn or as no reply at all. No reply is checked by sending an unrelated
 * CSPetActiveInfo through upTo and looking for the refused type among everything received before
 * its answer.
 */
package org.velrerio.demo.worldsrv.pet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.upTo;

import java.util.List;

import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.entity.Pet;
import org.velrerio.demo.worldsrv.enumType.QuestDailyType;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 宠物：激活、查询、上阵下阵、出战组、技能点，进入地图加载、下线保存、使用宠物道具 */
class PetTest {
	private static final long T = WorldHarness.TIMEOUT;

	/**
	 * True when any collected message is of the given type. Tests use it to show that a refused
	 * request got no reply.
	 */
	private static boolean has(List<Message> got, Class<? extends Message> type) {
		return got.stream().anyMatch(type::isInstance);
	}

	/** GM激活宠物sn，返回宠物id */
	private static long addPet(GameClient client, int sn) throws Exception {
		WorldHarness.gm(client, "addpet " + sn);
		// The GM command answers with SCPetInfo, and its first pet is the new one.
		Msg.DPet pet = client.waitFor(Msg.SCPetInfo.class, T).getPet(0);
		assertEquals(sn, pet.getSn());
		return pet.getId();
	}

	@Test
	void activeInfoListsActivatedPetAndGroups() throws Exception {
		try (GameClient client = WorldHarness.enterNew("pet_info1")) {
			long petId = addPet(client, 2);
			Msg.SCPetActiveInfo info = WorldHarness.request(client, "CSPetActiveInfo", Msg.SCPetActiveInfo.class);
			assertEquals(1, info.getPetCount());
			assertEquals(petId, info.getPet(0).getId());
			// A fresh character has group 1 in use.
			assertEquals(1, info.getUseGroup());
		}
	}

	@Test
	void petOnPutsPetInGroupAndInUsePetJson() throws Exception {
		try (GameClient client = WorldHarness.login("pet_on1")) {
			long humanId = WorldHarness.enterNewId(client, "pet_on1");
			long petId = addPet(client, 1);
			// Placing the pet in slot 1 of group 1, which is the group in use, also writes it into
			// usePetJSON.
			Msg.DPetGroup group = WorldHarness.request(client, "CSPetOn petId: " + petId + " petPos: 1 group: 1", Msg.SCPetOn.class).getGroup();
			assertEquals(1, group.getGroup());
			assertEquals(petId, group.getPet1Id());
			String usePet = WorldHarness.onHuman(humanId, h -> h.getHuman().getUsePetJSON());
			assertTrue(usePet.contains(String.valueOf(petId)), usePet);
			Msg.SCPetActiveInfo info = WorldHarness.request(client, "CSPetActiveInfo", Msg.SCPetActiveInfo.class);
			assertEquals(petId, info.getGroup(0).getPet1Id());
		}
	}

	@Test
	void petOnRefusesUnknownPetAndPositionsAboveTheVipCount() throws Exception {
		try (GameClient client = WorldHarness.enterNew("pet_on2")) {
			long petId = addPet(client, 1);
			// An unknown pet id, slot 2, and group 0 are each refused with no SCPetOn.
			client.send("CSPetOn petId: 12345 petPos: 1 group: 1");
			// VIP 0: one position
			client.send("CSPetOn petId: " + petId + " petPos: 2 group: 1");
			client.send("CSPetOn petId: " + petId + " petPos: 1 group: 0");
			assertFalse(has(upTo(client, "CSPetActiveInfo", Msg.SCPetActiveInfo.class), Msg.SCPetOn.class));
			// VIP level 2 opens slot 2.
			WorldHarness.gm(client, "setviplevel 2");
			Msg.DPetGroup group = WorldHarness.request(client, "CSPetOn petId: " + petId + " petPos: 2 group: 1", Msg.SCPetOn.class).getGroup();
			assertEquals(petId, group.getPet2Id());
			// 同一阵容只占一个位置
			group = WorldHarness.request(client, "CSPetOn petId: " + petId + " petPos: 1 group: 1", Msg.SCPetOn.class).getGroup();
			assertEquals(petId, group.getPet1Id());
			// Slot 2 is cleared to 0 when the pet moves to slot 1.
			assertEquals(0, group.getPet2Id());
		}
	}

	@Test
	void petUpTakesPetOutOfGroupAndRefusesAPetNotInIt() throws Exception {
		try (GameClient client = WorldHarness.login("pet_up1")) {
			long humanId = WorldHarness.enterNewId(client, "pet_up1");
			long petId = addPet(client, 1);
			WorldHarness.request(client, "CSPetOn petId: " + petId + " petPos: 1 group: 1", Msg.SCPetOn.class);
			// Removing the only pet leaves slot 1 at 0 and usePetJSON empty. Removing it again
			// gets no SCPetUp.
			Msg.DPetGroup group = WorldHarness.request(client, "CSPetUp petId: " + petId + " group: 1", Msg.SCPetUp.class).getGroup();
			assertEquals(0, group.getPet1Id());
			assertEquals("", WorldHarness.onHuman(humanId, h -> h.getHuman().getUsePetJSON()));
			client.send("CSPetUp petId: " + petId + " group: 1");
			assertFalse(has(upTo(client, "CSPetActiveInfo", Msg.SCPetActiveInfo.class), Msg.SCPetUp.class));
		}
	}

	@Test
	void usePetGroupSwitchesTheGroupInUse() throws Exception {
		try (GameClient client = WorldHarness.login("pet_group1")) {
			long humanId = WorldHarness.enterNewId(client, "pet_group1");
			long petId = addPet(client, 1);
			WorldHarness.request(client, "CSPetOn petId: " + petId + " petPos: 1 group: 2", Msg.SCPetOn.class);
			// Group 2 is not in use, so usePetJSON stays empty until CSUsePetGroup switches to it.
			assertEquals("", WorldHarness.onHuman(humanId, h -> h.getHuman().getUsePetJSON()));
			assertEquals(2, WorldHarness.request(client, "CSUsePetGroup useGroup: 2", Msg.SCUsePetGroup.class).getUseGroup());
			assertTrue(WorldHarness.onHuman(humanId, h -> h.getHuman().getUsePetJSON()).contains(String.valueOf(petId)));
			// useGroup 0 is refused with no reply, and group 2 stays in use.
			client.send("CSUsePetGroup useGroup: 0");
			List<Message> got = upTo(client, "CSPetActiveInfo", Msg.SCPetActiveInfo.class);
			assertFalse(has(got, Msg.SCUsePetGroup.class));
			assertEquals(2, ((Msg.SCPetActiveInfo) got.get(got.size() - 1)).getUseGroup());
		}
	}

	@Test
	void skillPointsRecoverOverTimeUpToTheLimit() throws Exception {
		try (GameClient client = WorldHarness.login("pet_point1")) {
			long humanId = WorldHarness.enterNewId(client, "pet_point1");
			assertEquals(0, WorldHarness.request(client, "CSPetSkillPointNum", Msg.SCPetSkillPointNumSult.class).getNum());
			// 每20秒一点
			WorldHarness.onHuman(humanId, h -> {
				// Worked: 45000 ms back gives 45 / 20 = 2 whole points.
				h.getHuman().setPetSkillPointAllTime(System.currentTimeMillis() - 45_000);
				return true;
			});
			assertEquals(2, WorldHarness.request(client, "CSPetSkillPointNum", Msg.SCPetSkillPointNumSult.class).getNum());
			WorldHarness.onHuman(humanId, h -> {
				// An hour back would be 180 points, but the count stops at 10.
				h.getHuman().setPetSkillPointAllTime(System.currentTimeMillis() - 3600_000);
				return true;
			});
			assertEquals(10, WorldHarness.request(client, "CSPetSkillPointNum", Msg.SCPetSkillPointNumSult.class).getNum());
		}
	}

	@Test
	void stageEnterSendsGroupNumAndRelogLoadsPetsAndLogoutSavesUsePet() throws Exception {
		long humanId;
		long petId;
		try (GameClient client = WorldHarness.login("pet_load1")) {
			humanId = WorldHarness.enterNewId(client, "pet_load1");
			petId = addPet(client, 1);
			// 阵容改了但没刷新上阵信息：下线时保存
			WorldHarness.onHuman(humanId, h -> {
				// The group is written straight onto the human with the pet id from h.pets,
				// without CSPetOn. So usePetJSON has not been refreshed when the client closes.
				h.getHuman().setPetGroup("[{\"sn\":1,\"p1\":" + h.pets.keySet().iterator().next() + ",\"p2\":0}]");
				return true;
			});
		}
		Thread.sleep(300);
		// After the pause, the human row's usePetJSON holds the pet id, so logout saved it. The
		// pet row exists under its own id.
		assertTrue(WorldHarness.dbGet("human", humanId).get("usePetJSON").toString().contains(String.valueOf(petId)));
		assertNotNull(WorldHarness.dbGet(Pet.tableName, petId));
		try (GameClient client = WorldHarness.login("pet_load1")) {
			List<Message> got = upTo(client, "CSCharacterLogin humanId: " + humanId, Msg.SCCharacterLoginResult.class);
			// Messages from login and from stage entry are gathered together, and SCPetGroupNum
			// must be among them.
			got.addAll(upTo(client, "CSStageEnter", Msg.SCStageEnterResult.class));
			assertTrue(has(got, Msg.SCPetGroupNum.class), got.toString());
			Msg.SCPetActiveInfo info = WorldHarness.request(client, "CSPetActiveInfo", Msg.SCPetActiveInfo.class);
			assertEquals(1, info.getPetCount());
			assertEquals(petId, info.getPet(0).getId());
		}
	}

	@Test
	void usingAPetItemActivatesItsPetOnce() throws Exception {
		try (GameClient client = WorldHarness.login("pet_item1")) {
			long humanId = WorldHarness.enterNewId(client, "pet_item1");
			WorldHarness.gm(client, "additem 3003 2");
			// The item's instance id is looked up in the bag by sn 3003.
			long itemId = WorldHarness.onHuman(humanId, h -> h.dataPers.itemBag.findBySn(3003).isEmpty() ? null : h.dataPers.itemBag.findBySn(3003).get(0).getId());
			client.send("CSItemUse id: " + itemId + " num: 1");
			// The first use activates pet sn 1 and takes one of the two items.
			assertEquals(1, client.waitFor(Msg.SCPetInfo.class, T).getPet(0).getSn());
			assertEquals(1, WorldHarness.bagNum(humanId, 3003));
			// 已激活：道具不用掉
			client.send("CSItemUse id: " + itemId + " num: 1");
			List<Message> got = upTo(client, "CSPetActiveInfo", Msg.SCPetActiveInfo.class);
			assertFalse(has(got, Msg.SCPetInfo.class));
			// Still one pet and one item remain after the second use.
			assertEquals(1, ((Msg.SCPetActiveInfo) got.get(got.size() - 1)).getPetCount());
			assertEquals(1, WorldHarness.bagNum(humanId, 3003));
		}
	}

	@Test
	void petHasStatsFromConfigAndAddsThemToTheHumanWhenInUse() throws Exception {
		try (GameClient client = WorldHarness.login("pet_prop1")) {
			long humanId = WorldHarness.enterNewId(client, "pet_prop1");
			WorldHarness.gm(client, "addpet 1");
			Msg.DPet pet = client.waitFor(Msg.SCPetInfo.class, T).getPet(0);
			// ConfPet 1：1级0星
			assertEquals(500, pet.getHpMax());
			assertEquals(50, pet.getAtk());
			assertEquals(500, pet.getHpCur());
			assertTrue(pet.getCombat() > 0);
			// Human atk and combat are read before and after the pet goes into use. Atk rises by
			// exactly the pet's 50.
			int[] before = WorldHarness.onHuman(humanId, h -> new int[] { h.getHuman().getAtk(), h.getHuman().getCombat() });
			WorldHarness.request(client, "CSPetOn petId: " + pet.getId() + " petPos: 1 group: 1", Msg.SCPetOn.class);
			int[] after = WorldHarness.onHuman(humanId, h -> new int[] { h.getHuman().getAtk(), h.getHuman().getCombat() });
			assertEquals(before[0] + 50, after[0]);
			assertTrue(after[1] > before[1]);
			// 竞技场的快照带宠物属性
			WorldHarness.request(client, "CSCompeteOpen", Msg.SCCompeteOpenResult.class);
			assertTrue(WorldHarness.dbGet("compete_human", humanId).get("petPropJSON").toString().contains("\"atk\":50"));
			WorldHarness.request(client, "CSPetUp petId: " + pet.getId() + " group: 1", Msg.SCPetUp.class);
			// Taking the pet out returns human atk to its earlier value.
			assertEquals(before[0], (int) WorldHarness.onHuman(humanId, h -> h.getHuman().getAtk()));
		}
	}

	@Test
	void advanceRaisesTheStarForCoinUpToTheMax() throws Exception {
		try (GameClient client = WorldHarness.login("pet_adv1")) {
			long humanId = WorldHarness.enterNewId(client, "pet_adv1");
			long petId = addPet(client, 1);
			long coin = WorldHarness.coin(humanId);
			WorldHarness.onHuman(humanId, h -> {
				// A daily quest record is set directly so PetAdvanced progress can be read
				// afterwards.
				h.getHuman().setQuestDailyJSON("[{\"sn\":112,\"tp\":9,\"np\":0,\"st\":1,\"ty\":12}]");
				return true;
			});
			// Star 0 to 1 costs 1000 coin and lifts hpMax from 500 to 600.
			Msg.DPet pet = WorldHarness.request(client, "CSPetAdvanced petId: " + petId, Msg.SCPetAdvancedsult.class).getPet();
			assertEquals(1, pet.getStar());
			assertEquals(600, pet.getHpMax());
			assertEquals(coin - 1000, WorldHarness.coin(humanId));
			assertEquals(1, WorldHarness.dailyProgress(humanId, QuestDailyType.PetAdvanced));
			assertEquals(1, WorldHarness.request(client, "CSPetActiveInfo", Msg.SCPetActiveInfo.class).getPet(0).getStar());
			WorldHarness.onHuman(humanId, h -> {
				// Star 5 is set directly. The next advance gives 360101, and coin stays at the
				// post-advance value.
				h.pets.get(petId).getPet().setPetStar(5);
				return true;
			});
			client.send("CSPetAdvanced petId: " + petId);
			WorldHarness.sys(client, 360101);
			assertEquals(coin - 1000, WorldHarness.coin(humanId));
		}
	}

	@Test
	void addLevelRaisesTheLevelForCoinUpToTheHumanLevel() throws Exception {
		try (GameClient client = WorldHarness.login("pet_lv1")) {
			long humanId = WorldHarness.enterNewId(client, "pet_lv1");
			long petId = addPet(client, 1);
			client.send("CSPetAddLevel petId: " + petId);
			// A level 1 pet with an unlevelled human gives 34. After addlevel 3, level 2 costs 100
			// coin and atk goes from 50 to 55.
			WorldHarness.sys(client, 34);
			WorldHarness.gm(client, "addlevel 3");
			long coin = WorldHarness.coin(humanId);
			Msg.DPet pet = WorldHarness.request(client, "CSPetAddLevel petId: " + petId, Msg.SCPetAddLevelsult.class).getPet();
			assertEquals(2, pet.getLevel());
			assertEquals(55, pet.getAtk());
			assertEquals(coin - 100, WorldHarness.coin(humanId));
			assertEquals(2, WorldHarness.request(client, "CSPetActiveInfo", Msg.SCPetActiveInfo.class).getPet(0).getLevel());
		}
	}

	@Test
	void skillAddLevelTakesPointsAndRaisesThePetSkill() throws Exception {
		try (GameClient client = WorldHarness.login("pet_skill1")) {
			long humanId = WorldHarness.enterNewId(client, "pet_skill1");
			long petId = addPet(client, 1);
			client.send("CSPetSkillAddLevel petId: " + petId + " skillSn: 2001001");
			// With no skill points, the level-up gives 17.
			WorldHarness.sys(client, 17);
			WorldHarness.onHuman(humanId, h -> {
				h.getHuman().setPetSkillPoint(3);
				return true;
			});
			Msg.DPet pet = WorldHarness.request(client, "CSPetSkillAddLevel petId: " + petId + " skillSn: 2001001", Msg.SCPetSkillAddLevelSult.class).getPet();
			// Worked: 3 points and one level-up from 2001001 to 2001002 leave 2 points. The skill
			// sn itself carries the level.
			assertEquals("2001002", pet.getSkillAllSn());
			assertEquals(2, client.waitFor(Msg.SCPetSkillPointNumSult.class, T).getNum());
			assertEquals("2001002", WorldHarness.request(client, "CSPetActiveInfo", Msg.SCPetActiveInfo.class).getPet(0).getSkillAllSn());
			// A request with skillSn 2001000 still gets a result. The one with 2001003 is then
			// refused with 390106.
			WorldHarness.request(client, "CSPetSkillAddLevel petId: " + petId + " skillSn: 2001000", Msg.SCPetSkillAddLevelSult.class);
			// ConfSkill没有2001004
			client.send("CSPetSkillAddLevel petId: " + petId + " skillSn: 2001003");
			WorldHarness.sys(client, 390106);
		}
	}

	@Test
	void buySkillPointsCostsMoreGoldEachTimeUntilTheDailyReset() throws Exception {
		try (GameClient client = WorldHarness.login("pet_buy1")) {
			long humanId = WorldHarness.enterNewId(client, "pet_buy1");
			long gold = WorldHarness.gold(humanId);
			Msg.SCBuyPetSkillPointSult r = WorldHarness.request(client, "CSBuyPetSkillPoint", Msg.SCBuyPetSkillPointSult.class);
			// Each buy adds 5 points, so after four buys the count is 20.
			assertEquals(5, r.getNum());
			assertEquals(1, r.getPetSkillPointBuyNum());
			assertEquals(gold - 10, WorldHarness.gold(humanId));
			WorldHarness.request(client, "CSBuyPetSkillPoint", Msg.SCBuyPetSkillPointSult.class);
			WorldHarness.request(client, "CSBuyPetSkillPoint", Msg.SCBuyPetSkillPointSult.class);
			r = WorldHarness.request(client, "CSBuyPetSkillPoint", Msg.SCBuyPetSkillPointSult.class);
			// 10,20,40，之后都是40
			assertEquals(gold - 110, WorldHarness.gold(humanId));
			assertEquals(4, r.getPetSkillPointBuyNum());
			assertEquals(20, WorldHarness.request(client, "CSPetSkillPointNum", Msg.SCPetSkillPointNumSult.class).getNum());
			WorldHarness.onHuman(humanId, h -> {
				// 39 gold is below the 40 price of the fifth buy, so it fails with 17 and takes
				// nothing.
				h.getHuman().setGold(39);
				return true;
			});
			client.send("CSBuyPetSkillPoint");
			WorldHarness.sys(client, 17);
			assertEquals(39, WorldHarness.gold(humanId));
			// Firing 20487 through the harness resets the buy count. The next buy is number 1 and
			// costs 10, leaving 29.
			WorldHarness.fire(humanId, 20487);
			assertEquals(1, WorldHarness.request(client, "CSBuyPetSkillPoint", Msg.SCBuyPetSkillPointSult.class).getPetSkillPointBuyNum());
			assertEquals(29, WorldHarness.gold(humanId));
		}
	}

	@Test
	void activePetActivatesThenStarsUpWithThePetItem() throws Exception {
		try (GameClient client = WorldHarness.login("pet_act1")) {
			long humanId = WorldHarness.enterNewId(client, "pet_act1");
			// 没有道具、配表没有道具：不激活
			client.send("CSActivePet sn: 1");
			WorldHarness.sys(client, 17);
			client.send("CSActivePet sn: 2");
			WorldHarness.sys(client, 17);
			WorldHarness.give(client, humanId, 3003, 1);
			// With one 3003, CSActivePet activates pet 1 and uses the item. A repeat without
			// another item gives 17.
			assertEquals(1, WorldHarness.request(client, "CSActivePet sn: 1", Msg.SCPetInfo.class).getPet(0).getSn());
			assertEquals(0, WorldHarness.bagNum(humanId, 3003));
			client.send("CSActivePet sn: 1");
			WorldHarness.sys(client, 17);
			WorldHarness.give(client, humanId, 3003, 1);
			// Once the pet is active, the item raises its star instead, and the answer is
			// SCPetAdvancedsult.
			Msg.DPet pet = WorldHarness.request(client, "CSActivePet sn: 1", Msg.SCPetAdvancedsult.class).getPet();
			assertEquals(1, pet.getStar());
			assertEquals(0, WorldHarness.bagNum(humanId, 3003));
			Msg.SCPetActiveInfo info = WorldHarness.request(client, "CSPetActiveInfo", Msg.SCPetActiveInfo.class);
			assertEquals(1, info.getPetCount());
			assertEquals(1, info.getPet(0).getStar());
		}
	}
}
