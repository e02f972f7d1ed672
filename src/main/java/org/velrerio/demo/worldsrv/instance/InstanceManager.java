/*
 * Runs a player's single-player instance stages: entry checks and map creation, leaving, sweeping,
 * end-of-run settlement with star ratings and rewards, chapter views, attempt resets bought with
 * gold, the in-stage treasure lottery, chapter star boxes and a star-gated reward track.
 * Per-player progress lives in Instance records in humanObj.dataPers.instances, keyed by chapter
 * id. Each record holds JSON strings that map a stage sn, written as a string, to its stars, its
 * remaining attempts and the resets bought. Entry runs canEnterRep, then create, then the
 * asynchronous _result_create, which moves the player. A manual end (_msg_CSInstanceEnd) and a
 * sweep (_msg_CSInstanceAuto) both settle through repEndProcess, which calls giveRepReward once
 * per run. Two listeners start a stage when the player enters it and refill attempt counts on a
 * reset event.
 */
package org.velrerio.demo.worldsrv.instance;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velrerio.core.Port;
import org.velrerio.core.db.OrderBy;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfRepChapter;
import org.velrerio.demo.worldsrv.config.ConfMinHun;
import org.velrerio.demo.worldsrv.config.ConfRepStage;
import org.velrerio.demo.worldsrv.config.ConfRepTrigger;
import org.velrerio.demo.worldsrv.config.ConfRepTriggerBirth;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.Instance;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.enumType.StageMapType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.msg.Msg.DInstance;
import org.velrerio.demo.worldsrv.msg.Msg.DInstanceEnd;
import org.velrerio.demo.worldsrv.msg.Msg.DInstanceMonsterSpecial;
import org.velrerio.demo.worldsrv.msg.Msg.DLotteryProduce;
import org.velrerio.demo.worldsrv.msg.Msg.DProduce;
import org.velrerio.demo.worldsrv.msg.Msg.DStarConditionType;
import org.velrerio.demo.worldsrv.msg.Msg.DTriggerDrop;
import org.velrerio.demo.worldsrv.msg.Msg.SCInstanceAll;
import org.velrerio.demo.worldsrv.msg.Msg.SCInstanceBox;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.pet.PetManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.stage.StageGlobalServiceProxy;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;
import org.velrerio.demo.worldsrv.team.TeamManager;

/*
 * 副本系统通用
 */
public class InstanceManager extends ManagerBase {
	/**
	 * Singleton accessor resolved by class through ManagerBase; every internal call in this
	 * manager goes through it.
	 */
	public static InstanceManager inst() {
		return inst(InstanceManager.class);
	}

	 /**
	 * 进入单人副本
	 * @param humanObj
	 * @param stageSn
	 */
	public void _msg_CSInstanceEnter(HumanObject humanObj, int stageSn) {
		// Checks run in a fixed order: stage config, at least one free bag slot, then canEnterRep,
		// which sends its own system message. Only the first failing check is reported.
		ConfRepStage confRepStage = ConfRepStage.get(stageSn);
		if(confRepStage==null){
			Log.stageCommon.info("===进入单人副本错误：humanId={}, ConfRepStage.sn={}",humanObj.id,stageSn);
			humanObj.sendSysMsg(36);//进入副本错误
			return;
		}
		if(ItemBagManager.inst().getNumRest(humanObj)<1){//背包是否已满
			humanObj.sendSysMsg(10);//背包已满，无法获取新道具
			return;
		}
		//判断角色进入该副本所需的活力是否满足条件
		boolean canRep = InstanceManager.inst().canEnterRep(humanObj, confRepStage);
		if(!canRep){
			return;
		}
		boolean isMonsterAddProp = false;
		//如果玩家人物战力低于推荐战力，则怪物提升属性
		if(humanObj.getHuman().getCombat()+ParamManager.repCombatParam<confRepStage.recommendPower){
			isMonsterAddProp = true;
		}
		//1.1 如果队员在队伍中，则移出队伍
		if(humanObj.getHuman().getTeamId()>0){
			// The player leaves any team before the map is requested, so the later switch moves
			// only this player.
			TeamManager.inst()._msg_CSTeamLeave(humanObj);//队员强制离队
		}
		
		// create only sends a request and the switch happens in a later callback, so this event
		// fires before the instance map exists or the player has moved.
		inst().create(humanObj,confRepStage.sn,confRepStage.mapID,isMonsterAddProp);//进入创建地图
		Event.fire(61449, "humanObj",humanObj,"stageSn",stageSn);//进入副本
	}

	/**
	 * The stage service's result carries only the new stage id, so the player and map sn travel in
	 * the listen context for _result_create to read back.
	 */
	private void create(HumanObject humanObj, int stageSn, int mapSn, boolean isMonsterAddProp) {
		//1.  创建副本地图	
		StageGlobalServiceProxy proxy = StageGlobalServiceProxy.newInstance();
		proxy.createInstance(stageSn, mapSn, isMonsterAddProp);//传进参数，创建副本
		//监听创建结果
		proxy.listenResult(this::_result_create,"humanObj",humanObj,"mapSn",mapSn);
		
	}

	/**
	 * The defaults -1, null and 0 mean a value was missing; any one of them aborts with an error
	 * log, and the player stays on the current map.
	 */
	public void _result_create(Param results, Param context) {
		//1.回调结果
		long stageTargetId = Utils.getParamValue(results, "stageId", -1L);
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		int mapSn=Utils.getParamValue(context, "mapSn",0);
		
		
		if (humanObj == null || stageTargetId < 0 || mapSn==0) {//传进错误的参数
			Log.game.error("===_result_create humanObj={}, stageTargetId={}, mapSn={}",
					humanObj,stageTargetId,mapSn);
			return;
		}
		// The spawn point comes from the map sn config, not from the stage, and is handed to
		// switchTo along with the new stage id.
		Vector2D posAppear = StageManager.inst().getHumanPos(mapSn);
		//2. 传送到副本地图
		StageManager.inst().switchTo(humanObj, stageTargetId, posAppear);
		
	}
	/**
	 * 退出副本回到大地图
	 * @param humanObj
	 */
	public void _msg_CSInstanceLeave(HumanObject humanObj) {
		// Only acts while the current stage object is a StageObjectInstance; a call from any other
		// map is ignored without a message.
		if(!(humanObj.stageObj instanceof StageObjectInstance)){//不在单人副本中
			return;
		}
		//判断是否在队伍中，如果在就退出队伍
		if(humanObj.getHuman().getTeamId()>0){
			TeamManager.inst()._msg_CSTeamLeave(humanObj);
		}
		StageGlobalServiceProxy prx = StageGlobalServiceProxy.newInstance();
		//地图退出到大场景
		prx.quitToCommon(humanObj, humanObj.stageObj.confMap.sn);
	}

