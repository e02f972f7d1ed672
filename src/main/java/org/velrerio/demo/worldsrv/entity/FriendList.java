/*
 * Maps one row of the friendlist table onto a Record holding an id, a name and the friends as a
 * JSON string. A new instance is inserted with persist. Later changes go out through update, which
 * sends only what pathUpdateGen reports; remove deletes the row by id. Each tracked setter writes
 * through the record and, when the status change calls for it, registers the entity with the
 * current Port. update throws while the status is still 1, so persist must come first.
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

/** 角色好友关系 */
@GofGenFile
public final class FriendList extends EntityBase {
	
	/** 数据库表名 */
	public static final String tableName = "friendlist";

	/** 数据库表字段名 */
	public static final class K {
		public static final String id = "id";
		public static final String name = "name";
		public static final String friendsJSON = "friendsJSON";
	}

	@Override
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * Starts the friend list as an empty JSON array through the tracked setter, so this default
	 * passes the same status check as any later write.
	 */
	public FriendList() {
		
		setFriendsJSON("[]");
	}
	
	public FriendList(Record record) {
		super(record);
	}
	
	@Override
	public void persist() {
		// Only status 1 may be inserted; any other status is logged with a stack trace and the
		// call returns without reaching the database.
		if (record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(record);
		record.resetStatus();
	}

	/**
	 * 提交，但不会变更实体
	 */
	public void commitNoChange() {
		int statusOld = record.getStatus();
		// Applies the same before/after status check as the setters, but the change comes from
		// commitToUpdate rather than from a field write.
		record.commitToUpdate();
		int statusNew = record.getStatus();
		//No Change出来的，必须触发落地事件
		if (statusOld == 2 && statusNew == 3 || statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	
	@Override
	public void update() {
		update(false);
	}
	
	@Override
	public void update(boolean sync) {
		if (record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this); 
		}
		
		Chunk path = record.pathUpdateGen();
		// With nothing to send it returns early, making no database call and leaving the status as
		// it was.
		if(path == null || path.length == 0) return;
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(this.getTableName(), this.getId(), path, sync);
		
		BufferPool.deallocate(path.buffer);
		
		record.resetStatus();
	}
	
	@Override
	public void remove() {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.delete(this.getTableName(), this.getId());
	}
	
	@Override
	public long getId() {
		return (long)record.get(K.id);
	}

	public void setId(long id) {
		int statusOld = record.getStatus();
		record.set(K.id, id);
		int statusNew = record.getStatus();
		//No Change出来的，必须触发落地事件
		if (statusOld == 2 && statusNew == 3 || statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}	}
	
	/** 直接变更字段Id，不会触发落地操作,请谨慎使用 */
	@Deprecated
	public void setNoChangeId(long id) {
		// Writes the value without the status comparison or the Port queue that setId uses.
		record.setNoUpdate(K.id, id);
	}
	
	public String getName() {
		return (String)record.get(K.name);
	}

	public void setName(String name) {
		int statusOld = record.getStatus();
		record.set(K.name, name);
		int statusNew = record.getStatus();
		//No Change出来的，必须触发落地事件
		if (statusOld == 2 && statusNew == 3 || statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}	}
	
	/** 直接变更字段Name，不会触发落地操作,请谨慎使用 */
	@Deprecated
	public void setNoChangeName(String name) {
		record.setNoUpdate(K.name, name);
	}
	
	public String getFriendsJSON() {
		return (String)record.get(K.friendsJSON);
	}

	public void setFriendsJSON(String friendsJSON) {
		int statusOld = record.getStatus();
		record.set(K.friendsJSON, friendsJSON);
		int statusNew = record.getStatus();
		//No Change出来的，必须触发落地事件
		if (statusOld == 2 && statusNew == 3 || statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}	}
	
	/** 直接变更字段FriendsJSON，不会触发落地操作,请谨慎使用 */
	@Deprecated
	public void setNoChangeFriendsJSON(String friendsJSON) {
		record.setNoUpdate(K.friendsJSON, friendsJSON);
	}

}
