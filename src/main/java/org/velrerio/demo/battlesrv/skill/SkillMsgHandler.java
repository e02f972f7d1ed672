/*
 * Routes three skill client messages to SkillManager. Each handler takes the sending player from
 * MsgParam, reads the sn where the message carries one, and forwards both. The handlers keep no
 * state.
 */
package org.velrerio.demo.battlesrv.skill;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.msg.Msg;

public class SkillMsgHandler {
	@MsgReceiver(Msg.CSBuySkillStuff.class)
	public void _msg_CSBuySkillStuff(MsgParam param) {
		Msg.CSBuySkillStuff msg = param.getMsg();
		SkillManager.inst()._msg_CSBuySkillStuff(param.getHumanObject(), msg.getSn());
	}

	@MsgReceiver(Msg.CSResetSkills.class)
	public void _msg_CSResetSkills(MsgParam param) {
		SkillManager.inst()._msg_CSResetSkills(param.getHumanObject());
	}

	@MsgReceiver(Msg.CSSkillUpgrade.class)
	public void _msg_CSSkillUpgrade(MsgParam param) {
		Msg.CSSkillUpgrade msg = param.getMsg();
		SkillManager.inst()._msg_CSSkillUpgrade(param.getHumanObject(), msg.getSn());
	}
}
