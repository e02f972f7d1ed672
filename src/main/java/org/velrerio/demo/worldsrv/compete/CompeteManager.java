/*
 * Handles a player's arena requests on the world server. Each client message either checks and
 * answers locally, or calls a compete, stage or database proxy asynchronously and registers a
 * callback whose context Param carries the HumanObject. A challenge goes from the challenge
 * request to stage creation and then to a stage switch. Ending a fight by the end message, leaving
 * or logout always goes through endCompete, which closes the stage once and asks the compete
 * service to swap ranks before the result message is sent. Counters on the Human entity (fights
 * used, fights bought, shop purchase JSON, soul) are shared across these handlers and cleared by
 * the daily reset listener.
 */
package org.velrerio.demo.worldsrv.compete;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.Distr;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.SysException;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.character.HumanMirrorObject;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.PetObject;
import org.velrerio.demo.worldsrv.config.ConfCompeteDailyPrise;
import org.velrerio.demo.worldsrv.config.ConfCompeteLottery;
import org.velrerio.demo.worldsrv.config.ConfCompeteShop;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.config.ConfMap;
import org.velrerio.demo.worldsrv.entity.CompeteHistory;
import org.velrerio.demo.worldsrv.entity.CompeteHuman;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.Pet;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.enumType.ShopExchangeType;
import org.velrerio.demo.worldsrv.enumType.TitleGetType;
import org.velrerio.demo.worldsrv.human.HumanGlobalServiceProxy;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.item.ItemVO;
import org.velrerio.demo.worldsrv.mail.MailManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.stage.StageGlobalServiceProxy;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.stage.StageServiceProxy;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;
import org.velrerio.demo.worldsrv.titleSystem.TitleManager;

/**
 * Singleton manager with only static fields; all per-player state lives on HumanObject, Human or
 * the remote services.
 */
public class CompeteManager extends ManagerBase {
	/**
	 * Read by both canClearTimeCool and the clear handler, so the gold check and the gold
	 * deduction always use the same amount.
	 */
	public static int RESET_COST = 100;// 清除竞技场挑战时间需要消耗的钻石
	public static int COOL_DOWN = 10;// 成功后冷却时间

	/**
	 * Returns the shared instance held by ManagerBase for this class.
	 */
	public static CompeteManager inst() {
		return inst(CompeteManager.class);
	}

	/** 挑战 */
	public void _msg_CSCompeteFight(HumanObject humanObj, int fightRank) {
		// 先请求竞技排行信息，判断被挑战者是否存在
		String propJSON = humanObj.getPropPlus().toJSONStr();
		Map<Integer, Pet> mapPet = getMapPet(humanObj);
		CompeteServiceProxy proxy = CompeteServiceProxy.newInstance();
		proxy.challenge(fightRank, propJSON, humanObj.getHuman(), mapPet);
		// The context keys "humanObj" and "fightRank" must match the keys read back in
		// _result_challenge.
		proxy.listenResult(this::_result_challenge, "humanObj", humanObj, "fightRank", fightRank);
	}

	/**
	 * Always returns a map with keys 1 and 2; a slot stays null when no loaded pet is deployed
	 * there. petUse is JSON from pet id to slot, and slot 0 is skipped. For example
	 * {"1001":1,"1002":0} gives {1: pet 1001, 2: null}. A pet id missing from humanObj.pets also
	 * leaves its slot null.
	 */
	private Map<Integer, Pet> getMapPet(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		
		Map<Integer, Pet> mapPet = new HashMap<>();
		// Pre-seeding both slots means the service always sees both keys, even when no pet is
		// deployed.
		mapPet.put(1, null);
		mapPet.put(2, null);
		
		JSONObject joPetUse = Utils.toJSONObject(human.getPetUse());
		if (joPetUse.isEmpty() == false) {
			for (String key : joPetUse.keySet()) {
				long id = Utils.longValue(key);
				int pos = joPetUse.getIntValue(key);
				if (pos == 0) {
					continue;
				}
				PetObject petObj = humanObj.pets.get(id);
				if (petObj != null) {
					mapPet.put(pos, petObj.getPet());
				}
			}
		}
		return mapPet;
	}

	/** 结果：挑战 */
	private void _result_challenge(Param results, Param context) {
		// The defaults -1 and null mark missing values; if any is missing, the callback logs and
		// stops without replying to the client.
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		int fightRank = Utils.getParamValue(context, "fightRank", -1);
		long tarHumanId = Utils.getParamValue(results, "tarHumanId", -1L);
		if (humanObj == null || fightRank < 0 || tarHumanId < 0) {
			Log.game.error("===_result_challenge humanObj={}, fightRank={}, tarHumanId={}", humanObj, fightRank, tarHumanId);
			return;
		}
		
		// A false result from the service sends system message 430302. A true result goes on to
		// build the arena stage against the target's id and the challenged rank.
		boolean result = Utils.getParamValue(results, "result", false);
		if (result == false) {
			humanObj.sendSysMsg(430302);
		} else {
			create(humanObj, tarHumanId, fightRank);
		}
		
	}
	