	/**
	 * 是否能进入副本（一次）
	 * @param humanObj
	 * @param confRep
	 * @return
	 */
	public boolean canEnterRep(HumanObject humanObj, ConfRepStage confRep){
		// Single entry, so the activity and attempt checks below use a multiplier of 1.
		return canEnterRep(humanObj,confRep,1);
	}
    /**
     * 是否能进入副本
     * @param humanObj
     * @param confRepStage
     * @param num
     * @return
     */
	public boolean canEnterRep(HumanObject humanObj, ConfRepStage confRepStage , int num){
		// result starts true but is overwritten by the prerequisite check, and that value is what
		// the method finally returns.
		boolean result =true;
		if(humanObj==null || confRepStage==null){
			Log.table.error("ConfRepStage 配表错误，no find");
			return false;
		}
		Human human = humanObj.getHuman();
		//检查地图类型，如果不是普通地图则不能进入单人副本
		if(!humanObj.stageObj.confMap.type.equals(StageMapType.common.getContent())){
			humanObj.sendSysMsg(33);//退出副本才可以进入副本
			return false;
		}		
		//如果数据库没有创建副本信息，则在数据库中创建一个
		 Instance ins = humanObj.dataPers.instances.get(confRepStage.chapterID);
		 if (ins == null) {//数据库中没有
			 ins = newInstance(humanObj, confRepStage.chapterID);
			}
		 result = isPassPrepStage(humanObj,confRepStage);
		 if(!result){
			 //表示 前置关卡没有通过
			 Log.human.error("===进入副本关卡stageSn={}失败，前置关卡preStageID={}没通过！",confRepStage.sn,confRepStage.preStageID);
			 return false;
		 }
		//检查活力是否足够
		if(human.getActValue() < confRepStage.costAct*num){
			humanObj.sendSysMsg(7);//活力不足
			return false;
		}
		
		ConfRepChapter repChapter=ConfRepChapter.get(confRepStage.chapterID);
		if(repChapter==null){
			Log.table.error("ConfRepStage配表错误，no find  sn={}",confRepStage.chapterID);
			return false;
		}

		// Remaining attempts are parsed from the record's JSON; if the parse yields null, entry is
		// refused without a message.
		JSONObject ja =  Utils.toJSONObject(ins.getRepSurplusNum());//取出总剩余次数数据
		if(ja==null){
			return false;
			
		}
		//精英关卡的剩余次数不足时不能进入
		if(confRepStage.repType==2 && (getRepAttCount(ja,confRepStage.sn)-num)<0 ){
			humanObj.sendSysMsg(56);
			return false;//没有剩余次数
		}
		return result;
	}
	 /**
	 * 获取副本剩余挑战次数
	 * @param ja
	 * @param stageSn
	 * @return
	 */
	private int getRepAttCount(JSONObject ja,int stageSn) {
		// Every key whose Utils.intValue equals stageSn is summed, normally a single entry. A
		// stage with no key yields 0.
		int result = 0;
		for(String key :ja.keySet()){
			if(stageSn == Utils.intValue(key)){
				result+=ja.getIntValue(key);
			} 
		}
		return result;
	}

	//扫荡
	public void _msg_CSInstanceAuto(HumanObject humanObj, int stageSn, int num) {
		// A non-positive sweep count is dropped silently before any config lookup.
		if(num<=0){
			return;
		}
		ConfRepStage confRepStage = ConfRepStage.get(stageSn);
		if(confRepStage==null){
			Log.table.error("ConfRepStage配表错误，no find sn={} ",stageSn);
			return;
		}
		// passStar returns the stored stars when they are 3 or more, and 0 or -1 otherwise. With
		// needFullStar set, any value below 3 blocks the sweep.
		int starsNew = 3;//三颗星
		int star = passStar(humanObj, confRepStage);
		boolean needFullStar = true;
		int limitLv = ParamManager.repAutoStarVipLv;
		int vipLv = humanObj.getHuman().getVipLevel();
		// A VIP level at or above repAutoStarVipLv lifts the full-star requirement. Example: VIP 2
		// against a limit of 3 still needs full stars.
		if(vipLv>=limitLv){
			needFullStar = false;
		}
		// Multi-run sweeps need repAutoTenVipLv regardless of stars. This check runs before the
		// star check, so a low-VIP multi-sweep reports the VIP message first.
		if(num>1){//判断多次扫荡的vip等级是否满足要求
			int autoLv = ParamManager.repAutoTenVipLv;
			if(vipLv<autoLv){ 
				humanObj.sendSysMsg(148);//Vip等级不够
				return;
			}
		}
		if(starsNew>star && needFullStar){//未满星且vip等级不足时不能扫荡
				humanObj.sendSysMsg(300103);//副本满星才能扫荡
			return;
		}
		// num is passed so the activity and elite-attempt checks cover every run of the sweep
		// together.
		if(!canEnterRep(humanObj, confRepStage,num)){
			return;
		}
		//扫荡道具消耗
		int itemSn = ParamManager.repAutoItemSn;
		// An itemSn of 0 or less means sweeps cost no item; otherwise one item is removed per run,
		// after the can-remove check has passed.
		if(itemSn>0){
			ReasonResult result = ItemBagManager.inst().canRemove(humanObj,itemSn,num);//背包中是否够num扣除物品itemSn
			if(!result.success){
				humanObj.sendSysMsg(220901);//物品不足，无法扫荡
				return;
			}
			ItemBagManager.inst().remove(humanObj, itemSn, num);//背包中物品itemSN除num个
		}
		//扫荡结束
		repEndProcess(humanObj,stageSn,num,0,null,null);
		
	}

