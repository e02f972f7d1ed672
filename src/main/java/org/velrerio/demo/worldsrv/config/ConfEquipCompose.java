/*
 * Equipment compose recipe keyed by the input equipment's sn, so get(equipSn) finds it directly.
 * materialSn entries below MoneyType.MAX are currencies, and materialNum pairs with them by index.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfEquipCompose 装备合成：sn为放入的装备sn
 */
@GofGenFile
@ConfigJSON
public class ConfEquipCompose {
	/**
	 * Shared static table behind get and the other lookups.
	 */
	private static final ConfTable<ConfEquipCompose> TABLE = new ConfTable<>(ConfEquipCompose.class);

	/** 放入的装备sn（合成时消耗） */
	public int sn;
	/** 合成出的物品sn */
	public int toSn;
	/** 另需的消耗，小于MoneyType.MAX的为货币 */
	public int[] materialSn;
	/** 消耗数量，与materialSn对应 */
	public int[] materialNum;

	/**
	 * The sn argument is the equipment being consumed.
	 */
	public static ConfEquipCompose get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfEquipCompose> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfEquipCompose> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfEquipCompose getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
