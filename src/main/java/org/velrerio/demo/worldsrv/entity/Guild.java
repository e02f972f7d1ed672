/*
 * Maps one row of the guild table onto the inherited record and keeps the database in step with
 * it. Getters cast the value stored under a K column key. Setters write through record.set,
 * compare the record status before and after, and register the entity once with the current Port
 * when the write starts a pending change. persist queues an insert and is accepted only in status
 * 1, while update sends only the changed fields and refuses status 1, so a new guild must be
 * persisted before it is updated. remove deletes by table name and id.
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
 * 公会
 */
@GofGenFile
public final class Guild extends EntityBase{
	/**
	 * Passed to the proxy by update and remove; persist hands over only the record.
	 */
	public static final String tableName = "guild";
	
	@Override
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * 新增时使用
	 */
	public Guild() {
		// Seeds the three JSON columns with an empty object or empty arrays, so code that parses
		// them never meets null on a fresh guild; they go through the tracking setters, so each
		// one also runs the status check.
		setGuildPostMember("{}");
		setGuildHuman("[]");
		setGuildApplyHuman("[]");
	}
	
	/**
	 * 从数据库查询时使用
	 */
	public Guild(Record record) {
		// Applies no defaults: every field, including the JSON columns, comes from the given
		// record.
		super(record);
	}
	
	@Override
	public void persist () {
		// Any status other than 1 is logged with a stack trace taken from a fresh Throwable, and
		// the method returns without inserting, so misuse here is logged rather than thrown,
		// unlike in update.
		if (record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}
		// A fresh proxy is made per call, and the insert carries the whole record rather than a
		// change path.
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(record);
		// The status is reset only after the insert is queued, so that later update calls are not
		// stopped by the status 1 check.
		record.resetStatus();
	}
	
	/**
	 * Runs record.commitToUpdate and then applies the same Port registration rule as the setters;
	 * the status is read on both sides of the call because only the transition decides whether to
	 * register.
	 */
	public void commitNoChange() {
		int statusOld = record.getStatus();
		record.commitToUpdate();
		int statusNew = record.getStatus();
		
		// && binds tighter than ||, so this reads as (old 2 and new 3) or (old 3 and newness set).
		// Example: two writes in a row on a status-2 record register the entity on the first (2 to
		// 3) and skip the second (3 to 3) unless newness is still set.
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			// Newness is cleared right after registering, so a later write in status 3 does not
			// register the entity a second time.
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}
	
	@Override
	public void update() {
		// Same as update(false): the proxy receives sync = false.
		update(false);
	}
	
