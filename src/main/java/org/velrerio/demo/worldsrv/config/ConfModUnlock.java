/*
 * Static lookup for feature unlock conditions, forwarding every call to TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfModUnlock 功能解锁
 */
@GofGenFile
@ConfigJSON
public class ConfModUnlock {
	/**
	 * Shared from class initialization onward. Each row holds a ModUnlockType code in type and the
	 * condition value in value, so the same value can mean different things under different types.
	 */
	private static final ConfTable<ConfModUnlock> TABLE = new ConfTable<>(ConfModUnlock.class);

	/** sn */
	public int sn;
	/** ModUnlockType */
	public int type;
	/** 条件值 */
	public int value;

	public static ConfModUnlock get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfModUnlock> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfModUnlock> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfModUnlock getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
