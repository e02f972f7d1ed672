/*
 * Maps activity instance constants to codes grouped as 11 to 13, 21 to 23 and 28 to 29. It
 * converts between codes, names and constants by scanning values() while skipping the MAX
 * sentinel.
 */
package org.velrerio.demo.worldsrv.enumType;

import java.util.ArrayList;
import java.util.List;

public enum RepActType {
	Arena(11), // 竞技场 
	ClanWar(12), // 军团杯
	Moba(13), // 荣耀之战
	
	KillBoss(21), // 限时boss
	Survival(22), // 海神塔
	TowerWar(23), // 巅峰对决
	
	MoneyWar(28), // 财富之战
	ExpWar(29), // 经验之巅
	/**
	 * MAX holds 99, far above the real codes, and is never returned or listed.
	 */
	MAX(99);
	
	private int type;

	private RepActType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean keyEquals(String key) {
		return this.name().equals(key);
	}

	public static String getKeyByType(int type) {
		for (RepActType k : values()) {
			if (k != MAX && k.type == type) {
				return k.name();
			}
		}
		return null;
	}

	/**
	 * Codes in the gaps, such as 20 or 24, return null.
	 */
	public static RepActType getEnumByType(int type) {
		for (RepActType k : values()) {
			if (k != MAX && k.type == type) {
				return k;
			}
		}
		return null;
	}

	public static boolean keyContains(String key) {
		for (RepActType k : values()) {
			if (k != MAX && k.keyEquals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns eight names in declaration order.
	 */
	public static List<String> toList() {
		List<String> result = new ArrayList<>();
		for (RepActType k : values()) {
			if (k != MAX) {
				result.add(k.name());
			}
		}
		return result;
	}
}
