/*
 * Wraps one Record row of the magicweapon table and exposes its columns as typed properties keyed
 * by the names in K. Every normal setter writes through record.set, compares the record status
 * before and after, and adds this entity to the current Port's modify list on a 2-to-3 change, or
 * at status 3 while the newness flag is still set. persist sends the record as an insert and is
 * allowed only at status 1. update sends the record's generated update payload and throws at
 * status 1, so a new entity must be persisted before it is updated. remove deletes the row by
 * table name and id.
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
 * 法宝
 */
@GofGenFile
public final class MagicWeapon extends EntityBase{
	/**
	 * Returned by getTableName and used as the table argument of update and remove.
	 */
	public static final String tableName = "magicweapon";
	
	@Override
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * 新增时使用
	 */
	public MagicWeapon() {
		// For an entity that is to be inserted; persist only goes ahead while the record status is
		// 1.
		super();
	}
	
	/**
	 * 从数据库查询时使用
	 */
	public MagicWeapon(Record record) {
		super(record);
	}
	
	@Override
	public void persist () {
		// Any status other than 1 is logged with the caller's stack trace and the call returns
		// quietly, whereas update throws at status 1.
		if (record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}
		// A new proxy is made on each call; none is kept in the entity.
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(record);
		// Reached only after insert returns; if insert throws, the status stays as it was.
		record.resetStatus();
	}
	
