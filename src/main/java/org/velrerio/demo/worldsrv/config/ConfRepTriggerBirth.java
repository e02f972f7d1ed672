/*
 * Static lookup for what a dungeon trigger spawns, with every call forwarded to TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfRepTriggerBirth 副本触发出生
 */
@GofGenFile
@ConfigJSON
public class ConfRepTriggerBirth {
	/**
	 * One shared instance. Per the field comments, type 2 spawns monsters, and rate 0 always drops
	 * while any other rate is in ten-thousandths, so 2500 is a 25% chance. param1 holds monster
	 * sns as strings.
	 */
	private static final ConfTable<ConfRepTriggerBirth> TABLE = new ConfTable<>(ConfRepTriggerBirth.class);

	/** sn */
	public int sn;
	/** 2为刷怪 */
	public int type;
	/** 0必掉，否则万分比特殊掉落 */
	public int rate;
	/** 产出sn */
	public int[] produce;
	/** 怪物sn */
	public String[] param1;

	public static ConfRepTriggerBirth get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfRepTriggerBirth> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfRepTriggerBirth> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfRepTriggerBirth getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
