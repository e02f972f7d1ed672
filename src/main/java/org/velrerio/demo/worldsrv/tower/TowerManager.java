/*
 * Runs the per-player tower-climbing mode: it loads or creates the player's Tower record, lets the
 * player enter a layer on its own stage, fight, clear it and advance, and pays layer rewards.
 * Almost every handler reads and changes the shared humanObj.dataPers.tower. That record stays
 * null until the database lookup started by _msg_CSTowerInfo completes, so most other handlers
 * return early on null. Auto-sweeping stores a start layer and an absolute end timestamp in
 * autoLeftTime; cancel, immediate finish, login and the info request turn the remaining time back
 * into a layer count and pay the swept layers. Rewards are checked by canAddPrise before
 * giveEndPrise grants them, and each layer's rolled drops are cached as JSON for the history view
 * until a reset clears them.
 */
package org.velrerio.demo.worldsrv.tower;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.entity.EntityBase;
import org.velrerio.core.support.Distr;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.MonsterObject;
import org.velrerio.demo.worldsrv.config.ConfMap;
import org.velrerio.demo.worldsrv.config.ConfMapPosition;
import org.velrerio.demo.worldsrv.config.ConfMonsterBirth;
import org.velrerio.demo.worldsrv.config.ConfTower;
import org.velrerio.demo.worldsrv.entity.RankTower;
import org.velrerio.demo.worldsrv.entity.Tower;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.enumType.RankType;
import org.velrerio.demo.worldsrv.enumType.StageMapType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.rank.RankGlobalServiceProxy;
import org.velrerio.demo.worldsrv.rank.RankManager;
import org.velrerio.demo.worldsrv.stage.StageGlobalServiceProxy;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.stage.StageServiceProxy;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;

public class TowerManager extends ManagerBase{

	/**
	 * Returns the manager instance that ManagerBase keeps for this class.
	 */
	public static TowerManager inst(){
		return inst(TowerManager.class);
	}
	
	public void _msg_CSTowerInfo(HumanObject humanObj){

		// The level gate runs before any data access, so below towerOpenLv the tower record is
		// never fetched or created.
		if(humanObj.getHuman().getLevel()<ParamManager.towerOpenLv){
			humanObj.sendSysMsg(34);
			return;
		}
		
		Tower tower = humanObj.dataPers.tower;
		// With no record cached on the player, the lookup is asynchronous and _result_towerInfo
		// answers later, receiving the same humanObj through the context.
		if(tower == null){
			DBServiceProxy proxy = DBServiceProxy.newInstance();
			proxy.get("tower", humanObj.id);
			proxy.listenResult(this::_result_towerInfo, "humanObj", humanObj);
		}else{
			// A sweep whose end time has passed is settled through the cancel path first, so the
			// info sent reflects the layer reached after the sweep.
			if(autoComplete(humanObj)){
				this._msg_CSTowerAutoCancel(humanObj);
			}
			sendTowerInfo(humanObj,tower);
		}
	}
	
	//返回数据库取到的爬塔信息
	public void _result_towerInfo(Param result, Param context){
		Record r = result.get();
		HumanObject humanObj = context.get("humanObj");

		Tower tower = null;
		// With no stored row, a new record starts at layer 1 with maxLayer 0, meaning no layer
		// cleared yet, and is persisted so the row exists on the next load.
		if(r==null){
			tower = new Tower();
			tower.setId(humanObj.id);
			tower.setCurLayer(1);
			tower.setMaxLayer(0);
			tower.persist();
		}else{
			tower = new Tower(r);
		}
		humanObj.dataPers.tower = tower;
		sendTowerInfo(humanObj,tower);
	}
	
	private void sendTowerInfo(HumanObject humanObj,Tower tower){
		Msg.SCTowerInfo.Builder msg = Msg.SCTowerInfo.newBuilder();
		msg.setCurLayer(tower.getCurLayer());
		// autoLeftTime is an absolute end time in milliseconds, as set in _msg_CSTowerAuto, so the
		// remaining seconds are derived here: a sweep ending 90,000 ms from now sends 90.
		msg.setAutoLeftTime((tower.getAutoLeftTime()-Port.getTime())/1000);
		msg.setCurLayerAtkTimes(tower.getCurLayerAtkTimes());
		msg.setMaxLayer(tower.getMaxLayer());
		msg.setResetTimes(tower.getResetTimes());
		humanObj.sendMsg(msg);
	}

