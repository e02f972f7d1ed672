/*
 * Tests the skill system from the client: a new human's profession skills, upgrades paid in books,
 * buying books, resetting skills, and wind-up casting with interrupt. State is read back through
 * human(id), which builds a DHuman on the human's own thread. hpOf reads damage results out of
 * gathered message lists.
 */
package org.velrerio.demo.battlesrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 技能：职业1的技能组1（1001001普攻、1002000有前摇未学会），升级用技能书（MoneyType 11） */
class SkillTest {
	private static final long T = WorldHarness.TIMEOUT;

	/** list中objId最后的生命值，没有为-1 */
	static int hpOf(List<Message> list, long objId) {
		// Returns the last HP seen for the object, so with several hits the final value wins; -1
		// means no HP change arrived.
		int hp = -1;
		for (Message m : list) {
			if (m instanceof Msg.SCFightHpChg h && h.getObjId() == objId) {
				hp = h.getHpCur();
			}
		}
		return hp;
	}

	@Test
	void aNewHumanHasItsProfessionSkillsAndHitsAMonsterInDungeon10101() throws Exception {
		// Logs in and creates the human by hand, because the initial data it returns is needed
		// here.
		try (GameClient c = WorldHarness.login("skill_new1")) {
			Msg.SCInitData init = WorldHarness.enter(c, WorldHarness.create(c, "skill_new1"));
			assertEquals("1001001,1002000", init.getHuman().getSkillAllSn());
			long monster = MonsterAITest.enterInstance(c, 10101).get(101);
			List<Message> got = WorldHarness.upTo(c, "CSFightAtk skillSn: 1001001 tarId: " + monster, Msg.SCFightAtkResult.class);
			assertEquals(0, ((Msg.SCFightAtkResult) got.get(got.size() - 1)).getResultCode());
			// Monster 101 starts at 300 HP, so an 80 damage hit leaves 220.
			assertEquals(300 - 80, hpOf(got, monster));
		}
	}

	static Msg.DHuman human(long id) throws Exception {
		return WorldHarness.onHuman(id, h -> HumanManager.inst().createDHuman(h.getHuman()));
	}

	@Test
	void skillUpgradeTakesBooksFromTheNextLevelRowAndRefusesWhenShort() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "skill_up1");
			WorldHarness.gm(c, "money 11 5");
			c.send("CSSkillUpgrade sn: 1002000");
			// 5 books are not enough, so system message 26 comes back and neither the skills nor
			// the books change.
			WorldHarness.sys(c, 26);
			assertEquals("1001001,1002000", human(id).getSkillAllSn());
			assertEquals(5, human(id).getSkillStuff());

			WorldHarness.gm(c, "money 11 30");
			assertEquals(1002001, WorldHarness.request(c, "CSSkillUpgrade sn: 1002000", Msg.SCSkillUpgrade.class).getSkillSn());
			assertEquals(1001002, WorldHarness.request(c, "CSSkillUpgrade sn: 1001001", Msg.SCSkillUpgrade.class).getSkillSn());
			Msg.DHuman h = human(id);
			assertEquals("1001002,1002001", h.getSkillAllSn());
			// Upgrading 1002000 to level 1 costs 10 books and 1001001 to level 2 costs 20, which
			// leaves 5 of 35; the 30 spent is recorded as the skill stuff cost.
			assertEquals(35 - 10 - 20, h.getSkillStuff());
			assertEquals(30L, (long) WorldHarness.<Long>onHuman(id, x -> x.getHuman().getSkillStuffCost()));
		}
	}

	@Test
	void buySkillStuffPaysTheShopRowPriceForItsBooks() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "skill_buy1");
			long coin = WorldHarness.coin(id);
			c.send("CSBuySkillStuff sn: 5");
			// Shop row 5 sells 10 books for 1000 coin.
			assertEquals(10, WorldHarness.reply(c, Msg.SCHumanInfoChange.class).getHuman().getSkillStuff());
			assertEquals(coin - 1000, WorldHarness.coin(id));
		}
	}

	@Test
	void resetSkillsAtTheGateLevelRefundsTheBooksAndRestoresTheGroupLevels() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "skill_reset1");
			WorldHarness.gm(c, "money 11 30");
			WorldHarness.request(c, "CSSkillUpgrade sn: 1002000", Msg.SCSkillUpgrade.class);
			WorldHarness.request(c, "CSSkillUpgrade sn: 1001001", Msg.SCSkillUpgrade.class);
			c.send("CSResetSkills");
			// The reset is refused with system message 34 until the level is raised by 5.
			WorldHarness.sys(c, 34);
			WorldHarness.gm(c, "addlevel 5");
			long gold = WorldHarness.gold(id);
			// 武器技能不在技能组中：不重置
			long weapon = WorldHarness.give(c, id, 606501, 1);
			WorldHarness.request(c, "CSItemEquipPutOn id: " + weapon + " position: 1", Msg.SCStageObjectInfoChange.class);
			// The equipped weapon's skill 2003001 stays in the list after the reset, and taking
			// the weapon off removes it.
			assertEquals("1001001,1002000,2003001", WorldHarness.request(c, "CSResetSkills", Msg.SCResetSkillsResult.class).getSkillAllSn());
			WorldHarness.request(c, "CSItemEquipTakeOff id: " + weapon, Msg.SCStageObjectInfoChange.class);
			Msg.DHuman h = human(id);
			assertEquals("1001001,1002000", h.getSkillAllSn());
			// The reset refunds all 30 books spent, costs 100 gold and clears the recorded cost.
			assertEquals(30, h.getSkillStuff());
			assertEquals(gold - 100, h.getGold());
			assertEquals(0L, (long) WorldHarness.<Long>onHuman(id, x -> x.getHuman().getSkillStuffCost()));
		}
	}

	@Test
	void aWindUpSkillHitsWhenItsCastTimeEndsBlocksOtherAttacksAndAnInterruptCancelsIt() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "skill_shake1");
			WorldHarness.gm(c, "money 11 10");
			WorldHarness.request(c, "CSSkillUpgrade sn: 1002000", Msg.SCSkillUpgrade.class);
			long dummy = MonsterAITest.enterInstance(c, 19902).get(108);

			long start = System.currentTimeMillis();
			List<Message> got = WorldHarness.upTo(c, "CSFightAtk skillSn: 1002001 tarId: " + dummy, Msg.SCFightAtkResult.class);
			assertEquals(-1, hpOf(got, dummy), "no damage before the wind-up ends");
			assertEquals(920, hpOf(WorldHarness.upTo(c, Msg.SCFightHpChg.class), dummy));
			// Damage arrives only after the wind-up, at least 1400 ms after the request was sent.
			assertTrue(System.currentTimeMillis() - start >= 1400);

			// A second wind-up is started so that the interrupt below has a cast to cancel.
			WorldHarness.upTo(c, "CSFightAtk skillSn: 1002001 tarId: " + dummy, Msg.SCFightAtkResult.class);
			// 前摇中不能行动
			assertEquals(1, WorldHarness.request(c, "CSFightAtk skillSn: 1001001 tarId: " + dummy, Msg.SCFightAtkResult.class).getResultCode());
			assertEquals(id, WorldHarness.request(c, "CSSkillInterrupt", Msg.SCSkillInterrupt.class).getObjId());
			// Two seconds with no HP change for the dummy show that the interrupted cast never
			// lands.
			assertEquals(-1, hpOf(MonsterAITest.collect(c, 2000).stream().map(MonsterAITest.Timed::msg).toList(), dummy));
		}
	}
}
