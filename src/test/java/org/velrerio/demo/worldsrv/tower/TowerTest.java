/*
 * Runs the tower climb end to end, with a fresh character in each test. Requests go out as CS
 * messages, and onHuman edits the human's live Tower data on the server to force limits, sweep
 * deadlines and layers. The helpers follow the normal path: info creates the tower, enter switches
 * to map 201 and loads the stage, CSTowerBattleStart begins the fight, killMonsters zeroes every
 * monster's hp, and CSTowerEnd then pays out. Refusals are checked by system message sn, either by
 * waiting for one with sys or by scanning the messages upTo collects up to a given reply.
 */
package org.velrerio.demo.worldsrv.tower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.destroyedOnceEmpty;
import static org.velrerio.demo.worldsrv.WorldHarness.none;
import static org.velrerio.demo.worldsrv.WorldHarness.replies;
import static org.velrerio.demo.worldsrv.WorldHarness.sys;
import static org.velrerio.demo.worldsrv.WorldHarness.upTo;

import java.util.List;
import java.util.function.Consumer;

import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.core.Port;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.entity.Tower;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.observer.Event;

/** 爬塔：信息、进入、开始、通关、下一层、离开、扫荡、重置、排行、奖励记录，及其监听 */
class TowerTest {
	private static final long T = WorldHarness.TIMEOUT;

	/**
	 * The list comes from upTo, so it holds every message before the awaited reply as well as the
	 * reply itself.
	 */
	static boolean hasSys(List<Message> list, int sn) {
		return list.stream().anyMatch(m -> m instanceof Msg.SCSysMsg && ((Msg.SCSysMsg) m).getSn() == sn);
	}

	static Msg.SCTowerInfo info(GameClient c) throws Exception {
		return WorldHarness.request(c, "CSTowerInfo", Msg.SCTowerInfo.class);
	}

	/** 改玩家的爬塔数据 */
	static void tower(long id, Consumer<Tower> fn) throws Exception {
		// Edits the Tower held in the human's dataPers directly. The next request the client sends
		// sees the changed values.
		WorldHarness.onHuman(id, h -> {
			fn.accept(h.dataPers.tower);
			return true;
		});
	}

	/** 进入爬塔地图 */
	static Msg.SCStageEnterResult enter(GameClient c) throws Exception {
		assertTrue(WorldHarness.request(c, "CSTowerEnter", Msg.SCTowerEnter.class).getResult());
		// The SCStageSwitch to map 201 arrives after the enter reply. Only the CSStageEnter sent
		// after it returns the stage id and objects that callers inspect.
		assertEquals(201, c.waitFor(Msg.SCStageSwitch.class, T).getMapSn());
		return WorldHarness.request(c, "CSStageEnter", Msg.SCStageEnterResult.class);
	}

	static void killMonsters(long id) throws Exception {
		WorldHarness.onHuman(id, h -> {
			// Zeroing hpCur on every monster of the human's stage is what lets CSTowerEnd count
			// the layer as won. While monsters live, no SCTowerEnd comes back.
			h.stageObj.getMonsterObjs().values().forEach(m -> m.getUnit().setHpCur(0));
			return true;
		});
	}

	/** 新角色进入爬塔，通过第一层 */
	static Msg.SCTowerEnd passLayerOne(GameClient c, long id) throws Exception {
		// Info has to come first: a fresh character has no tower until CSTowerInfo.
		info(c);
		enter(c);
		c.send("CSTowerBattleStart");
		killMonsters(id);
		return WorldHarness.request(c, "CSTowerEnd", Msg.SCTowerEnd.class);
	}

