/*
 * End-to-end tests that drive a running server through GameClient and check what the battle event
 * listeners do to server-side state. Each test enters a fresh human into a dungeon stage. It then
 * reads or edits that human on the human's own thread through WorldHarness.onHuman. Finally it
 * polls with await until the expected state appears or the timeout passes.
 */
package org.velrerio.demo.battlesrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.battlesrv.FightMsgHandlerTest.attack;
import static org.velrerio.demo.battlesrv.FightMsgHandlerTest.learn;
import static org.velrerio.demo.worldsrv.WorldHarness.await;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.character.MonsterObject;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 战斗事件的监听：36869被攻击、36870被杀、36871释放技能、40962怪物掉血、12290玩家被杀、57345被动技能检查。
 */
class BattleEventTest {
	private static final long T = WorldHarness.TIMEOUT;

	@Test
	void anAttackPutsBothSidesInFightAndTheMonstersHpLossGivesTheAttackerRage() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "evt_attack1");
			// Stage 19902 holds only the passive dummy 108, so no monster attacks interfere.
			long dummy = MonsterAITest.enterInstance(c, 19902).get(108);
			learn(id, "2001001");
			WorldHarness.onHuman(id, h -> {
				// One hit is expected to bring rage to exactly the rage suck value set here.
				h.getHuman().setRageSuck(15);
				return true;
			});
			// Result code 0 means the cast was accepted, as everywhere in these tests.
			assertEquals(0, attack(c, 2001001, dummy));
			await(id, h -> {
				MonsterObject m = h.stageObj.getMonsterObjs().get(dummy);
				// 36869：被攻击的单位进入战斗；36871：施法者进入战斗；40962：按吸怒获得怒气
				return m.getUnit().isInFighting() && h.getHuman().isInFighting() && h.getHuman().getRage() == 15;
			}, "both in fight, rage 15");
		}
	}

	@Test
	void aMonstersFightStateEndsFiveSecondsAfterItWasAttacked() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "evt_fightend1");
			long dummy = MonsterAITest.enterInstance(c, 19902).get(108);
			learn(id, "2001001");
			assertEquals(0, attack(c, 2001001, dummy));
			await(id, h -> h.stageObj.getMonsterObjs().get(dummy).getUnit().isInFighting(), "in fight");
			// Sleeping past FIGHT_STATE_TIME with 300 ms to spare lets the fight state expire
			// before the second await starts polling.
			Thread.sleep(UnitManager.FIGHT_STATE_TIME + 300);
			await(id, h -> !h.stageObj.getMonsterObjs().get(dummy).getUnit().isInFighting(), "out of fight");
		}
	}

	@Test
	void aHumansFightStateEndsFiveSecondsAfterItsLastCast() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "evt_fightend2");
			long dummy = MonsterAITest.enterInstance(c, 19902).get(108);
			learn(id, "2001001");
			assertEquals(0, attack(c, 2001001, dummy));
			await(id, h -> h.getHuman().isInFighting(), "in fight");
			Thread.sleep(UnitManager.FIGHT_STATE_TIME + 300);
			await(id, h -> !h.getHuman().isInFighting(), "out of fight");
		}
	}

	@Test
	void anAttackedAIWithoutATargetTargetsTheAttacker() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "evt_target1");
			long mon = MonsterAITest.enterInstance(c, 10101).get(101);
			learn(id, "2001001");
			WorldHarness.onHuman(id, h -> {
				// Clearing the AI target first proves that the later target came from the attack
				// and not from earlier aggro.
				h.stageObj.getMonsterObjs().get(mon).ai.setTarget(null);
				return true;
			});
			assertEquals(0, attack(c, 2001001, mon));
			await(id, h -> h.stageObj.getMonsterObjs().get(mon).ai.targetObj == h, "targets the attacker");
		}
	}

	@Test
	void aKilledMonsterStopsLeavesTheFightAndDropsItsTarget() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "evt_kill1");
			// 102沿路点移动，生命500，防御30：每次70
			long mon = MonsterAITest.enterInstance(c, 10101).get(102);
			learn(id, "2001001");
			// Waiting until the monster walks makes sure the stopped running state checked later
			// is a real change.
			await(id, h -> h.stageObj.getMonsterObjs().get(mon).running.isRunning(), "walking its points");
			// Monster 102 has 500 HP and takes 70 per hit, so 7 hits leave 10 HP and the 8th kills
			// it; the loop must not be shorter.
			for (int i = 0; i < 8; i++) {
				assertEquals(0, attack(c, 2001001, mon));
			}
			await(id, h -> {
				MonsterObject m = h.stageObj.getMonsterObjs().get(mon);
				return m.isDie() && !m.running.isRunning() && !m.getUnit().isInFighting() && m.ai.targetObj == null;
			}, "dead, stopped, out of fight, no target");
		}
	}

	@Test
	void aKilledHumanStopsIsShownAndIsNoLongerTheMonstersTarget() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "evt_die1");
			Map<Integer, Long> monsters = MonsterAITest.enterInstance(c, 10101);
			// With HP at 1, the next monster hit kills the human.
			c.send("CSStageMove posEnd { x: 10 y: 0 z: 10 } posEnd { x: 90 y: 0 z: 90 }");
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setHpCur(1);
				return true;
			});
			Msg.SCStageObjectInfoChange shown = null;
			long end = System.currentTimeMillis() + T;
			// Info changes for other objects are skipped, since only one for this human counts,
			// and the deadline bounds the wait.
			while (shown == null && System.currentTimeMillis() < end) {
				Msg.SCStageObjectInfoChange m = c.waitFor(Msg.SCStageObjectInfoChange.class, end - System.currentTimeMillis());
				if (m != null && m.getObj().getObjId() == id) {
					shown = m;
				}
			}
			assertNotNull(shown, "12290: the dead human is shown to the stage");
			await(id, h -> h.isDie() && !h.running.isRunning() && !h.getHuman().isInFighting()
					&& h.stageObj.getMonsterObjs().values().stream().allMatch(m -> m.ai.targetObj == null), "stopped, out of fight, untargeted");
			// 2200 ms is longer than the slowest cast interval in stage 10101 (2000 ms), so a
			// monster still targeting the human would cast at least once.
			List<MonsterAITest.Timed> after = MonsterAITest.collect(c, 2200);
			for (long mon : monsters.values()) {
				assertTrue(MonsterAITest.castsOf(after, mon).isEmpty(), "no casts after the death");
			}
		}
	}

	@Test
	void enteringAStageRecalculatesTheHumansProps() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "evt_prop1");
			int hpMax = WorldHarness.onHuman(id, h -> h.getHuman().getHpMax());
			WorldHarness.onHuman(id, h -> {
				// HP max is set to 1 so that only a recalculation on stage entry can bring it back
				// to the saved value.
				h.getHuman().setHpMax(1);
				return true;
			});
			WorldHarness.request(c, "CSStageSwitch mapSn: 2", Msg.SCStageSwitch.class);
			// 24578 -> 57345：属性按等级重算
			await(id, h -> h.getHuman().getHpMax() == hpMax, "hpMax recalculated");
		}
	}
}
