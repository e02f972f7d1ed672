/*
 * Static lookup for MinHun tiers, where sn is the tier number per the class comment.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfMinHun 命魂：sn为命魂层次
 */
@GofGenFile
@ConfigJSON
public class ConfMinHun {
	/**
	 * One shared instance. Each row pairs the total dungeon star count it requires with a
	 * ConfProduce reward, so reaching that star count is what each tier asks for.
	 */
	private static final ConfTable<ConfMinHun> TABLE = new ConfTable<>(ConfMinHun.class);

	/** sn */
	public int sn;
	/** 需要的副本总星数 */
	public int star;
	/** 奖励（ConfProduce） */
	public int produce;

	public static ConfMinHun get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfMinHun> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfMinHun> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfMinHun getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
