/*
 * Ways a title is obtained, each tied to an int code.
 */
package org.velrerio.demo.worldsrv.enumType;

/**
 * 称号的获得途径
 */
public enum TitleGetType {
	Level(1), // 等级
	VIP(2), // VIP等级
	Compete(3), // 竞技场排名
	;

	private int type;

	private TitleGetType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Linear scan of values(); an unknown code such as 4 gives null.
	 */
	public static TitleGetType getEnumByType(int type) {
		for (TitleGetType k : values()) {
			if (k.type == type) {
				return k;
			}
		}
		return null;
	}
}
