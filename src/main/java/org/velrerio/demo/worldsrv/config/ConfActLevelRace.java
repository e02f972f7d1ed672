/*
 * Level race reward per rank bracket. Interval holds the first and last rank, and itemSn and
 * itemCount are read in parallel, one item with its count at each index.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfActLevelRace 开服等级排行奖励
 */
@GofGenFile
@ConfigJSON
public class ConfActLevelRace {
	/**
	 * Shared static table, so get, findBy, getBy and findAll all see the same data, and reLoad
	 * replaces it for everyone.
	 */
	private static final ConfTable<ConfActLevelRace> TABLE = new ConfTable<>(ConfActLevelRace.class);

	/** sn */
	public int sn;
	/** 名次区间[首,尾] */
	public int[] Interval;
	/** 奖励物品 */
	public int[] itemSn;
	/** 奖励数量 */
	public int[] itemCount;

	public static ConfActLevelRace get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfActLevelRace> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfActLevelRace> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfActLevelRace getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
