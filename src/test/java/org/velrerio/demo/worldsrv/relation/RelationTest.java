/*
 * Tests relation stages: entering through the configured list, settling the stage only once all
 * its monsters are dead, the effects of passing it, and leaving it. Some tests enter through
 * CSRelationStageEnter. Others use enterRelation, which builds a StageObjectRelation on the
 * human's port, starts it, and calls RelationManager._result_create with the stage id and the
 * human. The client then gets SCStageSwitch and must send CSStageEnter before the stage can be
 * used. Tests kill monsters by setting their current HP to 0 inside onHuman callbacks.
 */
package org.velrerio.demo.worldsrv.relation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.velrerio.core.Port;
import org.velrerio.core.support.Param;
import org.velrerio.demo.battlesrv.FightMsgHandlerTest;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.character.MonsterObject;
import org.velrerio.demo.worldsrv.entity.General;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.stage.StageManager;

/** 结缘关：结算、离开；关卡由建关回调RelationManager._result_create进入（客户端没有建关的消息） */
class RelationTest {
	private static final long T = WorldHarness.TIMEOUT;

	/** 在玩家所在端口上建一个结缘关并让玩家进入 */
	private static StageObjectRelation enterRelation(GameClient c, long humanId) throws Exception {
		StageObjectRelation stage = WorldHarness.onHuman(humanId, h -> {
			// The stage goes on the port the human is already on, with a newly applied id;
			// _result_create receives the same parameters it would get from stage creation.
			StageObjectRelation s = new StageObjectRelation(h.stageObj.port, Port.applyId(), 101, 101, 0);
			StageManager.inst().startStage(s);
			RelationManager.inst()._result_create(new Param("stageId", s.id), new Param("humanObj", h, "mapSn", 101));
			return s;
		});
		// The switch must name the stage just built; the test then enters it so that settlement
		// requests reach it.
		assertEquals(stage.id, c.waitFor(Msg.SCStageSwitch.class, T).getStageId());
		WorldHarness.request(c, "CSStageEnter", Msg.SCStageEnterResult.class);
		return stage;
	}

	private static void sys(GameClient c, int sn) throws Exception {
		// Settlement refused: the reply must be a sys message with the given sn.
		assertEquals(sn, WorldHarness.request(c, "CSRelationStageEnd", Msg.SCSysMsg.class).getSn());
	}

