/*
 * Routes chat. It checks the content, builds one SCInformMsg, and then either sends it privately
 * through the global service or broadcasts it to online players selected by guildId.
 */
package org.velrerio.demo.worldsrv.inform;

import org.velrerio.core.Port;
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
	/** 公会频道 */
	public static final int CHANNEL_GUILD = 3;

	public static InformManager inst() {
		return inst(InformManager.class);
	}

	/**
	 * 聊天：targetHumanId大于0为私聊，发给对方（不在线时不发）；否则为公会频道（本公会在线成员）或世界频道（其他频道，所有在线玩家），
	 * 发言间隔chatCDTime秒，间隔内的丢弃
	 */
	public void _msg_CSInformChat(HumanObject humanObj, long targetHumanId, int channelType, String content) {
		// Null, empty, or longer-than-chatLengthMax content is dropped without any reply to the
		// sender.
		if (content == null || content.isEmpty()) {
			return;
		}
		if (content.length() > ParamManager.chatLengthMax) {
			Log.game.info("===_msg_CSInformChat 内容太长 humanId={}, length={}", humanObj.id, content.length());
			return;
		}
		Msg.SCInformMsg.Builder msg = Msg.SCInformMsg.newBuilder();
		msg.setChannel(channelType);
		msg.setSenderId(humanObj.id);
		msg.setSenderName(humanObj.getHuman().getName());
		msg.setContent(content);
		// Private chat returns before the guild check and the cooldown, and it never updates
		// chatTime.
		if (targetHumanId > 0) {
			HumanGlobalServiceProxy.newInstance().sendMsg(targetHumanId, msg.build());
			return;
		}
		long guildId = 0;
		if (channelType == CHANNEL_GUILD) {
			guildId = humanObj.getHuman().getBelongGuild();
			if (guildId <= 0) {
				// 没有公会
				humanObj.sendSysMsg(530110);
				return;
			}
		}
		// Cooldown of chatCDTime seconds between public messages. With 3 s and a send at t, a
		// message at t+2000 ms is dropped and chatTime stays t, so t+3000 goes through.
		long now = Port.getTime();
		if (now - humanObj.chatTime < ParamManager.chatCDTime * 1000L) {
			Log.game.info("===_msg_CSInformChat 发言间隔内 humanId={}", humanObj.id);
			return;
		}
		humanObj.chatTime = now;
		HumanGlobalServiceProxy.newInstance().sendMsgOnline(guildId, msg.build());
	}
}
