/*
 * Static lookup for dungeon stages, forwarding every call to TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfRepStage 副本关卡
 */
@GofGenFile
@ConfigJSON
public class ConfRepStage {
	/**
	 * One shared instance built at class initialization. Per the field comments, repType 1 is
	 * normal and 2 is elite, bossChapter 2 marks a boss stage, and animalId 0 means no partner
	 * unlock. starConditionType and starConditionValue pair by index, as do the three lottery
	 * arrays, so keep each group equal in length.
	 */
	private static final ConfTable<ConfRepStage> TABLE = new ConfTable<>(ConfRepStage.class);

	/** sn */
	public int sn;
	/** 章节 */
	public int chapterID;
	/** 地图sn */
	public int mapID;
	/** 前置关卡 */
	public int[] preStageID;
	/** 推荐战力 */
	public int recommendPower;
	/** 消耗体力 */
	public int costAct;
	/** 1普通 2精英 */
	public int repType;
	/** 2为首领关 */
	public int bossChapter;
	/** 每日次数 */
	public int attNum;
	/** 能否重置次数 */
	public int reset;
	/** 星级条件类型 */
	public int[] starConditionType;
	/** 星级条件值 */
	public int[] starConditionValue;
	/** 通关铜币 */
	public int gold;
	/** 通关经验 */
	public int exp;
	/** 首通解锁伙伴，0无 */
	public int animalId;
	/** ConfRepTrigger */
	public int[] trigger;
	/** 翻牌产出sn */
	public int[] lotteryProduce;
	/** 翻牌消耗货币 */
	public int[] lotteryCostType;
	/** 翻牌消耗数量 */
	public int[] lotteryCostValue;

	public static ConfRepStage get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfRepStage> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfRepStage> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfRepStage getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
