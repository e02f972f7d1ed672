/*
 * Drives magic weapon requests through a logged-in GameClient and checks both the replies and the
 * server-side human state, which it reads through WorldHarness. Each test logs in a fresh
 * character under its own name, so the tests share no state. The exchange helper first grants item
 * 2002 with a GM command and then asks for a weapon, and most tests start from the weapon it
 * returns. Costs are checked by reading coin, gold or bag counts before and after a request.
 * Refusals are checked by the system message sn that arrives ahead of a false result.
 */
package org.velrerio.demo.worldsrv.magicWeapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.bagNum;
import static org.velrerio.demo.worldsrv.WorldHarness.coin;
import static org.velrerio.demo.worldsrv.WorldHarness.upTo;

import java.util.List;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.entity.MagicWeapon;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 法宝：兑换、升级、升星、洗练、切换、阵法，登录加载 */
class MagicWeaponTest {
	/**
	 * Wait limit passed to every waitFor in this class.
	 */
	private static final long T = WorldHarness.TIMEOUT;

	private static int sysMsg(GameClient client) throws Exception {
		// Blocks for the next SCSysMsg and returns its sn. Callers must read it in the order the
		// server sends, before they wait for the result that follows it.
		return client.waitFor(Msg.SCSysMsg.class, T).getSn();
	}

	/** 兑换法宝1（铜钱1000，道具2002两个），返回法宝 */
	private static Msg.DMagicWeapon exchange(GameClient client, int sn, int items) throws Exception {
		// Only the items are granted. The coin is not, so the exchange relies on what a new
		// character already holds.
		WorldHarness.gm(client, "additem 2002 " + items);
		Msg.SCMWExchangeResult r = WorldHarness.request(client, "CSMWExchange sn: " + sn, Msg.SCMWExchangeResult.class);
		// Fails the calling test at once if the exchange is refused, so later steps never run on a
		// missing weapon.
		assertTrue(r.getResult());
		return r.getMagicWeapon();
	}

	@Test
	void exchangeChargesTheMaterialsAndGivesTheWeaponOnce() throws Exception {
		try (GameClient client = WorldHarness.login("mw_exchange1")) {
			long humanId = WorldHarness.enterNewId(client, "mw_exchange1");
			long coin = coin(humanId);
			// Start coin is read first so the 1000 charge can be checked as a difference. Two 2002
			// are granted and two are taken, which leaves the bag at 0.
			Msg.DMagicWeapon mw = exchange(client, 1, 2);
			assertEquals(1, mw.getMagicWeaponSn());
			assertEquals(1, mw.getLevel());
			assertEquals(coin - 1000, coin(humanId));
			assertEquals(0, bagNum(humanId, 2002));
			WorldHarness.gm(client, "additem 2002 2");
			// A second exchange of the same sn gets no SCMWExchangeResult at all. The test treats
			// the reply to an unrelated CSPetActiveInfo as the point by which any exchange result
			// would have arrived.
			client.send("CSMWExchange sn: 1");
			assertFalse(upTo(client, "CSPetActiveInfo", Msg.SCPetActiveInfo.class).stream().anyMatch(Msg.SCMWExchangeResult.class::isInstance));
			assertEquals(coin - 1000, coin(humanId));
			// The server-side map still holds exactly one weapon, so the repeat added nothing.
			assertEquals(1, (int) WorldHarness.onHuman(humanId, h -> h.dataPers.mapMagicWeapon.size()));
		}
	}

	@Test
	void exchangeWithoutTheMaterialsFailsAndChargesNothing() throws Exception {
		try (GameClient client = WorldHarness.login("mw_exchange2")) {
			long humanId = WorldHarness.enterNewId(client, "mw_exchange2");
			long coin = coin(humanId);
			client.send("CSMWExchange sn: 2");
			// Sn 2 is asked for without granting any 2002. System message 17 comes before the
			// false result, and coin is untouched.
			assertEquals(17, sysMsg(client));
			assertFalse(client.waitFor(Msg.SCMWExchangeResult.class, T).getResult());
			assertEquals(coin, coin(humanId));
		}
	}

