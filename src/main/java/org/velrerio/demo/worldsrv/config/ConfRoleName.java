/*
 * Static lookup for random name parts, passing every call through to TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfRoleName 随机名字
 */
@GofGenFile
@ConfigJSON
public class ConfRoleName {
	/**
	 * Shared from class initialization onward. Each row holds a surname plus one male and one
	 * female given name, so which given name applies depends on sex.
	 */
	private static final ConfTable<ConfRoleName> TABLE = new ConfTable<>(ConfRoleName.class);

	/** sn */
	public int sn;
	/** 姓 */
	public String xing;
	/** 男名 */
	public String ming;
	/** 女名 */
	public String mingFemale;

	public static ConfRoleName get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfRoleName> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfRoleName> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfRoleName getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
