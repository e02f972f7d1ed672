/*
 * Wraps a player's general as a stage unit on its owner's team that fights on its own when its
 * monster config names an AI. The constructor looks up the AI through ConfCharacterMonster and
 * then ConfAI, and loads the learned skills. Each pulse picks a living enemy monster when the
 * current target is missing or dead, then drives the AI.
 */
package org.velrerio.demo.worldsrv.character;

import org.velrerio.demo.battlesrv.ai.AI;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.config.ConfAI;
import org.velrerio.demo.worldsrv.config.ConfCharacterMonster;
import org.velrerio.demo.worldsrv.entity.General;
import org.velrerio.demo.worldsrv.entity.Unit;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 玩家的武将（盟友），与主人同一阵营。
 */
public class GeneralObject extends UnitObject {
	/** 单位数据类型 */
	public static final int TYPE = 4;

	/** 主人 */
	public final HumanObject humanObj;
	private final General general;
	/** AI（ConfCharacterMonster中该武将sn的aiSn），没有时为null */
	public AI ai;

	public GeneralObject(HumanObject humanObj, General general) {
		this.humanObj = humanObj;
		this.general = general;
		this.id = general.getId();
		this.name = general.getName();
		this.sn = general.getSn();
		this.teamBundleID = humanObj.teamBundleID;
		ConfCharacterMonster conf = ConfCharacterMonster.get(sn);
		ConfAI confAI = conf == null ? null : ConfAI.get(conf.aiSn);
		// A missing monster row or AI row leaves ai null, so the general still exists but pulse
		// and resetSkills skip all AI work.
		if (confAI == null) {
			Log.table.error("ConfCharacterMonster配表错误，no find general sn={}", sn);
			return;
		}
		ai = new AI(this, confAI);
		resetSkills();
	}

	/** AI释放武将学会了的技能 */
	public void resetSkills() {
		if (ai != null) {
			// Skill sns whose last three digits are zero are dropped: 3000 gives 0 and is removed,
			// while 3001 is kept.
			ai.setSkills(Utils.strToIntList(general.getSkillAllSn()).stream().filter(s -> s % 1000 > 0).mapToInt(Integer::intValue).toArray());
		}
	}

	/** 没有目标时以地图上活着的敌方怪物为目标 */
	@Override
	public void pulse(long time) {
		super.pulse(time);
		if (ai == null || stageObj == null) {
			return;
		}
		if (ai.targetObj == null || ai.targetObj.isDie()) {
			// Takes the first match in the map's iteration order, or null when no enemy monster is
			// alive.
			ai.setTarget(stageObj.getMonsterObjs().values().stream().filter(m -> !m.isDie() && m.teamBundleID != teamBundleID).findFirst().orElse(null));
		}
		ai.pulse(time);
	}

	public General getGeneral() {
		return general;
	}

	@Override
	public Unit getUnit() {
		return general;
	}

	@Override
	public Msg.DStageObject createMsg() {
		return Msg.DStageObject.newBuilder().setObjId(id).setType(TYPE).setName(name).setSn(sn)
				.setModelSn(general.getModelSn()).setLevel(general.getLevel()).setPos(posNow.toMsg()).build();
	}

	@Override
	public String toString() {
		return "GeneralObject[" + id + "," + sn + "," + name + "]";
	}
}
