package org.velrerio.demo.worldsrv.team;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 组队消息（试炼商店购买也在这里，见MsgReceiverInit）
 */
public class TeamMsgHandler {

	@MsgReceiver(Msg.CSFindTeam.class)
	public void _msg_CSFindTeam(MsgParam param) {
		throw new UnsupportedOperationException("TeamMsgHandler._msg_CSFindTeam: the team feature is missing");
	}

	@MsgReceiver(Msg.CSTeamApplyJoin.class)
	public void _msg_CSTeamApplyJoin(MsgParam param) {
		throw new UnsupportedOperationException("TeamMsgHandler._msg_CSTeamApplyJoin: the team feature is missing");
	}

	@MsgReceiver(Msg.CSTeamCreate.class)
	public void _msg_CSTeamCreate(MsgParam param) {
		Msg.CSTeamCreate msg = param.getMsg();
		TeamManager.inst()._msg_CSTeamCreate(param.getHumanObject(), msg.getActRepSn());
	}

	@MsgReceiver(Msg.CSTeamEnterRep.class)
	public void _msg_CSTeamEnterRep(MsgParam param) {
		TeamManager.inst()._msg_CSTeamEnterRep(param.getHumanObject());
	}

	@MsgReceiver(Msg.CSTeamInviteAll.class)
	public void _msg_CSTeamInviteAll(MsgParam param) {
		throw new UnsupportedOperationException("TeamMsgHandler._msg_CSTeamInviteAll: the team feature is missing");
	}

	@MsgReceiver(Msg.CSTeamInviteOne.class)
	public void _msg_CSTeamInviteOne(MsgParam param) {
		throw new UnsupportedOperationException("TeamMsgHandler._msg_CSTeamInviteOne: the team feature is missing");
	}

	@MsgReceiver(Msg.CSTeamJoin.class)
	public void _msg_CSTeamJoin(MsgParam param) {
		Msg.CSTeamJoin msg = param.getMsg();
		TeamManager.inst()._msg_CSTeamJoin(param.getHumanObject(), msg.getActRepSn());
	}

	@MsgReceiver(Msg.CSTeamKickOut.class)
	public void _msg_CSTeamKickOut(MsgParam param) {
		throw new UnsupportedOperationException("TeamMsgHandler._msg_CSTeamKickOut: the team feature is missing");
	}

	@MsgReceiver(Msg.CSTeamLeave.class)
	public void _msg_CSTeamLeave(MsgParam param) {
		TeamManager.inst()._msg_CSTeamLeave(param.getHumanObject());
	}

	@MsgReceiver(Msg.CSTeamMatch.class)
	public void _msg_CSTeamMatch(MsgParam param) {
		throw new UnsupportedOperationException("TeamMsgHandler._msg_CSTeamMatch: the team feature is missing");
	}

	@MsgReceiver(Msg.CSTeamMatchCancel.class)
	public void _msg_CSTeamMatchCancel(MsgParam param) {
		throw new UnsupportedOperationException("TeamMsgHandler._msg_CSTeamMatchCancel: the team feature is missing");
	}

	@MsgReceiver(Msg.CSTeamRepInfo.class)
	public void _msg_CSTeamRepInfo(MsgParam param) {
		throw new UnsupportedOperationException("TeamMsgHandler._msg_CSTeamRepInfo: the team feature is missing");
	}

	@MsgReceiver(Msg.CSTrialShopBuy.class)
	public void _msg_CSTrialShopBuy(MsgParam param) {
		Msg.CSTrialShopBuy msg = param.getMsg();
		TeamManager.inst()._msg_CSTrialShopBuy(param.getHumanObject(), msg.getItemSn(), msg.getBuyNum());
	}
}
