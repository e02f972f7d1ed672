/*
 * Maps one chapter row of the instance table, tied to a humanId, onto the inherited record and
 * persists it through the database proxy. Getters cast the value under a K column key. Setters
 * snapshot the record status around record.set and register the entity once with the current Port,
 * either on a 2 to 3 transition or while newness is set. persist inserts only from status 1, and
 * update sends only changed fields and rejects status 1, so a new chapter is persisted before it
 * is updated.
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
 * 副本章节
 */
@GofGenFile
public final class Instance extends EntityBase{
	/**
	 * Table name handed to the proxy for update and delete.
	 */
	public static final String tableName = "instance";
	
	@Override
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * 新增时使用
	 */
	public Instance() {
		// Zeroes the box bitmasks, the star totals and deleteRole, and sets the three JSON maps to
		// empty objects. id, humanId and chapterSn are left for the caller, and every default
		// passes through the tracking setters.
		setNormalChapterBox(0);
		setHardChapterBox(0);
		setRepProgressStar("{}");
		setNormalStarNum(0);
		setHardStarNum(0);
		setRepSurplusNum("{}");
		setRepProgressAddNum("{}");
		setDeleteRole(0);
	}
	
	/**
	 * 从数据库查询时使用
	 */
	public Instance(Record record) {
		// No defaults are applied: all columns come from the loaded record.
		super(record);
	}
	
