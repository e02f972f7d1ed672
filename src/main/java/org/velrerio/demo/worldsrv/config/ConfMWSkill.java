/*
 * Static lookup for how many skills a magic weapon rolls, with each count carrying a weight.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfMWSkill 法宝技能条数
 */
@GofGenFile
@ConfigJSON
public class ConfMWSkill {
	/**
	 * The one shared table for these rows. sn is the skill count itself, so a row with sn 3 and
	 * weight 20 enters three skills into the draw with that weight.
	 */
	private static final ConfTable<ConfMWSkill> TABLE = new ConfTable<>(ConfMWSkill.class);

	/** 技能条数 */
	public int sn;
	/** 权重 */
	public int weight;

	public static ConfMWSkill get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfMWSkill> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfMWSkill> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfMWSkill getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
