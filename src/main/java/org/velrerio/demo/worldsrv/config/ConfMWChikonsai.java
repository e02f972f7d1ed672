/*
 * Static lookup for the attributes a magic weapon gains per star, with sn being star level plus
 * one.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfMWChikonsai 法宝星级加成
 */
@GofGenFile
@ConfigJSON
public class ConfMWChikonsai {
	/**
	 * The single shared table for this class. property and addProperty pair up by index, so a row
	 * with two names needs two values.
	 */
	private static final ConfTable<ConfMWChikonsai> TABLE = new ConfTable<>(ConfMWChikonsai.class);

	/** 星级+1 */
	public int sn;
	/** 属性名PropType */
	public String[] property;
	/** 属性值 */
	public int[] addProperty;

	public static ConfMWChikonsai get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfMWChikonsai> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfMWChikonsai> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfMWChikonsai getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
