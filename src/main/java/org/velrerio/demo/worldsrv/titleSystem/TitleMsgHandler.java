/*
 * Routes the three title client messages. Selection and the status list go to TitleManager, while
 * the show flag is written straight to the Human with no reply or broadcast.
 */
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
		Msg.CSTitleSelected msg = param.getMsg();
		TitleManager.inst()._msg_CSTitleSelected(param.getHumanObject(), msg.getSn());
	}

	@MsgReceiver(Msg.CSTitleShow.class)
	public void _msg_CSTitleShow(MsgParam param) {
		// 是否显示称号
		Msg.CSTitleShow msg = param.getMsg();
		param.getHumanObject().getHuman().setTitleShow(msg.getShow());
	}

	@MsgReceiver(Msg.CSTitleStatus.class)
	public void _msg_CSTitleStatus(MsgParam param) {
		TitleManager.inst()._msg_CSTitleStatus(param.getHumanObject());
	}
}
