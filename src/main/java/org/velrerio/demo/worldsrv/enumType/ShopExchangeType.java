/*
 * Maps shop-exchange requirement codes 0 to 4 to constants and back, scanning values() and
 * skipping the MAX sentinel. A miss returns null or false.
 */
package org.velrerio.demo.worldsrv.enumType;

import java.util.ArrayList;
import java.util.List;

public enum ShopExchangeType {
	/**
	 * Non is a regular entry, so code 0 resolves to Non and toList includes its name.
	 */
	Non(0),
	HumanLevel(1), 
	Compete(2),
	GuildLevel(3), 
	Viplevel(4), 
	MAX(5);

	private int type;

	private ShopExchangeType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean keyEquals(String key) {
		return this.name().equals(key);
	}

	public static String getKeyByType(int type) {
		for (ShopExchangeType k : values()) {
			if (k != MAX && k.type == type) {
				return k.name();
			}
		}
		return null;
	}

	/**
	 * Code 5 returns null because only MAX carries it, and negative codes also return null.
	 */
	public static ShopExchangeType getEnumByType(int type) {
		for (ShopExchangeType k : values()) {
			if (k != MAX && k.type == type) {
				return k;
			}
		}
		return null;
	}

	public static boolean keyContains(String key) {
		for (ShopExchangeType k : values()) {
			if (k != MAX && k.keyEquals(key)) {
				return true;
			}
		}
		return false;
	}

	public static List<String> toList() {
		List<String> result = new ArrayList<>();
		for (ShopExchangeType k : values()) {
			if (k != MAX) {
				result.add(k.name());
			}
		}
		return result;
	}
}
