/*
 * Receives the three stage client messages and passes the sender's HumanObject, plus the mapSn or
 * dummy id read from the message, to the matching StageManager method.
 */
package org.velrerio.demo.worldsrv.stage;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.msg.Msg;

public class StageMsgHandler {
	@MsgReceiver(Msg.CSStageEnter.class)
	public void _msg_CSStageEnter(MsgParam param) {
		StageManager.inst()._msg_CSStageEnter(param.getHumanObject());
	}

	@MsgReceiver(Msg.CSStageSwitch.class)
	public void _msg_CSStageSwitch(MsgParam param) {
		Msg.CSStageSwitch msg = param.getMsg();
		StageManager.inst()._msg_CSStageSwitch(param.getHumanObject(), msg.getMapSn());
	}

	@MsgReceiver(Msg.CSDelDummy.class)
	public void _msg_CSDelDummy(MsgParam param) {
		Msg.CSDelDummy msg = param.getMsg();
		StageManager.inst()._msg_CSDelDummy(param.getHumanObject(), msg.getId());
	}
}
