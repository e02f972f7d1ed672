/*
 * Enumerates daily-quest counters with codes 1 to 19. It converts between codes, names and
 * constants through linear scans over values() that skip the MAX sentinel. A failed lookup returns
 * null, or false for keyContains.
 */
package org.velrerio.demo.worldsrv.enumType;

import java.util.ArrayList;
import java.util.List;

public enum QuestDailyType {
	Rep(1), // 通知：N次关卡
	Compete(2), // 通知：N次竞技场次数
	ActValue(3), // 通知：N点活跃值
	CompeteLevelUp(4), // 通知：提升竞技场排名N名
	Lottery(5), //抽奖
	MoneyTree(6), //摇钱树
	AutoInstance(7), //副本翻牌
	SkillUpdate (8), //技能升级
	Enchantment(9), //注灵1
	Intensify(10), //强化精炼 2
	PetUpdate(11), //宠物进化 1
	PetAdvanced(12), //宠物进阶 2
	ShopMystical(13), //购买神秘商店 3
	Recharge(14), //充值
	BuyAct(15), //购买活跃值
	DailyPVE(16), //每日PVE
	DailyPVP(17), //每日PVP
	RepNormal(18), //通知：N次普通关卡
	RepHard(19), //通知：N次挑战关卡
			
	
	/**
	 * MAX holds 20, one past RepHard's 19, and is never returned by any lookup.
	 */
	MAX(20);

	private int type;

	private QuestDailyType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean keyEquals(String key) {
		return this.name().equals(key);
	}

	public static String getKeyByType(int type) {
		for (QuestDailyType k : values()) {
			if (k != MAX && k.type == type) {
				return k.name();
			}
		}
		return null;
	}

	public static QuestDailyType getEnumByType(int type) {
		for (QuestDailyType k : values()) {
			if (k != MAX && k.type == type) {
				return k;
			}
		}
		return null;
	}

	/**
	 * Matching uses name(), so case must match exactly: "Rep" is found, "rep" is not, and "MAX"
	 * returns false.
	 */
	public static boolean keyContains(String key) {
		for (QuestDailyType k : values()) {
			if (k != MAX && k.keyEquals(key)) {
				return true;
			}
		}
		return false;
	}

	public static List<String> toList() {
		List<String> result = new ArrayList<>();
		for (QuestDailyType k : values()) {
			if (k != MAX) {
				result.add(k.name());
			}
		}
		return result;
	}
}
