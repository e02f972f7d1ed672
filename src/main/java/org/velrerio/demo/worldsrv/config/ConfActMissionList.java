/*
 * Seven-day mission definitions. type selects what RepSn means (dungeon sn, chapter or purchase
 * limit), so the same number reads differently per type. halfSn and halfPrice describe a
 * half-price purchase, and ItemSn and ItemNum are the reward pairs.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfActMissionList 七日任务
 */
@GofGenFile
@ConfigJSON
public class ConfActMissionList {
	/**
	 * Holds every mission row. ConfActOpenSeven refers to these rows through their sn.
	 */
	private static final ConfTable<ConfActMissionList> TABLE = new ConfTable<>(ConfActMissionList.class);

	/** sn */
	public int sn;
	/** SevenQuestType */
	public int type;
	/** 目标进度 */
	public int target1;
	/** 副本sn/章节/限购次数，依type */
	public int RepSn;
	/** 半价购买给的物品 */
	public int[] halfSn;
	/** 半价购买元宝 */
	public int halfPrice;
	/** 奖励物品 */
	public int[] ItemSn;
	/** 奖励数量 */
	public int[] ItemNum;

	/**
	 * Looks up the mission whose sn appears in a day's QuestSn list.
	 */
	public static ConfActMissionList get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfActMissionList> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfActMissionList> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfActMissionList getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