	@Test
	void stageEnterCreatesTheConfiguredStageAndItsMonstersMustDie() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "relation_enter1");
			// Only entry 1 is open to a new character, so sn 2 is refused with sys message 34.
			assertEquals(List.of(1), WorldHarness.request(c, "CSRelationInit", Msg.SCRelationInitResult.class).getSnList());
			c.send("CSRelationStageEnter sn: 2");
			WorldHarness.sys(c, 34);
			assertEquals(301, WorldHarness.request(c, "CSRelationStageEnter sn: 1", Msg.SCStageSwitch.class).getMapSn());
			// Map 301 is entered with one object in it, and a second entry request from inside the
			// stage is refused with 33.
			assertEquals(1, WorldHarness.request(c, "CSStageEnter", Msg.SCStageEnterResult.class).getObjCount());
			c.send("CSRelationStageEnter sn: 1");
			WorldHarness.sys(c, 33);
			// Settlement is refused with 300105 while monsters live; once all their HP is 0 it
			// succeeds, and the stage records rep stage sn 1.
			sys(c, 300105);
			WorldHarness.onHuman(id, h -> {
				h.stageObj.getMonsterObjs().values().forEach(m -> m.getUnit().setHpCur(0));
				return true;
			});
			WorldHarness.request(c, "CSRelationStageEnd", Msg.SCRelationStageEnd.class);
			assertEquals(1, WorldHarness.onHuman(id, h -> h.stageObj.getRepStageSn()).intValue());
		}
	}

	@Test
	void thePassActivatesTheStageRelationOnItsGeneralAndAddsItsProps() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "relation_gen1");
			long genId = FightMsgHandlerTest.newGeneral(id);
			WorldHarness.request(c, "CSRelationStageEnter sn: 1", Msg.SCStageSwitch.class);
			WorldHarness.request(c, "CSStageEnter", Msg.SCStageEnterResult.class);
			// Generals load after the stage is entered, so the test waits for the new general
			// before settling.
			WorldHarness.await(id, h -> h.generals.containsKey(genId), "generals loaded");
			WorldHarness.onHuman(id, h -> {
				h.stageObj.getMonsterObjs().values().forEach(m -> m.getUnit().setHpCur(0));
				return true;
			});
			WorldHarness.request(c, "CSRelationStageEnd", Msg.SCRelationStageEnd.class);
			General g = WorldHarness.onHuman(id, h -> h.generals.get(genId).getGeneral());
			assertEquals("1", g.getRelationActive());
			// After the pass the general has relation "1" active, and its attack rises by 20 over
			// the base of 100.
			assertEquals(100 + 20, g.getAtk());
		}
	}

	@Test
	void stageEndSettlesARelationStageOnce() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "relation_end1");
			// Outside a relation stage the end request gets no SCRelationStageEnd within 500 ms.
			c.send("CSRelationStageEnd");
			assertNull(c.waitFor(Msg.SCRelationStageEnd.class, 500));
			StageObjectRelation stage = enterRelation(c, id);
			WorldHarness.request(c, "CSRelationStageEnd", Msg.SCRelationStageEnd.class);
			assertTrue(stage.isPass);
			// A second settlement of the same stage is refused with 300101.
			sys(c, 300101);
		}
	}

	@Test
	void aLivingEnemyBlocksSettlement() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "relation_end2");
			enterRelation(c, id);
			MonsterObject mon = WorldHarness.onHuman(id, h -> {
				// Adds a monster at (1, 1) and shows it, so that one living enemy is present in
				// the stage.
				MonsterObject m = new MonsterObject(h.stageObj, 101, new Vector2D(1, 1));
				m.stageEnter(h.stageObj);
				m.stageShow();
				return m;
			});
			sys(c, 300105);
			WorldHarness.onHuman(id, h -> {
				mon.getUnit().setHpCur(0);
				return true;
			});
			assertNotNull(WorldHarness.request(c, "CSRelationStageEnd", Msg.SCRelationStageEnd.class));
		}
	}

	@Test
	void stageLeaveReturnsToTheCommonMapAndTheEmptyStageCloses() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "relation_leave1");
			StageObjectRelation stage = enterRelation(c, id);
			long destroyTime = StageObjectRelation.DESTROY_TIME;
			// With the static destroy delay at 0, the empty stage closes right away; the old value
			// is restored in finally because the field is shared.
			StageObjectRelation.DESTROY_TIME = 0;
			try {
				assertEquals(1, WorldHarness.request(c, "CSRelationStageLeave", Msg.SCStageSwitch.class).getMapSn());
				// The callback yields true only once the port no longer holds the stage.
				assertEquals(Boolean.TRUE, WorldHarness.onHuman(id, h -> stage.port.getStage(stage.id) == null ? true : null));
				assertTrue(stage.destroy);
			} finally {
				StageObjectRelation.DESTROY_TIME = destroyTime;
			}
		}
	}

	@Test
	void stageLeaveFromACommonMapDoesNothing() throws Exception {
		try (GameClient c = WorldHarness.enterNew("relation_leave2")) {
			// Captures the error log while the leave request is handled on a common map; sync
			// makes sure the server has processed it before the log is read.
			String log = WorldHarness.errLog(() -> {
				c.send("CSRelationStageLeave");
				WorldHarness.sync(c);
				return null;
			});
			assertFalse(log.contains("ERROR"), log);
		}
	}
}
