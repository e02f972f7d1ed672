/*
 * Receives guild-related client messages and forwards each one to the GuildManager singleton.
 * Every handler takes the sending player's HumanObject from the MsgParam, reads whatever fields
 * its message carries, and passes them on. This class holds no state and validates no fields.
 */
package org.velrerio.demo.worldsrv.guild;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 公会
 */
public class GuildMsgHandler {
	/** 申请清空 */
	@MsgReceiver(Msg.CSApplyClear.class)
	public void _msg_CSApplyClear(MsgParam param) {
		// Handlers whose message has no fields need only the sender.
		HumanObject humanObj = param.getHumanObject();
		GuildManager.inst()._msg_CSApplyClear(humanObj);
	}

	/** 申请信息 */
	@MsgReceiver(Msg.CSApplyInfo.class)
	public void _msg_CSApplyInfo(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		GuildManager.inst()._msg_CSApplyInfo(humanObj);
	}

	/** 审核申请 */
	@MsgReceiver(Msg.CSApplyReply.class)
	public void _msg_CSApplyReply(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		// getMsg takes its type from this assignment, so the declared type must be the class named
		// in @MsgReceiver.
		Msg.CSApplyReply msg = param.getMsg();
		// Passes the message's humanId before reply; the order must match the manager method.
		GuildManager.inst()._msg_CSApplyReply(humanObj, msg.getHumanId(), msg.getReply());
	}

	/** 创建公会 */
	@MsgReceiver(Msg.CSGuildCreate.class)
	public void _msg_CSGuildCreate(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSGuildCreate msg = param.getMsg();
		GuildManager.inst()._msg_CSGuildCreate(humanObj, msg.getGuildName());
	}

	/** 公会祭祀 */
	@MsgReceiver(Msg.CSGuildImmo.class)
	public void _msg_CSGuildImmo(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSGuildImmo msg = param.getMsg();
		GuildManager.inst()._msg_CSGuildImmo(humanObj, msg.getType());
	}

	/** 祭祀信息 */
	@MsgReceiver(Msg.CSGuildImmoInfo.class)
	public void _msg_CSGuildImmoInfo(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		GuildManager.inst()._msg_CSGuildImmoInfo(humanObj);
	}

	/** 公会列表 */
	@MsgReceiver(Msg.CSGuildInfo.class)
	public void _msg_CSGuildInfo(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSGuildInfo msg = param.getMsg();
		// page is forwarded as received; no range is applied here.
		GuildManager.inst()._msg_CSGuildInfo(humanObj, msg.getPage());
	}

	/** 加入公会：0快速加入，1直接加入，2申请加入 */
	@MsgReceiver(Msg.CSGuildJoin.class)
	public void _msg_CSGuildJoin(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSGuildJoin msg = param.getMsg();
		// type keeps the encoding given in the comment above, and guildId is passed for every
		// type, including quick join.
		GuildManager.inst()._msg_CSGuildJoin(humanObj, msg.getType(), msg.getGuildId());
	}

	/** 踢出成员 */
	@MsgReceiver(Msg.CSGuildKickOut.class)
	public void _msg_CSGuildKickOut(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSGuildKickOut msg = param.getMsg();
		// The humanId here comes from the message; the sender is identified separately by
		// humanObj.
		GuildManager.inst()._msg_CSGuildKickOut(humanObj, msg.getHumanId());
	}

	/** 退出公会 */
	@MsgReceiver(Msg.CSGuildLeave.class)
	public void _msg_CSGuildLeave(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		GuildManager.inst()._msg_CSGuildLeave(humanObj);
	}

	/** 成员信息（MsgReceiverInit绑定的方法名为_msg_CSGuildMemberInfoInfo） */
	@MsgReceiver(Msg.CSGuildMemberInfo.class)
	public void _msg_CSGuildMemberInfoInfo(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		// Calls _msg_CSGuildMemberInfo even though this handler's own name carries the extra Info
		// suffix.
		GuildManager.inst()._msg_CSGuildMemberInfo(humanObj);
	}

	/** 职务设置 */
	@MsgReceiver(Msg.CSGuildPostSet.class)
	public void _msg_CSGuildPostSet(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSGuildPostSet msg = param.getMsg();
		// The sender, the message's humanId and the new post are passed in that order.
		GuildManager.inst()._msg_CSGuildPostSet(humanObj, msg.getHumanId(), msg.getPost());
	}

	/** 公会属性升级 */
	@MsgReceiver(Msg.CSGuildPropAddLevel.class)
	public void _msg_CSGuildPropAddLevel(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSGuildPropAddLevel msg = param.getMsg();
		GuildManager.inst()._msg_CSGuildPropAddLevel(humanObj, msg.getPropSn());
	}

	/** 公会属性信息 */
	@MsgReceiver(Msg.CSGuildPropInfo.class)
	public void _msg_CSGuildPropInfo(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		GuildManager.inst()._msg_CSGuildPropInfo(humanObj);
	}

	/** 按名字查找公会 */
	@MsgReceiver(Msg.CSGuildSeek.class)
	public void _msg_CSGuildSeek(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSGuildSeek msg = param.getMsg();
		// The name is passed through unchanged.
		GuildManager.inst()._msg_CSGuildSeek(humanObj, msg.getGuildName());
	}

	/** 公会设置 */
	@MsgReceiver(Msg.CSGuildSet.class)
	public void _msg_CSGuildSet(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSGuildSet msg = param.getMsg();
		// Nine message fields are passed by position. Each is-prefixed field sits directly before
		// the field it shares a name with: isRename before guildName, isDeclare before
		// guildDeclare, isNotice before guildNotice. This order must stay in step with
		// GuildManager._msg_CSGuildSet.
		GuildManager.inst()._msg_CSGuildSet(humanObj,
				msg.getGuildId(),
				msg.getInitiationMinLevel(),
				msg.getIsApply(),
				msg.getIsRename(),
				msg.getGuildName(),
				msg.getIsDeclare(),
				msg.getGuildDeclare(),
				msg.getIsNotice(),
				msg.getGuildNotice());
	}

	/** 公会商店购买 */
	@MsgReceiver(Msg.CSGuildShopBuy.class)
	public void _msg_CSGuildShopBuy(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSGuildShopBuy msg = param.getMsg();
		// itemSn then buyNum, read straight from the message with no bounds check here.
		GuildManager.inst()._msg_CSGuildShopBuy(humanObj, msg.getItemSn(), msg.getBuyNum());
	}

	/** 公会商店信息 */
	@MsgReceiver(Msg.CSGuildShopInfo.class)
	public void _msg_CSGuildShopInfo(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		GuildManager.inst()._msg_CSGuildShopInfo(humanObj);
	}
}
