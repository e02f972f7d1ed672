// Stand-in for the framework's parameter bag (org.velrerio.core is not in this repository).
package org.velrerio.core.support;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 参数：键值对，或一个不带键的值（单个参数构造时）。
 */
public class Param {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private Object value;

	/** 键值交替；只有一个参数时为不带键的值 */
	public Param(Object... keyValues) {
		if (keyValues == null) {
			return;
		}
		if (keyValues.length == 1) {
			value = keyValues[0];
			return;
		}
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			values.put((String) keyValues[i], keyValues[i + 1]);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T get() {
		return (T) value;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		return (T) values.get(key);
	}

	public int getInt(String key) {
		return ((Number) values.get(key)).intValue();
	}

	public long getLong(String key) {
		return ((Number) values.get(key)).longValue();
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	@Override
	public String toString() {
		return value != null ? String.valueOf(value) : values.toString();
	}
}
