/*
 * Walks a unit through the waypoints listed in its AI config, one target at a time, sharing
 * ai.tarMovePos with other code. Each entry is a string split on '|', and fields 0 and 2 become
 * the 2D target's x and y. Once the unit is within 0.01 of the target, execute moves to the next
 * entry, or at the last entry may remove the unit from the stage. Otherwise execute finds a path
 * through PathFinding, using heights from StageManager, and starts the move.
 */
package org.velrerio.demo.battlesrv.ai.arpg;

import java.util.List;

import org.velrerio.core.support.Param;
import org.velrerio.demo.battlesrv.ai.AI;
import org.velrerio.demo.battlesrv.ai.bevTree.AIBevLeaf;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.battlesrv.support.Vector3D;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.pathFinding.PathFinding;

public class AIBevActMoveToDestPos extends AIBevLeaf {
	/**
	 * A value of -1 means there is no waypoint list; otherwise this indexes destPos.
	 */
	private int indexPos = -1;
	private String[] destPos = null;
	
	public AIBevActMoveToDestPos(AI ai) {
		this.ai = ai;
		if (ai.confAI == null || ai.confAI.destPos == null) {
			return;
		}
		destPos = ai.confAI.destPos;
		indexPos = 0;
		// A target that is already set is kept, and an entry with fewer than three fields leaves
		// it null.
		if (ai.tarMovePos == null) {
			String[] strPos = Utils.strToStrArray(destPos[indexPos], "\\|");
			if (strPos != null && strPos.length >= 3) {
				ai.tarMovePos = new Vector2D(Utils.doubleValue(strPos[0]), Utils.doubleValue(strPos[2]));
			}
		}
	}
	
	@Override
	public boolean execute(Param param) {
		if (destPos == null) {
			return false;
		}
		
		if (ai.DEBUG) {
			Log.fight.info("AIBevActMoveToDestPos ai.sn={},destPos={},indexPos={}", ai.confAI.sn, destPos, indexPos);
		}
		
		// With no target, the leaf reports success without moving.
		if (ai.tarMovePos == null) {
			return true;
		}
		
		// 已经到达目标点，可以移动到下一个点
		if (ai.unitObj.posNow.distance(ai.tarMovePos) < 0.01) {
			// At the last entry the index stays put, so every later tick comes back here and
			// returns true.
			if (indexPos >= destPos.length - 1) {
				// 终点
				if (ai.confAI.isDisappear) {//到达最终目标点后，是否消失
					ai.unitObj.stageLeave();
				}
			} 
			else {
				// 下一个点
				getNextDestPos();
			}
			return true;
		}
		
		// 上次的目标和新的目标没变
		if (ai.unitObj.running.isRunning() && ai.tarMoveLastPos != null && ai.tarMovePos.distance(ai.tarMoveLastPos) < 0.1) {
			return true;
		}
		
		if (ai.unitObj.running.isRunning()) {
			// The running state is pulsed at the current time before posNow is read as the new
			// path's start.
			ai.unitObj.running._pulse(ai.unitObj.getTime(), true);
		}
		
		int mapSn = ai.unitObj.stageObj.mapSn;
		Vector3D startPos = StageManager.getHeight(mapSn, ai.unitObj.posNow);
		Vector3D endPos = StageManager.getHeight(mapSn, ai.tarMovePos);
		
		// 路径
		List<Vector3D> path = PathFinding.findPaths(mapSn, startPos, endPos);
		if (path != null && !path.isEmpty()) {
			// 方向
			double posX = ai.tarMovePos.x - ai.unitObj.posNow.x;
			double posY = ai.tarMovePos.y - ai.unitObj.posNow.y;
			Vector3D dir = new Vector3D(posX, posY, 0);
			
			// 开始移动
			if (ai.DEBUG) {
				Log.fight.info("sendCSStageMove {} {} : {} : {} {} {}", ai.unitObj.getTime(), path.size(), ai.unitObj.name, path, ai.tarMoveLastPos == null ? null : ai.tarMovePos.distance(ai.tarMoveLastPos), ai.unitObj.running.isRunning());
			}
			ai.unitObj.move(startPos, path, dir, false);
			return true;
		}
		// When no path is found, the leaf still reports success, so the next tick tries again.
		return true;
	}
	
	private void getNextDestPos() {
		if (destPos == null) {
			return;
		}
		
		// The caller only gets here when indexPos < destPos.length - 1, so the incremented index
		// stays in bounds.
		indexPos++;
		String[] strPos = Utils.strToStrArray(destPos[indexPos], "\\|");
		if (strPos != null && strPos.length >= 3) {
			ai.tarMovePos = new Vector2D(Utils.doubleValue(strPos[0]), Utils.doubleValue(strPos[2]));
		}
		else {
			// A malformed entry clears the target, and execute then returns early on later ticks.
			ai.tarMovePos = null;
		}
	}

}
