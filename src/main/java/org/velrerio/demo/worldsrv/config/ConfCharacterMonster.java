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
	private static final ConfTable<ConfCharacterMonster> TABLE = new ConfTable<>(ConfCharacterMonster.class);

	/** 怪物sn */
	public int sn;
	/** 模型sn */
	public int modelSn;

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
