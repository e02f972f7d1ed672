/*
 * Growth plan tiers, keyed by a contiguous sn starting at 1, so tier 3 is get(3). Each tier
 * requires the player level in grade and pays itemSn and itemNum, paired by index.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfActLevelUpReward 成长计划
 */
@GofGenFile
@ConfigJSON
public class ConfActLevelUpReward {
	/**
	 * Every static method delegates to this single table.
	 */
	private static final ConfTable<ConfActLevelUpReward> TABLE = new ConfTable<>(ConfActLevelUpReward.class);

	/** 档位，从1连续 */
	public int sn;
	/** 需要的玩家等级 */
	public int grade;
	/** 奖励物品 */
	public int[] itemSn;
	/** 奖励数量 */
	public int[] itemNum;

	/**
	 * Returns the row whose sn equals the given tier number.
	 */
	public static ConfActLevelUpReward get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfActLevelUpReward> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfActLevelUpReward> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfActLevelUpReward getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
