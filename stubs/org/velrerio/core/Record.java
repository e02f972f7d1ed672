// Stand-in for the framework's DB row (org.velrerio.core is not in this repository).
package org.velrerio.core;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.velrerio.core.db.FieldSet;

/**
 * 一行数据：字段名 -> 值，并记录修改。
 * 状态：1 新增（未插入），2 已查询/已同步，3 已修改待更新。
 */
public class Record {
	public static final int S_NEW = 1;
	public static final int S_SELECT = 2;
	public static final int S_UPDATE = 3;

	private final String tableName;
	private final Map<String, Object> values = new LinkedHashMap<>();
	/** 调用过set的字段，参与更新路径的生成 */
	private final Set<String> changed = new LinkedHashSet<>();
	private int status;
	/** 新增数据没同步出去 */
	private boolean newness;

	/** 新增：从表的字段默认值开始 */
	public Record(String tableName) {
		this.tableName = tableName;
		FieldSet fs = FieldSet.get(tableName);
		if (fs != null) {
			values.putAll(fs.getDefaults());
		}
		this.status = S_NEW;
		this.newness = true;
	}

	/** 从数据库查询出的数据 */
	public Record(String tableName, Map<String, Object> values) {
		this.tableName = tableName;
		this.values.putAll(values);
		this.status = S_SELECT;
	}

	public String getTableName() {
		return tableName;
	}

	/** 全部字段（只读视图） */
	public Map<String, Object> getValues() {
		return java.util.Collections.unmodifiableMap(values);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		return (T) values.get(key);
	}

	public void set(String key, Object value) {
		values.put(key, value);
		changed.add(key);
		if (status == S_SELECT) {
			status = S_UPDATE;
		}
	}

	/** 只写值，不改状态 */
	public void setNoUpdate(String key, Object value) {
		values.put(key, value);
	}

	public int getStatus() {
		return status;
	}

	public boolean isNewness() {
		return newness;
	}

	public void setNewness(boolean newness) {
		this.newness = newness;
	}

	/** 插入或更新之后：状态回到2，之后的set开始新的修改集 */
	public void resetStatus() {
		status = S_SELECT;
		changed.clear();
	}

	/** 数据未变也标记为待更新 */
	public void commitToUpdate() {
		if (status == S_SELECT) {
			status = S_UPDATE;
		}
	}

	/** 修改过的字段：个数，然后依次为字段名和值；没有修改时返回null */
	public Chunk pathUpdateGen() {
		if (changed.isEmpty()) {
			return null;
		}
		OutputStream out = new OutputStream();
		out.write(changed.size());
		for (String key : changed) {
			out.write(key);
			out.write(values.get(key));
		}
		Chunk chunk = out.getChunk();
		out.close();
		return chunk;
	}

	@Override
	public String toString() {
		return tableName + values;
	}
}
