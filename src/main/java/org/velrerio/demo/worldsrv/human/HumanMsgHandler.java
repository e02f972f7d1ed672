/*
 * Handles client requests about the player's own data. Each handler takes the sender from MsgParam
 * and then either changes the Human entity directly or delegates to HumanManager or SkillManager.
 */
package org.velrerio.demo.worldsrv.human;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.battlesrv.skill.SkillManager;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;

public class HumanMsgHandler {
	@MsgReceiver(Msg.CSHumanInfo.class)
	public void _msg_CSHumanInfo(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		humanObj.sendMsg(Msg.SCHumanInfo.newBuilder().setHuman(HumanManager.inst().createDHuman(humanObj.getHuman())));
	}

	/** 换模型，通知地图上的玩家 */
	@MsgReceiver(Msg.CSChangeModel.class)
	public void _msg_CSChangeModel(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSChangeModel msg = param.getMsg();
		// listen comes before the change, as in HumanManager.addMoney, and the area broadcast then
		// carries the new modelSn.
		HumanInfoChange.listen(humanObj);
		humanObj.getHuman().setModelSn(msg.getModelSn());
		StageManager.inst().sendMsgToArea(Msg.SCStageObjectInfoChange.newBuilder().setObj(humanObj.createMsg()), humanObj.stageObj, humanObj.posNow);
	}

	/** 保存两套技能设置 */
	@MsgReceiver(Msg.CSSkillSet.class)
	public void _msg_CSSkillSet(MsgParam param) {
		Msg.CSSkillSet msg = param.getMsg();
		// Both skill sets are overwritten from the message on every call, with no checks in this
		// handler.
		param.getHumanObject().getHuman().setSkillSet1(msg.getSkillSet1());
		param.getHumanObject().getHuman().setSkillSet2(msg.getSkillSet2());
	}

	@MsgReceiver(Msg.CSGeneralSkillUpdate.class)
	public void _msg_CSGeneralSkillUpdate(MsgParam param) {
		Msg.CSGeneralSkillUpdate msg = param.getMsg();
		// The id and skill sn are passed unchanged to SkillManager.
		SkillManager.inst()._msg_CSGeneralSkillUpdate(param.getHumanObject(), msg.getId(), msg.getSkillSn());
	}
}