	/**
	 * Settles a manual clear. isPass is set before any reward is paid, so a repeated end message
	 * is rejected with 300101.
	 */
	public void _msg_CSInstanceEnd(HumanObject humanObj, List<DInstanceMonsterSpecial> listClientSpecialDrop ,DStarConditionType starConditionType) {
		StageObjectInstance stageObjInst = null;
		if (humanObj.stageObj instanceof StageObjectInstance) {//在单人副本中
			stageObjInst = (StageObjectInstance) humanObj.stageObj;
			if(stageObjInst==null){
				return;
			}
			if(stageObjInst.isPass){//已经结算过
				humanObj.sendSysMsg(300101);
				return;
			}
			stageObjInst.isPass = true;//副本结束标示
			//将时间毫秒数转换成 时间秒数
			stageObjInst.milliSecEnd = Port.getTime();//当前毫秒数
			// The cast applies to the millisecond difference before the integer division, so 83450
			// ms gives 83 s. A run under one second gives 0, which repEndProcess reads as a sweep.
			int second =(int)(stageObjInst.milliSecEnd-stageObjInst.milliSecStart)/1000;//副本通关时间
			// The server-side drop list built when the stage started is settled here, together
			// with the client's report of special-monster drops.
			repEndProcess(humanObj,stageObjInst.stageSn,1,second,stageObjInst.listDTriggerDrop,listClientSpecialDrop,starConditionType);
		}
	}
	
	
	/**
	 * 副本结束流程
	 * num 是大于0的正整数
	 * second是0表示扫荡，大于0表示手动通关
	 * @param humanObj
	 * @param stageSn
	 * @param num
	 * @param second
	 * @param listDTriggerDrop
	 * @param starConditionType
	 */
	private void repEndProcess(HumanObject humanObj, int stageSn, int num, int second,List<DTriggerDrop> listDTriggerDrop, DStarConditionType starConditionType) {
		// Same settlement with no client special-drop list, so birth drops are paid exactly as the
		// server rolled them.
		repEndProcess(humanObj,stageSn,num,second,listDTriggerDrop,null,starConditionType);
	}

	
	/**
	 * 副本结束流程
	 * num 是大于0的正整数
	 * second是0表示扫荡，大于0表示手动通关
	 * @param humanObj
	 * @param stageSn
	 * @param num
	 * @param second
	 * @param listDTriggerDrop 		服务器算出来的掉落金币经验道具
	 * @param listClientSpecialDrop	客户端处理出来的 boss掉落金币经验道具装备
	 * @param starConditionType		星级条件数据（掉血量等）
	 */
	private void repEndProcess(HumanObject humanObj, int stageSn, int num, int second,List<DTriggerDrop> listDTriggerDrop,
			List<DInstanceMonsterSpecial> listClientSpecialDrop,
			DStarConditionType starConditionType) {
		// Every settlement path re-reads the stage config. A missing sn logs and returns before
		// any cost or reward is applied.
		ConfRepStage confRepStage = ConfRepStage.get(stageSn);
	   	if (confRepStage == null) {
		    	Log.table.error("ConfRepStage配表错误，no find sn={}",stageSn);
		    	return ;
		 }
		 // Any positive duration switches to manual mode and forces a single run, whatever num the
		 // caller passed.
		 boolean isAuto = true;
		 if(second>0){
			isAuto=false;
			num=1;
		 }
		 Human human=humanObj.getHuman();
		 HumanInfoChange.listen(humanObj);//引用差异辅助类
		 JSONObject jsonObj = new JSONObject();//剩余攻击次数，{关卡sn，当前该关卡剩余攻击次数}
		 Instance instance=humanObj.dataPers.instances.get(confRepStage.chapterID);
		 if(instance==null){
			 instance=newInstance(humanObj,confRepStage.chapterID);
		 }
		 // Attempts are deducted for elite stages (repType 2) or when bossChapter is 2, and
		 // clamped at zero. Example: 2 left with num 3 stores 0.
		 if(confRepStage.repType == 2||confRepStage.bossChapter==2){//副本扣剩余攻击次数
			jsonObj = Utils.toJSONObject(instance.getRepSurplusNum());//获取该关卡sn的剩余副本攻击次数
			int numSurplus = jsonObj.getIntValue(String.valueOf(stageSn));//取出副本剩余攻击次数
			numSurplus = numSurplus - num;//副本剩余攻击次数
			if(numSurplus<0){
				numSurplus = 0;
			}
			jsonObj.put(String.valueOf(stageSn), numSurplus);//重新设置，剩余攻击次数
			instance.setRepSurplusNum(Utils.toJSONString(jsonObj));
		 }
		 if(!isAuto){//手动通关
			 // Only the best rating is stored: old 2 and new 3 store 3, while old 3 and new 1 keep
			 // 3.
			 jsonObj = Utils.toJSONObject(instance.getRepProgressStar());//获取当前过关进度，返回json对象，{sn:星级}
			 int starsOld = jsonObj.getIntValue(String.valueOf(confRepStage.sn ));//获取历史通过星数
			 int starsNew= repStarNum(starConditionType,confRepStage,second);
			 if(starsOld <starsNew){//保存历史通过的最大星数
			    	starsOld = starsNew;
			 }
			 jsonObj.put(String.valueOf(confRepStage.sn), starsOld );
			 //更新副本历史最高星级
			 instance.setRepProgressStar(Utils.toJSONString(jsonObj));//更新通过星数					
		} 
		 //通关奖励
		 // 1 花费
		 HumanManager.inst().reduceMoney(humanObj, MoneyType.actValue, confRepStage.costAct*num, LogMoneyReduceType.NOTSET);//体力
		 // 2 通关奖励,下发
		 Msg.SCInstanceEnd.Builder msg = Msg.SCInstanceEnd.newBuilder();
		 // Each run gets its own DInstanceEnd. A sweep rolls fresh drops per run through
		 // getTriggerDrop, while a manual clear (num forced to 1) uses the list rolled at stage
		 // start.
		 for(int i=0;i<num;i++){
			 List<DTriggerDrop> triggerDrop = new ArrayList<>();
			 if(isAuto){
				 // With isAuto true, getTriggerDrop skips every birth whose rate is within (0,
				 // 10000], whatever rateSpecial is, so the 10000 passed here has no effect on the
				 // result.
				 triggerDrop = getTriggerDrop(stageSn,10000,isAuto);//stageSn 关卡sn
			 }else{
				 triggerDrop = listDTriggerDrop;
			 }
			 DInstanceEnd.Builder  dInstEnd = giveRepReward(humanObj, triggerDrop, stageSn, second, isAuto ,listClientSpecialDrop); //领取奖励
			 // Overrides the fixed index 1 set in giveRepReward, so entries in the reply are
			 // numbered 1..num.
			 dInstEnd.setIndex(i+1);
			 msg.addInsEnds(dInstEnd);
			 if(!isAuto){
					// The chapter star total is read after this run's stars were stored above, so
					// the reply already includes them.
					msg.setInstanceChapterStarAll(getAllStarCount(humanObj));
			 }
			 msg.setIsSweep(isAuto);
		 }


		
		 if(!isAuto){//手动通关
			//3 第一次通关奖励
		   	if(confRepStage.animalId!=0){
				boolean ownPet = PetManager.inst().ownSn(human,confRepStage.animalId);
				if(!ownPet){
					msg.setActivePetSn(confRepStage.animalId);
					PetManager.inst().activatePet(humanObj, confRepStage.animalId);
				}
		   	}
			 //恢复宠物血量
			 PetManager.inst().recoverHp(humanObj);
			 //消息_SCInstanceAll
			 _msg_CSInstanceAll(humanObj,confRepStage.chapterID);
		 }
		 //发送消息给前端
		 humanObj.sendMsg(msg);
		// The event is chosen by whether star data is present, not by isAuto. Sweeps always pass
		// null, and manual ends pass whatever the client sent.
		if(starConditionType==null){
			//一键扫荡
			Event.fire(61446, "humanObj",humanObj,"num",num,"stageSn",stageSn,"repType",confRepStage.repType);
		}else{
			//表示打通关了，正常通过的次数
			Event.fire(61441, "humanObj",humanObj,"num",num,"stageSn",stageSn,"repType",confRepStage.repType);
		}

		
	}
	/**
	 * 1.	通关时间<**秒
	 * 2.	兵将活下来：不处理
	 * 3.	血量掉<**%
	 * 4.	在整场战斗中通关
	 * @param starConditionType
	 * @param confRepStage
	 * @param second
	 */
	private int repStarNum(DStarConditionType starConditionType,
			ConfRepStage confRepStage, int second) {
		// Counts the conditions met, using the parallel arrays starConditionType and
		// starConditionValue. Sweeps and bad configs score 0.
		int starsNew=0;
		if(starConditionType==null){//扫荡
			return starsNew;
		}
		// Missing condition arrays score 0 after logging, so a manual clear keeps whatever rating
		// was stored before.
		if(confRepStage.starConditionType==null||confRepStage.starConditionValue==null){
			Log.table.error("ConfRepStage 配表有误，confRepStage.starConditionType ={} || confRepStage.starConditionValue = {}, sn ={}",confRepStage.starConditionType,confRepStage.starConditionValue,confRepStage.sn);
			return starsNew;
		}
		// Both arrays must have the same length, at least 3. A longer config can produce more than
		// 3 stars because every matching condition adds one.
		if(confRepStage.starConditionType.length != confRepStage.starConditionValue.length ||
				confRepStage.starConditionType.length<3){
			Log.table.error("ConfRepStage 配表有误，starConditionType.length !=starConditionValue.length || starConditionType.length < 3, sn ={}",confRepStage.sn);
			return starsNew;
		}
		//有三重星级
		for(int i=0;i<confRepStage.starConditionType.length;i++){
			final int type=confRepStage.starConditionType[i];
			final int value=confRepStage.starConditionValue[i];
			
			// Worked example: types [1,3,4], values [60,30,0], a 45 s clear and a client-reported
			// HP loss of 50 give 1+0+1 = 2 stars. Type 2 and unknown types add nothing.
			switch (type) {
			//通关时间    second <value
			case 1:
				// second must also be positive, so a 0 s duration never earns the time star.
				if(second>0 && second<value){
					starsNew++;
				}
				break;
			//掉血<value
			case 3:
				// The HP loss is the client-reported sum from DStarConditionType and is compared
				// strictly below the configured value.
				if(starConditionType.getLoseHpSum()<value){
					starsNew++;
				}
				break;
				//战斗中通关    次数+1
			case 4:
				starsNew++;
				break;
			
			default:
				break;
			}
		}
	
		
		return starsNew;
	}
	

