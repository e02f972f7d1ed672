/*
 * Starts one stage port per configured portId, builds the common maps on those ports and moves
 * players between maps. A switch runs humanLeave on the player's current port and asks the global
 * stage service to deliver the player. The target port's StageService then calls humanEnter, and
 * the client's later CSStageEnter returns the map's units and shows the player. Every leave and
 * enter rewrites the player's stage history, a JSON array on Human that lastCommon reads to find
 * the way back to a common map. Logging out on a common map leaves a dummy there.
 */
package org.velrerio.demo.worldsrv.stage;

import java.util.LinkedHashSet;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.Message;

import org.velrerio.core.Port;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.skill.SkillManager;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.battlesrv.support.Vector3D;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.HumanObjectService;
import org.velrerio.demo.worldsrv.config.ConfMap;
import org.velrerio.demo.worldsrv.config.ConfMapPosition;
import org.velrerio.demo.worldsrv.config.ConfMonsterBirth;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.observer.Event;

/**
 * 地图：地图端口和普通地图的创建，玩家在地图之间的切换，地图内广播。
 */
public class StageManager extends ManagerBase {
	/** 普通地图的类型 */
	public static final String TYPE_COMMON = "common";
	/** stageHistory中保留的记录数 */
	private static final int HISTORY_MAX = 2;

	public static StageManager inst() {
		return inst(StageManager.class);
	}

	/** 启动前：每个ConfMap.portId一个地图端口（带地图服务），并创建普通地图，其id为地图sn */
	@Listener(4097)
	public void _listener_GAME_STARTUP_BEFORE(Param param) {
		// Collects distinct port ids in config order. Many maps may share one port, and the
		// LinkedHashSet makes sure each port is built and started only once.
		String nodeId = param.get("nodeId");
		Set<String> portIds = new LinkedHashSet<>();
		for (ConfMap conf : ConfMap.findAll()) {
			portIds.add(conf.portId);
		}
		for (String portId : portIds) {
			StagePort port = new StagePort(nodeId, portId);
			port.addService(new StageService(port));
			port.startup();
		}
		for (ConfMap conf : ConfMap.findAll()) {
			if (TYPE_COMMON.equals(conf.type)) {
				StagePort port = (StagePort) Port.getPort(conf.portId);
				// Each map is built in a task posted to its own port, not on this listener's
				// thread. Its id, stageSn and mapSn are all conf.sn, which lets _msg_CSStageSwitch
				// compare the current stage id with a map sn.
				port.post(() -> startStage(new StageObject(port, conf.sn, conf.sn, conf.sn)));
			}
		}
	}

	/** 新建的地图：创建怪物，登记到全局地图信息（普通地图不用登记：其id即地图sn）；返回地图id */
	public long startStage(StageObject stage) {
		stage.createMonster();
		if (!TYPE_COMMON.equals(stage.confMap.type)) {
			StageGlobalServiceProxy.newInstance().infoRegister(stage.id, stage.mapSn, stage.port.getId());
		}
		Log.stageCommon.info("地图创建: id={}, mapSn={}, port={}", stage.id, stage.mapSn, stage.port.getId());
		return stage.id;
	}

	/** 地图没有高度数据，高度为0；平面的y对应空间的z */
	public static Vector3D getHeight(int mapSn, Vector2D pos) {
		// mapSn is not used. Example: pos (3, 5) gives (3, 0, 5).
		return new Vector3D(pos.x, 0, pos.y);
	}

	/** 玩家在地图上的出生点 */
	public Vector2D getHumanPos(int mapSn) {
		ConfMapPosition conf = ConfMapPosition.get(ConfMap.get(mapSn).posID);
		return new Vector2D(conf.x, conf.y);
	}

	/** 怪物刷新点组所在的地图 */
	public int getMapsnFromMapPointGroup(int mapPointGroup) {
		return ConfMonsterBirth.getBy("mapPointGroup", mapPointGroup).mapSn;
	}

	/** 发给地图上的所有玩家 */
	public void sendMsgToArea(Message.Builder builder, StageObject stageObj, Vector2D pos) {
		sendMsgToArea(builder.build(), stageObj, pos);
	}

