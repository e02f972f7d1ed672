/*
 * Team instance rows keyed by sn, each naming a map, spawn group, team size, daily count and
 * reward produce; read lazily through the class's ConfTable.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfTeamRep 组队副本：sn为actRepSn
 */
@GofGenFile
@ConfigJSON
public class ConfTeamRep {
	private static final ConfTable<ConfTeamRep> TABLE = new ConfTable<>(ConfTeamRep.class);

	/** sn */
	public int sn;
	/** 地图 */
	public int mapSn;
	/** 怪物出生点组 */
	public int mapPointGroup;
	/** 队伍人数 */
	public int teamNum;
	/** 每日次数 */
	public int dayNum;
	/** 通关奖励（ConfProduce） */
	public int produce;
	/** 1为两队对战（PVP），0为打怪（PVE） */
	public int pvp;

	public static ConfTeamRep get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfTeamRep> findAll() {
		return TABLE.findAll();
	}

	/**
	 * Values are compared numerically, so findBy("pvp", 1) and findBy("pvp", 1L) both keep the
	 * rows whose pvp field is 1.
	 */
	public static List<ConfTeamRep> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfTeamRep getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
