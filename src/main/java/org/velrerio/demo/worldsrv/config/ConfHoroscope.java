/*
 * Static lookup for horoscope draw slots, keyed by slot position (1 free, 2 paid, 3 special per
 * the sn comment).
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfHoroscope 占星
 */
@GofGenFile
@ConfigJSON
public class ConfHoroscope {
	/**
	 * Shared by all callers from class initialization on. columnweight holds four weights, one per
	 * tier, matching ConfHoroAward1 to ConfHoroAward4. cooldown and freeTimes use -1 to mean none
	 * rather than 0.
	 */
	private static final ConfTable<ConfHoroscope> TABLE = new ConfTable<>(ConfHoroscope.class);

	/** 位置：1免费 2元宝 3特殊 */
	public int sn;
	/** 冷却分钟，-1无 */
	public int cooldown;
	/** 每日免费次数，-1无 */
	public int freeTimes;
	/** 消耗货币类型 */
	public int costItemSn;
	/** 每次消耗 */
	public int costItemCount;
	/** 1-4档权重 */
	public int[] columnweight;
	/** 保底间隔下限 */
	public int nonsuchIntervalMin;
	/** 保底间隔上限 */
	public int nonsuchIntervalMax;

	public static ConfHoroscope get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfHoroscope> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfHoroscope> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfHoroscope getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