	@Test
	void addLevelIsCappedByHumanLevelAndCharged() throws Exception {
		try (GameClient client = WorldHarness.login("mw_level1")) {
			long humanId = WorldHarness.enterNewId(client, "mw_level1");
			long id = exchange(client, 1, 2).getMagicWeaponId();
			client.send("CSMWAddLevel id: " + id);
			// The new weapon is level 1 and the character has not been levelled yet, so the first
			// attempt yields 34 and no result is awaited.
			assertEquals(34, sysMsg(client));
			client.send("CSMWAddLevel id: 1");
			// Literal id 1 is not the id returned by the exchange, and it gives 390102.
			assertEquals(390102, sysMsg(client));
			// Raising the human level by 3 lifts the cap. The step from level 1 to 2 then costs
			// 500 coin and no 2002.
			WorldHarness.gm(client, "addlevel 3");
			long coin = coin(humanId);
			Msg.SCMWAddLevelSult r = WorldHarness.request(client, "CSMWAddLevel id: " + id, Msg.SCMWAddLevelSult.class);
			assertTrue(r.getResult());
			assertEquals(2, r.getMagicWeapon().getLevel());
			// 390101 is read after the result, which is the order the test expects the server to
			// send them in.
			assertEquals(390101, sysMsg(client));
			assertEquals(coin - 500, coin(humanId));
			// 2级升3级还要道具2002
			client.send("CSMWAddLevel id: " + id);
			// Coin stays at the post-upgrade value, so the refused step charged nothing.
			assertEquals(17, sysMsg(client));
			assertFalse(client.waitFor(Msg.SCMWAddLevelSult.class, T).getResult());
			assertEquals(coin - 500, coin(humanId));
		}
	}

	@Test
	void addStarChargesTheStarCostUntilTheStarsAreFull() throws Exception {
		try (GameClient client = WorldHarness.login("mw_star1")) {
			long humanId = WorldHarness.enterNewId(client, "mw_star1");
			// Four 2002 are granted. Two go to the exchange and two to the first star, which is
			// why the bag ends at 0.
			long id = exchange(client, 1, 4).getMagicWeaponId();
			long coin = coin(humanId);
			Msg.SCMWAddStarResult r = WorldHarness.request(client, "CSMWAddStar id: " + id, Msg.SCMWAddStarResult.class);
			assertTrue(r.getResult());
			assertEquals(1, r.getMagicWeapon().getStarLevel());
			assertEquals(coin - 1000, coin(humanId));
			assertEquals(0, bagNum(humanId, 2002));
			assertEquals(390103, sysMsg(client));
			// With the bag empty, the second star fails with 17.
			client.send("CSMWAddStar id: " + id);
			assertEquals(17, sysMsg(client));
			assertFalse(client.waitFor(Msg.SCMWAddStarResult.class, T).getResult());
			WorldHarness.onHuman(humanId, h -> {
				// Setting the star level directly on the entity skips paying for stars 2 and 3.
				// The next request is then expected to answer with 360101.
				h.dataPers.mapMagicWeapon.get(id).setMagicWeaponStarLevel(3);
				return true;
			});
			client.send("CSMWAddStar id: " + id);
			assertEquals(360101, sysMsg(client));
		}
	}

