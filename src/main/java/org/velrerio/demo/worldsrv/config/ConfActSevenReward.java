/*
 * Seven-day login gift, one row per day with sn from 1 to 7. Each day pays a single item, itemSn,
 * in itemCount copies.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfActSevenReward 七日登录礼
 */
@GofGenFile
@ConfigJSON
public class ConfActSevenReward {
	/**
	 * Shared static table. reLoad refreshes it for every caller.
	 */
	private static final ConfTable<ConfActSevenReward> TABLE = new ConfTable<>(ConfActSevenReward.class);

	/** 第几天，1-7 */
	public int sn;
	/** 奖励物品 */
	public int itemSn;
	/** 奖励数量 */
	public int itemCount;

	/**
	 * get(7) returns the last day's gift.
	 */
	public static ConfActSevenReward get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfActSevenReward> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfActSevenReward> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfActSevenReward getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