	/**
	 * 爬塔玩法最大能挂
	 */
	public int getMaxLayer(HumanObject humanObj){
		// Returns 0 while the tower record is not loaded.
		int maxLayer = 0;
		Tower tower = humanObj.dataPers.tower;
		if(tower != null){
			maxLayer = tower.getMaxLayer();
		}
		return maxLayer;
	}

	/**
	 * 客户端SS 开始爬塔
	 * @param humanObj
	 */
	public void _msg_CSTowerBattleStart(HumanObject humanObj){

		Tower tower = humanObj.dataPers.tower;
		if(tower == null) return;
		// Only valid inside a tower stage; the start flag set below is what _msg_CSTowerEnd later
		// requires.
		if(!(humanObj.stageObj instanceof StageObjectTower)) return;
		StageObjectTower stageObj = (StageObjectTower)humanObj.stageObj;

		// Each layer allows towerLayerAtkTimes attempts; the counter rises when a battle starts,
		// not when it is won, and returns to 0 whenever the layer is cleared or changed.
		if(tower.getCurLayerAtkTimes()>=ParamManager.towerLayerAtkTimes){
			humanObj.sendSysMsg(56);
			return;
		}
		stageObj.start = true;
		tower.setCurLayerAtkTimes(tower.getCurLayerAtkTimes()+1);
	}

	//客户端请求进入爬塔层
	public void _msg_CSTowerEnter(HumanObject humanObj){
		Tower tower = humanObj.dataPers.tower;
		if(tower == null) return;
		Msg.SCTowerEnter.Builder msg = Msg.SCTowerEnter.newBuilder();
		
		// canEnter has already sent its own system message on refusal, so only the false result
		// goes back here.
		if(!canEnter(humanObj,tower)){
			msg.setResult(false);
			humanObj.sendMsg(msg);
			return;
		}
		msg.setResult(true);
		humanObj.sendMsg(msg);
		// create only starts the asynchronous stage creation; the player is moved later in
		// _result_create.
		if(create(humanObj,tower.getCurLayer())){
		}
		//首次进塔
		if(tower.getCurLayer()==1&&tower.getCurLayerAtkTimes()==0){
			Event.fire(61445,"humanObj",humanObj);
		}
	}

	private boolean canEnter(HumanObject humanObj,Tower tower){
		// The config row of the current layer is used without a null check, so every reachable
		// current layer must exist in ConfTower.
		ConfTower confTower = ConfTower.get(tower.getCurLayer());
		if(humanObj.getHuman().getLevel()<confTower.level){
			humanObj.sendSysMsg(34);
			return false;
		}
		// Entry is allowed only from a common map, so a player cannot go from another instance
		// straight into the tower.
		if(!humanObj.stageObj.confMap.type.equals(StageMapType.common.getContent())){
			humanObj.sendSysMsg(33);
			return false;
		}
		if(tower.getCurLayerAtkTimes()>=ParamManager.towerLayerAtkTimes){
			humanObj.sendSysMsg(56);
			return false;
		}
		// Any non-zero autoLeftTime means a sweep is running, which blocks manual entry until it
		// is cancelled or finished.
		if(tower.getAutoLeftTime() != 0){
			humanObj.sendSysMsg(400101);
			return false;
		}
		return true;
	}

	/**
	 *主动进入副本
	 */
	public boolean create(HumanObject humanObj,int layer){
		
		ConfTower confTower = ConfTower.get(layer);
		if(confTower==null){
			return false;
		}
		int stageSn = 0;
		// The layer's map point group is resolved to a map sn, and the stage is created on the
		// node that owns that map's port.
		int mapSn = StageManager.inst().getMapsnFromMapPointGroup(confTower.mapPointGroup);
		ConfMap confMap = ConfMap.get(mapSn);
		if(confMap==null){
			return false;
		}
		
		StageServiceProxy prx = StageServiceProxy.newInstance(Distr.getNodeId(confMap.portId), confMap.portId, "stageDefault");
		prx.createTower(stageSn, confMap.sn,layer);
		// The context carries player, map and layer so the callback can place the player at that
		// layer's birth point.
		prx.listenResult(this::_result_create, "humanObj", humanObj, "mapSn", confMap.sn, "layer", layer);
		
		return true;
	}
	
