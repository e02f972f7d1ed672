// Stand-in for the framework's table column set (org.velrerio.core is not in this repository).
package org.velrerio.core.db;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 一张表的字段及其默认值 */
public class FieldSet {
	private static final Map<String, FieldSet> sets = new ConcurrentHashMap<>();

	private final Map<String, Object> defaults;

	public FieldSet(Map<String, Object> defaults) {
		this.defaults = Collections.unmodifiableMap(new LinkedHashMap<>(defaults));
	}

	public static void put(String table, FieldSet fieldSet) {
		sets.put(table, fieldSet);
	}

	public static FieldSet get(String table) {
		return sets.get(table);
	}

	/** 字段名 -> 默认值（按表中字段顺序） */
	public Map<String, Object> getDefaults() {
		return defaults;
	}
}
