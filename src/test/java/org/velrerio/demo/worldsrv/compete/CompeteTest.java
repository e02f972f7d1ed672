/*
 * Covers the arena through a client: the panel, fights against a rival's mirror on map 1001,
 * ending and leaving a fight, logging out mid-fight, fight counts, bought fights, cooldown,
 * history, the board, renames, the lottery, the shop and the daily reset. New characters join the
 * ladder after the robots, so their rank is above 20. The helpers give characters a weapon so they
 * can fight, enter the arena map, and kill the mirror directly so a fight can be ended at will. A
 * refusal is checked either with sys(c, sn) or by counting replies gathered before a read-only
 * probe request.
 */
package org.velrerio.demo.worldsrv.compete;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.dailyProgress;
import static org.velrerio.demo.worldsrv.WorldHarness.destroyedOnceEmpty;
import static org.velrerio.demo.worldsrv.WorldHarness.sys;

import java.util.List;

import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.enumType.QuestDailyType;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.observer.Event;

/** 竞技场：面板、挑战、结束、离开、次数、冷却、记录、排行、抽奖、商店 */
class CompeteTest {
	/**
	 * Timeout for waitFor calls that expect a reply.
	 */
	private static final long T = WorldHarness.TIMEOUT;

	/** 发line再发只读的CSCompeteRank，返回其回复之前收到的消息 */
	static List<Message> replies(GameClient c, String line) throws Exception {
		// CSCompeteRank changes no state, and its reply marks that the earlier line has been
		// handled. Every message received before that reply is returned, so an empty count means
		// the line got no reply of that type.
		return WorldHarness.replies(c, line, "CSCompeteRank", Msg.SCCompeteRank.class);
	}

	static <T extends Message> long count(List<Message> list, Class<T> type) {
		return list.stream().filter(type::isInstance).count();
	}

	/** 新角色，配了枪（可以挑战） */
	static long armed(GameClient c, String account) throws Exception {
		long id = WorldHarness.enterNewId(c, account);
		WorldHarness.onHuman(id, h -> {
			// Weapon sn 1 is enough to be allowed to fight; without a weapon CSCompeteFight is
			// refused with sn 142.
			h.getHuman().setEquipWeaponSn(1);
			return true;
		});
		return id;
	}

	static int myRank(GameClient c) throws Exception {
		return WorldHarness.request(c, "CSCompeteOpen", Msg.SCCompeteOpenResult.class).getMyRank();
	}

	/** 挑战fightRank，进入竞技场地图 */
	static Msg.SCStageEnterResult fight(GameClient c, int fightRank) throws Exception {
		// The fight first switches the client to map 1001; CSStageEnter must follow before the
		// arena objects are sent.
		Msg.SCStageSwitch sw = WorldHarness.request(c, "CSCompeteFight fightRank: " + fightRank, Msg.SCStageSwitch.class);
		assertEquals(1001, sw.getMapSn());
		return WorldHarness.request(c, "CSStageEnter", Msg.SCStageEnterResult.class);
	}

	/** 竞技场里对手镜像全部死亡 */
	static void killMirror(long id) throws Exception {
		WorldHarness.onHuman(id, h -> {
			// Setting hp to 0 on every mirror makes CSCompeteEnd count the fight as won without
			// any combat.
			h.stageObj.getHumanMirrorObjs().values().forEach(m -> m.getUnit().setHpCur(0));
			return true;
		});
	}

