/*
 * Wraps one row of the weaponskill table in a Record and exposes typed getters and setters for its
 * six columns. Each setter reads the record status before and after writing, and registers the
 * entity with the current Port's modify list when the status goes from 2 to 3, or when it is 3
 * while newness is still set. persist inserts only a status-1 record and update sends a generated
 * change path for any other status; both reset the record status afterwards, and remove deletes by
 * id.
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
public final class WeaponSkill extends EntityBase {
	/**
	 * Passed to the proxy as the table for update and delete, while insert takes the record
	 * itself.
	 */
	public static final String tableName = "weaponskill";
	
	/**
	 * Keys match the string literals used by the getters and setters below.
	 */
	public static final class K {
		public static final String id = "id";
		public static final String humanId = "humanId";
		public static final String humanName = "humanName";
		public static final String weaponType = "weaponType";
		public static final String position = "position";
		public static final String skillSet = "skillSet";
	}
	
	public String getTableName() {
		return tableName;
	}
	
	//构造
	public WeaponSkill() {
		super();
	}
	
	//创建包装
	public WeaponSkill(Record record) {
		super(record);
	}
	
	
	// 持久化
	public void persist() {
		// Any status other than 1 is logged with the current stack trace and skipped, whereas
		// update throws for its rejected status.
		if(record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		
		//包提交存DB
		prx.insert(record);
		
		//包恢复初始状态
		record.resetStatus();
	}
	
	public void commitNoChange() {
		// Applies the same status check as the setters, but the transition comes from
		// commitToUpdate instead of a field write.
		int statusOld = record.getStatus();
		
		//包提交
		record.commitToUpdate();
		
		//变化统计
		int statusNew = record.getStatus();
		// Example: statusOld 2 and statusNew 3 registers the entity; statusOld 3 with newness true
		// also registers it and then clears newness, so a later change at status 3 does not
		// register again.
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness()) ) 
		{
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) {
				record.setNewness(false);	//取消新增状态
			}
		}
	}
	
	public void update() {
		update(false);
	}
	
	public void update(boolean sync) {
		//新增包不能直接更新库
		// Status 1 records must go through persist first, so this throws instead of writing a
		// partial update.
		if(record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}
		
		//包提交存DB并恢复正常状态
		Chunk path = record.pathUpdateGen();
		
		// An empty path returns before the proxy call, so no buffer is released and the status is
		// not reset.
		if(path == null || path.length == 0) {
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(getTableName(), getId(), path, sync);
		
		//释放
		BufferPool.deallocate(path.buffer);
		
		//包恢复初始状态
		record.resetStatus();
	}
	
	public void remove() {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.delete(getTableName(), getId());
	}
	
	//ID
	public long getId() {
		// The Object is cast to Long and unboxed, so a null field throws NullPointerException and
		// a value of another boxed type throws ClassCastException.
		return (long)record.get("id");
	}
	
	public void setId(long id) {
		int statusOld = record.getStatus();

		record.set("id", id);
		
		int statusNew = record.getStatus();
		// Example: a record at status 2 that changes to 3 after record.set is added to the Port
		// once here; while newness stays false, further sets at status 3 skip this branch.
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness()) ) 
		{
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) {
				record.setNewness(false);	//取消新增状态
			}
		}
	}
	
	@Deprecated
	public void setNoChangeId(long id) {
		// Writes through setNoUpdate without capturing status, so the Port is never told about
		// this change.
		record.setNoUpdate("id", id);
	}
	
	//角色ID
	public long getHumanId() {
		return (long)record.get("humanId");
	}
	
	public void setHumanId(long humanId) {
		int statusOld = record.getStatus();

		record.set("humanId", humanId);
		
		int statusNew = record.getStatus();
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness()) ) 
		{
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) {
				record.setNewness(false);	//取消新增状态
			}
		}
	}
	
	@Deprecated
	public void setNoChangeHumanId(long humanId) {
		record.setNoUpdate("humanId", humanId);
	}
	
	//角色名称
	public String getHumanName() {
		return (String)record.get("humanName");
	}
	
	public void setHumanName(String humanName) {
		int statusOld = record.getStatus();

		record.set("humanName", humanName);
		
		int statusNew = record.getStatus();
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness()) ) 
		{
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) {
				record.setNewness(false);	//取消新增状态
			}
		}
	}
	
	@Deprecated
	public void setNoChangeHumanName(String humanName) {
		record.setNoUpdate("humanName", humanName);
	}
	
	//武器类型
	public int getWeaponType() {
		// Unboxes to int, so a null or non-Integer value fails at this cast.
		return (int)record.get("weaponType");
	}
	
	public void setWeaponType(int weaponType) {
		int statusOld = record.getStatus();

		record.set("weaponType", weaponType);
		
		int statusNew = record.getStatus();
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness()) ) 
		{
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) {
				record.setNewness(false);	//取消新增状态
			}
		}
	}
	
	@Deprecated
	public void setNoChangeWeaponType(int weaponType) {
		record.setNoUpdate("weaponType", weaponType);
	}
	
	//位置
	public int getPosition() {
		return (int)record.get("position");
	}
	
	public void setPosition(int position) {
		int statusOld = record.getStatus();

		record.set("position", position);
		
		int statusNew = record.getStatus();
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness()) ) 
		{
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) {
				record.setNewness(false);	//取消新增状态
			}
		}
	}
	
	@Deprecated
	public void setNoChangePosition(int position) {
		record.setNoUpdate("position", position);
	}
	
	//技能集合
	public String getSkillSet() {
		return (String)record.get("skillSet");
	}
	
	public void setSkillSet(String skillSet) {
		int statusOld = record.getStatus();

		// A null skillSet is passed to record.set as given; the getter then returns null without
		// failing, unlike the numeric getters.
		record.set("skillSet", skillSet);
		
		int statusNew = record.getStatus();
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness()) ) 
		{
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) {
				record.setNewness(false);	//取消新增状态
			}
		}
	}
	
	@Deprecated
	public void setNoChangeSkillSet(String skillSet) {
		// Like the other setNoChange methods, this skips the status comparison and modify
		// registration.
		record.setNoUpdate("skillSet", skillSet);
	}
	
}