	@Override
	public void persist () {
		// Anything but status 1 is logged with the current stack trace and ignored rather than
		// thrown.
		if (record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(record);
		// The status is reset after the insert is queued, so later update calls pass the status 1
		// check.
		record.resetStatus();
	}
	
	/**
	 * Applies record.commitToUpdate, then the setters' registration rule, reading the status on
	 * both sides of the call.
	 */
	public void commitNoChange() {
		int statusOld = record.getStatus();
		record.commitToUpdate();
		int statusNew = record.getStatus();
		
		// Example: a record moved from status 2 to 3 registers; a record already at 3 registers
		// again only while newness is set.
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				// Clearing newness keeps later status-3 writes from registering again.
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
		// Rejected with SysException, because a status-1 record has no stored row for a partial
		// update.
		if (record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}

		// A null or empty payload means no change, and the method returns with the status
		// unchanged.
		Chunk path = record.pathUpdateGen();
		if (path == null|| path.length == 0) {
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(getTableName(), getId(), path, sync);
		// The buffer goes back to BufferPool after the proxy call has taken the path.
		BufferPool.deallocate(path.buffer);
		record.resetStatus();
	}
	
	@Override
	public void remove () {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// The delete addresses the row by getId, so the id must still be set; the status is left
		// alone.
		prx.delete(getTableName(), getId());
	}
	
	/** 
	   字段名
	*/
	public static final class K {
		/** ID */
		public static final String id = "id";
		/** 所属用户 */
		public static final String humanId = "humanId";
		/** 章节SN */
		public static final String chapterSn = "chapterSn";
		/** 章节普通宝箱领取，用位操作的 */
		public static final String normalChapterBox = "normalChapterBox";
		/** 章节精英宝箱领取，用位操作的 */
		public static final String hardChapterBox = "hardChapterBox";
		/** 此章节各副本对应获得的星星repItem:num */
		public static final String repProgressStar = "repProgressStar";
		/** 本章节普通副本的星星总数 */
		public static final String normalStarNum = "normalStarNum";
		/** 此章节精英副本的星星总数 */
		public static final String hardStarNum = "hardStarNum";
		/** 章节副本对应剩余次数存放的是repconfig:num */
		public static final String repSurplusNum = "repSurplusNum";
		/** 章节副本对应花钱次数（副本重置次数）repItem:num */
		public static final String repProgressAddNum = "repProgressAddNum";
		/** 是否是已删除的玩家，0 未删除，1 已删除 */
		public static final String deleteRole = "deleteRole";
	}
	
	/** 
	   ID get
	*/
	@Override
	public long getId() {
		// Unboxing cast: a null stored id throws NullPointerException instead of yielding 0.
		return (long)record.get(K.id);
	}
	
	/** 
	   ID set
	   @param id ID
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
	  不会产生数据库同步 ID set
	*/
	@Deprecated
	public void setNoChangeId(long id) {
		record.setNoUpdate(K.id, id);
	}
	
	/** 
	   所属用户 get
	*/
	public long getHumanId() {
		// Also an unboxing cast; humanId is not seeded by the no-arg constructor, so a fresh
		// chapter holds whatever the record gives until this is set.
		return (long)record.get(K.humanId);
	}
	
	/** 
	   所属用户 set
	   @param humanId 所属用户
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
	  不会产生数据库同步 所属用户 set
	*/
	@Deprecated
	public void setNoChangeHumanId(long humanId) {
		// Untracked write; the Port is not told of it from here.
		record.setNoUpdate(K.humanId, humanId);
	}
	
	/** 
	   章节SN get
	*/
	public int getChapterSn() {
		return (int)record.get(K.chapterSn);
	}
	
	/** 
	   章节SN set
	   @param chapterSn 章节SN
	*/
	public void setChapterSn(int chapterSn) {
		// The status is read before the write so the 2 to 3 transition can be seen.
		int statusOld = record.getStatus();
		record.set(K.chapterSn, chapterSn);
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
	  不会产生数据库同步 章节SN set
	*/
	@Deprecated
	public void setNoChangeChapterSn(int chapterSn) {
		record.setNoUpdate(K.chapterSn, chapterSn);
	}
	
	/** 
	   章节普通宝箱领取，用位操作的 get
	*/
	public int getNormalChapterBox() {
		return (int)record.get(K.normalChapterBox);
	}
	
	/** 
	   章节普通宝箱领取，用位操作的 set
	   @param normalChapterBox 章节普通宝箱领取，用位操作的
	*/
	public void setNormalChapterBox(int normalChapterBox) {
		// The whole bitmask is replaced, so a caller marks one more box by reading, ORing in its
		// bit and writing back; for example, 0b0001 with bit 2 added stores 0b0101, which is 5.
		int statusOld = record.getStatus();
		record.set(K.normalChapterBox, normalChapterBox);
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
	  不会产生数据库同步 章节普通宝箱领取，用位操作的 set
	*/
	@Deprecated
	public void setNoChangeNormalChapterBox(int normalChapterBox) {
		record.setNoUpdate(K.normalChapterBox, normalChapterBox);
	}
	
	/** 
	   章节精英宝箱领取，用位操作的 get
	*/
	public int getHardChapterBox() {
		// Same bitmask shape as the normal box field, starting at 0 on a new chapter.
		return (int)record.get(K.hardChapterBox);
	}
	
	/** 
	   章节精英宝箱领取，用位操作的 set
	   @param hardChapterBox 章节精英宝箱领取，用位操作的
	*/
	public void setHardChapterBox(int hardChapterBox) {
		int statusOld = record.getStatus();
		record.set(K.hardChapterBox, hardChapterBox);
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
	  不会产生数据库同步 章节精英宝箱领取，用位操作的 set
	*/
	@Deprecated
	public void setNoChangeHardChapterBox(int hardChapterBox) {
		record.setNoUpdate(K.hardChapterBox, hardChapterBox);
	}
	
	/** 
	   此章节各副本对应获得的星星repItem:num get
	*/
	public String getRepProgressStar() {
		// Raw JSON text, an empty object on a new chapter; parsing is the caller's job.
		return (String)record.get(K.repProgressStar);
	}
	
	/** 
	   此章节各副本对应获得的星星repItem:num set
	   @param repProgressStar 此章节各副本对应获得的星星repItem:num
	*/
	public void setRepProgressStar(String repProgressStar) {
		int statusOld = record.getStatus();
		record.set(K.repProgressStar, repProgressStar);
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
	  不会产生数据库同步 此章节各副本对应获得的星星repItem:num set
	*/
	@Deprecated
	public void setNoChangeRepProgressStar(String repProgressStar) {
		record.setNoUpdate(K.repProgressStar, repProgressStar);
	}
	
	/** 
	   本章节普通副本的星星总数 get
	*/
	public int getNormalStarNum() {
		return (int)record.get(K.normalStarNum);
	}
	
	/** 
	   本章节普通副本的星星总数 set
	   @param normalStarNum 本章节普通副本的星星总数
	*/
	public void setNormalStarNum(int normalStarNum) {
		// Not computed from repProgressStar; the caller keeps the total and the per-entry map in
		// step.
		int statusOld = record.getStatus();
		record.set(K.normalStarNum, normalStarNum);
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
	  不会产生数据库同步 本章节普通副本的星星总数 set
	*/
	@Deprecated
	public void setNoChangeNormalStarNum(int normalStarNum) {
		record.setNoUpdate(K.normalStarNum, normalStarNum);
	}
	
	/** 
	   此章节精英副本的星星总数 get
	*/
	public int getHardStarNum() {
		return (int)record.get(K.hardStarNum);
	}
	
	/** 
	   此章节精英副本的星星总数 set
	   @param hardStarNum 此章节精英副本的星星总数
	*/
	public void setHardStarNum(int hardStarNum) {
		int statusOld = record.getStatus();
		record.set(K.hardStarNum, hardStarNum);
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
	  不会产生数据库同步 此章节精英副本的星星总数 set
	*/
	@Deprecated
	public void setNoChangeHardStarNum(int hardStarNum) {
		record.setNoUpdate(K.hardStarNum, hardStarNum);
	}
	
	/** 
	   章节副本对应剩余次数存放的是repconfig:num get
	*/
	public String getRepSurplusNum() {
		return (String)record.get(K.repSurplusNum);
	}
	
	/** 
	   章节副本对应剩余次数存放的是repconfig:num set
	   @param repSurplusNum 章节副本对应剩余次数存放的是repconfig:num
	*/
	public void setRepSurplusNum(String repSurplusNum) {
		// Replaces the whole JSON text, so one entry is changed by reading, editing and writing
		// back.
		int statusOld = record.getStatus();
		record.set(K.repSurplusNum, repSurplusNum);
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
	  不会产生数据库同步 章节副本对应剩余次数存放的是repconfig:num set
	*/
	@Deprecated
	public void setNoChangeRepSurplusNum(String repSurplusNum) {
		record.setNoUpdate(K.repSurplusNum, repSurplusNum);
	}
	
	/** 
	   章节副本对应花钱次数（副本重置次数）repItem:num get
	*/
	public String getRepProgressAddNum() {
		return (String)record.get(K.repProgressAddNum);
	}
	
	/** 
	   章节副本对应花钱次数（副本重置次数）repItem:num set
	   @param repProgressAddNum 章节副本对应花钱次数（副本重置次数）repItem:num
	*/
	public void setRepProgressAddNum(String repProgressAddNum) {
		// Port.getCurrent() is resolved on each write, so registration goes to the Port current
		// for the caller.
		int statusOld = record.getStatus();
		record.set(K.repProgressAddNum, repProgressAddNum);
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
	  不会产生数据库同步 章节副本对应花钱次数（副本重置次数）repItem:num set
	*/
	@Deprecated
	public void setNoChangeRepProgressAddNum(String repProgressAddNum) {
		record.setNoUpdate(K.repProgressAddNum, repProgressAddNum);
	}
	
	/** 
	   是否是已删除的玩家，0 未删除，1 已删除 get
	*/
	public int getDeleteRole() {
		return (int)record.get(K.deleteRole);
	}
	
	/** 
	   是否是已删除的玩家，0 未删除，1 已删除 set
	   @param deleteRole 是否是已删除的玩家，0 未删除，1 已删除
	*/
	public void setDeleteRole(int deleteRole) {
		// Any int is stored; nothing here limits it to the 0 and 1 described on the column.
		int statusOld = record.getStatus();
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
	  不会产生数据库同步 是否是已删除的玩家，0 未删除，1 已删除 set
	*/
	@Deprecated
	public void setNoChangeDeleteRole(int deleteRole) {
		// Untracked: setNoUpdate bypasses the status snapshot and Port registration.
		record.setNoUpdate(K.deleteRole, deleteRole);
	}
	
}
