package org.velrerio.demo.worldsrv.moneyTree;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 摇钱树消息（同样的每日兑换已由CSGoldExchangeCoin -> ActivityManager2._msg_CSGoldExchangeCoin完成）
 */
public class MoneyTreeMsgHandler {

	@MsgReceiver(Msg.CSMoneyTreeInit.class)
	public void _msg_CSMoneyTreeInit(MsgParam param) {
		throw new UnsupportedOperationException("MoneyTreeMsgHandler._msg_CSMoneyTreeInit: the money-tree panel (SCMoneyTreeInitResult, DMoneyTreeLog) is missing");
	}

	@MsgReceiver(Msg.CSMoneyTreeShake.class)
	public void _msg_CSMoneyTreeShake(MsgParam param) {
		throw new UnsupportedOperationException("MoneyTreeMsgHandler._msg_CSMoneyTreeShake: the money-tree panel (SCMoneyTreeShakeResult) is missing");
	}
}
