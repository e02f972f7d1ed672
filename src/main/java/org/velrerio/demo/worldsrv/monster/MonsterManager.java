/*
 * Runs just before a player enters a stage and points every idle hostile monster there at that
 * player through the monster's ai. Monsters that already hold a target keep it.
 */
package org.velrerio.demo.worldsrv.monster;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.MonsterObject;
import org.velrerio.demo.worldsrv.stage.StageObject;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 怪物。
 */
public class MonsterManager extends ManagerBase {

	public static MonsterManager inst() {
		return inst(MonsterManager.class);
	}

	/** 玩家进入地图之前：地图上还没有目标的敌对怪物以该玩家为目标 */
	@Listener(24577)
	public void _listener_HUMAN_STAGE_ENTER_BEFORE(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// The stage comes from the event's stageObj entry, with the player's current
		// humanObj.stageObj passed as the default value.
		StageObject stageObj = Utils.getParamValue(param, "stageObj", humanObj.stageObj);
		if (stageObj != null) {
			setTarget(stageObj, humanObj);
		}
	}

	/** 地图上还没有目标的敌对怪物以该玩家为目标 */
	public void setTarget(StageObject stageObj, HumanObject humanObj) {
		for (MonsterObject monObj : stageObj.getMonsterObjs().values()) {
			// An equal teamBundleID marks a monster as not hostile to this player. Such monsters
			// are skipped, along with monsters without ai, dead ones and ones already targeting
			// someone.
			if (monObj.ai == null || monObj.isDie() || monObj.ai.targetObj != null || monObj.teamBundleID == humanObj.teamBundleID) {
				continue;
			}
			monObj.ai.setTarget(humanObj);
		}
	}
}
