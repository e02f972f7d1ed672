/*
 * Static lookup for the second award tier of the horoscope draw; all calls go to this class's
 * TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfHoroAward2 占星奖励第2档
 */
@GofGenFile
@ConfigJSON
public class ConfHoroAward2 {
	/**
	 * A separate instance from the other tiers' tables. A row with levelMin 10 and levelMax 20
	 * covers both level 10 and level 20, since the field comments mark both bounds as inclusive.
	 */
	private static final ConfTable<ConfHoroAward2> TABLE = new ConfTable<>(ConfHoroAward2.class);

	/** sn */
	public int sn;
	/** 等级下限(含) */
	public int levelMin;
	/** 等级上限(含) */
	public int levelMax;
	/** 权重 */
	public int weight;
	/** 每VIP级增加的权重 */
	public int vipweight;
	/** 物品 */
	public int awardid;
	/** 数量 */
	public int awardquantity;
	/** 是否特殊奖励 */
	public boolean specialAward;

	public static ConfHoroAward2 get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfHoroAward2> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfHoroAward2> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfHoroAward2 getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