	@Test
	void infoCreatesTheTowerAtLayerOne() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "tw_info1");
			// Before CSTowerInfo, entering is answered with no SCTowerEnter at all.
			assertTrue(none(replies(c, "CSTowerEnter"), Msg.SCTowerEnter.class), "no tower before CSTowerInfo");
			Msg.SCTowerInfo info = info(c);
			assertEquals(1, info.getCurLayer());
			assertEquals(0, info.getMaxLayer());
			assertEquals(0, info.getCurLayerAtkTimes());
			assertEquals(0, info.getResetTimes());
			// Info also stores a tower row keyed by the human id.
			assertNotNull(WorldHarness.dbGet("tower", id));
			WorldHarness.onHuman(id, h -> {
				// With the level set to 0, the same CSTowerInfo is answered with system message 34
				// instead of tower info.
				h.getHuman().setLevel(0);
				return true;
			});
			c.send("CSTowerInfo");
			sys(c, 34);
		}
	}

	@Test
	void passingALayerGivesItsPrizeAndNextLayerBringsItsMonsters() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "tw_pass1");
			info(c);
			Msg.SCStageEnterResult stage = enter(c);
			// The stage objects returned on entering layer 1 include monster sn 101.
			assertTrue(stage.getObjList().stream().anyMatch(o -> o.getSn() == 101), "layer 1 monster");
			// Ending before the battle starts gets 400102. After the start but with monsters
			// alive, ending gets no SCTowerEnd.
			c.send("CSTowerEnd");
			sys(c, 400102);
			c.send("CSTowerBattleStart");
			assertTrue(none(replies(c, "CSTowerEnd"), Msg.SCTowerEnd.class), "monsters alive");
			killMonsters(id);
			assertTrue(WorldHarness.request(c, "CSTowerEnd", Msg.SCTowerEnd.class).getProducesCount() > 0);
			// After the layer 1 prize, coin stands at exactly 52000 and the bag holds one item
			// 2001.
			assertEquals(52000L, WorldHarness.coin(id));
			assertEquals(1, WorldHarness.onHuman(id, h -> ItemBagManager.inst().getNumBySn(h, 2001)).intValue());
			// A second end on a layer already passed gets 400103, so the prize is paid only once.
			c.send("CSTowerEnd");
			sys(c, 400103);

			c.send("CSTowerNext");
			// The layer 2 monster sn 102 appears among the collected messages before the final
			// SCTowerNext.
			List<Message> next = upTo(c, Msg.SCTowerNext.class);
			assertEquals(2, ((Msg.SCTowerNext) next.get(next.size() - 1)).getCurLayer());
			assertTrue(next.stream().anyMatch(m -> m instanceof Msg.SCStageObjectAppear
					&& ((Msg.SCStageObjectAppear) m).getObjAppear().getSn() == 102), "layer 2 monster");
			Msg.SCTowerInfo info = info(c);
			assertEquals(2, info.getCurLayer());
			assertEquals(1, info.getMaxLayer());
			// After passing layer 1 the values are cur 2 and max 1, and the attack count starts
			// again at 0 for the new layer.
			assertEquals(0, info.getCurLayerAtkTimes());
		}
	}

	@Test
	void layerTwoMonstersAttackTheHumanWithoutBeingHit() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "tw_layer2");
			passLayerOne(c, id);
			// The messages collected up to SCTowerNext yield the object id of the layer 2 monster.
			List<Message> next = upTo(c, "CSTowerNext", Msg.SCTowerNext.class);
			long monster = next.stream().filter(m -> m instanceof Msg.SCStageObjectAppear a && a.getObjAppear().getSn() == 102)
					.mapToLong(m -> ((Msg.SCStageObjectAppear) m).getObjAppear().getObjId()).findFirst().getAsLong();
			Msg.SCFightSkill skill;
			// Skills cast by anyone else are skipped until one comes from that monster. Its target
			// must be the human's id.
			do {
				skill = WorldHarness.reply(c, Msg.SCFightSkill.class);
			} while (skill.getCasterId() != monster);
			assertEquals(id, skill.getTarId());
		}
	}

	@Test
	void nextBeforePassingClearsTheLayerAndBringsItsMonstersAgain() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "tw_next1");
			info(c);
			enter(c);
			// Without passing the layer, CSTowerNext keeps curLayer at 1 and spawns monster 101
			// again.
			c.send("CSTowerNext");
			List<Message> next = upTo(c, Msg.SCTowerNext.class);
			assertEquals(1, ((Msg.SCTowerNext) next.get(next.size() - 1)).getCurLayer());
			assertTrue(next.stream().anyMatch(m -> m instanceof Msg.SCStageObjectAppear
					&& ((Msg.SCStageObjectAppear) m).getObjAppear().getSn() == 101), "layer 1 monster");
		}
	}

	@Test
	void passingEntersTheRankAndThePrizeHistory() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "tw_rank1");
			passLayerOne(c, id);
			Msg.SCTowerRank rank = WorldHarness.request(c, "CSTowerRank", Msg.SCTowerRank.class);
			// The rank must list this human with maxlayer 1. The whole message is shown if the
			// check fails.
			assertTrue(rank.getRanksList().stream().anyMatch(r -> r.getHumanId() == id && r.getMaxlayer() == 1), rank.toString());
			Msg.SCTowerPriseHistory history = WorldHarness.request(c, "CSTowerPriseHistory", Msg.SCTowerPriseHistory.class);
			// One history entry, index 1 for layer 1, carrying two produce entries.
			assertEquals(1, history.getHistorysCount());
			assertEquals(1, history.getHistorys(0).getIndex());
			assertEquals(2, history.getHistorys(0).getProducesCount());
		}
	}

	@Test
	void enterAndStartAreRefusedPastTheLimits() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "tw_refuse1");
			info(c);
			// Each step sets one limit on the Tower, then sends a request and expects a distinct
			// sn. Three attack times gives 56 with result false, and a sweep deadline 60 s ahead
			// gives 400101. curLayer 3 with maxLayer 0 gives 34, and entering while already inside
			// gives 33. CSTowerAuto while inside gives 400105, and battle start at three attack
			// times gives 56 again.
			tower(id, t -> t.setCurLayerAtkTimes(3));
			c.send("CSTowerEnter");
			List<Message> refused = upTo(c, Msg.SCTowerEnter.class);
			assertFalse(((Msg.SCTowerEnter) refused.get(refused.size() - 1)).getResult());
			assertTrue(hasSys(refused, 56));
			tower(id, t -> {
				t.setCurLayerAtkTimes(0);
				t.setAutoLeftTime(Port.getTime() + 60000);
			});
			c.send("CSTowerEnter");
			assertTrue(hasSys(upTo(c, Msg.SCTowerEnter.class), 400101));
			tower(id, t -> {
				t.setAutoLeftTime(0);
				t.setCurLayer(3);
			});
			c.send("CSTowerEnter");
			assertTrue(hasSys(upTo(c, Msg.SCTowerEnter.class), 34));
			// The earlier limits are cleared before entering for real, because each of them would
			// make enter() fail its result check.
			tower(id, t -> t.setCurLayer(1));
			enter(c);
			c.send("CSTowerEnter");
			assertTrue(hasSys(upTo(c, Msg.SCTowerEnter.class), 33));
			c.send("CSTowerAuto");
			sys(c, 400105);
			tower(id, t -> t.setCurLayerAtkTimes(3));
			c.send("CSTowerBattleStart");
			sys(c, 56);
		}
	}

	@Test
	void leaveReturnsToTheCommonMapAndTheEmptyStageIsDestroyed() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "tw_leave1");
			info(c);
			// The tower stage id from entering lets the harness watch that stage after
			// CSTowerLeave moves the human back to map 1.
			long stageId = enter(c).getStageId();
			assertEquals(1, WorldHarness.request(c, "CSTowerLeave", Msg.SCStageSwitch.class).getMapSn());
			// destroyedOnceEmpty receives the stage id along with a setter for
			// StageObjectTower.DESTROY_TIME.
			assertTrue(destroyedOnceEmpty("stageTower", stageId, t -> StageObjectTower.DESTROY_TIME = t));
		}
	}

	@Test
	void autoThenCancelMovesPastTheSweptLayersAndRecordsThem() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "tw_auto1");
			info(c);
			// With maxLayer 0 there is nothing to sweep, so auto gets 400106. Cancelling with no
			// sweep running gets 400107.
			c.send("CSTowerAuto");
			sys(c, 400106);
			c.send("CSTowerAutoCancel");
			sys(c, 400107);
			tower(id, t -> t.setMaxLayer(3));
			// Tower stores autoLeftTime as an absolute millisecond deadline, as set below with
			// Port.getTime() + 60000. SCTowerInfo instead reports the time left, which right after
			// starting a sweep of three layers lies in (170, 180].
			Msg.SCTowerInfo auto = WorldHarness.request(c, "CSTowerAuto", Msg.SCTowerInfo.class);
			assertTrue(auto.getAutoLeftTime() > 170 && auto.getAutoLeftTime() <= 180, auto.toString());
			// 已扫完两层
			tower(id, t -> t.setAutoLeftTime(Port.getTime() + 60000));
			// Cancelling moves curLayer to 3 and writes one history entry per swept layer.
			assertEquals(3, WorldHarness.request(c, "CSTowerAutoCancel", Msg.SCTowerInfo.class).getCurLayer());
			Msg.SCTowerPriseHistory history = WorldHarness.request(c, "CSTowerPriseHistory", Msg.SCTowerPriseHistory.class);
			assertEquals(2, history.getHistorysCount());
		}
	}

	@Test
	void cancellingADueSweepGivesTheSweptLayersPrizes() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "tw_autogive1");
			info(c);
			long coin = WorldHarness.coin(id);
			// A deadline already 1 s past, with autoStartLayer 1 and maxLayer 2, makes the whole
			// sweep due. Cancelling lands on layer 3, one past maxLayer, and pays for both layers.
			tower(id, t -> {
				t.setMaxLayer(2);
				t.setAutoStartLayer(1);
				t.setAutoLeftTime(Port.getTime() - 1000);
			});
			assertEquals(3, WorldHarness.request(c, "CSTowerAutoCancel", Msg.SCTowerInfo.class).getCurLayer());
			// 两层的扫荡产出800与固定奖励1000、1500
			assertEquals(coin + 800 * 2 + 1000 + 1500, WorldHarness.coin(id));
		}
	}

	@Test
	void autoImmediatePaysGoldPerLayerAndGivesThePrizes() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "tw_now1");
			info(c);
			// With maxLayer 0 this again gets 400106. With curLayer 2 and maxLayer 3, the
			// immediate sweep covers layers 2 and 3 and answers with SCTowerEnd and then
			// SCTowerInfo.
			c.send("CSTowerAutoImmediate");
			sys(c, 400106);
			tower(id, t -> {
				t.setMaxLayer(3);
				t.setCurLayer(2);
			});
			c.send("CSTowerAutoImmediate");
			assertNotNull(c.waitFor(Msg.SCTowerEnd.class, T));
			// 扫完最高层后停在最高层
			assertEquals(3, c.waitFor(Msg.SCTowerInfo.class, T).getCurLayer());
			// The value 198 is 2 below the 200 gold that the full-bag test finds untouched on a
			// fresh character.
			assertEquals(198L, WorldHarness.gold(id));
			assertEquals(1, WorldHarness.onHuman(id, h -> ItemBagManager.inst().getNumBySn(h, 2002)).intValue());
			// Standing at maxLayer after the sweep, entering gets 34, the same sn the refusal test
			// gets for curLayer 3 with maxLayer 0.
			c.send("CSTowerEnter");
			sys(c, 34);
		}
	}

	@Test
	void aFullBagLeavesTheLayerUnpassedAndTheSweepGoldUntaken() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "tw_full1");
			info(c);
			WorldHarness.onHuman(id, h -> {
				// At level 5, curLayer 3 can be entered, whereas the refusal test's fresh
				// character was refused at curLayer 3.
				h.getHuman().setLevel(5);
				h.dataPers.tower.setCurLayer(3);
				return true;
			});
			enter(c);
			c.send("CSTowerBattleStart");
			killMonsters(id);
			// With a bag limit of 0, ending the won layer fails with sn 10 and the layer stays
			// unpassed. The immediate sweep then fails the same way and takes none of the 200
			// gold.
			WorldHarness.onHuman(id, h -> { h.getHuman().setItemBagNumMax(0); return true; });
			c.send("CSTowerEnd");
			sys(c, 10);
			tower(id, t -> t.setMaxLayer(3));
			c.send("CSTowerAutoImmediate");
			sys(c, 10);
			assertEquals(200L, WorldHarness.gold(id));
			// With bag room again, ending the still-won layer succeeds and gives one item 2001.
			WorldHarness.onHuman(id, h -> { h.getHuman().setItemBagNumMax(30); return true; });
			assertNotNull(WorldHarness.request(c, "CSTowerEnd", Msg.SCTowerEnd.class));
			assertEquals(1, WorldHarness.bagNum(id, 2001));
		}
	}

	@Test
	void resetNeedsGoldAndStartsAgainAtLayerOne() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "tw_reset1");
			// Reset before any CSTowerInfo gets 129.
			c.send("CSTowerReset");
			sys(c, 129);
			passLayerOne(c, id);
			long gold = WorldHarness.gold(id);
			// A reset costs exactly 200 gold. It returns to layer 1 but keeps maxLayer 1, counts
			// one reset, and empties the prize history checked below.
			Msg.SCTowerInfo reset = WorldHarness.request(c, "CSTowerReset", Msg.SCTowerInfo.class);
			assertEquals(gold - 200, WorldHarness.gold(id));
			assertEquals(1, reset.getCurLayer());
			assertEquals(1, reset.getMaxLayer());
			assertEquals(1, reset.getResetTimes());
			info(c);
			// The reset count is still 1 after repeated info requests.
			assertEquals(1, info(c).getResetTimes());
			assertEquals(0, WorldHarness.request(c, "CSTowerPriseHistory", Msg.SCTowerPriseHistory.class).getHistorysCount());
			WorldHarness.onHuman(id, h -> {
				// At 199 gold, one short of the cost, no SCTowerInfo comes back. At 200 gold with
				// resetTimes already 2, the answer is sn 130.
				h.getHuman().setGold(199);
				return true;
			});
			assertTrue(none(replies(c, "CSTowerReset"), Msg.SCTowerInfo.class), "not enough gold");
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setGold(200);
				h.dataPers.tower.setResetTimes(2);
				return true;
			});
			c.send("CSTowerReset");
			sys(c, 130);
		}
	}

	@Test
	void dailyResetClearsTheResetTimes() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "tw_four1");
			info(c);
			WorldHarness.onHuman(id, h -> {
				h.dataPers.tower.setResetTimes(2);
				// Firing event 20487 with the human under the key humanObj must bring resetTimes
				// from 2 back to 0.
				Event.fire(20487, "humanObj", h);
				return true;
			});
			assertEquals(0, info(c).getResetTimes());
		}
	}

	@Test
	void loginEventFinishesADueSweep() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "tw_login1");
			info(c);
			WorldHarness.onHuman(id, h -> {
				Tower t = h.dataPers.tower;
				t.setMaxLayer(2);
				t.setAutoStartLayer(1);
				t.setAutoLeftTime(Port.getTime() - 1000);
				// Event 16386, fired while a sweep is 1 s overdue, makes the server send
				// SCTowerInfo without any request, at layer 3 (maxLayer 2 plus 1).
				Event.fire(16386, "humanObj", h);
				return true;
			});
			Msg.SCTowerInfo info = c.waitFor(Msg.SCTowerInfo.class, T);
			assertEquals(3, info.getCurLayer());
		}
	}
}