	@Override
	public void update(boolean sync) {
		// A status-1 record has no row to update yet; this misuse throws SysException, whereas
		// persist only logs.
		if (record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}

		// pathUpdateGen builds the changed-field payload; a null or empty chunk means there is
		// nothing to write, and returning here leaves the status untouched.
		Chunk path = record.pathUpdateGen();
		if (path == null|| path.length == 0) {
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// The row is addressed by getId, so the id must be set before the first update.
		prx.update(getTableName(), getId(), path, sync);
		// The payload buffer is returned to BufferPool only after the proxy call, and the chunk
		// must not be used past this line.
		BufferPool.deallocate(path.buffer);
		// The status is reset only on the path where an update was actually sent.
		record.resetStatus();
	}
	
	@Override
	public void remove () {
		// Deletes by table name and id only; the record status is not changed and nothing is
		// registered with the Port.
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.delete(getTableName(), getId());
	}
	
	/** 
	   字段名
	*/
	public static final class K {
		/** ID */
		public static final String id = "id";
		/** 公会名称 */
		public static final String guildName = "guildName";
		/** 公会等级 */
		public static final String guildLevel = "guildLevel";
		/** 入会最低等级 */
		public static final String initiationMinLevel = "initiationMinLevel";
		/** 公会活跃度 */
		public static final String guildLiveness = "guildLiveness";
		/** 会长ID */
		public static final String guildCDRId = "guildCDRId";
		/** 会长名称 */
		public static final String guildCDRName = "guildCDRName";
		/** 成员数量 */
		public static final String guildOwnNum = "guildOwnNum";
		/** 入会方式，1可直接加入 */
		public static final String guildStatus = "guildStatus";
		/** 公会宣言 */
		public static final String guildDeclare = "guildDeclare";
		/** 公会公告 */
		public static final String guildNotice = "guildNotice";
		/** 公会总贡献 */
		public static final String guildTotalContribute = "guildTotalContribute";
		/** 公会经验 */
		public static final String guildExp = "guildExp";
		/** 职位成员JSON */
		public static final String guildPostMember = "guildPostMember";
		/** 成员列表JSON */
		public static final String guildHuman = "guildHuman";
		/** 申请列表JSON */
		public static final String guildApplyHuman = "guildApplyHuman";
		/** 申请人数 */
		public static final String guildApplyNum = "guildApplyNum";
	}
	
	/** 
	   ID get
	*/
	@Override
	public long getId() {
		// The cast unboxes the stored value, so a null stored id throws NullPointerException
		// rather than giving 0; update and remove both depend on this value.
		return (long)record.get(K.id);
	}
	
	/** 
	   ID set
	   @param id ID
	*/
	public void setId(long id) {
		// Tracked like any other column; update and remove use whatever id is stored at the moment
		// they run.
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
		// setNoUpdate skips the before/after status check, so this write never registers the
		// entity with the Port.
		record.setNoUpdate(K.id, id);
	}
	
	/** 
	   公会名称 get
	*/
	public String getGuildName() {
		// A String cast passes null through, so an unset name reads as null rather than throwing,
		// unlike the numeric getters.
		return (String)record.get(K.guildName);
	}
	
	/** 
	   公会名称 set
	   @param guildName 公会名称
	*/
	public void setGuildName(String guildName) {
		// The status must be read before the write; reading it only afterwards would hide the 2 to
		// 3 transition, and the entity would never be registered.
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
	  不会产生数据库同步 公会名称 set
	*/
	@Deprecated
	public void setNoChangeGuildName(String guildName) {
		record.setNoUpdate(K.guildName, guildName);
	}
	
	/** 
	   公会等级 get
	*/
	public int getGuildLevel() {
		// Unboxing cast: a null stored level throws NullPointerException, and the no-arg
		// constructor does not seed this column.
		return (int)record.get(K.guildLevel);
	}
	
	/** 
	   公会等级 set
	   @param guildLevel 公会等级
	*/
	public void setGuildLevel(int guildLevel) {
		// Port.getCurrent() is looked up on each write, so registration goes to whichever Port is
		// current for the caller.
		int statusOld = record.getStatus();
		record.set(K.guildLevel, guildLevel);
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
	  不会产生数据库同步 公会等级 set
	*/
	@Deprecated
	public void setNoChangeGuildLevel(int guildLevel) {
		record.setNoUpdate(K.guildLevel, guildLevel);
	}
	
	/** 
	   入会最低等级 get
	*/
	public int getInitiationMinLevel() {
		// Read as a plain int; no range against guildLevel is enforced here.
		return (int)record.get(K.initiationMinLevel);
	}
	
	/** 
	   入会最低等级 set
	   @param initiationMinLevel 入会最低等级
	*/
	public void setInitiationMinLevel(int initiationMinLevel) {
		// No bound is checked, and the value is not compared with guildLevel.
		int statusOld = record.getStatus();
		record.set(K.initiationMinLevel, initiationMinLevel);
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
	  不会产生数据库同步 入会最低等级 set
	*/
	@Deprecated
	public void setNoChangeInitiationMinLevel(int initiationMinLevel) {
		record.setNoUpdate(K.initiationMinLevel, initiationMinLevel);
	}
	
	/** 
	   公会活跃度 get
	*/
	public int getGuildLiveness() {
		return (int)record.get(K.guildLiveness);
	}
	
	/** 
	   公会活跃度 set
	   @param guildLiveness 公会活跃度
	*/
	public void setGuildLiveness(int guildLiveness) {
		// The whole value is replaced, so to add activity a caller reads, adds and writes back;
		// for example, 120 read plus 30 writes 150.
		int statusOld = record.getStatus();
		record.set(K.guildLiveness, guildLiveness);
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
	  不会产生数据库同步 公会活跃度 set
	*/
	@Deprecated
	public void setNoChangeGuildLiveness(int guildLiveness) {
		record.setNoUpdate(K.guildLiveness, guildLiveness);
	}
	
	/** 
	   会长ID get
	*/
	public long getGuildCDRId() {
		return (long)record.get(K.guildCDRId);
	}
	
	/** 
	   会长ID set
	   @param guildCDRId 会长ID
	*/
	public void setGuildCDRId(long guildCDRId) {
		// Nothing ties this to guildCDRName, so changing the leader means calling both setters;
		// only a write that moves the status from 2 to 3, or that runs while newness is set,
		// registers the entity.
		int statusOld = record.getStatus();
		record.set(K.guildCDRId, guildCDRId);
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
	  不会产生数据库同步 会长ID set
	*/
	@Deprecated
	public void setNoChangeGuildCDRId(long guildCDRId) {
		record.setNoUpdate(K.guildCDRId, guildCDRId);
	}
	
	/** 
	   会长名称 get
	*/
	public String getGuildCDRName() {
		return (String)record.get(K.guildCDRName);
	}
	
	/** 
	   会长名称 set
	   @param guildCDRName 会长名称
	*/
	public void setGuildCDRName(String guildCDRName) {
		int statusOld = record.getStatus();
		record.set(K.guildCDRName, guildCDRName);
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
	  不会产生数据库同步 会长名称 set
	*/
	@Deprecated
	public void setNoChangeGuildCDRName(String guildCDRName) {
		record.setNoUpdate(K.guildCDRName, guildCDRName);
	}
	
	/** 
	   成员数量 get
	*/
	public int getGuildOwnNum() {
		return (int)record.get(K.guildOwnNum);
	}
	
	/** 
	   成员数量 set
	   @param guildOwnNum 成员数量
	*/
	public void setGuildOwnNum(int guildOwnNum) {
		// Not derived from the guildHuman JSON; the count and the member list are set separately
		// and can drift if only one of them is written.
		int statusOld = record.getStatus();
		record.set(K.guildOwnNum, guildOwnNum);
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
	  不会产生数据库同步 成员数量 set
	*/
	@Deprecated
	public void setNoChangeGuildOwnNum(int guildOwnNum) {
		record.setNoUpdate(K.guildOwnNum, guildOwnNum);
	}
	
	/** 
	   入会方式，1可直接加入 get
	*/
	public int getGuildStatus() {
		return (int)record.get(K.guildStatus);
	}
	
	/** 
	   入会方式，1可直接加入 set
	   @param guildStatus 入会方式，1可直接加入
	*/
	public void setGuildStatus(int guildStatus) {
		// Any int is stored as is; no value is validated here.
		int statusOld = record.getStatus();
		record.set(K.guildStatus, guildStatus);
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
	  不会产生数据库同步 入会方式，1可直接加入 set
	*/
	@Deprecated
	public void setNoChangeGuildStatus(int guildStatus) {
		record.setNoUpdate(K.guildStatus, guildStatus);
	}
	
	/** 
	   公会宣言 get
	*/
	public String getGuildDeclare() {
		return (String)record.get(K.guildDeclare);
	}
	
	/** 
	   公会宣言 set
	   @param guildDeclare 公会宣言
	*/
	public void setGuildDeclare(String guildDeclare) {
		int statusOld = record.getStatus();
		record.set(K.guildDeclare, guildDeclare);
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
	  不会产生数据库同步 公会宣言 set
	*/
	@Deprecated
	public void setNoChangeGuildDeclare(String guildDeclare) {
		record.setNoUpdate(K.guildDeclare, guildDeclare);
	}
	
	/** 
	   公会公告 get
	*/
	public String getGuildNotice() {
		return (String)record.get(K.guildNotice);
	}
	
	/** 
	   公会公告 set
	   @param guildNotice 公会公告
	*/
	public void setGuildNotice(String guildNotice) {
		int statusOld = record.getStatus();
		record.set(K.guildNotice, guildNotice);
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
	  不会产生数据库同步 公会公告 set
	*/
	@Deprecated
	public void setNoChangeGuildNotice(String guildNotice) {
		record.setNoUpdate(K.guildNotice, guildNotice);
	}
	
	/** 
	   公会总贡献 get
	*/
	public int getGuildTotalContribute() {
		return (int)record.get(K.guildTotalContribute);
	}
	
	/** 
	   公会总贡献 set
	   @param guildTotalContribute 公会总贡献
	*/
	public void setGuildTotalContribute(int guildTotalContribute) {
		// Plain int column; the setter neither adds to nor checks the previous total.
		int statusOld = record.getStatus();
		record.set(K.guildTotalContribute, guildTotalContribute);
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
	  不会产生数据库同步 公会总贡献 set
	*/
	@Deprecated
	public void setNoChangeGuildTotalContribute(int guildTotalContribute) {
		record.setNoUpdate(K.guildTotalContribute, guildTotalContribute);
	}
	
	/** 
	   公会经验 get
	*/
	public int getGuildExp() {
		return (int)record.get(K.guildExp);
	}
	
	/** 
	   公会经验 set
	   @param guildExp 公会经验
	*/
	public void setGuildExp(int guildExp) {
		int statusOld = record.getStatus();
		record.set(K.guildExp, guildExp);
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
	  不会产生数据库同步 公会经验 set
	*/
	@Deprecated
	public void setNoChangeGuildExp(int guildExp) {
		record.setNoUpdate(K.guildExp, guildExp);
	}
	
	/** 
	   职位成员JSON get
	*/
	public String getGuildPostMember() {
		// Returns the raw JSON text and leaves parsing to the caller; the no-arg constructor
		// starts it as an empty object.
		return (String)record.get(K.guildPostMember);
	}
	
	/** 
	   职位成员JSON set
	   @param guildPostMember 职位成员JSON
	*/
	public void setGuildPostMember(String guildPostMember) {
		int statusOld = record.getStatus();
		record.set(K.guildPostMember, guildPostMember);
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
	  不会产生数据库同步 职位成员JSON set
	*/
	@Deprecated
	public void setNoChangeGuildPostMember(String guildPostMember) {
		record.setNoUpdate(K.guildPostMember, guildPostMember);
	}
	
	/** 
	   成员列表JSON get
	*/
	public String getGuildHuman() {
		return (String)record.get(K.guildHuman);
	}
	
	/** 
	   成员列表JSON set
	   @param guildHuman 成员列表JSON
	*/
	public void setGuildHuman(String guildHuman) {
		// The whole JSON text is replaced, so a caller adding one member must read, edit and write
		// back the full list.
		int statusOld = record.getStatus();
		record.set(K.guildHuman, guildHuman);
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
	  不会产生数据库同步 成员列表JSON set
	*/
	@Deprecated
	public void setNoChangeGuildHuman(String guildHuman) {
		record.setNoUpdate(K.guildHuman, guildHuman);
	}
	
	/** 
	   申请列表JSON get
	*/
	public String getGuildApplyHuman() {
		return (String)record.get(K.guildApplyHuman);
	}
	
	/** 
	   申请列表JSON set
	   @param guildApplyHuman 申请列表JSON
	*/
	public void setGuildApplyHuman(String guildApplyHuman) {
		int statusOld = record.getStatus();
		record.set(K.guildApplyHuman, guildApplyHuman);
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
	  不会产生数据库同步 申请列表JSON set
	*/
	@Deprecated
	public void setNoChangeGuildApplyHuman(String guildApplyHuman) {
		record.setNoUpdate(K.guildApplyHuman, guildApplyHuman);
	}
	
	/** 
	   申请人数 get
	*/
	public int getGuildApplyNum() {
		return (int)record.get(K.guildApplyNum);
	}
	
	/** 
	   申请人数 set
	   @param guildApplyNum 申请人数
	*/
	public void setGuildApplyNum(int guildApplyNum) {
		// Kept separately from the guildApplyHuman JSON; writing one does not update the other.
		int statusOld = record.getStatus();
		record.set(K.guildApplyNum, guildApplyNum);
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
	  不会产生数据库同步 申请人数 set
	*/
	@Deprecated
	public void setNoChangeGuildApplyNum(int guildApplyNum) {
		// Untracked write: the Port is not told about this change from here.
		record.setNoUpdate(K.guildApplyNum, guildApplyNum);
	}
	
}
