/*
 * Tracks each player's sign-in rewards in one Activity record cached on humanObj.activity: a
 * monthly login calendar, a parallel VIP calendar, a seven-step login strip and the seven-day
 * quest list, each stored as a string. Every day boundary is worked out on the time shifted back
 * four hours, so a day runs from 04:00 to 04:00. The login and four-o'clock reset listeners load
 * the record, and _result_loadActivity advances the calendars once per new day. The login-finish
 * listener refreshes the seven-day quests. Claim handlers rewrite the status strings, grant items
 * and send the new statuses back.
 */
package org.velrerio.demo.worldsrv.activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.activityOpenSeven.SevenQuestManager;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfActMissionList;
import org.velrerio.demo.worldsrv.config.ConfActSevenReward;
import org.velrerio.demo.worldsrv.config.ConfActivity;
import org.velrerio.demo.worldsrv.config.ConfActivityVip;
import org.velrerio.demo.worldsrv.entity.Activity;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.enumType.SevenQuestStatusType;
import org.velrerio.demo.worldsrv.enumType.SevenQuestType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.mail.MailManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.quest.QuestJSON;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;

/**
 * Obtained through inst(). In both monthly status arrays, index i stands for day i+1 of the month.
 */
public class ActivityManager extends ManagerBase {

	/**
	 * Delegates to ManagerBase.inst with this class.
	 */
	public static ActivityManager inst() {
		return inst(ActivityManager.class);
	}
	
	// 第一次登录开始化活动数据
	public Activity firstLogin(long humanId) {
		Activity activity = new Activity();
		long timeNow = Port.getTime();
		// The last login time is stored with the same four-hour shift that _result_loadActivity
		// compares against, so a later load within the same 04:00-day is treated as the same day.
		long timepast = getTimeHourPast(timeNow, -4);
		// Sized to the current shifted month, for example 30 entries for a 30-day month.
		int daysOfMonth = getDaysofMonth();
		// 领取状态：1可领取，2已领取，3可补签，4未开启
		int[] getMoon = new int[daysOfMonth];
		for(int i=0;i<daysOfMonth;i++){
			getMoon[i] = 4;
		}
		// Only day 1 starts claimable, whatever the creation day. The same string seeds both the
		// login and VIP calendars.
		getMoon[0] = 1;
		String substr = Utils.arrayIntToStr(getMoon);
		activity.setId(humanId);
		activity.setLoginPriceLoginDay(1);
		// The first step is claimable and six are closed. Each new day, _result_loadActivity opens
		// the step at the current login-day count.
		activity.setLoginPriceReceiveStatusSeven("1,4,4,4,4,4,4");
		activity.setLoginPriceReceiveStatusMoon(substr);
		activity.setVipActivityStatusMoon(substr);
		activity.setLoginReflash(100);
		activity.setLoginPriceLastLoginTime(timepast);
		activity.setActivitySevenQuest(SevenQuestManager.firstLoginActivitySevne());
		// getBetweenDay counts the seven-day event from this creation time.
		activity.setLoginCreateHumanTime(timeNow);
		activity.setActivitySevenOver(false);
		activity.setDayOfActivitySeven(0);
		activity.setGrowPlan(SevenQuestManager.getGrowPlan());
		activity.persist();
		activity.update(true);
		return activity;
	}

	//请求登陆有礼数据
	public void _msg_CSLoginActivityInfo(HumanObject humanObj) {
		//活动类型：1登陆有礼，2VIP福利
		int type=1;
		Activity activity = humanObj.activity;
		if (activity == null) {
			DBServiceProxy prx = DBServiceProxy.newInstance();
			prx.get("activity", humanObj.getId());
			// When the record is not cached, it is loaded asynchronously, and the type travels in
			// the context so the callback sends the right panel.
			prx.listenResult(this::_result_msg_CSLoginActivityInfo, "humanObj", humanObj,"type",type);
		} else {
			sendActivityMsg(humanObj,type);
		}
	}

	public void _result_msg_CSLoginActivityInfo(Param results, Param context) {
		Record re = results.get();
		HumanObject humanObj = context.get("humanObj");
		int type = context.get("type");
		// Caches the loaded entity without the daily advance that _result_loadActivity performs.
		Activity activity = new Activity(re);
		humanObj.activity = activity;
		sendActivityMsg(humanObj,type);
	}
	
