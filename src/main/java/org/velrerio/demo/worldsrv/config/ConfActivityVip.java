/*
 * Monthly VIP benefit, using the same month*100+day key as the sign-in table, for example 5 July
 * is 705. VIPdouble holds the VIP threshold and the multiplier.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfActivityVip 每月VIP福利
 */
@GofGenFile
@ConfigJSON
public class ConfActivityVip {
	/**
	 * Shared static table behind every lookup method.
	 */
	private static final ConfTable<ConfActivityVip> TABLE = new ConfTable<>(ConfActivityVip.class);

	/** 月*100+日 */
	public int sn;
	/** 奖励物品 */
	public int itemSn;
	/** 奖励数量 */
	public int itemCount;
	/** [最低VIP,倍数] */
	public int[] VIPdouble;

	/**
	 * Returns the benefit for the encoded date sn.
	 */
	public static ConfActivityVip get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfActivityVip> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfActivityVip> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfActivityVip getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
