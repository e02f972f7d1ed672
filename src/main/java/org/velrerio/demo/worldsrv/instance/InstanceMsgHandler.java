/*
 * Handles single-player instance requests. Each handler reads the player and any message fields
 * from MsgParam and passes them unchanged to InstanceManager. No checks are made in this class, so
 * validation and replies depend entirely on the InstanceManager methods called.
 */
package org.velrerio.demo.worldsrv.instance;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 单人副本
 */
public class InstanceMsgHandler {
	/** 章节信息 */
	@MsgReceiver(Msg.CSInstanceAll.class)
	public void _msg_CSInstanceAll(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSInstanceAll msg = param.getMsg();
		// Only the chapter sn from the request is passed.
		InstanceManager.inst()._msg_CSInstanceAll(humanObj, msg.getSnChapter());
	}

	/** 扫荡 */
	@MsgReceiver(Msg.CSInstanceAuto.class)
	public void _msg_CSInstanceAuto(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSInstanceAuto msg = param.getMsg();
		// The stage sn and sweep count are passed exactly as the client sent them.
		InstanceManager.inst()._msg_CSInstanceAuto(humanObj, msg.getStageSn(), msg.getNum());
	}

	/** 章节宝箱 */
	@MsgReceiver(Msg.CSInstanceBox.class)
	public void _msg_CSInstanceBox(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSInstanceBox msg = param.getMsg();
		// The box sn, index and type are all forwarded without range checks here.
		InstanceManager.inst()._msg_CSInstanceBox(humanObj, msg.getSn(), msg.getIndex(), msg.getType());
	}

	/** 通关 */
	@MsgReceiver(Msg.CSInstanceEnd.class)
	public void _msg_CSInstanceEnd(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSInstanceEnd msg = param.getMsg();
		// The client-reported special monsters and star condition are passed as they arrive.
		InstanceManager.inst()._msg_CSInstanceEnd(humanObj, msg.getMonsterSpecialList(), msg.getStarConditionType());
	}

	/** 进入副本 */
	@MsgReceiver(Msg.CSInstanceEnter.class)
	public void _msg_CSInstanceEnter(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSInstanceEnter msg = param.getMsg();
		InstanceManager.inst()._msg_CSInstanceEnter(humanObj, msg.getStageSn());
	}

	/** 离开副本 */
	@MsgReceiver(Msg.CSInstanceLeave.class)
	public void _msg_CSInstanceLeave(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		// Leave, MinHun and MinHunInfo read no message fields, so only the player is passed.
		InstanceManager.inst()._msg_CSInstanceLeave(humanObj);
	}

	/** 副本宝箱抽奖：getType<=0打开，否则领取第getType个 */
	@MsgReceiver(Msg.CSInstanceLottery.class)
	public void _msg_CSInstanceLottery(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSInstanceLottery msg = param.getMsg();
		// The instance id and getType go straight to instanceLottery.
		InstanceManager.inst().instanceLottery(humanObj, msg.getInstanceId(), msg.getGetType());
	}

	/** 命魂 */
	@MsgReceiver(Msg.CSInstanceMinHun.class)
	public void _msg_CSInstanceMinHun(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		InstanceManager.inst().instanceMinHun(humanObj);
	}

	/** 命魂面板信息 */
	@MsgReceiver(Msg.CSInstanceMinHunInfo.class)
	public void _msg_CSInstanceMinHunInfo(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		InstanceManager.inst().instanceMinHunInfo(humanObj);
	}

	/** 购买挑战次数 */
	@MsgReceiver(Msg.CSInstanceNumAdd.class)
	public void _msg_CSInstanceNumAdd(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSInstanceNumAdd msg = param.getMsg();
		// The stage sn whose count is being bought is forwarded unchanged.
		InstanceManager.inst()._msg_CSInstanceNumAdd(humanObj, msg.getSnStage());
	}
}
