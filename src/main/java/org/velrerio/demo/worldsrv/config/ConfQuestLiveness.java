/*
 * Static lookup for activity chests, each pairing a required activity total with a produce sn.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfQuestLiveness 活跃度宝箱
 */
@GofGenFile
@ConfigJSON
public class ConfQuestLiveness {
	/**
	 * Built once and shared by all callers. Since the field is final, reLoad refreshes through
	 * this same object.
	 */
	private static final ConfTable<ConfQuestLiveness> TABLE = new ConfTable<>(ConfQuestLiveness.class);

	/** sn */
	public int sn;
	/** 所需活跃度 */
	public int liveness;
	/** 产出sn */
	public int produceSn;

	public static ConfQuestLiveness get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfQuestLiveness> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfQuestLiveness> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfQuestLiveness getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
