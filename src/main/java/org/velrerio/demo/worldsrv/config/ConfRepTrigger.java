/*
 * Static lookup for dungeon triggers, delegating every call to the class's TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfRepTrigger 副本触发器
 */
@GofGenFile
@ConfigJSON
public class ConfRepTrigger {
	/**
	 * Shared and final. Each row links to drop tables through produce and to ConfRepTriggerBirth
	 * rows through birth, so one trigger can fan out to several spawns.
	 */
	private static final ConfTable<ConfRepTrigger> TABLE = new ConfTable<>(ConfRepTrigger.class);

	/** sn */
	public int sn;
	/** 产出sn */
	public int[] produce;
	/** ConfRepTriggerBirth */
	public int[] birth;

	public static ConfRepTrigger get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfRepTrigger> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfRepTrigger> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfRepTrigger getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
