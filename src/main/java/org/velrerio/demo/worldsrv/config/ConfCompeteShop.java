/*
 * Arena shop item. costType and costNum are parallel cost pairs, type with typeParam sets the
 * entry threshold, buyNum caps purchases (0 means unlimited), and itemNum is the amount per
 * purchase.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfCompeteShop 竞技场商店
 */
@GofGenFile
@ConfigJSON
public class ConfCompeteShop {
	/**
	 * One table shared by all static lookups.
	 */
	private static final ConfTable<ConfCompeteShop> TABLE = new ConfTable<>(ConfCompeteShop.class);

	/** sn */
	public int sn;
	/** 物品 */
	public int itemSn;
	/** 消耗物品/货币sn */
	public int[] costType;
	/** 消耗数量 */
	public int[] costNum;
	/** ShopExchangeType */
	public int type;
	/** type的门槛 */
	public int typeParam;
	/** 限购次数，0不限 */
	public int buyNum;
	/** 每份数量 */
	public int itemNum;
	/** 绑定状态 */
	public int bind;

	/**
	 * Returns the shop entry for the given sn.
	 */
	public static ConfCompeteShop get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfCompeteShop> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfCompeteShop> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfCompeteShop getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
