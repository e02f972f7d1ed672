/*
 * Maps one row of the general table onto a Record, adding an owner id, star, talent, advancement
 * level, fragment number and two string fields to what Unit declares. A new instance is filled
 * through the setters and inserted once with persist. After that, update sends only the changed
 * paths built by pathUpdateGen and resets the record status, and remove deletes the row by id.
 * Every tracked setter compares the record status before and after the write and registers the
 * entity with the current Port when that change calls for it. The setNoChange variants skip that
 * step.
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

/** 武将 */
@GofGenFile
public final class General extends Unit {
	
	/** 数据库表名 */
	public static final String tableName = "general";

	/** 数据库表字段名 */
	public static final class K extends Unit.SuperK {
		
		public static final String id = "id";
		public static final String humanID = "humanID";
		/** 星级 */
		public static final String star = "star";
		public static final String talent = "talent";
		public static final String advLevel = "advLevel";
		public static final String fragmengSn = "fragmengSn";
		/** 拥有活动缘分 */
		public static final String relationActive = "relationActive";
		/** 亲密度 */
		public static final String friendship = "friendship";
	}

	@Override
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * Defaults advLevel to 0 and friendship to an empty JSON array through the tracked setters, so
	 * both pass the same status check as later writes.
	 */
	public General() {
		
		setAdvLevel(0);
		setFriendship("[]");
	}
	
	public General(Record record) {
		super(record);
	}
	
	@Override
	public void persist() {
		// Insertion is allowed only in status 1; in any other status an error with the current
		// stack trace is logged and nothing is inserted.
		if (record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(record);
		// Reset after the insert so that later setter calls are tracked from the reset status.
		record.resetStatus();
	}

	/**
	 * 提交，但不会变更实体
	 */
	public void commitNoChange() {
		int statusOld = record.getStatus();
		// commitToUpdate moves the status on its own, and the same comparison the setters use
		// decides whether the entity is queued with the current Port.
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
		// A record still in status 1 has no row yet, so update refuses it with SysException
		// instead of sending a partial change.
		if (record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this); 
		}
		
		Chunk path = record.pathUpdateGen();
		// A null or empty path means no changed fields: no database call is made and the status is
		// left unreset.
		if(path == null || path.length == 0) return;
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(this.getTableName(), this.getId(), path, sync);
		
		// The chunk's buffer comes from BufferPool and is handed back after the proxy call and
		// before the status reset.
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
		// The cast unboxes the stored object, so a null id throws NullPointerException.
		return (long)record.get(K.id);
	}

	@Override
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
	@Override
	@Deprecated
	public void setNoChangeId(long id) {
		// Overrides Unit's version and writes the id without the status comparison or Port queue.
		record.setNoUpdate(K.id, id);
	}
	
	public long getHumanID() {
		return (long)record.get(K.humanID);
	}

	public void setHumanID(long humanID) {
		int statusOld = record.getStatus();
		record.set(K.humanID, humanID);
		int statusNew = record.getStatus();
		//No Change出来的，必须触发落地事件
		if (statusOld == 2 && statusNew == 3 || statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}	}
	
	/** 直接变更字段HumanID，不会触发落地操作,请谨慎使用 */
	@Deprecated
	public void setNoChangeHumanID(long humanID) {
		record.setNoUpdate(K.humanID, humanID);
	}
	
	/** 星级 */
	public int getStar() {
		// Unboxed from the record like the other int fields, so an unset star throws
		// NullPointerException here.
		return (int)record.get(K.star);
	}

	/** 星级 */
	public void setStar(int star) {
		int statusOld = record.getStatus();
		record.set(K.star, star);
		int statusNew = record.getStatus();
		//No Change出来的，必须触发落地事件
		if (statusOld == 2 && statusNew == 3 || statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}	}
	
	/** 直接变更字段Star，不会触发落地操作,请谨慎使用 */
	@Deprecated
	public void setNoChangeStar(int star) {
		record.setNoUpdate(K.star, star);
	}
	
	public int getTalent() {
		return (int)record.get(K.talent);
	}

	public void setTalent(int talent) {
		int statusOld = record.getStatus();
		record.set(K.talent, talent);
		int statusNew = record.getStatus();
		//No Change出来的，必须触发落地事件
		if (statusOld == 2 && statusNew == 3 || statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}	}
	
	/** 直接变更字段Talent，不会触发落地操作,请谨慎使用 */
	@Deprecated
	public void setNoChangeTalent(int talent) {
		record.setNoUpdate(K.talent, talent);
	}
	
	public int getAdvLevel() {
		return (int)record.get(K.advLevel);
	}

	public void setAdvLevel(int advLevel) {
		int statusOld = record.getStatus();
		record.set(K.advLevel, advLevel);
		int statusNew = record.getStatus();
		//No Change出来的，必须触发落地事件
		if (statusOld == 2 && statusNew == 3 || statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}	}
	
	/** 直接变更字段AdvLevel，不会触发落地操作,请谨慎使用 */
	@Deprecated
	public void setNoChangeAdvLevel(int advLevel) {
		record.setNoUpdate(K.advLevel, advLevel);
	}
	
	public int getFragmengSn() {
		return (int)record.get(K.fragmengSn);
	}

	public void setFragmengSn(int fragmengSn) {
		int statusOld = record.getStatus();
		record.set(K.fragmengSn, fragmengSn);
		int statusNew = record.getStatus();
		//No Change出来的，必须触发落地事件
		if (statusOld == 2 && statusNew == 3 || statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}	}
	
	/** 直接变更字段FragmengSn，不会触发落地操作,请谨慎使用 */
	@Deprecated
	public void setNoChangeFragmengSn(int fragmengSn) {
		record.setNoUpdate(K.fragmengSn, fragmengSn);
	}
	
	/** 拥有活动缘分 */
	public String getRelationActive() {
		return (String)record.get(K.relationActive);
	}

	/** 拥有活动缘分 */
	public void setRelationActive(String relationActive) {
		int statusOld = record.getStatus();
		record.set(K.relationActive, relationActive);
		int statusNew = record.getStatus();
		//No Change出来的，必须触发落地事件
		if (statusOld == 2 && statusNew == 3 || statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}	}
	
	/** 直接变更字段RelationActive，不会触发落地操作,请谨慎使用 */
	@Deprecated
	public void setNoChangeRelationActive(String relationActive) {
		record.setNoUpdate(K.relationActive, relationActive);
	}
	
	/** 亲密度 */
	public String getFriendship() {
		return (String)record.get(K.friendship);
	}

	/** 亲密度 */
	public void setFriendship(String friendship) {
		// Stored as a raw string; the constructor starts it as "[]" and nothing in this class
		// parses it.
		int statusOld = record.getStatus();
		record.set(K.friendship, friendship);
		int statusNew = record.getStatus();
		//No Change出来的，必须触发落地事件
		if (statusOld == 2 && statusNew == 3 || statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}	}
	
	/** 直接变更字段Friendship，不会触发落地操作,请谨慎使用 */
	@Deprecated
	public void setNoChangeFriendship(String friendship) {
		// Writes the value without queueing the entity with the Port, unlike setFriendship.
		record.setNoUpdate(K.friendship, friendship);
	}

}
