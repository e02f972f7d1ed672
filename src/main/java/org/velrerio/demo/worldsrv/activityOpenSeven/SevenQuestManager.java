/*
 * Keeps each player's seven-day activity quests and level-based growth plan as strings on the
 * player's Activity record. Every handler parses the quest string with getMapSevenQuest into a map
 * from day index 0–6 to that day's QuestJSON list, changes progress or status in place, then
 * writes the whole map back with mapToString. Event listeners advance progress for login, level,
 * combat power, instance clears, stars, offline competition and accumulated gold. A quest moves to
 * Finish only while it is in Accept status. Client message handlers list a day's quests, buy
 * discounted items, claim quest rewards, and view or claim growth-plan tiers.
 */
package org.velrerio.demo.worldsrv.activityOpenSeven;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfActLevelUpReward;
import org.velrerio.demo.worldsrv.config.ConfActMissionList;
import org.velrerio.demo.worldsrv.config.ConfActOpenSeven;
import org.velrerio.demo.worldsrv.config.ConfRepStage;
import org.velrerio.demo.worldsrv.entity.Activity;
import org.velrerio.demo.worldsrv.entity.Instance;
import org.velrerio.demo.worldsrv.enumType.GrowPlanType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.enumType.SevenQuestStatusType;
import org.velrerio.demo.worldsrv.enumType.SevenQuestType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.quest.QuestJSON;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.Utils;

public class SevenQuestManager extends ManagerBase {
	/**
	 * Returns the shared manager instance that ManagerBase looks up by class.
	 */
	public static SevenQuestManager inst(){
		return inst(SevenQuestManager.class);
	}
	
	/**
	 * 请求某天七日任务 消息
	 * @param day
	 */
	@SuppressWarnings("unchecked")
	public void _msg_CSKfSeven(int day,HumanObject humanObj){
		// Each call parses a fresh map from the stored string, so changes stay only if they are
		// written back with setActivitySevenQuest.
		Map<Integer, List<QuestJSON>> mapSevenQuest = getMapSevenQuest(humanObj.activity);
		if(mapSevenQuest == null){
			return;
		}
		// Day keys are zero-based: firstLoginActivitySevne stores ConfActOpenSeven sn i+1 under
		// key i.
		if(day < 0 || day > 6){
			return;
		}
		List<QuestJSON> questDay = mapSevenQuest.get(day);
		if(questDay == null){
			return;
		}
		Msg.SCKfSeven.Builder msg = Msg.SCKfSeven.newBuilder();
		
		for(QuestJSON vo: questDay){
			msg.addQuest(vo.createQuestMsg());
		}
		
		msg.setDay(day);
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 七日任务花钱购买碎片，每次购买增加已购次数
	 */
	public void _msg_CSKfBuyStuff(int theDay, int sn, HumanObject humanObj){
		// theDay is not range-checked here; a day with no entry returns at the null check on the
		// list.
		Map<Integer, List<QuestJSON>> mapSevenQuest = getMapSevenQuest(humanObj.activity);
		List<QuestJSON> daylidquest = mapSevenQuest.get(theDay);
		if(daylidquest == null){
			return;
		}
		ConfActMissionList conf = ConfActMissionList.get(sn);
		if(conf == null){
			Log.table.error("配表为空，ConfActMissionList.get(sn)={}",sn);
			return;
		}
		// Only CostMoney quests can be bought through this handler.
		if(conf.type != SevenQuestType.CostMoney.getType()){
			return;
		}
		// Each purchase grants one of every item in halfSn, so its length is also the number of
		// free bag slots required.
		if(conf.halfSn.length <= 0){
			Log.table.error("购买物品没有配置，ConfActMissionList.get(sn)={}", sn);
			return;
		}
		
		int prolength = conf.halfSn.length;
		int price = conf.halfPrice;
		// Affordability and bag room are checked before any state changes; gold is deducted only
		// after the quest update is saved.
		ReasonResult result = HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold, price);
		if(!result.success){
			humanObj.sendSysMsg(26);
			return;
		}		
		if(ItemBagManager.inst().getNumRest(humanObj)<prolength){
			humanObj.sendSysMsg(10);
			return;
		}
		QuestJSON halfQuest = null;
		// The loop does not break, so if the same sn appears twice in a day, the last match is
		// used.
		for(QuestJSON sq:daylidquest){
			if(sq.sn == sn){
				halfQuest = sq;
			}
		}
		if(halfQuest == null){
			Log.table.error("本日没有指定sn的任务，sn={}", sn);
			return;
		}
		// For CostMoney quests conf.RepSn acts as the purchase cap. On the over-cap path the
		// in-memory increment is never saved, because only the later setActivitySevenQuest
		// persists the map.
		halfQuest.nowProgress += 1;
		if(halfQuest.nowProgress > conf.RepSn){
			Log.table.error("已购次数不能大于最大购买次数");
			return;
		}else if(halfQuest.nowProgress == conf.RepSn&&halfQuest.nowProgress > halfQuest.targetProgress){
			halfQuest.status = SevenQuestStatusType.Discontent.getType();//不满足
		}
		// An Accept quest finishes only when purchases equal target1 exactly. With target1 2, the
		// second purchase flips it to Finish.
		if(halfQuest.status == SevenQuestStatusType.Accept.getType()&&
				halfQuest.nowProgress == conf.target1){
			halfQuest.status = SevenQuestStatusType.Finish.getType();//完成
		}
		humanObj.activity.setActivitySevenQuest(mapToString(mapSevenQuest));
		HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, price, LogMoneyReduceType.NOTSET);
		// Each halfSn entry is added with count 1.
		for(int i = 0; i < prolength; i++){
			ItemBagManager.inst().add(humanObj,conf.halfSn[i],1,0);
		}
		
