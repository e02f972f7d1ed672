/*
 * Static lookup for item definitions, with every call forwarded to one shared TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfItem 物品
 */
@GofGenFile
@ConfigJSON
public class ConfItem {
	/**
	 * Created once at class initialization and kept for the life of the class. Per the field
	 * comments, sn 1 to 11 and type 0 mark currency, and produce 0 means no output. property and
	 * propertyValue pair up by index, so both need the same length.
	 */
	private static final ConfTable<ConfItem> TABLE = new ConfTable<>(ConfItem.class);

	/** 物品sn，1-11为货币 */
	public int sn;
	/** 物品类型，见ItemTypeKey，0为货币 */
	public int type;
	/** 出售单价(铜币) */
	public int price;
	/** 能否出售 */
	public boolean sell;
	/** 能否使用 */
	public boolean use;
	/** 显示等级 */
	public int levelShow;
	/** 品质1-5 */
	public int grade;
	/** 消耗品每使用一个给的产出（ConfProduce的sn），0为没有 */
	public int produce;
	/** 装备的基础属性名（PropType） */
	public String[] property;
	/** 基础属性值，与property对应 */
	public int[] propertyValue;
	/** 武器带的技能sn */
	public int[] skill;

	public static ConfItem get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfItem> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfItem> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfItem getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
