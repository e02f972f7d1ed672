/*
 * Typed rows of the shop table, held in one ConfTable keyed by sn. The static methods only pass
 * calls through, so ConfTable's rules apply: data is read on the first call, get returns null for
 * an unknown sn, and findBy takes field-name/value pairs such as findBy("shopType", 1).
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfShop 商城
 */
@GofGenFile
@ConfigJSON
public class ConfShop {
	/**
	 * There is one table per class, so reLoad here replaces the rows seen by every caller of
	 * ConfShop at once.
	 */
	private static final ConfTable<ConfShop> TABLE = new ConfTable<>(ConfShop.class);

	/** sn */
	public int sn;
	/** 商店类型 */
	public int shopType;
	/** 页签 */
	public int itemTag;
	/** 排序 */
	public int rankOrder;
	/** 快捷购买 */
	public boolean buyQuick;
	/** 物品 */
	public int itemSn;
	/** 原价(显示) */
	public int price;
	/** 实际价格 */
	public int priceSpecial;
	/** 货币类型，>=12为物品兑换 */
	public int moneyType;
	/** 0货币购买 1物品兑换 */
	public int getType;
	/** 兑换消耗物品 */
	public int[] needItemSN;
	/** 兑换消耗数量 */
	public int[] needItemNum;
	/** 默认数量 */
	public int defaultNum;
	/** 热卖 */
	public boolean itemHot;
	/** 每人限购，0不限 */
	public int limitHuman;
	/** 全服限购，0不限 */
	public int limitServer;
	/** 开始时间，空为不限 */
	public String timeStart;
	/** 结束时间，空为不限 */
	public String timeEnd;
	/** 绑定状态 */
	public int bind;

	public static ConfShop get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfShop> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfShop> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfShop getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