	public void _result_create(Param results , Param context){
		long stageTargetId = Utils.getParamValue(results, "stageId", -1L);
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		int mapSn = Utils.getParamValue(context, "mapSn", 0);
		int layer = Utils.getParamValue(context, "layer", 0);
		
		// A missing stageId defaults to -1, so a failed creation is only logged and the player
		// stays where they are.
		if(stageTargetId<0 || humanObj==null){
			Log.game.error("===_result_create  humanObj={}, stageTargetId={}", humanObj, stageTargetId);
			return;
		}
		
		Vector2D posAppear = getBirthByLayer(layer);
		StageManager.inst().switchTo(humanObj, stageTargetId, posAppear);

	}

	public void _msg_CSTowerLeave(HumanObject humanObj){
		if(!(humanObj.stageObj instanceof StageObjectTower)) return;
		StageGlobalServiceProxy prx = StageGlobalServiceProxy.newInstance();
		// The global stage service takes the player back to a common map, given the tower map's
		// sn.
		prx.quitToCommon(humanObj, humanObj.stageObj.confMap.sn);

	}

	/*******************************************
	 * 副本
	 *******************************************/
	public void _msg_CSTowerEnd(HumanObject humanObj){
		boolean isMax = false;
		if(!(humanObj.stageObj instanceof StageObjectTower)){
			return;
		}
		StageObjectTower stageObjIns = (StageObjectTower)humanObj.stageObj;
		if(!stageObjIns.start){
			humanObj.sendSysMsg(400102);
			return;
		}
		if(stageObjIns.isPass){
			humanObj.sendSysMsg(400103);
			return;
		}

		// Any living monster outside the player's team bundle means the layer is not cleared, and
		// the request is ignored without a message.
		Map<Long, MonsterObject> mons = humanObj.stageObj.getMonsterObjs();
		for(MonsterObject monObj : mons.values()){
			if(!monObj.isDie()&&humanObj.teamBundleID!=monObj.teamBundleID){
				return;
			}
		}

		Tower tower = humanObj.dataPers.tower;
		// The bag check covers only the current layer, the range [cur, cur+1).
		if(!canAddPrise(humanObj,tower.getCurLayer(),tower.getCurLayer()+1)){
			return;
		}
		// isPass is set before rewards so a repeated end request is stopped by the check above.
		stageObjIns.isPass = true;

		//排行榜
		if(tower.getMaxLayer()<tower.getCurLayer()){
			tower.setMaxLayer(tower.getCurLayer());
			RankGlobalServiceProxy  proxy = RankGlobalServiceProxy.newInstance();
			proxy.addNew(RankManager.inst().newRankTower(humanObj));
		}
		Event.fire(61444,"humanObj",humanObj,"layer",tower.getCurLayer());

		// At towerMaxLayer the current layer stays put; below it the player moves up one layer.
		if(tower.getCurLayer()>=ParamManager.towerMaxLayer){
			humanObj.sendSysMsg(400104);
			isMax = true;
		}else{
			tower.setCurLayer(tower.getCurLayer()+1);
		}
		tower.setCurLayerAtkTimes(0);
		
		// Both branches pay exactly the layer just cleared: clearing layer 7 sets cur to 8 and
		// pays [7,8), while at the top layer cur is unchanged and pays [cur, cur+1).
		if(isMax){
			giveEndPrise(humanObj,tower.getCurLayer(),tower.getCurLayer()+1,false);
		}else{
			giveEndPrise(humanObj,tower.getCurLayer()-1,tower.getCurLayer(),false);
		}
        
	}

	/**
	 * priseCatch is a JSON object keyed by the layer number as a string; writing a layer again
	 * replaces its earlier entry, and empty drop lists are not stored.
	 */
	private void savePriseCathe(Tower tower,int layer,List<ProduceVo> itemProduce){
		if(itemProduce.size()<=0) return;
		String str = tower.getPriseCatch();
		JSONObject ja = Utils.toJSONObject(str);
		ja.put(String.valueOf(layer), ProduceManager.inst().produceToJson(itemProduce));
		tower.setPriseCatch(Utils.toJSONString(ja));
	}

