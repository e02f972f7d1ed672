/*
 * Keeps monster AI targets in step with combat events. A monster that is attacked while it has no
 * target takes the attacker as its target. A killed unit loses its own target and is dropped as a
 * target by every AI on its stage. Only MonsterObject units have an AI here; getAI returns null
 * for every other unit, so both listeners skip them.
 */
package org.velrerio.demo.battlesrv.ai;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.character.MonsterObject;

/**
 * AI：被攻击时反击，目标死亡时放弃目标。
 */
public class AIManager extends ManagerBase {

	public static AIManager inst() {
		return inst(AIManager.class);
	}

	/** 单位的AI，没有时为null */
	public AI getAI(UnitObject unitObj) {
		if (unitObj instanceof MonsterObject) {
			return ((MonsterObject) unitObj).ai;
		}
		return null;
	}

	/** 被攻击：没有目标的AI以攻击者为目标 */
	@Listener(36869)
	public void _listener_UNIT_BE_ATTACKED(Param param) {
		UnitObject unitObj = param.get("unitObj");
		UnitObject attacker = param.get("attacker");
		AI ai = getAI(unitObj);
		if (ai == null || attacker == null || unitObj.isDie() || attacker.isDie()) {
			return;
		}
		// An existing target is kept, so a second attacker does not pull the AI away from its
		// first one.
		if (ai.targetObj == null) {
			ai.setTarget(attacker);
		}
	}

	/** 被杀：以它为目标的AI放弃目标，它自己的AI也不再有目标 */
	@Listener(36870)
	public void _listener_UNIT_BE_KILLED(Param param) {
		UnitObject unitObj = param.get("unitObj");
		if (unitObj == null) {
			return;
		}
		AI own = getAI(unitObj);
		if (own != null) {
			own.setTarget(null);
		}
		// The killed unit's own AI is cleared first, so it still loses its target even when it has
		// no stage.
		if (unitObj.stageObj == null) {
			return;
		}
		for (UnitObject uo : unitObj.stageObj.getUnitObjs().values()) {
			AI ai = getAI(uo);
			if (ai != null && ai.targetObj == unitObj) {
				ai.setTarget(null);
			}
		}
	}
}
