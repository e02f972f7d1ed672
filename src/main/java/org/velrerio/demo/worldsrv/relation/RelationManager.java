/*
 * Handles the relation-stage flow on the world server. An entry request is checked against
 * ConfRelation, then the stage is created on the port of the relation's map through
 * StageServiceProxy, and _result_create switches the player in once the new stageId comes back.
 * Ending the stage marks the StageObjectRelation as passed when no living unit of another team
 * remains, then fires event 61442. Its listener adds the relation sn to the matching general's
 * active list and recalculates that general's props. relationReCalc turns a general's active sn
 * list into a PropCalc by summing each configured property.
 */
package org.velrerio.demo.worldsrv.relation;

import java.util.List;
import java.util.Map;

import org.velrerio.core.support.Distr;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.battlesrv.support.PropCalc;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.character.GeneralObject;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfMap;
import org.velrerio.demo.worldsrv.config.ConfRelation;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.stage.StageGlobalServiceProxy;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.stage.StageService;
import org.velrerio.demo.worldsrv.stage.StageServiceProxy;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;

public class RelationManager extends ManagerBase {
	public static RelationManager inst() {
		return inst(RelationManager.class);
	}
	
	//向世界服请求进入结缘关：在普通地图上、等级够时创建结缘关地图
	public void _msg_CSRelationStageEnter(HumanObject humanObj, int sn) {
		// Checks run in order: unknown sn, then a current map that is not the common type, then a
		// level that is too low. Each failure sends its own system message and stops before any
		// remote call.
		ConfRelation conf = ConfRelation.get(sn);
		if (conf == null) {
			humanObj.sendSysMsg(36);
			return;
		}
		if (!StageManager.TYPE_COMMON.equals(humanObj.stageObj.confMap.type)) {
			humanObj.sendSysMsg(33);
			return;
		}
		if (humanObj.getHuman().getLevel() < conf.level) {
			humanObj.sendSysMsg(34);
			return;
		}
		// The stage is created on the port that ConfMap assigns to the relation's map, so the
		// request goes to that port's StageService, found through Distr.
		String portId = ConfMap.get(conf.mapSn).portId;
		StageServiceProxy prx = StageServiceProxy.newInstance(Distr.getNodeId(portId), portId, StageService.SERV_ID);
		prx.createRelation(conf.mapSn, sn);
		// The context keys "humanObj" and "mapSn" must match the names _result_create reads. If a
		// key is renamed, that value falls back to its default and the callback only logs an
		// error.
		prx.listenResult(this::_result_create, "humanObj", humanObj, "mapSn", conf.mapSn);
	}

	//可进入的结缘关：等级已到的
	public void _msg_CSRelationInit(HumanObject humanObj) {
		// Sends every configured relation sn whose level requirement the player meets. For
		// example, at level 20, entries needing 10 and 20 are sent and one needing 25 is not.
		Msg.SCRelationInitResult.Builder msg = Msg.SCRelationInitResult.newBuilder();
		for (ConfRelation conf : ConfRelation.findAll()) {
			if (humanObj.getHuman().getLevel() >= conf.level) {
				msg.addSn(conf.sn);
			}
		}
		humanObj.sendMsg(msg);
	}

	public void _result_create(Param results, Param context){
		long stageTargetId = Utils.getParamValue(results, "stageId", -1L);
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		int mapSn = Utils.getParamValue(context, "mapSn", 0);
		// The defaults -1, null and 0 mark a missing value, so any absent or invalid entry aborts
		// with a log instead of switching stages.
		if (humanObj == null || stageTargetId < 0 || mapSn <= 0) {
			Log.game.error("===_result_create humanObj={},stageTargetId={}, mapSn={}", humanObj, stageTargetId, mapSn);
			return;
		}		
		// The appearance position comes from the relation map's config, not from where the player
		// currently stands.
		Vector2D posAppear = StageManager.inst().getHumanPos(mapSn);
		StageManager.inst().switchTo(humanObj, stageTargetId, posAppear);
	}
	
	
	//向世界服请求离开队伍关,离队直接回到城镇
	public void _msg_CSRelationStageLeave(HumanObject humanObj) {
		// Does nothing unless the player is in a relation stage; the current map sn is passed on
		// to quitToCommon.
		if (!(humanObj.stageObj instanceof StageObjectRelation)) {
			return;
		}
		StageGlobalServiceProxy prx = StageGlobalServiceProxy.newInstance();
		prx.quitToCommon(humanObj, humanObj.stageObj.confMap.sn);
	}
	
