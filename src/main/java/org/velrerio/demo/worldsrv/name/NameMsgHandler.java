/*
 * Handles renaming and random name suggestions. A rename request is checked in order: blank,
 * unchanged, blocked words, enough gold. The name's uniqueness is then checked by an asynchronous
 * query on the human table. The callback charges the gold and writes the new name into the entity,
 * the in-memory player, the global player registry, and the rank, arena, friend and magic weapon
 * records, then fires an event. Every outcome reaches the client as one SCChangeNameResult whose
 * code tells which step stopped it.
 */
package org.velrerio.demo.worldsrv.name;

import java.util.List;

import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.compete.CompeteManager;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.friendlist.FriendListManager;
import org.velrerio.demo.worldsrv.human.HumanGlobalServiceProxy;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.magicWeapon.MagicWeaponManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.rank.RankManager;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.NameFix;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.SensitiveWordFilter;
import org.velrerio.demo.worldsrv.support.observer.Event;

/**
 * 改名
 */
public class NameMsgHandler {

	/** 改名：名字不能为空、不能有屏蔽字、不能与别人重名，花费ParamManager.changeNameCostGold元宝 */
	@MsgReceiver(Msg.CSChangeName.class)
	public void _msg_CSChangeName(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSChangeName msg = param.getMsg();
		// Trimming first means a name made only of spaces is rejected as empty, and leading or
		// trailing spaces never reach the uniqueness query.
		String name = msg.getName().trim();
		if (name.isEmpty()) {
			sendChangeNameResult(humanObj, 1, "名字不能为空", name);
			return;
		}
		if (name.equals(humanObj.getHuman().getName())) {
			sendChangeNameResult(humanObj, 2, "与现在的名字相同", name);
			return;
		}
		if (SensitiveWordFilter.getInstance().getSensitiveWord(name) != null) {
			sendChangeNameResult(humanObj, 3, "名字中有屏蔽字", name);
			return;
		}
		// Checked before querying, so a player who cannot pay causes no database round trip;
		// canPay has already sent the failure reply.
		if (!canPay(humanObj)) {
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.findBy(false, Human.tableName, "name", name);
		// The player and the name ride in the context Param because the query result arrives
		// later, in _result_findName.
		prx.listenResult(this::_result_findName, "humanObj", humanObj, "name", name);
	}

	private void _result_findName(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		String name = context.get("name");
		List<Record> records = results.get();
		// A null result is treated like a match, so a failed query reports the name as taken and
		// no rename happens.
		if (records == null || !records.isEmpty()) {
			sendChangeNameResult(humanObj, 4, "名字已被使用", name);
			return;
		}
		// 查询期间元宝可能已花掉
		if (!canPay(humanObj)) {
			return;
		}
		Human human = humanObj.getHuman();
		// Called before the gold and the name change, so it sees the player as they were before
		// this rename.
		HumanInfoChange.listen(humanObj);
		HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, ParamManager.changeNameCostGold, LogMoneyReduceType.UPDATENAME);
		// The name is set on the Human entity and on the cached humanObj.name, and the global info
		// copy is re-registered below, so each holder of the name gets the new value.
		human.setName(name);
		humanObj.name = name;
		if (humanObj.humanGlobalInfo != null) {
			humanObj.humanGlobalInfo.name = name;
			HumanGlobalServiceProxy.newInstance().register(humanObj.humanGlobalInfo);
		}
		// 同步名字到排行、竞技场、好友、法宝
		RankManager.inst().rename(humanObj);
		// These calls run after the name fields are set, so each manager reads the new name from
		// humanObj.
		CompeteManager.inst().rename(humanObj);
		FriendListManager.inst().upgradeName(humanObj);
		MagicWeaponManager.inst().upgradeMagicWeaponName(humanObj);
		Event.fire(12291, "humanObj", humanObj);
		sendChangeNameResult(humanObj, 0, "", name);
	}

	private boolean canPay(HumanObject humanObj) {
		ReasonResult rr = HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold, ParamManager.changeNameCostGold);
		if (!rr.success) {
			humanObj.sendSysMsg(17);
			// The reply carries rr.reason as its text and an empty name. Code 5 is the only
			// failure that also sends a system message.
			sendChangeNameResult(humanObj, 5, rr.reason, "");
		}
		return rr.success;
	}

	/** resultCode 0为成功 */
	private void sendChangeNameResult(HumanObject humanObj, int resultCode, String reason, String name) {
		Msg.SCChangeNameResult.Builder msg = Msg.SCChangeNameResult.newBuilder();
		msg.setResultCode(resultCode);
		msg.setResultReason(reason);
		msg.setName(name);
		humanObj.sendMsg(msg);
	}

	/** 随机一个名字给客户端（sex为1是女性） */
	@MsgReceiver(Msg.CSChangeNameRandom.class)
	public void _msg_CSChangeNameRandom(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		// Nothing is stored here; a suggested name is checked only if the client sends it back
		// through CSChangeName.
		String name = NameFix.randomName(humanObj.getHuman().getSex() == 1);
		humanObj.sendMsg(Msg.SCChangeNameRandomResult.newBuilder().setName(name));
	}
}
