/*
 * Tracks each character's main-line and daily quests as lists of QuestJSON records, stored in the
 * Human entity's questJSON and questDailyJSON strings. Each record moves through the statuses
 * Discontent, Accept, Finish and Reward. Client handlers (the _msg_ methods) commit quests and
 * claim rewards, while @Listener handlers and the listen_ methods called by other modules add
 * progress when game events fire. An update parses the stored string, changes records in place,
 * writes the whole list back with listToJson and then pushes the changed record to the client as
 * SCQuestInfo or SCQuestDailyInfo. Claiming a main-line reward also accepts the configured
 * follow-up quests and unlocks modules recorded in the Human's modUnlock JSON, and a reset handler
 * rebuilds the daily list from ConfQuestDaily and clears liveness.
 */
package org.velrerio.demo.worldsrv.quest;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.velrerio.core.Port;
import org.velrerio.core.db.OrderBy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.SysException;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfCharacterMonster;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.config.ConfModUnlock;
import org.velrerio.demo.worldsrv.config.ConfQuest;
import org.velrerio.demo.worldsrv.config.ConfQuestDaily;
import org.velrerio.demo.worldsrv.config.ConfQuestLiveness;
import org.velrerio.demo.worldsrv.config.ConfRepStage;
import org.velrerio.demo.worldsrv.config.ConfRepTrigger;
import org.velrerio.demo.worldsrv.config.ConfRepTriggerBirth;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.ModUnlockType;
import org.velrerio.demo.worldsrv.enumType.QuestDailyType;
import org.velrerio.demo.worldsrv.enumType.QuestStatusType;
import org.velrerio.demo.worldsrv.enumType.QuestType;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg.DQuest;
import org.velrerio.demo.worldsrv.msg.Msg.DQuestDaily;
import org.velrerio.demo.worldsrv.msg.Msg.SCChangeNameQuestFinish;
import org.velrerio.demo.worldsrv.msg.Msg.SCGetLivenessRewardResult;
import org.velrerio.demo.worldsrv.msg.Msg.SCModUnlock;
import org.velrerio.demo.worldsrv.msg.Msg.SCQuestDailyInfo;
import org.velrerio.demo.worldsrv.msg.Msg.SCQuestInfo;
import org.velrerio.demo.worldsrv.msg.Msg.SCQuestLivenessRewarded;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 任务系统
 */
public class QuestManager extends ManagerBase {

	/**
	 * Quest sn accepted by _listener_HUMAN_FIRST_LOGIN; if it has no ConfQuest row, acceptQuest
	 * logs an error and adds nothing.
	 */
	public static final int QUEST_FIRST = 10001;

	/**
	 * Obtains the instance through ManagerBase.inst by class, so callers use QuestManager.inst()
	 * instead of constructing one.
	 */
	public static QuestManager inst(){
		return inst(QuestManager.class);
	}

	/**
	 * 接任务，可选择通知前台
	 * @param questId
	 * @param humanObj
	 * @param sendMsg
	 */
	public boolean acceptQuest(int questId, HumanObject humanObj, boolean sendMsg) {
		// Delegates the record building and storing to the Human overload, then optionally
		// notifies the client.
		Human human = humanObj.getHuman();
		boolean isAccept = acceptQuest(questId, human);
		// The record is pushed only when it was actually appended and sendMsg is set;
		// sendQuestInform(int) re-reads the stored quest list, so it must run after acceptQuest
		// has saved it.
		if(isAccept && sendMsg){
			sendQuestInform(humanObj, questId);
		}
		return isAccept;
	}

	/**
	 * 接任务
	 * @param questId
	 * @param human
	 * @return
	 */
	public boolean acceptQuest(int questId, Human human) {
		// Builds a new QuestJSON from the ConfQuest row and appends it to the character's
		// main-line list. It returns false without touching the list when the sn has no row or
		// human is null.
		ConfQuest quest = ConfQuest.get(questId);
		if (quest == null) {
			Log.quest.error("error in QuestManager.acceptQuest() : quest:{} no finded!", questId);
			return false;
		}
		if (human == null) {
			return false;
		}
		// The defaults describe a one-step quest with no progress. A character below quest.level
		// gets Discontent, which the progress handlers skip until _listener_HUMAN_UPGRADE promotes
		// the record to Accept.
		int targetProgress = 1; //总需要进度
		int nowProgress = 0; //当前进度
		int status = QuestStatusType.Discontent.getType(); //状态
		if (human.getLevel() >= quest.level) {
			status = QuestStatusType.Accept.getType();
		}
		// Chooses which config column holds the target count. For example, a Kill quest with
		// target3 "5" gets targetProgress 5, while Talk, EnterUI, ReName, EndRep, UseItem and
		// Transmit keep the default of 1.
		QuestType questType = QuestType.getEnumByType(quest.type);
		switch (questType) {
		case Talk: {	// 对话
			//无特殊处理
		}
		break;
		case Intensify: {
			targetProgress = Utils.intValue(quest.target2);
		}
		break;
		// For Level quests target1 is the required level itself, so a character already at or
		// above it gets Finish at acceptance, which replaces even a Discontent status set by the
		// quest.level check.
		case Level:	{ //升级
			targetProgress = Utils.intValue(quest.target1);
			if (human.getLevel() >= targetProgress) {
				status = QuestStatusType.Finish.getType();
			}
		}
		break;
		case Kill: { //消灭(杀怪)
			targetProgress = Utils.intValue(quest.target3);
		}
		break;
		case Collect: { //收集物品
			targetProgress = Utils.intValue(quest.target3);
		}
		break;
		case Enchantment: { //附魔
			targetProgress = Utils.intValue(quest.target2);
		}
		break;
		case EnterUI: {
			//进度取默认值
		}
		break;
		case EnterRep: {
			targetProgress = Utils.intValue(quest.target2);
		}
		break;
		case Compete: 
			targetProgress = Utils.intValue(quest.target2);
			break;
		case ReName: {
			//进度取默认值
		}
		break;
		case SkillUpdate: {
			targetProgress = Utils.intValue(quest.target2);
		}
		break;
		case TEAMPVE: {
			targetProgress = Utils.intValue(quest.target2);
		}
		break;
		case EndRep: { //通关某副本
			//进度取默认值
		}
		break;
		case TEAMPVP: {
			targetProgress = Utils.intValue(quest.target2);
		}
		break;
		case UseItem: // 使用指定物品	
			break;
		case Transmit: // 传送至指定场景
			break;
		// A QuestType without a case aborts acceptance with SysException before the list is
		// written, so adding a quest type needs a case here.
		default:
			throw new SysException("任务类型无法解析：questType={}", questType.getType());
		}
		//写入人物任务列表，数据库
		List<QuestJSON> listQuest = QuestJSON.jsonToList(human.getQuestJSON());
		QuestJSON questJson = new QuestJSON(quest.sn, targetProgress, nowProgress, status, quest.type);
		listQuest.add(questJson);
		human.setQuestJSON(QuestJSON.listToJson(listQuest, false));
		return true;
	}

