/*
 * Static lookup for the magic weapon skill pool, with every call forwarded to TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfMWSkillWeight 法宝技能池
 */
@GofGenFile
@ConfigJSON
public class ConfMWSkillWeight {
	/**
	 * Shared from class initialization on. Per the field comments, the last three digits of
	 * skillSn are the level, so 101002 is level 2. addWeight is in ten-thousandths, so 5000 means
	 * half, and addLevel pairs with addWeight by index.
	 */
	private static final ConfTable<ConfMWSkillWeight> TABLE = new ConfTable<>(ConfMWSkillWeight.class);

	/** sn */
	public int sn;
	/** 总权重 */
	public int weightAll;
	/** 权重 */
	public int weight;
	/** 技能sn，末3位为等级 */
	public int skillSn;
	/** 累计权重阈值(万分比) */
	public int[] addWeight;
	/** 增加的等级 */
	public int[] addLevel;

	public static ConfMWSkillWeight get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfMWSkillWeight> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfMWSkillWeight> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfMWSkillWeight getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