	/**
	 * 处理领取获得的信息
	 * 处理 triggerDrop
	 */
    public DInstanceEnd.Builder giveRepReward(HumanObject humanObj, List<DTriggerDrop> triggerDrop, int stageSn, int second, boolean isAuto){
    	// Same reward logic without client special-drop data, so birth drops are paid as the
    	// server rolled them.
    	return giveRepReward(humanObj,triggerDrop,stageSn,second,isAuto,null);
    }
	/**
	 * 处理领取获得的信息
	 * 处理  triggerDrop
	 */
    public DInstanceEnd.Builder giveRepReward(HumanObject humanObj, List<DTriggerDrop> triggerDrop, int stageSn, int second, boolean isAuto,List<DInstanceMonsterSpecial> listClientSpecialDrop){


		// When the config is missing, an empty builder is returned and the caller still appends it
		// with only its index set; no reward is paid.
		DInstanceEnd.Builder  dInstEnd = Msg.DInstanceEnd.newBuilder();
    	ConfRepStage confRepStage = ConfRepStage.get(stageSn);
	   	if (confRepStage == null) {
		    	Log.table.error("ConfRepStage配表错误，no find sn={}",stageSn);
		    	return  dInstEnd;
		 }
    	Human human=humanObj.getHuman();
		int numExp = 0;//经验
		int numCoin = 0;//金币
		int numGold = 0;//元宝
		List<ProduceVo> itemProduce=new ArrayList<ProduceVo>();
    	// Each trigger has two sources: its own produces and its monster birth drops. Coin, gold
    	// and exp are summed into counters, and everything else becomes an item.
    	for(Msg.DTriggerDrop dTriggerDrop : triggerDrop){
    		List<DProduce> listDProduce = dTriggerDrop.getProducesList();
    		if(!listDProduce.isEmpty()){
    			for(DProduce dProduce : listDProduce){
    				ProduceVo produceVo = new ProduceVo(dProduce);
    				//将经验、金币、元宝单独给
    				if(produceVo.isCoin()){
    					//随机出来的物品有可能 有金币经验
    					numCoin += produceVo.num;
    				}
    				else if(produceVo.isGold()){
    					numGold += produceVo.num;
    				}else if(produceVo.isExp()){
    					numExp += produceVo.num;
    				}else{
    					itemProduce.add(produceVo);
    				}
    			}
    		}
    		//处理 DTriggerDrop birthDropList
    		List<Msg.DBirthDrop> listDBirthDrop = dTriggerDrop.getBirthDropList();
    		if (listDBirthDrop.isEmpty()){
    			continue;
    		}
    		//依次产生物品
    		for(Msg.DBirthDrop dBirthDrop : listDBirthDrop){
    			listDProduce = dBirthDrop.getProducesList();
    			int birthSn=dBirthDrop.getBirth();
				/*
				 *  客户端 已将获得     金币  经验    道具装备
				 */
    			if(!isAuto&&listClientSpecialDrop!=null){
					DInstanceMonsterSpecial clientSpecialDrop = null;
					for(DInstanceMonsterSpecial dTemp:listClientSpecialDrop){
						if(dTemp.getMonsterBirthSn()==birthSn){
							clientSpecialDrop=dTemp;
							break;
						}
					}
					if(clientSpecialDrop!=null){
						listDProduce = checkBirthDrop(humanObj,birthSn,listDProduce,clientSpecialDrop);
					}
				}
    			// checkBirthDrop may return an empty list, for example for an unrolled special
    			// monster, and then this birth yields nothing.
    			if(listDProduce==null || listDProduce.isEmpty()){
    				continue;
    			}
    			//有道具产生
    			for(DProduce dProduce : listDProduce){
    				ProduceVo produceVo = new ProduceVo(dProduce);
    				if(produceVo.isCoin()){
    					numCoin += produceVo.num;
    				}else if(produceVo.isGold()){
    					numGold += produceVo.num;
    				}else if(produceVo.isExp()){
    					numExp += produceVo.num;
    				}else{
    					itemProduce.add(produceVo);
    				}
    			}
    		}

    	}
		 //4 获得掉落物品
		 ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.ACOPYOFTHE);//副本获得
		 int coin=numCoin+confRepStage.gold;
		 HumanManager.inst().addMoney(humanObj, MoneyType.coin, coin, LogMoneyAddType.ACOPYOFTHE);//副本金币
		 HumanManager.inst().addMoney(humanObj, MoneyType.gold, numGold, LogMoneyAddType.ACOPYOFTHE);//副本元宝
		 int exp=numExp+confRepStage.exp;
		 HumanManager.inst().addMoney(humanObj, MoneyType.exp, exp, LogMoneyAddType.ACOPYOFTHE);//副本经验

		 // 2 通关奖励,下发
		
		 dInstEnd.setInstSn(stageSn);
		 // Fixed at 1 here; the multi-run settlement overwrites it with the run number.
		 dInstEnd.setIndex(1);
		 dInstEnd.setLevel(human.getLevel());
		 dInstEnd.setExp(exp);	
		 dInstEnd.setMoney(coin);
		 dInstEnd.setGold(numGold);
		 dInstEnd.setSecond(second);//完成时间
			 