	// 请求VIP福利
	public void _msg_CSVipActivityInfo(HumanObject humanObj) {
		//活动类型：1登陆有礼，2VIP福利
		int type=2;
		Activity activity = humanObj.activity;
		if (activity == null) {
			DBServiceProxy prx = DBServiceProxy.newInstance();
			prx.get("activity", humanObj.getId());
			prx.listenResult(this::_result_msg_CSVipActivityInfo, "humanObj", humanObj,"type",type);
		} else {
			sendActivityMsg(humanObj,type);
		}
	}

	public void _result_msg_CSVipActivityInfo(Param results, Param context) {
		Record re = results.get();
		HumanObject humanObj = context.get("humanObj");
		int type = context.get("type");
		// Same as the login callback, with the type carried as 2.
		Activity activity = new Activity(re);
		humanObj.activity = activity;
		sendActivityMsg(humanObj,type);
	}
	// 发送数据
	private void sendActivityMsg(HumanObject humanObj,int type) {
		Activity activity = humanObj.activity;
		int daysofMonth = getDaysofMonth();
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for the config keys.
		int monthOfYear = getMonthOfYear() + 1;
		if (type == 1) {
			List<ProduceVo> itemProduce=new ArrayList<>();
			for (int dayIndex = 0; dayIndex < daysofMonth; dayIndex++) {
				// For example, March with day index 4 gives sn 305.
				int snActivity = getSNActivity(monthOfYear, dayIndex);
				ConfActivity conf = ConfActivity.get(snActivity);
				// Missing rows are logged and skipped, so the reward list can be shorter than the
				// number of days.
				if(conf==null) {
					Log.table.error("ConfActivity 配表错误，no find sn={}", snActivity);
					continue;
				}
				itemProduce.addAll(ProduceManager.inst().produceItem(conf.itemSn, conf.itemCount));
			}
			Msg.SCLoginActivityInfo.Builder msg = Msg.SCLoginActivityInfo.newBuilder();
			msg.setMonth(monthOfYear);
			for (ProduceVo produceVo : itemProduce) {
				msg.addProduce(produceVo.toDProduce());
			}
			// The statuses come from the stored string, so their count follows the month of the
			// last reset rather than daysofMonth.
			int[] price = Utils.strToIntArray(activity.getLoginPriceReceiveStatusMoon());
			for (int i = 0; i < price.length; i++) {
				msg.addLoginPriceReceiveStatus(price[i]);
			}
			humanObj.sendMsg(msg);
		} else {
			Msg.SCVipActivityInfo.Builder msg = Msg.SCVipActivityInfo.newBuilder();
			int[] price = Utils.strToIntArray(activity.getVipActivityStatusMoon());
			for (int i = 0; i < price.length; i++) {
				msg.addLoginPriceReceiveStatus(price[i]);
				msg.setMonth(monthOfYear);
			}
			humanObj.sendMsg(msg);
		}
	}

	@Listener(16386)
	// 人物登录
	public void _listener_HUMAN_LOGIN(Param param) {
		// With isLogin true, _result_loadActivity skips pushing both calendars; the reset listener
		// passes false so that online players receive them.
		boolean isLogin=true;
		HumanObject humanObj = param.get("humanObj");
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.get("activity", humanObj.getId());
		prx.listenResult(this::_result_loadActivity, "humanObj", humanObj, "isLogin", isLogin);
	}

