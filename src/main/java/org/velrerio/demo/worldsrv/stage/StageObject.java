/*
 * Represents one live map. It keeps every unit on it by id in unitObjs and again in a per-type
 * map, and StagePort calls pulse on each tick to drive them. Constructing an instance is enough to
 * register it on its port. startStage then calls createMonster, which is empty here so common maps
 * get no monsters; subclasses can override it and use createMonster(mapPointGroup). destory
 * removes the stage from its port and from the global stage info.
 */
package org.velrerio.demo.worldsrv.stage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.demo.battlesrv.stageObj.StageRandomUtils;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.character.HumanMirrorObject;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.MonsterObject;
import org.velrerio.demo.worldsrv.config.ConfMap;
import org.velrerio.demo.worldsrv.config.ConfMonsterBirth;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 一张地图的实例：其上的单位、心跳和销毁。普通地图（城镇）的id为地图sn。
 */
public class StageObject {
	public final StagePort port;
	public final long id;
	public final int stageSn;
	public final int mapSn;
	public final ConfMap confMap;
	/** 地图尺寸 */
	public double width;
	public double height;
	/** 寻路格子尺寸 */
	public double cellWidth;
	public double cellHeight;
	/** 地图随机数工具 */
	public StageRandomUtils randUtils = new StageRandomUtils(0);

	/**
	 * LinkedHashMaps keep arrival order, so pulse and the unit list sent on entry both follow it.
	 */
	private final Map<Long, UnitObject> unitObjs = new LinkedHashMap<>();
	private final Map<Long, HumanObject> humanObjs = new LinkedHashMap<>();
	private final Map<Long, MonsterObject> monsterObjs = new LinkedHashMap<>();
	private final Map<Long, HumanMirrorObject> humanMirrorObjs = new LinkedHashMap<>();
	/** 下线玩家留在普通地图上的替身：玩家id -> 替身 */
	public final Map<Long, Msg.DDummy> dummys = new LinkedHashMap<>();

	public StageObject(StagePort port, long id, int stageSn, int mapSn) {
		this.port = port;
		this.id = id;
		this.stageSn = stageSn;
		this.mapSn = mapSn;
		this.confMap = ConfMap.get(mapSn);
		this.width = confMap.width;
		this.height = confMap.height;
		// The cell size is set to the whole map size.
		this.cellWidth = width;
		this.cellHeight = height;
		port.addStage(this);
	}

	public long getTime() {
		return Port.getTime();
	}

	public Map<Long, UnitObject> getUnitObjs() {
		return unitObjs;
	}

	public Map<Long, HumanObject> getHumanObjs() {
		return humanObjs;
	}

	public Map<Long, MonsterObject> getMonsterObjs() {
		return monsterObjs;
	}

	public Map<Long, HumanMirrorObject> getHumanMirrorObjs() {
		return humanMirrorObjs;
	}

	/**
	 * A unit goes into unitObjs and at most one typed map; other unit types exist only in
	 * unitObjs. Adding the same id again replaces the entry.
	 */
	public void _addUnit(UnitObject unitObj) {
		unitObjs.put(unitObj.id, unitObj);
		if (unitObj instanceof HumanObject) {
			humanObjs.put(unitObj.id, (HumanObject) unitObj);
		} else if (unitObj instanceof MonsterObject) {
			monsterObjs.put(unitObj.id, (MonsterObject) unitObj);
		} else if (unitObj instanceof HumanMirrorObject) {
			humanMirrorObjs.put(unitObj.id, (HumanMirrorObject) unitObj);
		}
	}

	public void _delUnit(UnitObject unitObj) {
		unitObjs.remove(unitObj.id);
		humanObjs.remove(unitObj.id);
		monsterObjs.remove(unitObj.id);
		humanMirrorObjs.remove(unitObj.id);
	}

	/** 心跳：驱动地图上的单位 */
	public void pulse() {
		long time = getTime();
		// Iterates a copy so units can enter or leave the stage while being pulsed.
		for (UnitObject unitObj : new ArrayList<>(unitObjs.values())) {
			unitObj.pulse(time);
		}
	}

	/** 销毁：移除其上的非玩家单位，从端口和全局地图信息中移除 */
	public void destory() {
		for (UnitObject unitObj : new ArrayList<>(unitObjs.values())) {
			// Human units are left as they are; only the other units leave.
			if (!unitObj.isHumanObj()) {
				unitObj.stageLeave();
			}
		}
		port.delStage(id);
		StageGlobalServiceProxy.newInstance().infoCancel(id);
	}

	/** 创建地图上的怪物；普通地图没有怪物 */
	public void createMonster() {
	}

	/** 出生点组mapPointGroup（ConfMonsterBirth）的怪物，出生在地图内的随机位置 */
	protected void createMonster(int mapPointGroup) {
		for (ConfMonsterBirth birth : ConfMonsterBirth.findBy("mapPointGroup", mapPointGroup)) {
			if (birth.monsterSn <= 0) {
				continue;
			}
			// Math.max(1, ...) keeps each bound at least 1 on maps narrower or shorter than one
			// unit.
			MonsterObject monsterObj = new MonsterObject(this, birth.monsterSn, new Vector2D(randUtils.nextInt(Math.max(1, (int) width)), randUtils.nextInt(Math.max(1, (int) height))));
			monsterObj.stageEnter(this);
			monsterObj.stageShow();
		}
	}

	/** 副本关卡sn，不是副本时为-1 */
	public int getRepStageSn() {
		return -1;
	}
}
