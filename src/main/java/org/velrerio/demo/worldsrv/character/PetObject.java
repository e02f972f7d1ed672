/*
 * Wraps a player's persisted pet as a stage unit, copying its id, name and sn and taking the
 * owner's team id.
 */
package org.velrerio.demo.worldsrv.character;

import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.entity.Pet;
import org.velrerio.demo.worldsrv.entity.Unit;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 玩家的宠物，与主人同一阵营。
 */
public class PetObject extends UnitObject {
	/** 单位数据类型 */
	public static final int TYPE = 3;

	/** 主人 */
	public final HumanObject humanObj;
	private final Pet pet;

	public PetObject(HumanObject humanObj, Pet pet) {
		this.humanObj = humanObj;
		this.pet = pet;
		this.id = pet.getId();
		this.name = pet.getName();
		this.sn = pet.getSn();
		// The team id is copied once here; a later change to the owner's teamBundleID is not
		// followed.
		this.teamBundleID = humanObj.teamBundleID;
	}

	public Pet getPet() {
		return pet;
	}

	@Override
	public Unit getUnit() {
		return pet;
	}

	@Override
	public Msg.DStageObject createMsg() {
		// Model and level are read from the Pet on each call, so they reflect its current values.
		return Msg.DStageObject.newBuilder().setObjId(id).setType(TYPE).setName(name).setSn(sn)
				.setModelSn(pet.getModelSn()).setLevel(pet.getLevel()).setPos(posNow.toMsg()).build();
	}

	@Override
	public String toString() {
		return "PetObject[" + id + "," + sn + "," + name + "]";
	}
}
