/*
 * Clears a unit's fight state at the two points where that state can no longer hold: when a player
 * logs in and when any unit is killed. clearFightState writes each field only when it differs from
 * the cleared value, so a unit that is not fighting is left untouched.
 */
package org.velrerio.demo.battlesrv.buff;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.entity.Unit;

/**
 * 单位的状态。buff本身（配置、存储）还没有，现有的状态只有战斗状态（Unit.inFighting/fightStateEndTime）。
 */
public class BuffManager extends ManagerBase {

	public static BuffManager inst() {
		return inst(BuffManager.class);
	}

	/** 结束单位的战斗状态 */
	private void clearFightState(Unit unit) {
		if (unit.isInFighting()) {
			unit.setInFighting(false);
		}
		if (unit.getFightStateEndTime() != 0) {
			unit.setFightStateEndTime(0);
		}
	}

	/** 登录：上次下线时留下的战斗状态不再有效 */
	@Listener(16386)
	public void _listener_HUMAN_LOGIN(Param param) {
		HumanObject humanObj = param.get("humanObj");
		clearFightState(humanObj.getHuman());
	}

	/** 被杀：死亡的单位不再处于战斗状态 */
	@Listener(36870)
	public void _listener_UNIT_BE_KILLED(Param param) {
		UnitObject unitObj = param.get("unitObj");
		if (unitObj == null) {
			return;
		}
		clearFightState(unitObj.getUnit());
	}
}
