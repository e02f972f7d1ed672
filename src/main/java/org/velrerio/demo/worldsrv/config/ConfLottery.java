/*
 * Static lookup for lucky wheel slots; every method passes straight through to TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfLottery 幸运转盘栏位
 */
@GofGenFile
@ConfigJSON
public class ConfLottery {
	/**
	 * Shared by all callers and never reassigned. Per the field comments, a cooldown of -1 means
	 * no cooldown and a freeTimes of -1 means no free draws. produceSn points at the ConfProduce
	 * row that supplies the reward.
	 */
	private static final ConfTable<ConfLottery> TABLE = new ConfTable<>(ConfLottery.class);

	/** sn */
	public int sn;
	/** 免费抽冷却分钟，-1为无冷却 */
	public int cooldown;
	/** 每日免费次数，-1为无免费 */
	public int freeTimes;
	/** 花费货币sn */
	public int costItemSn;
	/** 每抽花费 */
	public int costItemCount;
	/** 奖励产出表ConfProduce */
	public int produceSn;

	public static ConfLottery get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfLottery> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfLottery> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfLottery getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
