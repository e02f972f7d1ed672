/*
 * Maps one row of the rank_vip table onto a Record and pushes its changes to the database service.
 * Each tracked setter writes a field through the Record, compares the Record's status before and
 * after, and on certain transitions queues this entity as modified with the current Port. persist
 * inserts a record still in status 1, and update sends only the changed-field path of a record in
 * any other status, so a new entity must be persisted before it is updated. remove deletes the row
 * by table name and id.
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
public final class RankVip extends EntityBase{
	/**
	 * Returned by getTableName, which update and remove pass to DBServiceProxy together with getId
	 * to address the row.
	 */
	public static final String tableName = "rank_vip";
	
	@Override
	public String getTableName() {
		return tableName;
	}
	
	public RankVip() {
		// This default goes through the tracking setter rather than setNoChangeDeleteRole, so it
		// gets the same status comparison and possible queueing as any later write.
		this.setDeleteRole(0);
	}
	
	public RankVip(Record record) {
		super(record);
	}
	
	@Override
	public void persist () {
		// The log text here and in update calls status 1 a new record. Any other status only logs
		// an error with the caller's stack trace and returns, so nothing is inserted and no
		// exception reaches the caller.
		if (record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(record);
		// This runs after insert, so insert receives the record before its status is reset.
		record.resetStatus();
	}
	
	/**
	 * Lets the Record's own commitToUpdate change the status, then queues this entity under the
	 * same rule as the tracked setters, without writing any field.
	 */
	public void commitNoChange() {
		int statusOld = record.getStatus();
		record.commitToUpdate();
		int statusNew = record.getStatus();
		
		// && binds tighter than ||, so this reads as (2 then 3) or (was 3 and still marked new).
		// Example: a write that moves status from 2 to 3 queues the entity. A write made when
		// status is already 3 and newness is false queues nothing. When newness is true it queues
		// the entity and clears the flag, so that branch fires once until newness is set again.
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
		// Defaults sync to false. The flag is passed unchanged to DBServiceProxy.update.
		update(false);
	}
	
	@Override
	public void update(boolean sync) {
		// Unlike persist, which only logs on the wrong status, this throws SysException while the
		// record is still in status 1.
		if (record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}

		Chunk path = record.pathUpdateGen();
		// A null or zero-length path means there is nothing to send, so no proxy call is made and
		// the status is left as it is.
		if (path == null|| path.length == 0) {
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(getTableName(), getId(), path, sync);
		// The path buffer is handed back to BufferPool right after the update call, so path must
		// not be read past this line.
		BufferPool.deallocate(path.buffer);
		// The early return above skips this reset, so the status is reset only when a non-empty
		// path was sent.
		record.resetStatus();
	}
	
	@Override
	public void remove () {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// This only issues the delete. The Record and its status are not touched, so this object
		// still holds its old values.
		prx.delete(getTableName(), getId());
	}
	
	
	
	/** 
	   字段名
	*/
	public static final class K {
		/** 用户ID */
		public static final String id = "id";
		/** 用户名字（同时做为角色名字） */
		public static final String name = "name";
		/** vip等级 */
		public static final String vipLevel = "vipLevel";
		/** 等级 */
		public static final String level = "level";
		/** 战斗力 */
		public static final String combat = "combat";
		/** 模型sn */
		public static final String modelSn = "modelSn";
		/** 公会名字 */
		public static final String guildName = "guildName";
		/** 上榜时间 */
		public static final String rankTime = "rankTime";
		/** 排名 */
		public static final String rank = "rank";
		/** 是否被删除 */
		public static final String deleteRole = "deleteRole";
	}
	
	/** 
	   用户ID get
	*/
	@Override
	public long getId() {
		// Casting the Object to primitive long unboxes a Long. A null value throws
		// NullPointerException and an Integer throws ClassCastException, so the id must be stored
		// as a Long.
		return (long)record.get(K.id);
	}
	
	/** 
	   用户ID set
	   @param id 用户ID
	*/
	public void setId(long id) {
		// Status is read before and after the write so the rule below can tell the write that
		// causes a transition from a repeat write.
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
		// This skips the status comparison and the addEntityModify call that setId makes, so the
		// write queues nothing from here.
		record.setNoUpdate(K.id, id);
	}
	
	/** 
	   用户名字（同时做为角色名字） get
	*/
	public String getName() {
		// A null stored value is returned as null. A value of any other type throws
		// ClassCastException.
		return (String)record.get(K.name);
	}
	
	/** 
	   用户名字（同时做为角色名字） set
	   @param name 用户名字（同时做为角色名字）
	*/
	public void setName(String name) {
		int statusOld = record.getStatus();
		record.set(K.name, name);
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
	  不会产生数据库同步 用户名字（同时做为角色名字） set
	*/
	@Deprecated
	public void setNoChangeName(String name) {
		record.setNoUpdate(K.name, name);
	}
	
	/** 
	   vip等级 get
	*/
	public int getVipLevel() {
		// This unboxes an Integer, so vipLevel must be stored as an int value. A Long would make
		// the cast throw ClassCastException.
		return (int)record.get(K.vipLevel);
	}
	
	/** 
	   vip等级 set
	   @param vipLevel vip等级
	*/
	public void setVipLevel(int vipLevel) {
		int statusOld = record.getStatus();
		record.set(K.vipLevel, vipLevel);
		int statusNew = record.getStatus();
		
		// Same rule as in setId: only the write that moves status from 2 to 3, or a write while
		// status is 3 and newness is set, queues the entity.
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 vip等级 set
	*/
	@Deprecated
	public void setNoChangeVipLevel(int vipLevel) {
		record.setNoUpdate(K.vipLevel, vipLevel);
	}
	
	/** 
	   等级 get
	*/
	public int getLevel() {
		return (int)record.get(K.level);
	}
	
	/** 
	   等级 set
	   @param level 等级
	*/
	public void setLevel(int level) {
		int statusOld = record.getStatus();
		record.set(K.level, level);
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
	  不会产生数据库同步 等级 set
	*/
	@Deprecated
	public void setNoChangeLevel(int level) {
		record.setNoUpdate(K.level, level);
	}
	
	/** 
	   战斗力 get
	*/
	public int getCombat() {
		return (int)record.get(K.combat);
	}
	
	/** 
	   战斗力 set
	   @param combat 战斗力
	*/
	public void setCombat(int combat) {
		int statusOld = record.getStatus();
		record.set(K.combat, combat);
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
	  不会产生数据库同步 战斗力 set
	*/
	@Deprecated
	public void setNoChangeCombat(int combat) {
		record.setNoUpdate(K.combat, combat);
	}
	
	/** 
	   模型sn get
	*/
	public int getModelSn() {
		return (int)record.get(K.modelSn);
	}
	
	/** 
	   模型sn set
	   @param modelSn 模型sn
	*/
	public void setModelSn(int modelSn) {
		int statusOld = record.getStatus();
		record.set(K.modelSn, modelSn);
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
	  不会产生数据库同步 模型sn set
	*/
	@Deprecated
	public void setNoChangeModelSn(int modelSn) {
		record.setNoUpdate(K.modelSn, modelSn);
	}
	
	/** 
	   公会名字 get
	*/
	public String getGuildName() {
		return (String)record.get(K.guildName);
	}
	
	/** 
	   公会名字 set
	   @param guildName 公会名字
	*/
	public void setGuildName(String guildName) {
		int statusOld = record.getStatus();
		record.set(K.guildName, guildName);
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
	  不会产生数据库同步 公会名字 set
	*/
	@Deprecated
	public void setNoChangeGuildName(String guildName) {
		record.setNoUpdate(K.guildName, guildName);
	}
	
	/** 
	   上榜时间 get
	*/
	public long getRankTime() {
		// rankTime is the only long field besides id, so it must be stored as a Long for this cast
		// to succeed.
		return (long)record.get(K.rankTime);
	}
	
	/** 
	   上榜时间 set
	   @param rankTime 上榜时间
	*/
	public void setRankTime(long rankTime) {
		int statusOld = record.getStatus();
		record.set(K.rankTime, rankTime);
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
	  不会产生数据库同步 上榜时间 set
	*/
	@Deprecated
	public void setNoChangeRankTime(long rankTime) {
		record.setNoUpdate(K.rankTime, rankTime);
	}
	
	/** 
	   排名 get
	*/
	public int getRank() {
		// The rank is read as stored. Nothing in this class computes or checks it against other
		// rows.
		return (int)record.get(K.rank);
	}
	
	/** 
	   排名 set
	   @param rank 排名
	*/
	public void setRank(int rank) {
		int statusOld = record.getStatus();
		record.set(K.rank, rank);
		int statusNew = record.getStatus();
		
		// Same queueing rule as setId. A rank change is sent to the database only by a later
		// update call, not by this setter.
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 排名 set
	*/
	@Deprecated
	public void setNoChangeRank(int rank) {
		record.setNoUpdate(K.rank, rank);
	}
	
	/** 
	   是否被删除 get
	*/
	public int getDeleteRole() {
		// The no-argument constructor writes 0 here. A record loaded through the Record
		// constructor returns whatever the row holds.
		return (int)record.get(K.deleteRole);
	}
	
	/** 
	   是否被删除 set
	   @param deleteRole 是否被删除
	*/
	public void setDeleteRole(int deleteRole) {
		int statusOld = record.getStatus();
		// This is the setter the no-argument constructor calls, so construction itself passes
		// through the status comparison below.
		record.set(K.deleteRole, deleteRole);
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
	  不会产生数据库同步 是否被删除 set
	*/
	@Deprecated
	public void setNoChangeDeleteRole(int deleteRole) {
		// This writes the flag without the status comparison or queueing that setDeleteRole
		// performs.
		record.setNoUpdate(K.deleteRole, deleteRole);
	}
	
}