		// The reply resends the whole day, so the client sees the new progress and status.
		Msg.SCKfSeven.Builder msg = Msg.SCKfSeven.newBuilder();
		
		for(QuestJSON vo: daylidquest){
			msg.addQuest(vo.createQuestMsg());
		}
		
		msg.setDay(theDay);
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 领取奖励
	 * @param sn 任务sn
	 * @param day 任务由day天的
	 */
	@SuppressWarnings("unchecked")
	public void _msg_CSKfComplete(int sn, int day, HumanObject humanObj){	
		
		Map<Integer, List<QuestJSON>> mapSevenQuest = getMapSevenQuest(humanObj.activity);
		// type and status are filled from the matched quest for the reply.
		int type = 0;
		int status = 0;
		
		ConfActMissionList conf = ConfActMissionList.get(sn);
		if(conf == null){
			Log.table.error("配表为空，ConfActMissionList.get(sn)",sn);
			return;
		}
		List<QuestJSON> questDay = mapSevenQuest.get(day);
		if(questDay == null || questDay.size()<=0){
			return;
		}
		boolean isExist = false;
		// The list is scanned in full. The first matching quest that is not Finish ends the
		// request with a system message and nothing is saved.
		for(int i=0; i<questDay.size(); i++){
			QuestJSON sq = questDay.get(i);
			if(sq != null && sq.sn == sn){
				isExist = true;
				if(sq.status != SevenQuestStatusType.Finish.getType()){
					humanObj.sendSysMsg(200102);
					return;
				}
				type = sq.type;
				//给予奖励，没给出则任务不变
				if(!getPrize(type,sn,humanObj,conf)){
					return;
				}
				//改变任务状态
				if(sq.type == SevenQuestType.CostMoney.getType()&&sq.nowProgress >= conf.RepSn){
					sq.status = SevenQuestStatusType.Discontent.getType();//不满足
				}else if(sq.type == SevenQuestType.CostMoney.getType()&&sq.nowProgress >= sq.targetProgress){
					sq.status = SevenQuestStatusType.Accept.getType();//可接受状态
				}else{
					sq.status = SevenQuestStatusType.Reward.getType();//已领取
				}
				status = sq.status;
			}
		}
		// An sn absent from that day gets no save and no reply.
		if(isExist == false){
			return;
		}
		humanObj.activity.setActivitySevenQuest(mapToString(mapSevenQuest));
		Msg.SCKfComplete.Builder msg = Msg.SCKfComplete.newBuilder();
		msg.setDay(day);
		msg.setSn(sn);
		msg.setStatus(status);
		humanObj.sendMsg(msg);	
		
	}
	/**
	 * 领取奖励
	 */
	public boolean getPrize(int type,int sn,HumanObject humanObj,ConfActMissionList conf){
		// Pairs ItemSn[i] with ItemNum[i]; the loop runs over ItemSn, so ItemNum must be at least
		// as long.
		List<ProduceVo> itemList = new ArrayList<ProduceVo>();
		if(conf.ItemSn == null || conf.ItemNum == null){
			Log.table.error("ConfActMissionList 配表有误，itemSn = {} , itemNum ={}, sn ={}", conf.ItemSn, conf.ItemNum, conf.sn);
			return false;
		}
		for(int i = 0; i<conf.ItemSn.length; i++){
			itemList.add(new ProduceVo(conf.ItemSn[i], conf.ItemNum[i]));
		}
		// Capacity is checked first. A false return tells _msg_CSKfComplete to leave the quest
		// unchanged.
		ReasonResult result = ProduceManager.inst().canGiveProduceItem(humanObj, itemList);
		if(!result.success){
			humanObj.sendSysMsg(10);
			return false;
		}
		ProduceManager.inst().giveProduceItem(humanObj, itemList, LogMoneyAddType.ACTIVITYOPENSEVEN);
		return true;
	}
	
