/*
 * Maps one row of the "award" table onto a Record with an id and two string columns, using the
 * same status-tracked setters and the same persist, update and remove flow as Activity. persist
 * inserts only at status 1 and update throws at that status, so a new award must be persisted
 * first. Each tracked setter registers the entity with the current Port when the status goes from
 * 2 to 3, or is 3 with the newness flag set.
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

@GofGenFile 
public final class Award extends EntityBase {
	public static final String tableName = "award";
	
	/**
	 * Keys the accessors use to read and write the record.
	 */
	public static final class K {
		public static final String id = "id"; 
		public static final String ActLevelRace = "ActLevelRace"; 
		public static final String ActCombatRace = "ActCombatRace";
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public Award() {
		super();
	}

	public Award(Record record) {
		super(record);
	}

	/**
	 * Logs and returns without inserting unless the status is 1; on success the status is reset
	 * after the insert.
	 */
	public void persist() {
		if (record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}

		// 写入记录
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(record);
		// 重置修改标志
		record.resetStatus();
	}

	public void commitNoChange() {
		int statusOld = record.getStatus();
		
		record.commitToUpdate();
		
		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}	
	
	public void update() {
		update(false);
	}

	public void update(boolean sync) {
		if (record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}
		Chunk path = record.pathUpdateGen();
		// A null or empty change path ends the call with no database write and no status reset.
		if (null == path || path.length == 0) return;
		// 执行写入
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(getTableName(), getId(), path, sync);
		// The buffer returns to the pool once the proxy call returns; path is not used after this.
		BufferPool.deallocate(path.buffer);
		// 重置修改标志
		record.resetStatus();
	}	
	
	public void remove() {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.delete(getTableName(), getId());
	}	

	public long getId() {
		return (long)record.get(K.id);
	}
	
	/**
	 * Snapshot, write, re-read: the entity is added to the current Port's modification list only
	 * on a 2-to-3 status change or at status 3 with the newness flag, which is then cleared.
	 */
	public void setId(long _id) {
		int statusOld = record.getStatus();
		
		record.set(K.id, _id);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	/**
	 * Writes via setNoUpdate with no status comparison or Port registration.
	 */
	@Deprecated
	public void setNoChangeId(long _id) {
		record.setNoUpdate(K.id, _id);
	}	

	public String getActLevelRace() {
		return (String)record.get(K.ActLevelRace);
	}
	
	public void setActLevelRace(String _ActLevelRace) {
		int statusOld = record.getStatus();
		
		record.set(K.ActLevelRace, _ActLevelRace);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeActLevelRace(String _ActLevelRace) {
		record.setNoUpdate(K.ActLevelRace, _ActLevelRace);
	}	

	public String getActCombatRace() {
		// The cast requires a String or null under this key.
		return (String)record.get(K.ActCombatRace);
	}
	
	public void setActCombatRace(String _ActCombatRace) {
		int statusOld = record.getStatus();
		
		record.set(K.ActCombatRace, _ActCombatRace);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeActCombatRace(String _ActCombatRace) {
		record.setNoUpdate(K.ActCombatRace, _ActCombatRace);
	}	

}
