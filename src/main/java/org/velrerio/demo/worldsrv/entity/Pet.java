/*
 * Maps one pet row onto a Record and keeps storage in step through DBServiceProxy. A new pet
 * starts with petStar 0 and must be written once by persist. After that, the setters change the
 * record and, when its status shifts, register the entity with the current Port, while update
 * sends only the changed paths.
 */
package org.velrerio.demo.worldsrv.entity;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.velrerio.core.Chunk;
import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.BufferPool;
import org.velrerio.core.support.SysException;
import org.velrerio.core.support.log.LogCore;

/**
 * 宠物
 */
@GofGenFile
public final class Pet extends Unit {

	/** 数据库表名 */
	public static final String tableName = "pet";
	
	/** 数据库字段名 */
	public static final class K extends Unit.SuperK {
		public static final String id = "id";
		public static final String humanID = "humanID";
		public static final String petStar = "petStar";
	}

	@Override
	public String getTableName() { return tableName; }
	
	/**
	 * 新增时使用
	 */
	public Pet() {
		// Set through the tracking setter so that the 0 is already in the record that persist
		// inserts.
		setPetStar(0);
	}

	/**
	 * 从数据库查询时使用
	 */
	public Pet(Record record) {
		super(record);
	}

	/**
	 * 新增存盘数据
	 */
	@Override
	public void persist() {
		// Other statuses are only logged with the current stack and the call returns, so a
		// misplaced persist does nothing, whereas update throws in the opposite case.
		if (record.getStatus() != 1) {
			// 只有新增包能调用persist函数
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}

		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(this.record);
		
		// The status is reset only after insert has been handed the record; the early return above
		// leaves it as it was.
		record.resetStatus();
	}

	/*
	 * 针对只读数据，脏数据标记为非脏
	 */
	public void commitNoChange() {
		int statusOld = this.record.getStatus();
		this.record.commitToUpdate();
		int statusNew = this.record.getStatus();
		
		// Registration rule shared by every setter: the entity goes to the current Port only when
		// the status moves from 2 to 3, or was already 3 while the record is still marked newness.
		// Clearing newness stops a later 3-to-3 change from registering it again.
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
		// So a new pet must go through persist before any update.
		if (record.getStatus() == 1) {
			// 新增包不能直接调用update函数
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}

		Chunk path = this.record.pathUpdateGen();
		// An empty result sends nothing and also skips the buffer release and resetStatus.
		if (path == null || path.length == 0) return;
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(this.getTableName(), this.getId(), path, sync);
		
		// The path buffer goes back to BufferPool after the proxy call and before the status
		// reset.
		BufferPool.deallocate(path.buffer);
		
		this.record.resetStatus();
	}

	/**
	 * 删除存盘数据
	 */
	@Override
	public void remove() {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.delete(this.getTableName(), this.getId());
	}
	
	@Override
	public long getId() { return (Long) record.get("id"); }
	
	@Override
	public void setId(long id) {
		int statusOld = this.record.getStatus();
		this.record.set("id", id);
		int statusNew = this.record.getStatus();
		// Example: status 2 becomes 3, so the pet is registered once; a later call on that
		// status-3 record, with newness now false, only changes the value.
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Override
	@Deprecated
	public void setNoChangeId(long id) {
		this.record.setNoUpdate("id", id);
	}
	
	public long getHumanID() { return (Long) record.get("humanID"); }
	
	public void setHumanID(long humanID) {
		int statusOld = this.record.getStatus();
		this.record.set("humanID", humanID);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeHumanID(long humanID) {
		this.record.setNoUpdate("humanID", humanID);
	}
	
	public int getPetStar() { return (Integer) record.get("petStar"); }
	
	public void setPetStar(int petStar) {
		int statusOld = this.record.getStatus();
		this.record.set("petStar", petStar);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangePetStar(int petStar) {
		this.record.setNoUpdate("petStar", petStar);
	}
}
