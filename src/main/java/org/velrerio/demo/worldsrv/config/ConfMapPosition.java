/*
 * Static lookup for player spawn points; each method passes through to TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfMapPosition 地图出生点
 */
@GofGenFile
@ConfigJSON
public class ConfMapPosition {
	/**
	 * Shared and final, created when the class first initializes.
	 */
	private static final ConfTable<ConfMapPosition> TABLE = new ConfTable<>(ConfMapPosition.class);

	/** sn */
	public int sn;
	/** 玩家出生点 */
	public int x;
	/**
	 * Paired with x as the spawn coordinate; the comment above x covers both fields.
	 */
	public int y;

	public static ConfMapPosition get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfMapPosition> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfMapPosition> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfMapPosition getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