	/**
	 * 首次登陆活动七日初始化
	 * @return
	 */
	public static String firstLoginActivitySevne(){
		// Builds days 0–6 from ConfActOpenSeven sn 1–7. Each QuestSn entry becomes a quest with
		// progress 0 and target1 as its target.
		Map<Integer, List<QuestJSON>> mapSevenQuest = new HashMap<>();
		for(int i = 0; i < 7; i++){
			ConfActOpenSeven conf = ConfActOpenSeven.get(i+1);
			if(conf == null){
				Log.table.error("配表为空，ConfActOpenSeven.get(i+1)",i+1);
				// Any missing config makes the method return the literal string "false" instead of
				// a serialized map.
				return "false";
			}
			if(conf.QuestSn == null){
				Log.table.error("ConfActOpenSeven配表有误，QuestSn= null , sn={}", i+1);
				return "false";
			}
			int[] missionList = conf.QuestSn;
			List<QuestJSON> listQuest = new ArrayList<>(); 
			for(int j = 0; j < missionList.length; j++){
				int sn = missionList[j];
				ConfActMissionList confActivity = ConfActMissionList.get(sn);
				if(confActivity == null){
					Log.table.error("配表为空，ConfActMissionList.get(sn)",sn);
					return "false";
				}
				QuestJSON sq = new QuestJSON();
				sq.sn = sn;
				sq.type = confActivity.type;
				sq.targetProgress = confActivity.target1;
				sq.nowProgress = 0;
				// Only day 0 quests start as Accept. No code in this class moves a Discontent
				// quest to Accept, and the listeners finish only Accept quests.
				if(i == 0){
					sq.status = SevenQuestStatusType.Accept.getType(); //可接受
				}else{
					sq.status = SevenQuestStatusType.Discontent.getType(); //不满足
				}
				listQuest.add(sq);
			}
			
			mapSevenQuest.put(i, listQuest);
		}
		return mapToString(mapSevenQuest);
	}
	
	/**
	 * 增长计划初始化
	 */
	public static String getGrowPlan(){
		// Holds one Discontent entry per ConfActLevelUpReward row; index i matches sn i+1, the
		// same mapping _msg_CSgetGrowPlanPrice uses.
		List<Integer> growPlanstatus = new ArrayList<>();
		int size = ConfActLevelUpReward.findAll().size();
		for(int i = 0; i < size; i++){
			growPlanstatus.add(GrowPlanType.Discontent.getType());
		}
		return Utils.intListToStr(growPlanstatus);
	}
	
	/**
	 * 给指定类型的七日任务增加进度
	 * @param humanObj
	 * @param type 任务类型
	 * @param count 完成进度数
	 */
	public void questDailyProgressAdd(HumanObject humanObj, int type, int count){
		Map<Integer, List<QuestJSON>> mapSevenQuest = getMapSevenQuest(humanObj.activity);
		// All seven keys must exist, because each day's list is iterated without a null check.
		for(int i = 0; i < 7; i++){
			//获取day天的七日任务
			List<QuestJSON> daylidquest = mapSevenQuest.get(i);
			for(QuestJSON sq:daylidquest){
				if(sq.type == type){
					// Progress accumulates for every quest of the type whatever its status, but
					// only Accept quests are marked Finish.
					sq.nowProgress+=count;
					if(sq.status == SevenQuestStatusType.Accept.getType()
							&&sq.nowProgress >= sq.targetProgress){
						sq.status = SevenQuestStatusType.Finish.getType();
					}
				}
			}
		}
		humanObj.activity.setActivitySevenQuest(mapToString(mapSevenQuest));
	}
	/**
	 * 离线竞技通关
	 * @param param
	 */
	@Listener(61443)
	public void _listener_COMPETE_OFFLINE_PASS(Param param){
		HumanObject humanObj = param.get("humanObj");
		if(humanObj.activity.isActivitySevenOver()){
			return;
		}
		// Each offline competition pass adds 1 to every Compete quest.
		questDailyProgressAdd(humanObj,SevenQuestType.Compete.getType(), 1);
	}
	
