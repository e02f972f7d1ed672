/*
 * Assigns item grades the codes 1 through 5 in declaration order and looks them up by code; with
 * no MAX sentinel, every constant is searchable.
 */
package org.velrerio.demo.worldsrv.enumType;

public enum ItemGradeType {
	WHITE(1),
	GREEN(2),
	BLUE(3),
	PURPLE(4),
	GOLD(5);

	private int type;

	private ItemGradeType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean keyEquals(String key) {
		return this.name().equals(key);
	}

	public static String getKeyByType(int type) {
		for (ItemGradeType k : values()) {
			if (k.type == type) {
				return k.name();
			}
		}
		return null;
	}

	/**
	 * Codes outside 1 to 5 return null.
	 */
	public static ItemGradeType getEnumByType(int type) {
		for (ItemGradeType k : values()) {
			if (k.type == type) {
				return k;
			}
		}
		return null;
	}
}
