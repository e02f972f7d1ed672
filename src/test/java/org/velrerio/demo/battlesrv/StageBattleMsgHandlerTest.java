/*
 * Drives a new character through the map of stage 19902 over a real client connection. Each test
 * checks both the SCStageMove that comes back and the position the server reaches. Each test logs
 * in a fresh account, enters the instance, sends a move and reads its own SCStageMove with
 * ownMove. It then polls the character on its port with await until walking has ended. The replies
 * carry x and z while the server position is posNow.x and posNow.y, so a reply z of 13 is checked
 * as posNow.y == 13.
 */
package org.velrerio.demo.battlesrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.velrerio.demo.worldsrv.WorldHarness.await;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 玩家在地图上移动：CSStageMove、CSStageMove2、CSStageMoveStop（在关卡19902里，出生点(10,10)，速度每秒5） */
class StageBattleMsgHandlerTest {
	private static final long T = WorldHarness.TIMEOUT;

	/** 地图上发来的本玩家的移动 */
	static Msg.SCStageMove ownMove(GameClient c, long id) throws Exception {
		long end = System.currentTimeMillis() + T;
		while (System.currentTimeMillis() < end) {
			Msg.SCStageMove m = c.waitFor(Msg.SCStageMove.class, end - System.currentTimeMillis());
			if (m != null && m.getObjId() == id) {
				return m;
			}
		}
		return null;
	}

	@Test
	void stageMoveWalksTheGivenPathAndShowsIt() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "move_path1");
			MonsterAITest.enterInstance(c, 19902);
			// The path starts at the spawn point (10,10) and has two end points, east to (12,10)
			// then north to (12,13), so the reply must list two posEnd entries.
			c.send("CSStageMove posBegin { x: 10 y: 0 z: 10 } posEnd { x: 12 y: 0 z: 10 } posEnd { x: 12 y: 0 z: 13 }");
			Msg.SCStageMove move = ownMove(c, id);
			assertNotNull(move);
			assertEquals(2, move.getPosEndCount());
			assertEquals(13, move.getPosEnd(1).getZ(), 0.01);
			await(id, h -> !h.running.isRunning() && h.posNow.x == 12 && h.posNow.y == 13, "arrived at (12, 13)");
		}
	}

	@Test
	void stageMove2WalksStraightToThePoint() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "move_point1");
			MonsterAITest.enterInstance(c, 19902);
			c.send("CSStageMove2 posEnd { x: 14 y: 7 }");
			Msg.SCStageMove move = ownMove(c, id);
			assertNotNull(move);
			assertEquals(10, move.getPosBegin().getX(), 0.01);
			assertEquals(10, move.getPosBegin().getZ(), 0.01);
			Msg.DVector3 end = move.getPosEnd(move.getPosEndCount() - 1);
			assertEquals(14, end.getX(), 0.01);
			assertEquals(7, end.getZ(), 0.01);
			await(id, h -> !h.running.isRunning() && h.posNow.x == 14 && h.posNow.y == 7, "arrived at (14, 7)");
		}
	}

	@Test
	void stageMoveStopStopsAtTheGivenPlaceOrWhereTheHumanIs() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "move_stop1");
			MonsterAITest.enterInstance(c, 19902);
			c.send("CSStageMove2 posEnd { x: 90 y: 10 }");
			assertNotNull(ownMove(c, id));
			c.send("CSStageMoveStop posEnd { x: 11 y: 12 }");
			Msg.SCStageMoveStop stop = c.waitFor(Msg.SCStageMoveStop.class, T);
			assertEquals(11, stop.getPos().getX(), 0.01);
			assertEquals(12, stop.getPos().getY(), 0.01);
			await(id, h -> !h.running.isRunning() && h.posNow.x == 11 && h.posNow.y == 12, "stopped at (11, 12)");

			c.send("CSStageMove2 posEnd { x: 90 y: 12 }");
			assertNotNull(ownMove(c, id));
			// At the documented 5 units per second, 400 ms moves the character about 2 units east
			// from x 11, so the stop lands between 11 and 90. The await then checks that the
			// server position matches the x the reply reported.
			Thread.sleep(400);
			c.send("CSStageMoveStop");
			stop = c.waitFor(Msg.SCStageMoveStop.class, T);
			assertEquals(12, stop.getPos().getY(), 0.01);
			float x = stop.getPos().getX();
			await(id, h -> !h.running.isRunning() && x > 11 && x < 90 && Math.abs(h.posNow.x - x) < 0.01, "stopped on the way at " + x);
		}
	}
}
