/*
 * Trial shop rows keyed by sn, giving item, per-portion cost and count, purchase limit and bind
 * state; served from ConfTable's lazily loaded JSON rows.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfTrialShop 试炼商店
 */
@GofGenFile
@ConfigJSON
public class ConfTrialShop {
	private static final ConfTable<ConfTrialShop> TABLE = new ConfTable<>(ConfTrialShop.class);

	/** sn */
	public int sn;
	/** 物品 */
	public int itemSn;
	/** 每份消耗的试炼币 */
	public int costNum;
	/** 限购次数，0不限 */
	public int buyNum;
	/** 每份数量 */
	public int itemNum;
	/** 绑定状态 */
	public int bind;

	/**
	 * Returns null when the sn has no row, so callers must check before reading costNum or
	 * itemNum.
	 */
	public static ConfTrialShop get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfTrialShop> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfTrialShop> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfTrialShop getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
