/*
 * Tests human behaviour through a running server. Each test logs a fresh account in with
 * WorldHarness and drives it in one of three ways: client messages, edits run on the human through
 * onHuman, or events fired at the human directly. It then checks replies, in-memory fields or the
 * stored `human` row. Tests that read the row after logout close the client and sleep first, so
 * the row holds the logout values before it is read.
 */
package org.velrerio.demo.worldsrv.human;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.fire;
import static org.velrerio.demo.worldsrv.WorldHarness.sync;

import org.junit.jupiter.api.Test;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.observer.Event;

/** 玩家：信息、换模型、技能设置，以及HumanManager监听的事件 */
class HumanTest {
	/**
	 * Default wait for a client reply, shared by every waitFor in this class.
	 */
	private static final long T = WorldHarness.TIMEOUT;

	@Test
	void humanInfoSendsTheHuman() throws Exception {
		try (GameClient client = WorldHarness.login("human_info1")) {
			long humanId = WorldHarness.enterNewId(client, "human_info1");
			Msg.DHuman human = WorldHarness.request(client, "CSHumanInfo", Msg.SCHumanInfo.class).getHuman();
			assertEquals(humanId, human.getId());
			assertEquals("human_info1", human.getName());
			// 50000 is the coin a new human starts with; the instance tests build their coin
			// checks on the same start.
			assertEquals(50000, human.getCoin());
		}
	}

	@Test
	void changeModelTellsTheHumanAndTheMap() throws Exception {
		try (GameClient other = WorldHarness.enterNew("human_model2"); GameClient client = WorldHarness.enterNew("human_model1")) {
			client.send("CSChangeModel modelSn: 7");
			assertEquals(7, client.waitFor(Msg.SCHumanInfoChange.class, T).getHuman().getModelSn());
			// The client entered first sees the model change as a stage object update that names
			// the changed human.
			Msg.SCStageObjectInfoChange change = other.waitFor(Msg.SCStageObjectInfoChange.class, T);
			assertTrue(change.toString().contains("human_model1"), change.toString());
		}
	}

	@Test
	void skillSetStoresBothSets() throws Exception {
		try (GameClient client = WorldHarness.login("human_skill1")) {
			long humanId = WorldHarness.enterNewId(client, "human_skill1");
			client.send("CSSkillSet skillSet1: \"1,2\" skillSet2: \"3\"");
			// CSSkillSet is not awaited, so sync makes sure it was handled before both sets are
			// read back joined with "|".
			sync(client);
			assertEquals("1,2|3", WorldHarness.onHuman(humanId, h -> h.getHuman().getSkillSet1() + "|" + h.getHuman().getSkillSet2()));
		}
	}

	/** 改离线玩家的体力回满时间，再登录，返回初始数据中的活力 */
	private static int actAfterLogin(String account, long humanId, long fullTime) throws Exception {
		// The human must be logged out here, because the login below loads this row and computes
		// act from the edited actValueFullTime.
		DBServiceProxy.newInstance().execute(false, false, "update `human` set `actValueFullTime` = ? where `id` = ?", fullTime, humanId);
		try (GameClient client = WorldHarness.login(account)) {
			client.send("CSCharacterLogin humanId: " + humanId);
			return client.waitFor(Msg.SCInitData.class, T).getHuman().getActValue();
		} finally {
			// The sleep runs even when the login fails, giving the server time to handle the
			// logout before the caller edits the row or logs in again.
			Thread.sleep(300);
		}
	}

	@Test
	void loginGivesTheActValueOfTheTimeAwayUpToTheMax() throws Exception {
		long humanId;
		int max;
		try (GameClient client = WorldHarness.login("human_act1")) {
			humanId = WorldHarness.enterNewId(client, "human_act1");
			max = WorldHarness.onHuman(humanId, h -> {
				// Twenty points below max is what the fullTime check below prices at 120 minutes,
				// one point per 6 minutes.
				h.getHuman().setActValue(h.getHuman().getActValueMax() - 20);
				return h.getHuman().getActValueMax();
			});
		}
		Thread.sleep(300);
		long fullTime = ((Number) WorldHarness.dbGet("human", humanId).get("actValueFullTime")).longValue();
		long minute = 60000L;
		// After logout, fullTime must be about now + 120 minutes, with a minute of slack either
		// way.
		assertTrue(Math.abs(fullTime - System.currentTimeMillis() - 120 * minute) < minute, String.valueOf(fullTime));
		// 离开了30分钟
		assertEquals(max - 15, actAfterLogin("human_act1", humanId, fullTime - 30 * minute));
		// A fullTime already in the past means act is full at login.
		assertEquals(max, actAfterLogin("human_act1", humanId, System.currentTimeMillis() - minute));
	}