	@Test
	void resetSkillsRollsNewSkillsAndKeepsTheReservedOne() throws Exception {
		try (GameClient client = WorldHarness.login("mw_reset1")) {
			long humanId = WorldHarness.enterNewId(client, "mw_reset1");
			long id = exchange(client, 1, 2).getMagicWeaponId();
			// A literal id 1, not the exchanged weapon's id, is refused with 390106.
			client.send("CSMWResetSkills id: 1");
			assertEquals(390106, sysMsg(client));
			Msg.SCMWResetSkillsResult r = WorldHarness.request(client, "CSMWResetSkills id: " + id, Msg.SCMWResetSkillsResult.class);
			assertTrue(r.getResult());
			int n = r.getMagicWeapon().getSkillsCount();
			assertTrue(n >= 1 && n <= 3, r.toString());
			// Gold is checked as absolute values: 190 after the first reset and 170 after the
			// second. So the reset with one reserved skill takes 20.
			assertEquals(190L, WorldHarness.gold(humanId));
			Msg.DMagicWeaponSkillsn kept = r.getMagicWeapon().getSkills(0);
			// 保留的技能按技能sn（不含等级）给出
			int keep = kept.getSkillsn();
			// The reserved skill goes through listReserve and must come back as skill 0. It is
			// compared as a whole message, so every field, level included, must match.
			r = WorldHarness.request(client, "CSMWResetSkills id: " + id + " listReserve: " + keep, Msg.SCMWResetSkillsResult.class);
			assertTrue(r.getResult());
			assertEquals(kept, r.getMagicWeapon().getSkills(0));
			assertTrue(r.getMagicWeapon().getSkillsCount() >= 2);
			assertEquals(170L, WorldHarness.gold(humanId));
		}
	}

	@Test
	void switchPutsTheWeaponInUse() throws Exception {
		try (GameClient client = WorldHarness.login("mw_switch1")) {
			long humanId = WorldHarness.enterNewId(client, "mw_switch1");
			long id = exchange(client, 1, 2).getMagicWeaponId();
			// Switching to id 1 returns a false result rather than no reply, so request can wait
			// for it.
			assertFalse(WorldHarness.request(client, "CSMWSwitch id: 1", Msg.SCMWSwitchResult.class).getResult());
			Msg.SCMWSwitchResult r = WorldHarness.request(client, "CSMWSwitch id: " + id, Msg.SCMWSwitchResult.class);
			assertTrue(r.getResult());
			assertEquals(id, r.getMagicWeaponId());
			// magicWeaponUse maps the weapon id, written as a string key, to 1.
			assertEquals("{\"" + id + "\":1}", WorldHarness.onHuman(humanId, h -> h.getHuman().getMagicWeaponUse()));
			// MagicWeaponManager parses the use JSON into MagicWeaponData, which carries the
			// weapon id and its config sn.
			MagicWeaponData data = MagicWeaponManager.inst().getMagicWeaponData(WorldHarness.onHuman(humanId, h -> h.getHuman().getUseMWJSON()));
			assertEquals(id, data.id);
			assertEquals(1, data.sn);
			// Both sides go through JSON.parseObject, so the comparison ignores key order in the
			// stored prop string.
			assertEquals(JSON.parseObject("{\"atk\":10,\"def\":5}"), JSON.parseObject(WorldHarness.onHuman(humanId, h -> h.dataPers.unitPropPlus.getMagicWeapon())));
		}
	}

	@Test
	void levelAndStarOfAWeaponNotInUseLeaveTheOneInUse() throws Exception {
		try (GameClient client = WorldHarness.login("mw_use1")) {
			long humanId = WorldHarness.enterNewId(client, "mw_use1");
			long id = exchange(client, 1, 2).getMagicWeaponId();
			long other = exchange(client, 2, 5).getMagicWeaponId();
			// Weapon id is put in use first. Then other is levelled and starred, and after each
			// step the weapon in use must still be id.
			assertTrue(WorldHarness.request(client, "CSMWSwitch id: " + id, Msg.SCMWSwitchResult.class).getResult());
			WorldHarness.gm(client, "addlevel 3");
			assertTrue(WorldHarness.request(client, "CSMWAddLevel id: " + other, Msg.SCMWAddLevelSult.class).getResult());
			assertEquals(id, MagicWeaponManager.inst().getMagicWeaponData(WorldHarness.onHuman(humanId, h -> h.getHuman().getUseMWJSON())).id);
			assertTrue(WorldHarness.request(client, "CSMWAddStar id: " + other, Msg.SCMWAddStarResult.class).getResult());
			assertEquals(id, MagicWeaponManager.inst().getMagicWeaponData(WorldHarness.onHuman(humanId, h -> h.getHuman().getUseMWJSON())).id);
		}
	}

