/*
 * Config row for monster AI: a route of waypoints, each written like "10|0|20" for x, height and
 * y, an optional vanish after the last waypoint, and a skill list used in rotation. Every static
 * lookup reads one shared TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfAI 怪物AI
 */
@GofGenFile
@ConfigJSON
public class ConfAI {
	/**
	 * Built once for this class. get, findAll, findBy, getBy and reLoad all act on this same
	 * instance.
	 */
	private static final ConfTable<ConfAI> TABLE = new ConfTable<>(ConfAI.class);

	/** AI sn */
	public int sn;
	/** 释放技能的间隔（毫秒），不足1000按1000 */
	public int timeFireSkill;
	/** 依次移动到的路点，"x|高度|y" */
	public String[] destPos;
	/** 到达最后一个路点后是否消失 */
	public boolean isDisappear;
	/** 依次轮流释放的技能（ConfSkill的sn） */
	public int[] skillSn;

	public static ConfAI get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfAI> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfAI> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfAI getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
