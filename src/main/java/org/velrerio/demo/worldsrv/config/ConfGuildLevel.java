/*
 * Guild level row keyed by level: the member cap, the per-position cap, the guild property level
 * cap, and the guild exp needed to reach this level.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfGuildLevel 公会等级
 */
@GofGenFile
@ConfigJSON
public class ConfGuildLevel {
	/**
	 * One table behind every static lookup.
	 */
	private static final ConfTable<ConfGuildLevel> TABLE = new ConfTable<>(ConfGuildLevel.class);

	/** 公会等级 */
	public int sn;
	/** 成员上限 */
	public int maxNum;
	/** 每个职位人数上限 */
	public int viceChairmanNum;
	/** 公会属性等级上限 */
	public int levelLimit;
	/** 升到本级所需的公会经验 */
	public int exp;

	/**
	 * The sn argument is the guild level itself.
	 */
	public static ConfGuildLevel get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfGuildLevel> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfGuildLevel> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfGuildLevel getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
