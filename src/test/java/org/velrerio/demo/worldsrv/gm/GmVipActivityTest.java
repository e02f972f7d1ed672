/*
 * Checks GM commands for top-ups, VIP rewards and other paid or once-only activities. Each test
 * starts a new human with 200 gold and takes one feature through its refused and accepted cases,
 * checking the pushed reply first and then the stored human. Once-only rewards are checked by
 * sending the command twice and confirming the totals show a single grant.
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
import org.velrerio.demo.worldsrv.msg.Msg;

/** GM命令：充值、VIP商店和奖励、首充、在线抽奖、战令、银两兑换、排行榜 */
class GmVipActivityTest {
	@Test
	void topUpAddsGoldRaisesVipAndMarksTheFirstPay() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdtopup1");
			// Top-up option 2 takes gold from 200 to 530, sets vip 2 with both levels drawable and
			// marks first pay as 1.
			WorldHarness.gm(c, "topup 2");
			Msg.SCBuyGoldSult res = reply(c, Msg.SCBuyGoldSult.class);
			assertTrue(res.getResult());
			assertEquals(2, res.getId());
			await(id, h -> h.getHuman().getGold() == 530 && h.getHuman().getVipLevel() == 2 && h.getHuman().getFirstPay() == 1
					&& h.getHuman().getVipCanDrawLevel().equals("1,2"), "300 + 30 gold, vip 2, levels 1 and 2 to draw");
		}
	}

	@Test
	void vipInfoListsTheDrawableLevels() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cmdvipinfo1");
			WorldHarness.gm(c, "topup 1");
			reply(c, Msg.SCBuyGoldSult.class);
			WorldHarness.gm(c, "vipinfo");
			// After top-up 1 only vip level 1 can be drawn.
			assertEquals(List.of(1), reply(c, Msg.SCStoreInfoSult.class).getCanDrawList());
		}
	}

	@Test
	void vipDrawGivesTheLevelAwardOnce() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdvipdraw1");
			WorldHarness.gm(c, "topup 1");
			// The first draw succeeds; the second gets no reply check, but the empty drawable list
			// and exactly five of item 3001 show it granted nothing.
			WorldHarness.gm(c, "vipdraw 1");
			Msg.SCVipDrawResult res = reply(c, Msg.SCVipDrawResult.class);
			assertTrue(res.getResult());
			WorldHarness.gm(c, "vipdraw 1");
			WorldHarness.gm(c, "vipinfo");
			assertEquals(0, reply(c, Msg.SCStoreInfoSult.class).getCanDrawCount());
			await(id, h -> h.dataPers.itemBag.getNumBySn(3001) == 5, "ConfVip 1: five 3001, once");
		}
	}

	@Test
	void drawFirstPayGivesTheRewardAfterATopUp() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdfirstpay1");
			WorldHarness.gm(c, "getdrawfirstpay");
			// Before any top-up the draw is refused with sn 67; after top-up 1 it succeeds and
			// first pay moves from 1 to 2, gold 200 + 60 + 100 = 360.
			assertEquals(67, reply(c, Msg.SCSysMsg.class).getSn());
			WorldHarness.gm(c, "topup 1");
			WorldHarness.gm(c, "getdrawfirstpay");
			assertTrue(reply(c, Msg.SCDrawFirstPayResult.class).getResult());
			await(id, h -> h.getHuman().getFirstPay() == 2 && h.dataPers.itemBag.getNumBySn(3001) == 5
					&& h.getHuman().getGold() == 360, "60 top-up + 100 gold and five 3001");
		}
	}

	@Test
	void getNowAwardDrawsWhenADrawIsEarned() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdnowaward1");
			WorldHarness.gm(c, "getnowaward");
			// With nothing earned the call is refused with sn 68 but still sets the flag to 1;
			// seeding one earned draw lets the next call give one reward, leaving none to get and
			// the flag at 0.
			assertEquals(68, reply(c, Msg.SCSysMsg.class).getSn());
			await(id, h -> h.getHuman().getNowAward() == 1, "flag set");
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setNowAwardNum(1);
				return true;
			});
			WorldHarness.gm(c, "getnowaward");
			Msg.SCNowAwardResult res = reply(c, Msg.SCNowAwardResult.class);
			assertTrue(res.getResult());
			assertEquals(1, res.getProduceCount());
			assertEquals(0, res.getCanGetNum());
			await(id, h -> h.getHuman().getNowAwardGotNum() == 1 && h.getHuman().getNowAward() == 0, "drawn once");
		}
	}

	@Test
	void buyPayBackNeedsVipAndCostsGold() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdpayback1");
			WorldHarness.gm(c, "buypayback");
			// Without vip the purchase is refused with sn 73; at vip 1 it costs 100 gold, 200 to
			// 100.
			assertEquals(73, reply(c, Msg.SCSysMsg.class).getSn());
			WorldHarness.gm(c, "setviplevel 1");
			WorldHarness.gm(c, "buypayback");
			assertTrue(reply(c, Msg.SCBuyPayBackResult.class).getResult());
			await(id, h -> h.getHuman().getPayBack() == 1 && h.getHuman().getGold() == 100, "100 gold paid");
		}
	}

	@Test
	void drawPayLevelBackGivesTheLevelRewardOnce() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdlevelback1");
			WorldHarness.gm(c, "setviplevel 1");
			WorldHarness.gm(c, "buypayback");
			WorldHarness.gm(c, "addlevel 5");
			// Needs the pay-back bought and level 5 reached; the second draw of level 5 must grant
			// nothing.
			WorldHarness.gm(c, "drawpaylevelback 5");
			Msg.SCDrawPayLevelBackResult res = reply(c, Msg.SCDrawPayLevelBackResult.class);
			assertTrue(res.getResult());
			assertEquals(0, res.getCanListCount());
			WorldHarness.gm(c, "drawpaylevelback 5");
			// One extra gold is added after the repeat draw; relying on commands being handled in
			// order, waiting for 151 = 100 + 50 + 1 shows the repeat has been handled and added
			// nothing.
			WorldHarness.gm(c, "money 4 1");
			await(id, h -> h.getHuman().getGold() == 151 && h.getHuman().getDrawPayBack().equals("5"), "50 gold once");
		}
	}

	@Test
	void goldExchangeCoinGivesCoinAndCountsTheExchange() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdexchange1");
			WorldHarness.gm(c, "goldexchangecoin");
			// The reply counts exchanges so far; the first is free and the second costs 10 gold,
			// and coin ends at 100000 from 50000.
			assertEquals(1, reply(c, Msg.SCGoldExchangeCoinResult.class).getNum());
			WorldHarness.gm(c, "goldexchangecoin");
			assertEquals(2, reply(c, Msg.SCGoldExchangeCoinResult.class).getNum());
			await(id, h -> h.getHuman().getCoin() == 100000 && h.getHuman().getGold() == 190, "first free, second 10 gold");
		}
	}

	@Test
	void rankCommandsAnswerTheBoards() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cmdrank1");
			// Only checks that each rank command is answered with its reply type; the board
			// contents are not checked.
			WorldHarness.gm(c, "getrankcombat");
			reply(c, Msg.SCCombatRank.class);
			WorldHarness.gm(c, "getranklevel");
			reply(c, Msg.SCLevelRank.class);
		}
	}
}
