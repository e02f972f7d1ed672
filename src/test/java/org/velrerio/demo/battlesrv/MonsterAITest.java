/*
 * Measures monster AI casting and walking from the client side by timestamping every message
 * received, then checks intervals, targets, skill order and waypoint paths. Its helpers
 * enterInstance, collect and castsOf are shared by the other battle tests. Times are arrival
 * times, so the checks allow for jitter rather than matching intervals exactly.
 */
package org.velrerio.demo.battlesrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 怪物AI（ConfAI）：副本关卡10101的怪物101（2000毫秒一次）、102（1500毫秒，两个技能轮流）；
 * 关卡19901的怪物106沿三个路点走到终点消失，107配置200毫秒（按1000毫秒）。
 */
class MonsterAITest {
	private static final long T = WorldHarness.TIMEOUT;

	/** 收到的消息和收到的时刻 */
	record Timed(long at, Message msg) {
	}

	/** 进入副本关卡stageSn并在地图上显示，返回地图上的怪物 sn -> objId */
	static Map<Integer, Long> enterInstance(GameClient c, int stageSn) throws Exception {
		// The instance request answers with a stage switch, and only the following CSStageEnter
		// lists the objects on the map.
		WorldHarness.request(c, "CSInstanceEnter stageSn: " + stageSn, Msg.SCStageSwitch.class);
		Msg.SCStageEnterResult res = WorldHarness.request(c, "CSStageEnter", Msg.SCStageEnterResult.class);
		Map<Integer, Long> monsters = new HashMap<>();
		for (Msg.DStageObject obj : res.getObjList()) {
			// Only objects of type 2 are kept, and a second object with the same sn would
			// overwrite the first.
			if (obj.getType() == 2) {
				monsters.put(obj.getSn(), obj.getObjId());
			}
		}
		return monsters;
	}

	/** 收集ms毫秒内收到的消息 */
	static List<Timed> collect(GameClient c, long ms) throws Exception {
		List<Timed> list = new ArrayList<>();
		long end = System.currentTimeMillis() + ms;
		// Each receive waits at most for the remaining time, so the loop ends at the deadline
		// whether or not messages arrive.
		for (long left; (left = end - System.currentTimeMillis()) > 0;) {
			Message m = c.receive(left);
			if (m != null) {
				list.add(new Timed(System.currentTimeMillis(), m));
			}
		}
		return list;
	}

	static List<Timed> castsOf(List<Timed> list, long casterId) {
		return list.stream().filter(t -> t.msg() instanceof Msg.SCFightSkill s && s.getCasterId() == casterId).toList();
	}

	/** 释放的平均间隔约为interval（收到消息的时刻有抖动），每次间隔都不明显短于interval */
	static void assertInterval(List<Timed> casts, long interval) {
		// Needs at least two casts. Example: casts at 0, 1520 and 3010 give an average of 1505,
		// which lies inside 1400 to 1750 for an interval of 1500, and each gap must be at least
		// 1200.
		long avg = (casts.get(casts.size() - 1).at() - casts.get(0).at()) / (casts.size() - 1);
		assertTrue(avg >= interval - 100 && avg <= interval + 250, "average gap " + avg + ", configured " + interval);
		for (int i = 1; i < casts.size(); i++) {
			long gap = casts.get(i).at() - casts.get(i - 1).at();
			assertTrue(gap >= interval - 300, "gap " + gap + ", configured " + interval);
		}
	}

	@Test
	void monstersCastAtTheirTargetAtTheConfiguredIntervalTakingTheirSkillsInTurn() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "ai_cast1");
			Map<Integer, Long> monsters = enterInstance(c, 10101);
			// 4800 ms gives room for at least three casts of 102 and two of 101.
			List<Timed> got = collect(c, 4800);

			List<Timed> casts102 = castsOf(got, monsters.get(102));
			assertTrue(casts102.size() >= 3, "casts of 102: " + casts102.size());
			assertInterval(casts102, 1500);
			for (int i = 0; i < casts102.size(); i++) {
				Msg.SCFightSkill s = (Msg.SCFightSkill) casts102.get(i).msg();
				assertEquals(id, s.getTarId());
				if (i > 0) {
					int before = ((Msg.SCFightSkill) casts102.get(i - 1).msg()).getSkillSn();
					// Each cast must use the other of the two skills, not the one used just
					// before.
					assertEquals(before == 2001001 ? 2002001 : 2001001, s.getSkillSn(), "skills [2001001, 2002001] in turn");
				}
			}

			List<Timed> casts101 = castsOf(got, monsters.get(101));
			assertTrue(casts101.size() >= 2, "casts of 101: " + casts101.size());
			assertInterval(casts101, 2000);
			long id101 = monsters.get(101);
			assertTrue(got.stream().noneMatch(t -> t.msg() instanceof Msg.SCStageMove m && m.getObjId() == id101), "101 has no points to walk");
		}
	}

	@Test
	void aCastIntervalBelowOneSecondIsCastOncePerSecond() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "ai_floor1");
			Map<Integer, Long> monsters = enterInstance(c, 19901);
			// At one cast per second, a 3.3 s window holds 3 or 4 casts, depending on where the
			// first one falls.
			List<Timed> casts = castsOf(collect(c, 3300), monsters.get(107));
			assertTrue(casts.size() >= 3 && casts.size() <= 4, "casts in 3.3s: " + casts.size());
			assertInterval(casts, 1000);
		}
	}

	@Test
	void aMonsterWalksItsPointsInOrderAndDisappearsAtTheLast() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "ai_walk1");
			long walker = enterInstance(c, 19901).get(106);
			List<Msg.SCStageMove> moves = new ArrayList<>();
			Msg.SCStageObjectDisappear gone = null;
			long end = System.currentTimeMillis() + 8000;
			while (gone == null && System.currentTimeMillis() < end) {
				Message m = c.receive(end - System.currentTimeMillis());
				if (m instanceof Msg.SCStageMove move && move.getObjId() == walker) {
					moves.add(move);
				} else if (m instanceof Msg.SCStageObjectDisappear d && d.getObjId() == walker) {
					gone = d;
				}
			}
			assertNotNull(gone, "the walker did not disappear");
			assertFalse(moves.isEmpty());
			// 路点"x|高度|y"：x、y为平面坐标，空间坐标为(x, 高度, y)
			float[][] points = { { 10, 90 }, { 90, 90 }, { 90, 10 } };
			// Moves sent before collection began are missed, so the moves seen are matched to the
			// last points. With 2 moves, first is 1 and they are checked against points 1 and 2.
			int first = points.length - moves.size();
			assertTrue(first >= 0, "more moves than points: " + moves);
			for (int i = 0; i < moves.size(); i++) {
				// The final posEnd entry is the point this move reaches, and z carries the second
				// plane coordinate.
				Msg.DVector3 to = moves.get(i).getPosEnd(moves.get(i).getPosEndCount() - 1);
				assertEquals(points[first + i][0], to.getX(), 0.01);
				assertEquals(points[first + i][1], to.getZ(), 0.01);
				if (first + i > 0) {
					Msg.DVector3 from = moves.get(i).getPosBegin();
					assertEquals(points[first + i - 1][0], from.getX(), 0.01, "starts where the last point was reached");
					assertEquals(points[first + i - 1][1], from.getZ(), 0.01);
				}
			}
			// Checked on the human's thread after the disappear message, the walker must also be
			// gone from the stage's monster map.
			assertEquals(Boolean.TRUE, WorldHarness.onHuman(id, h -> h.stageObj.getMonsterObjs().get(walker) == null), "left the stage");
		}
	}
}