	/**
	 * 
	 * 消息：任务提交（对话任务直接完成）
	 */
	public void _msg_CSCommitQuest(int questId, HumanObject humanObj) {
		// Completes a Talk quest on client request. The matching record must be in Accept, and it
		// jumps straight to full progress and Finish; records of other types or statuses are
		// ignored without any reply.
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestJSON());
		if (listQuest.size() <= 0){
			return;
		}
		for (QuestJSON quest : listQuest) {
			if (quest == null) {
				continue;
			}
			if (quest.sn != questId) {
				continue;
			}
			ConfQuest confQuest = ConfQuest.get(quest.sn);
			if (confQuest == null) {
				Log.table.error("ConfQuest配表错误，no find sn={}", quest.sn);
				continue;
			}
			if (confQuest.type != QuestType.Talk.getType()) {
				continue;
			}
			if (quest.status != QuestStatusType.Accept.getType()) {
				continue;
			}
			// Progress is set to the target so the client shows a full bar, and the list is saved
			// before the record is pushed.
			quest.nowProgress = quest.targetProgress;
			quest.status = QuestStatusType.Finish.getType();
			humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest));
			//给完成
			sendQuestInform(humanObj, quest);
		}
	}

	/**
	 * 领取任务奖励
	 */
	public void _msg_CSQuestReward(int questId, HumanObject humanObj) {
		// Claims the reward for a Finish main-line quest. Its status becomes Reward, newly
		// unlocked modules are sent, items are given, and each quest in nextId is accepted and
		// pushed to the client.
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestJSON());
		if(listQuest.isEmpty()){
			return;
		}
		for (QuestJSON quest : listQuest) {
			if (quest == null) {
				continue;
			}
			if (quest.sn != questId) {
				continue;
			}
			ConfQuest confQuest = ConfQuest.get(quest.sn);
			if (confQuest == null) {
				Log.table.error("ConfQuest配表错误，no find sn={}", quest.sn);
				continue;
			}
			// A record not yet in Finish is skipped after system message 200102, so a second claim
			// on a rewarded quest also gets this message.
			if (quest.status != QuestStatusType.Finish.getType()) {
				humanObj.sendSysMsg(200102);
				continue;
			}
			// canAdd and produceItem take produceType and produceNum as parallel arrays, so the
			// row is rejected unless both exist with equal lengths.
			if(confQuest.produceType == null  || confQuest.produceNum == null || confQuest.produceType.length != confQuest.produceNum.length){
				Log.table.error("ConfQuest配表错误，produceType.length != produceNum.length, sn ={}", quest.sn);
				continue;
			}
			// Bag space is checked before anything changes. On failure the whole handler returns
			// and the quest stays in Finish, so the claim can be retried.
			ReasonResult result = ItemBagManager.inst().canAdd(humanObj, confQuest.produceType, confQuest.produceNum);
			if(!result.success){
				return;
			}
			// The status is set and saved before items are given, so a repeated request finds
			// Reward instead of Finish and gets no second payout.
			quest.status = QuestStatusType.Reward.getType();
			//给完成
			sendQuestInform(humanObj, quest);
			humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest, false));
			// Passing the quest sn lets ModUnlock rows of type Quest with that value unlock now,
			// together with any not-yet-recorded Non or HumanLevel rows the level allows.
			openModUnlock(humanObj, quest.sn);
			List<ProduceVo> itemProduce = new ArrayList<ProduceVo>();
			itemProduce.addAll(ProduceManager.inst().produceItem(confQuest.produceType, confQuest.produceNum));
			ProduceManager.inst().giveProduceItem(humanObj, itemProduce,LogMoneyAddType.QUEST);
			//得到后续任务sn,接任务并通知前台
			if (confQuest.nextId == null) {
				continue;
			}
			// acceptQuest re-reads the stored questJSON and writes its own copy, so listQuest must
			// already be saved above or the Reward status would be overwritten by the older data.
			for (int id : confQuest.nextId) {
				//下一任务读表 并 写入人物数据库
				ConfQuest questNext = ConfQuest.get(id);
				if (questNext == null) {
					Log.table.error("ConfQuest配表错误，no find sn={}", id);
					continue;
				}
				acceptQuest(id, humanObj, true);
			}
		}
	}
	
	/**
	 * 根据id得到一条DQuestDaily
	 * @return
	 */
	public DQuestDaily getOneQuestDaily(Human human, int questId){
		// Returns the daily record with sn questId as a DQuestDaily. With no match the builder is
		// returned unset, and with duplicate sns the last match wins.
		DQuestDaily.Builder dQuest = DQuestDaily.newBuilder();
		List<QuestJSON> listQuest = QuestJSON.jsonToList(human.getQuestDailyJSON());
		for (QuestJSON quest : listQuest) {
			if (quest == null) {
				continue;
			}
			if(quest.sn != questId){
				continue;
			}
			dQuest.setId(quest.sn); //该任务ConfQuest配置编号
			dQuest.setTargetProgress(quest.targetProgress); //总需要进度
			dQuest.setNowProgress(quest.nowProgress);		//当前进度
			dQuest.setStatus(quest.status);			//状态
		}
		return dQuest.build();
	}
	
	/**
	 * 发送每日任务信息
	 */
	public void sendMsgSCQuestDailyInfo(HumanObject humanObj, List<QuestJSON> listQuest){
		// Sends the given daily records except those in Discontent, so quests hidden by level or
		// by the ActValue hour window stay invisible to the client.
		SCQuestDailyInfo.Builder msg = SCQuestDailyInfo.newBuilder();
		for (QuestJSON vo : listQuest) {
			if(vo.status != QuestStatusType.Discontent.getType()){
				msg.addQuest(vo.createMsg());
			}
		}
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 给完成
	 * @param humanObj
	 */
	public void sendQuestDailyInform(HumanObject humanObj, int questId){
		// Re-reads questDailyJSON, so the caller must store the record first or the client sees
		// its old state.
		SCQuestDailyInfo.Builder msg = SCQuestDailyInfo.newBuilder();
		msg.addQuest(getOneQuestDaily(humanObj.getHuman(), questId));
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 给完成
	 * @param humanObj
	 */
	public void sendQuestDailyInform(HumanObject humanObj, QuestJSON questJSON){
		// Sends the given record as it is in memory, without reading stored data.
		DQuestDaily.Builder dQuestDaily = DQuestDaily.newBuilder();
		dQuestDaily.setId(questJSON.sn); //该任务ConfQuest配置编号
		dQuestDaily.setTargetProgress(questJSON.targetProgress); //总需要进度
		dQuestDaily.setNowProgress(questJSON.nowProgress); //当前进度
		dQuestDaily.setStatus(questJSON.status); //状态
		SCQuestDailyInfo.Builder msg = SCQuestDailyInfo.newBuilder();
		msg.addQuest(dQuestDaily);
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 给完成 
	 * @param humanObj
	 */
	public void sendQuestInform(HumanObject humanObj, QuestJSON questJSON){
		// Builds SCQuestInfo from the in-memory record, so the pushed state is the one just
		// written even when another record shares its sn.
		DQuest.Builder dQuest = DQuest.newBuilder();
		dQuest.setId(questJSON.sn);							//该任务ConfQuest配置编号
		dQuest.setTargetProgress(questJSON.targetProgress); //总需要进度
		dQuest.setNowProgress(questJSON.nowProgress);		//当前进度
		dQuest.setStatus(questJSON.status);					//状态
		SCQuestInfo.Builder msg = SCQuestInfo.newBuilder();
		msg.setQuest(dQuest);
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 给完成 
	 * @param humanObj
	 */
	public void sendQuestInform(HumanObject humanObj, int questId){
		// Looks the quest up in the stored questJSON through getOneQuest; acceptQuest uses it
		// right after storing a new record.
		SCQuestInfo.Builder msg = SCQuestInfo.newBuilder();
		msg.setQuest(getOneQuest(humanObj.getHuman(), questId));
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 根据id得到一条DQuest
	 * @return
	 */
	public DQuest getOneQuest(Human human, int questId){
		// Returns the main-line record with sn questId as a DQuest. With no match the builder is
		// returned unset, and with duplicate sns the last match wins.
		DQuest.Builder dQuest = DQuest.newBuilder();
		List<QuestJSON> listQuest = QuestJSON.jsonToList(human.getQuestJSON());
		for (QuestJSON quest : listQuest) {
			if (quest == null) {
				continue;
			}
			if(quest.sn != questId){
				continue;
			}
			dQuest.setId(quest.sn); //该任务ConfQuest配置编号
			dQuest.setTargetProgress(quest.targetProgress); //总需要进度
			dQuest.setNowProgress(quest.nowProgress);		//当前进度
			dQuest.setStatus(quest.status);			//状态
		}
		return dQuest.build();
	}
	
	/**
	 * 得到玩家任务信息
	 * @return
	 */
	public List<DQuest> getQuestInfo(Human human){
		// Converts every non-null main-line record to DQuest, in stored order, to build the full
		// quest list.
		List<DQuest> questInfos = new ArrayList<DQuest>();
		List<QuestJSON> listQuest = QuestJSON.jsonToList(human.getQuestJSON());
		for (QuestJSON quest : listQuest) {
			if (quest == null) {
				continue;
			}
			DQuest.Builder dQuest = DQuest.newBuilder();
			dQuest.setId(quest.sn); //该任务ConfQuest配置编号
			dQuest.setTargetProgress(quest.targetProgress); //总需要进度
			dQuest.setNowProgress(quest.nowProgress);		//当前进度
			dQuest.setStatus(quest.status);			//状态
			questInfos.add(dQuest.build());
		}
		return questInfos;
	}
	
	
	/**
	 * 消息：请求每日任务
	 * @param humanObj
	 */
	public void _msg_CSQuestDaily(HumanObject humanObj){
		// Refreshes the daily list on client request. ActValue quests are finished or hidden by
		// the current hour, and others become Finish once progress reaches the target. The list is
		// always saved and sent, but the red dot is lit only when change was set.
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestDailyJSON());
		boolean change = false; //有变更
		for (QuestJSON vo : listQuest) {
			// Rewarded quests keep their state until the reset handler rebuilds the list.
			if (vo.status == QuestStatusType.Reward.getType())
			{//发放奖励就不用刷了
				continue;
			}
			if (vo.type == QuestDailyType.ActValue.getType())
			{
				ConfQuestDaily conf = ConfQuestDaily.get(vo.sn);
				if (conf == null) {
					Log.table.error("ConfQuestDaily配表错误，no find sn={}", vo.sn);
					continue;
				}
				if (humanObj.getHuman().getLevel() < conf.level) //等级未达到
				{
					continue;
				}
				if (conf == null){
					continue;
				}
				// target2 and target3 form a half-open hour window [start, end). With target2 12
				// and target3 14, hours 12 and 13 finish the quest and hour 14 hides it again as
				// Discontent.
				int hour = Utils.getHourOfDay(Port.getTime());
				if (hour >= Utils.intValue(conf.target2) && hour < Utils.intValue(conf.target3))
				{//在活动开放时间内
					vo.nowProgress = vo.targetProgress;
					vo.status = QuestStatusType.Finish.getType();
					change = true;
				}
				else
				{
					vo.status = QuestStatusType.Discontent.getType();
				}
				continue;
			}
			// For other types a record is marked Finish whenever nowProgress has reached
			// targetProgress, even if it was already Finish, which still sets change and lights
			// the red dot.
			if (vo.targetProgress <= vo.nowProgress)
			{
				vo.status = QuestStatusType.Finish.getType();
				change = true;
			}
		}
		//写入人物任务列表，数据库
		humanObj.getHuman().setQuestDailyJSON(QuestJSON.listToJson(listQuest));
		//亮小红点
		if (change){
			pushStatus(true, humanObj);
		}
		sendMsgSCQuestDailyInfo(humanObj, listQuest);
	}
	
	/**
	 * 消息：提交每日任务
	 */
	public void _msg_CSCommitQuestDaily(int sn, HumanObject humanObj) {
		// Claims one daily quest reward. The first record with the requested sn decides the
		// outcome, and the loop breaks after it.
		Human human = humanObj.getHuman();
		boolean change = false; //有变更
		List<QuestJSON> listQuest = QuestJSON.jsonToList(human.getQuestDailyJSON());
		for (QuestJSON quest : listQuest) {
			if (quest.sn != sn) {
				continue;
			}
			// An already rewarded quest gets system message 200103 and returns before the list is
			// sent, so nothing is refreshed on the client.
			if (quest.status == QuestStatusType.Reward.getType()){
				humanObj.sendSysMsg(200103);
				return;
			}
			// Only a Finish record with full progress can pay out. Any other record falls through
			// to break and just resends the list.
			if (quest.targetProgress <= quest.nowProgress && quest.status == QuestStatusType.Finish.getType()) {
				ConfQuestDaily conf = ConfQuestDaily.get(quest.sn);
				if (conf == null) {
					return;
				}
				boolean canGet = true;
				// ActValue rewards can only be claimed inside the [target2, target3) hour window.
				// Outside it the quest is hidden again as Discontent and saved, and nothing is
				// given.
				if (conf.type == QuestDailyType.ActValue.getType() && humanObj.getHuman().getLevel() >= conf.level){
					int hour = Utils.getHourOfDay(Port.getTime());
					if (hour < Utils.intValue(conf.target2) || hour >= Utils.intValue(conf.target3))
					{
						canGet = false;//活跃度不在活动开启时间内
						quest.status = QuestStatusType.Discontent.getType();
						change = true;
					}
				}
				if(canGet){
					if(conf.produceType == null  || conf.produceNum == null || conf.produceType.length != conf.produceNum.length){
						Log.table.error("ConfQuestDaily配表错误，produceType.length != produceNum.length, sn ={}", sn);
						return;
					}
					// On a full bag the handler returns without saving or resending, leaving the
					// quest in Finish so it can be claimed later.
					ReasonResult result = ItemBagManager.inst().canAdd(humanObj, conf.produceType, conf.produceNum);
					if(!result.success){
						return;
					}
					List<ProduceVo> itemProduce = new ArrayList<ProduceVo>();
					itemProduce.addAll(ProduceManager.inst().produceItem(conf.produceType, conf.produceNum));
					ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.QUESTDAILY);
					// The record is marked Reward and conf.liveness is added to the day's liveness
					// total, which _msg_CSGetLivenessReward compares against each box threshold.
					quest.status = QuestStatusType.Reward.getType();
					change = true;
					//更新任务信息
					HumanInfoChange.listen(humanObj);
					human.setQuestDailyLiveness(human.getQuestDailyLiveness() + conf.liveness);
				}
			}
			break;
		}
		
		// The list is saved only when something changed, but it is sent on every path that reaches
		// here.
		if (change){
			human.setQuestDailyJSON(QuestJSON.listToJson(listQuest));
		}
		sendMsgSCQuestDailyInfo(humanObj, listQuest);
	}
	
	/**
	 * 玩家活跃度宝箱领取
	 */
	public void _msg_CSGetLivenessReward(HumanObject humanObj, int sn){
		// Opens one liveness box. The sn must not already be in the claimed list, the day's
		// liveness must reach conf.liveness, and the produce must fit; a failed check returns
		// without a reply.
		ConfQuestLiveness conf = ConfQuestLiveness.get(sn);
		if (conf == null) {
			Log.table.error("ConfQuestLiveness配表错误，no find sn={}", sn);
			return;
		}
		Human human = humanObj.getHuman();
		String strReward = human.getLivenessReward();
		// livenessReward holds the claimed box sns as a string parsed by Utils.strToIntList; the
		// reset handler clears it along with the liveness total.
		List<Integer> rewardlist = Utils.strToIntList(strReward);
		boolean isGet = false;
		if (rewardlist != null && rewardlist.isEmpty() == false) {
			for (Integer i : rewardlist) {
				// Comparing Integer i with int sn unboxes i, so the values are compared as
				// numbers.
				if (i == sn) {
					isGet = true;
					break;
				}
			}
		}
		if (isGet) {
			return;
		}
		// For example, with 60 liveness a box whose conf.liveness is 80 cannot be opened yet,
		// while one at 50 can.
		if (human.getQuestDailyLiveness() < conf.liveness)
		{ // 条件不够
			return;
		}
		//给奖励
		List<ProduceVo> itemProduce = ProduceManager.inst().produceItem(conf.produceSn);
		ReasonResult rr = ProduceManager.inst().canGiveProduceItem(humanObj, itemProduce);
		if (!rr.success) {
			return;
		}
		ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.QUESTDAILYLIVENESS);
		// The sn is recorded only after the items are given, and the string is rewritten so later
		// requests see the box as claimed.
		rewardlist.add(sn);
		strReward = Utils.intListToStr(rewardlist);
		human.setLivenessReward(strReward);
		//发送到前台 领取活跃度宝箱领取结果
		SCGetLivenessRewardResult.Builder msg = SCGetLivenessRewardResult.newBuilder();
		msg.setSn(sn);
		msg.setResult(true);
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 玩家请求活跃度宝箱领取结果
	 */
	public void _msg_CSQuestLivenessRewarded(HumanObject humanObj){
		// Lists every claimed box sn so the client can mark those boxes as opened; with no claimed
		// boxes the message is sent empty.
		SCQuestLivenessRewarded.Builder msg = SCQuestLivenessRewarded.newBuilder();
		Human human = humanObj.getHuman();
		String strReward = human.getLivenessReward();
		int[] rewards = Utils.strToIntArray(strReward);
		if (rewards != null && rewards.length > 0) {
			for (int i = 0; i < rewards.length; i++) {
				msg.addSn(rewards[i]);
			}
		}
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 推送每日任务小红点状态
	 */
	public void pushStatus(boolean bright, HumanObject humanObj) {
		// Lights or clears the daily-quest red dot on the client; every call in this class passes
		// true.
		Msg_SCQuestDailyStatus_send(bright, humanObj);
	}

	private void Msg_SCQuestDailyStatus_send(boolean bright, HumanObject humanObj) {
		org.velrerio.demo.worldsrv.msg.Msg.SCQuestDailyStatus.Builder msg = org.velrerio.demo.worldsrv.msg.Msg.SCQuestDailyStatus.newBuilder();
		msg.setBright(bright);
		humanObj.sendMsg(msg);
	}
	
	/**********其他模块调用方法：begin***********/
	/**
	 * 每日任务：增加进度
	 * @param humanObj
	 * @param type 任务类型
	 * @param count 进度
	 */
	public void questDailyProgressAdd(HumanObject humanObj, int type, int count)
	{
		// Adds count to every daily record of the given type that is neither Reward nor
		// Discontent. Reaching the target marks Finish, lights the red dot and pushes the record;
		// for example, target 3 with progress 2 and count 1 reaches 3 and finishes. Finish records
		// keep accumulating past the target.
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestDailyJSON());
		for (QuestJSON quest : listQuest) {
			if (quest.type != type)
			{//任务类型不对
				continue;
			}
			if (quest.status == QuestStatusType.Reward.getType() || quest.status == QuestStatusType.Discontent.getType() )
			{//已领奖的不处理，未达到的不处理
				continue;
			}
			quest.nowProgress += count;
			// The list is saved after every increment and again once Finish is set, so
			// sendQuestDailyInform, which re-reads the stored string, sees the new status.
			humanObj.getHuman().setQuestDailyJSON(QuestJSON.listToJson(listQuest));
			if (quest.nowProgress >= quest.targetProgress)
			{
				quest.status = QuestStatusType.Finish.getType();
				//写入人物任务列表，数据库
				humanObj.getHuman().setQuestDailyJSON(QuestJSON.listToJson(listQuest));
				//亮小红点
				pushStatus(true, humanObj);
				//给完成
				sendQuestDailyInform(humanObj, quest.sn);
			}
		}
	}
	
	/**
	 * 根据副本阶段sn，查询指定模型的怪物数量
	 * @param repSn
	 * @param target2 怪物模型sn
	 * @return
	 */
	public int getMonsterNum(int repSn, int target2)
	{
		// Counts spawns of monsters whose modelSn equals target2 in a stage by walking stage
		// triggers, then trigger births, then each birth's param1[0] monster sn. The count is per
		// spawn entry, so three births of the same model count 3. Broken config rows are logged
		// and skipped, and an unknown stage yields 0.
		int monsterNum = 0;
		ConfRepStage repStage = ConfRepStage.get(repSn);
		if (repStage == null){
			Log.table.error("ConfRepStage配表错误，no find sn={}", repSn);
			return monsterNum;
		}
		if(repStage.trigger == null){
			Log.table.error("ConfRepStage配表错误，repStage.trigger==null");
			return monsterNum;
		}
		int[] triggerList = repStage.trigger;
		
		for (int trigger : triggerList) {
			ConfRepTrigger repTrigger = ConfRepTrigger.get(trigger);
			if (repTrigger == null) {
				Log.table.error("repTrigger配表错误");
				continue;
			}
			if(repTrigger.birth == null){
				Log.table.error("配表错误");
				continue;
			}
			int[] birthList = repTrigger.birth;
			for (int birth : birthList) {
				ConfRepTriggerBirth triggerBirth = ConfRepTriggerBirth.get(birth);
				if (triggerBirth == null) {
					Log.table.error("triggerBirth配表错误");
					continue;
				}
				if (triggerBirth.param1 == null || triggerBirth.param1.length <= 0) {
					continue;
				}
				//获取怪物SN
				int monsterSn = Utils.intValue(triggerBirth.param1[0]);
				if (monsterSn <= 0) {
					continue;
				}
				ConfCharacterMonster characterMonster = ConfCharacterMonster.get(monsterSn);
				if (characterMonster == null) {
					Log.table.error("characterMonster配表错误");
					continue;
				}
				if (characterMonster.modelSn == target2) {
					monsterNum ++;
				}
			}
		}
		return monsterNum;
	}
	/**********其他模块调用方法：end***********/
	
	/** 首次登录：接第一个主线任务 */
	@Listener(value = { 16418 })
	public void _listener_HUMAN_FIRST_LOGIN(Param param) {
		// Accepts QUEST_FIRST through the Human overload, so no SCQuestInfo is sent for it here.
		HumanObject humanObj = param.get("humanObj");
		acceptQuest(QUEST_FIRST, humanObj.getHuman());
	}

	/**********活跃度重置时间刷新：begin***********/
	@Listener(value = { 20487, 16418 })
	public void _listener_HUMAN_RESET_FOUR_HUMAN_FIRST_LOGIN(Param param) {
		// Rebuilds the daily list from every ConfQuestDaily row and discards all previous progress
		// and rewards. It listens on 20487 and on 16418, which is also the key that accepts
		// QUEST_FIRST.
		HumanObject humanObj = param.get("humanObj");
		List<ConfQuestDaily> confList = new ArrayList<ConfQuestDaily>();
		confList.addAll(ConfQuestDaily.findAll());
		List<QuestJSON> listQuest = new ArrayList<QuestJSON>();
		for (ConfQuestDaily conf : confList) {
			if (conf == null) {
				Log.table.error("ConfQuestDaily配表错误，no find ");
				continue;
			}
			// Rows whose type is not between 1 and one below QuestDailyType.MAX are logged and
			// left out of the new list.
			if (conf.type <= 0 || conf.type >= QuestDailyType.MAX.getType()) {
				Log.table.error("ConfQuestDaily配表错误，no find type={}, sn={}", conf.type, conf.sn);
				continue;
			}
			QuestJSON vo = new QuestJSON();
			vo.sn = conf.sn;
			// Records start in Accept with their target from target1. Below conf.level they become
			// Discontent, and ActValue rows become Finish or Discontent depending on the hour
			// window; each ActValue row inside the window pushes the red dot once.
			vo.targetProgress = Utils.intValue(conf.target1);
			vo.nowProgress = 0;
			vo.status = QuestStatusType.Accept.getType();
			vo.type = conf.type;
			if (humanObj.getHuman().getLevel() < conf.level) {
				vo.status = QuestStatusType.Discontent.getType();
			}
			else if (conf.type == QuestDailyType.ActValue.getType())
			{
				int hour = Utils.getHourOfDay(Port.getTime());
				if (hour >= Utils.intValue(conf.target2) && hour < Utils.intValue(conf.target3))
				{
					vo.nowProgress = vo.targetProgress;
					vo.status = QuestStatusType.Finish.getType();
					pushStatus(true, humanObj);
				}
				else
				{
					vo.status = QuestStatusType.Discontent.getType();
				}
			}
			listQuest.add(vo);
		}
		
		//数据库更新
		humanObj.getHuman().setQuestDailyJSON(QuestJSON.listToJson(listQuest));
		//刷新任务信息
		HumanInfoChange.listen(humanObj);
		//数据库重置
		humanObj.getHuman().setQuestDailyLiveness(0);
		humanObj.getHuman().setLivenessReward("");
		//发送到前台
		sendMsgSCQuestDailyInfo(humanObj, listQuest);
	}
	/**********活跃度重置时间刷新：end***********/
	
	/**********活跃度任务：begin***********/
	/**
	 * PVP结束进度增加
	 * @param param
	 */
	@Listener(value = { 61443 })
	public void _listener_COMPETE_OFFLINE_PASS(Param param) {
		// Counts one Compete daily step, then adds one to each Accept main-line Compete quest,
		// saving and pushing each record it changes.
		HumanObject humanObj = param.get("humanObj");
		//每日任务
		questDailyProgressAdd(humanObj, QuestDailyType.Compete.getType(), 1);
		//主线任务
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestJSON());
		if (listQuest.size() <= 0)
		{
			return;
		}
		for (QuestJSON quest : listQuest) {
			if (quest.type != QuestType.Compete.getType() || quest.status != QuestStatusType.Accept.getType())
			{
				continue;
			}
			//做法:当前进度++

			quest.nowProgress++;
			if (quest.nowProgress >= quest.targetProgress){
				quest.status = QuestStatusType.Finish.getType();
			}
			//写入人物任务列表，数据库
			humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest));
			//给完成
			sendQuestInform(humanObj, quest);
		}
	}
	
	/**
	 * 12、18、21刷新
	 * @param param
	 */
	@Listener(value = { 20483, 20484, 20485 })
	public void _listener_HUMAN_RESET_12ST_18ST_21ST(Param param) {
		// Re-evaluates ActValue daily quests at timed resets. Inside [target2, target3) they
		// become Finish with full progress and the red dot lights, at or after target3 they become
		// Discontent, and before target2 they keep their status.
		HumanObject humanObj = param.get("humanObj");
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestDailyJSON());
		for (QuestJSON quest : listQuest) {
			if (quest.type != QuestDailyType.ActValue.getType())
			{//是活跃活动，再走逻辑
				continue;
			}
			if (quest.status == QuestStatusType.Reward.getType()){
				//已发奖就不用刷了
				continue;
			}
			ConfQuestDaily conf = ConfQuestDaily.get(quest.sn);
			if (conf == null) {
				Log.table.error("ConfQuestDaily配表错误，no find sn={}", quest.sn);
				continue;
			}
			int hour = Utils.getHourOfDay(Port.getTime());
			if (hour >= Utils.intValue(conf.target2) && hour < Utils.intValue(conf.target3))
			{//在活动开放时间内
				quest.nowProgress = quest.targetProgress;
				quest.status = QuestStatusType.Finish.getType();
				// The Finish case is saved at once; the list is sent afterwards even when no
				// record changed.
				humanObj.getHuman().setQuestDailyJSON(QuestJSON.listToJson(listQuest));
				//亮小红点
				pushStatus(true, humanObj);
			}
			else if (hour >= Utils.intValue(conf.target3)){
				quest.status = QuestStatusType.Discontent.getType();
			}
		}
		sendMsgSCQuestDailyInfo(humanObj, listQuest);
	}
	
	/**
	 * PVP升级进度增加
	 * @param param
	 */
	@Listener(value = { 61450 })
	public void _listener_COMPETE_LEVELUP(Param param) {
		HumanObject humanObj = param.get("humanObj");
		//每日任务
		questDailyProgressAdd(humanObj, QuestDailyType.CompeteLevelUp.getType(), 1);
	}
	
	/**
	 * 幸运转盘选中npc后进度增加
	 */
	@Listener(value = { 77825 })
	public void _listener_LOTTERY_SELECT(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// count comes from the event param, so one event can add several steps.
		int count = param.getInt("count");
		//每日任务
		questDailyProgressAdd(humanObj, QuestDailyType.Lottery.getType(), count);
	}
	
	/**
	 * 拜访仙人进度增加
	 */
	@Listener(value = { 77827 })
	public void _listener_GOLD_EXCHANGE_COIN(Param param) {
		HumanObject humanObj = param.get("humanObj");
		//每日任务
		questDailyProgressAdd(humanObj, QuestDailyType.MoneyTree.getType(), 1);
	}
	
	/**
	 * 自动挂机结束进度增加
	 */
	@Listener(value = { 61446 })
	public void _listener_INSTANCE_AUTO_PASS(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// num is the number of runs the auto pass covered; both the AutoInstance and Rep daily
		// types advance by it.
		int count = param.getInt("num");
		int repSn = (Integer) param.get("stageSn");
		//每日任务
		questDailyProgressAdd(humanObj, QuestDailyType.AutoInstance.getType(), count);
		
		//每日副本
		questDailyProgressAdd(humanObj, QuestDailyType.Rep.getType(), count);
		
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestJSON());
		for (QuestJSON quest : listQuest) {
			ConfQuest confQuest = ConfQuest.get(quest.sn);
			if (confQuest == null) {
				Log.table.error("ConfQuestDaily配表错误，no find sn={}", quest.sn);
				continue;
			}
			if (quest.status == QuestStatusType.Discontent.getType())
			{//任务未达到，不处理
				continue;
			}
			//主线 消灭N个怪(副本ID 怪物类型 目标数)
			if (quest.type != QuestType.Kill.getType()) {
				continue;
			}
			// Kill quests match when target1 equals the stage sn. Progress grows by the matching
			// spawn count times the runs; for example, 4 spawns of model target2 over 3 runs adds
			// 12.
			if (Utils.intValue(confQuest.target1) !=  repSn) {
				continue;
			}
			int monsterNum = getMonsterNum(repSn, Utils.intValue(confQuest.target2)) * count;// 得到该怪物数*count
			quest.nowProgress += monsterNum;
			if (quest.nowProgress >= quest.targetProgress){
				quest.status = QuestStatusType.Finish.getType();
			}
			//写入人物任务列表，数据库
			humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest));
			//给完成
			sendQuestInform(humanObj, quest);
		}
	}
	
	/**
	 * 技能升级
	 */
	@Listener(value = { 57346 })
	public void _listener_SKILL_UPDATE(Param param) {
		HumanObject humanObj = param.get("humanObj");
		//每日任务
		questDailyProgressAdd(humanObj, QuestDailyType.SkillUpdate.getType(), 1);
		//主线任务进度增加
		questMainProgressAdd(humanObj, QuestType.SkillUpdate.getType(), 1);
	}
	
	/**
	 * 副本结束进度增加
	 * @param param
	 */
	@Listener(value = { 61441 })
	public void _listener_INSTANCE_PASS(Param param) {
		HumanObject humanObj = param.get("humanObj");
		int repType = (Integer)param.get("repType");
		//每日任务
		questDailyProgressAdd(humanObj, QuestDailyType.Rep.getType(), 1);
		
		// repType 2 also counts toward RepHard and 1 toward RepNormal; other values count only
		// toward Rep.
		if (repType == 2)
		{
			questDailyProgressAdd(humanObj, QuestDailyType.RepHard.getType(), 1);
		}
		else if (repType == 1)
		{
			questDailyProgressAdd(humanObj, QuestDailyType.RepNormal.getType(), 1);
			
		}
		//主线任务
		int num = (Integer)param.get("num");
		int repSn = (Integer)param.get("stageSn");
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestJSON());
		for (QuestJSON quest : listQuest) {
			ConfQuest confQuest = ConfQuest.get(quest.sn);
			if (confQuest == null) {
				Log.table.error("ConfQuestDaily配表错误，no find sn={}", quest.sn);
				continue;
			}
			if (quest.status == QuestStatusType.Discontent.getType())
			{//任务未达到，不处理
				continue;
			}
			// EndRep quests gain num when their target1 is this stage, and Kill quests gain one
			// run's spawn count from getMonsterNum.
			if (quest.type == QuestType.EndRep.getType()) {
				if (Utils.intValue(confQuest.target1) != repSn) {
					continue;
				}
				quest.nowProgress += num;
				if (quest.nowProgress >= quest.targetProgress){
					quest.status = QuestStatusType.Finish.getType();
				}
				//写入人物任务列表，数据库
				humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest));
				//给完成
				sendQuestInform(humanObj, quest);
			}
			if (quest.type == QuestType.Kill.getType()) {
				if (Utils.intValue(confQuest.target1) != repSn) {
					continue;
				}
				int monsterNum = getMonsterNum(repSn, Utils.intValue(confQuest.target2));
				quest.nowProgress += monsterNum;// 得到该怪物数
				if (quest.nowProgress >= quest.targetProgress){
					quest.status = QuestStatusType.Finish.getType();
				}
				//写入人物任务列表，数据库
				humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest));
				//给完成
				sendQuestInform(humanObj, quest);
			}
		}
	}
	
	/**
	 * 改名
	 * @param param
	 */
	@Listener(value = { 12291 })
	public void _listener_HUMAN_CHANGE_NAME(Param param) {
		// Finishes the first Accept quest whose ConfQuest type is ReName. It sets the Human's
		// questNameChangePassed flag and sends SCChangeNameQuestFinish, and the break stops after
		// one quest.
		HumanObject humanObj = param.get("humanObj");
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestJSON());
		for (QuestJSON quest : listQuest) {
			ConfQuest confQuest = ConfQuest.get(quest.sn);
			if (confQuest == null) {
				Log.table.error("ConfQuest配表错误，no find sn={}", quest.sn);
				continue;
			}
			if (confQuest.type != QuestType.ReName.getType())
			{
				continue;
			}
			if (quest.status != QuestStatusType.Accept.getType()){
				continue;
			}
			//满足条件
			humanObj.getHuman().setQuestNameChangePassed(true);
			quest.nowProgress = quest.targetProgress;
			quest.status = QuestStatusType.Finish.getType();
			humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest));
			//给完成
			sendQuestInform(humanObj, quest);
			//发送修改名字任务完成
			SCChangeNameQuestFinish.Builder msg = SCChangeNameQuestFinish.newBuilder();
			msg.setQuestNameChangePassed(true);
			humanObj.sendMsg(msg);
			break;
		}
	}
	
	/**
	 * 进入关卡
	 */
	@Listener(value = { 61449 })
	public void _listener_INSTANCE_ENTER(Param param) {
		// Each entry into the stage whose sn equals target1 adds one to Accept EnterRep quests;
		// with target2 of 3, the third entry finishes the quest.
		HumanObject humanObj = param.get("humanObj");
		int stageSn = (Integer)param.get("stageSn");
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestJSON());
		for (QuestJSON quest : listQuest) {
			ConfQuest confQuest = ConfQuest.get(quest.sn);
			if (confQuest == null) {
				Log.table.error("ConfQuestDaily配表错误，no find sn={}", quest.sn);
				continue;
			}
			if (quest.status != QuestStatusType.Accept.getType())
			{//任务未开始，不处理
				continue;
			}
			if (quest.type != QuestType.EnterRep.getType()) {
				continue;
			}
			if (Utils.intValue(confQuest.target1) != stageSn) {
				continue;
			}
			quest.nowProgress++;
			if (quest.nowProgress >= quest.targetProgress){
				quest.status = QuestStatusType.Finish.getType();
			}
			//写入人物任务列表，数据库
			humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest));
			//给完成
			sendQuestInform(humanObj, quest);
		}
	}
	
	
	
	/**********活跃度任务：end***********/
	
	
	
	/**********主线任务：begin***********/
	
	/**
	 * 主线任务：增加进度
	 * @param humanObj
	 * @param type
	 * @param count
	 */
	public void questMainProgressAdd(HumanObject humanObj, int type, int count)
	{
		// Main-line counterpart of questDailyProgressAdd. It adds count to records of the type
		// that are neither Reward nor Discontent, and saves and pushes each one even if it has not
		// reached the target.
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestJSON());
		for (QuestJSON quest : listQuest) {
			if (quest == null)
			{
				continue;
			}
			if (quest.type != type)
			{//任务类型不对
				continue;
			}
			if (quest.status == QuestStatusType.Reward.getType() || quest.status == QuestStatusType.Discontent.getType() )
			{//已领奖的不处理，未达到的不处理
				continue;
			}
			quest.nowProgress += count;
			if (quest.nowProgress >= quest.targetProgress){
				quest.status = QuestStatusType.Finish.getType();
			}
			//写入人物任务列表，数据库
			humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest));
			//给完成
			sendQuestInform(humanObj, quest);
		}
	}

	/**
	 * Called with the id of the UI the client opened; only Accept records of the given type whose
	 * ConfQuest target1 equals uiId are changed.
	 */
	public void questMainUIEnter(HumanObject humanObj, int type, int uiId) {
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestJSON());
		for (QuestJSON quest : listQuest) {
			if (quest == null)
			{
				continue;
			}
			if (quest.type != type)
			{//任务类型不对
				continue;
			}
			if(quest.status == QuestStatusType.Accept.getType() ){
				ConfQuest conf = ConfQuest.get(quest.sn);
				// The quest finishes when target1 matches uiId, and nowProgress is left as it
				// was.
				if(Utils.intValue(conf.target1) != uiId ){
					continue;
				}
				quest.status = QuestStatusType.Finish.getType();
				humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest));
				sendQuestInform(humanObj, quest);
			}
		}
	}
	/**
	 * 使用或穿戴道具时
	 */
	@Listener(value = { 49160, 49165 })
	public void _listener_ITEM_USE_ITEM_PUTON(Param param) {
		// This handler reads the HumanObject under the key humanObject, not humanObj as elsewhere,
		// so the firing code must use that key.
		HumanObject humanObj = param.get("humanObject");
		ConfItem confItem = param.get("confItem");
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestJSON());
		if (listQuest.size() <= 0){
			return;
		}
		for (QuestJSON quest : listQuest) {
			ConfQuest conf = ConfQuest.get(quest.sn);
			// The item sn is compared with target1 before the type check. Progress rises on every
			// use or equip of that item, but Finish is set only from Accept; for example, a target
			// of 1 finishes on the first use.
			if (Utils.intValue(confItem.sn) != Utils.intValue(conf.target1)) 
			{//道具类型不对
				continue;
			}
			if (quest.type != QuestType.UseItem.getType())
			{//任务类型不对
				continue;
			}
			//做法:当前进度++
			quest.nowProgress++;
			if (quest.nowProgress >= quest.targetProgress && quest.status == QuestStatusType.Accept.getType()){
				quest.status = QuestStatusType.Finish.getType();
			}
			//写入人物任务列表，数据库
			humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest));
			//给完成
			sendQuestInform(humanObj, quest);
		}
	}
	
	/**
	 * 增加物品道具时
	 */
	@Listener(value = { 49154 })
	public void _listener_ITEM_CHANGE_ADD(Param param) {
		// Adds the gained quantity to Accept Collect quests whose target2 is this item sn. For
		// example, with target3 of 10 and progress 4, gaining 7 gives 11 and Finish.
		HumanObject humanObj = param.get("humanObj");
		//物品sn
		int sn = (Integer)param.get("sn");
		//本次增加物品数量
		int num = (Integer)param.get("num");
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestJSON());
		if (listQuest.size() <= 0){
			return;
		}
		for (QuestJSON quest : listQuest) {
			ConfQuest conf = ConfQuest.get(quest.sn);
			if (sn != Utils.intValue(conf.target2)) 
			{//道具类型不对
				continue;
			}
			if (quest.type != QuestType.Collect.getType())
			{//任务类型不对
				continue;
			}
			if (quest.status != QuestStatusType.Accept.getType())
			{//任务未开始
				continue;
			}
			//做法:当前进度++
			quest.nowProgress += num;
			if (quest.nowProgress >= quest.targetProgress){
				quest.status = QuestStatusType.Finish.getType();
			}
			//写入人物任务列表，数据库
			humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest));
			//给完成
			sendQuestInform(humanObj, quest);
		}
	}
	
	/**
	 * 角色升级
	 * @param param
	 */
	@Listener(value = { 12289 })
	public void _listener_HUMAN_UPGRADE(Param param) {
		// On level-up, Accept Level quests finish once the level reaches targetProgress, and other
		// main-line records still in Discontent become Accept once confQuest.level is reached.
		// Daily records hidden by level are then unhidden.
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		List<QuestJSON> listQuest = QuestJSON.jsonToList(human.getQuestJSON());
		for (QuestJSON quest : listQuest) {
			ConfQuest confQuest = ConfQuest.get(quest.sn);
			if (confQuest == null) {
				Log.table.error("ConfQuest配表错误，no find sn={}", quest.sn);
				continue;
			}
			if (quest.type == QuestType.Level.getType() && quest.status == QuestStatusType.Accept.getType() ){
				if (human.getLevel() >= quest.targetProgress) {
					quest.nowProgress = quest.targetProgress;
					quest.status = QuestStatusType.Finish.getType();
					human.setQuestJSON(QuestJSON.listToJson(listQuest));
					
					//给完成
					sendQuestInform(humanObj, quest);
				}
				// Accept Level quests never reach the unhide step below, whether or not they
				// finished.
				continue;
			}
			//解除隐藏
			if (confQuest.level <= human.getLevel() && quest.status == QuestStatusType.Discontent.getType()){
				quest.status = QuestStatusType.Accept.getType();
				human.setQuestJSON(QuestJSON.listToJson(listQuest));
				//给完成
				sendQuestInform(humanObj, quest);
			}
		}
		
		
		//每日任务会直接解锁
		List<QuestJSON> listQuestDaily = QuestJSON.jsonToList(human.getQuestDailyJSON());
		for (QuestJSON quest : listQuestDaily) {
			ConfQuestDaily confQuest = ConfQuestDaily.get(quest.sn);
			if (confQuest == null) {
				Log.table.error("ConfQuest配表错误，no find sn={}", quest.sn);
				continue;
			}
			if (quest.status != QuestStatusType.Discontent.getType())
			{//未隐藏的不处理
				continue;
			}
			if (human.getLevel() < confQuest.level)
			{//升级级别未达到
				continue;
			}
			// ActValue daily quests unhide straight to Finish only inside the hour window; outside
			// it they stay Discontent until a timed reset or the daily request re-evaluates them.
			if (quest.type == QuestDailyType.ActValue.getType())
			{//活跃奖励只能在时间内开启
				int hour = Utils.getHourOfDay(Port.getTime());
				if (hour >= Utils.intValue(confQuest.target2) && hour < Utils.intValue(confQuest.target3))
				{
					//升级就完成
					quest.nowProgress = quest.targetProgress;
					quest.status = QuestStatusType.Finish.getType();
				}
			}
			else
			{//直接解除隐藏
				quest.status = QuestStatusType.Accept.getType();
			}
			human.setQuestDailyJSON(QuestJSON.listToJson(listQuestDaily));
		}
	}

	/**
	 * 触发传送 调此方法
	 */
	@Listener(value = { 24580 })
	public void _listener_HUMAN_STAGE_SHOW(Param param) {
		// Finishes Accept Transmit quests when the character's current stage id equals target1.
		HumanObject humanObj = param.get("humanObj");
		List<QuestJSON> listQuest = QuestJSON.jsonToList(humanObj.getHuman().getQuestJSON());
		for (QuestJSON quest : listQuest) {
			ConfQuest confQuest = ConfQuest.get(quest.sn);
			if (confQuest == null) {
				Log.table.error("ConfQuest配表错误，no find sn={}", quest.sn);
				continue;
			}
			if (quest.type != QuestType.Transmit.getType())
			{
				continue;
			}
			if (quest.status != QuestStatusType.Accept.getType()){
				continue;
			}
			if (humanObj.getStageNowId() != Utils.intValue(confQuest.target1)) {
				continue;
			}
			//满足条件
			quest.status = QuestStatusType.Finish.getType();
			humanObj.getHuman().setQuestJSON(QuestJSON.listToJson(listQuest));
			//给完成
			sendQuestInform(humanObj, quest);
		}
	}
	
	/**
	 * 组队PVE
	 * @param param
	 */
	@Listener(value = { 49166 })
	public void _listener_TEAM_PVE(Param param) {
		// A team activity advances the main-line TEAMPVE quests and the DailyPVE daily quests by
		// one each.
		HumanObject humanObj = param.get("humanObj");
		//主线任务
		questMainProgressAdd(humanObj, QuestType.TEAMPVE.getType(), 1);
		//每日任务
		questDailyProgressAdd(humanObj, QuestDailyType.DailyPVE.getType(), 1);
	}
	
	/**
	 * 组队PVP
	 * @param param
	 */
	@Listener(value = { 49167 })
	public void _listener_TEAM_PVP(Param param) {
		// A team activity advances the main-line TEAMPVP quests and the DailyPVP daily quests by
		// one each.
		HumanObject humanObj = param.get("humanObj");
		//主线任务
		questMainProgressAdd(humanObj, QuestType.TEAMPVP.getType(), 1);
		//每日任务
		questDailyProgressAdd(humanObj, QuestDailyType.DailyPVP.getType(), 1);
	}
	
	/**
	 * 工具附魔成功后调用此方法 
	 * @param humanObj
	 */
	public void listen_Enchantment(HumanObject humanObj) {
		// Called directly by other modules rather than through @Listener; daily and main-line
		// progress for the same action use separate methods.
		questDailyProgressAdd(humanObj, QuestDailyType.Enchantment.getType(), 1);
	}
	
	/**
	 * 工具附魔成功后调用此方法 
	 * @param humanObj
	 */
	public void listen_Quest_Enchantment(HumanObject humanObj) {
		questMainProgressAdd(humanObj, QuestType.Enchantment.getType(), 1);
	}
	
	/**
	 * 锻造成功后调用
	 */
	public void listen_Intensify(HumanObject humanObj) {
		questDailyProgressAdd(humanObj, QuestDailyType.Intensify.getType(), 1);
	}
	
	/**
	 * 锻造成功后调用
	 */
	public void listen_Quest_Intensify(HumanObject humanObj) {
		questMainProgressAdd(humanObj, QuestType.Intensify.getType(), 1);
	}
	/**
	 * 宠物升级后调用
	 *
	 */
	public void listen_PetUpdate(HumanObject humanObj){
		questDailyProgressAdd(humanObj, QuestDailyType.PetUpdate.getType(), 1);
	}
	
	/**
	 * 宠物进阶后调用
	 *
	 */
	public void listen_PetAdvanced(HumanObject humanObj){
		questDailyProgressAdd(humanObj, QuestDailyType.PetAdvanced.getType(), 1);
	}
	
	/**
	 * 打开奥秘商店成功后调用此方法 
	 */
	public void listen_ShopMystical(HumanObject humanObj) {
		questDailyProgressAdd(humanObj, QuestDailyType.ShopMystical.getType(), 1);
	}
	
	/**
	 * 成功充值
	 */
	public void listen_Recharge(HumanObject humanObj, long price) {
		// price is narrowed to int before being added, so amounts above Integer.MAX_VALUE wrap
		// around.
		questDailyProgressAdd(humanObj, QuestDailyType.Recharge.getType(), (int)price);
	}
	
	/**
	 * 购买修真币
	 */
	public void listen_BuyAct(HumanObject humanObj) {
		questDailyProgressAdd(humanObj, QuestDailyType.BuyAct.getType(), 1);
	}
	/**********主线任务：end***********/
	/**
	 * 打开模块
	 * @param humanObj
	 */
	public void openModUnlock(HumanObject humanObj, int questSn){
		// Sends SCModUnlock only when getModUnlockSnList found modules that were not unlocked
		// before.
		Human human = humanObj.getHuman();
		List<Integer> snList = getModUnlockSnList(human ,questSn);
		if (!snList.isEmpty()) {
			sendSCModUnlockMsg(humanObj, snList);
		}
	}
	
	/**
	 * Walks ModUnlock rows in sn order and skips those already set to a positive value in the
	 * Human's modUnlock JSON, which is keyed by sn string. Each newly unlocked row is marked with
	 * 1. For example, with {"3":1} stored and row 5 of type HumanLevel with value 10 at level 12,
	 * the method returns [5] and saves {"3":1,"5":1}. The Human is saved only when something
	 * unlocked.
	 */
	public List<Integer> getModUnlockSnList(Human human , int questSn){
		List<Integer> snList = new ArrayList<>();
		JSONObject modUnlock = Utils.toJSONObject(human.getModUnlock());
		List<ConfModUnlock>	modunlockList = ConfModUnlock.findBy("sn", OrderBy.ASC);
		for(ConfModUnlock conf : modunlockList){
			int confSn = conf.sn; 
			if (conf == null || confSn == 0) {
				continue;
			}
			String sn = String.valueOf(confSn);
			int value = modUnlock.getIntValue(sn) ; 
			if (value > 0) {
				continue;
			}
			ModUnlockType type = ModUnlockType.getEnumByType(conf.type);
			if(isUnlock(human.getLevel(), type, conf.value , questSn)){
				snList.add(confSn);
				modUnlock.put(sn, 1);
			}
		}
		if (!snList.isEmpty()) {
			human.setModUnlock(modUnlock.toJSONString());
			human.update(true);
		}
		return snList;
	}
	
	/**
	 * Sends all newly unlocked sns in one SCModUnlock message.
	 */
	public void sendSCModUnlockMsg(HumanObject humanObj , List<Integer> snList){
		SCModUnlock.Builder msg = SCModUnlock.newBuilder();
		msg.addAllSnList(snList);
		humanObj.sendMsg(msg);
	}
	
	/**
	 * Non rows unlock on their first check, HumanLevel rows once the level reaches value, and
	 * Quest rows only when the rewarded quest sn equals value; any other type never unlocks here.
	 */
	private boolean isUnlock(int humanLevel ,ModUnlockType type , int value , int questSn) {
		boolean unlocked = false;
		switch(type){
		case Non: 
			unlocked = true; 
			break;
		case HumanLevel:
			if(value <= humanLevel){
				unlocked = true;
			}
			break;
		case Quest: 
			if(value == questSn){
				unlocked = true;
			}
			break;
		default:break;
		}
		return unlocked;
	}
	
	
}
