/*
 * Wraps one Record row of the mail table, mapping each K name to a typed getter and setter.
 * Setters write through record.set and add the entity to the current Port's modify list when the
 * record status moves from 2 to 3, or is 3 while the newness flag is set. The flag is then
 * cleared, so that registration happens only once. The booleans read and picked are stored as the
 * integers 1 and 0 and converted back on read. persist inserts only at status 1, update refuses
 * status 1 and sends the generated payload, and remove deletes by table and id.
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
 * 邮件
 */
@GofGenFile
public final class Mail extends EntityBase{
	/**
	 * Table name passed to the proxy by update and remove.
	 */
	public static final String tableName = "mail";
	
	@Override
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * 新增时使用
	 */
	public Mail() {
		super();
	}
	
	/**
	 * 从数据库查询时使用
	 */
	public Mail(Record record) {
		super(record);
	}
	
	@Override
	public void persist () {
		// Status 1 is required; otherwise the error is logged with a stack trace of this call and
		// nothing is inserted.
		if (record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(record);
		// Skipped if insert throws, which leaves status 1 in place so persist can be called again.
		record.resetStatus();
	}
	
	/**
	 * Same registration check as the setters, applied after commitToUpdate instead of after a
	 * field write.
	 */
	public void commitNoChange() {
		int statusOld = record.getStatus();
		record.commitToUpdate();
		int statusNew = record.getStatus();
		
		// Example: status 3 before with newness true registers the mail and clears newness;
		// calling again at status 3 then does nothing.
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
		// Thrown rather than logged, unlike persist; a new mail must be persisted first.
		if (record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}

		// Nothing is sent when the payload is null or has length 0, and the status is then not
		// reset either.
		Chunk path = record.pathUpdateGen();
		if (path == null|| path.length == 0) {
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.update(getTableName(), getId(), path, sync);
		// Returns the chunk buffer to the pool; path is not touched afterwards.
		BufferPool.deallocate(path.buffer);
		record.resetStatus();
	}
	
	@Override
	public void remove () {
		// Only the table name and id are sent; field values are not needed.
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.delete(getTableName(), getId());
	}
	
	/** 
	   字段名
	*/
	public static final class K {
		/** ID */
		public static final String id = "id";
		/** 收件人ID */
		public static final String humanId = "humanId";
		/** 标题 */
		public static final String title = "title";
		/** 内容 */
		public static final String detail = "detail";
		/** 附件 */
		public static final String itemsJSON = "itemsJSON";
		/** 是否已读 */
		public static final String read = "read";
		/** 附件是否已领取 */
		public static final String picked = "picked";
		/** 创建时间 */
		public static final String createdAt = "createdAt";
		/** 发件人名字 */
		public static final String senderName = "senderName";
	}
	
	/** 
	   ID get
	*/
	@Override
	public long getId() {
		// The stored id must be a Long for this cast to succeed.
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
		// Bypasses the status check and Port registration; the value is written through
		// setNoUpdate.
		record.setNoUpdate(K.id, id);
	}
	
	/** 
	   收件人ID get
	*/
	public long getHumanId() {
		return (long)record.get(K.humanId);
	}
	
	/** 
	   收件人ID set
	   @param humanId 收件人ID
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
	  不会产生数据库同步 收件人ID set
	*/
	@Deprecated
	public void setNoChangeHumanId(long humanId) {
		record.setNoUpdate(K.humanId, humanId);
	}
	
	/** 
	   标题 get
	*/
	public String getTitle() {
		return (String)record.get(K.title);
	}
	
	/** 
	   标题 set
	   @param title 标题
	*/
	public void setTitle(String title) {
		int statusOld = record.getStatus();
		record.set(K.title, title);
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
	  不会产生数据库同步 标题 set
	*/
	@Deprecated
	public void setNoChangeTitle(String title) {
		record.setNoUpdate(K.title, title);
	}
	
	/** 
	   内容 get
	*/
	public String getDetail() {
		return (String)record.get(K.detail);
	}
	
	/** 
	   内容 set
	   @param detail 内容
	*/
	public void setDetail(String detail) {
		int statusOld = record.getStatus();
		record.set(K.detail, detail);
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
	  不会产生数据库同步 内容 set
	*/
	@Deprecated
	public void setNoChangeDetail(String detail) {
		record.setNoUpdate(K.detail, detail);
	}
	
	/** 
	   附件 get
	*/
	public String getItemsJSON() {
		return (String)record.get(K.itemsJSON);
	}
	
	/** 
	   附件 set
	   @param itemsJSON 附件
	*/
	public void setItemsJSON(String itemsJSON) {
		int statusOld = record.getStatus();
		// itemsJSON is stored as given; no JSON check is made.
		record.set(K.itemsJSON, itemsJSON);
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
	  不会产生数据库同步 附件 set
	*/
	@Deprecated
	public void setNoChangeItemsJSON(String itemsJSON) {
		record.setNoUpdate(K.itemsJSON, itemsJSON);
	}
	
	/** 
	   是否已读 get
	*/
	public boolean isRead() {
		// Stored as an Integer: exactly 1 reads as true, and 0 or any other number reads as false.
		return (Integer)record.get(K.read) == 1;
	}
	
	/** 
	   是否已读 set
	   @param read 是否已读
	*/
	public void setRead(boolean read) {
		int statusOld = record.getStatus();
		// true is written as 1 and false as 0, matching the check in isRead.
		record.set(K.read, read ? 1 : 0);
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
	  不会产生数据库同步 是否已读 set
	*/
	@Deprecated
	public void setNoChangeRead(boolean read) {
		// Same 1/0 encoding as setRead, without registration.
		record.setNoUpdate(K.read, read ? 1 : 0);
	}
	
	/** 
	   附件是否已领取 get
	*/
	public boolean isPicked() {
		// Exactly 1 means picked; any other stored number reads as false.
		return (Integer)record.get(K.picked) == 1;
	}
	
	/** 
	   附件是否已领取 set
	   @param picked 附件是否已领取
	*/
	public void setPicked(boolean picked) {
		int statusOld = record.getStatus();
		// Encoded as 1/0, like read.
		record.set(K.picked, picked ? 1 : 0);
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
	  不会产生数据库同步 附件是否已领取 set
	*/
	@Deprecated
	public void setNoChangePicked(boolean picked) {
		record.setNoUpdate(K.picked, picked ? 1 : 0);
	}
	
	/** 
	   创建时间 get
	*/
	public long getCreatedAt() {
		// Returned as the raw long stored; no unit conversion is applied here.
		return (long)record.get(K.createdAt);
	}
	
	/** 
	   创建时间 set
	   @param createdAt 创建时间
	*/
	public void setCreatedAt(long createdAt) {
		int statusOld = record.getStatus();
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
	
	/** 
	   发件人名字 get
	*/
	public String getSenderName() {
		// Returns the stored name, with no default for null.
		return (String)record.get(K.senderName);
	}
	
	/** 
	   发件人名字 set
	   @param senderName 发件人名字
	*/
	public void setSenderName(String senderName) {
		int statusOld = record.getStatus();
		record.set(K.senderName, senderName);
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
	  不会产生数据库同步 发件人名字 set
	*/
	@Deprecated
	public void setNoChangeSenderName(String senderName) {
		record.setNoUpdate(K.senderName, senderName);
	}
	
}