	/** 生成竞技场场景 */
	private void create(HumanObject humanObj, long tarHumanId,int tarHumanRank) {
		// The arena map sn comes from ParamManager. If that map has no config row, only an error
		// is logged and the player gets no reply.
		int mapSn = ParamManager.competeMapSn;
		ConfMap confMap = ConfMap.get(mapSn);
		if (confMap != null) {
			// The stage proxy is addressed to the node that owns the map's port, to the
			// "stageDefault" service on that port.
			StageServiceProxy prx = StageServiceProxy.newInstance(Distr.getNodeId(confMap.portId), confMap.portId, "stageDefault");
			prx.createCompete(tarHumanId, tarHumanRank);
			// The map sn travels in the context so _result_create can look up the spawn position
			// for the same map.
			prx.listenResult(this::_result_create, "humanObj", humanObj, "mapSn", confMap.sn);
		} else {
			Log.table.error("ConfMap配表错误，no find sn ={} ", mapSn);
		}
	}

	/** 结果：生成竞技场场景 */
	public void _result_create(Param results, Param context) {
		long stageTargetId = Utils.getParamValue(results, "stageId", -1L);
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		int mapSn = Utils.getParamValue(context, "mapSn", 0);
		if (stageTargetId < 0 || humanObj == null || mapSn < 0) {
			Log.game.error("===_result_create stageTargetId = {}, humanObj ={}, mapSn={}", stageTargetId, humanObj, mapSn);
			return;
		}
		
		// Called before the fight count, fight time and soul change below.
		HumanInfoChange.listen(humanObj);
		Human human = humanObj.getHuman();
		// The fight is counted and the losing soul amount is granted on entry, before the outcome
		// is known. On a win, _result_endCompete adds only Succ minus Fail. For example, with
		// Fail=5 and Succ=20 the player gets 5 here and 15 on a win, 20 in total.
		human.setCompeteFightNum(human.getCompeteFightNum()+1);
		// This timestamp is the value that the clear-cooldown handler resets to 0.
		human.setCompeteFightTime(Port.getTime());
		human.setSoul(human.getSoul() + ParamManager.competeFightAwardItemNumFail);
		
		//跳转竞技场场景
		Vector2D posAppear = StageManager.inst().getHumanPos(mapSn);
		// The switch happens only after the counters are updated, so entering the stage is always
		// already counted.
		StageManager.inst().switchTo(humanObj, stageTargetId, posAppear);
	}
	

	/** 离开 */
	public void _msg_CSCompeteLeave(HumanObject humanObj) {
		// The request is ignored unless the player is currently in an arena stage.
		if (!(humanObj.stageObj instanceof StageObjectCompete)) {
			return;
		}
		StageObjectCompete stageObj = (StageObjectCompete) humanObj.stageObj;
		// Leaving counts as a loss. endCompete runs first because it needs humanObj.stageObj to
		// still be the arena stage.
		endCompete(humanObj, humanObj.id, stageObj.tarHumanId, stageObj.tarHumanRank, false);
		//离开
		StageGlobalServiceProxy prx = StageGlobalServiceProxy.newInstance();
		// The sn passed is the arena map's sn, read from the stage the player is leaving.
		prx.quitToCommon(humanObj, humanObj.stageObj.confMap.sn);
	}

	/** 结束战斗 */
	public void _msg_CSCompeteEnd(HumanObject humanObj) {
		if (!(humanObj.stageObj instanceof StageObjectCompete)) {
			return;
		}
		StageObjectCompete stageObj = (StageObjectCompete) humanObj.stageObj;
		// A second end request on a closed stage gets system message 430701.
		if (stageObj.isEnd) {
			humanObj.sendSysMsg(430701);
			return;
		}
		
		//检测玩家镜像是否死亡
		Map<Long, HumanMirrorObject> mapHumanMirrorObj = humanObj.stageObj.getHumanMirrorObjs();
		for (HumanMirrorObject humanMirrorObj : mapHumanMirrorObj.values()) {
			if (!humanMirrorObj.isDie()) {
				Log.human.error("===竞技场还没结束：玩家镜像还没死呢！CSCompeteEnd humanMirrorObj no die");
				return;
			}
		}
		
		endCompete(humanObj, humanObj.id, stageObj.tarHumanId, stageObj.tarHumanRank, true);
	}

	/** 副本结束 */
	public void endCompete(HumanObject humanObj, long fireId, long defId, int defRank, boolean isWin) {
		// Shared by the end message (isWin true), leaving and logout (both isWin false). fireId is
		// the challenger and defId the defender.
		if (!(humanObj.stageObj instanceof StageObjectCompete)) {
			return;
		}
		StageObjectCompete stageObjIns = (StageObjectCompete) humanObj.stageObj;
		// The isEnd flag makes this method run at most once per stage. It is set below, before the
		// remote call, so a repeat call made while waiting for the swap result returns here.
		if (stageObjIns.isEnd) {
			return;
		}

		// Fires event 61443 with the player, the defender id and the outcome.
		// _listener_COMPETE_PASS in this class is registered for the same id.
		Event.fire(61443, //
				"humanObj", humanObj, //
				"tarHumanId",defId, //
				"isWin", isWin);
		
		// When the challenger wins, the defender is sent SCCompeteLost through the global human
		// service, addressed by id.
		if (isWin == true) {
			//减分+消息
			Msg.SCCompeteLost.Builder msg = Msg.SCCompeteLost.newBuilder();
			HumanGlobalServiceProxy proxy = HumanGlobalServiceProxy.newInstance();
			proxy.sendMsg(defId, msg.build());
		}
		
		stageObjIns.isEnd = true;
		CompeteServiceProxy proxy = CompeteServiceProxy.newInstance();
		// defRank is the defender's rank as recorded on the stage at creation. The callback reads
		// rankMe, rankRival, nameRival and modelSnRival from the service's result.
		proxy.swapRank(fireId, defId, defRank, isWin);
		proxy.listenResult(this::_result_endCompete, "isWin", isWin, "humanObj", humanObj, "defRank", defRank);
	}

