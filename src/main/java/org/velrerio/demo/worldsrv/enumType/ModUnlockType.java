/*
 * Maps unlock-condition codes 0 to 2 to constants and back, with MAX as a sentinel that every
 * lookup and toList skip. A miss gives null or false.
 */
package org.velrerio.demo.worldsrv.enumType;

import java.util.ArrayList;
import java.util.List;

public enum ModUnlockType {
	/**
	 * Non is an ordinary entry rather than a sentinel, so getEnumByType(0) returns Non and toList
	 * includes it.
	 */
	Non(0),
	HumanLevel(1),
	Quest(2), 
	MAX(3);

	private int type;

	private ModUnlockType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean keyEquals(String key) {
		return this.name().equals(key);
	}

	public static String getKeyByType(int type) {
		for (ModUnlockType k : values()) {
			if (k != MAX && k.type == type) {
				return k.name();
			}
		}
		return null;
	}

	/**
	 * 3 returns null, since only MAX carries it.
	 */
	public static ModUnlockType getEnumByType(int type) {
		for (ModUnlockType k : values()) {
			if (k != MAX && k.type == type) {
				return k;
			}
		}
		return null;
	}

	public static boolean keyContains(String key) {
		for (ModUnlockType k : values()) {
			if (k != MAX && k.keyEquals(key)) {
				return true;
			}
		}
		return false;
	}

	public static List<String> toList() {
		List<String> result = new ArrayList<>();
		for (ModUnlockType k : values()) {
			if (k != MAX) {
				result.add(k.name());
			}
		}
		return result;
	}
}
