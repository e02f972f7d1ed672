/*
 * Creates a config-driven monster for one stage. It checks the monster sn, fills an in-memory
 * General with name, model, level and AI skills, computes stats, and attaches an AI when one is
 * configured. Each pulse drives that AI, and each move is also sent to players through
 * UnitManager.
 */
package org.velrerio.demo.worldsrv.character;

import java.util.List;

import org.velrerio.core.Port;
import org.velrerio.demo.battlesrv.ai.AI;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.battlesrv.support.Vector3D;
import org.velrerio.demo.worldsrv.config.ConfAI;
import org.velrerio.demo.worldsrv.config.ConfCharacterMonster;
import org.velrerio.demo.worldsrv.entity.General;
import org.velrerio.demo.worldsrv.entity.Unit;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.stage.StageObject;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 怪物：按ConfCharacterMonster创建，数据只在内存中（不入库），有ConfAI时由AI驱动。
 * 创建后由调用者 stageEnter(stageObj) 再 stageShow()。
 */
public class MonsterObject extends UnitObject {
	/** 单位数据类型 */
	public static final int TYPE = 2;

	public final ConfCharacterMonster confMonster;
	/** AI，没有时为null */
	public AI ai;
	/** 怪物的单位数据：借用General的列，不入库 */
	private final General unit = new General();

	/** 同一地图上的怪物为同一阵营（地图id） */
	public MonsterObject(StageObject stageObj, int monsterSn, Vector2D pos) {
		confMonster = ConfCharacterMonster.get(monsterSn);
		if (confMonster == null) {
			// Throws instead of building a monster with no config, so callers must pass an
			// existing sn.
			throw new IllegalArgumentException("ConfCharacterMonster中没有该怪物: sn=" + monsterSn);
		}
		id = Port.applyId();
		sn = monsterSn;
		// A null config name becomes an empty string, which keeps name non-null for messages.
		name = confMonster.name == null ? "" : confMonster.name;
		posNow = pos;
		teamBundleID = stageObj.id;

		unit.setId(id);
		unit.setName(name);
		unit.setSn(monsterSn);
		unit.setModelSn(confMonster.modelSn);
		unit.setLevel(confMonster.level);
		ConfAI confAI = ConfAI.get(confMonster.aiSn);
		if (confAI != null && confAI.skillSn != null) {
			// Skills come from the AI config's skillSn array and are stored in the same string
			// form that generals use.
			unit.setSkillAllSn(Utils.arrayIntToStr(confAI.skillSn));
		}
		// Stats are computed after the unit fields are filled and before the AI is built.
		UnitManager.inst().propCalc(this);
		if (confAI != null) {
			ai = new AI(this, confAI);
		}
	}

	@Override
	public Unit getUnit() {
		return unit;
	}

	@Override
	public Msg.DStageObject createMsg() {
		return Msg.DStageObject.newBuilder().setObjId(id).setType(TYPE).setName(name).setSn(sn)
				.setModelSn(unit.getModelSn()).setLevel(unit.getLevel()).setPos(posNow.toMsg()).build();
	}

	/** 移动时通知地图上的玩家 */
	@Override
	public void move(Vector3D start, List<Vector3D> path, Vector3D dir, boolean broadcast) {
		super.move(start, path, dir, broadcast);
		// The base move runs first, and the UnitManager move message always follows, whatever the
		// broadcast flag.
		UnitManager.inst().sendMsgMove(this, start, path, dir);
	}

	@Override
	public void pulse(long time) {
		super.pulse(time);
		if (ai != null) {
			ai.pulse(time);
		}
	}

	@Override
	public String toString() {
		return "MonsterObject[" + id + "," + sn + "," + name + "]";
	}
}
