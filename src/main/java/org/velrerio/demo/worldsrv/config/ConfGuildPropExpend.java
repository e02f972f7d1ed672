/*
 * Guild property upgrade cost, keyed by the target level. itemSn and itemNum pair cost items or
 * currencies with their amounts by index.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfGuildPropExpend 公会属性升级消耗
 */
@GofGenFile
@ConfigJSON
public class ConfGuildPropExpend {
	/**
	 * Single static table behind the lookups below.
	 */
	private static final ConfTable<ConfGuildPropExpend> TABLE = new ConfTable<>(ConfGuildPropExpend.class);

	/** 目标等级 */
	public int sn;
	/** 消耗物品/货币sn */
	public int[] itemSn;
	/** 消耗数量 */
	public int[] itemNum;

	/**
	 * get(5) returns the cost of upgrading to level 5.
	 */
	public static ConfGuildPropExpend get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfGuildPropExpend> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfGuildPropExpend> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfGuildPropExpend getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
