/*
 * Static lookup for drop tables, delegating every call to this class's TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfProduce 产出（掉落表）
 */
@GofGenFile
@ConfigJSON
public class ConfProduce {
	/**
	 * Shared instance. Per the field comments, itemSn and itemNum pair by index. An empty weight
	 * array grants every entry; otherwise one entry is drawn, so weights {1,3} give the second
	 * item three chances in four.
	 */
	private static final ConfTable<ConfProduce> TABLE = new ConfTable<>(ConfProduce.class);

	/** 产出sn */
	public int sn;
	/** 物品或货币sn */
	public int[] itemSn;
	/** 数量 */
	public int[] itemNum;
	/** 权重，为空时全部产出，否则按权重抽一项 */
	public int[] weight;

	public static ConfProduce get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfProduce> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfProduce> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfProduce getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
