/*
 * Routes each team client message to TeamManager. A handler reads the typed message out of
 * MsgParam and passes its fields, together with the sender's HumanObject, to the matching manager
 * method, which does all the checking. The handlers hold no state.
 */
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
		Msg.CSFindTeam msg = param.getMsg();
		TeamManager.inst()._msg_CSFindTeam(param.getHumanObject(), msg.getActRepSn());
	}

	@MsgReceiver(Msg.CSTeamApplyJoin.class)
	public void _msg_CSTeamApplyJoin(MsgParam param) {
		Msg.CSTeamApplyJoin msg = param.getMsg();
		TeamManager.inst()._msg_CSTeamApplyJoin(param.getHumanObject(), msg.getTeamId());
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
		TeamManager.inst()._msg_CSTeamInviteAll(param.getHumanObject());
	}

	@MsgReceiver(Msg.CSTeamInviteOne.class)
	public void _msg_CSTeamInviteOne(MsgParam param) {
		Msg.CSTeamInviteOne msg = param.getMsg();
		// The message's humanId is the player being invited, not the sender; the sender comes from
		// MsgParam.
		TeamManager.inst()._msg_CSTeamInviteOne(param.getHumanObject(), msg.getHumanId());
	}

	@MsgReceiver(Msg.CSTeamJoin.class)
	public void _msg_CSTeamJoin(MsgParam param) {
		Msg.CSTeamJoin msg = param.getMsg();
		TeamManager.inst()._msg_CSTeamJoin(param.getHumanObject(), msg.getActRepSn());
	}

	@MsgReceiver(Msg.CSTeamKickOut.class)
	public void _msg_CSTeamKickOut(MsgParam param) {
		Msg.CSTeamKickOut msg = param.getMsg();
		// Here too humanId names the player to remove, not the sender.
		TeamManager.inst()._msg_CSTeamKickOut(param.getHumanObject(), msg.getHumanId());
	}

	@MsgReceiver(Msg.CSTeamLeave.class)
	public void _msg_CSTeamLeave(MsgParam param) {
		TeamManager.inst()._msg_CSTeamLeave(param.getHumanObject());
	}

	@MsgReceiver(Msg.CSTeamMatch.class)
	public void _msg_CSTeamMatch(MsgParam param) {
		Msg.CSTeamMatch msg = param.getMsg();
		TeamManager.inst()._msg_CSTeamMatch(param.getHumanObject(), msg.getActRepSn());
	}

	@MsgReceiver(Msg.CSTeamMatchCancel.class)
	public void _msg_CSTeamMatchCancel(MsgParam param) {
		TeamManager.inst()._msg_CSTeamMatchCancel(param.getHumanObject());
	}

	@MsgReceiver(Msg.CSTeamRepInfo.class)
	public void _msg_CSTeamRepInfo(MsgParam param) {
		// A plain query passes passSn 0, meaning no rep was just passed.
		TeamManager.inst().sendRepInfo(param.getHumanObject(), 0);
	}

	@MsgReceiver(Msg.CSTrialShopBuy.class)
	public void _msg_CSTrialShopBuy(MsgParam param) {
		Msg.CSTrialShopBuy msg = param.getMsg();
		// buyNum comes straight from the client; TeamManager refuses values of 0 or less.
		TeamManager.inst()._msg_CSTrialShopBuy(param.getHumanObject(), msg.getItemSn(), msg.getBuyNum());
	}
}
