/*
 * Passes a CSInformChat's target id, channel and content, together with the sending player, to
 * InformManager.
 */
package org.velrerio.demo.worldsrv.inform;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 聊天消息
 */
public class InformMsgHandler {

	@MsgReceiver(Msg.CSInformChat.class)
	public void _msg_CSInformChat(MsgParam param) {
		Msg.CSInformChat msg = param.getMsg();
		InformManager.inst()._msg_CSInformChat(param.getHumanObject(), msg.getTargetId(), msg.getChannel(), msg.getContent());
	}
}
