/*
 * Maps one row of the "activity" table onto an inherited Record, with typed accessors for each
 * column. Insert, update and delete calls go through a new DBServiceProxy each time. Tracked
 * setters read the record status before and after writing. When the status moves from 2 to 3, or
 * is 3 while the newness flag is set, they register the entity with the current Port's
 * modification list and clear the flag. persist only proceeds at status 1 and update throws at
 * status 1, so a fresh entity must be persisted before it is updated. Boolean columns are stored
 * as the ints 1 and 0.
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
public final class Activity extends EntityBase {
	/**
	 * Table name returned by getTableName and passed with the id to the update and delete calls.
	 */
	public static final String tableName = "activity";
	
	/**
	 * Record keys; every accessor reads and writes the record through these strings, so changing a
	 * value changes which record field that accessor touches.
	 */
	public static final class K {
		public static final String id = "id"; 
		public static final String loginCreateHumanTime = "loginCreateHumanTime"; 
		public static final String loginPriceLoginDay = "loginPriceLoginDay"; 
		public static final String loginPriceReceiveStatusSeven = "loginPriceReceiveStatusSeven"; 
		public static final String loginPriceLastLoginTime = "loginPriceLastLoginTime"; 
		public static final String loginPriceReceiveStatusMoon = "loginPriceReceiveStatusMoon"; 
		public static final String loginReflash = "loginReflash"; 
		public static final String ActivitySevenQuest = "ActivitySevenQuest"; 
		public static final String ActivitySevenOver = "ActivitySevenOver"; 
		public static final String dayOfActivitySeven = "dayOfActivitySeven"; 
		public static final String VipActivityStatusMoon = "VipActivityStatusMoon";
		public static final String growPlan = "growPlan"; 
		public static final String isSameDay = "isSameDay"; 		
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public Activity() {
		super();
	}

	public Activity(Record record) {
		super(record);
	}

	/**
	 * Inserts the whole record and then resets its status; only valid at status 1.
	 */
	public void persist() {
		// Any other status is logged with a stack trace and the method returns without inserting,
		// so the caller gets no exception and the record keeps its status.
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

	/**
	 * Runs commitToUpdate and then applies the same registration rule as the tracked setters, so a
	 * status change it causes is still reported to the current Port.
	 */
	public void commitNoChange() {
		int statusOld = record.getStatus();
		
		record.commitToUpdate();
		
		int statusNew = record.getStatus();
		
		// Registration happens on a 2-to-3 change, or when the record was already at 3 but still
		// flagged as new; a record already at 3 without the flag is not added again.
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			// Clearing the flag here stops the next setter on a status-3 record from registering
			// the entity a second time.
			if(record.isNewness()) record.setNewness(false);
		}	
	}	
	
	/**
	 * Same as update(false).
	 */
	public void update() {
		update(false);
	}

	/**
	 * Sends only the change path produced by pathUpdateGen, keyed by table name and id, with sync
	 * forwarded to the proxy.
	 */
	public void update(boolean sync) {
		// Status 1 is the state persist requires, so an entity that has not been persisted fails
		// here instead of issuing an update.
		if (record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}
		Chunk path = record.pathUpdateGen();
		// With no changes there is no database call and resetStatus is not reached, so the status
		// stays as it was.
		if (null == path || path.length == 0) return;
		// 执行写入
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(getTableName(), getId(), path, sync);
		// The chunk's buffer goes back to the pool after the proxy call returns, so path must not
		// be read afterwards.
		BufferPool.deallocate(path.buffer);
		// 重置修改标志
		record.resetStatus();
	}	
	
	/**
	 * Deletes by table name and id only; the record status is neither checked nor reset.
	 */
	public void remove() {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.delete(getTableName(), getId());
	}	

	public long getId() {
		// The cast unboxes the stored value, so the record must hold a Long under this key.
		return (long)record.get(K.id);
	}
	
	/**
	 * Each tracked setter follows this pattern: snapshot status, write, re-read status, then
	 * register with the current Port under the rule used in commitNoChange.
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
	 * Writes through setNoUpdate without the status comparison or Port registration done by setId.
	 */
	@Deprecated
	public void setNoChangeId(long _id) {
		record.setNoUpdate(K.id, _id);
	}	

	public long getLoginCreateHumanTime() {
		return (long)record.get(K.loginCreateHumanTime);
	}
	
	public void setLoginCreateHumanTime(long _loginCreateHumanTime) {
		int statusOld = record.getStatus();
		
		record.set(K.loginCreateHumanTime, _loginCreateHumanTime);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeLoginCreateHumanTime(long _loginCreateHumanTime) {
		record.setNoUpdate(K.loginCreateHumanTime, _loginCreateHumanTime);
	}	

	public int getLoginPriceLoginDay() {
		return (int)record.get(K.loginPriceLoginDay);
	}
	
	public void setLoginPriceLoginDay(int _loginPriceLoginDay) {
		int statusOld = record.getStatus();
		
		record.set(K.loginPriceLoginDay, _loginPriceLoginDay);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeLoginPriceLoginDay(int _loginPriceLoginDay) {
		record.setNoUpdate(K.loginPriceLoginDay, _loginPriceLoginDay);
	}	

	public String getLoginPriceReceiveStatusSeven() {
		return (String)record.get(K.loginPriceReceiveStatusSeven);
	}
	
	public void setLoginPriceReceiveStatusSeven(String _loginPriceReceiveStatusSeven) {
		int statusOld = record.getStatus();
		
		record.set(K.loginPriceReceiveStatusSeven, _loginPriceReceiveStatusSeven);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeLoginPriceReceiveStatusSeven(String _loginPriceReceiveStatusSeven) {
		record.setNoUpdate(K.loginPriceReceiveStatusSeven, _loginPriceReceiveStatusSeven);
	}	

	public long getLoginPriceLastLoginTime() {
		return (long)record.get(K.loginPriceLastLoginTime);
	}
	
	public void setLoginPriceLastLoginTime(long _loginPriceLastLoginTime) {
		int statusOld = record.getStatus();
		
		record.set(K.loginPriceLastLoginTime, _loginPriceLastLoginTime);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeLoginPriceLastLoginTime(long _loginPriceLastLoginTime) {
		record.setNoUpdate(K.loginPriceLastLoginTime, _loginPriceLastLoginTime);
	}	

	public String getLoginPriceReceiveStatusMoon() {
		return (String)record.get(K.loginPriceReceiveStatusMoon);
	}
	
	public void setLoginPriceReceiveStatusMoon(String _loginPriceReceiveStatusMoon) {
		int statusOld = record.getStatus();
		
		record.set(K.loginPriceReceiveStatusMoon, _loginPriceReceiveStatusMoon);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeLoginPriceReceiveStatusMoon(String _loginPriceReceiveStatusMoon) {
		record.setNoUpdate(K.loginPriceReceiveStatusMoon, _loginPriceReceiveStatusMoon);
	}	

	public int getLoginReflash() {
		return (int)record.get(K.loginReflash);
	}
	
	public void setLoginReflash(int _loginReflash) {
		int statusOld = record.getStatus();
		
		record.set(K.loginReflash, _loginReflash);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeLoginReflash(int _loginReflash) {
		record.setNoUpdate(K.loginReflash, _loginReflash);
	}	

	public String getActivitySevenQuest() {
		return (String)record.get(K.ActivitySevenQuest);
	}
	
	public void setActivitySevenQuest(String _ActivitySevenQuest) {
		int statusOld = record.getStatus();
		
		record.set(K.ActivitySevenQuest, _ActivitySevenQuest);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeActivitySevenQuest(String _ActivitySevenQuest) {
		record.setNoUpdate(K.ActivitySevenQuest, _ActivitySevenQuest);
	}	

	/**
	 * Reads the stored int; only 1 counts as true, any other value is false.
	 */
	public boolean isActivitySevenOver() {
		return (int)record.get(K.ActivitySevenOver) == 1;
	}
	
	public void setActivitySevenOver(boolean _ActivitySevenOver) {
		int statusOld = record.getStatus();
		
		// Stored as 1 for true and 0 for false to match the int read in isActivitySevenOver.
		record.set(K.ActivitySevenOver, _ActivitySevenOver ? 1 : 0);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeActivitySevenOver(boolean _ActivitySevenOver) {
		// Same 1/0 encoding as the tracked setter, without status check or registration.
		record.setNoUpdate(K.ActivitySevenOver, _ActivitySevenOver ? 1 : 0);
	}	

	public int getDayOfActivitySeven() {
		return (int)record.get(K.dayOfActivitySeven);
	}
	
	public void setDayOfActivitySeven(int _dayOfActivitySeven) {
		int statusOld = record.getStatus();
		
		record.set(K.dayOfActivitySeven, _dayOfActivitySeven);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeDayOfActivitySeven(int _dayOfActivitySeven) {
		record.setNoUpdate(K.dayOfActivitySeven, _dayOfActivitySeven);
	}	

	public String getVipActivityStatusMoon() {
		return (String)record.get(K.VipActivityStatusMoon);
	}
	
	public void setVipActivityStatusMoon(String _VipActivityStatusMoon) {
		int statusOld = record.getStatus();
		
		record.set(K.VipActivityStatusMoon, _VipActivityStatusMoon);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeVipActivityStatusMoon(String _VipActivityStatusMoon) {
		record.setNoUpdate(K.VipActivityStatusMoon, _VipActivityStatusMoon);
	}	

	public String getGrowPlan() {
		return (String)record.get(K.growPlan);
	}
	
	public void setGrowPlan(String _growPlan) {
		int statusOld = record.getStatus();
		
		record.set(K.growPlan, _growPlan);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeGrowPlan(String _growPlan) {
		record.setNoUpdate(K.growPlan, _growPlan);
	}	

	/**
	 * As with isActivitySevenOver, only a stored 1 reads as true.
	 */
	public boolean isIsSameDay() {
		return (int)record.get(K.isSameDay) == 1;
	}
	
	public void setIsSameDay(boolean _isSameDay) {
		int statusOld = record.getStatus();
		
		// Encoded as 1 or 0 so isIsSameDay can read it back.
		record.set(K.isSameDay, _isSameDay ? 1 : 0);

		int statusNew = record.getStatus();
		
		if((statusOld == 2 && statusNew == 3) 
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()) record.setNewness(false);
		}	
	}
	
	@Deprecated
	public void setNoChangeIsSameDay(boolean _isSameDay) {
		// Skips the status check and registration, keeping the 1/0 encoding.
		record.setNoUpdate(K.isSameDay, _isSameDay ? 1 : 0);
	}	

}
