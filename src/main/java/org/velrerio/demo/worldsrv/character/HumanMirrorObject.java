/*
 * Builds a stage unit from an arena snapshot so a player can fight a copy of another player. A
 * fresh Human is filled from the snapshot, and stats are computed once, in the constructor.
 */
package org.velrerio.demo.worldsrv.character;

import org.velrerio.core.Port;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.entity.CompeteHuman;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.Unit;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 玩家镜像（竞技场的对手）：由竞技场的玩家数据CompeteHuman复制出的Human，只在内存中（不入库），
 * 属性为等级的基础属性加上镜像时的加成（propJSON）。阵营为被镜像的玩家id。
 */
public class HumanMirrorObject extends UnitObject {
	/** 单位数据类型 */
	public static final int TYPE = 5;

	public final CompeteHuman competeHuman;
	private final Human human = new Human();

	public HumanMirrorObject(CompeteHuman competeHuman) {
		this.competeHuman = competeHuman;
		// The object id comes from Port.applyId, while the team id and the Human id keep the
		// snapshot player's id.
		id = Port.applyId();
		name = competeHuman.getName();
		teamBundleID = competeHuman.getId();

		human.setId(competeHuman.getId());
		human.setName(competeHuman.getName());
		human.setProfession(competeHuman.getProfession());
		human.setSex(competeHuman.getSex());
		human.setLevel(competeHuman.getLevel());
		human.setModelSn(competeHuman.getModelSn());
		// Called after the Human fields are set, since getUnit hands this filled Human to any code
		// that reads the unit.
		UnitManager.inst().propCalc(this);
	}

	@Override
	public Unit getUnit() {
		return human;
	}

	@Override
	public Msg.DStageObject createMsg() {
		return Msg.DStageObject.newBuilder().setObjId(id).setType(TYPE).setName(name).setSn(sn)
				.setModelSn(human.getModelSn()).setLevel(human.getLevel()).setPos(posNow.toMsg()).build();
	}

	@Override
	public String toString() {
		return "HumanMirrorObject[" + id + "," + name + "]";
	}
}
