/*
 * Static lookup for monster spawn entries; all calls delegate to the one TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfMonsterBirth 怪物出生
 */
@GofGenFile
@ConfigJSON
public class ConfMonsterBirth {
	/**
	 * Final and shared. Each row ties together a map (mapSn), a point group on that map
	 * (mapPointGroup) and a ConfCharacterMonster sn (monsterSn), so several rows can share one
	 * map.
	 */
	private static final ConfTable<ConfMonsterBirth> TABLE = new ConfTable<>(ConfMonsterBirth.class);

	/** sn */
	public int sn;
	/** 地图点组 */
	public int mapPointGroup;
	/** 地图sn */
	public int mapSn;
	/** 出生的怪物sn（ConfCharacterMonster） */
	public int monsterSn;

	public static ConfMonsterBirth get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfMonsterBirth> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfMonsterBirth> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfMonsterBirth getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