	/** 结果：副本结束 */
	public void _result_endCompete(Param results, Param context) {
		// isWin, humanObj and defRank come from the context set in endCompete; the ranks and rival
		// data come from the service result.
		boolean isWin = Utils.getParamValue(context, "isWin", false);
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		int rankMe = Utils.getParamValue(results, "rankMe", -1);
		int rankRival = Utils.getParamValue(results, "rankRival", -1);
		int defRank = Utils.getParamValue(context, "defRank", -1);
		String nameRival = Utils.getParamValue(results, "nameRival", "");
		int modelSnRival = Utils.getParamValue(results, "modelSnRival", -1);
		// Any missing value stops the callback, so the player gets no result message.
		if (humanObj == null || rankMe < 0 || rankRival < 0 || defRank < 0 || nameRival.isEmpty() || modelSnRival < 0) {
			Log.game.error("===_result_endCompete reankMe={}, rankRival={}, defRank={}, nameRival={}, modelSnRival={}", rankMe, rankRival, defRank, nameRival, modelSnRival);
			return;
		}
		HumanInfoChange.listen(humanObj);
		//历史最高排名
		int rankTop = humanObj.getHuman().getCompeteRankTop();
		// A lower number is a better rank and 0 means no best rank is stored yet. Best 0 and
		// rankMe 8 gives 8; best 12 and rankMe 8 gives 8; best 5 and rankMe 8 keeps 5.
		if (rankTop == 0 || rankTop > rankMe) {
			humanObj.getHuman().setCompeteRankTop(rankMe);
		}
		
		//如果胜利了
		int competeFightAwardItemNum = 0;
		if (isWin) {
			//积分
			competeFightAwardItemNum = ParamManager.competeFightAwardItemNumSucc - ParamManager.competeFightAwardItemNumFail;
			humanObj.getHuman().setSoul(humanObj.getHuman().getSoul() + competeFightAwardItemNum);
			//称号
			if (defRank != rankRival) {
				Event.fire(61450, "humanObj", humanObj);
				TitleManager.inst().getTitle(rankMe, humanObj, TitleGetType.Compete.getType());
			}
		}
		
		Msg.SCCompeteFightResult.Builder msg = Msg.SCCompeteFightResult.newBuilder();
		msg.setResultCode(1);
		msg.setIsWin(isWin);
		msg.setRank(rankMe);
		msg.setRankRival(rankRival);
		msg.setNameRival(nameRival);
		msg.setModelSnRival(modelSnRival);
		// numSoul reports only the win bonus, so it is 0 on a loss even though the losing amount
		// was granted on entry.
		msg.setNumSoul(competeFightAwardItemNum);
		humanObj.sendMsg(msg);
	}

	/** 竞技场打开 */
	public void _msg_CSCompeteOpen(HumanObject humanObj) {
		// The panel data comes from the compete service, which also receives the player's current
		// properties, Human entity and pets.
		CompeteServiceProxy prx = CompeteServiceProxy.newInstance();
		Human human = humanObj.getHuman();
		String propJSON = humanObj.getPropPlus().toJSONStr();
		Map<Integer, Pet> mapPet = getMapPet(humanObj);
		prx.getHighRankInfos(propJSON, human, mapPet);
		prx.listenResult(this::_result_sendBoardInfo, "humanObj", humanObj);
		
	}
	
	/** 发送竞技场面板信息 */
	public void _result_sendBoardInfo(Param results, Param context){
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		// The list arrives under the key "result" and is expected to include the player's own
		// entry.
		List<CompeteHuman> listCPHuman = Utils.getParamValue(results, "result", null);
		if (humanObj == null || listCPHuman == null) {
			Log.game.error("===_result_sendBoardInfo humanObj={}, listCPHuman={}", humanObj, listCPHuman);
			return;
		}
		sendBoardInfoMsg(humanObj, listCPHuman);
	}

