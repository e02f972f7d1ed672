/*
 * Static lookup for daily quest rows, forwarding every call to TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfQuestDaily 日常任务
 */
@GofGenFile
@ConfigJSON
public class ConfQuestDaily {
	/**
	 * Shared and never reassigned. Per the field comments, the three target strings hold a count,
	 * a start hour and an end hour, so callers must parse them to numbers. produceType and
	 * produceNum pair by index, and liveness is the row's activity value.
	 */
	private static final ConfTable<ConfQuestDaily> TABLE = new ConfTable<>(ConfQuestDaily.class);

	/** sn */
	public int sn;
	/** QuestDailyType */
	public int type;
	/** 最低等级 */
	public int level;
	/** 目标次数 */
	public String target1;
	/** 活动开始小时 */
	public String target2;
	/** 活动结束小时 */
	public String target3;
	/** 奖励物品/货币sn */
	public int[] produceType;
	/** 奖励数量 */
	public int[] produceNum;
	/** 活跃度 */
	public int liveness;

	public static ConfQuestDaily get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfQuestDaily> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfQuestDaily> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfQuestDaily getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
