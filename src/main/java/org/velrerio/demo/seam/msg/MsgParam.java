/*
 * Pairs the sending HumanObject with its message. getMsg casts unchecked to the type the caller
 * assigns, so a wrong type fails with a ClassCastException at the assignment.
 */
package org.velrerio.demo.seam.msg;

import com.google.protobuf.GeneratedMessage;

import org.velrerio.demo.worldsrv.character.HumanObject;

/** 一条客户端消息的处理参数：发消息的玩家和消息 */
public class MsgParam {
	private final HumanObject humanObject;
	private final GeneratedMessage msg;

	public MsgParam(HumanObject humanObject, GeneratedMessage msg) {
		this.humanObject = humanObject;
		this.msg = msg;
	}

	public HumanObject getHumanObject() {
		return humanObject;
	}

	@SuppressWarnings("unchecked")
	public <T> T getMsg() {
		return (T) msg;
	}
}
