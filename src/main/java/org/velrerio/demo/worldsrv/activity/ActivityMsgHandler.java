/*
 * Receives the client's activity messages and passes each one, with the sender's HumanObject, to
 * ActivityManager or ActivityManager2. The login and VIP reward claims first work out an activity
 * config sn from the current month and the message's day index. They stop with a table error log
 * when that config is missing or its itemCount is not positive, and stop silently when the bag
 * cannot take the reward. Only after both checks pass does the manager grant the reward.
 */
package org.velrerio.demo.worldsrv.activity;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfActivity;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;

/**
 * 消息处理
 */
public class ActivityMsgHandler {

	/**奖励活动信息*/
	@MsgReceiver(Msg.CSLoginActivityInfo.class)
	public void _msg_CSLoginActivityInfo(MsgParam param) {
		ActivityManager.inst()._msg_CSLoginActivityInfo(param.getHumanObject());
	}

	/**领取登录活动奖励*/
	@MsgReceiver(Msg.CSActivityLoginPrice.class)
	public void _msg_CSActivityLoginPrice(MsgParam param) {
		Msg.CSActivityLoginPrice msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		// The month used is one more than getMonthOfYear returns, and the VIP claim applies the
		// same shift, so both lookups must agree with how ConfActivity sns are numbered.
		int monthOfYear = ActivityManager.inst().getMonthOfYear() + 1;
		// The login sn comes from ActivityManager.getSNActivity, while the VIP handler below
		// builds its sn inline, so a change to sn numbering has to be made in both places.
		int activitySn = ActivityManager.inst().getSNActivity(
				monthOfYear, msg.getDayIndex());
		ConfActivity conf = ConfActivity.get(activitySn);
		if (conf == null || conf.itemCount <= 0) {
			Log.table.error(
					"ConfActivity 配表有误，itemCount <= 0 || no finded sn = {}",
					activitySn);
			return;
		}

		// A failed space check returns without any reply from this handler, so the client gets no
		// reward and no message here.
		ReasonResult isEnoughFreeSpace = ItemBagManager.inst().canAdd(humanObj,
				conf.itemSn, conf.itemCount, 0);
		if (!isEnoughFreeSpace.success) {
			return;
		}
		// The grant is keyed by msg.getIndex(), but the config check above used msg.getDayIndex(),
		// so the two fields must refer to the same reward for the space check to be meaningful.
		ActivityManager.inst()._msg_CSActivityLoginPrice(humanObj, msg.getIndex());
	}

	/** 打开VIP活动界面*/
	@MsgReceiver(Msg.CSVipActivityInfo.class)
	public void _msg_CSVipActivityInfo(MsgParam param){
		ActivityManager.inst()._msg_CSVipActivityInfo(param.getHumanObject());
	}

	/** 领取VIP活动奖励*/
	@MsgReceiver(Msg.CSVipActivityPrice.class)
	public void _msg_CSVipActivityPrice(MsgParam param){
		Msg.CSVipActivityPrice msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		int vipLevel = humanObj.getHuman().getVipLevel();
		// Players below VIP level 1 get system message 72 and are rejected before any config
		// lookup.
		if(vipLevel < 1){
			humanObj.sendSysMsg(72);
			return;
		}
		int monthOfYear = ActivityManager.inst().getMonthOfYear() + 1;
		// Example: month value 3 and day index 4 give 3 * 100 + 5 = 305. The day index plus one
		// must stay below 100, or it runs into the month digits.
		int activitySn = monthOfYear * 100 + (msg.getDayIndex() + 1 );
		ConfActivity conf = ConfActivity.get(activitySn);
		if (conf == null || conf.itemCount <= 0) {
			Log.table.error(
					"ConfActivity 配表有误，itemCount <= 0 || no finded sn = {}",
					activitySn);
			return;
		}
		
		ReasonResult isEnoughFreeSpace = ItemBagManager.inst().canAdd(humanObj,
				conf.itemSn, conf.itemCount, 0);
		if (!isEnoughFreeSpace.success) {
			return;
		}
		ActivityManager.inst()._msg_CSVipActivityPrice(humanObj, msg.getIndex());
	}
	
	/** 打开七日活动界面*/
	@MsgReceiver(Msg.CSSevenActivityInfo.class)
	public void _msg_CSSevenActivityInfo(MsgParam param){
		ActivityManager.inst()._msg_CSSevenActivityInfo(param.getHumanObject());
	}

	/** 领取七日活动奖励*/
	@MsgReceiver(Msg.CSSevenActivityPrice.class)
	public void _msg_CSSevenActivityPrice(MsgParam param){
		Msg.CSSevenActivityPrice msg = param.getMsg();
		// Unlike the login and VIP claims, this path does no config or bag-space check before
		// handing off.
		ActivityManager.inst()._msg_CSSevenActivityPrice(param.getHumanObject(),msg.getIndex());
	}

	/**
	 * Each handler below only forwards the sender, plus any message field, to ActivityManager2. No
	 * checks are done here.
	 */
	@MsgReceiver(Msg.CSNowAward.class)
	public void _msg_CSNowAward(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		ActivityManager2.inst()._msg_CSNowAward(humanObj);
	}
	
	@MsgReceiver(Msg.CSDrawFirstPay.class)
	public void _msg_CSDrawFirstPay(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		ActivityManager2.inst()._msg_CSDrawFirstPay(humanObj);
	}
	
	@MsgReceiver(Msg.CSGoldExchangeCoin.class)
	public void _msg_CSGoldExchangeCoin(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		ActivityManager2.inst()._msg_CSGoldExchangeCoin(humanObj);
	}
	
	
	@MsgReceiver(Msg.CSBuyPayBack.class)
	public void _msg_CSBuyPayBack(MsgParam param){
		Msg.CSBuyPayBack msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		ActivityManager2.inst()._msg_CSBuyPayBack(humanObj);
	}
	
	@MsgReceiver(Msg.CSDrawPayLevelBack.class)
	public void _msg_CSDrawPayLevelBack(MsgParam param){
		Msg.CSDrawPayLevelBack msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		// Only this ActivityManager2 call takes a message field, the requested level.
		ActivityManager2.inst()._msg_CSDrawPayLevelBack(humanObj,msg.getLevel());
	}
}
