/*
 * Static lookup for global name/value parameters, keyed by a String name rather than an int sn.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfParam 全局参数
 */
@GofGenFile
@ConfigJSON
public class ConfParam {
	/**
	 * Shared instance for all callers. value is always a String, so numeric parameters must be
	 * parsed by the caller.
	 */
	private static final ConfTable<ConfParam> TABLE = new ConfTable<>(ConfParam.class);

	/** 参数名 */
	public String sn;
	/** 参数值 */
	public String value;

	public static ConfParam get(String sn) {
		return TABLE.get(sn);
	}

	/**
	 * Lets callers test for a name before calling get.
	 */
	public static boolean containsKey(String sn) {
		return TABLE.containsKey(sn);
	}

	public static List<ConfParam> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfParam> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfParam getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
