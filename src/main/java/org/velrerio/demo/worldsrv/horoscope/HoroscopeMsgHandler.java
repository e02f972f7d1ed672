/*
 * Receives both draw requests and drops them silently while the player's level keeps the system
 * locked. It also checks bag space for draws before forwarding to HoroscopeManager.
 */
package org.velrerio.demo.worldsrv.horoscope;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;

public class HoroscopeMsgHandler {

	@MsgReceiver(Msg.CSOpenHoro.class)
	public void _msg_CSOpenHoro(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSOpenHoro msg = param.getMsg();
		boolean res = HoroscopeManager.inst().isHoroSystemLocked(humanObj
				.getHuman().getLevel());
		// 等级系统未开
		if (res)
			return;
		HoroscopeManager.inst()._msg_CSOpenHoro(msg, param.getHumanObject());
	}

	@MsgReceiver(Msg.CSHoroPosSelect.class)
	public void _msg_CSHoroPosSelect(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		boolean res = HoroscopeManager.inst().isHoroSystemLocked(humanObj
				.getHuman().getLevel());
		// 等级系统未开
		if (res)
			return;
		Msg.CSHoroPosSelect msg = param.getMsg();
		// Free bag slots are compared with the raw requested count before the manager normalises
		// it, so a free request with count 10 still needs ten free slots.
		if (ItemBagManager.inst().getNumRest(humanObj) < msg.getCount()) {
			humanObj.sendSysMsg(10);
			return;
		}
		HoroscopeManager.inst()._msg_CSHoroPosSelect(humanObj, msg);
	}
}
