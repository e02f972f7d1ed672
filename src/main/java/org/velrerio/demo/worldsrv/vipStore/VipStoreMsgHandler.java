/*
 * Receives VIP store client messages and forwards them to the VipStoreManager singleton. Each
 * handler takes the sender's HumanObject from MsgParam. The recharge and reward handlers also read
 * the message id and pass it on as the config sn.
 */
package org.velrerio.demo.worldsrv.vipStore;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * VIP特权
 */
public class VipStoreMsgHandler{
	/*
     * 查询商店信息
     */
	@MsgReceiver(Msg.CSStoreInfo.class)
	public void _msg_CSStoreInfo(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		VipStoreManager.inst()._msg_CSStoreInfo(humanObj);
	}

	/*
	 * 充值
	 */
	@MsgReceiver(Msg.CSBuyGold.class)
	public void _msg_CSBuyGold(MsgParam param){
		Msg.CSBuyGold msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		// The id is passed on unchecked. VipStoreManager looks it up in its config and rejects
		// unknown values.
		int sn = msg.getId();
		VipStoreManager.inst()._msg_CSBuyGold(humanObj, sn);
	}

	/*
     * 领取VIP奖励
     */
	@MsgReceiver(Msg.CSVipDraw.class)
	public void _msg_CSVipDraw(MsgParam param){
		Msg.CSVipDraw msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		int sn = msg.getId();
		VipStoreManager.inst()._msg_CSVipDraw(humanObj, sn);
	}
}