	/**
	 * Shared callback for login and the 04:00 reset. It caches the record, and on the first load
	 * of a new 04:00-day it opens the next seven-day step and advances or resets the monthly
	 * calendars. It then marks the seven-day event over after day 6 and fires event 77829 with the
	 * player.
	 */
	public void _result_loadActivity(Param results, Param context) {
		Record re = results.get();
		// A missing record is logged and nothing is cached, so humanObj.activity keeps its
		// previous value.
		if (re == null) {
			Log.game.error("===_result_loadActivity record=null");
			return;
		}
		Activity activity = new Activity(re);
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		if (humanObj == null) {
			Log.game.error("===_result_loadActivity humanObj=null");
			return;
		}
		humanObj.activity = activity;
		boolean isLogin=Utils.getParamValue(context, "isLogin",false);
		String moonArray = activity.getLoginPriceReceiveStatusMoon();// 数据库保存的领取状态
		int[] getMoon = Utils.strToIntArray(moonArray);// 转换为int[] 型
		long timeNow = Port.getTime();
		long timeLast = activity.getLoginPriceLastLoginTime();
		// For example, 03:30 on the 10th counts as the 9th.
		long timeNowPastFour = getTimeHourPast(timeNow, -4);
		//设置成长计划状态
		SevenQuestManager.inst().setGrowPlanStatus(humanObj);
		//判断是否同一天登录
		if (Utils.isSameDay(timeLast, timeNowPastFour)) 
			activity.setIsSameDay(true);
		else
			activity.setIsSameDay(false);

		// The shifted now is stored as the last login below, so a second load on the same
		// 04:00-day finds the same day and skips this block.
		if (!Utils.isSameDay(timeLast, timeNowPastFour)) {
			// 7日登陆重置
			String sevenActivity = activity.getLoginPriceReceiveStatusSeven();
			int[] getSevenActivity = Utils.strToIntArray(sevenActivity);
			int loginDays = activity.getLoginPriceLoginDay();					
			// 七日登陆开启
			if (loginDays <= 6) {
				// The login-day count starts at 1, so the second day opens index 1. From loginDays
				// 7 onward no step opens, but the counter keeps growing.
				getSevenActivity[loginDays] = 1;
			}
			activity.setLoginPriceReceiveStatusSeven(Utils.arrayIntToStr(getSevenActivity));
			activity.setLoginPriceLastLoginTime(timeNowPastFour);
			activity.setLoginPriceLoginDay(loginDays + 1);
			// 判断是否同一个月
			if (isSameMonth(timeLast, timeNowPastFour)) {
				int daysOfMonth = getDaysofMonth();
				int[] getVipMoon = Utils.strToIntArray(activity.getVipActivityStatusMoon());
				// This advances each panel, login and VIP, by at most one step per new day. An
				// existing claimable day (1) stops the search, a re-sign day (3) becomes claimable,
				// or the day after the last claimed one (2 followed by 4) opens.
				for (int[] moon : new int[][] { getMoon, getVipMoon }) {
					// For example, [2,2,4,...] becomes [2,2,1,...] and [2,3,4,...] becomes
					// [2,1,4,...]. Days that were missed are not opened in bulk.
					for (int i = 0; i < daysOfMonth; i++) {
						// 已有可领取的则不变
						if(moon[i]==1)
							break;
						// 可补签 -> 可领取
						if (moon[i] == 3) {
							moon[i] = 1;
							break;
						}
						// 已领取且下一天未开启 -> 下一天可领取
						if (moon[i] == 2 && moon[i + 1] == 4) {
							moon[i + 1] = 1;
							break;
						}
					}
				}
				// The loop changed both arrays in place, so both are written back.
				activity.setLoginPriceReceiveStatusMoon(Utils.arrayIntToStr(getMoon));
				activity.setVipActivityStatusMoon(Utils.arrayIntToStr(getVipMoon));

			} else {
				// 月重置
				int daysOfMonth = getDaysofMonth();
				// In a new month a fresh array sized to that month replaces both calendars, with
				// day 1 claimable. Statuses from the previous month are dropped.
				int[] getMoonChange = new int[daysOfMonth];
				for (int i = 0; i < daysOfMonth; i++) {
					getMoonChange[i] = 4;
				}
				getMoonChange[0] = 1;
				activity.setLoginPriceReceiveStatusMoon(Utils.arrayIntToStr(getMoonChange));
				activity.setVipActivityStatusMoon(Utils.arrayIntToStr(getMoonChange));
			}
		}
		humanObj.activity = activity;
		// Only the reset path pushes the refreshed calendars to the client.
		if(!isLogin) {
			sendActivityMsg(humanObj, 1);
			sendActivityMsg(humanObj, 2);				
		}
		// More than 6 days since creation means the seventh day has passed. The actual count is
		// stored as the event day.
		int betweenDay = getBetweenDay(activity);
		if(betweenDay>6) {
			activity.setActivitySevenOver(true);
			activity.setDayOfActivitySeven(betweenDay);
		}
		// Fired after the record is cached and updated, so listeners see the new statuses.
		Event.fire(77829, "humanObj", humanObj);
	}
	//7日活动登陆任务状态设置
	public void SevenStatusSet(Activity activity) {
		// The map is keyed by day index from creation, 0 to 6, and is rebuilt from the activity.
		// Status changes here persist only through the final write at the end of the method.
		Map<Integer, List<QuestJSON>> mapSevenQuest=SevenQuestManager.inst().getMapSevenQuest(activity);
		// Whole 04:00-days since creation, as computed by getBetweenDay.
		int betweenDay=getBetweenDay(activity);
		//同一天内不重复刷新
		if(activity.isIsSameDay()) 
			return;
		//判断七日活动是否过期
		if(betweenDay>6) {
			// When the event is over, unfinished quests expire. Finished quests that were never
			// claimed are marked as rewarded and mailed. A later run sees Reward and skips them,
			// so each quest is mailed at most once.
			for(int i=0;i<7;i++) {
				List<QuestJSON> daylidquest=mapSevenQuest.get(i);
				for(QuestJSON sq:daylidquest) {
					if(sq.status==SevenQuestStatusType.Accept.getType()||sq.status==SevenQuestStatusType.Discontent.getType())
						sq.status=SevenQuestStatusType.Overed.getType();//过期
				}
				//发邮件
				for(QuestJSON sq:daylidquest) {
					if(sq.status==SevenQuestStatusType.Finish.getType()) {
						sq.status=SevenQuestStatusType.Reward.getType();
						List<ProduceVo> itemList = new ArrayList<ProduceVo>();
						ConfActMissionList conf = ConfActMissionList.get(sq.sn);
						// A row with missing item arrays, or arrays of unequal length, is logged
						// and sends no mail.
						if(conf.ItemSn==null||conf.ItemNum==null) {
							Log.table.error("ConfActMissionList 配表有误，itemSn = {} , itemNum ={}, sn ={} ", conf.ItemSn,conf.ItemNum,conf.sn);
							continue;
						}
						if(conf.ItemSn.length!=conf.ItemNum.length) {
							Log.table.error("ConfActMissionList 配表有误，sn ={} || length {} != {}", conf.sn,conf.ItemSn.length,conf.ItemNum.length);
							continue;
						}
						// Pairs ItemSn[j] with ItemNum[j]; each quest sends one mail carrying all
						// of its items.
						for (int j = 0; j < conf.ItemSn.length; j++) 
							itemList.add(new ProduceVo(conf.ItemSn[j], conf.ItemNum[j]));
						MailManager.inst().sendSysMailActivityOpenSeven(activity.getId(), itemList);
					}
						
				}
			}
		}
		else {
			// While the event runs, the current event day is recorded before the quests are
			// refreshed.
			activity.setDayOfActivitySeven(betweenDay);
			//更新七日任务状态		
			for(int i=0;i<=betweenDay;i++) {
				List<QuestJSON> daylidquest=mapSevenQuest.get(i);
				for(QuestJSON sq:daylidquest) {
					if(sq.status==SevenQuestStatusType.Reward.getType()) 
						continue;
					// Login quests of past days that are still locked expire. Today's quests go on
					// to unlock, and because expiry is checked first, an expired quest never
					// unlocks.
					if(sq.type==SevenQuestType.Login.getType()&&i!=betweenDay&&sq.status==SevenQuestStatusType.Discontent.getType())
						sq.status=SevenQuestStatusType.Overed.getType();//已过期
					if(sq.status==SevenQuestStatusType.Discontent.getType())
						sq.status=SevenQuestStatusType.Accept.getType();//解锁
					// For example, today's login quest at progress 1 of 1 moves from locked to
					// accepted to finished in one pass.
					if(sq.nowProgress>=sq.targetProgress&&sq.status!=SevenQuestStatusType.Overed.getType())
						sq.status=SevenQuestStatusType.Finish.getType();//完成
				}
			}
		}
		// Serialises the updated map back onto the activity.
		activity.setActivitySevenQuest(SevenQuestManager.mapToString(mapSevenQuest));
	
	}



