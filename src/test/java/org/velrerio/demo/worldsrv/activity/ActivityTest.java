/*
 * Tests the activity features through the client protocol: monthly login rewards, VIP rewards,
 * seven-day login, online-time draws, first pay, gold-to-coin exchange and the level pay-back
 * purchase. Each test sets up its case by changing the character's fields directly with onHuman,
 * then sends the request. It then compares the reply and the character's gold, coin or bag with
 * the values read before. Timer and reset behaviour is triggered with fireHumanEvent, and new-day
 * behaviour by moving stored login times back a day and logging in again after a 300 ms pause.
 * Tests that need an earlier day in the current month are skipped on the 1st.
 */
package org.velrerio.demo.worldsrv.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.bagNum;
import static org.velrerio.demo.worldsrv.WorldHarness.coin;
import static org.velrerio.demo.worldsrv.WorldHarness.fireHumanEvent;
import static org.velrerio.demo.worldsrv.WorldHarness.gold;
import static org.velrerio.demo.worldsrv.WorldHarness.onHuman;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.velrerio.core.Port;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 登录有礼、VIP福利、七日登录、在线抽奖、首充、银两兑换、战令，及其登录和每日重置 */
class ActivityTest {
	private static final long T = WorldHarness.TIMEOUT;

	/** 今天是本月几号（按4点换天） */
	private static int today() {
		// Shifts now by -4 hours before taking the day of month, so 02:00 on the 5th gives 4 and
		// 05:00 gives 5.
		return ActivityManager.getTimeDayOfMonth(ActivityManager.getTimeHourPast(Port.getTime(), -4));
	}