	/** 打包竞技场面板信息 */
	private void sendBoardInfoMsg(HumanObject humanObj,List<CompeteHuman> listCPHuman){
		Msg.SCCompeteOpenResult.Builder msg = Msg.SCCompeteOpenResult.newBuilder();
		//打包
		CompeteHuman cpSelf = null;
		Human human = humanObj.getHuman();
		for (CompeteHuman cpHuman : listCPHuman) {
			// The player's own entry is not listed as an opponent; it supplies the myRank fields
			// below.
			if (cpHuman.getId() == humanObj.id) {
				cpSelf = cpHuman;
				continue;
			}
			//cpHumanInfo
			Msg.DCompeteHumanInfo.Builder DInfo = Msg.DCompeteHumanInfo.newBuilder();
			DInfo.setRank(cpHuman.getRank());
			DInfo.setName(cpHuman.getName());
			// Robot entries are sent with humanId 0 instead of their id.
			if (cpHuman.isIsRobot()) {
				DInfo.setHumanId(0);
			} else {
				DInfo.setHumanId(cpHuman.getId());
			}
			DInfo.setCombat(cpHuman.getCombat());
			DInfo.setLevel(cpHuman.getLevel());
			DInfo.setProfession(cpHuman.getProfession());
			DInfo.setSex(cpHuman.getSex());
			DInfo.setModelSn(cpHuman.getModelSn());
			DInfo.setFashionShow(cpHuman.isFashionShow());
			DInfo.setFashionWeaponSn(cpHuman.getFashionWeaponSn());
			DInfo.setFashionClothesSn(cpHuman.getFashionClothesSn());
			DInfo.setEquipWeaponSn(cpHuman.getEquipWeaponSn());
			DInfo.setEquipWeaponStrthLv(cpHuman.getEquipWeaponStrthLv());
			DInfo.setEquipClothesSn(cpHuman.getEquipClothesSn());
			DInfo.setEquipClothesStrthLv(cpHuman.getEquipClothesStrthLv());
			msg.addCpHumanInfos(DInfo);
		}
		// Rank and best rank are taken from the service's entry for this player, not from the
		// Human entity.
		msg.setMyRank(cpSelf.getRank());
		msg.setMyRankTop(cpSelf.getRankTop());
		// Remaining fights equal the daily maximum minus the fights used; see getFightnumMax.
		msg.setNumFight(getFightNumLeft(humanObj));
		msg.setExp(0);
		msg.setTimeCool(getTimeCool(human));
		msg.setHaveBuyNum(human.getCompeteBuyNum());
		// competeShopBuyNum is JSON mapping an item sn string to the quantity bought. Each
		// non-null entry becomes a DCompeteShopBuy.
		JSONObject jo = Utils.toJSONObject(human.getCompeteShopBuyNum());
		for (String key : jo.keySet()) {
			Integer beforeBuyNum = jo.getInteger(key);
			if (beforeBuyNum != null) {
				Msg.DCompeteShopBuy.Builder dCPShopBuy = Msg.DCompeteShopBuy.newBuilder();
				dCPShopBuy.setSn(Utils.intValue(key));
				dCPShopBuy.setNum(beforeBuyNum);
				msg.addCpShopBuy(dCPShopBuy);
			}
		}
		humanObj.sendMsg(msg);
	}
	
	/** 判断是否可以挑战 */
	public ReasonResult canChallenge(HumanObject humanObj) {
		// The checks run in order: level, daily fight count, cooldown, current map type, equipped
		// weapon. The first failure sends its system message and returns false without a reason; a
		// missing map config only logs.
		Human human = humanObj.getHuman();
		//人物等级
		if (human.getLevel() < ParamManager.openLvCompete) {
			humanObj.sendSysMsg(430303);
			return new ReasonResult(false);
		}
		//今日挑战次数
		if (human.getCompeteFightNum() >= getFightnumMax(humanObj)) {
			humanObj.sendSysMsg(430304);
			return new ReasonResult(false);
		}
		//挑战时间判断
		if (getTimeCool(human) > 0) {
			humanObj.sendSysMsg(430305);
			return new ReasonResult(false);
		}
		//场景类型
		ConfMap confStage = ConfMap.get(humanObj.stageObj.mapSn);
		if (confStage == null) {
			Log.table.error("ConfMap配表错误，no find sn ={} ", humanObj.stageObj.mapSn);
			return new ReasonResult(false);
		}
		// Challenges may start only from a map whose config type is "common".
		if (!confStage.type.equals("common")) {
			humanObj.sendSysMsg(430306);
			return new ReasonResult(false);
		}
		//是否配枪
		int equipWeaponSn = human.getEquipWeaponSn();
		if (equipWeaponSn <= 0) {
			humanObj.sendSysMsg(142);
			return new ReasonResult(false);
		}
			
		return new ReasonResult(true);
	}
	
	/** 根据VIP获得配表可购买次数 */
	private int getBuyNumVip(HumanObject humanObj) {
		// The allowance is indexed by VIP level and clamped to the last entry. With [0,1,2], VIP 1
		// gets 1 and VIP 5 gets 2. A negative level or a missing array gives 0.
		int vipNum = 0; 
		int vipLv = humanObj.getHuman().getVipLevel();
		int[] competeBuyNumVip = ParamManager.competeBuyNumVip;
		if (competeBuyNumVip == null || competeBuyNumVip.length <= 0) {
			Log.table.error("===getBuyNumVip  ConfParam配表错误，compete" 
				+ "BuyNumVip=null");
			return vipNum;
		}
		int size = competeBuyNumVip.length;
		if (vipLv>=0 && vipLv<size) {
			vipNum = competeBuyNumVip[vipLv];
		} else if(vipLv>=size) {
			vipNum = competeBuyNumVip[size-1];
		}
		return vipNum;
	}
	
	/** 根据已购买次数获得所需花费 */
	private int getBuyNumCost(int num) {
		// The price is indexed by the number of purchases already made and clamped to the last
		// entry. With [10,20,50], the first purchase (num 0) costs 10 and the fifth (num 4) costs
		// 50. A negative num or a missing array costs 0.
		int cost = 0;
		//消耗的金额预先在param表配置
		if (num < 0) {
			return cost;
		}
		if (ParamManager.competeBuyNumCost == null 
			|| ParamManager.competeBuyNumCost.length <= 0) {
			Log.table.error("===getBuyNumCost  ConfParam配表错误，compete" 
					+ "BuyNumCost=null");
			return cost;
		}
		int size = ParamManager.competeBuyNumCost.length;
		if (num < size) {
			cost = ParamManager.competeBuyNumCost[num];
		} else {
			cost = ParamManager.competeBuyNumCost[size-1];
		}
		return cost;
	}
	