	// 领取签到
	public void _msg_CSActivityLoginPrice(HumanObject humanObj, int index) {
		// getDay is the 1-based day of the shifted now; slot indexes are compared with getDay - 1.
		long getTime = getTimeHourPast(Port.getTime(), -4);
		int getDay = getTimeDayOfMonth(getTime);
		int monthOfYear = getMonthOfYear() + 1;
		Activity activity = humanObj.activity;
		if (activity == null) {
			return;
		}
		boolean result = false;
		// The initial values are replaced when a matching slot is found, and the branches that use
		// them run only then.
		int dayIndex = 50;// 领取发放物品时间
		int ckindex = 55;// 补签 检查时间
		int snActivity = dayIndex;
		// 领取的数据
		int[] price = Utils.strToIntArray(activity.getLoginPriceReceiveStatusMoon());
		int getDaysOfMonth = getDaysofMonth();
		// 补签检查条件
		boolean hasCheck = false;
		// 领取条件
		boolean exist = false;
		// 返回产生的道具集合
		List<ProduceVo> itemProduce = new ArrayList<ProduceVo>();
		// Index 40 claims a slot; any other index takes the paid re-sign branch.
		if (index == 40) {// 领取
			// 遍历当前月
			for (int i = 0; i < getDaysOfMonth; i++) {
				// 找到当前可领取的
				if (price[i] == 1) {
					exist = true;
					dayIndex = i;
					break;
				}
			}
			// 判断是否找到领取日期
			if (exist) {
				snActivity = getSNActivity(monthOfYear, dayIndex);
				// 发放道具
				itemProduce=getProducts(humanObj, snActivity,itemProduce);
				if(itemProduce==null)
					return ;
				// Claiming today's slot only marks it claimed. Claiming an earlier slot opens the
				// next day for re-signing: for example, claiming day 3 on the 5th sets index 2 to
				// 2 and index 3 to 3.
				if (dayIndex == getDay - 1) {
					// 当天领取 == 已领取
					price[dayIndex] = 2;
					activity.setLoginPriceReceiveStatusMoon(Utils.arrayIntToStr(price));
				} else {
					// 非当天领取之后下一天为可补签
					price[dayIndex] = 2;
					price[dayIndex + 1] = 3;
					activity.setLoginPriceReceiveStatusMoon(Utils.arrayIntToStr(price));
				}
				result = true;
			}
		} else {
			// The re-sign branch takes the earliest slot in state 3.
			for (int i = 0; i < getDaysOfMonth; i++) {
				if (price[i] == 3) {
					ckindex = i;
					hasCheck = true;
					break;
				}
			}
			// 是否有可领取补签
			if (hasCheck) {
				// 补签
				snActivity = getSNActivity(monthOfYear, ckindex);
				// The re-sign count is read here so it can be incremented after a paid re-sign;
				// the 04:00 listener clears it.
				int resigntimes = humanObj.getHuman().getResigntimes();
				// 补签钻石数量
				int money = ParamManager.resignCost;
				// 判断钻石是否足够
				ReasonResult resultMoney = HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold, money);
				if (!resultMoney.success) {
					humanObj.sendSysMsg(60);
				} else {
				// 获取道具
				itemProduce=getProducts(humanObj, snActivity,itemProduce);
					if(itemProduce==null)
						return ;
					// 判断补签日是否为当天
					if (ckindex == getDay - 1) {
						price[ckindex] = 2;
						activity.setLoginPriceReceiveStatusMoon(Utils.arrayIntToStr(price));
					} else if (ckindex < getDay - 1) {
						price[ckindex] = 2;
						price[ckindex + 1] = 3;
						activity.setLoginPriceReceiveStatusMoon(Utils.arrayIntToStr(price));
					}
					result = true;
					// 扣钻
					HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, money,
							LogMoneyReduceType.ACTIVITYLOGINPRICE);
					// 补签次数++
					humanObj.getHuman().setResigntimes(resigntimes + 1);
				}
			}
		}
		// A reply is always sent with the full status list and the granted items, which are empty
		// on failure.
		Msg.SCActitivyLoginPriceResult.Builder msg = Msg.SCActitivyLoginPriceResult.newBuilder();
		msg.setResult(result);
		for (int i = 0; i < price.length; i++) {
			msg.addLoginPriceReceiveStatus(price[i]);
		}
		for (ProduceVo produceVo : itemProduce) {
			msg.addProduce(produceVo.toDProduce());
		}
		humanObj.sendMsg(msg);

	}
	
	// 领取vip福利
	public void _msg_CSVipActivityPrice(HumanObject humanObj, int index) {
		// Mirrors the login claim, but works on the VIP calendar string and takes rewards from
		// getVipProducts with ConfActivityVip.
		long getTime = getTimeHourPast(Port.getTime(), -4);
		int getDay = getTimeDayOfMonth(getTime);
		int monthOfYear = getMonthOfYear() + 1;
		Activity activity = humanObj.activity;
		if (activity == null) {
			return;
		}
		boolean result = false;
		int dayIndex = 50;// 领取发放物品时间
		int ckindex = 55;// 补签 检查时间
		int snActivity = dayIndex;
		// 领取的数据
		int[] price = Utils.strToIntArray(activity.getVipActivityStatusMoon());
		int getDaysOfMonth = getDaysofMonth();
		// 补签检查条件
		boolean hasCheck = false;
		// 领取条件
		boolean exist = false;
		// 返回产生的道具集合
		List<ProduceVo> itemProduce = new ArrayList<ProduceVo>();
		if (index == 40) {// 领取
			// 遍历当前月
			for (int i = 0; i < getDaysOfMonth; i++) {
				// 找到当前可领取的
				if (price[i] == 1) {
					exist = true;
					dayIndex = i;
					break;
				}
			}
			// 判断是否找到领取日期
			if (exist) {
				snActivity = getSNActivity(monthOfYear, dayIndex);
				// 发放道具
				itemProduce=getVipProducts(humanObj, snActivity,itemProduce);
				if(itemProduce==null)
					return ;
				if (dayIndex == getDay - 1) {
					// 当天领取 == 已领取
					price[dayIndex] = 2;
					activity.setVipActivityStatusMoon(Utils.arrayIntToStr(price));
				} else {
					// 非当天领取之后下一天为可补签
					price[dayIndex] = 2;
					price[dayIndex + 1] = 3;
					activity.setVipActivityStatusMoon(Utils.arrayIntToStr(price));
				}
				result = true;
			}
		} else {
			for (int i = 0; i < getDaysOfMonth; i++) {
				if (price[i] == 3) {
					ckindex = i;
					hasCheck = true;
					break;
				}
			}
			// 是否有可领取补签
			if (hasCheck) {
				// 补签
				int resignSn=monthOfYear*100+(ckindex+1);
				int resigntimes = humanObj.getHuman().getResigntimes();
				// 补签钻石数量
				int money = ParamManager.resignCost;
				// 判断钻石是否足够
				ReasonResult resultMoney = HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold, money);
				if (!resultMoney.success) {
					humanObj.sendSysMsg(60);
				} else {
				// 获取道具
				itemProduce=getVipProducts(humanObj, resignSn,itemProduce);
					if(itemProduce==null)
						return ;
					// 判断补签日是否为当天
					if (ckindex == getDay - 1) {
						price[ckindex] = 2;
						activity.setVipActivityStatusMoon(Utils.arrayIntToStr(price));
					} else if (ckindex < getDay - 1) {
						price[ckindex] = 2;
						price[ckindex + 1] = 3;
						activity.setVipActivityStatusMoon(Utils.arrayIntToStr(price));
					}
					result = true;
					// 扣钻
					HumanManager.inst().reduceMoney(humanObj, MoneyType.gold,money,
							LogMoneyReduceType.ACTIVITYLOGINPRICE);
					// 补签次数++
					humanObj.getHuman().setResigntimes(resigntimes + 1);
				}
			}
		}
		// As in the login claim, a reply is always sent, whatever the outcome.
		Msg.SCVipActitivyPriceResult.Builder msg = Msg.SCVipActitivyPriceResult.newBuilder();
		msg.setResult(result);
		for (int i = 0; i < price.length; i++) {
			msg.addLoginPriceReceiveStatus(price[i]);
		}
		for (ProduceVo produceVo : itemProduce) {
			msg.addProduce(produceVo.toDProduce());
		}
		humanObj.sendMsg(msg);

	}

	// 领取七日登陆
	public void _msg_CSSevenActivityPrice(HumanObject humanObj, int index) {
		Activity activity = humanObj.activity;
		// The config key is index+1, so step 0 uses row 1. The row is looked up before the index
		// is checked, so a missing row logs and returns with no reply.
		ConfActSevenReward conf = ConfActSevenReward.get(index + 1);
		if(conf==null) {
			Log.table.error("ConfActSevenReward配表错误，no find sn={}", index+1);
			return;						
		}		
		int[] price = Utils.strToIntArray(activity.getLoginPriceReceiveStatusSeven());
		// 仅可领取状态的才能领取
		if (index < 0 || index >= price.length || price[index] != 1) {
			Msg.SCSevenActivityPriceResult.Builder failMsg = Msg.SCSevenActivityPriceResult.newBuilder();
			for (int i = 0; i < price.length; i++) {
				failMsg.addLoginPriceReceiveStatus(price[i]);
			}
			failMsg.setResult(false);
			humanObj.sendMsg(failMsg);
			return;
		}
		// 背包放不下则不领
		if (!ItemBagManager.inst().canAdd(humanObj, conf.itemSn, conf.itemCount, 0).success) {
			humanObj.sendSysMsg(10);
			return;
		}
		// The claimed status is saved before the items are given.
		price[index] = 2;
		String change = Utils.arrayIntToStr(price);
		activity.setLoginPriceReceiveStatusSeven(change);
		activity.update(true);
		// 发放奖励
		List<ProduceVo> itemProduce = new ArrayList<ProduceVo>();
		itemProduce.addAll(ProduceManager.inst().produceItem(conf.itemSn, conf.itemCount));
		ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.DAILYLOGIN);
		Msg.SCSevenActivityPriceResult.Builder msg = Msg.SCSevenActivityPriceResult.newBuilder();
		for (int i = 0; i < price.length; i++) {
			msg.addLoginPriceReceiveStatus(price[i]);
		}
		msg.setResult(true);
		humanObj.sendMsg(msg);
	}

	public void _msg_CSSevenActivityInfo(HumanObject humanObj) {
		// Reads only the cached record and does not load it.
		Activity activity = humanObj.activity;
		Msg.SCSevenActivityInfo.Builder msg = Msg.SCSevenActivityInfo.newBuilder();
		int[] price = Utils.strToIntArray(activity.getLoginPriceReceiveStatusSeven());
		for (int i = 0; i < price.length; i++) {
			msg.addLoginPriceReceiveStatus(price[i]);
		}
		humanObj.sendMsg(msg);
	}

	// 获取给定时间前一天是几号
	public static int getDayBefore(long time) {
		// Uses the default time zone; for example, the 1st of a month gives the last day of the
		// previous month.
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(time);
		ca.add(Calendar.DATE, -1);
		return ca.get(Calendar.DAY_OF_MONTH);
	}

	// 获取给定time当天某点钟的时间的long型
	public static long getTimeHourOfToday(long time, int hour) {
		// The same date at hour:00:00.000.
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(time);
		ca.set(Calendar.HOUR_OF_DAY, hour);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		ca.set(Calendar.MILLISECOND, 0);
		return ca.getTimeInMillis();
	}

	// 给定时间偏移hour小时
	public static long getTimeHourPast(long time, int hour) {
		// A negative hour moves back across midnight: for example, 02:00 on the 5th with -4 gives
		// 22:00 on the 4th.
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(time);
		ca.add(Calendar.HOUR_OF_DAY, hour);
		return ca.getTimeInMillis();
	}

	// 获取参数时间为一个月中的几号
	public static int getTimeDayOfMonth(long time) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(time);
		return ca.get(Calendar.DAY_OF_MONTH);
	}

	// 判断时间是否为同一月
	public static boolean isSameMonth(long ta, long tb) {
		// Compares formatted year and month, so the same month in different years does not match.
		return Utils.formatTime(ta, "yyyyMM").equals(Utils.formatTime(tb, "yyyyMM"));
	}

	// 当前有效时间所在月的天数
	public static int getDaysofMonth() {
		// Setting the date to the 1st and then rolling by -1 wraps to the month's last day without
		// changing the month, unlike add. A 30-day month gives 30.
		long timepast = getTimeHourPast(Port.getTime(), -4);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timepast);
		calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
		calendar.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
		int maxDate = calendar.get(Calendar.DATE);
		calendar.get(Calendar.MONTH);
		return maxDate;
	}

	// 返回当前为一年中的月份
	public int getMonthOfYear() {
		// Zero-based month of the shifted now; callers add 1.
		long timepast = getTimeHourPast(Port.getTime(), -4);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timepast);
		return calendar.get(Calendar.MONTH);
	}

	//通过月份和日期下标获取sn
	public int getSNActivity(int monthOfYear, int dayIndex) {
		// For example, month 12 with day index 0 gives 1201.
		return monthOfYear * 100 + dayIndex + 1;
	}

	/**
	 * The passed list is ignored and replaced. VIPdouble holds a minimum VIP level and a
	 * multiplier: with [3,2], itemCount 50 and VIP 4, the player gets 100. The multiplier applies
	 * only when the array has more than one entry. Returns null when the row or VIPdouble is
	 * missing; otherwise it grants and returns the items.
	 */
	public static List<ProduceVo> getProducts(HumanObject humanObj,int snActivity,List<ProduceVo> itemProduce) {
		ConfActivity conf = ConfActivity.get(snActivity);
		itemProduce = new ArrayList<ProduceVo>();
		if (conf == null) {
			Log.table.error("ConfActivity配表错误，no find sn={}", snActivity);
			return null;
		}
		if (conf.VIPdouble == null) {
			Log.table.error("ConfActivity配表错误，sn={} vipdouble={}",snActivity,conf.VIPdouble);
			return null;
		}
		int humanVip = humanObj.getHuman().getVipLevel();
		int[] vipnum = conf.VIPdouble;
		if (vipnum.length > 1 && humanVip >= vipnum[0]) {
			itemProduce.addAll(ProduceManager.inst().produceItem(conf.itemSn, conf.itemCount * vipnum[1]));
			ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.DAILYLOGIN);
		} else {
			itemProduce.addAll(ProduceManager.inst().produceItem(conf.itemSn, conf.itemCount));
			ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.DAILYLOGIN);
		}
		return itemProduce;
	}
	/**
	 * Same rule as getProducts, applied to ConfActivityVip rows.
	 */
	public static List<ProduceVo> getVipProducts(HumanObject humanObj,int snActivity,List<ProduceVo> itemProduce) {
		ConfActivityVip conf = ConfActivityVip.get(snActivity);
		itemProduce = new ArrayList<ProduceVo>();
		if (conf == null) {
			Log.table.error("ConfActivity配表错误，no find sn={}", snActivity);
			return null;
		}
		if (conf.VIPdouble == null) {
			Log.table.error("ConfActivity配表错误，sn={} conf.VIPdouble={}",snActivity,conf.VIPdouble);
			return null;
		}
		int humanVip = humanObj.getHuman().getVipLevel();
		int[] vipnum = conf.VIPdouble;
		if (vipnum.length > 1 && humanVip >= vipnum[0]) {
			itemProduce.addAll(ProduceManager.inst().produceItem(conf.itemSn, conf.itemCount * vipnum[1]));
			ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.DAILYLOGIN);
		} else {
			itemProduce.addAll(ProduceManager.inst().produceItem(conf.itemSn, conf.itemCount));
			ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.DAILYLOGIN);
		}
		return itemProduce;
	}
	
	

	//返回创建角色至今相隔多少天
	public int getBetweenDay(Activity activity) {
		// Both times are shifted and then truncated to midnight, so the difference is in whole
		// 04:00-days. For example, created on the 10th at 05:00 and now the 12th at 03:00 gives 1.
		long createdTimepush4 = getTimeHourPast(activity.getLoginCreateHumanTime(), -4);
		long nowTimepush4 = getTimeHourPast(Port.getTime(), -4);
		Calendar creatTime = Calendar.getInstance();
		Calendar nowTime = Calendar.getInstance();
		creatTime.setTimeInMillis(createdTimepush4);
		nowTime.setTimeInMillis(nowTimepush4);
		creatTime.set(Calendar.HOUR_OF_DAY, 0);
		creatTime.set(Calendar.MINUTE, 0);
		creatTime.set(Calendar.SECOND, 0);
		nowTime.set(Calendar.HOUR_OF_DAY, 0);
		nowTime.set(Calendar.MINUTE, 0);
		nowTime.set(Calendar.SECOND, 0);
		long CT = creatTime.getTimeInMillis() / 1000;      
		long NT = nowTime.getTimeInMillis() / 1000;           
		// Integer division truncates toward zero.
		return (int) ((NT - CT) / (3600 * 24));
	}

	@Listener(20487)
	// 人物凌晨四点刷新
	public void _listener_HUMAN_RESET_FOUR(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// Clears the daily re-sign count, then reloads with isLogin false so the refreshed
		// calendars are pushed.
		humanObj.getHuman().setResigntimes(0);
		boolean isLogin =false;
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.get("activity", humanObj.getId());
		prx.listenResult(this::_result_loadActivity, "humanObj", humanObj, "isLogin", isLogin);
	}
	@Listener(16387)
	// 人物登录完成
	public void _listener_HUMAN_LOGIN_FINISH(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// Relies on humanObj.activity already being cached by _result_loadActivity. SevenStatusSet
		// reads the same-day flag set there, and the result is then saved.
		Activity activity = humanObj.activity;
		SevenStatusSet(activity);
		activity.update(true);
	}
	
	
	
}