	@Listener(12289)
	@SuppressWarnings("unchecked")
	public void _listener_HUMAN_UPGRADE(Param param){
		HumanObject humanObj = param.get("humanObj");	
		int level = humanObj.getHuman().getLevel();
		// The growth plan is updated before the activity-over check, so it keeps advancing after
		// the seven-day activity ends.
		setGrowPlanStatus(humanObj);
		if(humanObj.activity.isActivitySevenOver()){
			return;
		}
		Map<Integer, List<QuestJSON>> mapSevenQuest = getMapSevenQuest(humanObj.activity);
		for(int i = 0; i < 7; i++){
			//获取day天的七日任务
			List<QuestJSON> daylidquest = mapSevenQuest.get(i);
			for(QuestJSON sq:daylidquest){
				if(sq.type == SevenQuestType.Level.getType()){
					// Level quests store the absolute level rather than adding to it. Their finish
					// check compares against conf.target1 and skips quests whose config is
					// missing.
					sq.nowProgress = level;
					if(sq.status == SevenQuestStatusType.Accept.getType()){
						ConfActMissionList conf = ConfActMissionList.get(sq.sn);
						if(conf == null){
							Log.table.error("配表为空，ConfActMissionList.get(sq.sn)={}",sq.sn);
							continue;
						}
						if(level >= conf.target1){
							sq.status = SevenQuestStatusType.Finish.getType();
						}
					}
						
				}
			}
		}
		humanObj.activity.setActivitySevenQuest(mapToString(mapSevenQuest));		
	}
	
	//将字符串转成化Map<Integer, List<QuestJSON> />
	 public Map<Integer, List<QuestJSON>> getMapSevenQuest(Activity activity){
		// The empty map is replaced by the parsed result; parsing rules are in stringToMap.
		Map<Integer, List<QuestJSON>> mapSevenQuest = new HashMap<>();
		String questDB = activity.getActivitySevenQuest();
		mapSevenQuest = stringToMap(questDB);
		return mapSevenQuest;
	 }