	@Test
	void owningAllMembersActivatesTheGroupAndStarsRaiseIt() throws Exception {
		try (GameClient client = WorldHarness.login("mw_group1")) {
			long humanId = WorldHarness.enterNewId(client, "mw_group1");
			long id1 = exchange(client, 1, 2).getMagicWeaponId();
			WorldHarness.gm(client, "additem 2002 3");
			// The list collected up to SCMWGroup holds both the exchange result and the group
			// message, and it ends with the group message. Group sn 1 shows up at level 0 once
			// both weapons are owned.
			List<Message> got = upTo(client, "CSMWExchange sn: 2", Msg.SCMWGroup.class);
			Msg.SCMWGroup group = (Msg.SCMWGroup) got.get(got.size() - 1);
			assertEquals(1, group.getMwGrooup(0).getSn());
			assertEquals(0, group.getMwGrooup(0).getLevel());
			// The second weapon's id comes from the exchange result in that same list, because
			// exchange() is not used for it.
			long id2 = got.stream().filter(Msg.SCMWExchangeResult.class::isInstance).map(m -> ((Msg.SCMWExchangeResult) m).getMagicWeapon().getMagicWeaponId()).findFirst().get();
			WorldHarness.onHuman(humanId, h -> {
				MagicWeapon mw = h.dataPers.mapMagicWeapon.get(id2);
				// Weapon 2 is put at star 1 directly. Starring weapon 1 through a request then
				// leaves both members at star 1 when the group reaches level 1.
				mw.setMagicWeaponStarLevel(1);
				return true;
			});
			WorldHarness.gm(client, "additem 2002 2");
			client.send("CSMWAddStar id: " + id1);
			assertEquals(1, client.waitFor(Msg.SCMWGroup.class, T).getMwGrooup(0).getLevel());
			// The group level is stored on the human as a JSON map from group sn to level, and the
			// group prop string contains 20.
			assertEquals("{\"1\":1}", WorldHarness.onHuman(humanId, h -> h.getHuman().getMagicWeaponGroup()));
			assertTrue(WorldHarness.onHuman(humanId, h -> h.dataPers.unitPropPlus.getMagicWeaponGroup()).contains("20"));
		}
	}

	@Test
	void loginLoadsTheWeaponsAndKeepsThePropsOfTheOneInUseAndTheGroup() throws Exception {
		long humanId;
		long id;
		// These values are declared outside the first session so the second session can compare
		// against them.
		int combat;
		try (GameClient client = WorldHarness.login("mw_login1")) {
			humanId = WorldHarness.enterNewId(client, "mw_login1");
			id = exchange(client, 1, 2).getMagicWeaponId();
			exchange(client, 2, 3);
			assertTrue(WorldHarness.request(client, "CSMWSwitch id: " + id, Msg.SCMWSwitchResult.class).getResult());
			// Combat is recorded while weapon 1 is in use and the group of weapons 1 and 2 is
			// active.
			combat = WorldHarness.request(client, "CSHumanInfo", Msg.SCHumanInfo.class).getHuman().getCombat();
		}
		// Short pause so the first session's logout is handled before the same account logs in
		// again.
		Thread.sleep(300);
		try (GameClient client = WorldHarness.login("mw_login1")) {
			client.send("CSCharacterLogin humanId: " + humanId);
			// At login the group message is awaited before the weapon init message, and the init
			// must list both weapons.
			assertEquals(1, client.waitFor(Msg.SCMWGroup.class, T).getMwGrooupCount());
			Msg.SCDMagicWeaponInit init = client.waitFor(Msg.SCDMagicWeaponInit.class, T);
			assertEquals(2, init.getMagicWeaponCount());
			assertTrue(init.getMagicWeaponList().stream().anyMatch(m -> m.getMagicWeaponId() == id));
			// Equal combat shows that the props of the weapon in use and of the group are restored
			// at login.
			assertEquals(combat, WorldHarness.request(client, "CSHumanInfo", Msg.SCHumanInfo.class).getHuman().getCombat());
		}
	}
}
