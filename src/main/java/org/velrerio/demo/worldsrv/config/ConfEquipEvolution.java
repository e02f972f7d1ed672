/*
 * Equipment evolution keyed by the pre-evolution item sn and producing toSn. materialSn entries
 * below MoneyType.MAX are currencies, with the amounts in the matching materialNum slots.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfEquipEvolution 装备进化：sn为进化前的物品sn
 */
@GofGenFile
@ConfigJSON
public class ConfEquipEvolution {
	/**
	 * One shared table used by every lookup.
	 */
	private static final ConfTable<ConfEquipEvolution> TABLE = new ConfTable<>(ConfEquipEvolution.class);

	/** 进化前的物品sn */
	public int sn;
	/** 进化后的物品sn */
	public int toSn;
	/** 消耗，小于MoneyType.MAX的为货币 */
	public int[] materialSn;
	/** 消耗数量，与materialSn对应 */
	public int[] materialNum;

	/**
	 * The sn argument is the item before evolution.
	 */
	public static ConfEquipEvolution get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfEquipEvolution> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfEquipEvolution> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfEquipEvolution getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