	public void sendMsgToArea(Message msg, StageObject stageObj, Vector2D pos) {
		if (stageObj == null) {
			return;
		}
		// pos is ignored, so every human on the stage gets the message wherever it stands; this is
		// why delDummy can pass null.
		for (HumanObject humanObj : stageObj.getHumanObjs().values()) {
			humanObj.sendMsg(msg);
		}
	}

	/** 切换到普通地图mapSn */
	public void _msg_CSStageSwitch(HumanObject humanObj, int mapSn) {
		ConfMap conf = ConfMap.get(mapSn);
		// Rejects unknown sns, non-common maps and the map the player is already on. The last test
		// works because a common map's stage id equals its sn.
		if (conf == null || !TYPE_COMMON.equals(conf.type) || humanObj.getStageNowId() == mapSn) {
			Log.stageCommon.info("不能切换到该地图: humanId={}, mapSn={}", humanObj.id, mapSn);
			return;
		}
		switchTo(humanObj, mapSn, getHumanPos(mapSn));
	}

	/** 玩家离开当前地图和端口，由全局地图服务交给目标地图的端口 */
	public void switchTo(HumanObject humanObj, long stageId, Vector2D pos) {
		// Leaving must come first, while stageObj still points at the old map. That way history
		// records the old map and position, and the old port drops the player's service before the
		// target port receives the player.
		humanLeave(humanObj);
		StageGlobalServiceProxy.newInstance().switchTo(humanObj, stageId, pos);
	}

	/** 玩家离开当前地图和所在端口 */
	public void humanLeave(HumanObject humanObj) {
		if (humanObj.stageObj == null) {
			return;
		}
		StagePort port = humanObj.stageObj.port;
		recordHistory(humanObj);
		SkillManager.inst().removeGenerals(humanObj);
		humanObj.stageLeave();
		port.removeService(humanObj.id);
	}

	/** 在本端口上：玩家进入地图stageId（切换地图时） */
	public void humanEnter(HumanObject humanObj, long stageId, Vector2D pos) {
		StagePort port = (StagePort) Port.getCurrent();
		StageObject stage = port.getStage(stageId);
		// The id is not on this port. The player is sent to its last common map from history, or
		// to the first common map, at that map's spawn point.
		if (stage == null) {
			Log.stageCommon.error("进入地图时地图不存在: humanId={}, stageId={}", humanObj.id, stageId);
			int mapSn = getCommonMapSn(humanObj.getHuman());
			StageGlobalServiceProxy.newInstance().switchTo(humanObj, mapSn, getHumanPos(mapSn));
			return;
		}
		stageEnter(humanObj, stage, pos);
		HumanManager.inst().portChanged(humanObj);
		humanObj.sendMsg(Msg.SCStageSwitch.newBuilder().setStageId(stage.id).setMapSn(stage.mapSn).setPos(pos.toMsg()));
	}

	/** 玩家进入本端口上的地图（登录或切换），客户端之后发CSStageEnter显示 */
	public void stageEnter(HumanObject humanObj, StageObject stage, Vector2D pos) {
		// The service is keyed by the human id, which humanLeave later passes to removeService.
		// posNow is set before both events and the history record, so they all see the new
		// position.
		stage.port.addService(new HumanObjectService(stage.port, humanObj));
		humanObj.posNow = pos;
		// These events fire before and after humanObj.stageEnter runs, with the stage passed as a
		// parameter.
		Event.fire(24577, "humanObj", humanObj, "stageObj", stage);
		humanObj.stageEnter(stage);
		recordHistory(humanObj);
		Event.fire(24578, "humanObj", humanObj, "stageObj", stage);
	}

	/** 客户端进入地图完成：回复地图上的单位，在地图上显示 */
	public void _msg_CSStageEnter(HumanObject humanObj) {
		StageObject stage = humanObj.stageObj;
		if (stage == null) {
			return;
		}
		Msg.SCStageEnterResult.Builder msg = Msg.SCStageEnterResult.newBuilder().setStageId(stage.id)
				.setMapSn(stage.mapSn).setPos(humanObj.posNow.toMsg());
		stage.getUnitObjs().values().stream().filter(u -> u != humanObj && u.isInWorld()).forEach(u -> msg.addObj(u.createMsg()));
		humanObj.sendMsg(msg);
		if (!stage.dummys.isEmpty()) {
			humanObj.sendMsg(Msg.SCAllDummy.newBuilder().addAllDummys(stage.dummys.values()));
		}
		humanObj.stageShow();
		Event.fire(24580, "humanObj", humanObj);
	}

