/*
 * Receives the client messages for equipment worn on the body and hands each one to the
 * ItemBodyManager singleton. Every handler takes the same two steps: it takes the sender's
 * HumanObject and the typed message out of MsgParam, then passes the message fields unchanged to
 * the manager method of the same name. No checks and no state live here, so any checking of ids,
 * positions or types happens in ItemBodyManager.
 */
package org.velrerio.demo.worldsrv.item;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 身上装备的消息
 */
public class ItemBodyMsgHandler {

	/**
	 * 附魔
	 */
	@MsgReceiver(Msg.CSEnchantment.class)
	public void _msg_CSEnchantment(MsgParam param) {
		// The assignment target fixes the type that getMsg returns, so it must match the class
		// named in @MsgReceiver.
		HumanObject humanObj = param.getHumanObject();
		Msg.CSEnchantment msg = param.getMsg();
		ItemBodyManager.inst()._msg_CSEnchantment(humanObj, msg.getId(), msg.getLocksList());
	}

	/**
	 * 装备合成
	 */
	@MsgReceiver(Msg.CSEquipCompose.class)
	public void _msg_CSEquipCompose(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSEquipCompose msg = param.getMsg();
		ItemBodyManager.inst()._msg_CSEquipCompose(humanObj, msg.getId());
	}

	/**
	 * 装备进化
	 */
	@MsgReceiver(Msg.CSEquipEvolution.class)
	public void _msg_CSEquipEvolution(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSEquipEvolution msg = param.getMsg();
		ItemBodyManager.inst()._msg_CSEquipEvolution(humanObj, msg.getId(), msg.getType());
	}

	/**
	 * 装备继承
	 */
	@MsgReceiver(Msg.CSEquipInheritance.class)
	public void _msg_CSEquipInheritance(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSEquipInheritance msg = param.getMsg();
		// The two ids are passed in message order, fromId first and toId second.
		ItemBodyManager.inst()._msg_CSEquipInheritance(humanObj, msg.getFromId(), msg.getToId());
	}

	/**
	 * 装备强化
	 */
	@MsgReceiver(Msg.CSEquipIntensify.class)
	public void _msg_CSEquipIntensify(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSEquipIntensify msg = param.getMsg();
		ItemBodyManager.inst()._msg_CSEquipIntensify(humanObj, msg.getId(), msg.getType());
	}

	/**
	 * 时装显示
	 */
	@MsgReceiver(Msg.CSFashionShow.class)
	public void _msg_CSFashionShow(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSFashionShow msg = param.getMsg();
		// Only the show flag is read, and no item id is involved.
		ItemBodyManager.inst()._msg_CSFashionShow(humanObj, msg.getShow());
	}

	/**
	 * 穿装备
	 */
	@MsgReceiver(Msg.CSItemEquipPutOn.class)
	public void _msg_CSItemEquipPutOn(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSItemEquipPutOn msg = param.getMsg();
		// The item id and the requested body position both go to the manager, and this handler
		// does not check whether that position is free.
		ItemBodyManager.inst()._msg_CSItemEquipPutOn(humanObj, msg.getId(), msg.getPosition());
	}

	/**
	 * 脱装备
	 */
	@MsgReceiver(Msg.CSItemEquipTakeOff.class)
	public void _msg_CSItemEquipTakeOff(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSItemEquipTakeOff msg = param.getMsg();
		ItemBodyManager.inst()._msg_CSItemEquipTakeOff(humanObj, msg.getId());
	}

	/**
	 * 切换武器
	 */
	@MsgReceiver(Msg.CSWeaponSwitchover.class)
	public void _msg_CSWeaponSwitchover(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		// No message field is read, so the player is the only argument.
		ItemBodyManager.inst()._msg_CSWeaponSwitchover(humanObj);
	}
}
