/*
 * Monthly sign-in reward keyed by month*100+day, so 12 March is sn 312. VIPdouble holds the lowest
 * VIP level and the multiplier it applies.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfActivity 每月签到
 */
@GofGenFile
@ConfigJSON
public class ConfActivity {
	/**
	 * One table shared by all static lookups.
	 */
	private static final ConfTable<ConfActivity> TABLE = new ConfTable<>(ConfActivity.class);

	/** 月*100+日 */
	public int sn;
	/** 奖励物品 */
	public int itemSn;
	/** 奖励数量 */
	public int itemCount;
	/** [最低VIP,倍数] */
	public int[] VIPdouble;

	/**
	 * The sn must use the month*100+day form, for example 1201 for 1 December.
	 */
	public static ConfActivity get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfActivity> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfActivity> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfActivity getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