	/**
	 * 背包放得下[start,end)各层的固定奖励，放不下时提示背包已满
	 */
	private boolean canAddPrise(HumanObject humanObj,int start,int end){
		// Layers with no config row are skipped, so they always pass this check.
		for(int i=start;i<end;i++){
			ConfTower confTower = ConfTower.get(i);
			if(confTower != null && !ItemBagManager.inst().canAdd(humanObj, confTower.produceType, confTower.produceNum).success){
				humanObj.sendSysMsg(10);
				return false;
			}
		}
		return true;
	}

	/**
	 * For each layer in [start, end) it rolls the random drops (produce for manual clears,
	 * produceAuto for sweeps), caches them by layer, adds the fixed produceType/produceNum items,
	 * then merges everything and grants it in one call; auto also suppresses SCTowerEnd.
	 */
	private void giveEndPrise(HumanObject humanObj,int start,int end,boolean auto){
		Msg.SCTowerEnd.Builder msg = Msg.SCTowerEnd.newBuilder();
		List<ProduceVo> itemProduce = new ArrayList<>();
		List<ProduceVo> itemProduceItem = new ArrayList<>();
		for(int i=start;i<end;i++){
			ConfTower confTower = ConfTower.get(i);
			if(confTower == null){
				Log.table.error("ConfTower配表错误，no find sn ={}", i);
			}else{
				List<ProduceVo> layerProduce;
				if(!auto){
					if(confTower.produce==null){
						Log.table.error("ConfTower配表错误，produce = null, sn ={}", i);
						continue;
					}
					layerProduce = ProduceManager.inst().produceItem(confTower.produce);
				}else{
					if(confTower.produceAuto==null){
						Log.table.error("ConfTower配表错误，produceAuto = null, sn ={}", i);
						continue;
					}
					layerProduce = ProduceManager.inst().produceItem(confTower.produceAuto);
				}
				savePriseCathe(humanObj.dataPers.tower,i,layerProduce);
				itemProduce.addAll(layerProduce);

				// The fixed-reward arrays must both exist and have equal length; otherwise that
				// layer contributes only its rolled drops.
				if(confTower.produceType==null
						||confTower.produceNum==null
						||confTower.produceType.length!=confTower.produceNum.length){
					Log.table.error("ConfTower配表错误， produceType.length != produceNum.length || null, sn ={}", i);
					continue;
				}
				// The bag is checked again per layer; on failure the method returns before the
				// message and the grant, so nothing gathered is given.
				ReasonResult result = ItemBagManager.inst().canAdd(humanObj, confTower.produceType, confTower.produceNum);
				if(!result.success){
					return;
				}

				itemProduce.addAll(ProduceManager.inst().produceItem(confTower.produceType, confTower.produceNum));
			}
		}
		// Equal items are combined by mergeProduce before being sent and granted.
		itemProduceItem = ProduceManager.inst().mergeProduce(itemProduce);
		// Sweeps send no SCTowerEnd; callers follow with sendTowerInfo instead.
		if(!auto){
			for(ProduceVo produceVo : itemProduceItem){
				msg.addProduces(produceVo.toDProduce());
			}
			humanObj.sendMsg(msg);
		}
		ProduceManager.inst().giveProduceItem(humanObj, itemProduceItem, LogMoneyAddType.ACOPYOFTHE);
	}


	/*******************************************
	 * 副本
	 *******************************************/
	public void _msg_CSTowerNext(HumanObject humanObj){

		if(!(humanObj.stageObj instanceof StageObjectTower)){
			return;
		}
		StageObjectTower stageObjIns = (StageObjectTower)humanObj.stageObj;

		Tower tower = humanObj.dataPers.tower;
		int curLayer = tower.getCurLayer();
		// isFive holds on layers 1, 6, 11 and so on: for curLayer 6, (6-1)%5 is 0. On those
		// layers, or when the previous layer was not passed, the player is pulled to the birth
		// point and units outside the team are removed.
		boolean isFive = (curLayer-1)%5==0;
		if(!stageObjIns.isPass ||isFive){
			humanObj.posNow = getBirthByLayer(curLayer);
			Msg.SCStagePullTo.Builder msgPull = Msg.SCStagePullTo.newBuilder();
			msgPull.setPos(humanObj.posNow.toMsg());
			humanObj.sendMsg(msgPull.build());

//		清怪清站位
			setGeneralPos(humanObj,curLayer);
			delAllMonster(humanObj,stageObjIns);
		}

		// Both flags are reset so the new layer must be started again before it can be ended.
		stageObjIns.isPass = false;
		stageObjIns.start = false;
		stageObjIns.refreshLayer(curLayer);

		Msg.SCTowerNext.Builder msg =  Msg.SCTowerNext.newBuilder();
		msg.setCurLayer(curLayer);
		msg.setCurLayerAtkTimes(0);

		humanObj.sendMsg(msg);
		monsterBirth(humanObj,curLayer);
		// Each attending unit is shown again: if already in the world its appear message is
		// broadcast to the area, otherwise stageShow puts it on the stage.
		for(UnitObject unitObj : humanObj.salvesAttingList){
			if(unitObj!=null){
				if(unitObj.isInWorld()){
					StageManager.inst().sendMsgToArea(unitObj.createMsgAppear(1), unitObj.stageObj, unitObj.posNow);
				}else{
					unitObj.stageShow();
				}
			}
		}
	}


