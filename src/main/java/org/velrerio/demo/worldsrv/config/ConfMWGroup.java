/*
 * Static lookup for magic weapon sets, delegating every call to this class's TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfMWGroup 法宝组合
 */
@GofGenFile
@ConfigJSON
public class ConfMWGroup {
	/**
	 * One shared instance. Each entry of property and propertyValue is a |-separated string for
	 * the star in groupStar at the same index, so callers must split it. A star with two bonuses
	 * carries two names and two values, each in one string.
	 */
	private static final ConfTable<ConfMWGroup> TABLE = new ConfTable<>(ConfMWGroup.class);

	/** sn */
	public int sn;
	/** 成员法宝sn */
	public int[] activatedSn;
	/** 有加成的星级 */
	public int[] groupStar;
	/** 每个星级的属性名，|分隔 */
	public String[] property;
	/** 每个星级的属性值，|分隔 */
	public String[] propertyValue;

	public static ConfMWGroup get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfMWGroup> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfMWGroup> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfMWGroup getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
