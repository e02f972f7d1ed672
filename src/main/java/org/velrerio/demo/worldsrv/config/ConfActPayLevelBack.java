/*
 * Pass level rewards keyed directly by player level, so get(level) finds the row without
 * searching. itemSn and itemNum pair up by index.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfActPayLevelBack 通行证等级奖励
 */
@GofGenFile
@ConfigJSON
public class ConfActPayLevelBack {
	/**
	 * Single static table used by all lookups below.
	 */
	private static final ConfTable<ConfActPayLevelBack> TABLE = new ConfTable<>(ConfActPayLevelBack.class);

	/** 玩家等级 */
	public int sn;
	/** 奖励物品 */
	public int[] itemSn;
	/** 奖励数量 */
	public int[] itemNum;

	/**
	 * The sn argument is a player level.
	 */
	public static ConfActPayLevelBack get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfActPayLevelBack> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfActPayLevelBack> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfActPayLevelBack getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
