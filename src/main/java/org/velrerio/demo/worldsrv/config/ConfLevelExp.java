/*
 * Static lookup for level experience rows, where sn is the level itself.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfLevelExp 等级经验
 */
@GofGenFile
@ConfigJSON
public class ConfLevelExp {
	/**
	 * One shared instance built at class initialization. exp is a long, so thresholds above the
	 * int range fit. property and propertyValue pair up by index and should stay equal in length.
	 */
	private static final ConfTable<ConfLevelExp> TABLE = new ConfTable<>(ConfLevelExp.class);

	/** 等级 */
	public int sn;
	/** 升到下一级所需经验 */
	public long exp;
	/** 该等级的基础属性名（PropType） */
	public String[] property;
	/** 基础属性值，与property对应 */
	public int[] propertyValue;

	public static ConfLevelExp get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfLevelExp> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfLevelExp> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfLevelExp getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
