/*
 * Defines twenty-nine numbered constants plus a MAX sentinel, each carrying an integer code equal
 * to its name suffix plus 30. It converts between codes, names and constants by scanning values()
 * while skipping MAX. Unmatched codes or names give null or false.
 */
package org.velrerio.demo.worldsrv.enumType;

import java.util.ArrayList;
import java.util.List;

public enum HotohoriType {
	Hotohori_0(30),
	Hotohori_1(31), 
	Hotohori_2(32), 
	Hotohori_3(33), 
	Hotohori_4(34), 
	Hotohori_5(35), 
	Hotohori_6(36), 
	Hotohori_7(37), 
	Hotohori_8(38), 
	Hotohori_9(39),
	Hotohori_10(40), 
	Hotohori_11(41), 
	Hotohori_12(42), 
	Hotohori_13(43), 
	Hotohori_14(44), 
	Hotohori_15(45), 
	Hotohori_16(46), 
	Hotohori_17(47), 
	Hotohori_18(48), 
	Hotohori_19(49),	
	Hotohori_20(50), 
	Hotohori_21(51), 
	Hotohori_22(52), 
	Hotohori_23(53), 
	Hotohori_24(54), 
	Hotohori_25(55), 
	Hotohori_26(56), 
	Hotohori_27(57), 
	Hotohori_28(58), 
	
	/**
	 * MAX holds 59, one past the last real code, and is excluded from every lookup and from
	 * toList.
	 */
	MAX(59);

	private int type;

	private HotohoriType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean keyEquals(String key) {
		return this.name().equals(key);
	}

	public static String getKeyByType(int type) {
		for (HotohoriType k : values()) {
			if (k != MAX && k.type == type) {
				return k.name();
			}
		}
		return null;
	}

	/**
	 * Scans in declaration order: 42 returns Hotohori_12, while 59 or 29 return null.
	 */
	public static HotohoriType getEnumByType(int type) {
		for (HotohoriType k : values()) {
			if (k != MAX && k.type == type) {
				return k;
			}
		}
		return null;
	}

	public static boolean keyContains(String key) {
		for (HotohoriType k : values()) {
			if (k != MAX && k.keyEquals(key)) {
				return true;
			}
		}
		return false;
	}

	public static List<String> toList() {
		List<String> result = new ArrayList<>();
		for (HotohoriType k : values()) {
			if (k != MAX) {
				result.add(k.name());
			}
		}
		return result;
	}
}
