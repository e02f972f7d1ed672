/*
 * Static lookup for main quest rows; each method is a pass-through to TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfQuest 主线任务
 */
@GofGenFile
@ConfigJSON
public class ConfQuest {
	/**
	 * One shared instance from class initialization on. target1 to target3 are plain strings the
	 * caller interprets, and produceType and produceNum pair by index. nextId is an array, so one
	 * quest can lead on to several follow-up quests.
	 */
	private static final ConfTable<ConfQuest> TABLE = new ConfTable<>(ConfQuest.class);

	/** sn */
	public int sn;
	/** 最低等级 */
	public int level;
	/** QuestType */
	public int type;
	/** 目标1 */
	public String target1;
	/** 目标2 */
	public String target2;
	/** 目标3 */
	public String target3;
	/** 奖励物品/货币sn */
	public int[] produceType;
	/** 奖励数量 */
	public int[] produceNum;
	/** 后续任务 */
	public int[] nextId;

	public static ConfQuest get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfQuest> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfQuest> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfQuest getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
