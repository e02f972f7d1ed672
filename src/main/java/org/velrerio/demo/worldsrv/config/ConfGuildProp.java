/*
 * Guild property growth. With valueBase 100 and valueLevel 10, the notes give 100 at level 1 and
 * 120 at level 3.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfGuildProp 公会属性
 */
@GofGenFile
@ConfigJSON
public class ConfGuildProp {
	/**
	 * Shared static table read by all lookups.
	 */
	private static final ConfTable<ConfGuildProp> TABLE = new ConfTable<>(ConfGuildProp.class);

	/** sn */
	public int sn;
	/** 属性名 */
	public String propKey;
	/** 1级数值 */
	public int valueBase;
	/** 每级增加 */
	public int valueLevel;

	/**
	 * Returns the property row for the given sn.
	 */
	public static ConfGuildProp get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfGuildProp> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfGuildProp> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfGuildProp getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
