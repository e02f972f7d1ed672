/*
 * Rows of the mystery-shop ordinary item table, read once from config JSON by ConfTable and served
 * through static lookups by sn or by field/value pairs.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfShopMtNormalItem 神秘商店普通物品
 */
@GofGenFile
@ConfigJSON
public class ConfShopMtNormalItem {
	private static final ConfTable<ConfShopMtNormalItem> TABLE = new ConfTable<>(ConfShopMtNormalItem.class);

	/** 10001起 */
	public int sn;
	/** 物品 */
	public int itemId;
	/** 单价 */
	public int price;
	/** 3铜币，否则元宝 */
	public int sellType;
	/** 权重 */
	public int weight;
	/** 数量[最小,最大] */
	public int[] nums;

	public static ConfShopMtNormalItem get(int sn) {
		return TABLE.get(sn);
	}

	/**
	 * Returns the shared read-only list in file order; adding or removing elements throws
	 * UnsupportedOperationException.
	 */
	public static List<ConfShopMtNormalItem> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfShopMtNormalItem> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfShopMtNormalItem getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
