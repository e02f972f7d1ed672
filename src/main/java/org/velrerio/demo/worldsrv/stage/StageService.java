/*
 * Each stage port carries one of these, added at startup, and remote callers reach it through
 * StageServiceProxy. The create methods build a stage subclass with a fresh id from Port.applyId,
 * run it through StageManager.startStage, and return its id as "stageId" with port.returns. The
 * human methods run the login, arrival and switch steps on the port the player is on or is moving
 * to.
 */
package org.velrerio.demo.worldsrv.stage;

import java.util.List;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.core.Service;
import org.velrerio.core.gen.proxy.DistrClass;
import org.velrerio.core.gen.proxy.DistrMethod;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.HumanObjectService;
import org.velrerio.demo.worldsrv.compete.StageObjectCompete;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.instance.StageObjectInstance;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.relation.StageObjectRelation;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.observer.Event;
import org.velrerio.demo.worldsrv.team.instance.StageObjectTeamRep;
import org.velrerio.demo.worldsrv.tower.StageObjectTower;

/**
 * 每个地图端口上的地图服务：在本端口创建地图，接收进入本端口地图的玩家。
 */
@DistrClass(servId = StageService.SERV_ID, importClass = {HumanObject.class, Vector2D.class, List.class, Map.class})
public class StageService extends Service {
	// The id is fixed. With one such service per stage port, a call is addressed by node, port id
	// and this id.
	public static final String SERV_ID = "stageDefault";

	public StageService(StagePort port) {
		super(port);
	}

	@Override
	public Object getId() {
		return SERV_ID;
	}

	@Override
	protected void init() {
		// Stages are created on request; common maps at GAME_STARTUP_BEFORE.
	}

	private StagePort stagePort() {
		return (StagePort) port;
	}

	/** 创建副本地图，结果"stageId" */
	@DistrMethod
	public void createInstance(int stageSn, int mapSn, boolean isMonsterAddProp) {
		StageObject stage = new StageObjectInstance(stagePort(), Port.applyId(), stageSn, mapSn, isMonsterAddProp);
		port.returns("stageId", StageManager.inst().startStage(stage));
	}

	/** 创建爬塔地图，结果"stageId" */
	@DistrMethod
	public void createTower(int stageSn, int mapSn, int layer) {
		StageObject stage = new StageObjectTower(stagePort(), Port.applyId(), stageSn, mapSn, layer);
		port.returns("stageId", StageManager.inst().startStage(stage));
	}

	/** 创建结缘关地图，结果"stageId" */
	@DistrMethod
	public void createRelation(int mapSn, int relationSn) {
		// stageSn and mapSn are both mapSn here.
		StageObject stage = new StageObjectRelation(stagePort(), Port.applyId(), mapSn, mapSn, relationSn);
		port.returns("stageId", StageManager.inst().startStage(stage));
	}

	/** 创建组队副本地图，teams为队伍id -> 队员id，结果"stageId" */
	@DistrMethod
	public void createTeamRep(int actRepSn, Map<Integer, List<Long>> teams) {
		StageObject stage = new StageObjectTeamRep(stagePort(), Port.applyId(), actRepSn, teams);
		port.returns("stageId", StageManager.inst().startStage(stage));
	}

	/** 创建竞技场地图，结果"stageId" */
	@DistrMethod
	public void createCompete(long tarHumanId, int tarHumanRank) {
		// The map comes from ParamManager.competeMapSn, not from the caller, and is used as both
		// stageSn and mapSn.
		int mapSn = ParamManager.competeMapSn;
		StageObject stage = new StageObjectCompete(stagePort(), Port.applyId(), mapSn, mapSn, tarHumanId, tarHumanRank);
		port.returns("stageId", StageManager.inst().startStage(stage));
	}

	/** 玩家登录进入本端口的地图 */
	@DistrMethod
	public void humanLogin(HumanObject humanObj, long stageId, Vector2D pos) {
		HumanManager.inst().login(humanObj, stageId, pos);
	}

	/** 玩家从其他端口切换到本端口的地图 */
	@DistrMethod
	public void humanEnter(HumanObject humanObj, long stageId, Vector2D pos) {
		StageManager.inst().humanEnter(humanObj, stageId, pos);
	}

	/** 给本端口上的在线玩家发事件key */
	@DistrMethod
	public void fireHumanEvent(long humanId, int key) {
		// Finds the HumanObjectService that stageEnter registered under the human id; a player who
		// is not on this port is ignored. HumanInfoChange.fire then sends any info changes that
		// were listened for while the event ran.
		HumanObjectService serv = port.getService(humanId);
		if (serv != null) {
			Event.fire(key, "humanObj", serv.humanObj);
			HumanInfoChange.fire();
		}
	}

	/** 在玩家当前所在的本端口上切换地图 */
	@DistrMethod
	public void switchTo(HumanObject humanObj, long stageId, Vector2D pos) {
		// Must run on the player's current port, because switchTo begins with humanLeave on that
		// port.
		StageManager.inst().switchTo(humanObj, stageId, pos);
	}
}
