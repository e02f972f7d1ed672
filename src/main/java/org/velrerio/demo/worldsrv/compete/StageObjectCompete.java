/*
 * Arena stage that fights a mirror of one opponent. createMonster loads the opponent's
 * CompeteHuman record by tarHumanId and spawns the mirror at a random point. Each pulse tears the
 * stage down once it is old enough and empty, and the destroy flag keeps the teardown to a single
 * run.
 */
package org.velrerio.demo.worldsrv.compete;

import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.Param;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.character.HumanMirrorObject;
import org.velrerio.demo.worldsrv.entity.CompeteHuman;
import org.velrerio.demo.worldsrv.stage.StageObject;
import org.velrerio.demo.worldsrv.stage.StagePort;
import org.velrerio.demo.worldsrv.support.Log;

/**
 * 竞技场地图：对手为排名tarHumanRank的tarHumanId的镜像。战斗结束（isEnd）后不再结算；空置超过DESTROY_TIME后销毁。
 */
public class StageObjectCompete extends StageObject {
	/**
	 * 10 * 1000L is 10000 ms. The field is static and not final, so changing it affects every
	 * instance.
	 */
	public static long DESTROY_TIME = 10 * 1000L;

	public long tarHumanId;		//对手ID
	public int tarHumanRank;	//对手名次
	public boolean isEnd = false;	//战斗是否已结束

	/**
	 * For example, with DESTROY_TIME at 10000, an empty stage created at t=5000 is destroyed at
	 * the first pulse after t=15000, because the check uses a strict greater-than.
	 */
	public long createdAt = getTime();	//创建时间
	public boolean destroy = false;		//是否销毁

	public StageObjectCompete(StagePort port, long id, int stageSn, int mapSn, long tarHumanId, int tarHumanRank) {
		super(port, id, stageSn, mapSn);
		this.tarHumanId = tarHumanId;
		this.tarHumanRank = tarHumanRank;
	}

	@Override
	public void pulse() {
		super.pulse();
		// An empty stage keeps matching this test on every later pulse, which is why destory
		// guards itself.
		if (getTime() - createdAt > DESTROY_TIME && getHumanObjs().isEmpty()) {
			destory();
		}
	}

	@Override
	public void destory() {
		// The guard makes repeated calls no-ops.
		if (destroy) {
			return;
		}
		super.destory();
		// The flag is set only after the parent teardown has returned.
		destroy = true;
	}

	/** 对手的镜像（按compete_human中的对手数据），出生在地图内的随机位置 */
	@Override
	public void createMonster() {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.get(CompeteHuman.tableName, tarHumanId);
		// This blocks until the DB service replies.
		Param result = prx.waitForResult();
		Record r = result.get();
		// If no record is found, the stage is left with no opponent.
		if (r == null) {
			Log.game.error("===StageObjectCompete 对手不存在: tarHumanId={}", tarHumanId);
			return;
		}
		HumanMirrorObject mirrorObj = new HumanMirrorObject(new CompeteHuman(r));
		// The Math.max keeps the nextInt bound at least 1, because nextInt(0) throws. For example,
		// a width of 0.5 casts to 0, becomes 1, and gives x = 0.
		mirrorObj.posNow = new Vector2D(randUtils.nextInt(Math.max(1, (int) width)), randUtils.nextInt(Math.max(1, (int) height)));
		mirrorObj.stageEnter(this);
		mirrorObj.stageShow();
	}

	@Override
	public int getRepStageSn() {
		return -1;
	}
}