	// 向世界服请求结算(CSRelationStageEnd)
	public void _msg_CSRelationStageEnd(HumanObject humanObj) {
		if (!(humanObj.stageObj instanceof StageObjectRelation)) {
			return;
		}
		StageObjectRelation stageObjIns = (StageObjectRelation) humanObj.stageObj;
		
		// isPass makes ending a one-shot action: a second end request gets a system message
		// instead of firing the pass event again.
		if (stageObjIns.isPass) {
			humanObj.sendSysMsg(300101);
			return;
		}
		
		// Pass rule: any unit that is alive and has a teamBundleID different from the player's
		// blocks the end. Dead units and units of the player's own team are ignored.
		Map<Long, UnitObject> mons = humanObj.stageObj.getUnitObjs();
		for (UnitObject monObj : mons.values()) {
			if (!monObj.isDie() && (humanObj.teamBundleID != monObj.teamBundleID )) {
				humanObj.sendSysMsg(300105);
				return;
			}
		}
		// The flag is set before the event fires, so listeners already see the stage as passed.
		stageObjIns.isPass = true;
		
		// 抛事件GENERAL_RELATION_PASS
		Event.fire(61442, "humanObj", humanObj, "confSn", stageObjIns.getRepStageSn());
		// 通知客户端
		Msg.SCRelationStageEnd.Builder msg = Msg.SCRelationStageEnd.newBuilder();
		humanObj.sendMsg(msg);
	}

	// 监听事件GENERAL_RELATION_PASS：结缘关的缘分在其武将上激活
	@Listener(61442)
	public void _listener_GENERAL_RELATION_PASS(Param param) {
		// Reads the "humanObj" and "confSn" keys set when _msg_CSRelationStageEnd fires the event.
		HumanObject humanObj = param.get("humanObj");
		int confSn = param.get("confSn");
		ConfRelation conf = ConfRelation.get(confSn);
		// Only generals whose sn equals the config's generalSn gain the relation, and the contains
		// check stops a repeated pass from adding the sn twice. For example, an active list [3, 7]
		// with confSn 7 stays unchanged. A null conf changes no general.
		for (GeneralObject gen : humanObj.generals.values()) {
			List<Integer> active = Utils.strToIntList(gen.getGeneral().getRelationActive());
			if (conf != null && gen.sn == conf.generalSn && !active.contains(confSn)) {
				active.add(confSn);
				// The active list lives on the general as a string, so it is written back before
				// the props are recalculated from it.
				gen.getGeneral().setRelationActive(Utils.intListToStr(active));
				resetGeneralRelation(humanObj, gen);
			}
		}
	}
	
	// 重置盟友的羁绊：重算武将属性
	public void resetGeneralRelation(HumanObject humanObj, GeneralObject gen) {
		UnitManager.inst().propCalc(gen);
	}
	
	// 计算盟友的羁绊：活动缘分的属性
	public PropCalc relationReCalc(GeneralObject gen) {
		// Builds a fresh PropCalc from each active relation's property and propertyValue. Sns with
		// no config are skipped, and an empty list yields an empty PropCalc.
		PropCalc prop = new PropCalc();
		for (int sn : Utils.strToIntList(gen.getGeneral().getRelationActive())) {
			ConfRelation conf = ConfRelation.get(sn);
			if (conf != null) {
				prop.plus(conf.property, conf.propertyValue);
			}
		}
		return prop;
	}
	
	// 监听事件HUMAN_STAGE_ENTER
	@Listener(24578)
	public void _listener_HUMAN_STAGE_ENTER(Param params) {
		HumanObject humanObj = params.get("humanObj");
		if (!(humanObj.stageObj instanceof StageObjectRelation)) {
			return;
		}
		
	}
}