	/** 下线：在普通地图上留下替身，显示给地图上的其他玩家 */
	@Listener(16389)
	public void _listener_HUMAN_LOGOUT(Param param) {
		HumanObject humanObj = param.get("humanObj");
		StageObject stage = humanObj.stageObj;
		if (stage == null || !TYPE_COMMON.equals(stage.confMap.type)) {
			return;
		}
		Human human = humanObj.getHuman();
		Msg.DDummy dummy = Msg.DDummy.newBuilder().setId(human.getId()).setName(human.getName()).setLevel(human.getLevel())
				.setModelSn(human.getModelSn()).setPos(humanObj.posNow.toMsg()).build();
		// The dummy is keyed by human id, so a second logout from the same map replaces the old
		// one.
		stage.dummys.put(dummy.getId(), dummy);
		Msg.SCAddDummy msg = Msg.SCAddDummy.newBuilder().setDummy(dummy).build();
		for (HumanObject other : stage.getHumanObjs().values()) {
			if (other != humanObj) {
				other.sendMsg(msg);
			}
		}
	}

	/** 登录完成：去掉自己的替身 */
	@Listener(16387)
	public void _listener_HUMAN_LOGIN_FINISH(Param param) {
		HumanObject humanObj = param.get("humanObj");
		delDummy(humanObj.stageObj, humanObj.id);
	}

	/** 去掉所在地图上的替身id */
	public void _msg_CSDelDummy(HumanObject humanObj, long id) {
		delDummy(humanObj.stageObj, id);
	}

	private void delDummy(StageObject stage, long id) {
		// remove returns null when the id has no dummy, so a repeated delete broadcasts nothing.
		if (stage != null && stage.dummys.remove(id) != null) {
			sendMsgToArea(Msg.SCOfflineDummy.newBuilder().setId(id), stage, null);
		}
	}

	/** 记录当前地图和位置到stageHistory：最新的在前，保留最近的普通地图 */
	private void recordHistory(HumanObject humanObj) {
		StageObject stage = humanObj.stageObj;
		if (stage == null) {
			return;
		}
		// Example: leaving town 1001 at (10, 20) for a dungeon first writes [{id:1001, sn:1001,
		// x:10, y:20, common:true}]. Entering the dungeon then writes [dungeon entry, that town
		// entry]. Entering a common map again writes only its own entry.
		boolean common = TYPE_COMMON.equals(stage.confMap.type);
		JSONObject now = new JSONObject();
		now.put("id", stage.id);
		now.put("sn", stage.mapSn);
		now.put("x", humanObj.posNow.x);
		now.put("y", humanObj.posNow.y);
		now.put("common", common);
		JSONArray list = new JSONArray();
		list.add(now);
		JSONObject lastCommon = common ? null : lastCommon(humanObj.getHuman());
		if (lastCommon != null && list.size() < HISTORY_MAX) {
			list.add(lastCommon);
		}
		humanObj.getHuman().setStageHistory(list.toJSONString());
	}

	private JSONObject lastCommon(Human human) {
		String history = human.getStageHistory();
		if (history == null || history.isEmpty()) {
			return null;
		}
		// Returns the first entry marked common whose sn is still in ConfMap, so entries for maps
		// no longer configured are skipped. The history is parsed again on every call.
		for (Object o : JSONArray.parseArray(history)) {
			JSONObject jo = (JSONObject) o;
			if (jo.getBooleanValue("common") && ConfMap.get(jo.getIntValue("sn")) != null) {
				return jo;
			}
		}
		return null;
	}

	/** 玩家最近所在的普通地图，没有时为第一个普通地图 */
	public int getCommonMapSn(Human human) {
		JSONObject jo = lastCommon(human);
		if (jo != null) {
			return jo.getIntValue("sn");
		}
		// Assumes at least one common map is configured; otherwise get(0) has no element to
		// return.
		return ConfMap.findBy("type", TYPE_COMMON).get(0).sn;
	}

	/** 玩家在最近所在的普通地图上的位置，没有时为出生点 */
	public Vector2D getCommonPos(Human human) {
		JSONObject jo = lastCommon(human);
		if (jo != null) {
			return new Vector2D(jo.getDoubleValue("x"), jo.getDoubleValue("y"));
		}
		return getHumanPos(getCommonMapSn(human));
	}
}
