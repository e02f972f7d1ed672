/*
 * Checks item types with bit masks on the packed type code. isSameType compares only the levels
 * that a type key fills in.
 */
package org.velrerio.demo.worldsrv.item;

/**
 * 物品类型编码 0xMMSSDnnn：
 * M 大类(bit24-31)：0x1 装备，0x2 材料，0x4 道具，0x8 时装；
 * S 小类(bit16-23)，道具的使用事件按 大类|小类 分发（49160$subType）；
 * D 细类(bit12-15)，如装备部位 0x1001000 武器。
 */
public class ItemTypeKey {
	/** 大类 */
	public static final int MASK_MAIN = 0xFF000000;
	/** 小类 */
	public static final int MASK_SUB = 0x00FF0000;
	/** 细类 */
	public static final int MASK_DETAIL = 0x0000F000;

	/**
	 * itemType是否属于typeKey表示的类型：typeKey写到哪一级就比较到哪一级
	 */
	public static boolean isSameType(int typeKey, int itemType) {
		if (typeKey == 0) {
			return itemType == 0;
		}
		int mask;
		// Any bit below the detail level means an exact match. Otherwise the lowest filled level
		// picks the mask: key 0x1000000 keeps only the main byte, so 0x1001000 matches it.
		if ((typeKey & ~(MASK_MAIN | MASK_SUB | MASK_DETAIL)) != 0) {
			mask = 0xFFFFFFFF;
		} else if ((typeKey & MASK_DETAIL) != 0) {
			mask = MASK_MAIN | MASK_SUB | MASK_DETAIL;
		} else if ((typeKey & MASK_SUB) != 0) {
			mask = MASK_MAIN | MASK_SUB;
		} else {
			mask = MASK_MAIN;
		}
		return (itemType & mask) == typeKey;
	}

	/**
	 * 装备或时装：每件单独一个物品，不叠加
	 */
	public static boolean isEquip(int itemType) {
		return isSameType(0x1000000, itemType) || isSameType(0x8000000, itemType);
	}

	/**
	 * 大类|小类，如 0x4010000
	 */
	public static int getSubType(int itemType) {
		return itemType & (MASK_MAIN | MASK_SUB);
	}
}
