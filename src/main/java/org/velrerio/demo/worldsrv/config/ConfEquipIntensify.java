/*
 * Enhancement step for one quality grade going from level to level+1, costing coin. addPercent
 * sets the enhanced stat as a percentage of base, so a base of 200 with 15 gives 30.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfEquipIntensify 装备强化：品质grade的装备从level升一级
 */
@GofGenFile
@ConfigJSON
public class ConfEquipIntensify {
	/**
	 * Shared static table. reLoad refreshes it for every caller.
	 */
	private static final ConfTable<ConfEquipIntensify> TABLE = new ConfTable<>(ConfEquipIntensify.class);

	/** sn */
	public int sn;
	/** 品质 */
	public int grade;
	/** 强化前的等级 */
	public int level;
	/** 消耗铜币 */
	public int coin;
	/** 升到level+1后强化属性为基础属性的百分之几 */
	public int addPercent;

	/**
	 * Keyed by row sn, not by the grade and level pair.
	 */
	public static ConfEquipIntensify get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfEquipIntensify> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfEquipIntensify> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfEquipIntensify getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
