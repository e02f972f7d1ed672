/*
 * Seven-day mission list per day. sn is the day number from 1 to 7, and QuestSn lists the
 * ConfActMissionList sn values shown on that day.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfActOpenSeven 七日任务每日列表
 */
@GofGenFile
@ConfigJSON
public class ConfActOpenSeven {
	/**
	 * One static table read by every lookup method.
	 */
	private static final ConfTable<ConfActOpenSeven> TABLE = new ConfTable<>(ConfActOpenSeven.class);

	/** 第几天，1-7 */
	public int sn;
	/** 当天的ConfActMissionList */
	public int[] QuestSn;

	/**
	 * get(1) returns the first day's mission list.
	 */
	public static ConfActOpenSeven get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfActOpenSeven> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfActOpenSeven> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfActOpenSeven getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
