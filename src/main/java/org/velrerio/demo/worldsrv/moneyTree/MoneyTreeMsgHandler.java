/*
 * Routes the money tree init and shake requests to the MoneyTreeManager singleton with the
 * requesting player's HumanObject. Neither handler reads anything from the message body.
 */
package org.velrerio.demo.worldsrv.moneyTree;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 摇钱树消息
 */
public class MoneyTreeMsgHandler {

	@MsgReceiver(Msg.CSMoneyTreeInit.class)
	public void _msg_CSMoneyTreeInit(MsgParam param) {
		MoneyTreeManager.inst()._msg_CSMoneyTreeInit(param.getHumanObject());
	}

	@MsgReceiver(Msg.CSMoneyTreeShake.class)
	public void _msg_CSMoneyTreeShake(MsgParam param) {
		MoneyTreeManager.inst()._msg_CSMoneyTreeShake(param.getHumanObject());
	}
}
