/*
 * Creates, lists, reads and collects player mail, all through asynchronous proxies: each action
 * issues a query and continues in a _result_ callback that receives the context values given to
 * listenResult. sendMail is the only place that writes new mails. It persists the row, then asks
 * the global human service whether the recipient is online. Read and pickup both load the mail by
 * id, check the owner through getOwnMail, update the row and then run the list query again, so the
 * client gets a fresh list. Sending from player to player checks title, text and coins before the
 * recipient lookup, and checks coins again after it.
 */
package org.velrerio.demo.worldsrv.mail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.Mail;
import org.velrerio.demo.worldsrv.entity.PocketLine;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.enumType.PocketLineType;
import org.velrerio.demo.worldsrv.human.HumanGlobalInfo;
import org.velrerio.demo.worldsrv.human.HumanGlobalManager;
import org.velrerio.demo.worldsrv.human.HumanGlobalServiceProxy;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.SensitiveWordFilter;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 邮件：存在mail表中，收件人在线时提醒，不在线时记一条贴身提示（PocketLine），登录时提醒
 */
public class MailManager extends ManagerBase {

	public static MailManager inst() {
		return inst(MailManager.class);
	}

	/**
	 * 系统邮件。title为ParamManager.mailMark时detail为客户端模板"{编号|参数|...}"；items可为null
	 */
	public void sendSysMail(long humanId, String title, String detail, List<ProduceVo> items) {
		sendMail(humanId, "", title, detail, items);
	}

	/** 发邮件并提醒收件人；senderName为发件人名字，系统邮件为空 */
	private void sendMail(long humanId, String senderName, String title, String detail, List<ProduceVo> items) {
		Mail mail = new Mail();
		mail.setSenderName(senderName);
		mail.setId(Port.applyId());
		mail.setHumanId(humanId);
		mail.setTitle(title);
		mail.setDetail(detail);
		// Null items are stored as the JSON of an empty list, not as null.
		mail.setItemsJSON(ProduceManager.inst().produceToJson(items == null ? new ArrayList<ProduceVo>() : items));
		mail.setRead(false);
		mail.setPicked(false);
		mail.setCreatedAt(Port.getTime());
		// The mail is persisted before the reminder lookup, so it exists whatever the reminder
		// step does.
		mail.persist();
		Log.game.info("发送邮件: humanId={}, mailId={}, title={}, detail={}", humanId, mail.getId(), title, detail);

		// 在线则提醒，否则登录时提醒
		HumanGlobalServiceProxy prx = HumanGlobalServiceProxy.newInstance();
		prx.getInfo(humanId);
		// This method returns before the lookup finishes, so the result arrives in _result_remind
		// with the ids in the context.
		prx.listenResult(this::_result_remind, "humanId", humanId, "mailId", mail.getId());
	}

	private void _result_remind(Param results, Param context) {
		long humanId = context.getLong("humanId");
		long mailId = context.getLong("mailId");
		HumanGlobalInfo info = results.get();
		// If the recipient is online, the reminder goes straight to its connection point. If
		// offline, a MAIL_REMIND PocketLine is stored whose param is the mail id as a string.
		if (info != null) {
			HumanGlobalManager.inst().sendMsg(info.connPoint, createRemindMsg(mailId));
			return;
		}
		PocketLine line = new PocketLine();
		line.setId(Port.applyId());
		line.setHumanId(humanId);
		line.setModuleName(PocketLineType.MAIL_REMIND.name());
		line.setParam(String.valueOf(mailId));
		line.persist();
	}

	public Msg.SCMailNewRemind createRemindMsg(long mailId) {
		return Msg.SCMailNewRemind.newBuilder().setMailId(mailId).build();
	}

	/** 七日活动过期时未领取的奖励（activityId即玩家ID）；这种邮件没有客户端模板编号，用普通文字 */
	public void sendSysMailActivityOpenSeven(long activityId, List<ProduceVo> items) {
		sendSysMail(activityId, "七日活动", "七日活动已结束，未领取的奖励请查收", items);
	}

