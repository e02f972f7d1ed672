/*
 * Carries the account session and the received protobuf message to login-stage handlers.
 */
package org.velrerio.demo.seam.msg;

import com.google.protobuf.GeneratedMessage;

import org.velrerio.demo.seam.account.AccountSession;

/** 登录阶段（还没有玩家对象）的消息处理参数：连接会话和消息 */
public class MsgParamAccount {
	private final AccountSession session;
	private final GeneratedMessage msg;

	public MsgParamAccount(AccountSession session, GeneratedMessage msg) {
		this.session = session;
		this.msg = msg;
	}

	public AccountSession getSession() {
		return session;
	}

	/**
	 * The cast is unchecked, so a wrong target type fails with ClassCastException where the caller
	 * assigns the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getMsg() {
		return (T) msg;
	}
}
