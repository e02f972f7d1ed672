/*
 * Static lookup for magic weapon definitions; all methods forward to the shared TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfMagicWeapon 法宝
 */
@GofGenFile
@ConfigJSON
public class ConfMagicWeapon {
	/**
	 * Built once and never reassigned. The unlock cost pairs exchangeMaterialType with
	 * exchangeMaterialNum by index. The star-up fields hold one |-separated string per star, so
	 * the entry for a given star must be split before its types and counts line up.
	 */
	private static final ConfTable<ConfMagicWeapon> TABLE = new ConfTable<>(ConfMagicWeapon.class);

	/** sn */
	public int sn;
	/** 基础技能sn */
	public int buffId;
	/** 解锁消耗物品/货币sn */
	public int[] exchangeMaterialType;
	/** 解锁消耗数量 */
	public int[] exchangeMaterialNum;
	/** 每星升星消耗sn，|分隔 */
	public String[] chikonsaiMaterialType;
	/** 每星升星消耗数量，|分隔 */
	public String[] chikonsaiMaterialNum;

	public static ConfMagicWeapon get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfMagicWeapon> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfMagicWeapon> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfMagicWeapon getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
