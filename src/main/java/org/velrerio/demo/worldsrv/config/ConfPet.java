/*
 * Static lookup for partner definitions, with every call forwarded to the shared TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfPet 伙伴
 */
@GofGenFile
@ConfigJSON
public class ConfPet {
	/**
	 * Built once at class initialization. Per the field comments, advancedCoin and starItemNum are
	 * indexed by current star and levelCoin by level minus one, and each falls back to its last
	 * entry. With levelCoin {10,20,30}, level 1 costs 10 and level 9 costs 30.
	 */
	private static final ConfTable<ConfPet> TABLE = new ConfTable<>(ConfPet.class);

	/** 伙伴sn */
	public int sn;
	/** 激活该伙伴的道具sn（ConfItem），0为没有 */
	public int itemSn;
	/** 属性名 */
	public String[] property;
	/** 1级0星的属性值 */
	public int[] propertyValue;
	/** 每升一级加的属性值 */
	public int[] levelValue;
	/** 每升一星加的属性值 */
	public int[] starValue;
	/** 星级上限 */
	public int starMax;
	/** 进阶（升星）消耗的铜钱，按当前星级，超出取最后一个 */
	public int[] advancedCoin;
	/** 激活后再用伙伴道具升星消耗的道具数，按当前星级，超出取最后一个 */
	public int[] starItemNum;
	/** 升级消耗的铜钱，按当前等级-1，超出取最后一个 */
	public int[] levelCoin;
	/** 激活时获得的技能sn（1级） */
	public int[] skills;

	public static ConfPet get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfPet> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfPet> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfPet getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
