/*
 * Gives seven-day quest states the codes 1 to 5 and converts between codes, names and constants
 * through scans of values() that skip the MAX sentinel.
 */
package org.velrerio.demo.worldsrv.enumType;

import java.util.ArrayList;
import java.util.List;

public enum SevenQuestStatusType {
	Accept(1), // 接受
	Finish(2), // 完成
	Discontent(3), //终止
	Reward(4), //奖励
	Overed(5), //过期
	/**
	 * MAX holds 6, one past Overed's 5, so getEnumByType(6) returns null.
	 */
	MAX(6);

	private int type;

	private SevenQuestStatusType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean keyEquals(String key) {
		return this.name().equals(key);
	}

	public static String getKeyByType(int type) {
		for (SevenQuestStatusType k : values()) {
			if (k != MAX && k.type == type) {
				return k.name();
			}
		}
		return null;
	}

	public static SevenQuestStatusType getEnumByType(int type) {
		for (SevenQuestStatusType k : values()) {
			if (k != MAX && k.type == type) {
				return k;
			}
		}
		return null;
	}

	/**
	 * Compares against name(), so only exact, case-sensitive names such as "Overed" return true;
	 * null returns false.
	 */
	public static boolean keyContains(String key) {
		for (SevenQuestStatusType k : values()) {
			if (k != MAX && k.keyEquals(key)) {
				return true;
			}
		}
		return false;
	}

	public static List<String> toList() {
		List<String> result = new ArrayList<>();
		for (SevenQuestStatusType k : values()) {
			if (k != MAX) {
				result.add(k.name());
			}
		}
		return result;
	}
}
