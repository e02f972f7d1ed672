/*
 * Privilege pass purchase terms: the lowest VIP level allowed to buy, and the price in gold.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfActPayBack 特权通行证
 */
@GofGenFile
@ConfigJSON
public class ConfActPayBack {
	/**
	 * Shared table behind get, findAll, findBy and getBy. reLoad refreshes it.
	 */
	private static final ConfTable<ConfActPayBack> TABLE = new ConfTable<>(ConfActPayBack.class);

	/** sn */
	public int sn;
	/** 最低VIP */
	public int vipLevel;
	/** 价格元宝 */
	public int consumeGold;

	/**
	 * Returns the pass row for the given sn.
	 */
	public static ConfActPayBack get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfActPayBack> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfActPayBack> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfActPayBack getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
