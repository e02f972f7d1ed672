package org.velrerio.demo.worldsrv.activity;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 消息处理
 */
public class ActivityMsgHandler2 {

	/**
	 * Each handler only forwards the sender, plus any message field, to ActivityManager2. No
	 * checks are done here.
	 */
	@MsgReceiver(Msg.CSNowAward.class)
	public void _msg_CSNowAward(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		ActivityManager2.inst()._msg_CSNowAward(humanObj);
	}
	
	@MsgReceiver(Msg.CSDrawFirstPay.class)
	public void _msg_CSDrawFirstPay(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		ActivityManager2.inst()._msg_CSDrawFirstPay(humanObj);
	}
	
	@MsgReceiver(Msg.CSGoldExchangeCoin.class)
	public void _msg_CSGoldExchangeCoin(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		ActivityManager2.inst()._msg_CSGoldExchangeCoin(humanObj);
	}
	
	
	@MsgReceiver(Msg.CSBuyPayBack.class)
	public void _msg_CSBuyPayBack(MsgParam param){
		Msg.CSBuyPayBack msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		ActivityManager2.inst()._msg_CSBuyPayBack(humanObj);
	}
	
	@MsgReceiver(Msg.CSDrawPayLevelBack.class)
	public void _msg_CSDrawPayLevelBack(MsgParam param){
		Msg.CSDrawPayLevelBack msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		// The client's level is passed on as sent, with no range check in this handler.
		ActivityManager2.inst()._msg_CSDrawPayLevelBack(humanObj,msg.getLevel());
	}
}
