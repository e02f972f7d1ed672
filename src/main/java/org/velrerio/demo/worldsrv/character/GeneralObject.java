package org.velrerio.demo.worldsrv.character;

import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.entity.General;
import org.velrerio.demo.worldsrv.entity.Unit;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 玩家的武将（盟友），与主人同一阵营。
 */
public class GeneralObject extends UnitObject {
	/** 单位数据类型 */
	public static final int TYPE = 4;

	/** 主人 */
	public final HumanObject humanObj;
	private final General general;

	public GeneralObject(HumanObject humanObj, General general) {
		this.humanObj = humanObj;
		this.general = general;
		this.id = general.getId();
		this.name = general.getName();
		this.sn = general.getSn();
		this.teamBundleID = humanObj.teamBundleID;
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
