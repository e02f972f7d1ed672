/*
 * Maps one rank_combat row onto a Record: a ranked entry with name, VIP level, level, combat
 * value, model, guild name, rank time, rank position and a delete-role flag. A new entry starts
 * with deleteRole 0 and must be written once by persist. Later, the setters change the record and
 * register the entity with the current Port when its status shifts, and update sends only the
 * changed paths before returning their buffer to BufferPool. remove deletes the row by table name
 * and id.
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
 * 排行榜工作表-战力值
 */
@GofGenFile
public final class RankCombat extends EntityBase {

	/** 数据库表名 */
	public static final String tableName = "rank_combat";
	
	/** 数据库字段名 */
	public static final class K {
		/**
		 * The accessors below use the same literal strings rather than these constants, so a
		 * renamed column must be changed in both places.
		 */
		public static final String id = "id";
		public static final String name = "name";
		public static final String vipLevel = "vipLevel";
		public static final String level = "level";
		public static final String combat = "combat";
		/** 模型(用于显示角色造型) */
		public static final String modelSn = "modelSn";
		/** 城镇名称 */
		public static final String guildName = "guildName";
		/** 排行时间 */
		public static final String rankTime = "rankTime";
		/** 排行 */
		public static final String rank = "rank";
		/** 是否删除以前排行中的角色 */
		public static final String deleteRole = "deleteRole";
	}

	/**
	 * update and remove pass this name to the proxy, whereas persist hands over only the record.
	 */
	@Override
	public String getTableName() { return tableName; }
	
	/**
	 * 新增时使用
	 */
	public RankCombat() {
		// The tracking setter puts 0 into the record, so persist inserts an explicit flag for a
		// new entry.
		setDeleteRole(0);
	}

	/**
	 * 从数据库查询时使用
	 */
	public RankCombat(Record record) {
		// Sets no field itself, so deleteRole keeps whatever the loaded record holds.
		super(record);
	}

	/**
	 * 新增存盘数据
	 */
	@Override
	public void persist() {
		// Other statuses are logged with the current stack and the call returns without inserting.
		if (record.getStatus() != 1) {
			// 只有新增包能调用persist函数
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}

		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(this.record);
		
		// Reset only after insert has been handed the record; the early return above leaves the
		// status as it was.
		record.resetStatus();
	}

