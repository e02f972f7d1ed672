/*
 * Links humans to team bundles in team dungeons and rewards the winning bundle. Every stage entry
 * sets the human's teamBundleID, to 0 outside a StageObjectTeamRep, and in PVP sends both bundle
 * ids to the client. pass then compares that same field with the winner, so the entry listener
 * must have run first. The winners' daily counts, rewards and events are gathered inside one
 * HumanInfoChange listen and fire pair.
 */
package org.velrerio.demo.worldsrv.team.instance;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;
import org.velrerio.demo.worldsrv.team.TeamManager;

/**
 * 组队副本
 */
public class TeamInstanceManager extends ManagerBase {

	public static TeamInstanceManager inst() {
		return inst(TeamInstanceManager.class);
	}

	/** 进入地图：组队副本中队员以队伍id为teamBundleID（PVP时告知对阵的队伍），离开后恢复为0 */
	@Listener(24578)
	public void _listener_HUMAN_STAGE_ENTER(Param param) {
		HumanObject humanObj = param.get("humanObj");
		if (!(humanObj.stageObj instanceof StageObjectTeamRep)) {
			humanObj.teamBundleID = 0;
			return;
		}
		StageObjectTeamRep stage = (StageObjectTeamRep) humanObj.stageObj;
		// Humans with no entry of their own fall back to the stage id, so with an empty bundles
		// map everyone shares one bundle.
		humanObj.teamBundleID = stage.bundles.getOrDefault(humanObj.id, stage.id);
		if (stage.conf.pvp > 0) {
			// The enemy is the first bundle value that differs from this human's; with a single
			// bundle it is 0.
			long enemy = stage.bundles.values().stream().filter(b -> b != humanObj.teamBundleID).findFirst().orElse(0L);
			humanObj.sendMsg(Msg.SCTeamVSTeam.newBuilder().setTeamId((int) humanObj.teamBundleID).setEnemyTeamId((int) enemy));
		}
	}

	/** 通关：获胜队伍在场的队员发事件（PVE 49166，PVP 49167），记当日完成次数并给奖励，未超过每日次数时 */
	public void pass(StageObjectTeamRep stage, long winner) {
		String sn = String.valueOf(stage.conf.sn);
		for (HumanObject humanObj : new ArrayList<>(stage.getHumanObjs().values())) {
			if (humanObj.teamBundleID != winner) {
				continue;
			}
			// Daily counts are JSON keyed by the stage config sn. For example, {"12":1} with
			// dayNum 2 allows one more clear and raises the count to 2.
			JSONObject jo = Utils.toJSONObject(humanObj.getHuman().getTeamRepFinishNum());
			int num = jo.getIntValue(sn);
			if (num < stage.conf.dayNum) {
				HumanInfoChange.listen(humanObj);
				jo.put(sn, num + 1);
				humanObj.getHuman().setTeamRepFinishNum(jo.toJSONString());
				List<ProduceVo> produces = ProduceManager.inst().produceItem(stage.conf.produce);
				// The count is raised and the event is fired even when the reward cannot be given.
				if (ProduceManager.inst().canGiveProduceItem(humanObj, produces).success) {
					ProduceManager.inst().giveProduceItem(humanObj, produces, LogMoneyAddType.ACOPYOFTHE);
				}
				Event.fire(stage.conf.pvp > 0 ? 49167 : 49166, "humanObj", humanObj);
			}
			TeamManager.inst().sendRepInfo(humanObj, stage.conf.sn);
		}
		// One fire after the loop sends the changes gathered by every listen call above.
		HumanInfoChange.fire();
	}
}
