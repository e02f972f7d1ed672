/*
 * Enumerates seven-day quest goals with codes 1 to 8 and converts between codes, names and
 * constants by scanning values() while skipping the MAX sentinel.
 */
package org.velrerio.demo.worldsrv.enumType;

import java.util.ArrayList;
import java.util.List;

public enum SevenQuestType {
	Level(1), // 等级
	Combat(2), // 战力
	Login(3), // 登录
	Diamond(4), // 累计消耗元宝
	Compete(5), // 竞技场
	EnterRep(6), // 进入关卡
	GetStars(7), // 获得星数
	CostMoney(8), // 消耗货币
	
	/**
	 * MAX holds 10, so codes 9 and 10 both resolve to null in the lookups.
	 */
	MAX(10);

	private int type;

	private SevenQuestType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean keyEquals(String key) {
		return this.name().equals(key);
	}

	/**
	 * For example, 4 yields "Diamond".
	 */
	public static String getKeyByType(int type) {
		for (SevenQuestType k : values()) {
			if (k != MAX && k.type == type) {
				return k.name();
			}
		}
		return null;
	}

	public static SevenQuestType getEnumByType(int type) {
		for (SevenQuestType k : values()) {
			if (k != MAX && k.type == type) {
				return k;
			}
		}
		return null;
	}

	public static boolean keyContains(String key) {
		for (SevenQuestType k : values()) {
			if (k != MAX && k.keyEquals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the eight goal names in declaration order, from Level to CostMoney.
	 */
	public static List<String> toList() {
		List<String> result = new ArrayList<>();
		for (SevenQuestType k : values()) {
			if (k != MAX) {
				result.add(k.name());
			}
		}
		return result;
	}
}
