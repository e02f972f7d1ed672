/*
 * Forwards each mail request from the client to the MailManager singleton, passing the requesting
 * player's HumanObject. Where the message carries them, it also passes the mail id, or the target
 * player id, title and detail. No validation happens here, so every check on the request lives in
 * MailManager.
 */
package org.velrerio.demo.worldsrv.mail;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 邮件消息
 */
public class MailMsgHandler {

	@MsgReceiver(Msg.CSOpenMailList.class)
	public void _msg_CSOpenMailList(MsgParam param) {
		MailManager.inst()._msg_CSOpenMailList(param.getHumanObject());
	}

	@MsgReceiver(Msg.CSReadMail.class)
	public void _msg_CSReadMail(MsgParam param) {
		Msg.CSReadMail msg = param.getMsg();
		MailManager.inst()._msg_CSReadMail(param.getHumanObject(), msg.getId());
	}

	@MsgReceiver(Msg.CSPickupMailItem.class)
	public void _msg_CSPickupMailItem(MsgParam param) {
		Msg.CSPickupMailItem msg = param.getMsg();
		MailManager.inst()._msg_CSPickupMailItem(param.getHumanObject(), msg.getId());
	}

	@MsgReceiver(Msg.CSSendMail.class)
	public void _msg_CSSendMail(MsgParam param) {
		Msg.CSSendMail msg = param.getMsg();
		MailManager.inst()._msg_CSSendMail(param.getHumanObject(), msg.getHumanId(), msg.getTitle(), msg.getDetail());
	}
}
