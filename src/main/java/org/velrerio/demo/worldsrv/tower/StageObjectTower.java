/*
 * A tower-climbing stage whose monsters come from the current layer's config. refreshLayer swaps
 * the monster set and aims it at every human present. pulse destroys the stage once it is older
 * than DESTROY_TIME and holds no humans, and the destroy flag keeps later pulses from destroying
 * it twice.
 */
package org.velrerio.demo.worldsrv.tower;

import java.util.ArrayList;

import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.MonsterObject;
import org.velrerio.demo.worldsrv.config.ConfTower;
import org.velrerio.demo.worldsrv.monster.MonsterManager;
import org.velrerio.demo.worldsrv.stage.StageObject;
import org.velrerio.demo.worldsrv.stage.StagePort;

/**
 * 爬塔地图：当前层layer的怪物来自ConfTower.mapPointGroup的出生点（ConfMonsterBirth）。
 * 开始挑战（start）由CSTowerBattleStart设置；空置超过DESTROY_TIME后销毁。
 */
public class StageObjectTower extends StageObject {
	/**
	 * Milliseconds measured from createdAt. This is a public static field, so a change applies to
	 * all tower stages.
	 */
	public static long DESTROY_TIME = 10 * 1000L;

	public int layer;				//当前层
	public boolean start = false;	//是否开始挑战
	public boolean isPass = false;	//当前层是否通过

	public long createdAt = getTime();	//创建时间
	public boolean destroy = false;		//是否销毁

	public StageObjectTower(StagePort port, long id, int stageSn, int mapSn, int layer) {
		super(port, id, stageSn, mapSn);
		this.layer = layer;
	}

	/** 换到第layer层：清掉剩下的怪物，生成该层的怪物，以地图上的玩家为目标 */
	public void refreshLayer(int layer) {
		this.layer = layer;
		// A copy is walked, so monsters being removed from the stage during the loop cannot
		// disturb iteration.
		for (MonsterObject monsterObj : new ArrayList<>(getMonsterObjs().values())) {
			monsterObj.stageLeave();
		}
		createMonster();
		for (HumanObject humanObj : getHumanObjs().values()) {
			MonsterManager.inst().setTarget(this, humanObj);
		}
	}

	@Override
	public void pulse() {
		super.pulse();
		if (getTime() - createdAt > DESTROY_TIME && getHumanObjs().isEmpty()) {
			destory();
		}
	}

	@Override
	public void destory() {
		if (destroy) {
			return;
		}
		super.destory();
		destroy = true;
	}

	/** 当前层的怪物，出生在地图内的随机位置 */
	@Override
	public void createMonster() {
		ConfTower confTower = ConfTower.get(layer);
		// A layer without a ConfTower row leaves the stage with no monsters.
		if (confTower == null) {
			return;
		}
		createMonster(confTower.mapPointGroup);
	}

	@Override
	public int getRepStageSn() {
		return -1;
	}
}
