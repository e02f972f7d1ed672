/*
 * Per-connection state read by MsgDispatcher on connection read threads while account handlers
 * write it, hence the volatile fields.
 */
package org.velrerio.demo.seam.account;

import org.velrerio.core.CallPoint;

/** 一个客户端连接的会话：登录的账号，进入游戏后的玩家及其所在端口 */
public class AccountSession {
	public final CallPoint connPoint;
	public volatile String account;
	/** 进入游戏的玩家，0为还在选角色 */
	public volatile long humanId;
	/** 玩家所在的地图端口 */
	public volatile String portId;

	public AccountSession(CallPoint connPoint) {
		this.connPoint = connPoint;
	}
}
