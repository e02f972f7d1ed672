/*
 * Applies player movement requests on the stage: a path given by the client, a destination the
 * server path-finds to, or a stop. Every accepted move calls HumanObject.move and then broadcasts
 * through UnitManager.sendMsgMove, so the server position and what nearby players see stay in
 * step. Dead players and players with no stage are ignored.
 */
package org.velrerio.demo.battlesrv.msghandler;

import java.util.ArrayList;
import java.util.List;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.battlesrv.support.Vector3D;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.support.pathFinding.PathFinding;

/**
 * 玩家在地图上的移动：更新位置，通知地图上的玩家。
 */
public class StageBattleMsgHandler {
	/** 沿客户端给的路径移动 */
	@MsgReceiver(Msg.CSStageMove.class)
	public void _msg_CSStageMove(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSStageMove msg = param.getMsg();
		if (!canMove(humanObj) || msg.getPosEndCount() == 0) {
			return;
		}
		// Without posBegin, the move starts from the current position, with its height looked up
		// on the map.
		Vector3D start = msg.hasPosBegin() ? toVector3D(msg.getPosBegin()) : StageManager.getHeight(humanObj.stageObj.mapSn, humanObj.posNow);
		List<Vector3D> path = new ArrayList<>();
		for (Msg.DVector3 p : msg.getPosEndList()) {
			path.add(toVector3D(p));
		}
		// dir stays null when absent, and sendMsgMove then leaves it out of the broadcast.
		Vector3D dir = msg.hasDir() ? toVector3D(msg.getDir()) : null;
		move(humanObj, start, path, dir);
	}

	/** 移动到目标点，由服务器寻路 */
	@MsgReceiver(Msg.CSStageMove2.class)
	public void _msg_CSStageMove2(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSStageMove2 msg = param.getMsg();
		if (!canMove(humanObj) || !msg.hasPosEnd()) {
			return;
		}
		// A running move is first brought up to the current time, so posNow is up to date before
		// path-finding starts from it.
		if (humanObj.running.isRunning()) {
			humanObj.running._pulse(humanObj.getTime(), true);
		}
		int mapSn = humanObj.stageObj.mapSn;
		Vector2D end = new Vector2D(msg.getPosEnd().getX(), msg.getPosEnd().getY());
		Vector3D start = StageManager.getHeight(mapSn, humanObj.posNow);
		List<Vector3D> path = PathFinding.findPaths(mapSn, start, StageManager.getHeight(mapSn, end));
		// No path, or an empty one, drops the request with no reply to the client.
		if (path == null || path.isEmpty()) {
			return;
		}
		// Facing is the flat direction from the current position to the destination, with z set to
		// 0.
		move(humanObj, start, path, new Vector3D(end.x - humanObj.posNow.x, end.y - humanObj.posNow.y, 0));
	}

	/** 停止移动；带了停止的位置时停在该位置 */
	@MsgReceiver(Msg.CSStageMoveStop.class)
	public void _msg_CSStageMoveStop(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSStageMoveStop msg = param.getMsg();
		if (humanObj.stageObj == null) {
			return;
		}
		// With posEnd, the client's stop position is taken as given. Without it, the position
		// reached by advancing the current run is used.
		if (msg.hasPosEnd()) {
			humanObj.running.stop();
			humanObj.posNow = new Vector2D(msg.getPosEnd().getX(), msg.getPosEnd().getY());
		} else {
			humanObj.running._pulse(humanObj.getTime(), true);
		}
		// Players around the final posNow are told where the unit stopped.
		StageManager.inst().sendMsgToArea(Msg.SCStageMoveStop.newBuilder().setObjId(humanObj.id).setPos(humanObj.posNow.toMsg()),
				humanObj.stageObj, humanObj.posNow);
	}

	private boolean canMove(HumanObject humanObj) {
		return humanObj.stageObj != null && !humanObj.isDie();
	}

	private void move(HumanObject humanObj, Vector3D start, List<Vector3D> path, Vector3D dir) {
		humanObj.move(start, path, dir, true);
		UnitManager.inst().sendMsgMove(humanObj, start, path, dir);
	}

	private static Vector3D toVector3D(Msg.DVector3 v) {
		return new Vector3D(v.getX(), v.getY(), v.getZ());
	}
}
