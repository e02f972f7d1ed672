/*
 * Routes the two lottery client messages to the LotteryManager singleton. It passes the player
 * and, for a draw, the slot and the requested count unchanged.
 */
package org.velrerio.demo.worldsrv.lottery;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 抽奖消息
 */
public class LotteryMsgHandler {

	@MsgReceiver(Msg.CSLotteryPosSelect.class)
	public void _msg_CSLotteryPosSelect(MsgParam param) {
		Msg.CSLotteryPosSelect msg = param.getMsg();
		LotteryManager.inst()._msg_CSLotteryPosSelect(param.getHumanObject(), msg.getPos(), msg.getCount());
	}

	@MsgReceiver(Msg.CSOpenLottery.class)
	public void _msg_CSOpenLottery(MsgParam param) {
		LotteryManager.inst()._msg_CSOpenLottery(param.getHumanObject());
	}
}
