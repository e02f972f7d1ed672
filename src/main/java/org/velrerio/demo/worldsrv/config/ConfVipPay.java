/*
 * Recharge option rows keyed by sn, with gold, bonus gold and a per-player quota, all read through
 * the class's ConfTable.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfVipPay 充值
 */
@GofGenFile
@ConfigJSON
public class ConfVipPay {
	private static final ConfTable<ConfVipPay> TABLE = new ConfTable<>(ConfVipPay.class);

	/** sn */
	public int sn;
	/** 元宝 */
	public int gold;
	/** 赠送元宝 */
	public int donate;
	/** 每人限购，0不限 */
	public int quota;

	public static ConfVipPay get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfVipPay> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfVipPay> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	/**
	 * Returns null when nothing matches; an odd number of arguments throws
	 * IllegalArgumentException before any row is read.
	 */
	public static ConfVipPay getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
