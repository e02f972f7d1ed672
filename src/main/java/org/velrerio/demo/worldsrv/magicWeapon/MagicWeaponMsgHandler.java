/*
 * Exchange and switch reach MagicWeaponManager with no level check. Level-up, star-up and skill
 * reset each have their own open check, and they stop before any manager work when that check
 * fails.
 */
package org.velrerio.demo.worldsrv.magicWeapon;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 法宝消息：取出消息字段交给MagicWeaponManager；有开启等级的功能先检查等级（未开放发系统消息66）。
 */
public class MagicWeaponMsgHandler {

	/** 法宝升级 */
	@MsgReceiver(Msg.CSMWAddLevel.class)
	public void _msg_CSMWAddLevel(MsgParam param) {
		Msg.CSMWAddLevel msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		// The level is read from the Human entity when the message arrives. When the check fails,
		// the upgrade method is never called.
		if (!MagicWeaponManager.inst().openMWAddLevel(humanObj.getHuman().getLevel())) {
			humanObj.sendSysMsg(66);
			return;
		}
		MagicWeaponManager.inst()._msg_CSMWAddLevel(humanObj, msg.getId());
	}

	/** 法宝升星 */
	@MsgReceiver(Msg.CSMWAddStar.class)
	public void _msg_CSMWAddStar(MsgParam param) {
		Msg.CSMWAddStar msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		// Star-up uses its own open check, separate from the level-up check.
		if (!MagicWeaponManager.inst().openMWAddStar(humanObj.getHuman().getLevel())) {
			humanObj.sendSysMsg(66);
			return;
		}
		MagicWeaponManager.inst()._msg_CSMWAddStar(humanObj, msg.getId());
	}

	/** 兑换法宝，sn为法宝表sn */
	@MsgReceiver(Msg.CSMWExchange.class)
	public void _msg_CSMWExchange(MsgParam param) {
		Msg.CSMWExchange msg = param.getMsg();
		// No open check here, so a player of any level reaches the manager.
		MagicWeaponManager.inst()._msg_CSMWExchange(param.getHumanObject(), msg.getSn());
	}

	/** 法宝重洗技能，listReserve为保留的技能 */
	@MsgReceiver(Msg.CSMWResetSkills.class)
	public void _msg_CSMWResetSkills(MsgParam param) {
		Msg.CSMWResetSkills msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		if (!MagicWeaponManager.inst().openMWResetSkills(humanObj.getHuman().getLevel())) {
			humanObj.sendSysMsg(66);
			return;
		}
		// The reserve list is passed on as the protobuf list, which may be empty.
		MagicWeaponManager.inst()._msg_CSMWResetSkills(humanObj, msg.getId(), msg.getListReserveList());
	}

	/** 选择使用的法宝 */
	@MsgReceiver(Msg.CSMWSwitch.class)
	public void _msg_CSMWSwitch(MsgParam param) {
		Msg.CSMWSwitch msg = param.getMsg();
		MagicWeaponManager.inst()._msg_CSMWSwitch(param.getHumanObject(), msg.getId());
	}
}
