/*
 * Static lookup for magic weapon level-up costs, where sn is the current level.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfMWLevel 法宝升级消耗
 */
@GofGenFile
@ConfigJSON
public class ConfMWLevel {
	/**
	 * Shared and final from class initialization onward. propId and propNum are read as pairs by
	 * index, so keep their lengths equal.
	 */
	private static final ConfTable<ConfMWLevel> TABLE = new ConfTable<>(ConfMWLevel.class);

	/** 当前等级 */
	public int sn;
	/** 消耗物品/货币sn */
	public int[] propId;
	/** 消耗数量 */
	public int[] propNum;

	public static ConfMWLevel get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfMWLevel> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfMWLevel> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfMWLevel getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
