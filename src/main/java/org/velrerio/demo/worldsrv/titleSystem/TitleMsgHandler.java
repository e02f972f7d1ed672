package org.velrerio.demo.worldsrv.titleSystem;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 称号消息
 */
public class TitleMsgHandler {

	@MsgReceiver(Msg.CSTitleSelected.class)
	public void _msg_CSTitleSelected(MsgParam param) {
		throw new UnsupportedOperationException("TitleMsgHandler._msg_CSTitleSelected: no title table (title sn per level/VIP/rank) to select from");
	}

	@MsgReceiver(Msg.CSTitleShow.class)
	public void _msg_CSTitleShow(MsgParam param) {
		// 是否显示称号
		Msg.CSTitleShow msg = param.getMsg();
		param.getHumanObject().getHuman().setTitleShow(msg.getShow());
	}

	@MsgReceiver(Msg.CSTitleStatus.class)
	public void _msg_CSTitleStatus(MsgParam param) {
		throw new UnsupportedOperationException("TitleMsgHandler._msg_CSTitleStatus: no title table to list title statuses");
	}
}