	/**
	 * Checks a reset without charging: the record must be loaded, no sweep running, resets below
	 * towerResetTimes, and gold enough for towerResetCost.
	 */
	public ReasonResult canAddNum(HumanObject humanObj){

		Tower tower = humanObj.dataPers.tower;
		if(tower==null){
			humanObj.sendSysMsg(129);
			return new ReasonResult(false);
		}
		if(tower.getAutoLeftTime() != 0){
			humanObj.sendSysMsg(130);
			return new ReasonResult(false);
		}
		int times = tower.getResetTimes();
		if(times>=ParamManager.towerResetTimes){
			humanObj.sendSysMsg(130);
			return new ReasonResult(false);
		}
		int needGold = ParamManager.towerResetCost;
		ReasonResult rr = HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold,  needGold);
		if(!rr.success){
			return rr;
		}
		
		return new ReasonResult(true);
	}

	/*******************************************
	 * 副本
	 *******************************************/
	public void _msg_CSTowerAuto(HumanObject humanObj){
		
		// Sweeping can start only from a common map.
		if(!humanObj.stageObj.confMap.type.equals(StageMapType.common.getContent())){
			humanObj.sendSysMsg(400105);
			return;
		}
		Tower tower = humanObj.dataPers.tower;
		if(tower==null){
			humanObj.sendSysMsg(400102);
			return;
		}
		// Layers from current to max inclusive are swept: max 10 and cur 4 give 7 layers; after
		// clearing everything cur is max+1, giving 0, which is refused.
		int canAutoLayer = tower.getMaxLayer()-tower.getCurLayer()+1;
		if(canAutoLayer<=0){
			humanObj.sendSysMsg(400106);
			return;
		}
		// Each layer takes towerAutoTime seconds, so 7 layers at 30 s add 210,000 ms to the
		// current time.
		long addTime = canAutoLayer*ParamManager.towerAutoTime*1000L;

		// autoStartLayer records where the sweep began, which is the first layer paid at
		// settlement.
		tower.setAutoStartLayer(tower.getCurLayer());
		tower.setAutoLeftTime(Port.getTime()+addTime);
		sendTowerInfo(humanObj,tower);
	}

	public void _msg_CSTowerAutoCancel(HumanObject humanObj){
		
		Tower tower = humanObj.dataPers.tower;
		if(tower==null){
			humanObj.sendSysMsg(400102);
			return;
		}
		// A value of 0 or less means no sweep is running.
		if(tower.getAutoLeftTime()<=0){
			humanObj.sendSysMsg(400107);
			return;
		}
		// Remaining time is converted to unfinished layers, rounded up: with max 10, 30 s per
		// layer and 65 s left, 2.17 becomes 3, so curLayer is 10-3+1 = 8 and layers [start, 8) are
		// paid; a passed end time is clamped to 0, paying through max.
		float costTime = (float)(tower.getAutoLeftTime()-Port.getTime())/(ParamManager.towerAutoTime*1000L);
		int templayer = (int)Math.ceil(costTime);
		if(templayer<0){
			templayer=0;
		}
		int curLayer = tower.getMaxLayer()-templayer+1;
		// On a full bag the method returns and the sweep keeps running.
		if(!canAddPrise(humanObj,tower.getAutoStartLayer(),curLayer)){
			return;
		}

		giveEndPrise(humanObj,tower.getAutoStartLayer(),curLayer,true);
		// towerEnterLayer clears the sweep fields and puts the player on the first unswept layer,
		// capped at towerMaxLayer.
		towerEnterLayer(tower,curLayer);
		sendTowerInfo(humanObj,tower);
	}

	/**
	 * Finishes the climb for gold, paying layers from the running sweep's progress point, or from
	 * the current layer when no sweep runs, up to maxLayer.
	 */
	public void _msg_CSTowerAutoImmediate(HumanObject humanObj){
		Tower tower = humanObj.dataPers.tower;
		if(tower==null){
			humanObj.sendSysMsg(400102);
			return;
		}
		int curLayer = tower.getCurLayer();

		if(tower.getAutoLeftTime()>0){
			float costTime = (float)(tower.getAutoLeftTime()-Port.getTime())/(ParamManager.towerAutoTime*1000L);
			int templayer = (int)Math.ceil(costTime);
			if(templayer<0){
				templayer=0;
			}
			curLayer = tower.getMaxLayer()-templayer+1;
		}

		// A start point beyond maxLayer means nothing is left to finish.
		if(curLayer>tower.getMaxLayer()){
			humanObj.sendSysMsg(400106);
			return;
		}

		// Gold scales with remaining layers: max 10, cur 8 and towerAutoCost 5 give 3 × 5 = 15
		// gold.
		int needGold = (tower.getMaxLayer()-curLayer+1)*ParamManager.towerAutoCost;
		ReasonResult rr = HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold,  needGold);
		if(!rr.success){
			return;
		}
		if(!canAddPrise(humanObj,curLayer,tower.getMaxLayer()+1)){
			return;
		}

		// Gold is taken only after both the gold and bag checks pass.
		HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, needGold, LogMoneyReduceType.CLIMBINGTOWERSWEEP);

		giveEndPrise(humanObj,curLayer,tower.getMaxLayer()+1,false);
		// The player moves to max+1, capped at towerMaxLayer by towerEnterLayer.
		towerEnterLayer(tower,tower.getMaxLayer()+1);

		sendTowerInfo(humanObj,tower);

	}

	/**
	 * True only when a sweep is running and its end time is now or past, since any remaining time
	 * above zero rounds up to at least one layer.
	 */
	private boolean autoComplete(HumanObject humanObj){
		Tower tower = humanObj.dataPers.tower;
		if(tower==null){
			return false;
		}
		if(tower.getAutoLeftTime()>0){
			float costTime = (float)(tower.getAutoLeftTime()-Port.getTime())/(ParamManager.towerAutoTime*1000L);
			int templayer = (int)Math.ceil(costTime);
			if(templayer<0){
				templayer=0;
			}
			if(templayer==0){
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared exit for sweeps and resets: clears sweep state, sets the layer with the cap and
	 * restores attempts.
	 */
	private void towerEnterLayer(Tower tower,int layer){
		tower.setAutoLeftTime(0);
		tower.setAutoStartLayer(0);
		tower.setCurLayer(Math.min(layer,ParamManager.towerMaxLayer));
		tower.setCurLayerAtkTimes(0);
	}

	public void _msg_CSTowerPriseHistory(HumanObject humanObj){
		Tower tower = humanObj.dataPers.tower;
		if(tower==null){
			return;
		}
		Msg.SCTowerPriseHistory.Builder msg = Msg.SCTowerPriseHistory.newBuilder();

		String str = tower.getPriseCatch();
		JSONObject ja = Utils.toJSONObject(str);

		// Each key is a layer number stored as a string by savePriseCathe.
		for (String key : ja.keySet()) {
			Msg.DTowerPriseHistory.Builder data = Msg.DTowerPriseHistory.newBuilder();
			data.setIndex(Utils.intValue(key));

			List<ProduceVo> result = ProduceManager.inst().jsonToProduceList(ja.getString(key));
			for(ProduceVo produceVo:result){
				data.addProduces(produceVo.toDProduce());
			}
			msg.addHistorys(data);
		}

		humanObj.sendMsg(msg);
	}

	public void _msg_CSTowerReset(HumanObject humanObj){

		// canAddNum sends its own refusal messages.
		ReasonResult rr = this.canAddNum(humanObj);
		if(!rr.success){
			return;
		}
		HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, ParamManager.towerResetCost, LogMoneyReduceType.CLIMBINGTOWERRESET);
		Tower tower = humanObj.dataPers.tower;
		tower.setResetTimes(tower.getResetTimes()+1);
		towerEnterLayer(tower,1);
		// A reset returns to layer 1 and clears the cached drops and sweep state, while maxLayer
		// is kept.
		tower.setPriseCatch("{}");
		sendTowerInfo(humanObj,tower);
	}

	/**
	 * 爬塔排行榜
	 * @param humanObj
     */
	public void _msg_CSTowerRank(HumanObject humanObj){
		Tower tower = humanObj.dataPers.tower;
		if(tower==null){
			return;
		}
		RankGlobalServiceProxy proxy = RankGlobalServiceProxy.newInstance();
		// Requests rank entries from 0 up to the RankTower list size.
		proxy.getRankList(RankType.RankTower, 0, RankType.RankTower.getSize());
		proxy.listenResult(this::_result_towerRank, "humanObj", humanObj);
	}
	public void _result_towerRank(Param results, Param context){
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		List<EntityBase> rankList = results.get();

		if(humanObj==null || rankList==null){
			Log.game.error("===_result_towerRank humanObj={}, rankList={}", humanObj, rankList);
			return;
		}
		
		Msg.SCTowerRank.Builder msg = Msg.SCTowerRank.newBuilder();
		int index=0;
		for(EntityBase entity : rankList){
			// Each entry is cast to RankTower, so the list must hold only that type.
			RankTower rank = (RankTower)entity;
			if(rank==null) continue;
			
			msg.addRanks( RankManager.inst().newDRankFrom(rank));
			
			index++;
		}
		
		humanObj.sendMsg(msg);
	}
	
	private void delAllMonster(HumanObject humanObj,StageObjectTower stageObjIns){
		// The values are copied into a new list first, so the loop does not iterate the stage's
		// live map while units leave.
		for(UnitObject unitObj : new ArrayList<>(stageObjIns.getUnitObjs().values())){
			if(unitObj.teamBundleID!=humanObj.teamBundleID){
				unitObj.stageLeave();
			}
		}
	}

	private void monsterBirth(HumanObject humanObj, int layer){
		ConfTower confTower = ConfTower.get(layer);
	}
	private boolean selfAllDie(HumanObject humanObj){
		for(UnitObject unitObj : humanObj.salvesAttingList){
			if(!unitObj.isDie()) return false;
		}
		return true;
	}
	/**
	 * Resolves layer to map point group, then to map sn, then to the human position; the layer's
	 * config row must exist.
	 */
	private Vector2D getBirthByLayer(int layer){
		ConfTower confTower = ConfTower.get(layer);
		int mapSn = StageManager.inst().getMapsnFromMapPointGroup(confTower.mapPointGroup);
		return StageManager.inst().getHumanPos(mapSn);
	}

	private void setGeneralPos(HumanObject humanObj, int layer){
		ConfTower confTower = ConfTower.get(layer);
		ConfMonsterBirth confMonsterBir = ConfMonsterBirth.getBy("mapPointGroup", confTower.mapPointGroup);
		ConfMap confMap = ConfMap.get(confMonsterBir.mapSn);
		ConfMapPosition.get(confMap.posID);
	}

	@Listener(24578)
	public void _listener_HUMAN_STAGE_ENTER(Param param){
		// Acts only when the tower record is loaded and the stage entered is a tower stage.
		HumanObject humanObj = param.get("humanObj");
		Tower tower = humanObj.dataPers.tower;
		if(tower==null){
			return;
		}

		if(!(humanObj.stageObj instanceof StageObjectTower)){
			return;
		}
		setGeneralPos(humanObj,tower.getCurLayer());

	}
	
	/**
	 * 查看是否自动完成
	 */
	@Listener(16386)
	public void _listener_HUMAN_LOGIN(Param param){
		// Settles a sweep that finished while offline through the cancel path, which pays the
		// layers and moves the current layer.
		HumanObject humanObj = param.get("humanObj");
		if(autoComplete(humanObj)){
			this._msg_CSTowerAutoCancel(humanObj);
		}
	}

	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param){
		HumanObject humanObj = param.get("humanObj");
		Tower tower = humanObj.dataPers.tower;
		if(tower==null){
			return;
		}
		// Only the reset counter is zeroed, restoring the full towerResetTimes allowance; layer
		// and sweep state are unchanged.
		tower.setResetTimes(0);
	}
}