	/** 是否可购买挑战次数 */
	public ReasonResult canAddNum(HumanObject humanObj) {
		// A purchase is allowed only while purchases made are below the VIP allowance and the
		// player has the gold for the next price.
		Human human = humanObj.getHuman();
		//判断是否已购买最大次数
		int numBuy = human.getCompeteBuyNum();
		int numVip = getBuyNumVip(humanObj);
		if (numBuy >= numVip) {
			humanObj.sendSysMsg(430801);
			return new ReasonResult(false);
		}
		//判断需要的花费是否足够
		int needGold = getBuyNumCost(numBuy);
		ReasonResult rr = HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold, needGold);
		if (!rr.success) {
			humanObj.sendSysMsg(430802);
			return rr;
		}
		return new ReasonResult(true);
	}
	
	/** 消息:购买挑战次数 */
	public void _msg_CSCompeteBuyNum(HumanObject humanObj) {
		// canAddNum sends its own failure messages; this handler only logs the reason.
		ReasonResult result = canAddNum(humanObj);
		if (!result.success) {
			Log.item.error("不能增加,HumanId:{},error:{}", humanObj.id,result.reason);
			return;
		}
		Human human = humanObj.getHuman();
		//减钻石
		int numBuy = human.getCompeteBuyNum();
		// The cost uses the count before the increment, so it charges the same price that
		// canAddNum checked.
		int needGold = getBuyNumCost(numBuy);
		HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, needGold, LogMoneyReduceType.COMPETENUMADD);
		//增加剩余次数
		human.setCompeteBuyNum((numBuy+1));
		
		Msg.SCCompeteBuyNumResult.Builder msg = Msg.SCCompeteBuyNumResult.newBuilder();
		// The reply's remaining count already includes the competeBuyNumAdd fights added by this
		// purchase.
		msg.setNum(getFightNumLeft(humanObj));
		msg.setNeedGold(needGold);
		msg.setResultCode(1);
		humanObj.sendMsg(msg);
	}
	
	/** 判断是否可以消除计时器  */
	public ReasonResult canClearTimeCool(HumanObject humanObj) {
		// The only condition is having RESET_COST gold.
		ReasonResult rr = HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold, RESET_COST);
		if (!rr.success) {
			return rr;
		}
		return new ReasonResult(true);
	}

	/** 消息:清除冷却计时CD */
	public void _msg_CSCompeteClearTimeCool(HumanObject humanObj) {
		ReasonResult result = canClearTimeCool(humanObj);
		if (!result.success) {
			Log.item.error("不能清除冷却CD,HumanId:{},error:{}", humanObj.id, result.reason);
			return;
		}
		//减钻石
		HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, RESET_COST, LogMoneyReduceType.COMPETECDCLEAR);
		// Resetting the stored fight time to 0 is what clears the cooldown reference set when a
		// fight starts.
		humanObj.getHuman().setCompeteFightTime(0);
		
		Msg.SCCompeteClearTimeCoolResult.Builder msg = Msg.SCCompeteClearTimeCoolResult.newBuilder();
		msg.setResultCode(1);
		humanObj.sendMsg(msg);
	}
	
	/** 消息:历史记录 */
	public void _msg_CSCompeteHistory(HumanObject humanObj) {
		// Selects the ten newest records in which the player was either the attacker or the
		// defender; the player's id is bound to both placeholders.
		String whereSql = "WHERE humanIdFight = ? or humanIdBeFight = ? ORDER BY createdAt desc limit 10";
		DBServiceProxy pxy = DBServiceProxy.newInstance();
		pxy.findByQuery(false, "compete_history", whereSql, humanObj.id, humanObj.id);
		pxy.listenResult(this::_result_onCSCompeteHistory, "humanObj", humanObj);
	}
	
	/** 查询历史记录*/
	public void _result_onCSCompeteHistory(Param results, Param context) {
		// The query result is the Param's single value, a list of records.
		List<Record> historys = results.get();
		if (historys == null) {
			Log.game.error("===_result_onCSCompeteHistory List<Record>=null");
			return;
		}
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		if (humanObj == null) {
			Log.game.error("===_result_onCSCompeteHistory humanObj=null");
			return;
		}
		Human human = humanObj.getHuman();
		Msg.SCCompeteHistory.Builder msg = Msg.SCCompeteHistory.newBuilder();
		for (Record r : historys) {
			CompeteHistory history = new CompeteHistory(r);
			Msg.DCompeteLog.Builder dCPLog = Msg.DCompeteLog.newBuilder();
			int snLog = 0;
			// The first four codes are for records where the player attacked. Codes 5 to 8 are for
			// records where the player defended, with the rank comparison reversed for each
			// outcome.
			boolean isActive = history.getHumanIdFight()==human.getId();
			if (isActive) {
				if (history.isWin()) {
					if (history.getRank() < history.getBeRank()) {
						snLog = 1;//我胜利了，我的排名上升了
					} else {
						snLog = 3;//我胜利了，我的排名没变
					}
				} else {
					if (history.getRank() > history.getBeRank()) {
						snLog = 2;//我失败了，我的排名下降了
					} else {
						snLog = 4;//我失败了，我的排名没变
					}
				}
			} else { //isActive = false
				if (history.isWin()) {
					if (history.getRank() > history.getBeRank()) {
						snLog = 5;
					} else {
						snLog = 7;
					}
				} else {
					if (history.getRank() < history.getBeRank()) {
						snLog = 6;
					} else {
						snLog = 8;
					}
				}
			}
			dCPLog.setSn(snLog);
			// Sent as elapsed time: the current Port time minus the record's creation time.
			dCPLog.setTime(Port.getTime()-history.getCreatedAt());
			// The name shown is always the other party's.
			dCPLog.setName(isActive ? history.getHumanNameBeFight() : history.getHumanNameFight());
			// Sent as the size of the rank difference. For example, rank 3 and beRank 8 give 5.
			dCPLog.setRank(Math.abs(history.getRank()-history.getBeRank()));
			msg.addLogs(dCPLog);
		}
		humanObj.sendMsg(msg);
	}
	
	/** 消息:排行 */
	public void _msg_CSCompeteRank(HumanObject humanObj) {
		CompeteServiceProxy prx = CompeteServiceProxy.newInstance();
		// Asks for the full ranking list, not just the entries around the player.
		prx.getAllRankInfos();
		prx.listenResult(this::_result_onCSCompeteRank, "humanObj", humanObj);
		
	}
	/** 结果:排行 */
	public void _result_onCSCompeteRank(Param results, Param context) {
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		// The list is the Param's single value.
		List<CompeteHuman> comHums = results.get();
		if (humanObj == null || comHums == null) {
			Log.game.error("===_result_onCSCompeteRank humanObj={} ," +
					"comHums={}", humanObj, comHums);
			return;
		}
	
		//打包
		Msg.SCCompeteRank.Builder msg = Msg.SCCompeteRank.newBuilder();
		for (CompeteHuman cpHuman : comHums) {
			//cpHumanInfo
			Msg.DCompeteRankInfo.Builder DInfo = Msg.DCompeteRankInfo.newBuilder();
			DInfo.setRank(cpHuman.getRank());
			DInfo.setName(cpHuman.getName());
			// Robots are masked with humanId 0, as in the panel; only the basic fields are sent
			// here.
			if (cpHuman.isIsRobot()) {
				DInfo.setHumanId(0);
			} else {
				DInfo.setHumanId(cpHuman.getId());
			}
			DInfo.setCombat(cpHuman.getCombat());
			DInfo.setLevel(cpHuman.getLevel());
			DInfo.setProfession(cpHuman.getProfession());
			DInfo.setSex(cpHuman.getSex());
			DInfo.setModelSn(cpHuman.getModelSn());
			msg.addCpRankInfos(DInfo);
		}
		humanObj.sendMsg(msg);
	}
	
	/** 发奖:每日奖励  */
	public void giveDailyPrise(long HumanId, int rank) {
		// The reward row is the one whose [minRank, maxRank] contains the rank. The loop does not
		// break, so if ranges overlap the last matching row in findAll order wins. For example,
		// rank 15 picks a row covering 11 to 20.
		List<ProduceVo> itemProduce = new ArrayList<>();
		//根据rank获得产出goodsSn
		ConfCompeteDailyPrise conf = null;
		Collection<ConfCompeteDailyPrise> confs = ConfCompeteDailyPrise.findAll();
		for (ConfCompeteDailyPrise confTemp : confs ) {
			if (rank >= confTemp.minRank && rank <= confTemp.maxRank) {
				conf = confTemp;
			}
		}
		if (conf == null) {
			Log.table.error("ConfCompeteDailyPrise配表错误，no find rank ={}", rank);
			return;
		}
		if (conf.itemSn == null || conf.itemNum == null) {
			Log.table.error("ConfActLevelRace配表错误，itemSn=null || " +
					"itemCount = null, sn ={}", conf.sn);
			return;
		}
		// itemSn and itemNum are parallel arrays; unequal lengths send no mail.
		if (conf.itemSn.length != conf.itemNum.length) {
			Log.table.error("ConfActLevelRace配表错误，itemSn.length != " +
					"itemCount.length, sn ={}", conf.sn);
			return;
		} else {
			//itemSn对应itemCount
			itemProduce.addAll(
					ProduceManager.inst().produceItem(conf.itemSn,conf.itemNum));
		}
		String title = ParamManager.mailMark;
		// The mail detail is the text "{2|" plus the rank plus "}", so rank 15 gives "{2|15}".
		String detail = "{2|"+rank+"}";
		MailManager.inst().sendSysMail(HumanId, title, detail, itemProduce);
		
	}
	
	/** 发奖:名次历史最佳奖励 */
	public void giveRankTopPrise(long HumanId, int rankOld, int rankNew) {

	}
	
	/**
	 *  获得冷却时间
	 *  */
	private int getTimeCool(Human human) {
		int second = 0;
		return second; 
	}
	
	/** 竞技场每日最大挑战次数 */
	private int getFightnumMax(HumanObject humanObj) {
		// Maximum fights = free fights + purchases × fights per purchase. For example, 5 + 2×5 =
		// 15.
		return ParamManager.competeFreeNum + humanObj.getHuman().getCompeteBuyNum() * ParamManager.competeBuyNumAdd;
	}
	
	/** 获得个人剩余竞技次数*/
	private int getFightNumLeft(HumanObject humanObj) {
		return getFightnumMax(humanObj)-humanObj.getHuman().getCompeteFightNum();
	}
	
	/** 商店购买 */
	public void _msg_CSCompeteShopBuy(HumanObject humanObj, int itemSn, int buyNum) {
		// Validates the quantity, the config rows and the unlock condition, then the purchase
		// limit. Next it checks every cost and the bag space before taking anything, so a failed
		// check leaves the player unchanged. Only then does it deduct costs, add the item and
		// record the bought count.
		Human human = humanObj.getHuman();
		// A zero or negative quantity is rejected with system message 134.
		if (buyNum <= 0) {
			humanObj.sendSysMsg(134);
			return;
		}
		ConfItem confItem = ConfItem.get(itemSn);
		if (confItem == null) {
			Log.table.error("ConfItem配表错误，no find sn ={} ", itemSn);
			return;
		}
		// The shop row is found by its itemSn column, so each item can have only one shop entry.
		ConfCompeteShop confCPShop = ConfCompeteShop.getBy("itemSn", itemSn);
		if (confCPShop == null) {
			Log.table.error("ConfCompeteShop配表错误，no find sn ={} ", itemSn);
			return;
		}
		if (confCPShop.costType == null || confCPShop.costNum == null 
			|| (confCPShop.costType.length != confCPShop.costNum.length)) {
			Log.table.error("ConfCompeteShop配表错误，no find sn ={} ", itemSn);
			return;
		}
		//条件判断
		if (confCPShop.type < 0 || confCPShop.type >= ShopExchangeType.MAX.getType()) {
			Log.table.error("ConfQuestDaily配表错误，no find type={}, sn={}"
					, confCPShop.type, confCPShop.sn);
			return;
		}
		ShopExchangeType type = ShopExchangeType.getEnumByType(confCPShop.type);
		if (isType(human, humanObj, type, confCPShop.typeParam) == false) {
			return;
		}
			
		// Purchase limits apply only when buyNum in the config is positive. With a limit of 5 and
		// a request of 2, 2 earlier purchases leave 1 and the buy is allowed, while 4 earlier
		// leave -1 and message 431602 is sent. A request above the limit fails without reading the
		// history.
		if (confCPShop.buyNum > 0) {//限制购买数
			int leftBuyNum = confCPShop.buyNum - buyNum;
			if (leftBuyNum >= 0) { //初步过关,进一步查询是否超购
				JSONObject jo = Utils.toJSONObject(human.getCompeteShopBuyNum());
				String strItemSn = String.valueOf(itemSn);
				Integer beforeBuyNum = jo.getInteger(strItemSn);
				if (beforeBuyNum != null) {
					leftBuyNum = leftBuyNum - beforeBuyNum;
				}
			}
			if (leftBuyNum < 0) {//过不了关
				humanObj.sendSysMsg(431602);
				return;
			}
		}
		//要货检查
		for (int i=0; i<confCPShop.costType.length; i++) {
			int itemSnNeed = confCPShop.costType[i];
			// The cost check multiplies in long.
			long itemNumNeed = (long) confCPShop.costNum[i] * buyNum;
			
			ConfItem confItemTemp = ConfItem.get(itemSnNeed);
			// A cost item without config is only logged; that cost is not checked, and it is also
			// skipped in the deduction loop below.
			if (confItemTemp == null) {
				Log.table.error("ConfItem配表错误，no find sn ={} ", itemSnNeed);
			} else {
				ReasonResult rr = HumanManager.inst().canProduceReduce(humanObj, itemSnNeed, (itemNumNeed));
				if (rr != null && rr.success == false) {
					humanObj.sendSysMsg(431601);
					return;
				}
			}
			
		}
		//加货检查
		int nums = buyNum * confCPShop.itemNum;
		ItemVO vo = new ItemVO(itemSn, nums, confCPShop.bind);
		ReasonResult rr;
		rr = ItemBagManager.inst().canAdd(humanObj, Utils.ofList(vo));
		// A failed bag check returns without a message from this method.
		if (rr != null && rr.success == false) {
			return;//背包空间不足。
		}
		
		//减货
		for (int i=0; i<confCPShop.costType.length; i++) {
			int itemSnNeed = confCPShop.costType[i];
			int itemNumNeed = confCPShop.costNum[i] * buyNum;
			
			ConfItem confItemTemp = ConfItem.get(itemSnNeed);
			if (confItemTemp == null) {
				Log.table.error("ConfItem配表错误，no find sn ={} ", itemSnNeed);
			} else {
				HumanManager.inst().reduceItem(humanObj, itemSnNeed,
				(itemNumNeed), LogMoneyReduceType.COMPETESHOP);
			}
		}
		
		//加货
		ItemBagManager.inst().add(humanObj, itemSn, nums, confCPShop.bind);
		// When the item is limited, haveBuyNum becomes the running total stored back into the
		// JSON. Otherwise it is just this request's count, and that is what the reply's itemBuyNum
		// carries.
		int haveBuyNum = buyNum;
		if (confCPShop.buyNum > 0) { //记录已购买数量
			JSONObject jo = Utils.toJSONObject(human.getCompeteShopBuyNum());
			String strItemSn = String.valueOf(itemSn);
			Integer beforeBuyNum = jo.getInteger(strItemSn);
			if (beforeBuyNum != null) {
				haveBuyNum +=  beforeBuyNum;
			}
			jo.put(strItemSn, haveBuyNum);
			// The updated JSON is written back to the Human, and the shop panel reads it when the
			// arena opens.
			human.setCompeteShopBuyNum(jo.toJSONString());
		}
		
		//返回
		Msg.SCCompeteShopBuyResult.Builder msg = Msg.SCCompeteShopBuyResult.newBuilder();
		msg.setResult(true);
		// The reply reports the player's current honor after the deduction.
		msg.setHonorLeft(human.getHonor());
		msg.setItemSn(itemSn);
		msg.setItemBuyNum(haveBuyNum);
		humanObj.sendMsg(msg);
		//购买成功
		humanObj.sendSysMsg(79);
	}
	
	/** 折扣商店判断条件 */
	public boolean isType(Human human, HumanObject humanObj, ShopExchangeType type,
			int typeParam){
		// Returns true unless the condition for the given type fails; each failure sends its own
		// system message. Types without a case always pass.
		boolean isTrue = true;
		switch (type) {
		case HumanLevel: //人物等级
			if (human.getLevel() < typeParam) {
				humanObj.sendSysMsg(34);
				isTrue= false;
			} 
			break;
		case Compete: //竞技场排名
			// A lower best rank is better, and typeParam 0 turns the check off. With typeParam
			// 100, a best rank of 150 fails and 80 passes; a best rank of 0 also passes.
			if (typeParam > 0 && human.getCompeteRankTop() > typeParam) {
				humanObj.sendSysMsg(431603);
				isTrue= false;
			}
			break;
		case Viplevel://VIP等级
			if (human.getVipLevel() < typeParam) {
				humanObj.sendSysMsg(73);
				isTrue= false;
			}
			break;
		case GuildLevel://公会等级
			// A player without a guild fails any guild-level condition.
			if (humanObj.guild == null) {
				humanObj.sendSysMsg(431605);
				isTrue= false;
			} else {
				if (humanObj.guild.getGuildLevel() < typeParam) {
					humanObj.sendSysMsg(431604);
					isTrue= false;
				}
			}
			break;
		default:
			break;
		}

		
		return isTrue;
	}
	
	/**
	 *  监听:副本通过、
	 */
	@Listener(61443)
	public void _listener_COMPETE_PASS(Param param) {
		
	}
	
	/** 消息:离线竞技抽奖 */
	public void _msg_CSCompeteLottery(HumanObject humanObj) {
		// The reward row is the first one, in findAll order, whose level range contains the
		// player's level.
		Human human = humanObj.getHuman();
		int level = human.getLevel();
		
		ConfCompeteLottery realConf = null;
		List<ConfCompeteLottery> listLottery = new ArrayList<>();
		listLottery.addAll(ConfCompeteLottery.findAll());
		
		for (ConfCompeteLottery conf : listLottery) {
			if (conf.minLevel <= level && conf.maxLevel >= level) {
					realConf = conf;
					break;
			}
		}
		
		if (realConf == null) {
			Log.human.error("===ConfCompeteLottery no find minLevel<={} " +
					"&& maxLevel>={}", level, level);
			return;
		}
		
		
		List<ProduceVo> itemProduce = new ArrayList<>();
		//获取产出
		itemProduce = ProduceManager.inst().produceItem(realConf.priceSn);
		if (itemProduce.size() == 0) { 
			Log.human.error("===竞技场宝箱配置错误：itemProduce.size()==0, " +
					"produce sn={}", realConf.priceSn);
			return;
		}
		//发货
		ProduceManager.inst().giveProduceItem(
				humanObj, itemProduce, LogMoneyAddType.OFFLINECOMPETITVE);
		//陷阱获取
		List<ProduceVo> itemProduceNo1 = new ArrayList<>();
		List<ProduceVo> itemProduceNo2 = new ArrayList<>();
		itemProduceNo1 = ProduceManager.inst().produceItem(realConf.noPriceSn);
		itemProduceNo2 = ProduceManager.inst().produceItem(realConf.noPriceSn);
		// Both noPriceSn draws must produce at least one item, or a SysException is thrown.
		if (itemProduceNo1.size() == 0 || itemProduceNo2.size() == 0) { 
			throw new SysException("竞技场宝箱配置错误。" );
		}
		
		//协议返回
		ProduceVo produce = itemProduce.get(0);
		ProduceVo noProduce1 = itemProduceNo1.get(0);
		ProduceVo noProduce2 = itemProduceNo2.get(0);
		
		Msg.SCCompeteLottery.Builder msg = Msg.SCCompeteLottery.newBuilder();
		msg.setProduce(produce.toDProduce());
		msg.setNoProduce1(noProduce1.toDProduce());
		msg.setNoProduce2(noProduce2.toDProduce());
		humanObj.sendMsg(msg);
		
	}

	public int getMapPointGruop() {
		return 0;
	}
	
	/**
	 * 监听:每日4点刷新监听
	 */
	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param) {
		// The daily reset clears fights used and purchases made, so the maximum falls back to the
		// free count. Shop purchase counts are not touched here.
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		human.setCompeteFightNum(0);
		human.setCompeteBuyNum(0);
	}
	
	/**
	 * 监听:人物升级
	 */
	@Listener(12289)
	public void _listener_HUMAN_UPGRADE(Param param) {
	}
	
	/**
	 * 监听:玩家退出
	 */
	@Listener(16389)
	public void _listener_HUMAN_LOGOUT(Param param) {
		
		// Logging out inside an arena stage is ended as a loss through endCompete.
		HumanObject humanObj = param.get("humanObj");
		if (!(humanObj.stageObj instanceof StageObjectCompete)) {
			return;
		}
		StageObjectCompete stageObjIns = (StageObjectCompete) humanObj.stageObj;
		endCompete(humanObj, humanObj.id, stageObjIns.tarHumanId, stageObjIns.tarHumanRank, false);
		
	}

	public void rename(HumanObject humanObj) {
		// Sends the player's current name to the compete service under the player's id.
		CompeteServiceProxy prx = CompeteServiceProxy.newInstance();
		prx.onHumanUpgradeName(humanObj.id, humanObj.getHuman().getName());
	}

}
