/*
 * Behavior-tree leaf that casts the AI's current skill at its target, at most once per configured
 * interval. The constructor reads the interval from the AI config and raises it to at least 1000.
 * On a successful cast, execute records the caster on the target, advances the AI's skill index,
 * and restarts the interval from the unit's current time.
 */
package org.velrerio.demo.battlesrv.ai.arpg;

import org.velrerio.core.support.Param;
import org.velrerio.demo.battlesrv.ai.AI;
import org.velrerio.demo.battlesrv.ai.bevTree.AIBevLeaf;
import org.velrerio.demo.battlesrv.enumType.AIBehaviorType;
import org.velrerio.demo.battlesrv.skill.SkillManager;
import org.velrerio.demo.battlesrv.skill.SkillParam;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.support.Log;

/**
 * 释放当前技能
 */
public class AIBevActCastSkill extends AIBevLeaf {
	private long delay = 0;
	
	public AIBevActCastSkill(AI ai) {
		this.ai = ai;
		delay = ai.confAI.timeFireSkill;
		// For example, a timeFireSkill of 500 becomes 1000, and the config is logged for checking.
		if (delay < 1000) {
			delay = 1000;
			Log.table.info("===AI的释放技能间隔<1000，请检查：confAI.sn={},timeFireSkill={}", ai.confAI.sn, ai.confAI.timeFireSkill);
		}
	}
	
	@Override
	public boolean execute(Param param) {
		UnitObject unitObj = ai.unitObj;
		if (!unitObj.isInWorld() || unitObj.isDie()) {
			return false;
		}
		
		// 间隔时间
		if (ai.activeCastTime + delay > unitObj.getTime()) {
			return false;
		}
		SkillParam skillParam = new SkillParam();

		UnitObject targetObj = ai.targetObj;
		// A missing target switches the AI back to NORMAL behavior.
		if (targetObj == null) {
			ai.behavior = AIBehaviorType.NORMAL;
			return false;
		}
		skillParam.tarUo = targetObj;
		skillParam.tarPos = targetObj.posNow;
		skillParam.finalAtk = false;
		
		if (ai.curSkill != null) {
			SkillManager.inst().shakeOrCastSkill(ai.unitObj, ai.curSkill.confSkill.sn, skillParam);
			
			// 记录目标被当前单位攻击
			targetObj.beAttacked.add(ai.unitObj);
			
			// 下次使用下一个技能
			ai.skillIndex++;
			// The timer is restamped only here, so a null curSkill logs an error again on each
			// later tick.
			ai.activeCastTime = unitObj.getTime();
			return true;
		}
		else {
			Log.skill.error("===释放AI技能出错：AIBevActCastSkill ai.curSkill == null, name={}, sn={}, skillAllSn={}", unitObj.name, unitObj.sn, unitObj.getUnit().getSkillAllSn());
		}
		return false;
	}

}
