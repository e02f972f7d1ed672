/*
 * Routes arena client messages to CompeteManager. Each handler takes the sender's HumanObject from
 * the parameter, reads any message fields and delegates, so all arena rules live in the manager.
 */
package org.velrerio.demo.worldsrv.compete;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 竞技场
 */
public class CompeteMsgHandler {
	/** 购买挑战次数 */
	@MsgReceiver(Msg.CSCompeteBuyNum.class)
	public void _msg_CSCompeteBuyNum(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		CompeteManager.inst()._msg_CSCompeteBuyNum(humanObj);
	}

	/** 清除挑战冷却 */
	@MsgReceiver(Msg.CSCompeteClearTimeCool.class)
	public void _msg_CSCompeteClearTimeCool(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		CompeteManager.inst()._msg_CSCompeteClearTimeCool(humanObj);
	}

	/** 战斗结束 */
	@MsgReceiver(Msg.CSCompeteEnd.class)
	public void _msg_CSCompeteEnd(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		// No fields of CSCompeteEnd are read; the manager works from the player alone.
		CompeteManager.inst()._msg_CSCompeteEnd(humanObj);
	}

	/** 挑战排名fightRank的对手（先检查能否挑战） */
	@MsgReceiver(Msg.CSCompeteFight.class)
	public void _msg_CSCompeteFight(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		// getMsg casts to the declared type, which matches the class named in this handler's
		// annotation.
		Msg.CSCompeteFight msg = param.getMsg();
		// When the check fails, the handler returns without running the fight logic, and no reply
		// is sent from here.
		if (!CompeteManager.inst().canChallenge(humanObj).success) {
			return;
		}
		// Passes the rank the client chose; CompeteService.challenge later rejects a rank that is
		// out of range or is the player's own.
		CompeteManager.inst()._msg_CSCompeteFight(humanObj, msg.getFightRank());
	}

	/** 挑战记录 */
	@MsgReceiver(Msg.CSCompeteHistory.class)
	public void _msg_CSCompeteHistory(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		CompeteManager.inst()._msg_CSCompeteHistory(humanObj);
	}

	/** 离开竞技场 */
	@MsgReceiver(Msg.CSCompeteLeave.class)
	public void _msg_CSCompeteLeave(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		CompeteManager.inst()._msg_CSCompeteLeave(humanObj);
	}

	/** 离线竞技抽奖 */
	@MsgReceiver(Msg.CSCompeteLottery.class)
	public void _msg_CSCompeteLottery(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		CompeteManager.inst()._msg_CSCompeteLottery(humanObj);
	}

	/** 打开竞技场 */
	@MsgReceiver(Msg.CSCompeteOpen.class)
	public void _msg_CSCompeteOpen(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		CompeteManager.inst()._msg_CSCompeteOpen(humanObj);
	}

	/** 竞技场排行 */
	@MsgReceiver(Msg.CSCompeteRank.class)
	public void _msg_CSCompeteRank(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		CompeteManager.inst()._msg_CSCompeteRank(humanObj);
	}

	/** 竞技场商店购买 */
	@MsgReceiver(Msg.CSCompeteShopBuy.class)
	public void _msg_CSCompeteShopBuy(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSCompeteShopBuy msg = param.getMsg();
		// Item sn and count come straight from the client message.
		CompeteManager.inst()._msg_CSCompeteShopBuy(humanObj, msg.getItemSn(), msg.getBuyNum());
	}
}