	/**
	 * Runs commitToUpdate and then the same registration check as the setters. The entity is
	 * registered with the current Port only when that step moves the status from 2 to 3, or finds
	 * status 3 with newness still set.
	 */
	public void commitNoChange() {
		int statusOld = record.getStatus();
		record.commitToUpdate();
		int statusNew = record.getStatus();
		
		// && binds tighter than ||, so this reads (old 2 and new 3) or (old 3 and newness). Trace:
		// old 2 and new 3 registers. Old 3 with newness true registers once, and the flag is
		// cleared below. A later set at old 3 with newness false does not register again.
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			// Uses the Port current on the calling thread, so the entity is queued on whichever
			// port the caller is running in.
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				// Cleared so that the status-3 branch fires only once per newness.
				record.setNewness(false);
			}
		}
	}
	
	@Override
	public void update() {
		// Shorthand for update(false); the flag is passed on to the proxy as its sync argument.
		update(false);
	}
	
	@Override
	public void update(boolean sync) {
		// Status 1 means persist has not run yet, and updating at that point is refused with a
		// SysException rather than logged.
		if (record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}

		// A null or empty payload returns early without contacting the database and without
		// resetting the status.
		Chunk path = record.pathUpdateGen();
		if (path == null|| path.length == 0) {
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(getTableName(), getId(), path, sync);
		// The chunk's buffer goes back to the pool right after the update call, so path must not
		// be used past this line.
		BufferPool.deallocate(path.buffer);
		// Only reached when a non-empty payload was sent.
		record.resetStatus();
	}
	
	@Override
	public void remove () {
		// Deletes by table name and getId(); the record status is left as it is.
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.delete(getTableName(), getId());
	}
	
	/** 
	   字段名
	*/
	public static final class K {
		/** ID */
		public static final String id = "id";
		/** 所属玩家ID */
		public static final String humanId = "humanId";
		/** 所属玩家名称 */
		public static final String humanName = "humanName";
		/** 法宝SN */
		public static final String magicWeaponSn = "magicWeaponSn";
		/** 法宝等级 */
		public static final String magicWeaponLevel = "magicWeaponLevel";
		/** 法宝星级 */
		public static final String magicWeaponStarLevel = "magicWeaponStarLevel";
		/** 属性SN */
		public static final String propSn = "propSn";
		/** 技能JSON */
		public static final String skillSet = "skillSet";
		/** BUFF SN */
		public static final String buffSn = "buffSn";
		/** 法宝战斗力 */
		public static final String combat = "combat";
	}
	
	/** 
	   ID get
	*/
	@Override
	public long getId() {
		// record.get returns Object and the cast unboxes it, so the stored id must be a Long.
		return (long)record.get(K.id);
	}
	
	/** 
	   ID set
	   @param id ID
	*/
	public void setId(long id) {
		// Every setter below follows this pattern: read the status, write, read the status again,
		// then register only on the transition tested at commitNoChange.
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
	@Deprecated
	public void setNoChangeId(long id) {
		// Writes with setNoUpdate and skips the status comparison and Port registration that setId
		// does.
		record.setNoUpdate(K.id, id);
	}
	
	/** 
	   所属玩家ID get
	*/
	public long getHumanId() {
		return (long)record.get(K.humanId);
	}
	
	/** 
	   所属玩家ID set
	   @param humanId 所属玩家ID
	*/
	public void setHumanId(long humanId) {
		int statusOld = record.getStatus();
		record.set(K.humanId, humanId);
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
	  不会产生数据库同步 所属玩家ID set
	*/
	@Deprecated
	public void setNoChangeHumanId(long humanId) {
		record.setNoUpdate(K.humanId, humanId);
	}
	
	/** 
	   所属玩家名称 get
	*/
	public String getHumanName() {
		// Returns whatever String the record holds; no default is substituted for null.
		return (String)record.get(K.humanName);
	}
	
	/** 
	   所属玩家名称 set
	   @param humanName 所属玩家名称
	*/
	public void setHumanName(String humanName) {
		int statusOld = record.getStatus();
		record.set(K.humanName, humanName);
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
	  不会产生数据库同步 所属玩家名称 set
	*/
	@Deprecated
	public void setNoChangeHumanName(String humanName) {
		record.setNoUpdate(K.humanName, humanName);
	}
	
	/** 
	   法宝SN get
	*/
	public int getMagicWeaponSn() {
		// The cast unboxes an Integer; the other int getters follow the same rule.
		return (int)record.get(K.magicWeaponSn);
	}
	
	/** 
	   法宝SN set
	   @param magicWeaponSn 法宝SN
	*/
	public void setMagicWeaponSn(int magicWeaponSn) {
		int statusOld = record.getStatus();
		record.set(K.magicWeaponSn, magicWeaponSn);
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
	  不会产生数据库同步 法宝SN set
	*/
	@Deprecated
	public void setNoChangeMagicWeaponSn(int magicWeaponSn) {
		record.setNoUpdate(K.magicWeaponSn, magicWeaponSn);
	}
	
	/** 
	   法宝等级 get
	*/
	public int getMagicWeaponLevel() {
		return (int)record.get(K.magicWeaponLevel);
	}
	
	/** 
	   法宝等级 set
	   @param magicWeaponLevel 法宝等级
	*/
	public void setMagicWeaponLevel(int magicWeaponLevel) {
		int statusOld = record.getStatus();
		record.set(K.magicWeaponLevel, magicWeaponLevel);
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
	  不会产生数据库同步 法宝等级 set
	*/
	@Deprecated
	public void setNoChangeMagicWeaponLevel(int magicWeaponLevel) {
		record.setNoUpdate(K.magicWeaponLevel, magicWeaponLevel);
	}
	
	/** 
	   法宝星级 get
	*/
	public int getMagicWeaponStarLevel() {
		return (int)record.get(K.magicWeaponStarLevel);
	}
	
	/** 
	   法宝星级 set
	   @param magicWeaponStarLevel 法宝星级
	*/
	public void setMagicWeaponStarLevel(int magicWeaponStarLevel) {
		int statusOld = record.getStatus();
		record.set(K.magicWeaponStarLevel, magicWeaponStarLevel);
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
	  不会产生数据库同步 法宝星级 set
	*/
	@Deprecated
	public void setNoChangeMagicWeaponStarLevel(int magicWeaponStarLevel) {
		record.setNoUpdate(K.magicWeaponStarLevel, magicWeaponStarLevel);
	}
	
	/** 
	   属性SN get
	*/
	public int getPropSn() {
		return (int)record.get(K.propSn);
	}
	
	/** 
	   属性SN set
	   @param propSn 属性SN
	*/
	public void setPropSn(int propSn) {
		int statusOld = record.getStatus();
		record.set(K.propSn, propSn);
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
	  不会产生数据库同步 属性SN set
	*/
	@Deprecated
	public void setNoChangePropSn(int propSn) {
		record.setNoUpdate(K.propSn, propSn);
	}
	
	/** 
	   技能JSON get
	*/
	public String getSkillSet() {
		// The JSON text is returned as stored; nothing here parses or validates it.
		return (String)record.get(K.skillSet);
	}
	
	/** 
	   技能JSON set
	   @param skillSet 技能JSON
	*/
	public void setSkillSet(String skillSet) {
		int statusOld = record.getStatus();
		// Any string is accepted; the value is not checked as JSON before it is written.
		record.set(K.skillSet, skillSet);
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
	  不会产生数据库同步 技能JSON set
	*/
	@Deprecated
	public void setNoChangeSkillSet(String skillSet) {
		record.setNoUpdate(K.skillSet, skillSet);
	}
	
	/** 
	   BUFF SN get
	*/
	public int getBuffSn() {
		return (int)record.get(K.buffSn);
	}
	
	/** 
	   BUFF SN set
	   @param buffSn BUFF SN
	*/
	public void setBuffSn(int buffSn) {
		int statusOld = record.getStatus();
		record.set(K.buffSn, buffSn);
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
	  不会产生数据库同步 BUFF SN set
	*/
	@Deprecated
	public void setNoChangeBuffSn(int buffSn) {
		record.setNoUpdate(K.buffSn, buffSn);
	}
	
	/** 
	   法宝战斗力 get
	*/
	public int getCombat() {
		return (int)record.get(K.combat);
	}
	
	/** 
	   法宝战斗力 set
	   @param combat 法宝战斗力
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
	  不会产生数据库同步 法宝战斗力 set
	*/
	@Deprecated
	public void setNoChangeCombat(int combat) {
		record.setNoUpdate(K.combat, combat);
	}
	
}
