/*
 * Stage instance for one relation stage. It keeps the ConfRelation sn it was created for, spawns
 * monsters from that config's map point group, and reports that sn as its rep stage sn, which
 * RelationManager sends with the pass event. A pulse after DESTROY_TIME that finds no humans
 * destroys it, and only once.
 */
package org.velrerio.demo.worldsrv.relation;

import org.velrerio.demo.battlesrv.stageObj.StageRandomUtils;
import org.velrerio.demo.worldsrv.config.ConfRelation;
import org.velrerio.demo.worldsrv.stage.StageObject;
import org.velrerio.demo.worldsrv.stage.StagePort;

public class StageObjectRelation extends StageObject {
	public boolean start = true;

	/**
	 * Creation time is taken from the stage's own clock at construction; pulse compares against
	 * it.
	 */
	public long createdAt = getTime(); //创建时间
	public boolean destroy = false; //是否销毁
	/**
	 * Measured in getTime() units. For example, a stage created at t that is empty at t+10001 is
	 * destroyed, but at exactly t+10000 it is not.
	 */
	public static long DESTROY_TIME = 10 * 1000L;
	public boolean isPass = false; //是否通关
	public int relationSn; //结缘关sn（ConfRelation）

	public StageObjectRelation(StagePort port, long id, int stageSn,
			int mapSn, int relationSn) {
		super(port, id, stageSn, mapSn);
        this.cellWidth = width; // 寻路格子宽度
        this.cellHeight = height; // 寻路格子高度
        this.randUtils = new StageRandomUtils(100); // 地图随机数工具 - 固定为100
        this.relationSn = relationSn;
	}

	@Override
	public void pulse() {
		if(!start) {
			return;
		}
		
		super.pulse();
		long curr = getTime();
		// Both conditions must hold, so a newly created stage that nobody has entered yet survives
		// its first DESTROY_TIME.
		if(curr - createdAt > DESTROY_TIME
				&& getHumanObjs().isEmpty()) {
			destory();
		}
	}
	
	@Override
	public void destory() {
		// The destroy flag makes calls from later pulses a no-op after the first teardown.
		if(destroy) { return; }
		super.destory();
		destroy = true;
	}

	@Override
	public void createMonster() {
		ConfRelation conf = ConfRelation.get(relationSn);
		// An unknown relationSn leaves the stage without monsters rather than failing.
		if (conf == null) {
			return;
		}
		createMonster(conf.mapPointGroup);
	}

	@Override
	public int getRepStageSn() {
		return relationSn;
	}
}
