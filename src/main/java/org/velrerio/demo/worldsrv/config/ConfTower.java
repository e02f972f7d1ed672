/*
 * Tower floor rows keyed by sn, with a level requirement, map point group and reward sn arrays;
 * loaded lazily and queried through the class's ConfTable.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfTower 爬塔
 */
@GofGenFile
@ConfigJSON
public class ConfTower {
	private static final ConfTable<ConfTower> TABLE = new ConfTable<>(ConfTower.class);

	/** 层 */
	public int sn;
	/** 最低等级 */
	public int level;
	/** 地图点组 */
	public int mapPointGroup;
	/** 通关产出sn */
	public int[] produce;
	/** 扫荡产出sn */
	public int[] produceAuto;
	/** 额外物品 */
	public int[] produceType;
	/** 额外数量 */
	public int[] produceNum;

	public static ConfTower get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfTower> findAll() {
		return TABLE.findAll();
	}

	/**
	 * An OrderBy on an array field such as produce throws, because int[] is not Comparable.
	 */
	public static List<ConfTower> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfTower getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
