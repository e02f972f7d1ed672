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
		throw new UnsupportedOperationException("LotteryMsgHandler._msg_CSLotteryPosSelect: the lottery feature (its award tables) is missing");
	}

	@MsgReceiver(Msg.CSOpenLottery.class)
	public void _msg_CSOpenLottery(MsgParam param) {
		throw new UnsupportedOperationException("LotteryMsgHandler._msg_CSOpenLottery: the lottery feature (its award tables) is missing");
	}
}