	/*
	 * 针对只读数据，脏数据标记为非脏
	 */
	public void commitNoChange() {
		int statusOld = this.record.getStatus();
		this.record.commitToUpdate();
		int statusNew = this.record.getStatus();
		
		// Registration rule shared by every setter: the entity is given to the current Port when
		// the status goes from 2 to 3, or was 3 while newness is still set, and newness is then
		// cleared.
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	/**
	 * 针对map，list等数据更新存盘数据
	 */
	@Override
	public void update() {
		this.update(false);
	}

	@Override
	public void update(boolean sync) {
		// Unlike persist, a wrong status here throws, so a new entry must be persisted before
		// update.
		if (record.getStatus() == 1) {
			// 新增包不能直接调用update函数
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}

		Chunk path = this.record.pathUpdateGen();
		// No changed paths means no proxy call, no buffer release and no status reset.
		if (path == null || path.length == 0) return;
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// With the no-argument update, the sync flag passed here is false.
		prx.update(this.getTableName(), this.getId(), path, sync);
		
		// The path buffer is freed only after the proxy call has received it.
		BufferPool.deallocate(path.buffer);
		
		this.record.resetStatus();
	}

	/**
	 * 删除存盘数据
	 */
	@Override
	public void remove() {
		// Deletes by table name and id only; the record's values and status stay as they were.
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.delete(this.getTableName(), this.getId());
	}
	
	@Override
	public long getId() { return (Long) record.get("id"); }
	
	public void setId(long id) {
		int statusOld = this.record.getStatus();
		this.record.set("id", id);
		int statusNew = this.record.getStatus();
		// Example: status 2 becomes 3 on the first change, so the entry is registered once; later
		// changes at status 3 with newness false just store the value.
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeId(long id) {
		this.record.setNoUpdate("id", id);
	}
	
	public String getName() { return (String) record.get("name"); }
	
	public void setName(String name) {
		int statusOld = this.record.getStatus();
		this.record.set("name", name);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeName(String name) {
		this.record.setNoUpdate("name", name);
	}
	
	/**
	 * The (Integer) cast is unboxed to int, so a null value throws NullPointerException and a
	 * non-Integer throws ClassCastException; level, combat, modelSn, rank and deleteRole are read
	 * the same way.
	 */
	public int getVipLevel() { return (Integer) record.get("vipLevel"); }
	
	public void setVipLevel(int vipLevel) {
		int statusOld = this.record.getStatus();
		this.record.set("vipLevel", vipLevel);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeVipLevel(int vipLevel) {
		this.record.setNoUpdate("vipLevel", vipLevel);
	}
	
	public int getLevel() { return (Integer) record.get("level"); }
	
	public void setLevel(int level) {
		int statusOld = this.record.getStatus();
		this.record.set("level", level);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeLevel(int level) {
		this.record.setNoUpdate("level", level);
	}
	
	public int getCombat() { return (Integer) record.get("combat"); }
	
	public void setCombat(int combat) {
		int statusOld = this.record.getStatus();
		// Stores the new combat value under the same Port rule as setId; nothing here reorders
		// rank, which changes only through setRank.
		this.record.set("combat", combat);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeCombat(int combat) {
		this.record.setNoUpdate("combat", combat);
	}
	
	/** 模型(用于显示角色造型) */
	public int getModelSn() { return (Integer) record.get("modelSn"); }
	
	/** 模型(用于显示角色造型) */
	public void setModelSn(int modelSn) {
		int statusOld = this.record.getStatus();
		this.record.set("modelSn", modelSn);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeModelSn(int modelSn) {
		this.record.setNoUpdate("modelSn", modelSn);
	}
	
	/** 城镇名称 */
	public String getGuildName() { return (String) record.get("guildName"); }
	
	/** 城镇名称 */
	public void setGuildName(String guildName) {
		int statusOld = this.record.getStatus();
		this.record.set("guildName", guildName);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeGuildName(String guildName) {
		this.record.setNoUpdate("guildName", guildName);
	}
	
	/** 排行时间 */
	public long getRankTime() { return (Long) record.get("rankTime"); }
	
	/** 排行时间 */
	public void setRankTime(long rankTime) {
		// rankTime is stored as the given long, with no check.
		int statusOld = this.record.getStatus();
		this.record.set("rankTime", rankTime);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeRankTime(long rankTime) {
		this.record.setNoUpdate("rankTime", rankTime);
	}
	
	/** 排行 */
	public int getRank() { return (Integer) record.get("rank"); }
	
	/** 排行 */
	public void setRank(int rank) {
		int statusOld = this.record.getStatus();
		// The rank position is stored as given: there is no range check and no check against other
		// entries holding the same rank.
		this.record.set("rank", rank);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeRank(int rank) {
		this.record.setNoUpdate("rank", rank);
	}
	
	/** 是否删除以前排行中的角色 */
	public int getDeleteRole() { return (Integer) record.get("deleteRole"); }
	
	/** 是否删除以前排行中的角色 */
	public void setDeleteRole(int deleteRole) {
		int statusOld = this.record.getStatus();
		// Any int is accepted, not only the 0 set by the constructor.
		this.record.set("deleteRole", deleteRole);
		int statusNew = this.record.getStatus();
		if ((statusOld == 2 && statusNew == 3) ||
				(statusOld == 3 && this.record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			
			if (this.record.isNewness()) this.record.setNewness(false);
		}
	}
	
	@Deprecated
	public void setNoChangeDeleteRole(int deleteRole) {
		// Writes through setNoUpdate, with none of the status read or Port registration that
		// setDeleteRole does.
		this.record.setNoUpdate("deleteRole", deleteRole);
	}
}
