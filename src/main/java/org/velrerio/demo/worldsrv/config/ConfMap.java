/*
 * Static lookup for map definitions, delegating every call to this class's TABLE.
 */
package org.velrerio.demo.worldsrv.config;

import java.util.List;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.ConfigJSON;

/**
 * ConfMap 地图
 */
@GofGenFile
@ConfigJSON
public class ConfMap {
	/**
	 * One shared instance from class initialization on. Per the field comments, type common marks
	 * a main city, portId names the scene port the map lives in, and posID points at the
	 * ConfMapPosition row holding the spawn point.
	 */
	private static final ConfTable<ConfMap> TABLE = new ConfTable<>(ConfMap.class);

	/** 地图sn */
	public int sn;
	/** 所在场景Port名 */
	public String portId;
	/** 地图类型，common为主城 */
	public String type;
	/** ConfMapPosition */
	public int posID;
	/** 地图宽 */
	public int width;
	/** 地图高 */
	public int height;

	public static ConfMap get(int sn) {
		return TABLE.get(sn);
	}

	public static List<ConfMap> findAll() {
		return TABLE.findAll();
	}

	public static List<ConfMap> findBy(Object... params) {
		return TABLE.findBy(params);
	}

	public static ConfMap getBy(Object... params) {
		return TABLE.getBy(params);
	}

	public static void reLoad() {
		TABLE.reLoad();
	}
}
