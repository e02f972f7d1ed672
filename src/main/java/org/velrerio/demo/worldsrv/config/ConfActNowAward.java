/*
 * Online lottery rows. itemSn, itemNum and weight are parallel by index, one draw needs cooldown
 * minutes of online time, and drawNum caps the number of draws.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfActNowAward 在线抽奖
 */
@GofGenFile
@ConfigJSON
public class ConfActNowAward {
	/**
	 * Single shared table behind all the static lookups.
	 */
	private static final ConfTable<ConfActNowAward> TABLE = new ConfTable<>(ConfActNowAward.class);

	/** sn */
	public int sn;
	/** 物品 */
	public int[] itemSn;
	/** 数量 */
	public int[] itemNum;
	/** 权重 */
	public int[] weight;
	/** 每次抽奖所需在线分钟 */
	public int cooldown;
	/** 最多抽奖次数 */
	public int drawNum;

	/**
	 * Returns the lottery row keyed by sn.
	 */
	public static ConfActNowAward get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfActNowAward> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfActNowAward> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfActNowAward getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
