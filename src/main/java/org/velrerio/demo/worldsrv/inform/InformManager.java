package org.velrerio.demo.worldsrv.inform;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.human.HumanGlobalServiceProxy;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.support.Log;

/**
 * 聊天、通知
 */
public class InformManager extends ManagerBase {

	public static InformManager inst() {
		return inst(InformManager.class);
	}

	/**
	 * 聊天：targetHumanId大于0为私聊，发给对方（不在线时不发）
	 */
	public void _msg_CSInformChat(HumanObject humanObj, long targetHumanId, int channelType, String content) {
		if (content == null || content.isEmpty()) {
			return;
		}
		if (content.length() > ParamManager.chatLengthMax) {
			Log.game.info("===_msg_CSInformChat 内容太长 humanId={}, length={}", humanObj.id, content.length());
			return;
		}
		if (targetHumanId <= 0) {
			throw new UnsupportedOperationException("InformManager._msg_CSInformChat: chat without a target (world/guild channels) is missing; only private chat works");
		}
		Msg.SCInformMsg.Builder msg = Msg.SCInformMsg.newBuilder();
		msg.setChannel(channelType);
		msg.setSenderId(humanObj.id);
		msg.setSenderName(humanObj.getHuman().getName());
		msg.setContent(content);
		HumanGlobalServiceProxy.newInstance().sendMsg(targetHumanId, msg.build());
	}
}
