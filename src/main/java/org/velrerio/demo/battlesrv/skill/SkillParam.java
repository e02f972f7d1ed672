package org.velrerio.demo.battlesrv.skill;

import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.battlesrv.support.Vector2D;

/** 释放技能的参数 */
public class SkillParam {
	/** 目标单位 */
	public UnitObject tarUo;
	/** 目标位置 */
	public Vector2D tarPos;
	/** 是否为连招的最后一击 */
	public boolean finalAtk;
}
