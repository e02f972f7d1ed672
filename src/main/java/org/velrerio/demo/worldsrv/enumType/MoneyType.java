/*
 * Lists the currency kinds with codes 1 to 11 and converts between codes, names and constants by
 * scanning values(). MAX is a sentinel that the scans skip, so lookups for it return null or
 * false.
 */
package org.velrerio.demo.worldsrv.enumType;

import java.util.ArrayList;
import java.util.List;

/**
 * 货币类型
 *
 */
public enum MoneyType {
	actValue(1), // 活跃值
	exp(2), //经验
	coin(3), //铜钱 装备材料
	gold(4), //元宝
	ghost(5), //兵魂石
	ghostJade(6), //兵魂玉
	honor(7), //军勋
	soul(8), //精魄
	trial(9), //试炼币
	contribute(10), //帮贡币
	skillStuff(11),//技能书
	/**
	 * MAX holds 12, one past the last currency code.
	 */
	MAX(12);

	private int type;

	private MoneyType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean keyEquals(String key) {
		return this.name().equals(key);
	}

	public static String getKeyByType(int type) {
		for (MoneyType k : values()) {
			if (k != MAX && k.type == type) {
				return k.name();
			}
		}
		return null;
	}

	public static MoneyType getEnumByType(int type) {
		for (MoneyType k : values()) {
			if (k != MAX && k.type == type) {
				return k;
			}
		}
		return null;
	}

	public static boolean keyContains(String key) {
		for (MoneyType k : values()) {
			if (k != MAX && k.keyEquals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the eleven currency names in declaration order, in a new list on each call.
	 */
	public static List<String> toList() {
		List<String> result = new ArrayList<>();
		for (MoneyType k : values()) {
			if (k != MAX) {
				result.add(k.name());
			}
		}
		return result;
	}
}
