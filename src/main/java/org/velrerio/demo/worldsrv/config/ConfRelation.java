/*
 * Static lookup for bond stages, with every call passing through to TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfRelation 结缘关
 */
@GofGenFile
@ConfigJSON
public class ConfRelation {
	/**
	 * One shared instance. Each row names a map and a monster point group, a required level, and
	 * the general it bonds. property and propertyValue pair by index, so a row listing two
	 * attributes needs two values.
	 */
	private static final ConfTable<ConfRelation> TABLE = new ConfTable<>(ConfRelation.class);

	/** sn */
	public int sn;
	/** 地图 */
	public int mapSn;
	/** 怪物出生点组 */
	public int mapPointGroup;
	/** 需要等级 */
	public int level;
	/** 结缘的武将sn */
	public int generalSn;
	/** 缘分激活后武将增加的属性 */
	public String[] property;
	/** 属性值，与property对应 */
	public int[] propertyValue;

	public static ConfRelation get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfRelation> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfRelation> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfRelation getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
