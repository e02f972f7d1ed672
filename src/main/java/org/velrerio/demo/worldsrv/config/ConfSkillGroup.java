/*
 * Skill group rows, one per sn, each listing skill sns in skillSn; loading and lookup are
 * delegated to ConfTable.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfSkillGroup 技能组（sn为职业）
 */
@GofGenFile
@ConfigJSON
public class ConfSkillGroup {
	private static final ConfTable<ConfSkillGroup> TABLE = new ConfTable<>(ConfSkillGroup.class);

	/** 技能组sn */
	public int sn;
	/** 创建角色时的技能sn（含等级，0级为未学会） */
	public int[] skillSn;

	public static ConfSkillGroup get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfSkillGroup> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfSkillGroup> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfSkillGroup getBy(Object... params) {
		return TABLE.getBy(params);
	}

	/**
	 * Rereads config/ConfSkillGroup.json; a missing or unparsable file leaves the table empty and
	 * logs an error instead of throwing.
	 */
	public static void reLoad() {
		TABLE.reLoad();
	}
}
