/*
 * Keeps a map from stage ids to port ids, filled by ports as they register and unregister stages.
 * It creates instance stages on the port that ConfMap names for the map and returns the new stage
 * id asynchronously. switchTo finds the target port from that map, or from ConfMap for common
 * maps, and if neither has it sends the human to its common map. quitToCommon asks the human's
 * current port to move it back to its common map.
 */
package org.velrerio.demo.worldsrv.stage;

import java.util.HashMap;
import java.util.Map;

import org.velrerio.core.gen.proxy.DistrClass;
import org.velrerio.core.gen.proxy.DistrMethod;
import org.velrerio.core.support.Distr;
import org.velrerio.core.support.Param;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.common.GamePort;
import org.velrerio.demo.worldsrv.common.GameServiceBase;
import org.velrerio.demo.worldsrv.config.ConfMap;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 全局地图信息：每个地图在哪个端口。创建副本地图，把玩家交给目标地图的端口。
 */
@DistrClass(servId = "stageGlobal", importClass = {HumanObject.class, Vector2D.class})
public class StageGlobalService extends GameServiceBase {
	/** 地图id -> 所在端口（普通地图的id为地图sn，端口为ConfMap.portId，不用登记） */
	private final Map<Long, String> stagePorts = new HashMap<>();

	public StageGlobalService(GamePort port) {
		super(port);
	}

	@Override
	protected void init() {
		// Stages register themselves as their ports create them.
	}

	@DistrMethod
	public void infoRegister(long stageId, int mapSn, String portId) {
		stagePorts.put(stageId, portId);
	}

	@DistrMethod
	public void infoCancel(long stageId) {
		stagePorts.remove(stageId);
	}

	/** 在地图所属的端口上创建副本，结果"stageId" */
	@DistrMethod
	public void createInstance(int stageSn, int mapSn, boolean isMonsterAddProp) {
		// The reply is deferred: pid is kept in the listen context and the answer is sent from the
		// callback once the stage port replies.
		long pid = port.createReturnAsync();
		String portId = ConfMap.get(mapSn).portId;
		StageServiceProxy prx = StageServiceProxy.newInstance(Distr.getNodeId(portId), portId, StageService.SERV_ID);
		prx.createInstance(stageSn, mapSn, isMonsterAddProp);
		prx.listenResult(this::_result_createInstance, "pid", pid);
	}

	private void _result_createInstance(Param results, Param context) {
		// A missing pid or stageId is sent as -1.
		port.returnsAsync(Utils.getParamValue(context, "pid", -1L), "stageId", Utils.getParamValue(results, "stageId", -1L));
	}

	/** 玩家已离开原地图，交给目标地图所在的端口 */
	@DistrMethod
	public void switchTo(HumanObject humanObj, long stageId, Vector2D pos) {
		String portId = stagePorts.get(stageId);
		// The stage id is cast to int for the ConfMap lookup, because common stages use their map
		// sn as the id.
		ConfMap conf = ConfMap.get((int) stageId);
		if (portId == null && conf != null && StageManager.TYPE_COMMON.equals(conf.type)) {
			portId = conf.portId;
		}
		if (portId == null) {
			// The target stage is gone: the human goes back to its common map.
			Log.stageCommon.error("切换地图时目标地图不存在: humanId={}, stageId={}", humanObj.id, stageId);
			// Falls back to the human's common map sn and position, and to that map's port.
			int mapSn = StageManager.inst().getCommonMapSn(humanObj.getHuman());
			stageId = mapSn;
			pos = StageManager.inst().getCommonPos(humanObj.getHuman());
			portId = ConfMap.get(mapSn).portId;
		}
		StageServiceProxy.newInstance(Distr.getNodeId(portId), portId, StageService.SERV_ID).humanEnter(humanObj, stageId, pos);
	}

	/** 玩家从副本等特殊地图mapSn回到其上次所在的普通地图 */
	@DistrMethod
	public void quitToCommon(HumanObject humanObj, int mapSn) {
		// The switch is sent to the port the human's stage is on now. mapSn is only written to the
		// log.
		String portId = humanObj.stageObj.port.getId();
		int commonSn = StageManager.inst().getCommonMapSn(humanObj.getHuman());
		Vector2D pos = StageManager.inst().getCommonPos(humanObj.getHuman());
		Log.stageCommon.info("离开地图回到普通地图: humanId={}, mapSn={}, commonSn={}", humanObj.id, mapSn, commonSn);
		StageServiceProxy.newInstance(Distr.getNodeId(portId), portId, StageService.SERV_ID).switchTo(humanObj, commonSn, pos);
	}
}
