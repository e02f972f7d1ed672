/*
 * Gives quest states codes and converts between codes, names and constants by scanning values()
 * while skipping MAX, so MAX never appears in results.
 */
package org.velrerio.demo.worldsrv.enumType;

import java.util.ArrayList;
import java.util.List;

public enum QuestStatusType {
	Accept(1), // 接受
	Finish(2), // 完成
	Discontent(3), //终止
	Reward(4), //奖励
	/**
	 * Because the scans skip MAX, code 4 resolves to Reward, and no code returns MAX.
	 */
	MAX(4);

	private int type;

	private QuestStatusType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean keyEquals(String key) {
		return this.name().equals(key);
	}

	public static String getKeyByType(int type) {
		for (QuestStatusType k : values()) {
			if (k != MAX && k.type == type) {
				return k.name();
			}
		}
		return null;
	}

	public static QuestStatusType getEnumByType(int type) {
		for (QuestStatusType k : values()) {
			if (k != MAX && k.type == type) {
				return k;
			}
		}
		return null;
	}

	/**
	 * keyContains("MAX") is false.
	 */
	public static boolean keyContains(String key) {
		for (QuestStatusType k : values()) {
			if (k != MAX && k.keyEquals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns Accept, Finish, Discontent and Reward in that order.
	 */
	public static List<String> toList() {
		List<String> result = new ArrayList<>();
		for (QuestStatusType k : values()) {
			if (k != MAX) {
				result.add(k.name());
			}
		}
		return result;
	}
}
