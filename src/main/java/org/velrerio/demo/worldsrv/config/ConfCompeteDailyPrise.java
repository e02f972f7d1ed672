/*
 * Arena daily rank reward. A row covers ranks minRank through maxRank, both inclusive, so 4 and 10
 * cover seven ranks. itemSn and itemNum pair by index.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfCompeteDailyPrise 竞技场每日排名奖励
 */
@GofGenFile
@ConfigJSON
public class ConfCompeteDailyPrise {
	/**
	 * Shared static table. reLoad refreshes it for all callers.
	 */
	private static final ConfTable<ConfCompeteDailyPrise> TABLE = new ConfTable<>(ConfCompeteDailyPrise.class);

	/** sn */
	public int sn;
	/** 名次下限(含) */
	public int minRank;
	/** 名次上限(含) */
	public int maxRank;
	/** 奖励物品 */
	public int[] itemSn;
	/** 奖励数量 */
	public int[] itemNum;

	/**
	 * Returns the bracket row keyed by sn, not by rank.
	 */
	public static ConfCompeteDailyPrise get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfCompeteDailyPrise> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfCompeteDailyPrise> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfCompeteDailyPrise getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
