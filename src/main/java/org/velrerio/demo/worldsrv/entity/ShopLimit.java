/*
 * Maps one row of the shoplimit table, holding an id, a shop sn and a sold count, onto a Record
 * and sends its changes to the database service. The tracked setters write through the Record and
 * queue this entity with the current Port when the status moves from 2 to 3, or when it is 3 while
 * still flagged as new. persist inserts only a status-1 record, update sends the changed-field
 * path for any other status, and remove deletes the row by id.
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
public final class ShopLimit extends EntityBase{
	public static final String tableName = "shoplimit";
	
	@Override
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * No field is written here, so no tracking setter runs and nothing is queued when the object
	 * is constructed.
	 */
	public ShopLimit() {
		
	}
	
	public ShopLimit(Record record) {
		super(record);
	}
	
	@Override
	public void persist () {
		// A record that is not in status 1 gets only an error log with a stack trace. Nothing is
		// inserted and no exception is thrown.
		if (record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(record);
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
			// This throws for a status-1 record, so a new record must go through persist before
			// any update.
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}

		Chunk path = record.pathUpdateGen();
		// A null or empty path skips both the proxy call and the status reset below.
		if (path == null|| path.length == 0) {
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(getTableName(), getId(), path, sync);
		// The buffer goes back to the pool after the proxy call, and path is not used afterwards.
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
	public static final class K {
		/** 唯一id */
		public static final String id = "id";
		/** 商品sn */
		public static final String shopSn = "shopSn";
		/** 售出数量 */
		public static final String numSell = "numSell";
	}
	
	/** 
	   唯一id get
	*/
	@Override
	public long getId() {
		// Unboxing cast, so the id must be stored as a Long. A null value throws
		// NullPointerException.
		return (long)record.get(K.id);
	}
	
	/** 
	   唯一id set
	   @param id 唯一id
	*/
	public void setId(long id) {
		int statusOld = record.getStatus();
		record.set(K.id, id);
		int statusNew = record.getStatus();
		
		// A write moving status from 2 to 3, or a write while status is 3 and newness is set,
		// queues the entity. The second case also clears newness so it fires once.
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 唯一id set
	*/
	@Deprecated
	public void setNoChangeId(long id) {
		record.setNoUpdate(K.id, id);
	}
	
	/** 
	   商品sn get
	*/
	public int getShopSn() {
		return (int)record.get(K.shopSn);
	}
	
	/** 
	   商品sn set
	   @param shopSn 商品sn
	*/
	public void setShopSn(int shopSn) {
		int statusOld = record.getStatus();
		record.set(K.shopSn, shopSn);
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
	  不会产生数据库同步 商品sn set
	*/
	@Deprecated
	public void setNoChangeShopSn(int shopSn) {
		record.setNoUpdate(K.shopSn, shopSn);
	}
	
	/** 
	   售出数量 get
	*/
	public int getNumSell() {
		// Returns a primitive int, so a null stored count throws NullPointerException on unboxing.
		return (int)record.get(K.numSell);
	}
	
	/** 
	   售出数量 set
	   @param numSell 售出数量
	*/
	public void setNumSell(int numSell) {
		int statusOld = record.getStatus();
		// This stores the count exactly as given. To add a sale, read getNumSell first and write
		// the sum.
		record.set(K.numSell, numSell);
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
	  不会产生数据库同步 售出数量 set
	*/
	@Deprecated
	public void setNoChangeNumSell(int numSell) {
		// This writes the count without the status comparison or queueing that setNumSell
		// performs.
		record.setNoUpdate(K.numSell, numSell);
	}
	
}
