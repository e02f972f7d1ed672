/*
 * Checks GM chat commands that change a human's own state. Each test connects, enters a new human,
 * sends gm command strings and then checks either the reply pushed to the client or the
 * server-side human through await and onHuman. Expected numbers assume a new human's defaults,
 * such as 200 gold. Some tests seed the human with onHuman before the command so the case under
 * test exists.
 */
package org.velrerio.demo.worldsrv.gm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.await;
import static org.velrerio.demo.worldsrv.WorldHarness.reply;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.config.ConfItemBagInit;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.msg.Msg;

/** GM命令：等级、VIP、活力、活跃、引导、模块解锁、任务、技能、公会祭祀、神秘商店、一键、重载配置 */
class GmHumanTest {
	private static final long T = WorldHarness.TIMEOUT;

	@Test
	void addLevelSetsTheLevelCappedAtTheLastLevelAndRecalculatesProps() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdlevel1");
			WorldHarness.gm(c, "addlevel 5");
			// 等级变化事件：属性按5级重算，称号记录等级
			await(id, h -> h.getHuman().getLevel() == 5 && h.getHuman().getHpMax() == 1400
					&& h.getHuman().getTitleStatus().contains("\"1\":5"), "level 5, hpMax of level 5, title status");
			// Asking for far more levels than exist stops at level 10.
			WorldHarness.gm(c, "addlevel 99");
			await(id, h -> h.getHuman().getLevel() == 10, "capped at the last ConfLevelExp level");
		}
	}

	@Test
	void setVipLevelSetsItAndNegativeBecomesZero() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdvip1");
			WorldHarness.gm(c, "setviplevel 3");
			// The first change is read from the SCHumanInfoChange push; the negative value is
			// checked on the server side, where it must end at zero.
			assertEquals(3, c.waitFor(Msg.SCHumanInfoChange.class, T).getHuman().getVipLevel());
			WorldHarness.gm(c, "setviplevel -2");
			await(id, h -> h.getHuman().getVipLevel() == 0, "vip 0");
		}
	}

	@Test
	void buyActValueBuysOnceAndSetBuyActClearsTheCount() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdact1");
			WorldHarness.gm(c, "buyactvalue");
			// One purchase moves gold from 200 to 180 and act value from 60 to 120, leaving the
			// buy count at 1.
			await(id, h -> h.getHuman().getSurplusBuyActNum() == 1 && h.getHuman().getGold() == 180
					&& h.getHuman().getActValue() == 120, "one buy: 20 gold for 60 act");
			// setbuyact clears only the purchase count; reduceactvalue then takes act value from
			// 120 to 100.
			WorldHarness.gm(c, "setbuyact");
			await(id, h -> h.getHuman().getSurplusBuyActNum() == 0, "count cleared");
			WorldHarness.gm(c, "reduceactvalue 20");
			await(id, h -> h.getHuman().getActValue() == 100, "20 act taken");
		}
	}

	@Test
	void addLivenessAddsToTheDailyLiveness() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdlive1");
			// Reads the starting liveness first because a new human need not start at zero, so the
			// check is relative.
			int before = WorldHarness.onHuman(id, h -> h.getHuman().getQuestDailyLiveness());
			WorldHarness.gm(c, "addliveness 15");
			await(id, h -> h.getHuman().getQuestDailyLiveness() == before + 15, "liveness + 15");
		}
	}

	@Test
	void guideCloseOneClosesAndTwoOpens() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdguide1");
			// Argument 1 closes the guide and 2 opens it again.
			WorldHarness.gm(c, "guideclose 1");
			await(id, h -> h.getHuman().isGuideClose(), "closed");
			WorldHarness.gm(c, "guideclose 2");
			await(id, h -> !h.getHuman().isGuideClose(), "open");
		}
	}

	@Test
	void modUnlockUnlocksEveryModule() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdunlock1");
			WorldHarness.gm(c, "modunlock");
			Msg.SCModUnlock msg = reply(c, Msg.SCModUnlock.class);
			// The reply lists module sns 1 to 4, and the stored JSON must then hold module 4 with
			// value 1.
			assertEquals(List.of(1, 2, 3, 4), msg.getSnListList());
			await(id, h -> h.getHuman().getModUnlock().contains("\"4\":1"), "stored");
		}
	}

	@Test
	void questEndAcceptsTheQuest() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdquest1");
			WorldHarness.gm(c, "questend 10005");
			Msg.SCQuestInfo info = reply(c, Msg.SCQuestInfo.class);
			assertEquals(10005, info.getQuest().getId());
			// Quest 10005 must report a target progress of 5 in the reply and then appear in the
			// stored quest JSON.
			assertEquals(5, info.getQuest().getTargetProgress());
			await(id, h -> h.getHuman().getQuestJSON().contains("10005"), "in the quest list");
		}
	}

	@Test
	void allSkillLearnsEveryUnlearnedSkillAndLeavesLearnedOnes() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdskill1");
			// Seeds one skill at level 0 and one already learned; allskill must move only 2001000
			// to 2001001 and leave 2002002 as it was.
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setSkillAllSn("2001000,2002002");
				return true;
			});
			WorldHarness.gm(c, "allskill");
			assertEquals(2001001, c.waitFor(Msg.SCSkillUpgrade.class, T).getSkillSn());
			await(id, h -> h.getHuman().getSkillAllSn().equals("2001001,2002002"), "only the level-0 skill learned");
		}
	}

	@Test
	void immoClearZeroesTheCountAndSendsIt() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdimmo1");
			// Seeds a non-zero count so the clear can be seen.
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setGuildImmoNum(2);
				return true;
			});
			WorldHarness.gm(c, "immoclear");
			assertEquals(0, c.waitFor(Msg.SCGuildImmoInfoResult.class, T).getNum());
			await(id, h -> h.getHuman().getGuildImmoNum() == 0, "cleared");
		}
	}

	@Test
	void myShopRefreshesTheMysticalShopForGold() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdshop1");
			WorldHarness.gm(c, "myshop");
			Msg.SCShopMysticalRefreshResult res = reply(c, Msg.SCShopMysticalRefreshResult.class);
			// The stored refresh JSON must equal the item list carried in the reply, and the human
			// ends at 190 gold from 200.
			assertEquals(20, res.getGoldCost());
			await(id, h -> h.getHuman().getShopMysticalRefreshBuyNum() == 1 && h.getHuman().getGold() == 190
					&& h.getHuman().getShopMysticalRefreshJSON().equals(res.getItemSn()), "first refresh costs 10");
		}
	}

	@Test
	void oneKeyGivesMoneyPetsWeaponsTopLevelVipAndEquipment() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdonekey1");
			WorldHarness.gm(c, "onekey");
			// Every grant of onekey is checked in one predicate, so await keeps retrying until all
			// of them have landed.
			await(id, h -> {
				Human human = h.getHuman();
				return human.getCoin() >= 1000000000L && human.getGold() >= 1000000000L && human.getLevel() == 10
						&& human.getVipLevel() == 3 && h.pets.size() == 3 && h.dataPers.mapMagicWeapon.size() == 2
						&& h.dataPers.itemBag.getNumBySn(606501) == 1 && h.dataPers.itemBag.getNumBySn(609501) == 1;
			}, "everything given");
		}
	}

	@Test
	void reloadConfReadsTheTablesAgain() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cmdreload1");
			// Keeps the row object from before the reload; the reload is detected by object
			// identity, since the new table holds a new object with the same data.
			ConfItemBagInit before = ConfItemBagInit.get(1);
			WorldHarness.gm(c, "reloadconf");
			// Polls every 20 ms up to the timeout because the reload may finish after the gm
			// command returns.
			long deadline = System.currentTimeMillis() + T;
			while (ConfItemBagInit.get(1) == before && System.currentTimeMillis() < deadline) {
				Thread.sleep(20);
			}
			assertTrue(ConfItemBagInit.get(1) != before, "a new row object after the reload");
			assertEquals(before.size, ConfItemBagInit.get(1).size);
		}
	}
}