		 // Only sweep results list the individual items; the manual result reports just the
		 // currency totals.
		 if(isAuto){//扫荡才会有附加奖励信息
			 for(ProduceVo produceVo : itemProduce){
				 dInstEnd.addProduces(produceVo.toDProduce());
			 }

		 }
		return dInstEnd;
		
	}
    
    
	private List<DProduce> checkBirthDrop(HumanObject humanObj, int birthSn,
			List<DProduce> listDProduce,DInstanceMonsterSpecial clientSpecialDrop) {
		// Returns the list to pay for one birth point. It is empty when the birth config is
		// missing, or when a rate-gated birth (rate > 0) is absent from the stage's
		// mapSpecialMonster.
		List<DProduce> listRet = new ArrayList<DProduce>();
		if(clientSpecialDrop==null) return listRet;
		
		// Defaults to an empty map when the player is not in an instance, so every rate-gated
		// birth then yields nothing.
		Map<Integer, Integer> mapSpecialMonster = new HashMap<>();
		if (humanObj.stageObj instanceof StageObjectInstance) {
			StageObjectInstance stageObj = (StageObjectInstance) humanObj.stageObj;
			if(stageObj!=null){
				mapSpecialMonster=stageObj.mapSpecialMonster;
			}
		}
		
		ConfRepTriggerBirth confBirth = ConfRepTriggerBirth.get(birthSn);
		if(confBirth==null){
			return listRet;
		}
		//rate>0 且不在特殊怪物名单中，服务器没算过
		if(confBirth.rate>0 && !mapSpecialMonster.containsKey(birthSn) ){
			return listRet;
		}
		boolean isDie = clientSpecialDrop.getIsDie();//是否挂了，则按配表掉落
		// A monster reported dead pays the full server list. A monster still alive pays each item
		// capped at the client's reported count.
		if(isDie){
			listRet = listDProduce;
		}else{//没挂的怪物按客户端上报数量掉落，不超过配表
			List<Integer> listItemSn=clientSpecialDrop.getDropItemSnList();
			List<Integer> listItemNum=clientSpecialDrop.getDropItemNumList();
			for(DProduce dProduce : listDProduce){
				ProduceVo produceVo = new ProduceVo(dProduce);
				int sn=dProduce.getSn();
				int num=dProduce.getNum();
				// The client's item sn and count lists are parallel, so the index is
				// bounds-checked against the count list. Example: server 5 of sn 100, client
				// reports 3, pays 3; client reports 7, still pays 5.
				int index=listItemSn.indexOf(sn);
				if(index>=0 && index<listItemNum.size()){
					Integer numClient = listItemNum.get(index);;
					if(numClient!=null && numClient.intValue()<num){
						produceVo.num=numClient.intValue();
					}
				}
				// Items the client did not list keep their server count, and each entry is rebuilt
				// from the possibly lowered ProduceVo.
				listRet.add(produceVo.toDProduce().build());
			}
		}
		return listRet;
	}

	/**
	 * 获取触发器产出
	 * @param stageSn
	 * @param rateSpecial
	 * @param isAuto
	 * @return
	 */
	public List<DTriggerDrop> getTriggerDrop(int stageSn, int rateSpecial,boolean isAuto){
		// Rolls every trigger of a stage into a DTriggerDrop. A missing stage or trigger list
		// yields an empty list.
		List<DTriggerDrop> triggerDrop = new ArrayList<Msg.DTriggerDrop>();
		ConfRepStage confRepStage = ConfRepStage.get(stageSn);
	   	if (confRepStage == null) {
		    	Log.table.error("ConfRepStage配表错误，no find sn={}",stageSn);
		    	return triggerDrop;
		 }	
		if(confRepStage.trigger==null){
			return triggerDrop;
		}
		//依次产生奖励
		int indexTrigger=0;
		for (int snTrigger : confRepStage.trigger){
			ConfRepTrigger confRepTrigger = ConfRepTrigger.get(snTrigger);
			if(confRepTrigger==null){
				Log.table.error("ConfRepTrigger配表错误，no find sn={} ",snTrigger);
				continue;
			}
			// The index counts only triggers that were found. Example: triggers [11, 99, 12] with
			// 99 missing number 11 as 1 and 12 as 2.
			indexTrigger++;
			Msg.DTriggerDrop.Builder dTriggerDrop = Msg.DTriggerDrop.newBuilder();
			dTriggerDrop.setTrigger(indexTrigger);
			//触发器产出的道具
			if(confRepTrigger.produce!=null){
				for (int sn : confRepTrigger.produce) {//循环处理所有产出标签
					// Each produce sn is rolled through ProduceManager, so two calls for the same
					// stage can give different items.
					List<ProduceVo> itemTemp = ProduceManager.inst().produceItem(sn);
					for(ProduceVo produceVo : itemTemp){
						dTriggerDrop.addProduces(produceVo.toDProduce());//加入
					}
				}
			}
			// A trigger with no birth list is still added, carrying only its own produces.
			if(confRepTrigger.birth==null){
				triggerDrop.add(dTriggerDrop.build());
				continue;
			}
			//怪物出生点产出
			for (int snBirth : confRepTrigger.birth){
				ConfRepTriggerBirth confTriggerBirth = ConfRepTriggerBirth.get(snBirth);
				if(confTriggerBirth==null){
					Log.table.error("ConfRepTriggerBirth配表错误，no find sn={} ",snBirth);
					continue;
				}
				// Only monster birth points (type 2) that have produce sns are considered.
				if(confTriggerBirth.produce==null||confTriggerBirth.type!=2){
					continue;
				}
				//特殊掉落按概率筛选
				if(confTriggerBirth.rate>0&& confTriggerBirth.rate<=10000
					&& (isAuto || rateSpecial>=confTriggerBirth.rate)){
		    			continue;
		    		}
				Msg.DBirthDrop.Builder dBirthDrop = Msg.DBirthDrop.newBuilder();
				dBirthDrop.setBirth(confTriggerBirth.sn);
				for (int sn : confTriggerBirth.produce){
					//sn 产出编号
            		List<ProduceVo> itemTemp = ProduceManager.inst().produceItem(sn);
					for(ProduceVo produceVo : itemTemp){
						dBirthDrop.addProduces(produceVo.toDProduce());
					}
				}
				dTriggerDrop.addBirthDrop(dBirthDrop.build());
			}

			//放入该触发器的所有掉落物品
			triggerDrop.add(dTriggerDrop.build());
		}
	

		return triggerDrop;
	}
	
	/**
	 * 按照章节给前端发
	 * @param humanObj
	 * @param snChapter
	 */
	public void _msg_CSInstanceAll(HumanObject humanObj, int snChapter) {
		// Builds the view of one chapter. Both the client request and the settlement code call it
		// to refresh the client.
		SCInstanceAll.Builder msg = SCInstanceAll.newBuilder();
		msg.setChapterId(snChapter);
		//判断表中该章节是否存在
		ConfRepChapter confrepChapter=ConfRepChapter.get(snChapter);
		if (confrepChapter == null) {//章节不存在
			Log.item.error("章节输入错误,HumanId:{}, sn = {}",humanObj.id,snChapter);
			return;
		}
		//判断玩家数据库是否有该章节的数据
		Instance ins=humanObj.dataPers.instances.get(snChapter);
		// With no record, a chapter that is not the current reachable one gets a reply carrying
		// only canAttChaper. The reachable chapter gets a new record created here.
		if (ins == null) {
			//最大可攻打章节(数据库没有该章节的数据)
			int canAttChaper=inst().getCanAttChaper(humanObj);
			if(canAttChaper!=snChapter){
				msg.setCanAttChaper(canAttChaper);
				humanObj.sendMsg(msg);
				return;
			}
			ins=newInstance(humanObj,snChapter);
		}

		 // Normal and hard totals are recomputed from the stored stars by each stage's repType and
		 // written back to the record.
		 JSONObject ja = Utils.toJSONObject(ins.getRepProgressStar());//该章节各关卡的星数
		 //获取本章节获得星级
		 int normalStar=0;
		 int hardStar=0;
		 for(String key:ja.keySet()){
			 ConfRepStage stage=ConfRepStage.get(Utils.intValue(key));
			 if(stage.repType == 1){
				 normalStar+=ja.getIntValue(key);
			 }else if(stage.repType == 2){
				 hardStar+=ja.getIntValue(key);	 
			 }
		 }
		 ins.setHardStarNum(hardStar);
		 ins.setNormalStarNum(normalStar);
		 int stars=0;//这个章节的一个关卡的星数
		 
		 JSONObject jaNum=Utils.toJSONObject(ins.getRepSurplusNum());
		 int insSn=0;
		 //获取当前章节所有关卡
		 List<ConfRepStage> listRepStage=ConfRepStage.findBy("chapterID", snChapter);
		 // Stages come from config, not from the record, so every stage of the chapter is listed
		 // even if it has no stars yet.
		 for(ConfRepStage confRepStage:listRepStage){
			 insSn=confRepStage.sn;
			 stars=ja.getIntValue(String.valueOf(confRepStage.sn));//该关卡所获得的星数
			 
			 DInstance.Builder dIns =Msg.DInstance.newBuilder();
			 dIns.setInstItemSn(insSn);
			 // A reachable stage shows its stars. Remaining attempts show attNum until the stage
			 // has stars, then the stored count. Buy allowance comes from repBuySurplusNum.
			 if(isPassPrepStage(humanObj,confRepStage)){
					 dIns.setStars(stars);
					 if(stars==0){
						 dIns.setNumSurplus(confRepStage.attNum);
					 }else{
						 dIns.setNumSurplus(getRepAttCount(jaNum,insSn));
					 }
					 
					 
					 dIns.setNumBuySurplus(repBuySurplusNum(humanObj, ins, insSn));
				    
			 }else{//不能打，星数变为-1
				 
				 // An unreachable stage is sent with -1 stars, full attempts, and a buy allowance
				 // of 0 when the stage cannot be reset.
				 dIns.setStars(-1);
				 dIns.setNumSurplus(confRepStage.attNum);
				 if(confRepStage.reset==0){//不可购买
					 dIns.setNumBuySurplus(0);
			     }else{
			     	dIns.setNumBuySurplus(repBuySurplusNum(humanObj, ins, insSn));
			     }
				
			 }
			 msg.addInstance(dIns);    
			 
		 }
		//星级宝箱信息
		msg.setNormalStarNum(ins.getNormalStarNum());
		msg.setHardStarNum(ins.getHardStarNum());;
		msg.setNormalChapterBox(ins.getNormalChapterBox());;
		msg.setHardChapterBox(ins.getHardChapterBox());
		//取出最大可攻打章节
		 msg.setCanAttChaper(inst().getCanAttChaper(humanObj));
		humanObj.sendMsg(msg);

	
	}
	/**
	 * 获取可攻打的最大章节
	 * @param humanObj
	 * @return 最大可攻打章节，至少为1
	 */
	public int getCanAttChaper(HumanObject humanObj) {
		// Starts from 1 and returns the highest chapter id that has a record, or the next chapter
		// when the prerequisites of its lowest-sn stage pass.
		int  chapter=1;
		//获取最大通关章节
		if(humanObj.dataPers.instances != null){
			Set<Integer> setKey=new HashSet<Integer>();
			for (Map.Entry<Integer, Instance> entry : humanObj.dataPers.instances.entrySet()) {
				if(entry.getKey()!=null){
					setKey.add(entry.getKey());
				}	
			}
			if(setKey == null || setKey.isEmpty()){
				return chapter;
			}
			// Sorting the boxed Integer keys puts the largest last. Example: keys {1, 3, 2} give
			// 3, and if chapter 4's first stage is unlocked the result is 4.
			Object[] obj = setKey.toArray();
			Arrays.sort(obj);
			int maxChapterID=(int)obj[obj.length-1];
			if(chapter<maxChapterID){
				chapter=maxChapterID;
			}
			//判断下一章节的第一关是否已经可以进入
			List<ConfRepStage> listNextStage= ConfRepStage.findBy("chapterID",maxChapterID+1,"sn",OrderBy.ASC);
			// No stages configured for the next chapter means the highest recorded chapter is the
			// limit.
			if(listNextStage==null || listNextStage.isEmpty()){
				return chapter;
			}
			if(isPassPrepStage(humanObj, listNextStage.get(0))){
				chapter=maxChapterID+1;
			}
	        
		}
		return chapter;
	}

	/**
	 * Checks the prerequisites in preStageID in order. A null array passes, and a 0 entry sets the
	 * result true.
	 */
	private boolean isPassPrepStage(HumanObject humanObj,ConfRepStage confRepStage){
		if(confRepStage ==null){
			return false;
		}
		if(confRepStage.preStageID==null){
			return true;
		}
		boolean ret=false;
		int preStageID=0;
		ConfRepStage conf=null;
		JSONObject jsonStar;
		Instance ins;
		for(int i=0;i<confRepStage.preStageID.length;i++){
			 preStageID=confRepStage.preStageID[i];
			 if(preStageID==0){
				 ret=true;
				 continue;
			 }
			 // Invalid or chapter-less prerequisite configs are skipped without changing the
			 // result.
			 conf=ConfRepStage.get(preStageID);
			 if(conf==null || conf.chapterID<=0){
				 continue;//出现错误
			 }
			 jsonStar=new JSONObject();
			 
			 // A prerequisite whose chapter has no record also leaves the result unchanged. So [0,
			 // 205] with 205's chapter unrecorded passes, while [205] alone fails.
			 ins= humanObj.dataPers.instances.get(conf.chapterID);
			 if(ins!=null){
				 jsonStar = Utils.toJSONObject(ins.getRepProgressStar());
				 int preStar=jsonStar.getIntValue(String.valueOf(preStageID));
				 // The first found prerequisite with no stars fails the whole check immediately;
				 // one with stars sets the result true and checking continues.
				 if(preStar<=0){
					ret=false;
					break;
				 }else{
				 	ret=true;
				 }
			 }
		}

		 return ret;
	}
	/**
	 * 购买重置通关次数
	 * @param humanObj
	 * @param snStage
	 */
	public void _msg_CSInstanceNumAdd(HumanObject humanObj, int snStage) {
		
	// Buys a refill of a stage's attempts with gold. The order of checks is: config, record,
	// resettable flag, remaining below repAutoDailyValue, VIP allowance, cost, gold,
	// prerequisites. Only then is gold deducted and the state saved.
	ConfRepStage confRepStage=ConfRepStage.get(snStage);
	if (confRepStage==null) {//关卡是否合法
		Log.table.error("ConfRepStage配表错误，no find sn={} ",snStage);
		return;
	}
	//判断该关卡是否可重置
	 Instance ins = humanObj.dataPers.instances.get(confRepStage.chapterID);
	 if (ins == null) {//数据库中没有
		 return;
	}
	 
	if(confRepStage.reset ==0){//该关卡不可重置
		return;
	}
	JSONObject jaNum=Utils.toJSONObject(ins.getRepSurplusNum());
	int suplusNum = getRepAttCount(jaNum,snStage);//剩余次数
	// Refused without a message while the remaining attempts are at or above repAutoDailyValue.
	if(suplusNum >= ParamManager.repAutoDailyValue){//剩余次数足够时不可重置
		return;
	}
	JSONObject jaStar = Utils.toJSONObject(ins.getRepProgressStar());
	JSONObject jaAddNum=Utils.toJSONObject(ins.getRepProgressAddNum());
	int numAdd=jaAddNum.getIntValue(String.valueOf( snStage));//已重置次数，默认为0

	//还可以重置次数
	int vipLv = humanObj.getHuman().getVipLevel();
	int[] vipResetNum=ParamManager.repAutoDailyResetNumVip;
	if(vipResetNum ==null || vipResetNum.length<=0){
		Log.table.error("===_msg_CSInstanceNumAdd ConfParam配表错误，repAutoDailyResetNumVip=null ");
		return;
	}
	// VIP levels beyond the table use the last entry: a length-5 table at VIP 8 reads index 4.
	if(vipLv>=vipResetNum.length){
		vipLv = vipResetNum.length-1;
	}
	int numReset=vipResetNum[vipLv];
	//获取消耗的元宝
	int[] vipResetCost=ParamManager.repAutoDailyResetCostVip;
	if(vipResetCost ==null || vipResetCost.length<=0){
		Log.table.error("===_msg_CSInstanceNumAdd ConfParam配表错误，repAutoDailyResetCostVip=null ");
		return;
	}
	// The price depends on resets bought so far, clamped to the last entry: costs [20,50,100]
	// after 4 buys charge 100.
	int costReset=vipResetCost[Math.min(numAdd, vipResetCost.length-1)];
	//判断可购买次数   
	if(numAdd>=numReset){
		humanObj.sendSysMsg(300102);
		return;
		
	}
	//判断元宝是否足够
	if(!HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold, costReset).success){
		humanObj.sendSysMsg(26);
		return;
	}
	if(!isPassPrepStage(humanObj,confRepStage)){
		return;
	 }
	//扣除元宝
	HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, costReset, LogMoneyReduceType.ECTYPENUMADD);
	//更新该副本购买次数
	numAdd+=1;//重置次数+1
	jaAddNum.put(String.valueOf(snStage), numAdd);
	ins.setRepProgressAddNum(Utils.toJSONString(jaAddNum));//保存重置次数
	//恢复攻击次数
	jaNum.put(String.valueOf(snStage), confRepStage.attNum);
	ins.setRepSurplusNum(Utils.toJSONString(jaNum));
	// The reply updates only this one stage inside its chapter, with the stored stars and the new
	// buy allowance.
	SCInstanceAll.Builder msg=SCInstanceAll.newBuilder();
	msg.setChapterId(confRepStage.chapterID);
	DInstance.Builder dIns=DInstance.newBuilder();
	dIns.setInstItemSn(snStage);
	dIns.setStars(jaStar.getIntValue(String.valueOf(snStage)));//重新返回本关卡获得的星数
	dIns.setNumSurplus(confRepStage.attNum);
	dIns.setNumBuySurplus(repBuySurplusNum(humanObj, ins, snStage));
	
	
	msg.addInstance(dIns);
	humanObj.sendMsg(msg);

}

	/**
	 * 副本宝箱抽奖
	 * @param humanObj
	 * @param instanceId
	 * @param getType
	 */
	public void instanceLottery(HumanObject humanObj,int instanceId,int getType) {
		// Handles the treasure lottery of the current instance. The stage sn must map to the
		// current map. A getType of 0 or less opens the lottery, and a positive getType claims
		// that 1-based slot.
		StageObjectInstance stageObjInst;
		if (humanObj.stageObj instanceof StageObjectInstance) {//在单人副本中
			stageObjInst = (StageObjectInstance) humanObj.stageObj;
			if(stageObjInst==null){
				return;
			}
			ConfRepStage confRepStage=ConfRepStage.get(instanceId);
			if(confRepStage == null){
				Log.table.error("ConfRepStage配表错误，no find sn={} ",instanceId);
				return;
			}
			if(humanObj.stageObj.confMap.sn!=confRepStage.mapID){
				return;
			}
			if(getType<=0){//打开宝藏宝厢
				// Slots are rolled once per stage object and cached, so reopening shows the same
				// results and costs nothing.
				if(stageObjInst.lotteryProduces==null){
					stageObjInst.lotteryProduces=new ArrayList<>();
					if(confRepStage.lotteryProduce!=null){
						// Each lottery produce sn fills one slot with its first rolled item. An
						// empty roll still adds a slot with no produce, so the order numbers stay
						// aligned with list positions.
						int order = 0;
	                	for(int sn : confRepStage.lotteryProduce){
	                		order++;
	                		Msg.DLotteryProduce.Builder dLotteryProduce = Msg.DLotteryProduce.newBuilder();
	                		dLotteryProduce.setOrder(order);
	                		List<ProduceVo> itemTemp = ProduceManager.inst().produceItem(sn);
							if(!itemTemp.isEmpty() && itemTemp.size()>0){
								ProduceVo produceVo=itemTemp.get(0);
								dLotteryProduce.setProduces(produceVo.toDProduce());
							}
			                stageObjInst.lotteryProduces.add(dLotteryProduce.build());
	                	}
	                }
				}
				Msg.SCInstanceLottery.Builder msg = Msg.SCInstanceLottery.newBuilder();
				msg.setInstanceId(instanceId);
				msg.addAllLotteryProduces(stageObjInst.lotteryProduces);
				humanObj.sendMsg(msg);
			}else{//领取宝藏
				// getType must be within the list, and the slot must still hold a produce whose
				// order equals getType.
				if(stageObjInst.lotteryProduces.isEmpty() || getType>stageObjInst.lotteryProduces.size()){
					return;
				}
				DLotteryProduce lotteryProduce=stageObjInst.lotteryProduces.get(getType-1);
				if(!lotteryProduce.hasProduces() || lotteryProduce.getOrder()!=getType){
					return;
				}
				//领取该宝藏宝厢,如果可以
				List<ProduceVo> itemProduce = new ArrayList<>();
				DProduce dProduce = lotteryProduce.getProduces();
				ProduceVo produceVo = new ProduceVo(dProduce.getSn(), dProduce.getNum());
				itemProduce.add(produceVo);
				if(confRepStage.lotteryCostType==null || confRepStage.lotteryCostValue==null){
					return;
				}
				/*
				 * 领取第x个宝厢需要扣掉  
				 * item1   cotsType1  costValue1
				 * item2   cotsType2  costValue2
				 * item3   cotsType3  costValue3
				 */
				int costType=0;
				int costValue=0;
				// The cost arrays are indexed by slot. A slot beyond the cost-type array gets type
				// 0 and is refused; one beyond the value array costs nothing.
				if(getType<=confRepStage.lotteryCostType.length){
					costType=confRepStage.lotteryCostType[getType-1];
				}
				if(getType<=confRepStage.lotteryCostValue.length){
					costValue=confRepStage.lotteryCostValue[getType-1];
				}
				// Only money types from 1 up to below MoneyType.MAX are accepted.
				if(costType<=0 || costType>=MoneyType.MAX.getType()){
					return;
				}
				if(costValue>0){
					//配置扣钱类型   
					ReasonResult resultMoney = HumanManager.inst().canProduceReduce(humanObj, costType,costValue);
					if(!resultMoney.success){
						humanObj.sendSysMsg(26);//货币不足
						return;
					}
					//扣钱
					HumanManager.inst().reduceMoney(humanObj, costType, costValue, LogMoneyReduceType.EQUIPSTRENGTH);//装备强化
				}
				//该宝厢已领取，不再有物品
				stageObjInst.lotteryProduces.set(getType-1, lotteryProduce.toBuilder().clearProduces().build());
				//获得物品
				ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.ACOPYOFTHETREASURECHEST);//副本宝藏宝厢处获得
			}
		}
	}
	/**
	 * 领取星级宝箱奖励
	 * 条件为**星的宝箱，则发放该星宝箱物品
	 * @param humanObj
	 */
	public void _msg_CSInstanceBox(HumanObject humanObj,int sn,int index,boolean type) {
		//type true为普通副本的宝箱奖励，false为精英副本宝箱奖励
		//判断sn是否合法
		ConfRepChapter confChap=ConfRepChapter.get(sn);
		if(confChap== null){
			Log.table.error("ConfRepStage配表错误，no find sn={} ",sn);
			return;
		}
		if(confChap.chapterStar==null || index<0 || index>=confChap.chapterStar.length){
			Log.table.error("ConfRepStage配表错误，no finded sn = {},chapterStar.length < {} ",sn,index);
			return;
		}
		//判断当前可否领取该宝箱
		Instance ins=humanObj.dataPers.instances.get(sn);
		if (ins == null) {
			Log.human.info("instances no finded sn={}",sn);
			return;
		}
		int star=0;
		 int chapterBox=0;
		 JSONObject ja = Utils.toJSONObject(ins.getRepProgressStar());//该章节各关卡的星数
		 //计算本章节星数
		 int normalStar=0;
		 int hardStar=0;
		 // The totals are recomputed from the stored stars; a stored key with no stage config
		 // aborts the claim.
		 for(String key:ja.keySet()){
			 ConfRepStage stage=ConfRepStage.get(Utils.intValue(key));
			 if(stage==null){
				 Log.table.error("ConfRepStage配表错误，no find sn={} ",key);
				 return;
			 }
			 if(stage.repType == 1){
				 normalStar+=ja.getIntValue(key);
			 }else if(stage.repType == 2){
				 hardStar+=ja.getIntValue(key);	 
			 }

		 }
	
		 ins.setNormalStarNum(normalStar);
		 ins.setHardStarNum(hardStar);
		 if(type){
			 star=normalStar;
			 chapterBox=ins.getNormalChapterBox();
		 }else{
			 star=hardStar;
			 chapterBox=ins.getHardChapterBox();
		 }
		
		 // Each box is one bit: index 2 is mask 4, so a stored 5 (bits 0 and 2) means that box is
		 // already claimed.
		 int indexShift = 1 << index;
		 if ((chapterBox & indexShift ) == indexShift){
			humanObj.sendSysMsg(67);//该宝箱已领取
			return;
		 }
		if(star<confChap.chapterStar[index]){
			humanObj.sendSysMsg(300104);//星数不足
			return;
		}
		 //配表发放相应的道具
		List<ProduceVo> itemProduce = new ArrayList<>();
		if(type){
			 if(confChap.chapterStarProduce==null){
				 Log.table.error("ConfRepChapter配表错误，chapterStarProduce = null, sn ={}",confChap.sn);
				 return;
			 }
			 // The reward table is indexed in parallel with chapterStar: chapterStarProduce for
			 // normal boxes, chapterStarProduce2 for elite ones.
			 itemProduce = ProduceManager.inst().produceItem(confChap.chapterStarProduce[index]);
		}else{
			if(confChap.chapterStarProduce2==null){
				 Log.table.error("ConfRepChapter配表错误，chapterStarProduce2 = null, sn ={}",confChap.sn);
				 return;
			 }
			itemProduce = ProduceManager.inst().produceItem(confChap.chapterStarProduce2[index]);
		}
		//判断背包是否可以放下此物品
		ReasonResult rr = ProduceManager.inst().canGiveProduceItem(humanObj, itemProduce);
		if(!rr.success){
		     return;
		 }
		//激活该宝箱，发放物品
		ProduceManager.inst().giveProduceItem(humanObj, itemProduce,LogMoneyAddType.ACOPYOFTHETREASURECHEST);//副本宝藏宝厢处获得
		// 更新数据库,将宝箱领取状态改变
		if(type){
			// Setting the bit after a successful grant keeps the other boxes' bits; the record is
			// then saved through update.
			ins.setNormalChapterBox(chapterBox|indexShift);
		}else{
			ins.setHardChapterBox(chapterBox|indexShift);
		}
		//下发领取奖励消息给前端
		SCInstanceBox.Builder msg = SCInstanceBox.newBuilder();
		msg.setChapterId(sn);
		msg.setIndex(index);
		for (ProduceVo produceVo : itemProduce) {
			msg.addProduces(produceVo.toDProduce());;
		}
		if(type){
			msg.setChapterBox(ins.getNormalChapterBox());
		}else{
			msg.setChapterBox(ins.getHardChapterBox());
		}
		ins.update(true);
		msg.setType(type);
		humanObj.sendMsg(msg);
	}
	/**
	 * 命魂
	 * @param humanObj
	 */
	public void instanceMinHun(HumanObject humanObj) {
		// The next stage is the config with sn equal to the current index plus 1; a missing config
		// means the top has been reached.
		Human human = humanObj.getHuman();
		ConfMinHun conf = ConfMinHun.get(human.getMinghunIndex() + 1);
		if (conf == null) {
			humanObj.sendSysMsg(36);//已是最高层
			return;
		}
		// Gated by the star total across all chapters. On success the index moves to conf.sn and
		// the panel is resent.
		if (getAllStarCount(humanObj) < conf.star) {
			humanObj.sendSysMsg(300104);//星数不足
			return;
		}
		List<ProduceVo> itemProduce = ProduceManager.inst().produceItem(conf.produce);
		ReasonResult rr = ProduceManager.inst().canGiveProduceItem(humanObj, itemProduce);
		if (!rr.success) {
			humanObj.sendSysMsg(10);//背包已满
			return;
		}
		ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.ACOPYOFTHETREASURECHEST);
		human.setMinghunIndex(conf.sn);
		instanceMinHunInfo(humanObj);
	}
	/**
	 * 命魂面板信息：当前命魂索引及总星数
	 * @param humanObj
	 */
	public void instanceMinHunInfo(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		Msg.SCInstanceMinHun.Builder msg = Msg.SCInstanceMinHun.newBuilder();
		msg.setIndex(human.getMinghunIndex());
		msg.setStarCount(getAllStarCount(humanObj));
		
		humanObj.sendMsg(msg);
	}
	public int getAllStarCount(HumanObject humanObj) {
		//计算总星数
		int star=0;
		// Sums every stored star in every chapter record, normal and elite alike.
		for(Instance ins: humanObj.dataPers.instances.values()){
			 JSONObject ja = Utils.toJSONObject(ins.getRepProgressStar());
			 for(String key:ja.keySet()){
				 star+=ja.getIntValue(key);
			 }
		}
		return star;
	}

	/**
	 * 关卡满星时返回星数，未满星返回0，没有章节数据返回-1
	 * @param humanObj
	 * @param confRepStage
	 */
	private int passStar(HumanObject humanObj, ConfRepStage confRepStage) {
		// No record gives -1. Stored stars of 3 or more are returned as-is, and anything lower
		// gives 0; the sweep code relies on this.
		Instance ins=  humanObj.dataPers.instances.get(confRepStage.chapterID);
		if(ins==null){
			return -1;
		}
		JSONObject jaStar= Utils.toJSONObject(ins.getRepProgressStar());
		int star=jaStar.getIntValue(String.valueOf(confRepStage.sn));
		if(star>=3){
			return star;
		}else{
			return 0;
		}
	}
	
	
	
	 /**
	  * 创造副本
	  * @param humanObject
	  * @param chapterID
	  */
	private Instance newInstance(HumanObject humanObject,int chapterID){
		// The id comes from Port.applyId. Attempts are filled before persist so the stored row
		// starts with full counts.
		Instance ins = new Instance();
        ins.setId(Port.applyId());
        ins.setHumanId(humanObject.id);//新副本所属人
        ins.setChapterSn(chapterID);
        initSurplusNum(humanObject, ins);//获取新副本初始的挑战次数  
        ins.persist();//新副本插入数据库
        // Caching the record by chapter id lets later lookups in this manager find it without
        // another database read.
        humanObject.dataPers.instances.put(chapterID, ins);//放入仓库，chapterID==章节id
        return ins;
	}


	/**
	 * 进入单人副本，开始副本并下发触发器掉落
	 * @param params
	 */
	@Listener(24578)
	public void _listener_HUMAN_STAGE_ENTER(Param params) {
		// Fired on every stage entry. isStart makes the start call and the drop message run only
		// once per stage object.
		HumanObject humanObj = params.get("humanObj");
		if (!(humanObj.stageObj instanceof StageObjectInstance)) {//不在单人副本中	
			return;
		}
		StageObjectInstance stageObj = (StageObjectInstance) humanObj.stageObj;
		if(!stageObj.isStart){//没开始
			stageObj.start();
			// Sends the drop list the stage object prepared at start; settlement later pays from
			// the same list.
			List<DTriggerDrop> triggerDrop = stageObj.listDTriggerDrop;
			Msg.SCInstanceTriggerDrop.Builder msg = Msg.SCInstanceTriggerDrop.newBuilder();
			msg.addAllTriggerDrop(triggerDrop);//加载所有产出掉落，怪物掉落接口
			humanObj.sendMsg(msg);
		}
	}
	
	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param) {
    	// Applies to every chapter record: purchased resets become an empty map and every stage's
    	// attempts return to attNum.
    	HumanObject humanObj = param.get("humanObj");
    	for(Instance ins:humanObj.dataPers.instances.values()){
    		ins.setRepProgressAddNum("{}");//重置次数为0
    		initSurplusNum(humanObj, ins);
    	}

    }
	/**
	 * 获取该关卡下产生的怪物
	 * @param snRepStage
	 * @return
	 */
	public List<String> getMonsterSNList(int snRepStage) {
		// Collects non-empty monster sns from the param1 of each type-2 birth point, across all
		// triggers of the stage, keeping duplicates.
		List<String> listMonsterSN = new ArrayList<>();
		ConfRepStage confRepStage = ConfRepStage.get(snRepStage);
	   	if (confRepStage == null) {
		    	Log.table.error("ConfRepStage配表错误，no find sn={} ",snRepStage);
		    	return listMonsterSN;
		}
		if(confRepStage.trigger==null){
			return listMonsterSN;
		}
		for (int snTrigger : confRepStage.trigger){
			ConfRepTrigger confRepTrigger = ConfRepTrigger.get(snTrigger);
			if(confRepTrigger==null || confRepTrigger.birth ==null){
				continue;
			}
			for(int snBirth : confRepTrigger.birth){
				ConfRepTriggerBirth confTriggerBirth = ConfRepTriggerBirth.get(snBirth);
				// Non-monster birth types are logged with the same message as missing configs
				// before being skipped.
				if(confTriggerBirth == null || confTriggerBirth.type!=2){//必须是产怪
					Log.table.error("ConfRepTriggerBirth配表错误，no find sn={} ",snBirth);
					continue ;
				}
				for (String snMonster : confTriggerBirth.param1){
					if(snMonster.isEmpty()){
						continue;
					}
					listMonsterSN.add(snMonster);
				}
			}
		}
		return listMonsterSN;
	}

	public void initSurplusNum(HumanObject humanObj , Instance ins) {
		// Scans every stage config and sets each stage of this record's chapter to its attNum,
		// overwriting any current count.
		for(ConfRepStage confRepStage:ConfRepStage.findAll()){
			if(confRepStage==null){
				Log.table.error("ConfRepStage 配表错误，no find ");
				continue;
			}
			if(confRepStage.chapterID==ins.getChapterSn()){
				 JSONObject jaNum=Utils.toJSONObject(ins.getRepSurplusNum());
				 jaNum.put(String.valueOf(confRepStage.sn), confRepStage.attNum);
				 ins.setRepSurplusNum(Utils.toJSONString(jaNum));
				 
				 //将额外增加次数置为0
				 int resetNum=0;
				 JSONObject jaAddNum=Utils.toJSONObject(ins.getRepProgressAddNum());
				 jaAddNum.put(String.valueOf(confRepStage.sn), resetNum);
			}
		}
	}
	/**
	 * 计算该关卡购买重置次数后的可购买次数
	 * @param humanObj
	 * @param ins
	 * @param sn
	 */
	public int repBuySurplusNum(HumanObject humanObj, Instance ins, int sn) {
		// Returns 0 when the stage belongs to another chapter than the record. Otherwise it
		// returns the VIP allowance (0 when reset is not 1) minus the resets already bought,
		// clamped at 0.
		int res=0;
		ConfRepStage confRepStage=ConfRepStage.get(sn);
		if(confRepStage==null){
			Log.table.error("ConfRepStage  配表错误，no find sn={}",sn);
			return res;
		}
		if(confRepStage.chapterID==ins.getChapterSn()){
			//对于不可重置的副本，因为可重置次数==0，该剩余可重置次数res==0
			int numReset=0;
			if(confRepStage.reset ==1){
				//可以购买次数
				//先获取vip
				int vipLv = humanObj.getHuman().getVipLevel();
				int[] vipResetNum=ParamManager.repAutoDailyResetNumVip;
				if(vipResetNum ==null || vipResetNum.length<=0){
					Log.table.error("===repBuySurplusNum ConfParam配表错误，repBuySurplusNum=null");
					return res;
				}
				if(vipLv>=vipResetNum.length){
					vipLv = vipResetNum.length-1;
				}
				numReset=vipResetNum[vipLv];//可重置的总次数
			}
			JSONObject jaAddNum=Utils.toJSONObject(ins.getRepProgressAddNum());
			int buyNum=jaAddNum.getIntValue(String.valueOf(sn));//已经购买的次数
			// Example: an allowance of 3 with 1 bought gives 2; 4 bought gives 0, not -2.
			res=numReset-buyNum;
			if(res<0){
				res=0;
			}
		}
		return res;
	}

	public void deleteAllInstanceInfo(long humanId) {
		  DBServiceProxy dbSP=DBServiceProxy.newInstance();
		  // Marks every instance row of the human with deleteRole = 1 instead of removing them;
		  // humanId is bound as the query parameter.
		  String sql = Utils.createStr("update {} set deleteRole = 1 where `{}` = ?","instance","humanId");
		  dbSP.execute(false,false,sql,humanId);
		
	}
}
