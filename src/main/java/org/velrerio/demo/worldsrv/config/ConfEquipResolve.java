/*
 * Equipment breakdown by type and quality. dressLevel holds the level segment boundaries, and for
 * each segment materialGet and materialNum hold strings separated by "|".
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfEquipResolve 装备分解
 */
@GofGenFile
@ConfigJSON
public class ConfEquipResolve {
	/**
	 * Single table behind all the static lookups.
	 */
	private static final ConfTable<ConfEquipResolve> TABLE = new ConfTable<>(ConfEquipResolve.class);

	/** sn */
	public int sn;
	/** 装备类型 */
	public int type;
	/** 品质 */
	public int grade;
	/** 等级分段边界 */
	public int[] dressLevel;
	/** 每段产出物品，|分隔 */
	public String[] materialGet;
	/** 每段产出数量，|分隔 */
	public String[] materialNum;

	/**
	 * Returns the breakdown row for the given sn.
	 */
	public static ConfEquipResolve get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfEquipResolve> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfEquipResolve> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfEquipResolve getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
