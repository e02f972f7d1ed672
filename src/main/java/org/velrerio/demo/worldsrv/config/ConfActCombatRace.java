/*
 * Combat-power race reward per rank bracket. Interval holds the first and last rank, and itemSn
 * and itemCount are parallel arrays, so index i pairs one item with its amount.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfActCombatRace 开服战力排行奖励
 */
@GofGenFile
@ConfigJSON
public class ConfActCombatRace {
	/**
	 * One static table sits behind every lookup below. reLoad refreshes it for all callers at
	 * once.
	 */
	private static final ConfTable<ConfActCombatRace> TABLE = new ConfTable<>(ConfActCombatRace.class);

	/** sn */
	public int sn;
	/** 名次区间[首,尾] */
	public int[] Interval;
	/** 奖励物品 */
	public int[] itemSn;
	/** 奖励数量 */
	public int[] itemCount;

	public static ConfActCombatRace get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfActCombatRace> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfActCombatRace> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfActCombatRace getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
