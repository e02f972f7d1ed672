/*
 * Maps integer codes to grow-plan constants and back. It does this with linear scans over values()
 * that skip the MAX sentinel, so MAX is never returned, matched or listed. Lookups return null or
 * false when nothing matches.
 */
package org.velrerio.demo.worldsrv.enumType;

import java.util.ArrayList;
import java.util.List;

public enum GrowPlanType {
	ACHIEVE(1),// 达成 
	Discontent(2),
	Reward(3),// 奖励
	MAX(4);

	private int type;

	private GrowPlanType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean keyEquals(String key) {
		return this.name().equals(key);
	}

	public static String getKeyByType(int type) {
		for (GrowPlanType k : values()) {
			if (k != MAX && k.type == type) {
				return k.name();
			}
		}
		return null;
	}

	/**
	 * For example, 3 yields Reward, while 4 yields null because only MAX carries it.
	 */
	public static GrowPlanType getEnumByType(int type) {
		for (GrowPlanType k : values()) {
			if (k != MAX && k.type == type) {
				return k;
			}
		}
		return null;
	}

	public static boolean keyContains(String key) {
		for (GrowPlanType k : values()) {
			if (k != MAX && k.keyEquals(key)) {
				return true;
			}
		}
		return false;
	}

	public static List<String> toList() {
		List<String> result = new ArrayList<>();
		for (GrowPlanType k : values()) {
			if (k != MAX) {
				result.add(k.name());
			}
		}
		return result;
	}
}
