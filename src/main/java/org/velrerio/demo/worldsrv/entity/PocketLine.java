/*
 * Maps one pocket_line row (an id, a humanId, a module name and a param string) onto a Record and
 * saves it through DBServiceProxy. Its K lists only these four columns with no parent key class,
 * and its no-arg constructor sets no defaults. A new row is written once by persist. After that,
 * the setters register the entity with the current Port when the record's status shifts, and
 * update sends only the changed paths.
 */
package org.velrerio.demo.worldsrv.entity;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.velrerio.core.Chunk;
import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.entity.EntityBase;
import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.BufferPool;
import org.velrerio.core.support.SysException;
import org.velrerio.core.support.log.LogCore;

/**
 * 鸿蒙口袋-次数表
 */
@GofGenFile
public final class PocketLine extends EntityBase {

	/** 数据库表名 */
	public static final String tableName = "pocket_line";
	
	/** 数据库字段名 */
	public static final class K {
		public static final String id = "id";
		public static final String humanId = "humanId";
		public static final String moduleName = "moduleName";
		public static final String param = "param";
	}

	@Override
	public String getTableName() { return tableName; }
	
	/**
	 * 新增时使用
	 */
	public PocketLine() {
	}

	/**
	 * 从数据库查询时使用
	 */
	public PocketLine(Record record) {
		// Wraps a loaded record; this constructor sets no field itself and registers nothing with
		// the Port.
		super(record);
	}

	/**
	 * 新增存盘数据
	 */
	@Override
	public void persist() {
		// Other statuses are logged with a stack trace and the call returns, so no second insert
		// is sent.
		if (record.getStatus() != 1) {
			// 只有新增包能调用persist函数
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}

		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(this.record);
		
		// Reset only after insert has been handed the record, never on the early-return path
		// above.
		record.resetStatus();
	}

	/*
	 * 针对只读数据，脏数据标记为非脏
	 */
	public void commitNoChange() {
		int statusOld = this.record.getStatus();
		this.record.commitToUpdate();
		int statusNew = this.record.getStatus();
		
		// Same status rule as the setters: registration on 2 to 3, or on 3 while newness is still
		// set, and newness is then cleared.
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	/**
	 * 针对map，list等数据更新存盘数据
	 */
	@Override
	public void update() {
		this.update(false);
	}

	@Override
	public void update(boolean sync) {
		// A status-1 row throws here, so persist must come first.
		if (record.getStatus() == 1) {
			// 新增包不能直接调用update函数
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}

		Chunk path = this.record.pathUpdateGen();
		// Nothing changed means no proxy call, no buffer release and no status reset.
		if (path == null || path.length == 0) return;
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(this.getTableName(), this.getId(), path, sync);
		
		// Released only after the proxy update call has been given the path.
		BufferPool.deallocate(path.buffer);
		
		this.record.resetStatus();
	}

	/**
	 * 删除存盘数据
	 */
	@Override
	public void remove() {
		// Deletes by table name and id; the record keeps its values and status afterwards.
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.delete(this.getTableName(), this.getId());
	}
	
	@Override
	public long getId() { return (Long) record.get("id"); }
	
	public void setId(long id) {
		int statusOld = this.record.getStatus();
		this.record.set("id", id);
		int statusNew = this.record.getStatus();
		// Example: a first change taking status 2 to 3 registers the row; further changes at
		// status 3 with newness false only update the value.
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeId(long id) {
		this.record.setNoUpdate("id", id);
	}
	
	/**
	 * The (Long) cast is unboxed to long, so a null stored value throws NullPointerException.
	 */
	public long getHumanId() { return (Long) record.get("humanId"); }
	
	public void setHumanId(long humanId) {
		int statusOld = this.record.getStatus();
		this.record.set("humanId", humanId);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeHumanId(long humanId) {
		this.record.setNoUpdate("humanId", humanId);
	}
	
	public String getModuleName() { return (String) record.get("moduleName"); }
	
	public void setModuleName(String moduleName) {
		int statusOld = this.record.getStatus();
		this.record.set("moduleName", moduleName);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeModuleName(String moduleName) {
		this.record.setNoUpdate("moduleName", moduleName);
	}
	
	public String getParam() { return (String) record.get("param"); }
	
	/**
	 * The string, null included, goes to record.set as given; the Port rule is the same as in
	 * setId.
	 */
	public void setParam(String param) {
		int statusOld = this.record.getStatus();
		this.record.set("param", param);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeParam(String param) {
		this.record.setNoUpdate("param", param);
	}
}
