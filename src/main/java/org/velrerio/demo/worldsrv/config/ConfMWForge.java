/*
 * Static lookup for magic weapon refinement costs, keyed by kept skill count plus one per the sn
 * comment.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfMWForge 法宝洗练消耗
 */
@GofGenFile
@ConfigJSON
public class ConfMWForge {
	/**
	 * Shared instance built when the class initializes. propId and propNum pair up by index,
	 * giving one cost item and its amount each.
	 */
	private static final ConfTable<ConfMWForge> TABLE = new ConfTable<>(ConfMWForge.class);

	/** 保留技能数+1 */
	public int sn;
	/** 消耗物品/货币sn */
	public int[] propId;
	/** 消耗数量 */
	public int[] propNum;

	public static ConfMWForge get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfMWForge> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfMWForge> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfMWForge getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
