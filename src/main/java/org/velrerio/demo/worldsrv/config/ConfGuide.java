/*
 * Newbie guide entry, keyed by guide id, with the highest level at which it is kept.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfGuide 新手引导
 */
@GofGenFile
@ConfigJSON
public class ConfGuide {
	/**
	 * One static table shared by every lookup.
	 */
	private static final ConfTable<ConfGuide> TABLE = new ConfTable<>(ConfGuide.class);

	/** 引导id */
	public int sn;
	/** 保留到的最高等级 */
	public int levelMax;

	/**
	 * Returns the guide for that id.
	 */
	public static ConfGuide get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfGuide> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfGuide> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfGuide getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
