/*
 * Monster definition. property and propertyValue are parallel, so index i names a PropType and
 * gives its value. aiSn is 0 for no AI, and otherwise it is a ConfAI sn.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfCharacterMonster 怪物
 */
@GofGenFile
@ConfigJSON
public class ConfCharacterMonster {
	/**
	 * One static table read by get, findAll, findBy and getBy.
	 */
	private static final ConfTable<ConfCharacterMonster> TABLE = new ConfTable<>(ConfCharacterMonster.class);

	/** 怪物sn */
	public int sn;
	/** 模型sn */
	public int modelSn;
	/** 名称 */
	public String name;
	/** 等级 */
	public int level;
	/** AI（ConfAI的sn），0为没有AI */
	public int aiSn;
	/** 属性名（PropType） */
	public String[] property;
	/** 属性值，与property对应 */
	public int[] propertyValue;

	/**
	 * Returns the monster row for the given sn.
	 */
	public static ConfCharacterMonster get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfCharacterMonster> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfCharacterMonster> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfCharacterMonster getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
