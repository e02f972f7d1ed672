/*
 * Binds an Item to the item_body table with the same persistence flow as ItemBag. persist inserts
 * only from status 1, update sends only the changed fields and rejects status 1, and remove
 * deletes by id. Tracked setters register the entity once with the current Port on a 2 to 3 status
 * move or while newness is set.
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
import org.velrerio.demo.worldsrv.item.Item;

/**
 * 身上物品
 */
@GofGenFile
public final class ItemBody extends Item{
	/**
	 * In this class, the only difference from ItemBag is this table name.
	 */
	public static final String tableName = "item_body";
	
	@Override
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * 新增时使用
	 */
	public ItemBody() {
		super();
	}
	
	/**
	 * 从数据库查询时使用
	 */
	public ItemBody(Record record) {
		super(record);
	}
	
	@Override
	public void persist () {
		// Other statuses are logged with a stack trace and ignored, not thrown.
		if (record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(record);
		// The status is reset after queuing the insert, so the status 1 check in update no longer
		// applies.
		record.resetStatus();
	}
	
	public void commitNoChange() {
		int statusOld = record.getStatus();
		record.commitToUpdate();
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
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
		// When nothing has changed, there is no proxy call and no reset.
		if (path == null|| path.length == 0) {
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(getTableName(), getId(), path, sync);
		BufferPool.deallocate(path.buffer);
		record.resetStatus();
	}
	
	@Override
	public void remove () {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.delete(getTableName(), getId());
	}
	
	/** 
	   字段名
	*/
	public static final class K extends Item.SuperK {
		/** ID */
		public static final String id = "id";
	}
	
	/** 
	   ID get
	*/
	@Override
	public long getId() {
		// Unboxing cast on the id column; a null value throws NullPointerException.
		return (long)record.get(K.id);
	}
	
	/** 
	   ID set
	   @param id ID
	*/
	@Override
	public void setId(long id) {
		// The status is read before the write, so the 2 to 3 move is detectable.
		int statusOld = record.getStatus();
		record.set(K.id, id);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 ID set
	*/
	@Override
	@Deprecated
	public void setNoChangeId(long id) {
		record.setNoUpdate(K.id, id);
	}
	
}
