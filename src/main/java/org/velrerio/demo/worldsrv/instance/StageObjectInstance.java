/*
 * Stage object for one instance run. start rolls the trigger drops and records the special-drop
 * birth points, and createMonster spawns the stage's monsters at random spots. pulse destroys the
 * stage once it is old enough and has no players, and destory is guarded so that it runs only
 * once.
 */
package org.velrerio.demo.worldsrv.instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velrerio.core.support.RandomUtils;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.character.MonsterObject;
import org.velrerio.demo.worldsrv.config.ConfRepTriggerBirth;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.stage.StageObject;
import org.velrerio.demo.worldsrv.stage.StagePort;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 单人副本地图：stageSn为副本关卡sn（ConfRepStage）。玩家进入后开始（start），空置超过DESTROY_TIME后销毁。
 */
public class StageObjectInstance extends StageObject {
	/**
	 * Static and not final, so a change applies to every instance stage.
	 */
	public static long DESTROY_TIME = 10 * 1000L;

	/** 玩家战力低于推荐战力时怪物提升属性 */
	public boolean isMonsterAddProp;
	public boolean isStart = false;		//是否已开始
	public boolean isPass = false;		//是否通关
	public long milliSecStart;			//开始时间
	public long milliSecEnd;			//通关时间
	/** 服务器算出的触发器掉落 */
	public List<Msg.DTriggerDrop> listDTriggerDrop = new ArrayList<>();
	/** 本次掉落了特殊掉落的出生点：出生点sn -> 怪物sn */
	public Map<Integer, Integer> mapSpecialMonster = new HashMap<>();
	/** 通关宝箱，打开时生成 */
	public List<Msg.DLotteryProduce> lotteryProduces;

	/**
	 * Set when the object is built, and used as the age reference in pulse.
	 */
	public long createdAt = getTime();	//创建时间
	public boolean destroy = false;		//是否销毁

	public StageObjectInstance(StagePort port, long id, int stageSn, int mapSn, boolean isMonsterAddProp) {
		super(port, id, stageSn, mapSn);
		this.isMonsterAddProp = isMonsterAddProp;
	}

	/** 开始：计时，生成触发器掉落（特殊掉落按概率） */
	public void start() {
		isStart = true;
		milliSecStart = getTime();
		// A roll in 0..9999 is passed to getTriggerDrop, and the result replaces the empty initial
		// list.
		listDTriggerDrop = InstanceManager.inst().getTriggerDrop(stageSn, RandomUtils.nextInt(10000), false);
		for (Msg.DTriggerDrop triggerDrop : listDTriggerDrop) {
			for (Msg.DBirthDrop birthDrop : triggerDrop.getBirthDropList()) {
				ConfRepTriggerBirth conf = ConfRepTriggerBirth.get(birthDrop.getBirth());
				// Birth points with a rate above zero are recorded. The monster sn is param1[0],
				// or 0 when param1 is null or empty.
				if (conf != null && conf.rate > 0) {
					int monsterSn = conf.param1 == null || conf.param1.length == 0 ? 0 : Utils.intValue(conf.param1[0]);
					mapSpecialMonster.put(conf.sn, monsterSn);
				}
			}
		}
	}

	@Override
	public void pulse() {
		super.pulse();
		// Age counts from createdAt, not from when the last player left. A stage that empties 20
		// seconds after creation is destroyed on the next pulse, while a stage that is empty
		// before 10 seconds waits until then.
		if (getTime() - createdAt > DESTROY_TIME && getHumanObjs().isEmpty()) {
			destory();
		}
	}

	@Override
	public void destory() {
		// A second call returns early, so super.destory runs only once.
		if (destroy) {
			return;
		}
		super.destory();
		destroy = true;
	}

	/** 关卡各触发器出生点的怪物，出生在地图内的随机位置 */
	@Override
	public void createMonster() {
		for (String snMonster : InstanceManager.inst().getMonsterSNList(stageSn)) {
			MonsterObject monsterObj = new MonsterObject(this, Utils.intValue(snMonster), randomPos());
			monsterObj.stageEnter(this);
			monsterObj.stageShow();
		}
	}

	private Vector2D randomPos() {
		// max(1, …) keeps nextInt's bound positive when width or height is under 1, and that axis
		// then always gets 0.
		return new Vector2D(randUtils.nextInt(Math.max(1, (int) width)), randUtils.nextInt(Math.max(1, (int) height)));
	}

	@Override
	public int getRepStageSn() {
		// Returns stageSn, which for this stage is the instance stage sn.
		return stageSn;
	}
}
