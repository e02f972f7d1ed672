/*
 * VIP level rows keyed by sn, with the cumulative recharge threshold and gift arrays, loaded on
 * first access by the shared ConfTable.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfVip VIP
 */
@GofGenFile
@ConfigJSON
public class ConfVip {
	private static final ConfTable<ConfVip> TABLE = new ConfTable<>(ConfVip.class);

	/** VIP等级 */
	public int sn;
	/** 累计充值元宝 */
	public int VIPexp;
	/** 等级礼包物品 */
	public int[] awardid;
	/** 等级礼包数量 */
	public int[] awardquantity;

	public static ConfVip get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfVip> findAll() {
		return TABLE.findAll();
	}

	/**
	 * e.g. findBy("sn", OrderBy.DESC) returns every row with the highest sn first, since OrderBy
	 * pairs only sort and never filter.
	 */
	public static List<ConfVip> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfVip getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
