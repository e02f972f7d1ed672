/*
 * Arena offline chest, bracketed by player level from minLevel to maxLevel inclusive. priceSn
 * names the real reward output and noPriceSn the decoy output.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfCompeteLottery 竞技场离线宝箱
 */
@GofGenFile
@ConfigJSON
public class ConfCompeteLottery {
	/**
	 * Single static table behind every lookup.
	 */
	private static final ConfTable<ConfCompeteLottery> TABLE = new ConfTable<>(ConfCompeteLottery.class);

	/** sn */
	public int sn;
	/** 等级下限(含) */
	public int minLevel;
	/** 等级上限(含) */
	public int maxLevel;
	/** 真奖励产出sn */
	public int priceSn;
	/** 陪衬产出sn */
	public int noPriceSn;

	/**
	 * Keyed by row sn, so finding a bracket from a level goes through findBy or getBy.
	 */
	public static ConfCompeteLottery get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfCompeteLottery> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfCompeteLottery> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfCompeteLottery getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
