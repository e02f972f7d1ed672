/*
 * Routes the fight messages sent by a player's client to the manager that handles them. Each
 * @MsgReceiver method unpacks only the fields it needs and calls SkillManager or UnitManager with
 * the sending player. No checks are made here; the managers do all validation.
 */
package org.velrerio.demo.battlesrv.msghandler;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.battlesrv.skill.SkillManager;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.msg.Msg;

public class FightMsgHandler {
	@MsgReceiver(Msg.CSFightAtk.class)
	public void _msg_CSFightAtk(MsgParam param) {
		Msg.CSFightAtk msg = param.getMsg();
		SkillManager.inst()._msg_CSFightAtk(param.getHumanObject(), msg.getSkillSn(), msg.getTarId());
	}

	@MsgReceiver(Msg.CSFightRevive.class)
	public void _msg_CSFightRevive(MsgParam param) {
		UnitManager.inst()._msg_CSFightRevive(param.getHumanObject());
	}

	@MsgReceiver(Msg.CSSkillAddGeneral.class)
	public void _msg_CSSkillAddGeneral(MsgParam param) {
		// The type argument on getMsg is written out because the result is chained straight into
		// getId, where no assignment can infer it.
		SkillManager.inst()._msg_CSSkillAddGeneral(param.getHumanObject(), param.<Msg.CSSkillAddGeneral>getMsg().getId());
	}

	@MsgReceiver(Msg.CSSkillInterrupt.class)
	public void _msg_CSSkillInterrupt(MsgParam param) {
		SkillManager.inst()._msg_CSSkillInterrupt(param.getHumanObject());
	}

	@MsgReceiver(Msg.CSSkillRemoveGeneral.class)
	public void _msg_CSSkillRemoveGeneral(MsgParam param) {
		SkillManager.inst()._msg_CSSkillRemoveGeneral(param.getHumanObject(), param.<Msg.CSSkillRemoveGeneral>getMsg().getId());
	}
}
