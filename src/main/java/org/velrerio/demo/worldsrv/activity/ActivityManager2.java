/*
 * Runs a player's activity rewards: the online-time lottery, the one-time first-recharge gift,
 * gold-for-coin exchange, and a level reward pass bought with gold. Message handlers check state
 * on the Human entity, read config rows, check bag space, grant items through ProduceManager,
 * write counters back onto Human, and reply with a result message. The lottery's accrued draw
 * count comes from online time divided by a configured cooldown. It is refreshed on login, on a
 * periodic listener and before each draw. A daily listener resets the exchange counter and may
 * send rank broadcasts on configured server days.
 */
package org.velrerio.demo.worldsrv.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.core.support.Config;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfActNowAward;
import org.velrerio.demo.worldsrv.config.ConfActPayBack;
import org.velrerio.demo.worldsrv.config.ConfActPayLevelBack;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.magicWeapon.MagicWeaponManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.rank.RankManager;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;

public class ActivityManager2 extends ManagerBase {

	/**
	 * Gates the daily rank broadcasts in the reset listener; both flags start true.
	 */
	public boolean isMayLevel = true;
	public boolean isMayCombat = true;
	public static ActivityManager2 inst() {
		return inst(ActivityManager2.class);
	}
	
	/**
	 * 处理点击抽奖请求
	 * @param humanObj
	 */
	public void _msg_CSNowAward(HumanObject humanObj) {

		// Refresh first so the accrued count includes online time up to this request; otherwise a
		// draw earned since the last periodic refresh would be refused.
		refreshNowAwardNum(humanObj);
		Human human = humanObj.getHuman();
		//先判定是否可以抽奖
		int nowAwardGotNum = human.getNowAwardGotNum();
		int confNowAwardNum = inst().getNowAwardNum();
		// Hard cap check against the configured drawNum, independent of how many draws have
		// accrued.
		if (!canGetNowAward(nowAwardGotNum)) {
			//不能抽奖，已经到了最大抽奖次数
			Msg.SCNowAwardResult.Builder msg = Msg.SCNowAwardResult.newBuilder();
			msg.setResult(false);
			humanObj.sendMsg(msg);
			return;
		}
		// Draws available now are accrued minus taken; e.g. 3 accrued and 3 taken gives 0, so the
		// player is told to wait.
		int canGet = (human.getNowAwardNum() / 1 - nowAwardGotNum);
		if (canGet < 1) {			
			humanObj.sendSysMsg(68);
			return;
		}

		//能够抽奖，抽奖
		Map<Integer, Integer> itemWeight = new HashMap<Integer, Integer>();
		ConfActNowAward confs = ConfActNowAward.get(1);
		if (confs == null) {
			Log.table.error("ConfActNowAward 配表错误，no find sn=1");
			return;
		}
		// Each weight i pairs with itemSn[i] and itemNum[i], so the weight and count arrays must
		// be the same length.
		if (confs.itemSn != null && confs.weight != null 
				&& confs.weight.length == confs.itemNum.length) {
			int weightSize = confs.weight.length;
			int baseRate = 0;
			// Weights are keyed from 1 and summed as the total range; weights {10,30} give the map
			// {1:10, 2:30} with baseRate 40, and a returned key of 2 becomes index 1.
			for (int i = 0; i < weightSize; i++) {
				itemWeight.put(i + 1, confs.weight[i]);
				baseRate += confs.weight[i];
			}
			int index = MagicWeaponManager.inst().getRandRangeMap(itemWeight, baseRate, 1) - 1;
			int itemSn = 0;
			int itemNum = 0;
			// The index is checked against itemSn here because only the weight and itemNum lengths
			// were compared above.
			if (index >= 0 && index < confs.itemSn.length) {
				itemSn = confs.itemSn[index];
				itemNum = confs.itemNum[index];
			} else {
				Log.table.error("ConfActNowAward 配表错误，no find sn=1");
				return;
			}

			//判定背包中是否能够放下
			ConfItem item = ConfItem.get(itemSn);
			if (item == null) {
				Log.table.error("ConfItem 配表错误，no find sn={}", itemSn);
				return;
			}		
			// Bag space is checked only for items whose type is nonzero; type 0 items are given
			// without this check.
			if (item.type != 0) {
				ReasonResult result = ItemBagManager.inst().canAdd(
					humanObj, itemSn, itemNum, 0);
				if (!result.success) {
					return;
				}			
			}	
			//抽得奖励
			List<ProduceVo> itemProduce = new ArrayList<>();
			itemProduce.addAll(ProduceManager.inst().produceItem(itemSn, itemNum));
			ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.NOTSET);

			//抽奖次数加1
			nowAwardGotNum++;
			// The draw is counted only after the items are given, so any early return above leaves
			// the count unchanged.
			human.setNowAwardGotNum(nowAwardGotNum);
			int canGetLeft = human.getNowAwardNum() / 1 - nowAwardGotNum;
			Msg.SCNowAwardResult.Builder msg = Msg.SCNowAwardResult.newBuilder();
			msg.setCanGetNum(canGetLeft);
			
			for (ProduceVo produceVo : itemProduce) {
				msg.addProduce(produceVo.toDProduce());
			}
			//增加剩余时间
			Long coolDownTime = nowAwardCooldownTime() * 1 * 60000L;
			msg.setNowAwardTime(coolDownTime - 
				(getOnLineTime(human) % coolDownTime));
			// Clearing nowAward when nothing is left to draw stops the due notice until
			// refreshNowAwardNum raises the flag again.
			if (human.getNowAwardNum() / 1 - nowAwardGotNum < 1) {
				human.setNowAward(0);
			} 
			
			// At the cap the result is false even though this draw paid out, so the flag marks the
			// last draw rather than a failure.
			if (nowAwardGotNum >= confNowAwardNum) {
				//达到抽奖上限
				msg.setResult(false);
				human.setNowAward(0);
			} else {
				msg.setResult(true);
			}
			//发消息
			humanObj.sendMsg(msg);
		} else {
			Log.table.error("ConfActNowAward 配表错误，" + 
				"confs.itemSn = null || confs.weight = null " +
				"|| confs.weight.length != confs.itemNum.length sn=1 ");			
			return;
		}
	}

	/**
	 * 可领取在线奖励次数随在线时间增加，直到最大值；有可领取的次数时置nowAward。次数增加了返回true
	 */
	public boolean refreshNowAwardNum(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		// Accrued draws are whole cooldown periods of online time, capped; a 5-minute cooldown and
		// 17 minutes online give 1,020,000 / 300,000 = 3, or the cap if that is smaller.
		int num = (int) Math.min(getNowAwardNum(), getOnLineTime(human) / (nowAwardCooldownTime() * 60000L));
		// The stored count only rises here, so false also tells the periodic listener there is
		// nothing new to announce.
		if (num <= human.getNowAwardNum()) {
			return false;
		}
		human.setNowAwardNum(num);
		// The due flag is raised only while below the cap and with at least one accrued draw not
		// yet taken.
		if (canGetNowAward(human.getNowAwardGotNum()) && num > human.getNowAwardGotNum()) {
			human.setNowAward(1);
		}
		return true;
	}

	/** 登录：有可领取的在线奖励时通知前台 */
	@Listener(16387)
	public void _listener_HUMAN_LOGIN_FINISH(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// On login the notice goes out whenever the flag is set, even if the count did not change.
		refreshNowAwardNum(humanObj);
		sendNowAwardDue(humanObj);
	}

	/** 每6分钟：可领取在线奖励次数增加时通知前台 */
	@Listener(20486)
	public void _listener_HUMAN_RESET_6MIN(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// The periodic path notifies only when the accrued count grew, so a tick with no new draw
		// sends nothing.
		if (refreshNowAwardNum(humanObj)) {
			sendNowAwardDue(humanObj);
		}
	}

	private void sendNowAwardDue(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		// Only nowAward value 1 means a draw is due; any other value sends nothing.
		if (human.getNowAward() != 1) {
			return;
		}
		long coolDownTime = nowAwardCooldownTime() * 60000L;
		Msg.SCNowAwardResult.Builder msg = Msg.SCNowAwardResult.newBuilder();
		msg.setResult(true);
		msg.setCanGetNum(human.getNowAwardNum() - human.getNowAwardGotNum());
		// Uses the same remaining-time formula as the draw reply, so both messages give the same
		// countdown.
		msg.setNowAwardTime(coolDownTime - (getOnLineTime(human) % coolDownTime));
		humanObj.sendMsg(msg);
	}

	/**
	 * 读取配置表，获取抽奖cd时间
	 * @return
	 */
	public int nowAwardCooldownTime() {

		// When row 1 is missing the cooldown falls back to one minute rather than zero, because
		// callers divide by it and take its modulo.
		int cooldown = 1;
		ConfActNowAward confs = ConfActNowAward.get(1);
		if (confs != null) {
			
			cooldown = confs.cooldown;
		} else {
			Log.table.error("ConfActNowAward 配表错误，no find sn=1");
		}
		return cooldown;
	}


	/**
	 * 获取在线时间(毫秒)
	 * @param human
	 * @return
	 */
	public long getOnLineTime(Human human) {
		
		// Time banked from earlier sessions plus time since the current login; this needs
		// timeLogin to have been set for this session.
		return (human.getTimeOnLine() + 
			(Port.getTime() - human.getTimeLogin()));
	}

	/**
	 * 领取首冲
	 * @param humanObj
	 */
	public void _msg_CSDrawFirstPay(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		int firstPay = human.getFirstPay();
		// firstPay must be exactly 1 to claim; it becomes 2 after payout, so a second request is
		// refused here.
		if (firstPay != 1) {
			//不可领取
			humanObj.sendSysMsg(67);
			return;
		}
		int[] drawFirstPaySn = ParamManager.drawFirstPaySn;
		int[] drawFirstPayNum = ParamManager.drawFirstPayNum;
		// Rewards come from parallel ParamManager arrays; null, empty or mismatched arrays are
		// logged as a config error and nothing is given.
		if (drawFirstPaySn != null && drawFirstPayNum != null 
			&& drawFirstPaySn.length == drawFirstPayNum.length 
			&& drawFirstPaySn.length > 0 && drawFirstPayNum.length > 0) {
			//判定背包
			ReasonResult result = ItemBagManager.inst().canAdd(
				humanObj, drawFirstPaySn, drawFirstPayNum);
			if (!result.success) {
				return;
			}	
			//给物品
			List<ProduceVo> itemProduce = new ArrayList<>();
			itemProduce.addAll(ProduceManager.inst().produceItem(drawFirstPaySn, drawFirstPayNum));
			ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.TOPUP);

			HumanInfoChange.listen(humanObj);
			human.setFirstPay(2);

			//发消息
			Msg.SCDrawFirstPayResult.Builder msg = Msg.SCDrawFirstPayResult.newBuilder();
			msg.setResult(true);
			for (ProduceVo produceVo : itemProduce) {
				msg.addProduce(produceVo.toDProduce());
			}
			humanObj.sendMsg(msg);
		} else {
			Log.table.error("ConfParam 配表错误, drawFirstPaySn.length != drawFirstPayNum.length");
			return;
		}
	}

	/**
	 * 购买银两（消耗钻石，购买一次次数就+1）
	 * 可购买次数由vip等级决定
	 * @param humanObj
	 */
	public void _msg_CSGoldExchangeCoin(HumanObject humanObj) {
		// Replies only on success; a failure inside goldExchangeCoin either sends its own system
		// message or only logs a table error.
		if (goldExchangeCoin(humanObj)) {
			Msg.SCGoldExchangeCoinResult.Builder msg = Msg.SCGoldExchangeCoinResult.newBuilder();
			msg.setResult(true);
			msg.setNum(humanObj.getHuman().getGoldExchangeCoinNum());
			humanObj.sendMsg(msg);
		}
	}

	/**
	 * 兑换一次（点金手和摇钱树共用），成功返回true
	 */
	public boolean goldExchangeCoin(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		int vipLv = human.getVipLevel();
		int[] goldExchangeCoinNumVip = ParamManager.goldExchangeCoinNumVip;
		if (goldExchangeCoinNumVip != null && goldExchangeCoinNumVip.length > 0) {
			int[] goldExchangeCoinConsume = ParamManager.goldExchangeCoinConsume;
			if (goldExchangeCoinConsume != null && goldExchangeCoinConsume.length > 0) {
				int buyNum = human.getGoldExchangeCoinNum();	
				int num = 0;
				int numVip = goldExchangeCoinNumVip.length;
				// VIP levels beyond the table use its last entry; with 5 entries, VIP 7 reads
				// index 4.
				if (vipLv >= numVip) {
					vipLv = numVip - 1;
				}
				num = goldExchangeCoinNumVip[vipLv];
				//判定购买次数，是否大于vip最大次数
				if (buyNum >= num) {
					humanObj.sendSysMsg(431603);
					return false;
				} else {//次数未达到上限
					//收取钻石数量
					int value = -1;
					int consumeLength = goldExchangeCoinConsume.length;
					// The price is indexed by purchases already made today and stays at the last
					// entry after that; for prices {0,10,20}, the sixth purchase (buyNum 5) costs
					// 20.
					if (buyNum >= consumeLength) {
						int index = consumeLength - 1;
						value = goldExchangeCoinConsume[index];
					} else {
						value = goldExchangeCoinConsume[buyNum];
					}
					// A zero price is allowed and skips the gold check and deduction; only a
					// negative entry is rejected.
					if (value < 0) {
						Log.table.error("ConfParam 配表有误，no find  sn = goldExchangeCoinConsume");
						return false;
					} else if (value > 0) {
						
						ReasonResult resultMoney = HumanManager.inst().canProduceReduce(
							humanObj, MoneyType.gold, value);
						if (!resultMoney.success) {
							humanObj.sendSysMsg(17);
							return false;
						}
						HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, 
							value, LogMoneyReduceType.CASHCOW);
					}
					//服务器给银两
					HumanManager.inst().addMoney(humanObj, 
						MoneyType.coin, ParamManager.goldExchangeCoinMoney, 
						LogMoneyAddType.ACASHCOW);
					//进入此消息，说明玩家可以购买，一次+1
					buyNum++;
					// The purchase is counted only after gold is taken and coin is given, and the
					// event is fired last.
					human.setGoldExchangeCoinNum(buyNum);
					
					Event.fire(77827, "humanObj", humanObj);					
					return true;
				}
			} else {
				Log.table.error("ConfParam配表错误，goldExchangeCoinConsume=null");
				return false;
			}
		} else {
			Log.table.error("ConfParam配表错误，goldExchangeCoinNumVip=null");
			return false;
		}	
	}


	/**
	 * 每日重置玩家可兑换银两次数，并按开服天数发送排行
	 * @param param
	 */
	@Listener(20487)	
	public void _listener_HUMAN_RESET_FOUR(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// Resetting the exchange counter restores the full VIP allowance for the new day.
		humanObj.getHuman().setGoldExchangeCoinNum(0);

		int combatStopTime = ParamManager.rankCombatShopTime;
		int levelStopTime = ParamManager.rankLevelShopTime;
		// Each rank is sent only when the day count since server start equals its configured day
		// and its gating flag is still true.
		int day = Utils.getDaysBetween(Config.SERVER_STARTDATE, Port.getTime());
		if (isMayCombat && combatStopTime == day) {			
			RankManager.inst().sendCombatRank();
		}
		if (isMayLevel && levelStopTime == day) {
			RankManager.inst().sendLevelRank();
		}
	}

	/**
	 * 获取最大抽奖次数
	 * @return
	 */	
	public int getNowAwardNum() {
		
		ConfActNowAward conf = ConfActNowAward.get(1);
		// A default cap of 50 is used when row 1 is missing.
		int num = 50;
		if (conf == null) {
			Log.table.error("ConfActNowAward 配表错误，no find sn=1");
			return num;
		} else {
			num = conf.drawNum;
		}
		return num;
	}

	/**
	 * 判定是否可以抽奖
	 * @return
	 */
	public boolean canGetNowAward(int gotNum) {
		// Strictly less than: a player who has taken exactly drawNum draws can draw no more.
		if (gotNum < getNowAwardNum()) {
			//可以抽奖
			return true;
		}
		return false;
	}

	
	/**
	 * 购买豪华版战令
	 * @param humanObj
	 */
	public void _msg_CSBuyPayBack(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		int payBack = human.getPayBack();
		// payBack value 1 marks the pass as bought; VIP level and gold are checked before anything
		// is deducted.
		if (payBack == 1) {
			//已购买
			humanObj.sendSysMsg(65);
			return;
		}
		ConfActPayBack conf = ConfActPayBack.get(1);
		if (conf == null) {
			Log.table.error("ConfActPayBack 配表错误，no find sn=1");
			return;
		}
		int viplevel = human.getVipLevel();
		if (viplevel < conf.vipLevel) {
			//玩家vip等级不够
			humanObj.sendSysMsg(73);
			return;
		}
		int money = conf.consumeGold;
		//判定钱
		ReasonResult resultMoney = HumanManager.inst().canProduceReduce(
			humanObj, MoneyType.gold, money);
		if (!resultMoney.success) {
			//钻石不够
			humanObj.sendSysMsg(26);
			return;
		}
		// Gold is deducted before the flag is set. The reply lists levels already reached, so a
		// late buyer can claim that backlog at once.
		HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, 
			money, LogMoneyReduceType.PayBack);
		human.setPayBack(1);

		List<Integer> canList = canDrawLevel(human);
		Msg.SCBuyPayBackResult.Builder msg = Msg.SCBuyPayBackResult.newBuilder();
		msg.setResult(true);
		msg.addAllCanList(canList);
		humanObj.sendMsg(msg);
	}

	/**
	 * 获取可领取但未领取的等级列表
	 * @param human
	 * @return
	 */
	public List<Integer> canDrawLevel(Human human) {
		List<Integer> canList = new ArrayList<>();//可领取
		List<Integer> drawList = Utils.strToIntList(human.getDrawPayBack());//已领取
		int level = human.getLevel();
		Map<Integer, Integer> mapTemp = new HashMap<>();
		// Every nonzero sn in ConfActPayLevelBack is a claimable level threshold; the map serves
		// as a set of them.
		for (ConfActPayLevelBack conf : ConfActPayLevelBack.findAll()) {
			if (conf == null || conf.sn == 0) {
				continue;
			}
			mapTemp.put(conf.sn, conf.sn);
		}
		// Drawn levels are removed, then the remaining thresholds at or below the player's level
		// are kept; e.g. sns {5,10,20}, drawn [5] and level 12 give [10].
		if (!drawList.isEmpty()) {
			for (int i = 0; i < drawList.size(); i++) {	
				int value = drawList.get(i);
				if (mapTemp.containsKey(value)) {
					mapTemp.remove(value);
				}
			}
		}
		for(Integer key : mapTemp.keySet()) {
    		if (key <= level) {
    			canList.add(key);
    		}
    	}
    	return canList;
	} 

	/**
	 * 领取奖励
	 * @param humanObj
	 * @param level
	 */
	public void _msg_CSDrawPayLevelBack(HumanObject humanObj, int level) {
		Human human = humanObj.getHuman();
		//先判定是否已购买战令
		if (human.getPayBack() != 1) {
			return;
		}
		//先判定是否可以领取
		if (level > human.getLevel()) {			
			humanObj.sendSysMsg(34);
			return;
		}
		List<Integer> drawList = Utils.strToIntList(human.getDrawPayBack());//已领取
		for (int i = 0; i < drawList.size(); i++) {
			if (level == drawList.get(i)) {
				//已领取
				return;
			}
		}
		//领取奖励
		ConfActPayLevelBack conf = ConfActPayLevelBack.get(level);
		// The requested level also serves as the config sn, so only levels with a matching row can
		// be claimed.
		if (conf == null) {
			Log.table.error("ConfActPayLevelBack 配表错误，no find sn={}", level);
			return;
		}
		if (conf.itemSn != null && conf.itemNum != null 
			&& conf.itemSn.length == conf.itemNum.length) {
			//判定背包
			ReasonResult result = ItemBagManager.inst().canAdd(
				humanObj, conf.itemSn, conf.itemNum);
			if (!result.success) {
				return;
			}	
			//给物品
			List<ProduceVo> itemProduce = new ArrayList<>();
			itemProduce.addAll(ProduceManager.inst().produceItem(conf.itemSn, conf.itemNum));
			ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.NOTSET);

			// The level is recorded only after the items are granted, and the stored string is
			// rebuilt from the updated list.
			drawList.add(level);
			human.setDrawPayBack(Utils.intListToStr(drawList));
			//发消息
			Msg.SCDrawPayLevelBackResult.Builder msg = Msg.SCDrawPayLevelBackResult.newBuilder();
			msg.setResult(true);
			// The list is recomputed after this level was recorded, so it no longer contains it.
			msg.addAllCanList(canDrawLevel(human));
			for (ProduceVo produceVo : itemProduce) {
				msg.addProduce(produceVo.toDProduce());
			}	

			humanObj.sendMsg(msg);
		} else {
			Log.table.error("ConfActPayLevelBack 配表错误, itemSn.length != itemNum.length , sn = {}", level);
			return;
		}
	}

	/**
	 * 玩家升级，判定可领取战令列表
	 * @param param
	 */
	@Listener(12289)	
	public void _listener_HUMAN_UPGRADE(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		// Computed from the player's level and drawn list only, whether or not the pass is bought;
		// nothing is sent when the list is empty.
		List<Integer> canList = canDrawLevel(human);
		if (canList.size() > 0) {
			Msg.SCCanLevelPayBuckResult.Builder msg = Msg.SCCanLevelPayBuckResult.newBuilder();
			msg.addAllCanList(canList);
			humanObj.sendMsg(msg);
		}
	}


}
