/*
 * Maps each login-phase client message to an AccountManager call, passing the connection's
 * AccountSession from MsgParamAccount along with the message fields. MsgDispatcher.init reads the
 * MsgReceiver annotations on this class's public methods to decide which message classes go to the
 * account port. Adding a handler here therefore also changes routing.
 */
package org.velrerio.demo.seam.account;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParamAccount;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 登录阶段的消息，在账号端口上处理 */
public class AccountMsgHandler {
	/**
	 * MsgDispatcher registers only the first class of each MsgReceiver annotation as an account
	 * message.
	 */
	@MsgReceiver(Msg.CSLogin.class)
	public void _msg_CSLogin(MsgParamAccount param) {
		Msg.CSLogin msg = param.getMsg();
		AccountManager.inst().login(param.getSession(), msg.getAccount());
	}

	@MsgReceiver(Msg.CSQueryCharacters.class)
	public void _msg_CSQueryCharacters(MsgParamAccount param) {
		AccountManager.inst().queryCharacters(param.getSession());
	}

	@MsgReceiver(Msg.CSCharacterCreate.class)
	public void _msg_CSCharacterCreate(MsgParamAccount param) {
		Msg.CSCharacterCreate msg = param.getMsg();
		AccountManager.inst().characterCreate(param.getSession(), msg.getName(), msg.getProfession(), msg.getSex());
	}

	@MsgReceiver(Msg.CSCharacterDelete.class)
	public void _msg_CSCharacterDelete(MsgParamAccount param) {
		Msg.CSCharacterDelete msg = param.getMsg();
		AccountManager.inst().characterDelete(param.getSession(), msg.getId());
	}

	@MsgReceiver(Msg.CSCharacterLogin.class)
	public void _msg_CSCharacterLogin(MsgParamAccount param) {
		Msg.CSCharacterLogin msg = param.getMsg();
		AccountManager.inst().characterLogin(param.getSession(), msg.getHumanId());
	}

	/**
	 * The reconnect is routed through the account port, while the takeover itself is handed to the
	 * player's port.
	 */
	@MsgReceiver(Msg.CSAccountReconnect.class)
	public void _msg_CSAccountReconnect(MsgParamAccount param) {
		Msg.CSAccountReconnect msg = param.getMsg();
		AccountManager.inst().reconnect(param.getSession(), msg.getHumanId(), msg.getSessionKey());
	}

	@MsgReceiver(Msg.CSQueryRoleItemBoby.class)
	public void _msg_CSQueryRoleItemBoby(MsgParamAccount param) {
		Msg.CSQueryRoleItemBoby msg = param.getMsg();
		AccountManager.inst().queryRoleItemBody(param.getSession(), msg.getHumanId());
	}
}
