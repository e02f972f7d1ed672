/*
 * Static lookup for bag expansion settings, delegating all calls to the class's single TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfItemBagInit 背包扩充
 */
@GofGenFile
@ConfigJSON
public class ConfItemBagInit {
	/**
	 * Shared instance, never reassigned. Per the field comments, each expansion adds size slots up
	 * to itembagnummax. With size 5 and a cap of 50, a bag starting at 30 reaches the cap after
	 * four expansions. propid is a long, unlike the int sn fields elsewhere.
	 */
	private static final ConfTable<ConfItemBagInit> TABLE = new ConfTable<>(ConfItemBagInit.class);

	/** sn */
	public int sn;
	/** 扩充道具 */
	public long propid;
	/** 每次扩充元宝 */
	public int money;
	/** 每次增加格数 */
	public int size;
	/** 背包上限 */
	public int itembagnummax;

	public static ConfItemBagInit get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfItemBagInit> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfItemBagInit> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfItemBagInit getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