	 public void setGrowPlanStatus(HumanObject humanObj){
		 // Marks every reached Discontent tier as ACHIEVE and leaves Reward tiers alone. Example:
		 // grades [10,20,30], level 25 → first two become ACHIEVE.
		 int level = humanObj.getHuman().getLevel();
		 String growPlan = humanObj.activity.getGrowPlan();
		 int[] growStatus = Utils.strToIntArray(growPlan);
		 int size = growStatus.length;
		 int[] grades = new int[size];
		 for(int i=0; i < size; i++){
			 ConfActLevelUpReward conf = ConfActLevelUpReward.get(i+1);
			 // A missing config leaves grade 0, so that tier counts as reached at any level.
			 if(conf != null){
				 grades[i] = conf.grade; 
			 }
		 }
		 for(int i=0; i < size; i++){
			if(level >= grades[i] && growStatus[i] == GrowPlanType.Discontent.getType())
				growStatus[i] = GrowPlanType.ACHIEVE.getType();
		 }
		 humanObj.activity.setGrowPlan(Utils.arrayIntToStr(growStatus));
	 }
	 
	 
		/**
		 * 战斗力变动 监听
		 * @param param
		 */
		@Listener(65537)
		@SuppressWarnings("unchecked")
		public void _listener_HUMAN_COMBAT_CHANGE(Param param) {
			// combat is taken as the new absolute value for Combat quests; only player units are
			// handled.
			int combat = param.get("combat");
			UnitObject unitObj = param.get("unitObj");
			if(unitObj.isHumanObj()){
				HumanObject humanObj = unitObj.getHumanObj();
				if(humanObj.activity == null){
					return;
				}
				if(humanObj.activity.isActivitySevenOver()){
					return;
				}
				Map<Integer, List<QuestJSON>> mapSevenQuest = getMapSevenQuest(humanObj.activity);
				for(int i = 0; i < 7; i++){
					//获取day天的七日任务
					List<QuestJSON> daylidquest = mapSevenQuest.get(i);
					for(QuestJSON sq:daylidquest){
						if(sq.type == SevenQuestType.Combat.getType()){
							sq.nowProgress = combat;
							if(sq.status == SevenQuestStatusType.Accept.getType()&&
									sq.nowProgress >= sq.targetProgress){
								sq.status = SevenQuestStatusType.Finish.getType(); //已完成
							}
						}
					}
				}
				humanObj.activity.setActivitySevenQuest(mapToString(mapSevenQuest));
			}
		}
		
		
		
		
	 /**
	  * 每天登陆可完成的任务
	  * @param param
	  */
	 @Listener(77829)
	 @SuppressWarnings("unchecked")
	 public void _listener_SEND_MESSAGE(Param param){
		 HumanObject humanObj = param.get("humanObj");
		 if(humanObj.activity.isActivitySevenOver()){
			 return;
		 }
		 Map<Integer, List<QuestJSON>> mapSevenQuest = getMapSevenQuest(humanObj.activity);
		 // The returned day is used directly as a map key, so it must fall in 0–6 like the stored
		 // keys.
		 int theDay = humanObj.activity.getDayOfActivitySeven();
		 List<QuestJSON> daylidquest = mapSevenQuest.get(theDay);
		 for(QuestJSON sq:daylidquest){//遍历包里对应的任务
				// Only the current day's Login quests can finish here; login quests of other days
				// are untouched.
				if(sq.type == SevenQuestType.Login.getType()
						&&sq.status == SevenQuestStatusType.Accept.getType()){
					sq.status = SevenQuestStatusType.Finish.getType();
				}
			}
		 humanObj.activity.setActivitySevenQuest(mapToString(mapSevenQuest));
	 }
	 
	/**
	 * 副本通关时 ，都调用
	 * @param param
	 */
	@Listener(61441)
	@SuppressWarnings("unchecked")
	public void _listener_INSTANCE_PASS(Param param){
		HumanObject humanObj = param.get("humanObj");
		if(humanObj.activity.isActivitySevenOver()){
			return;
		}
		// num is the clear count for stage stageSn. For EnterRep quests conf.RepSn names the stage
		// to match.
		int num = param.get("num");
		int repSn = param.get("stageSn");//副本sn
		
		Map<Integer, List<QuestJSON>> mapSevenQuest = getMapSevenQuest(humanObj.activity);
		humanObj.activity.getDayOfActivitySeven();
		for(int i = 0; i < 7; i++){
			//获取day天的七日任务
			List<QuestJSON> daylidquest = mapSevenQuest.get(i);			
			for(QuestJSON sq:daylidquest){//遍历包里对应的任务
				if(sq.type == SevenQuestType.EnterRep.getType()){//通关副本
					ConfActMissionList conf = ConfActMissionList.get(sq.sn);
					if(conf == null){
						Log.table.error("配表为空，ConfActMissionList.get(sq.sn)={}",sq.sn);
						continue;
					}
					
					if(repSn == conf.RepSn){
						// EnterRep progress adds num per matching clear. Example: target 3, two
						// clears of 2 → progress 4, Finish.
						sq.nowProgress += num;
						if(sq.status == SevenQuestStatusType.Accept.getType()&&sq.nowProgress >= sq.targetProgress){
							sq.status = SevenQuestStatusType.Finish.getType();
						}
					}
				}
				
				if(sq.type == SevenQuestType.GetStars.getType()){
					ConfActMissionList conf = ConfActMissionList.get(sq.sn);
					if(conf == null){
						Log.table.error("配表为空，ConfActMissionList.get(sq.sn)={}",sq.sn);
						continue;
					}
					
					// GetStars uses conf.RepSn as the key into the player's instances. Progress is
					// the absolute hard-star count, and an instance not yet present is skipped.
					Instance inst = humanObj.dataPers.instances.get(conf.RepSn);
					if(inst == null){
						continue;
					}
					sq.nowProgress = inst.getHardStarNum();
					if(sq.status == SevenQuestStatusType.Accept.getType()&&sq.nowProgress >= sq.targetProgress){
						sq.status = SevenQuestStatusType.Finish.getType();
					}
				}
			}
		}
		humanObj.activity.setActivitySevenQuest(mapToString(mapSevenQuest));
	}
	
