/*
 * Rows of the mystery-shop rare item table, loaded lazily from its JSON file by the shared
 * ConfTable and looked up by sn through static delegates.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfShopMtGreatItem 神秘商店珍品
 */
@GofGenFile
@ConfigJSON
public class ConfShopMtGreatItem {
	private static final ConfTable<ConfShopMtGreatItem> TABLE = new ConfTable<>(ConfShopMtGreatItem.class);

	/** 20001起 */
	public int sn;
	/** 物品 */
	public int itemId;
	/** 单价 */
	public int price;
	/** 3铜币，否则元宝 */
	public int sellType;
	/** 基础权重 */
	public int baseWeight;
	/** 每次刷新增加的权重 */
	public int coeficientWeight;
	/** 数量[最小,最大] */
	public int[] numScope;

	public static ConfShopMtGreatItem get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfShopMtGreatItem> findAll() {
		return TABLE.findAll();
	}

	/**
	 * Names must match the public fields: findBy("sellType", 3) keeps rows whose sellType is 3,
	 * and an unknown name throws IllegalArgumentException.
	 */
	public static List<ConfShopMtGreatItem> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfShopMtGreatItem getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
