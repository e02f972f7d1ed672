/*
 * Checks GM commands for pets and magic weapons. addWeapon grants a weapon and returns its id,
 * which the level, forge and star commands then take. Each test checks the reply pushed to the
 * client and then the server-side human, with costs measured from a new human's 200 gold and 50000
 * coin.
 */
package org.velrerio.demo.worldsrv.gm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.await;
import static org.velrerio.demo.worldsrv.WorldHarness.reply;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** GM命令：宠物，法宝（获得、升级、洗练、升星） */
class GmPetWeaponTest {
	private static final long T = WorldHarness.TIMEOUT;

	/** 获得法宝sn，返回其id */
	static long addWeapon(GameClient c, int sn) throws Exception {
		// Asserts the grant succeeded with the asked sn, so later commands start from a weapon the
		// human holds.
		WorldHarness.gm(c, "addmagicweapon " + sn);
		Msg.SCMWExchangeResult res = reply(c, Msg.SCMWExchangeResult.class);
		assertTrue(res.getResult());
		assertEquals(sn, res.getMagicWeapon().getMagicWeaponSn());
		return res.getMagicWeapon().getMagicWeaponId();
	}

	@Test
	void addPetActivatesTheConfiguredPetOnly() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdpet1");
			// Sn 99 must give nothing: the first SCPetInfo reply is for pet 2, and the human ends
			// with one pet.
			WorldHarness.gm(c, "addpet 99");
			WorldHarness.gm(c, "addpet 2");
			Msg.SCPetInfo info = reply(c, Msg.SCPetInfo.class);
			assertEquals(2, info.getPet(0).getSn());
			await(id, h -> h.pets.size() == 1 && h.getHuman().getPetGetSn().contains("2"), "only pet 2");
		}
	}

	@Test
	void addMagicWeaponGivesItOnce() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdweapon1");
			long mwId = addWeapon(c, 1);
			// Granting sn 1 again must neither add a copy nor raise its level; the next exchange
			// reply is for sn 2.
			WorldHarness.gm(c, "addmagicweapon 1");
			WorldHarness.gm(c, "addmagicweapon 2");
			assertEquals(2, c.waitFor(Msg.SCMWExchangeResult.class, T).getMagicWeapon().getMagicWeaponSn());
			await(id, h -> h.dataPers.mapMagicWeapon.size() == 2 && h.dataPers.mapMagicWeapon.get(mwId).getMagicWeaponLevel() == 1,
					"weapons 1 and 2, level 1");
		}
	}

	@Test
	void weaponAddLevelNeedsAHigherHumanLevelAndPaysTheLevelCost() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdmwlevel1");
			long mwId = addWeapon(c, 1);
			WorldHarness.gm(c, "weaponaddlevel " + mwId);
			// Without a higher human level the upgrade is refused with sn 34; after addlevel 3 the
			// weapon reaches level 2 for 500 coin, 50000 to 49500.
			assertEquals(34, c.waitFor(Msg.SCSysMsg.class, T).getSn());
			WorldHarness.gm(c, "addlevel 3");
			WorldHarness.gm(c, "weaponaddlevel " + mwId);
			Msg.SCMWAddLevelSult res = reply(c, Msg.SCMWAddLevelSult.class);
			assertTrue(res.getResult());
			assertEquals(2, res.getMagicWeapon().getLevel());
			await(id, h -> h.getHuman().getCoin() == 49500, "ConfMWLevel 1 costs 500 coin");
		}
	}

	@Test
	void bloodSacrificeForgeRollsNewSkillsForGold() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdforge1");
			long mwId = addWeapon(c, 1);
			WorldHarness.gm(c, "bloodsacrificeforge " + mwId);
			Msg.SCMWResetSkillsResult res = reply(c, Msg.SCMWResetSkillsResult.class);
			assertTrue(res.getResult());
			assertFalse(res.getMagicWeapon().getSkillsList().isEmpty());
			// Forging costs 10 gold, 200 to 190, and must leave a non-empty skill set stored on
			// the weapon.
			await(id, h -> h.getHuman().getGold() == 190 && !h.dataPers.mapMagicWeapon.get(mwId).getSkillSet().isEmpty(),
					"ConfMWForge 1 costs 10 gold");
		}
	}

	@Test
	void chikonsaiRaisesTheStarForItsMaterials() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdstar1");
			long mwId = addWeapon(c, 1);
			// The two items 2002 are the star material; reaching star 1 uses both plus 1000 coin,
			// 50000 to 49000.
			WorldHarness.gm(c, "additem 2002 2");
			WorldHarness.gm(c, "chikonsai " + mwId);
			Msg.SCMWAddStarResult res = reply(c, Msg.SCMWAddStarResult.class);
			assertTrue(res.getResult());
			assertEquals(1, res.getMagicWeapon().getStarLevel());
			await(id, h -> h.dataPers.itemBag.getNumBySn(2002) == 0 && h.getHuman().getCoin() == 49000, "2 of 2002 and 1000 coin");
		}
	}
}