	@Test
	void logoutRecordsTheTimes() throws Exception {
		long humanId;
		try (GameClient client = WorldHarness.login("human_logout1")) {
			humanId = WorldHarness.enterNewId(client, "human_logout1");
			// The short wait lets some online time pass, so timeOnLine can be above 0.
			Thread.sleep(50);
		}
		// Read only after the logout sleep, when both times must be set in the stored row.
		Thread.sleep(300);
		Record r = WorldHarness.dbGet("human", humanId);
		assertTrue(((Number) r.get("timeLogout")).longValue() > 0);
		assertTrue(((Number) r.get("timeOnLine")).longValue() > 0);
	}

	@Test
	void resetsRecoverActValueAndClearTheBuyCount() throws Exception {
		try (GameClient client = WorldHarness.login("human_reset1")) {
			long humanId = WorldHarness.enterNewId(client, "human_reset1");
			WorldHarness.onHuman(humanId, h -> {
				h.getHuman().setSurplusBuyActNum(2);
				// 上次恢复在19分钟前：每6分钟1点，余下的1分钟留到下次
				h.actValueTime = System.currentTimeMillis() - 19 * 60000L;
				return true;
			});
			// The first firing adds the 3 whole 6-minute steps found in 19 minutes. The second
			// comes right after and finds under 6 minutes since, so it cannot add another 3.
			fire(humanId, 20486);
			fire(humanId, 20486);
			fire(humanId, 20487);
			assertEquals(63, (int) WorldHarness.onHuman(humanId, h -> h.getHuman().getActValue()));
			// The buy count of 2 set above is cleared by the events fired.
			assertEquals(0, (int) WorldHarness.onHuman(humanId, h -> h.getHuman().getSurplusBuyActNum()));
			WorldHarness.onHuman(humanId, h -> {
				h.getHuman().setActValue(h.getHuman().getActValueMax());
				return true;
			});
			fire(humanId, 20486);
			assertEquals(600, (int) WorldHarness.onHuman(humanId, h -> h.getHuman().getActValue()));
		}
	}

	@Test
	void enteringAMapRevivesADeadHuman() throws Exception {
		try (GameClient client = WorldHarness.login("human_revive1")) {
			long humanId = WorldHarness.enterNewId(client, "human_revive1");
			WorldHarness.onHuman(humanId, h -> {
				h.getHuman().setHpCur(0);
				return true;
			});
			WorldHarness.request(client, "CSStageSwitch mapSn: 2", Msg.SCStageSwitch.class);
			// Switching to map 2 must bring hp from 0 back to hpMax; requiring hpCur above 0 as
			// well keeps a zero hpMax from passing.
			boolean full = WorldHarness.onHuman(humanId, h -> h.getHuman().getHpCur() > 0 && h.getHuman().getHpCur() == h.getHuman().getHpMax());
			assertTrue(full);
		}
	}

	@Test
	void beingKilledStopsTheHumanAndTellsTheMap() throws Exception {
		try (GameClient client = WorldHarness.login("human_killed1")) {
			long humanId = WorldHarness.enterNewId(client, "human_killed1");
			WorldHarness.onHuman(humanId, h -> {
				// Fired inside onHuman with this human as unitObj and a null attacker; the client
				// then gets a stage update for its own object.
				Event.fire(12290, "unitObj", h, "attacker", null);
				return true;
			});
			assertEquals(humanId, client.waitFor(Msg.SCStageObjectInfoChange.class, T).getObj().getObjId());
		}
	}

	@Test
	void hittingAMonsterAddsRage() throws Exception {
		try (GameClient client = WorldHarness.login("human_rage1")) {
			long humanId = WorldHarness.enterNewId(client, "human_rage1");
			int rage = WorldHarness.onHuman(humanId, h -> {
				h.getHuman().setRageSuck(5);
				// The human is the attacker, with no unitObj and a 10 hp loss. With rageSuck 5 the
				// rage read back in the same call must be 5.
				Event.fire(40962, "unitObj", null, "attacker", h, "hpLoss", 10);
				return h.getHuman().getRage();
			});
			assertEquals(5, rage);
		}
	}

	@Test
	void usingAConsumableRemovesIt() throws Exception {
		try (GameClient client = WorldHarness.login("human_use1")) {
			long humanId = WorldHarness.enterNewId(client, "human_use1");
			WorldHarness.gm(client, "additem 3001 3");
			WorldHarness.gm(client, "additem 3002 1");
			// Waits until both GM item adds are done before the bag is searched for their ids.
			sync(client);
			long id1 = WorldHarness.onHuman(humanId, h -> h.dataPers.itemBag.findBySn(3001).get(0).getId());
			long id2 = WorldHarness.onHuman(humanId, h -> h.dataPers.itemBag.findBySn(3002).get(0).getId());
			// Using 2 of the 3 leaves 1 of 3001; using the single 3002 removes it, so bagNum reads
			// 0.
			client.send("CSItemUse id: " + id1 + " num: 2");
			client.send("CSItemUse id: " + id2 + " num: 1");
			sync(client);
			assertEquals(1, WorldHarness.bagNum(humanId, 3001));
			assertEquals(0, WorldHarness.bagNum(humanId, 3002));
		}
	}
}
