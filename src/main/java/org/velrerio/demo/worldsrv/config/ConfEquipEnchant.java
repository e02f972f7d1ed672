/*
 * Pool of possible enchant properties. Each row names one PropType and an allowed range from min
 * to max.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfEquipEnchant 装备附魔的属性池
 */
@GofGenFile
@ConfigJSON
public class ConfEquipEnchant {
	/**
	 * Single static table holding the whole pool.
	 */
	private static final ConfTable<ConfEquipEnchant> TABLE = new ConfTable<>(ConfEquipEnchant.class);

	/** sn */
	public int sn;
	/** 属性名（PropType） */
	public String property;
	/** 最小值 */
	public int min;
	/** 最大值 */
	public int max;

	/**
	 * Returns one pool entry by sn.
	 */
	public static ConfEquipEnchant get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfEquipEnchant> findAll() {
		return TABLE.findAll();
	}

	/**
	 * Arguments are passed to TABLE unchanged.
	 */
	public static List<ConfEquipEnchant> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfEquipEnchant getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