	@Test
	void loginActivityInfoShowsTheMonthAndDayOneClaimable() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			WorldHarness.enterNewId(client, "act_login1");
			Msg.SCLoginActivityInfo info = WorldHarness.request(client, "CSLoginActivityInfo", Msg.SCLoginActivityInfo.class);
			int days = ActivityManager.getDaysofMonth();
			// getMonthOfYear is compared plus 1, so it counts months from 0 while the reply counts
			// from 1.
			assertEquals(ActivityManager.inst().getMonthOfYear() + 1, info.getMonth());
			assertEquals(days, info.getLoginPriceReceiveStatusCount());
			assertEquals(days, info.getProduceCount());
			assertEquals(1, info.getLoginPriceReceiveStatus(0));
			assertEquals(4, info.getLoginPriceReceiveStatus(1));
		}
	}

	@Test
	void activityLoginPriceClaimsTheOpenDayOnce() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_login2");
			long coin = coin(id);
			// Claiming day index 0 pays 1000 coin and turns slot 0 from 1 to 2. Slot 1 reads 3
			// once the 2nd of the month has passed and 4 before that. A second claim returns false
			// and pays nothing.
			Msg.SCActitivyLoginPriceResult res = WorldHarness.request(client, "CSActivityLoginPrice dayIndex: 0 index: 40", Msg.SCActitivyLoginPriceResult.class);
			assertTrue(res.getResult());
			assertEquals(1000, res.getProduce(0).getNum());
			assertEquals(coin + 1000, coin(id));
			assertEquals(2, res.getLoginPriceReceiveStatus(0));
			assertEquals(today() > 1 ? 3 : 4, res.getLoginPriceReceiveStatus(1));
			Msg.SCActitivyLoginPriceResult again = WorldHarness.request(client, "CSActivityLoginPrice dayIndex: 0 index: 40", Msg.SCActitivyLoginPriceResult.class);
			assertFalse(again.getResult());
			assertEquals(coin + 1000, coin(id));
		}
	}

	@Test
	void activityLoginPriceResignCostsGoldAndPaysDoubleFromTheVipLevel() throws Exception {
		assumeTrue(today() > 1, "re-signing needs a past day in this month");
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_login3");
			WorldHarness.request(client, "CSActivityLoginPrice dayIndex: 0 index: 40", Msg.SCActitivyLoginPriceResult.class);
			// With 19 gold, re-signing day index 1 is refused with SCSysMsg 60 and a false result.
			// With 100 gold and VIP level 1, it costs 20 (100 to 80), pays 2000 coin (twice the
			// 1000 of a normal claim) and counts one re-sign.
			onHuman(id, h -> { h.getHuman().setGold(19); return true; });
			assertEquals(60, WorldHarness.request(client, "CSActivityLoginPrice dayIndex: 1 index: 1", Msg.SCSysMsg.class).getSn());
			assertFalse(client.waitFor(Msg.SCActitivyLoginPriceResult.class, T).getResult());
			onHuman(id, h -> { h.getHuman().setGold(100); h.getHuman().setVipLevel(1); return true; });
			long coin = coin(id);
			Msg.SCActitivyLoginPriceResult res = WorldHarness.request(client, "CSActivityLoginPrice dayIndex: 1 index: 1", Msg.SCActitivyLoginPriceResult.class);
			assertTrue(res.getResult());
			assertEquals(2, res.getLoginPriceReceiveStatus(1));
			assertEquals(coin + 2000, coin(id));
			assertEquals(80, gold(id));
			assertEquals(1, (int) onHuman(id, h -> h.getHuman().getResigntimes()));
		}
	}

	@Test
	void vipActivityInfoShowsTheVipStatuses() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			WorldHarness.enterNewId(client, "act_vip1");
			Msg.SCVipActivityInfo info = WorldHarness.request(client, "CSVipActivityInfo", Msg.SCVipActivityInfo.class);
			assertEquals(ActivityManager.getDaysofMonth(), info.getLoginPriceReceiveStatusCount());
			assertEquals(1, info.getLoginPriceReceiveStatus(0));
			assertEquals(ActivityManager.inst().getMonthOfYear() + 1, info.getMonth());
		}
	}

	@Test
	void vipActivityPriceNeedsAVipLevelAndGivesTheVipAward() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_vip2");
			// Without a VIP level the claim is refused with SCSysMsg 72; at VIP level 1 it
			// succeeds, marks slot 0 as 2 and adds 10 gold.
			assertEquals(72, WorldHarness.request(client, "CSVipActivityPrice dayIndex: 0 index: 40", Msg.SCSysMsg.class).getSn());
			onHuman(id, h -> { h.getHuman().setVipLevel(1); return true; });
			long gold = gold(id);
			Msg.SCVipActitivyPriceResult res = WorldHarness.request(client, "CSVipActivityPrice dayIndex: 0 index: 40", Msg.SCVipActitivyPriceResult.class);
			assertTrue(res.getResult());
			assertEquals(2, res.getLoginPriceReceiveStatus(0));
			assertEquals(gold + 10, gold(id));
		}
	}

	@Test
	void sevenActivityInfoAndPriceClaimOnlyAnOpenDay() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_seven1");
			// A new character has only the first of seven slots at 1. Claiming it pays 5000 coin,
			// while a repeat claim and slot 1, still at 4, both return false without paying.
			assertEquals(List.of(1, 4, 4, 4, 4, 4, 4), WorldHarness.request(client, "CSSevenActivityInfo", Msg.SCSevenActivityInfo.class).getLoginPriceReceiveStatusList());
			long coin = coin(id);
			Msg.SCSevenActivityPriceResult res = WorldHarness.request(client, "CSSevenActivityPrice index: 0", Msg.SCSevenActivityPriceResult.class);
			assertTrue(res.getResult());
			assertEquals(2, res.getLoginPriceReceiveStatus(0));
			assertEquals(coin + 5000, coin(id));
			assertFalse(WorldHarness.request(client, "CSSevenActivityPrice index: 0", Msg.SCSevenActivityPriceResult.class).getResult());
			assertFalse(WorldHarness.request(client, "CSSevenActivityPrice index: 1", Msg.SCSevenActivityPriceResult.class).getResult());
			assertEquals(coin + 5000, coin(id));
		}
	}

	@Test
	void sevenActivityPriceIntoAFullBagLeavesTheDayOpen() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_seven2");
			// Slot 2 is opened by hand and the bag size is set to 0, so the claim fails with
			// SCSysMsg 10 and the slot stays at 1 for a later try.
			onHuman(id, h -> { h.activity.setLoginPriceReceiveStatusSeven("2,2,1,4,4,4,4"); h.getHuman().setItemBagNumMax(0); return true; });
			assertEquals(10, WorldHarness.request(client, "CSSevenActivityPrice index: 2", Msg.SCSysMsg.class).getSn());
			assertEquals(1, WorldHarness.request(client, "CSSevenActivityInfo", Msg.SCSevenActivityInfo.class).getLoginPriceReceiveStatus(2));
		}
	}

	@Test
	void loginOnANewDayOpensTheNextSevenDaySlotAndUnlocksTheNextQuests() throws Exception {
		long id;
		try (GameClient client = WorldHarness.connect()) {
			id = WorldHarness.enterNewId(client, "act_newday1");
			onHuman(id, h -> {
				// Moving the last login time and the creation time back 24 hours makes the next
				// login count as a new day. The last login time is shifted by -4 hours the same
				// way today() does.
				long dayAgo = Port.getTime() - 24 * 3600 * 1000L;
				h.activity.setLoginPriceLastLoginTime(ActivityManager.getTimeHourPast(dayAgo, -4));
				h.activity.setLoginCreateHumanTime(dayAgo);
				return true;
			});
		}
		Thread.sleep(300);
		try (GameClient client = WorldHarness.login("act_newday1")) {
			WorldHarness.enter(client, id);
			Msg.SCSevenActivityInfo info = WorldHarness.request(client, "CSSevenActivityInfo", Msg.SCSevenActivityInfo.class);
			// After that login slot 1 has opened as well, the login day count is 2, and day 1 of
			// the quest panel shows quest 3 at status 1.
			assertEquals(List.of(1, 1, 4, 4, 4, 4, 4), info.getLoginPriceReceiveStatusList());
			assertEquals(2, (int) onHuman(id, h -> h.activity.getLoginPriceLoginDay()));
			Msg.SCKfSeven day1 = WorldHarness.request(client, "CSKfSeven daySn: 1", Msg.SCKfSeven.class);
			assertEquals(3, day1.getQuest(0).getId());
			assertEquals(1, day1.getQuest(0).getStatus());
			assertEquals(1, (int) onHuman(id, h -> h.activity.getDayOfActivitySeven()));
		}
	}

	@Test
	void aNewDayInTheMonthKeepsAClaimedVipSlotClaimed() throws Exception {
		// Needs yesterday to fall in this month. After the new-day login, the claimed slot 0 must
		// stay at 2 while slot 1 opens at 1.
		assumeTrue(today() > 1, "a day ago must be in this month");
		long id;
		try (GameClient client = WorldHarness.connect()) {
			id = WorldHarness.enterNewId(client, "act_newday2");
			onHuman(id, h -> { h.getHuman().setVipLevel(1); return true; });
			assertTrue(WorldHarness.request(client, "CSVipActivityPrice dayIndex: 0 index: 40", Msg.SCVipActitivyPriceResult.class).getResult());
			onHuman(id, h -> {
				h.activity.setLoginPriceLastLoginTime(ActivityManager.getTimeHourPast(Port.getTime() - 24 * 3600 * 1000L, -4));
				return true;
			});
		}
		Thread.sleep(300);
		try (GameClient client = WorldHarness.login("act_newday2")) {
			WorldHarness.enter(client, id);
			Msg.SCVipActivityInfo info = WorldHarness.request(client, "CSVipActivityInfo", Msg.SCVipActivityInfo.class);
			assertEquals(List.of(2, 1), info.getLoginPriceReceiveStatusList().subList(0, 2));
		}
	}

	@Test
	void dailyResetClearsResignAndExchangeCountsAndPushesBothPanels() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_reset1");
			// The counts are set nonzero first so the reset shows. The event is fired as the timer
			// would fire it, and both info panels are pushed before both counts read 0.
			onHuman(id, h -> { h.getHuman().setResigntimes(2); h.getHuman().setGoldExchangeCoinNum(3); return true; });
			fireHumanEvent(id, 20487);
			assertNotNull(client.waitFor(Msg.SCLoginActivityInfo.class, T));
			assertNotNull(client.waitFor(Msg.SCVipActivityInfo.class, T));
			assertEquals(List.of(0, 0), onHuman(id, h -> List.of(h.getHuman().getResigntimes(), h.getHuman().getGoldExchangeCoinNum())));
		}
	}

	@Test
	void nowAwardDrawsOnlyEarnedDrawsUpToTheCap() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_now1");
			// With no earned draws the request is refused with SCSysMsg 68. With nowAwardNum 1 and
			// nothing drawn yet, one draw is made, leaving canGetNum 0 and nowAwardGotNum 1. The
			// prize sn is one of 3, 2001 or 3001.
			assertEquals(68, WorldHarness.request(client, "CSNowAward", Msg.SCSysMsg.class).getSn());
			onHuman(id, h -> { h.getHuman().setNowAwardNum(1); return true; });
			Msg.SCNowAwardResult res = WorldHarness.request(client, "CSNowAward", Msg.SCNowAwardResult.class);
			assertTrue(res.getResult());
			assertEquals(0, res.getCanGetNum());
			assertEquals(1, res.getProduceCount());
			assertTrue(List.of(3, 2001, 3001).contains(res.getProduce(0).getSn()));
			assertEquals(1, (int) onHuman(id, h -> h.getHuman().getNowAwardGotNum()));
			// With 5 already drawn, the request is refused even though nowAwardNum is set to 9,
			// and the drawn count stays 5.
			onHuman(id, h -> { h.getHuman().setNowAwardNum(9); h.getHuman().setNowAwardGotNum(5); return true; });
			assertFalse(WorldHarness.request(client, "CSNowAward", Msg.SCNowAwardResult.class).getResult());
			assertEquals(5, (int) onHuman(id, h -> h.getHuman().getNowAwardGotNum()));
		}
	}

	@Test
	void nowAwardDrawsAreEarnedByOnlineTime() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_now2");
			// 在线满10分钟（ConfActNowAward.cooldown）
			onHuman(id, h -> { h.getHuman().setTimeOnLine(10 * 60000L); return true; });
			Msg.SCNowAwardResult res = WorldHarness.request(client, "CSNowAward", Msg.SCNowAwardResult.class);
			assertTrue(res.getResult());
			assertEquals(1, res.getProduceCount());
			assertEquals(List.of(1, 1, 0), onHuman(id, h -> List.of(h.getHuman().getNowAwardNum(), h.getHuman().getNowAwardGotNum(), h.getHuman().getNowAward())));
			assertEquals(68, WorldHarness.request(client, "CSNowAward", Msg.SCSysMsg.class).getSn());
			// 每6分钟检查：多了可领取的次数时通知前台，最多drawNum次
			onHuman(id, h -> { h.getHuman().setTimeOnLine(100 * 60000L); return true; });
			// 100 minutes online would cover ten 10-minute periods, yet nowAwardNum ends at 5.
			// With one already drawn that leaves canGetNum 4, which is pushed without a prize.
			fireHumanEvent(id, 20486);
			Msg.SCNowAwardResult due = WorldHarness.reply(client, Msg.SCNowAwardResult.class);
			assertEquals(4, due.getCanGetNum());
			assertEquals(0, due.getProduceCount());
			assertEquals(List.of(5, 1), onHuman(id, h -> List.of(h.getHuman().getNowAwardNum(), h.getHuman().getNowAward())));
		}
	}

	@Test
	void drawFirstPayOnlyAfterAPayAndOnce() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_first1");
			// First pay is refused with SCSysMsg 67 before any purchase. After CSBuyGold id 1, the
			// draw adds 100 gold and 5 of item 3001, and a second draw is refused with 67 again.
			assertEquals(67, WorldHarness.request(client, "CSDrawFirstPay", Msg.SCSysMsg.class).getSn());
			WorldHarness.request(client, "CSBuyGold id: 1", Msg.SCBuyGoldSult.class);
			long gold = gold(id);
			assertTrue(WorldHarness.request(client, "CSDrawFirstPay", Msg.SCDrawFirstPayResult.class).getResult());
			assertEquals(gold + 100, gold(id));
			assertEquals(5, bagNum(id, 3001));
			assertEquals(67, WorldHarness.request(client, "CSDrawFirstPay", Msg.SCSysMsg.class).getSn());
		}
	}

	@Test
	void goldExchangeCoinRisesInPriceUntilTheVipAllowanceEnds() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_exchange1");
			long gold = gold(id);
			long coin = coin(id);
			// Each exchange reports its running count 1, 2 and 3. The three together give 75000
			// coin for 30 gold, and the fourth is refused with SCSysMsg 431603 without paying.
			for (int i = 1; i <= 3; i++) {
				assertEquals(i, WorldHarness.request(client, "CSGoldExchangeCoin", Msg.SCGoldExchangeCoinResult.class).getNum());
			}
			assertEquals(coin + 75000, coin(id));
			assertEquals(gold - 30, gold(id));
			assertEquals(431603, WorldHarness.request(client, "CSGoldExchangeCoin", Msg.SCSysMsg.class).getSn());
			assertEquals(coin + 75000, coin(id));
		}
	}

	@Test
	void buyPayBackNeedsTheVipLevelAndGoldAndSellsOnce() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_payback1");
			// The purchase is refused with 73 without VIP and with 26 at 99 gold. At 150 gold and
			// level 5 it sells for 100 (150 to 50) and lists level 5 as claimable. A second
			// purchase is refused with 65 and takes no gold.
			assertEquals(73, WorldHarness.request(client, "CSBuyPayBack", Msg.SCSysMsg.class).getSn());
			onHuman(id, h -> { h.getHuman().setVipLevel(1); h.getHuman().setGold(99); return true; });
			assertEquals(26, WorldHarness.request(client, "CSBuyPayBack", Msg.SCSysMsg.class).getSn());
			onHuman(id, h -> { h.getHuman().setGold(150); h.getHuman().setLevel(5); return true; });
			Msg.SCBuyPayBackResult res = WorldHarness.request(client, "CSBuyPayBack", Msg.SCBuyPayBackResult.class);
			assertTrue(res.getResult());
			assertEquals(List.of(5), res.getCanListList());
			assertEquals(50, gold(id));
			assertEquals(65, WorldHarness.request(client, "CSBuyPayBack", Msg.SCSysMsg.class).getSn());
			assertEquals(50, gold(id));
		}
	}

	@Test
	void drawPayLevelBackGivesAReachedLevelsAwardOnceAfterBuying() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_payback2");
			onHuman(id, h -> { h.getHuman().setLevel(5); return true; });
			client.send("CSDrawPayLevelBack level: 5");
			// Before the pay-back is bought, no result arrives within 500 ms. After setPayBack(1),
			// the unreached level 10 is refused with 34, level 5 pays 50 gold and leaves canList
			// empty, and a repeat again gets no result.
			assertNull(client.waitFor(Msg.SCDrawPayLevelBackResult.class, 500));
			onHuman(id, h -> { h.getHuman().setPayBack(1); return true; });
			assertEquals(34, WorldHarness.request(client, "CSDrawPayLevelBack level: 10", Msg.SCSysMsg.class).getSn());
			long gold = gold(id);
			Msg.SCDrawPayLevelBackResult res = WorldHarness.request(client, "CSDrawPayLevelBack level: 5", Msg.SCDrawPayLevelBackResult.class);
			assertTrue(res.getResult());
			assertEquals(0, res.getCanListCount());
			assertEquals(gold + 50, gold(id));
			client.send("CSDrawPayLevelBack level: 5");
			assertNull(client.waitFor(Msg.SCDrawPayLevelBackResult.class, 500));
			assertEquals(gold + 50, gold(id));
		}
	}

	@Test
	void levelUpTellsTheClaimablePayBackLevels() throws Exception {
		try (GameClient client = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(client, "act_upgrade1");
			// The 1000 exp added on the character's port raises its level, and the pushed
			// SCCanLevelPayBuckResult lists level 5 as claimable.
			onHuman(id, h -> { HumanManager.inst().addMoney(h, MoneyType.exp, 1000, LogMoneyAddType.NOTSET); return true; });
			Msg.SCCanLevelPayBuckResult res = client.waitFor(Msg.SCCanLevelPayBuckResult.class, T);
			assertNotNull(res);
			assertEquals(List.of(5), res.getCanListList());
		}
	}
}
