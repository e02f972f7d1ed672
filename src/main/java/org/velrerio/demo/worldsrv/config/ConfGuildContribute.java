/*
 * Guild offering, keyed by the nth offering of the day. itemSn and itemNum list the cost options,
 * addActive and addContribute are the gains, and rewardSn 0 means no extra reward.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfGuildContribute 公会祭祀
 */
@GofGenFile
@ConfigJSON
public class ConfGuildContribute {
	/**
	 * Shared static table. reLoad refreshes it for everyone.
	 */
	private static final ConfTable<ConfGuildContribute> TABLE = new ConfTable<>(ConfGuildContribute.class);

	/** 当日第几次 */
	public int sn;
	/** 消耗选项物品/货币sn */
	public int[] itemSn;
	/** 消耗数量 */
	public int[] itemNum;
	/** 增加公会活跃 */
	public int addActive;
	/** 增加贡献 */
	public int addContribute;
	/** 额外奖励物品，0无 */
	public int rewardSn;
	/** 额外奖励数量 */
	public int rewardNum;

	/**
	 * get(2) returns the terms for the day's second offering.
	 */
	public static ConfGuildContribute get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfGuildContribute> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfGuildContribute> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfGuildContribute getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
