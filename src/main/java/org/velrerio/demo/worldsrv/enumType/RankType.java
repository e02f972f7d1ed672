/*
 * Defines the leaderboards, each tied to its entity class, and stores each board's length as read
 * from ParamManager.
 */
package org.velrerio.demo.worldsrv.enumType;

import org.velrerio.core.entity.EntityBase;
import org.velrerio.demo.worldsrv.entity.RankCombat;
import org.velrerio.demo.worldsrv.entity.RankLevel;
import org.velrerio.demo.worldsrv.entity.RankTower;
import org.velrerio.demo.worldsrv.entity.RankVip;
import org.velrerio.demo.worldsrv.param.ParamManager;

public enum RankType {
	/** 战力排行榜 */
	RankCombat(RankCombat.class),
	/** 等级排行榜 */
	RankLevel(RankLevel.class),
	/** vip排行榜 */
	RankVip(RankVip.class),
	/** 爬塔排行 */
	RankTower(RankTower.class);
	private int size;/*排行长度*/
	/**
	 * Runs once per constant during enum initialization, so the sizes are ParamManager's values at
	 * that moment; later changes there are not seen unless setSize is called. The class is matched
	 * by name, and an unmatched class leaves size at 0.
	 */
	private RankType(Class<? extends EntityBase> clazz) {
		String clazzName = clazz.getName();
		if( clazzName.equals(RankCombat.class.getName()) ){
			size = ParamManager.rankCombatSize;
		}else
		if( clazzName.equals(RankLevel.class.getName()) ){
			size = ParamManager.rankLevelSize;
		}else
		if( clazzName.equals(RankVip.class.getName()) ){
			size = ParamManager.rankVipSize;
		}else
		if( clazzName.equals(RankTower.class.getName()) ){
			size = ParamManager.rankTowerSize;
		}
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

}
