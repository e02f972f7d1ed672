package org.velrerio.demo.worldsrv.team;

import com.alibaba.fastjson.JSONObject;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfTrialShop;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.item.ItemVO;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 组队
 */
public class TeamManager extends ManagerBase {

	public static TeamManager inst() {
		return inst(TeamManager.class);
	}

	/** 下线即离开队伍：队伍不会保留下线的玩家 */
	@Listener(16389)
	public void _listener_HUMAN_LOGOUT(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		if (human.getTeamId() > 0) {
			human.setTeamId(0);
		}
	}

	/** 每日4点：组队副本已完成次数清零 */
	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		if (!"".equals(human.getTeamRepFinishNum())) {
			human.setTeamRepFinishNum("");
		}
	}

	/** 试炼商店购买：花费试炼币，按物品记录已购买数量 */
	public void _msg_CSTrialShopBuy(HumanObject humanObj, int itemSn, int buyNum) {
		Human human = humanObj.getHuman();
		if (buyNum <= 0) {
			humanObj.sendSysMsg(134);
			return;
		}
		ConfTrialShop conf = ConfTrialShop.getBy("itemSn", itemSn);
		if (conf == null) {
			Log.table.error("ConfTrialShop配表错误，no find itemSn ={} ", itemSn);
			return;
		}
		JSONObject jo = Utils.toJSONObject(human.getTrialShopBuyNum());
		String strItemSn = String.valueOf(itemSn);
		int haveBuyNum = jo.getIntValue(strItemSn) + buyNum;
		if (conf.buyNum > 0 && haveBuyNum > conf.buyNum) {
			humanObj.sendSysMsg(431602);
			return;
		}
		long cost = (long) conf.costNum * buyNum;
		ReasonResult rr = HumanManager.inst().canProduceReduce(humanObj, MoneyType.trial, cost);
		if (!rr.success) {
			humanObj.sendSysMsg(431601);
			return;
		}
		int nums = buyNum * conf.itemNum;
		rr = ItemBagManager.inst().canAdd(humanObj, Utils.ofList(new ItemVO(itemSn, nums, conf.bind)));
		if (rr != null && !rr.success) {
			humanObj.sendSysMsg(10);
			return;
		}
		HumanManager.inst().reduceMoney(humanObj, MoneyType.trial, cost, LogMoneyReduceType.TRIALSHOP);
		ItemBagManager.inst().add(humanObj, itemSn, nums, conf.bind);
		jo.put(strItemSn, haveBuyNum);
		human.setTrialShopBuyNum(jo.toJSONString());

		Msg.SCTrialShopBuyResult.Builder msg = Msg.SCTrialShopBuyResult.newBuilder();
		msg.setResult(true);
		msg.setTrialLeft(human.getTrial());
		msg.setItemSn(itemSn);
		msg.setItemBuyNum(haveBuyNum);
		humanObj.sendMsg(msg);
		humanObj.sendSysMsg(79);
	}

	public void _msg_CSTeamCreate(HumanObject humanObj, int actRepSn) {
		throw new UnsupportedOperationException("TeamManager._msg_CSTeamCreate: the team feature (teams, team instances) is missing");
	}

	public void _msg_CSTeamJoin(HumanObject humanObj, int actRepSn) {
		throw new UnsupportedOperationException("TeamManager._msg_CSTeamJoin: the team feature (teams, team instances) is missing");
	}

	public void _msg_CSTeamEnterRep(HumanObject humanObj) {
		throw new UnsupportedOperationException("TeamManager._msg_CSTeamEnterRep: the team feature (teams, team instances) is missing");
	}

	public void _msg_CSTeamLeave(HumanObject humanObj) {
		throw new UnsupportedOperationException("TeamManager._msg_CSTeamLeave: the team feature (teams, team instances) is missing");
	}
}
