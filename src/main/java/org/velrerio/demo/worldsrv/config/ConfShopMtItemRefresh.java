/*
 * Rows of the mystery-shop refresh table keyed by sn; all access goes through the class's
 * ConfTable, which loads the JSON rows on first use.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfShopMtItemRefresh 神秘商店刷新
 */
@GofGenFile
@ConfigJSON
public class ConfShopMtItemRefresh {
	private static final ConfTable<ConfShopMtItemRefresh> TABLE = new ConfTable<>(ConfShopMtItemRefresh.class);

	/** 刷新次数，从0起 */
	public int sn;
	/** 珍品格数[最小,最大] */
	public int[] greatNum;
	/** 刷新元宝 */
	public int cost;

	/**
	 * ConfTable widens the int argument to Long so it matches the stored key; an sn with no row
	 * returns null.
	 */
	public static ConfShopMtItemRefresh get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfShopMtItemRefresh> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfShopMtItemRefresh> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfShopMtItemRefresh getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
