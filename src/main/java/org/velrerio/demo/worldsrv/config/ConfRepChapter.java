/*
 * Static lookup for dungeon chapter chests, where sn is the chapter number.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfRepChapter 副本章节
 */
@GofGenFile
@ConfigJSON
public class ConfRepChapter {
	/**
	 * Shared from class initialization on. chapterStar, chapterStarProduce and chapterStarProduce2
	 * line up by index: the chest needing chapterStar[0] stars gives chapterStarProduce[0] in
	 * normal mode and chapterStarProduce2[0] in elite mode.
	 */
	private static final ConfTable<ConfRepChapter> TABLE = new ConfTable<>(ConfRepChapter.class);

	/** 章节 */
	public int sn;
	/** 宝箱星数 */
	public int[] chapterStar;
	/** 普通宝箱产出sn */
	public int[] chapterStarProduce;
	/** 精英宝箱产出sn */
	public int[] chapterStarProduce2;

	public static ConfRepChapter get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfRepChapter> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfRepChapter> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfRepChapter getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
