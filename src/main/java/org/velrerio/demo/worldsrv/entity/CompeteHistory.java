/*
 * Arena challenge record entity whose column values live in the inherited record. Each tracked
 * setter samples record.getStatus() before and after the write. On a change from 2 to 3, or at
 * status 3 while record.isNewness() is set, it adds the entity to the current Port's modify list
 * and clears newness so it is queued once. persist inserts a record in status 1, update sends only
 * the changed-field path built by pathUpdateGen, and remove deletes by id; the setNoChange
 * variants write without this tracking.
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
 * 竞技场挑战记录
 */
@GofGenFile
public final class CompeteHistory extends EntityBase{
	/**
	 * Returned by getTableName, so insert, update and delete all use the compete_history table.
	 */
	public static final String tableName = "compete_history";
	
	@Override
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * 新增时使用
	 */
	public CompeteHistory() {
		// Entities built here must go through persist before update, which throws while the status
		// is 1.
		super();
	}
	
	/**
	 * 从数据库查询时使用
	 */
	public CompeteHistory(Record record) {
		// Wraps a record read from the database; persist refuses it unless its status is 1.
		super(record);
	}
	
	@Override
	public void persist () {
		// Any status but 1 only logs an error with the caller's stack trace and returns, so
		// nothing is inserted.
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
		// commitToUpdate is bracketed by the same status sampling as the setters, so a status
		// change it causes queues the entity without any field being written.
		record.commitToUpdate();
		int statusNew = record.getStatus();
		
		// e.g. 2 before and 3 after queues the entity; 3 before and after queues it only while
		// newness is still set, and clearing newness stops later calls from queuing it again.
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
		// Checked before the path is built, so a record still in status 1 never reaches the update
		// call.
		if (record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}

		// A null or zero-length path means no field changed: no update is sent and the status is
		// left unchanged.
		Chunk path = record.pathUpdateGen();
		if (path == null|| path.length == 0) {
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(getTableName(), getId(), path, sync);
		// The pooled buffer is released right after the update call, so path must not be used
		// afterwards.
		BufferPool.deallocate(path.buffer);
		record.resetStatus();
	}
	
	@Override
	public void remove () {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// There is no status check and no status reset: the delete is sent by id whatever state
		// the record is in.
		prx.delete(getTableName(), getId());
	}
	
	/** 
	   字段名
	*/
	public static final class K {
		/** ID */
		public static final String id = "id";
		/** 挑战者ID */
		public static final String humanIdFight = "humanIdFight";
		/** 被挑战者ID */
		public static final String humanIdBeFight = "humanIdBeFight";
		/** 挑战者名称 */
		public static final String humanNameFight = "humanNameFight";
		/** 被挑战者名称 */
		public static final String humanNameBeFight = "humanNameBeFight";
		/** 挑战者排名 */
		public static final String rank = "rank";
		/** 被挑战者排名 */
		public static final String beRank = "beRank";
		/** 挑战者是否胜利 */
		public static final String win = "win";
		/** 创建时间 */
		public static final String createdAt = "createdAt";
	}
	
	/** 
	   ID get
	*/
	@Override
	public long getId() {
		// The cast unboxes the Object from record.get as a Long; a value stored as another type
		// fails with ClassCastException.
		return (long)record.get(K.id);
	}
	
	/** 
	   ID set
	   @param id ID
	*/
	public void setId(long id) {
		int statusOld = record.getStatus();
		// The status is sampled around record.set so the check below can tell whether this write
		// changed it.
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
	@Deprecated
	public void setNoChangeId(long id) {
		// Writes through setNoUpdate and skips the status sampling and Port registration that
		// setId does.
		record.setNoUpdate(K.id, id);
	}
	
	/** 
	   挑战者ID get
	*/
	public long getHumanIdFight() {
		return (long)record.get(K.humanIdFight);
	}
	
	/** 
	   挑战者ID set
	   @param humanIdFight 挑战者ID
	*/
	public void setHumanIdFight(long humanIdFight) {
		int statusOld = record.getStatus();
		// Same tracking as setId: the entity is queued on the first change from 2 to 3, not on
		// later writes while the status stays 3.
		record.set(K.humanIdFight, humanIdFight);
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
	  不会产生数据库同步 挑战者ID set
	*/
	@Deprecated
	public void setNoChangeHumanIdFight(long humanIdFight) {
		record.setNoUpdate(K.humanIdFight, humanIdFight);
	}
	
	/** 
	   被挑战者ID get
	*/
	public long getHumanIdBeFight() {
		return (long)record.get(K.humanIdBeFight);
	}
	
	/** 
	   被挑战者ID set
	   @param humanIdBeFight 被挑战者ID
	*/
	public void setHumanIdBeFight(long humanIdBeFight) {
		int statusOld = record.getStatus();
		// Same before/after status rule as the other setters.
		record.set(K.humanIdBeFight, humanIdBeFight);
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
	  不会产生数据库同步 被挑战者ID set
	*/
	@Deprecated
	public void setNoChangeHumanIdBeFight(long humanIdBeFight) {
		record.setNoUpdate(K.humanIdBeFight, humanIdBeFight);
	}
	
	/** 
	   挑战者名称 get
	*/
	public String getHumanNameFight() {
		return (String)record.get(K.humanNameFight);
	}
	
	/** 
	   挑战者名称 set
	   @param humanNameFight 挑战者名称
	*/
	public void setHumanNameFight(String humanNameFight) {
		int statusOld = record.getStatus();
		// Same status sampling and one-time queuing as setId.
		record.set(K.humanNameFight, humanNameFight);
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
	  不会产生数据库同步 挑战者名称 set
	*/
	@Deprecated
	public void setNoChangeHumanNameFight(String humanNameFight) {
		record.setNoUpdate(K.humanNameFight, humanNameFight);
	}
	
	/** 
	   被挑战者名称 get
	*/
	public String getHumanNameBeFight() {
		return (String)record.get(K.humanNameBeFight);
	}
	
	/** 
	   被挑战者名称 set
	   @param humanNameBeFight 被挑战者名称
	*/
	public void setHumanNameBeFight(String humanNameBeFight) {
		int statusOld = record.getStatus();
		// Same tracking rule; a write at status 3 with newness already cleared queues nothing.
		record.set(K.humanNameBeFight, humanNameBeFight);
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
	  不会产生数据库同步 被挑战者名称 set
	*/
	@Deprecated
	public void setNoChangeHumanNameBeFight(String humanNameBeFight) {
		record.setNoUpdate(K.humanNameBeFight, humanNameBeFight);
	}
	
	/** 
	   挑战者排名 get
	*/
	public int getRank() {
		return (int)record.get(K.rank);
	}
	
	/** 
	   挑战者排名 set
	   @param rank 挑战者排名
	*/
	public void setRank(int rank) {
		int statusOld = record.getStatus();
		// Same before/after status rule as the other setters.
		record.set(K.rank, rank);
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
	  不会产生数据库同步 挑战者排名 set
	*/
	@Deprecated
	public void setNoChangeRank(int rank) {
		record.setNoUpdate(K.rank, rank);
	}
	
	/** 
	   被挑战者排名 get
	*/
	public int getBeRank() {
		return (int)record.get(K.beRank);
	}
	
	/** 
	   被挑战者排名 set
	   @param beRank 被挑战者排名
	*/
	public void setBeRank(int beRank) {
		int statusOld = record.getStatus();
		// Same status sampling and one-time queuing as setId.
		record.set(K.beRank, beRank);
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
	  不会产生数据库同步 被挑战者排名 set
	*/
	@Deprecated
	public void setNoChangeBeRank(int beRank) {
		record.setNoUpdate(K.beRank, beRank);
	}
	
	/** 
	   挑战者是否胜利 get
	*/
	public boolean isWin() {
		// The value is stored as an Integer; only 1 reads as true, and any other value reads as
		// false.
		return (Integer)record.get(K.win) == 1;
	}
	
	/** 
	   挑战者是否胜利 set
	   @param win 挑战者是否胜利
	*/
	public void setWin(boolean win) {
		int statusOld = record.getStatus();
		// The boolean is stored as 1 or 0, matching the check in isWin.
		record.set(K.win, win ? 1 : 0);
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
	  不会产生数据库同步 挑战者是否胜利 set
	*/
	@Deprecated
	public void setNoChangeWin(boolean win) {
		// Converts the same way as setWin, so isWin reads the value back correctly.
		record.setNoUpdate(K.win, win ? 1 : 0);
	}
	
	/** 
	   创建时间 get
	*/
	public long getCreatedAt() {
		return (long)record.get(K.createdAt);
	}
	
	/** 
	   创建时间 set
	   @param createdAt 创建时间
	*/
	public void setCreatedAt(long createdAt) {
		int statusOld = record.getStatus();
		// Same tracking rule as the other setters.
		record.set(K.createdAt, createdAt);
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
	  不会产生数据库同步 创建时间 set
	*/
	@Deprecated
	public void setNoChangeCreatedAt(long createdAt) {
		record.setNoUpdate(K.createdAt, createdAt);
	}
	
}