	/**
	 * GM邮件：order为GM命令 [命令, 标题, 内容, 物品sn, 数量, 物品sn, 数量, ...]
	 */
	public void sendGmOrderMail(long humanId, String[] order) {
		if (order == null || order.length < 3) {
			Log.game.error("===sendGmOrderMail GM命令格式：命令 标题 内容 [物品sn 数量]...，order={}", Arrays.toString(order));
			return;
		}
		List<ProduceVo> items = new ArrayList<>();
		// order[0] is never read. Pairs start at index 3, a trailing unpaired value is dropped,
		// and pairs whose sn or num is not above 0 are skipped. Example: [cmd, T, D, 1001, 5,
		// 1002] gives one item, 1001 x 5.
		for (int i = 3; i + 1 < order.length; i += 2) {
			int sn = Utils.intValue(order[i]);
			int num = Utils.intValue(order[i + 1]);
			if (sn > 0 && num > 0) {
				items.add(new ProduceVo(sn, num));
			}
		}
		sendSysMail(humanId, order[1], order[2], items);
	}

	/** GM：给数据库中的所有玩家发邮件 */
	public void sendMailAll(String[] gmOrder) {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// Loads every row of the human table in one result. Each row then gets its own mail, with
		// one persist and one reminder lookup per player.
		prx.findAll("human");
		prx.listenResult(this::_result_sendMailAll, "gmOrder", gmOrder);
	}

	private void _result_sendMailAll(Param results, Param context) {
		List<Record> records = results.get();
		String[] gmOrder = context.get("gmOrder");
		if (records == null) {
			Log.game.error("===_result_sendMailAll records=null");
			return;
		}
		for (Record r : records) {
			// The same order array is used for every player, so every mail has the same title,
			// text and items.
			long humanId = Utils.longValue(r.get("id"));
			sendGmOrderMail(humanId, gmOrder);
		}
	}

	/** 邮件列表：最近的ParamManager.mailMax封 */
	public void _msg_CSOpenMailList(HumanObject humanObj) {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// Newest first, capped at mailMax rows by the query's LIMIT.
		prx.findByQuery(false, Mail.tableName, "WHERE humanId = ? ORDER BY createdAt DESC LIMIT ?", humanObj.id, ParamManager.mailMax);
		prx.listenResult(this::_result_openMailList, "humanObj", humanObj);
	}

	private void _result_openMailList(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		List<Record> records = results.get();
		if (records == null) {
			Log.game.error("===_result_openMailList records=null, humanId={}", humanObj.id);
			return;
		}
		Msg.SCMailList.Builder msg = Msg.SCMailList.newBuilder();
		for (Record r : records) {
			// Each record becomes a Mail entity only to build the client message, and nothing is
			// written.
			msg.addMails(createMsg(new Mail(r)));
		}
		humanObj.sendMsg(msg);
	}

	public Msg.DMail createMsg(Mail mail) {
		Msg.DMail.Builder msg = Msg.DMail.newBuilder();
		msg.setId(mail.getId());
		msg.setTitle(mail.getTitle());
		msg.setDetail(mail.getDetail());
		// Items are decoded from the stored JSON each time a message is built.
		for (ProduceVo vo : ProduceManager.inst().jsonToProduceList(mail.getItemsJSON())) {
			msg.addItems(vo.toDProduce());
		}
		msg.setRead(mail.isRead());
		msg.setPicked(mail.isPicked());
		msg.setCreatedAt(mail.getCreatedAt());
		msg.setSenderName(mail.getSenderName());
		return msg.build();
	}

	/** 读邮件：标记已读，再发邮件列表 */
	public void _msg_CSReadMail(HumanObject humanObj, long mailId) {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.get(Mail.tableName, mailId);
		prx.listenResult(this::_result_readMail, "humanObj", humanObj, "mailId", mailId);
	}

	private void _result_readMail(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		Mail mail = getOwnMail(results, context);
		if (mail == null) {
			return;
		}
		// The row is updated only when it was unread, but the list is sent again either way.
		if (!mail.isRead()) {
			mail.setRead(true);
			mail.update();
		}
		_msg_CSOpenMailList(humanObj);
	}

