/*
 * Loads one config class's rows from a classpath JSON array and serves lookups on them. The first
 * query reaches rows(), which runs reLoad under the instance lock. reLoad parses the file, indexes
 * the rows by sn, and publishes list and index together as one Rows snapshot through a volatile
 * field. findBy filters by reflective reads of public fields, caching each Field by name, and then
 * sorts by any OrderBy pairs.
 */
package org.velrerio.demo.worldsrv.config;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.velrerio.core.db.OrderBy;

import com.alibaba.fastjson.JSON;

/**
 * 配置表的加载与查询，所有Conf类的静态方法都委托到这里。
 * 数据来自classpath资源 config/类名.json（行对象数组，键为字段名），首次访问时加载，reLoad()重新读取。
 * 主键为字段sn。
 */
public class ConfTable<T> {
	private static final Logger log = LoggerFactory.getLogger(ConfTable.class);

	/** 一次加载的结果，整体替换 */
	private static class Rows<T> {
		final List<T> list;
		final Map<Object, T> bySn;

		Rows(List<T> list, Map<Object, T> bySn) {
			this.list = list;
			this.bySn = bySn;
		}
	}

	private final Class<T> clazz;
	/**
	 * Filled by lookupField through getField, so only public fields can be named; an unknown name
	 * throws IllegalArgumentException.
	 */
	private final Map<String, Field> fields = new ConcurrentHashMap<>();
	private volatile Rows<T> rows;

	public ConfTable(Class<T> clazz) {
		this.clazz = clazz;
	}

	/** 按sn取一行，没有返回null */
	public T get(Object sn) {
		// key() widens an Integer argument to Long to match keys built from int sn fields, so
		// get(5) finds the row with sn 5.
		return rows().bySn.get(key(sn));
	}

	public boolean containsKey(Object sn) {
		return rows().bySn.containsKey(key(sn));
	}

	/** 全部行，按配置文件顺序（只读） */
	public List<T> findAll() {
		return rows().list;
	}

	/**
	 * 字段/值成对传入：值相等的行被保留；值为OrderBy时按该字段排序（按传入顺序组合）。
	 */
	public List<T> findBy(Object... params) {
		if (params.length % 2 != 0) {
			throw new IllegalArgumentException(clazz.getSimpleName() + ".findBy needs field/value pairs");
		}
		List<T> result = new ArrayList<>();
		for (T row : rows().list) {
			if (matches(row, params)) {
				result.add(row);
			}
		}
		Comparator<T> order = null;
		// Pairs whose value is an OrderBy are sort keys, combined in argument order; DESC reverses
		// only its own key, and any other OrderBy value sorts ascending.
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] instanceof OrderBy ob) {
				Field f = field(params[i]);
				// Null field values sort first; a value that is not Comparable, such as an int[]
				// field, makes comparable() throw.
				Comparator<T> c = Comparator.comparing(r -> comparable(read(f, r)), Comparator.nullsFirst(Comparator.naturalOrder()));
				if (ob == OrderBy.DESC) {
					c = c.reversed();
				}
				order = order == null ? c : order.thenComparing(c);
			}
		}
		if (order != null) {
			// List.sort is stable, so rows that are equal on every key keep their file order.
			result.sort(order);
		}
		return result;
	}

	/** findBy的第一行，没有返回null */
	public T getBy(Object... params) {
		List<T> list = findBy(params);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 重新读取配置文件 */
	public synchronized void reLoad() {
		String path = "config/" + clazz.getSimpleName() + ".json";
		List<T> list = new ArrayList<>();
		// The path uses the simple class name, e.g. ConfShop reads config/ConfShop.json.
		try (InputStream in = clazz.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				log.error("配置表文件不存在 {}", path);
			} else {
				List<T> parsed = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), clazz);
				if (parsed != null) {
					list.addAll(parsed);
				}
			}
		} catch (Exception e) {
			log.error("配置表加载失败 {}", path, e);
			// Drops any rows already added, so a failed load yields an empty table rather than a
			// partial one.
			list.clear();
		}
		Map<Object, T> bySn = new HashMap<>();
		Field sn = fields.computeIfAbsent("sn", this::lookupField);
		for (T row : list) {
			Object k = key(read(sn, row));
			// The first row with a given sn wins the index; later duplicates are logged and stay
			// in findAll, but get cannot reach them.
			if (bySn.putIfAbsent(k, row) != null) {
				log.error("配置表{}主键重复 sn={}", clazz.getSimpleName(), k);
			}
		}
		rows = new Rows<>(Collections.unmodifiableList(list), bySn);
		log.info("配置表{}: {}行", clazz.getSimpleName(), list.size());
	}

	private Rows<T> rows() {
		// A single volatile read serves the lock-free fast path; null is checked again inside the
		// lock so that concurrent first calls load only once.
		Rows<T> r = rows;
		if (r == null) {
			synchronized (this) {
				if (rows == null) {
					reLoad();
				}
				r = rows;
			}
		}
		return r;
	}

	private boolean matches(T row, Object[] params) {
		for (int i = 0; i < params.length; i += 2) {
			Object value = params[i + 1];
			if (value instanceof OrderBy) {
				continue;
			}
			if (!same(read(field(params[i]), row), value)) {
				return false;
			}
		}
		return true;
	}

	/** 数字按数值比较（int字段匹配Integer/Long参数），其余用equals */
	private static boolean same(Object a, Object b) {
		if (a instanceof Number x && b instanceof Number y) {
			// If either side is floating point, both compare as double, so Integer 3 matches
			// Double 3.0; otherwise both compare as long, so Integer 3 matches Long 3L.
			if (x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float) {
				return x.doubleValue() == y.doubleValue();
			}
			return x.longValue() == y.longValue();
		}
		return Objects.equals(a, b);
	}

	/** 主键统一：整数类用Long，其他原样 */
	private static Object key(Object sn) {
		if (sn instanceof Integer || sn instanceof Long || sn instanceof Short || sn instanceof Byte) {
			return ((Number) sn).longValue();
		}
		return sn;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Comparable<Object> comparable(Object v) {
		if (v == null) {
			return null;
		}
		if (v instanceof Comparable c) {
			return c;
		}
		throw new IllegalArgumentException("not sortable: " + v.getClass().getSimpleName());
	}

	private Field field(Object name) {
		return fields.computeIfAbsent(String.valueOf(name), this::lookupField);
	}

	private Field lookupField(String name) {
		try {
			return clazz.getField(name);
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException(clazz.getSimpleName() + " has no field " + name, e);
		}
	}

	private static Object read(Field f, Object row) {
		try {
			return f.get(row);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
