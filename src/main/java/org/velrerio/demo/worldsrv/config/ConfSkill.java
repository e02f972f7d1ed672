/*
 * Skill table rows keyed by sn, loaded and queried through the class's ConfTable; get returns null
 * rather than throwing when an sn has no row.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfSkill 技能
 */
@GofGenFile
@ConfigJSON
public class ConfSkill {
	private static final ConfTable<ConfSkill> TABLE = new ConfTable<>(ConfSkill.class);

	/** 技能sn，含等级 */
	public int sn;
	/** 技能类型 */
	public int type;
	/** 战力 */
	public int combat;
	/** 升到本级所需的技能书（MoneyType.skillStuff） */
	public int skillStuff;
	/** 前摇时间（毫秒），0为立即生效 */
	public int castTime;

	public static ConfSkill get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfSkill> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfSkill> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	/**
	 * Returns the first row findBy would give, so an OrderBy pair decides which of several matches
	 * wins.
	 */
	public static ConfSkill getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