	/** 领取附件：背包放得下才给，标记已领取和已读，再发邮件列表 */
	public void _msg_CSPickupMailItem(HumanObject humanObj, long mailId) {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.get(Mail.tableName, mailId);
		prx.listenResult(this::_result_pickupMailItem, "humanObj", humanObj, "mailId", mailId);
	}

	private void _result_pickupMailItem(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		Mail mail = getOwnMail(results, context);
		if (mail == null) {
			return;
		}
		// A mail already picked is logged and ignored, and the list is not sent again.
		if (mail.isPicked()) {
			Log.game.info("===_result_pickupMailItem 附件已领取 humanId={}, mailId={}", humanObj.id, mail.getId());
			return;
		}
		List<ProduceVo> items = ProduceManager.inst().jsonToProduceList(mail.getItemsJSON());
		// A mail with no items skips the space check and is still marked picked and read.
		if (!items.isEmpty()) {
			ReasonResult rr = ProduceManager.inst().canGiveProduceItem(humanObj, items);
			if (!rr.success) {
				Log.game.info("===_result_pickupMailItem 不能领取 humanId={}, mailId={}, reason={}", humanObj.id, mail.getId(), rr.reason);
				return;
			}
			// The items are given first, and the flags are saved by the update in this same call.
			ProduceManager.inst().giveProduceItem(humanObj, items, LogMoneyAddType.GETEMAILACHMENTS);
		}
		mail.setPicked(true);
		mail.setRead(true);
		mail.update();
		_msg_CSOpenMailList(humanObj);
	}

	/** 查出的邮件须属于这个玩家 */
	private Mail getOwnMail(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		Record r = results.get();
		if (r == null) {
			Log.game.error("===getOwnMail 邮件不存在 humanId={}, mailId={}", humanObj.id, context.getLong("mailId"));
			return null;
		}
		Mail mail = new Mail(r);
		// A mail id that belongs to another player is rejected here, so read and pickup only touch
		// the caller's own mail.
		if (mail.getHumanId() != humanObj.id) {
			Log.game.error("===getOwnMail 不是自己的邮件 humanId={}, mailId={}", humanObj.id, mail.getId());
			return null;
		}
		return mail;
	}

	/** 玩家之间发邮件：标题不能是系统邮件标记，标题和内容不能有屏蔽字，收件人须存在，扣铜钱mailSendCostCoin */
	public void _msg_CSSendMail(HumanObject humanObj, long humanId, String title, String detail) {
		// A title equal to the system mail mark is refused as well, since that title makes the
		// client read detail as a template.
		if (ParamManager.mailMark.equals(title) || SensitiveWordFilter.getInstance().getSensitiveWord(title + detail) != null) {
			humanObj.sendSysMsg(143);
			return;
		}
		// Coins are checked here but not taken. The charge happens only after the recipient is
		// found.
		if (!canPaySendMail(humanObj)) {
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.get(Human.tableName, humanId);
		prx.listenResult(this::_result_sendMail, "humanObj", humanObj, "humanId", humanId, "title", title, "detail", detail);
	}

	private void _result_sendMail(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		Record r = results.get();
		// A missing row and a row whose deleteRole is not 0 both count as no recipient.
		if (r == null || new Human(r).getDeleteRole() != 0) {
			humanObj.sendSysMsg(64);
			return;
		}
		// 查询期间铜钱可能已花掉
		if (!canPaySendMail(humanObj)) {
			return;
		}
		// The coins are taken before sendMail, and the mail carries the sender's current name.
		HumanManager.inst().reduceMoney(humanObj, MoneyType.coin, ParamManager.mailSendCostCoin, LogMoneyReduceType.MAILSEND);
		sendMail(context.getLong("humanId"), humanObj.getHuman().getName(), context.get("title"), context.get("detail"), null);
		// 发送成功
		humanObj.sendSysMsg(80);
	}

	/**
	 * Sends the failure system message itself, so callers only need to return on false.
	 */
	private boolean canPaySendMail(HumanObject humanObj) {
		if (!HumanManager.inst().canProduceReduce(humanObj, MoneyType.coin, ParamManager.mailSendCostCoin).success) {
			humanObj.sendSysMsg(17);
			return false;
		}
		return true;
	}
}
