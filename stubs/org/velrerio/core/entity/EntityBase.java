// Stand-in for the framework's entity base (org.velrerio.core is not in this repository).
package org.velrerio.core.entity;

import java.io.IOException;
import java.util.Map;

import org.velrerio.core.InputStream;
import org.velrerio.core.OutputStream;
import org.velrerio.core.Record;
import org.velrerio.core.interfaces.ISerilizable;

/** 实体基类：数据保存在record中 */
public abstract class EntityBase implements ISerilizable {
	protected Record record;

	/** 新增时使用 */
	public EntityBase() {
		record = new Record(getTableName());
	}

	/** 从数据库查询时使用 */
	public EntityBase(Record record) {
		this.record = record;
	}

	public abstract String getTableName();

	public abstract void persist();

	public abstract void update();

	public abstract void update(boolean sync);

	public abstract void remove();

	public abstract long getId();

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(record.getTableName());
		out.write(record.getValues());
	}

	@Override
	@SuppressWarnings("unchecked")
	public void readFrom(InputStream in) throws IOException {
		String tableName = (String) in.read();
		record = new Record(tableName, (Map<String, Object>) in.read());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + record;
	}
}