	@Test
	void openJoinsAtTheEndAndShowsTheFourAbove() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cp_open1");
			Msg.SCCompeteOpenResult open = WorldHarness.request(c, "CSCompeteOpen", Msg.SCCompeteOpenResult.class);
			// The four rivals are the ranks right above the player; for example, rank 25 shows
			// ranks 21, 22, 23 and 24 in that order.
			int rank = open.getMyRank();
			assertTrue(rank > 20, "robots hold the first 20 ranks");
			assertEquals(rank, open.getMyRankTop());
			assertEquals(5, open.getNumFight());
			assertEquals(4, open.getCpHumanInfosCount());
			for (int i = 0; i < 4; i++) {
				assertEquals(rank - 4 + i, open.getCpHumanInfos(i).getRank());
			}
			// Opening again must not add the player to the end a second time.
			assertEquals(rank, myRank(c), "opening again keeps the rank");
		}
	}

	@Test
	void fightAndWinTakesTheRivalsRankOnce() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = armed(c, "cp_win1");
			int rank = myRank(c);
			Msg.SCStageEnterResult enter = fight(c, rank - 1);
			// Object type 5 on the map is taken as the rival's mirror.
			assertTrue(enter.getObjList().stream().anyMatch(o -> o.getType() == 5), "rival mirror on the map");
			// Ending while the mirror still has hp produces no fight result.
			assertEquals(0, count(replies(c, "CSCompeteEnd"), Msg.SCCompeteFightResult.class), "rival still alive");
			killMirror(id);
			Msg.SCCompeteFightResult result = WorldHarness.request(c, "CSCompeteEnd", Msg.SCCompeteFightResult.class);
			assertTrue(result.getIsWin());
			// Winning against the rank directly above swaps the two players; for example, 30
			// against 29 leaves the player at 29 and the rival at 30, with 1 soul.
			assertEquals(rank - 1, result.getRank());
			assertEquals(rank, result.getRankRival());
			assertEquals(1, result.getNumSoul());
			// The fight is already over, so a second end is refused with sn 430701 and the rank
			// does not move again.
			c.send("CSCompeteEnd");
			sys(c, 430701);
			assertEquals(rank - 1, myRank(c));
		}
	}

	@Test
	void fightRefusedWithoutWeaponOnOwnRankAndWithNoFightsLeft() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cp_refuse1");
			int rank = myRank(c);
			// The new character has no weapon yet, so the fight is refused with sn 142.
			c.send("CSCompeteFight fightRank: " + (rank - 1));
			sys(c, 142);
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setEquipWeaponSn(1);
				return true;
			});
			// Challenging one's own rank, or a rank far below, is refused with sn 430302.
			c.send("CSCompeteFight fightRank: " + rank);
			sys(c, 430302);
			c.send("CSCompeteFight fightRank: " + (rank + 1000));
			sys(c, 430302);
			WorldHarness.onHuman(id, h -> {
				// With the fight count set to 5 the challenge is refused with sn 430304.
				h.getHuman().setCompeteFightNum(5);
				return true;
			});
			c.send("CSCompeteFight fightRank: " + (rank - 1));
			sys(c, 430304);
		}
	}

	@Test
	void leaveLosesKeepsTheRankAndReturnsToTheCommonMap() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = armed(c, "cp_leave1");
			int rank = myRank(c);
			long stageId = fight(c, rank - 1).getStageId();
			// A second challenge while still in the arena is refused with sn 430306.
			c.send("CSCompeteFight fightRank: " + (rank - 2));
			sys(c, 430306);
			c.send("CSCompeteLeave");
			// Leaving ends the fight as a loss: the rank stays, the rival keeps rank - 1, and the
			// result reports 0 soul. The client is then switched back to map 1.
			Msg.SCCompeteFightResult result = c.waitFor(Msg.SCCompeteFightResult.class, T);
			assertFalse(result.getIsWin());
			assertEquals(rank, result.getRank());
			assertEquals(rank - 1, result.getRankRival());
			assertEquals(0, result.getNumSoul());
			assertEquals(1, c.waitFor(Msg.SCStageSwitch.class, T).getMapSn());
			// Passes a setter for StageObjectCompete.DESTROY_TIME so the harness can set the delay
			// before the empty arena stage is destroyed.
			assertTrue(destroyedOnceEmpty("stageCompete", stageId, t -> StageObjectCompete.DESTROY_TIME = t));
			assertEquals(1, WorldHarness.onHuman(id, h -> h.getHuman().getSoul()).intValue());
			assertEquals(1, dailyProgress(id, QuestDailyType.Compete));
			Msg.SCCompeteHistory history = WorldHarness.request(c, "CSCompeteHistory", Msg.SCCompeteHistory.class);
			assertEquals(1, history.getLogsCount());
			// History sn 4 marks a loss with no rank change; a rank-up win is logged with sn 1.
			assertEquals(4, history.getLogs(0).getSn(), "lost, rank unchanged");
			assertEquals(result.getNameRival(), history.getLogs(0).getName());
		}
	}

	@Test
	void logoutInTheArenaEndsTheFightAsALoss() throws Exception {
		long id;
		try (GameClient c = WorldHarness.connect()) {
			id = armed(c, "cp_logout1");
			fight(c, myRank(c) - 1);
		}
		// Gives the server time to handle the disconnect, which ends the fight, before logging in
		// again.
		Thread.sleep(300);
		// Logs in to the same account and enters the same character, whose history must show the
		// loss caused by logging out.
		try (GameClient c = WorldHarness.login("cp_logout1")) {
			WorldHarness.enter(c, id);
			Msg.SCCompeteHistory history = WorldHarness.request(c, "CSCompeteHistory", Msg.SCCompeteHistory.class);
			assertEquals(1, history.getLogsCount());
			assertEquals(4, history.getLogs(0).getSn());
		}
	}

	@Test
	void winningAgainstAHigherPlayerSwapsAndTellsTheLoserAgainstALowerKeepsRanks() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect()) {
			armed(a, "cp_swapA");
			int rankA = myRank(a);
			long idB = armed(b, "cp_swapB");
			// B joins after A, so B sits directly below A.
			assertEquals(rankA + 1, myRank(b));
			fight(b, rankA);
			killMirror(idB);
			Msg.SCCompeteFightResult won = WorldHarness.request(b, "CSCompeteEnd", Msg.SCCompeteFightResult.class);
			assertEquals(rankA, won.getRank());
			assertEquals(rankA + 1, won.getRankRival());
			assertEquals("cp_swapA", won.getNameRival());
			// A is online and is told of the lost rank with SCCompeteLost; A's history names B.
			assertNotNull(a.waitFor(Msg.SCCompeteLost.class, T));
			assertEquals(rankA + 1, myRank(a));
			Msg.SCCompeteHistory history = WorldHarness.request(a, "CSCompeteHistory", Msg.SCCompeteHistory.class);
			assertEquals("cp_swapB", history.getLogs(0).getName());
			Msg.SCCompeteHistory historyB = WorldHarness.request(b, "CSCompeteHistory", Msg.SCCompeteHistory.class);
			assertEquals(1, historyB.getLogs(0).getSn(), "won, rank up");
			assertEquals(1, historyB.getLogs(0).getRank());

			// Leaving after the fight has ended still returns B to map 1. CSStageEnter is sent to
			// enter that map before the next challenge.
			b.send("CSCompeteLeave");
			assertEquals(1, b.waitFor(Msg.SCStageSwitch.class, T).getMapSn());
			b.send("CSStageEnter");
			// B now challenges A, who is one rank below; the win leaves both ranks unchanged.
			fight(b, rankA + 1);
			killMirror(idB);
			Msg.SCCompeteFightResult again = WorldHarness.request(b, "CSCompeteEnd", Msg.SCCompeteFightResult.class);
			assertTrue(again.getIsWin());
			assertEquals(rankA, again.getRank());
			assertEquals(rankA + 1, again.getRankRival());
		}
	}

	@Test
	void beatingTheFirstPutsThePlayerOnTopOfTheListAndTheBoardShowsTheNextFour() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = armed(c, "cp_top1");
			// A player ranked above 20 may challenge rank 1 directly, and winning moves them to
			// rank 1.
			fight(c, 1);
			killMirror(id);
			assertEquals(1, WorldHarness.request(c, "CSCompeteEnd", Msg.SCCompeteFightResult.class).getRank());
			Msg.SCCompeteRank list = WorldHarness.request(c, "CSCompeteRank", Msg.SCCompeteRank.class);
			// The board lists ranks 1 to 10 in order, with the player first under their own id and
			// name.
			assertEquals(10, list.getCpRankInfosCount());
			for (int i = 0; i < 10; i++) {
				assertEquals(i + 1, list.getCpRankInfos(i).getRank());
			}
			assertEquals(id, list.getCpRankInfos(0).getHumanId());
			assertEquals("cp_top1", list.getCpRankInfos(0).getName());
			Msg.SCCompeteOpenResult open = WorldHarness.request(c, "CSCompeteOpen", Msg.SCCompeteOpenResult.class);
			assertEquals(1, open.getMyRank());
			assertEquals(1, open.getMyRankTop());
			// With no one above, the panel shows the four ranks below instead: 2, 3, 4 and 5.
			assertEquals(4, open.getCpHumanInfosCount());
			for (int i = 0; i < 4; i++) {
				assertEquals(i + 2, open.getCpHumanInfos(i).getRank());
			}
		}
	}

	@Test
	void renameShowsOnTheBoardOfOthers() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect()) {
			WorldHarness.enterNewId(a, "cp_nameA");
			int rankA = myRank(a);
			WorldHarness.enterNewId(b, "cp_nameB");
			// Result code 0 means the rename was accepted. B's panel, read after A's rename, must
			// already show the new name at A's rank.
			assertEquals(0, WorldHarness.request(a, "CSChangeName name: \"cp_nameA2\"", Msg.SCChangeNameResult.class).getResultCode());
			Msg.SCCompeteOpenResult open = WorldHarness.request(b, "CSCompeteOpen", Msg.SCCompeteOpenResult.class);
			assertEquals("cp_nameA2", open.getCpHumanInfosList().stream().filter(h -> h.getRank() == rankA).findFirst().get().getName());
		}
	}

	@Test
	void buyNumCostsGoldOncePerVipLevel() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cp_buy1");
			// The first buy adds 10 fights for 10 gold, leaving 190 gold.
			Msg.SCCompeteBuyNumResult bought = WorldHarness.request(c, "CSCompeteBuyNum", Msg.SCCompeteBuyNumResult.class);
			assertEquals(10, bought.getNum());
			assertEquals(10, bought.getNeedGold());
			assertEquals(190L, WorldHarness.gold(id));
			// At VIP level 0 a second buy is refused with sn 430801.
			c.send("CSCompeteBuyNum");
			sys(c, 430801);
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setVipLevel(1);
				h.getHuman().setGold(19);
				return true;
			});
			// At VIP level 1 with 19 gold the buy is refused with sn 430802, and haveBuyNum stays
			// at 1.
			c.send("CSCompeteBuyNum");
			sys(c, 430802);
			assertEquals(1, WorldHarness.request(c, "CSCompeteOpen", Msg.SCCompeteOpenResult.class).getHaveBuyNum());
		}
	}

	@Test
	void clearTimeCoolCostsGold() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cp_cool1");
			// Result code 1, with 100 gold left afterwards. With 99 gold the request gets no reply
			// at all.
			assertEquals(1, WorldHarness.request(c, "CSCompeteClearTimeCool", Msg.SCCompeteClearTimeCoolResult.class).getResultCode());
			assertEquals(100L, WorldHarness.gold(id));
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setGold(99);
				return true;
			});
			assertEquals(0, count(replies(c, "CSCompeteClearTimeCool"), Msg.SCCompeteClearTimeCoolResult.class));
		}
	}

	@Test
	void clearTimeCoolClearsTheLastFightTime() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cp_cool2");
			// A non-zero last fight time is set first so the clearing to 0 can be seen.
			WorldHarness.onHuman(id, h -> { h.getHuman().setCompeteFightTime(1000L); return true; });
			WorldHarness.request(c, "CSCompeteClearTimeCool", Msg.SCCompeteClearTimeCoolResult.class);
			assertEquals(0L, (long) WorldHarness.onHuman(id, h -> h.getHuman().getCompeteFightTime()));
		}
	}

	@Test
	void lotteryGivesOneProduceOfTheLevelsRow() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cp_lottery1");
			Msg.SCCompeteLottery lottery = WorldHarness.request(c, "CSCompeteLottery", Msg.SCCompeteLottery.class);
			// The reward comes from sns 3, 4 and 2001, and the unchosen one shown comes from 3, 4
			// and 2002. Each reward is checked by its own effect: 3 of item 2001, 220 gold, or
			// 55000 coin.
			assertTrue(List.of(3, 4, 2001).contains(lottery.getProduce().getSn()));
			assertTrue(List.of(3, 4, 2002).contains(lottery.getNoProduce1().getSn()));
			if (lottery.getProduce().getSn() == 2001) {
				assertEquals(3, WorldHarness.onHuman(id, h -> ItemBagManager.inst().getNumBySn(h, 2001)).intValue());
			} else if (lottery.getProduce().getSn() == 4) {
				assertEquals(220L, WorldHarness.gold(id));
			} else {
				assertEquals(55000L, WorldHarness.coin(id));
			}
			WorldHarness.onHuman(id, h -> {
				// At level 11 the lottery gets no reply.
				h.getHuman().setLevel(11);
				return true;
			});
			assertEquals(0, count(replies(c, "CSCompeteLottery"), Msg.SCCompeteLottery.class));
		}
	}

	@Test
	void shopBuyPaysHonorAndKeepsTheLimits() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cp_shop1");
			// Provides the honor spent below: one 3001 leaves 900, and two 2002 then leave 300.
			WorldHarness.gm(c, "money 7 1000");
			Msg.SCCompeteShopBuyResult bought = WorldHarness.request(c, "CSCompeteShopBuy itemSn: 3001 buyNum: 1", Msg.SCCompeteShopBuyResult.class);
			assertTrue(bought.getResult());
			assertEquals(900, bought.getHonorLeft());
			// A system message with sn 79 also follows the purchase.
			sys(c, 79);
			assertEquals(1, WorldHarness.onHuman(id, h -> ItemBagManager.inst().getNumBySn(h, 3001)).intValue());

			bought = WorldHarness.request(c, "CSCompeteShopBuy itemSn: 2002 buyNum: 2", Msg.SCCompeteShopBuyResult.class);
			assertEquals(2, bought.getItemBuyNum());
			assertEquals(300, bought.getHonorLeft());
			// Buying beyond 2002's limit is refused with sn 431602. A count of 0 gives sn 134,
			// unknown item 3003 gives sn 34, and four of 3001 gives sn 431601.
			c.send("CSCompeteShopBuy itemSn: 2002 buyNum: 4");
			sys(c, 431602);
			c.send("CSCompeteShopBuy itemSn: 3001 buyNum: 0");
			sys(c, 134);
			c.send("CSCompeteShopBuy itemSn: 3003 buyNum: 1");
			sys(c, 34);
			c.send("CSCompeteShopBuy itemSn: 3001 buyNum: 4");
			sys(c, 431601);
			Msg.SCCompeteOpenResult open = WorldHarness.request(c, "CSCompeteOpen", Msg.SCCompeteOpenResult.class);
			// Only 2002 is listed with its bought count of 2; item 3001 has no entry.
			assertEquals(1, open.getCpShopBuyCount());
			assertEquals(2002, open.getCpShopBuy(0).getSn());
			assertEquals(2, open.getCpShopBuy(0).getNum());
		}
	}

	@Test
	void dailyResetGivesTheFightsBack() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cp_reset1");
			// Buys once and uses fights, so that event 20487 can be seen to restore 5 fights and
			// reset haveBuyNum to 0.
			WorldHarness.request(c, "CSCompeteBuyNum", Msg.SCCompeteBuyNumResult.class);
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setCompeteFightNum(3);
				Event.fire(20487, "humanObj", h);
				return true;
			});
			Msg.SCCompeteOpenResult open = WorldHarness.request(c, "CSCompeteOpen", Msg.SCCompeteOpenResult.class);
			assertEquals(5, open.getNumFight());
			assertEquals(0, open.getHaveBuyNum());
		}
	}
}