	 //付款
	 @Listener(77828)
	 @SuppressWarnings("unchecked")
	public void _listener_VIP_BUY_GOD(Param param){
		 // This listener does not check isActivitySevenOver. Diamond progress is the accumulated
		 // gold cast to int.
		 HumanObject humanObj = param.get("humanObj"); 
		 
		 Map<Integer, List<QuestJSON>> mapSevenQuest = getMapSevenQuest(humanObj.activity);
		 for(int i = 0; i < 7; i++){
			//获取day天的七日任务
			List<QuestJSON> daylidquest = mapSevenQuest.get(i);			
			for(QuestJSON sq:daylidquest){//遍历包里对应的任务
				if(sq.type == SevenQuestType.Diamond.getType()){
					sq.nowProgress = (int) humanObj.getHuman().getAccumulateGold();
					if(sq.status == SevenQuestStatusType.Accept.getType()&&sq.nowProgress >= sq.targetProgress){
						sq.status = SevenQuestStatusType.Finish.getType();
					}
				}
			}
		 }
		 humanObj.activity.setActivitySevenQuest(mapToString(mapSevenQuest));
	 }
	 
	/**
	 * 请求增长计划
	 * @param humanObj
	 */
	public void _msg_CSOpenGrowPlan(HumanObject humanObj){
		// Sends the stored tier statuses unchanged, in sn order.
		String growPlan = humanObj.activity.getGrowPlan();
		int[] planArray = Utils.strToIntArray(growPlan);
		Msg.SCOpenGrowPlan.Builder msg = Msg.SCOpenGrowPlan.newBuilder();
		for(int i = 0; i < planArray.length; i++){
			msg.addGrowPlanStatus(planArray[i]);
		}
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 领取增长计划消息
	 * @param humanObj
	 * @param id ConfActLevelUpReward.sn - 1
	 */
	public void _msg_CSgetGrowPlanPrice(HumanObject humanObj, int id){
		String growPlan = humanObj.activity.getGrowPlan();
		int[] growStatus = Utils.strToIntArray(growPlan);
		if(id < 0 || id >= growStatus.length){
			return;
		}
		//只有已达成的档位才能领取
		if(growStatus[id] != GrowPlanType.ACHIEVE.getType()){
			return;
		}
		// The status change lives only in the local array until setGrowPlan below, so every early
		// return leaves the stored plan as it was.
		growStatus[id] = GrowPlanType.Reward.getType();
		List<ProduceVo> Produces = new ArrayList<>();
		ConfActLevelUpReward conf = ConfActLevelUpReward.get(id+1);
		if(conf == null){
			Log.table.error("ConfActLevelUpReward配表错误，no find sn={}", id+1);
			return;
		}
		if(conf.itemSn == null || conf.itemNum == null){
			Log.table.error("ConfActLevelUpReward配表错误，sn={}, itemSn={}, itmenNum={}", id+1, conf.itemSn, conf.itemNum);
			return;
		}
		if(conf.itemSn.length != conf.itemNum.length){
			Log.table.error("ConfActLevelUpReward配表错误，itemSn.length != itemNum.length, sn ={}", id+1);
			return;
		}
		// Lack of bag room returns silently without claiming the tier.
		ReasonResult result = ItemBagManager.inst().canAdd(humanObj, conf.itemSn, conf.itemNum);
		if(!result.success){
			return;
		}
		Produces.addAll(ProduceManager.inst().produceItem(conf.itemSn, conf.itemNum));
		ProduceManager.inst().giveProduceItem(humanObj, Produces, LogMoneyAddType.NOTSET);
		
		humanObj.activity.setGrowPlan(Utils.arrayIntToStr(growStatus));
		Msg.SCgetGrowPlanPrice.Builder msg = Msg.SCgetGrowPlanPrice.newBuilder();
		for(int i = 0; i < growStatus.length; i++){
			msg.addGrowPlanStatus(growStatus[i]);
		}
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 获取当前进度,减进度表/最大数量
	 */
	public long getNowProgress(HumanObject humanObj, int type, int chapterId, int day ){
		// Type codes: 1 level, 2 combat, 3 always 0, 4 accumulated gold, 5 competition fights, 6
		// attacks used on a stage, 7 hard stars, 8 a fixed 5000; unknown types give 0.
		long nowProgress = 0;
		switch(type) {
		case 1:
			nowProgress = humanObj.getHuman().getLevel();
			break;
		case 2:
			nowProgress = humanObj.getHuman().getCombat();
			break;
		case 3:
			nowProgress = 0; //vip等级
			break;
		case 4:
			nowProgress = humanObj.getHuman().getAccumulateGold();//累计充值
			break;
		case 5:
			nowProgress = humanObj.getHuman().getCompeteFightNum();
			break;
		case 6: //剥夺本chapterId的攻击次数 配表的id限制修改
			// chapterId here is a ConfRepStage sn, and the instance is found by that stage's
			// chapterID. A missing config or instance returns -1.
			ConfRepStage confRepStage = ConfRepStage.get(chapterId);
			if(confRepStage == null){
				return -1;
			}
			int attNum = confRepStage.attNum;
			Instance ins = humanObj.dataPers.instances.get(confRepStage.chapterID );
			if(ins == null){
				return -1;
			}
			JSONObject jaNum = Utils.toJSONObject(ins.getRepSurplusNum());
			int suplusNum = getRepAttCount(jaNum, chapterId );//剩余攻击次数 
			//计算有多少add的进度
			JSONObject jaAddNum = Utils.toJSONObject(ins.getRepProgressAddNum());
			int numAdd = jaAddNum.getIntValue(String.valueOf(chapterId));
			int times = numAdd * attNum;
			// Counts attempts used: each add grants attNum more. Example: attNum 5, numAdd 2,
			// remaining 3 → 2*5+5-3 = 12.
			nowProgress = times + attNum - suplusNum;
			break;
		case 7: //通关副本，获得星级数 剥夺对应副本的星级数
			// For type 7, chapterId is used directly as the instances key; a missing instance
			// returns -1.
			Instance inst = humanObj.dataPers.instances.get(chapterId);
			if(inst == null ){
				return -1;
			}
			nowProgress = inst.getHardStarNum();//获得所有副本的星级数 需要剥夺配表的副本
			break;
		case 8: //每日进度限
			nowProgress = 5000;
			break;
		default:
			break;
		}
		return nowProgress;
	}
	
	public void getDayNowprogess(HumanObject humanObj, int day ){
		//获取day天的七日任务,把nowprogress改了
		Map<Integer, List<QuestJSON>> mapQuest = new HashMap<>();
		String questDB = humanObj.activity.getActivitySevenQuest();
		mapQuest = stringToMap(questDB);
		List<QuestJSON> questDay = mapQuest.get(day);
		for(QuestJSON vo: questDay ){
			if(vo.type == SevenQuestType.Combat.getType())
				vo.nowProgress = humanObj.getHuman().getCombat();
			if(vo.type == SevenQuestType.Level.getType())
				vo.nowProgress = humanObj.getHuman().getLevel();
		}
		humanObj.activity.setActivitySevenQuest(mapToString(mapQuest));
	}
	
	private int getRepAttCount(JSONObject ja, int itemSn) {
		int result = 0;
		// Sums the values of every key that parses to itemSn, and returns 0 when none match.
		for(String key : ja.keySet()){
			if(itemSn == Utils.intValue(key)){
				result += ja.getIntValue(key);
			}
		}
		return result;
	}

	public static String mapToString(Map<Integer, List<QuestJSON>> mapSevenQuest){
		 // Produces "0=<json>=1=<json>…" for keys 0 up to size-1, so keys must run contiguously
		 // from 0. The final separator is trimmed off.
		 String result = "";
		 for(int i = 0; i < mapSevenQuest.size(); i++){
			 result += i + "=" + QuestJSON.listToJson(mapSevenQuest.get(i)) + "=";
		 }
		result = result.substring(0,result.length()-1);
		return result;
	 }
	 	
	 public static Map<Integer, List<QuestJSON>> stringToMap(String str){
		 Map<Integer, List<QuestJSON>> result = new HashMap<>();
		 // Reads alternating key and JSON tokens. Example: "0=A=1=B" splits to ["0","A","1","B"]
		 // and gives {0:A, 1:B}. The quest JSON must contain no '=' or the pairs shift.
		 String[] array = str.split("=");
		 for(int i = 0; i < array.length; i += 2 ){
			 result.put((Integer.valueOf(array[i])), QuestJSON.jsonToList(array[i+1])) ;
		 }
		 return result;
	 }
}
