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
	private static final ConfTable<ConfLevelExp> TABLE = new ConfTable<>(ConfLevelExp.class);

	/** 等级 */
	public int sn;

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
