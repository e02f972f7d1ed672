/*
 * Maps one row of the tower table onto a Record: the current and highest layer, attempt, reset and
 * sweep counters, and a priseCatch text. Tracked setters write through the Record and queue this
 * entity with the current Port when the status transition rule matches, while the setNoChange
 * variants write without that check. persist inserts a status-1 record, update otherwise sends
 * only the changed-field path, and remove deletes by id, all through DBServiceProxy.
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
public final class Tower extends EntityBase{
	public static final String tableName = "tower";
	
	@Override
	public String getTableName() {
		return tableName;
	}
	
	public Tower() {
		// Seeds priseCatch with the text {} through the tracking setter. A new Tower therefore
		// starts with that value, and the write passes through the same queueing check as later
		// ones.
		this.setPriseCatch("{}");
	}
	
	public Tower(Record record) {
		super(record);
	}
	
	@Override
	public void persist () {
		if (record.getStatus() != 1) {
			// Any status other than 1 logs an error with the caller's stack trace and returns
			// without inserting or throwing.
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(record);
		// This runs after insert, so insert receives the record before its status is reset.
		record.resetStatus();
	}
	
	public void commitNoChange() {
		int statusOld = record.getStatus();
		record.commitToUpdate();
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			// The entity is queued when status moves from 2 to 3, or while status is 3 and newness
			// is set. The second case clears newness so it fires once.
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
			// This throws for a status-1 record, so a new Tower must be persisted before it is
			// updated.
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}

		Chunk path = record.pathUpdateGen();
		// A null or empty path returns before any proxy call, leaving the status unchanged.
		if (path == null|| path.length == 0) {
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(getTableName(), getId(), path, sync);
		// The pooled buffer is returned right after it is passed to the proxy, so path must not be
		// used after this line.
		BufferPool.deallocate(path.buffer);
		record.resetStatus();
	}
	
	@Override
	public void remove () {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// This only sends the delete. The Record keeps its values and status.
		prx.delete(getTableName(), getId());
	}
	
	
	
	/** 
	   字段名
	*/
	public static final class K {
		/** 用户ID */
		public static final String id = "id";
		/** 当前层 */
		public static final String curLayer = "curLayer";
		/** 当前层挑战次数 */
		public static final String curLayerAtkTimes = "curLayerAtkTimes";
		/** 剩余扫荡次数 */
		public static final String autoLeftTime = "autoLeftTime";
		/** 起始扫荡层数 */
		public static final String autoStartLayer = "autoStartLayer";
		/** 最高层 */
		public static final String maxLayer = "maxLayer";
		/** 重置次数 */
		public static final String resetTimes = "resetTimes";
		/** 通关奖励 */
		public static final String priseCatch = "priseCatch";
	}
	
	/** 
	   用户ID get
	*/
	@Override
	public long getId() {
		// Unboxing cast, so the id must be stored as a Long. A null or an Integer value throws.
		return (long)record.get(K.id);
	}
	
	/** 
	   用户ID set
	   @param id 用户ID
	*/
	public void setId(long id) {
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
	  不会产生数据库同步 用户ID set
	*/
	@Deprecated
	public void setNoChangeId(long id) {
		record.setNoUpdate(K.id, id);
	}
	
	/** 
	   当前层 get
	*/
	public int getCurLayer() {
		return (int)record.get(K.curLayer);
	}
	
	/** 
	   当前层 set
	   @param curLayer 当前层
	*/
	public void setCurLayer(int curLayer) {
		int statusOld = record.getStatus();
		// Status is compared around this write so that only a 2-to-3 transition, or a status of 3
		// with newness set, queues the entity.
		record.set(K.curLayer, curLayer);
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
	  不会产生数据库同步 当前层 set
	*/
	@Deprecated
	public void setNoChangeCurLayer(int curLayer) {
		record.setNoUpdate(K.curLayer, curLayer);
	}
	
	/** 
	   当前层挑战次数 get
	*/
	public int getCurLayerAtkTimes() {
		// Primitive int return, so a null stored value throws NullPointerException.
		return (int)record.get(K.curLayerAtkTimes);
	}
	
	/** 
	   当前层挑战次数 set
	   @param curLayerAtkTimes 当前层挑战次数
	*/
	public void setCurLayerAtkTimes(int curLayerAtkTimes) {
		int statusOld = record.getStatus();
		record.set(K.curLayerAtkTimes, curLayerAtkTimes);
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
	  不会产生数据库同步 当前层挑战次数 set
	*/
	@Deprecated
	public void setNoChangeCurLayerAtkTimes(int curLayerAtkTimes) {
		record.setNoUpdate(K.curLayerAtkTimes, curLayerAtkTimes);
	}
	
	/** 
	   剩余扫荡次数 get
	*/
	public long getAutoLeftTime() {
		// Stored and returned as long, unlike the other counters here, which are int. A value
		// stored as an Integer makes this cast throw ClassCastException.
		return (long)record.get(K.autoLeftTime);
	}
	
	/** 
	   剩余扫荡次数 set
	   @param autoLeftTime 剩余扫荡次数
	*/
	public void setAutoLeftTime(long autoLeftTime) {
		int statusOld = record.getStatus();
		record.set(K.autoLeftTime, autoLeftTime);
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
	  不会产生数据库同步 剩余扫荡次数 set
	*/
	@Deprecated
	public void setNoChangeAutoLeftTime(long autoLeftTime) {
		record.setNoUpdate(K.autoLeftTime, autoLeftTime);
	}
	
	/** 
	   起始扫荡层数 get
	*/
	public int getAutoStartLayer() {
		return (int)record.get(K.autoStartLayer);
	}
	
	/** 
	   起始扫荡层数 set
	   @param autoStartLayer 起始扫荡层数
	*/
	public void setAutoStartLayer(int autoStartLayer) {
		int statusOld = record.getStatus();
		// Same queueing rule as setId, applied to each tracked setter in turn.
		record.set(K.autoStartLayer, autoStartLayer);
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
	  不会产生数据库同步 起始扫荡层数 set
	*/
	@Deprecated
	public void setNoChangeAutoStartLayer(int autoStartLayer) {
		record.setNoUpdate(K.autoStartLayer, autoStartLayer);
	}
	
	/** 
	   最高层 get
	*/
	public int getMaxLayer() {
		return (int)record.get(K.maxLayer);
	}
	
	/** 
	   最高层 set
	   @param maxLayer 最高层
	*/
	public void setMaxLayer(int maxLayer) {
		int statusOld = record.getStatus();
		// The value is written as given. Nothing here compares it with curLayer or the value
		// already stored.
		record.set(K.maxLayer, maxLayer);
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
	  不会产生数据库同步 最高层 set
	*/
	@Deprecated
	public void setNoChangeMaxLayer(int maxLayer) {
		record.setNoUpdate(K.maxLayer, maxLayer);
	}
	
	/** 
	   重置次数 get
	*/
	public int getResetTimes() {
		return (int)record.get(K.resetTimes);
	}
	
	/** 
	   重置次数 set
	   @param resetTimes 重置次数
	*/
	public void setResetTimes(int resetTimes) {
		int statusOld = record.getStatus();
		// Same status comparison and queueing as the other tracked setters.
		record.set(K.resetTimes, resetTimes);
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
	  不会产生数据库同步 重置次数 set
	*/
	@Deprecated
	public void setNoChangeResetTimes(int resetTimes) {
		record.setNoUpdate(K.resetTimes, resetTimes);
	}
	
	/** 
	   通关奖励 get
	*/
	public String getPriseCatch() {
		// The no-argument constructor stores {} here, while a loaded record returns whatever text
		// the row holds. A stored value that is not a String throws ClassCastException.
		return (String)record.get(K.priseCatch);
	}
	
	/** 
	   通关奖励 set
	   @param priseCatch 通关奖励
	*/
	public void setPriseCatch(String priseCatch) {
		int statusOld = record.getStatus();
		// This is the setter the no-argument constructor uses to seed the default, so construction
		// passes through this status comparison.
		record.set(K.priseCatch, priseCatch);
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
	  不会产生数据库同步 通关奖励 set
	*/
	@Deprecated
	public void setNoChangePriseCatch(String priseCatch) {
		// This writes the text without the status comparison or queueing that setPriseCatch
		// performs.
		record.setNoUpdate(K.priseCatch, priseCatch);
	}
	
}
