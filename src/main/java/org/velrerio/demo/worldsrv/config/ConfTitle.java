/*
 * Title rows keyed by sn, each giving a get type and a target value; all access is delegated to
 * ConfTable, which loads the JSON on first use.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfTitle 称号
 */
@GofGenFile
@ConfigJSON
public class ConfTitle {
	private static final ConfTable<ConfTitle> TABLE = new ConfTable<>(ConfTitle.class);

	/** sn */
	public int sn;
	/** 获得途径 TitleGetType */
	public int type;
	/** 达成值：等级、VIP等级，或竞技场排名（不低于） */
	public int value;

	public static ConfTitle get(int sn) {
		return TABLE.get(sn);
	}

	/**
	 * Returns the same unmodifiable list object on every call until reLoad swaps it.
	 */
	public static List<ConfTitle> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfTitle> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfTitle getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
