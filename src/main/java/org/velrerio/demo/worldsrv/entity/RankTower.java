/*
 * Wraps a single Record that holds one role's row in the rank_tower table, including the highest
 * floor reached, and sends it to storage through DBServiceProxy. The lifecycle runs in order:
 * persist inserts a record whose status is 1 and then resets it. The typed setters then change
 * fields, and each one compares the record status before and after its write to decide whether to
 * add the entity to the current Port's modify list. update turns the changed fields into a path
 * and sends it by row id, and remove deletes by that id. Every accessor reads or writes the
 * inherited record under a key from K, so the record is the only shared state.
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
 * 爬塔排行
 */
@GofGenFile
public final class RankTower extends EntityBase{

	/**
	 * Must match the literal returned by getTableName, because the proxy calls use the method, not
	 * this constant.
	 */
	public static final String tableName = "rank_tower";
	
	public String getTableName(){
		 return "rank_tower";
	}
	
	/**
	 * Record keys, one per column; maxFloor is the column this table has on top of the common
	 * ranking fields.
	 */
	public static final class K {
		/**
		 * 角色ID
		 */
		public static final String id = "id";
		
		/**
		 * 角色名称
		 */
		public static final String name = "name";
		
		/**
		 * vip等级
		 */
		public static final String vipLevel = "vipLevel";
		
		/**
		 * 等级
		 */
		public static final String level = "level";
		
		/**
		 * 战斗力
		 */
		public static final String combat = "combat";
		
		/**
		 * 服装模型
		 */
		public static final String modelSn = "modelSn";

		/**
		 * 公会名称
		 */
		public static final String guildName = "guildName";
		
		/**
		 * 达到该层的时间
		 */
		public static final String rankTime = "rankTime";
		
		/**
		 * 塔层数
		 */
		public static final String maxFloor = "maxFloor";
		
		/**
		 * 排名索引
		 */
		public static final String rank = "rank";
		
		/**
		 * 是否删除
		 */
		public static final String deleteRole = "deleteRole";
	}
	
	/**
	 * Starts deleteRole at 0 through the tracked setter, so the registration rule applies even to
	 * this default value.
	 */
	public RankTower() {
		setDeleteRole(0);
	}
	/**
	 * Takes an existing record without altering its fields or status.
	 */
	public RankTower(Record record) {
		super(record);
	}
	
	/**
	 * 持久化
	 */
	@Override
	public void persist() {
		// Insert is allowed only from status 1. Otherwise an error is logged with a stack trace
		// and the method returns quietly, so a second persist call writes nothing.
		if (record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.insert(record);
		// Reset after the insert so that the next set is compared against the stored state.
		record.resetStatus();
	}

	/**
	更新数据
	之前设置过的字段可以用此接口更新
	如果实体状态为S_SELECT,会自动转为S_UPDATE
	即使数据完全不变，只要中间调用过set方法设置了其数值，那么会参与路径的生成
	*/
	public void commitNoChange() {
		// Same before-and-after status check as the setters. commitToUpdate moving 2 to 3 triggers
		// one addEntityModify, and newness is then cleared so repeated calls on status 3 do not
		// add again.
		int statusOld = record.getStatus();
		record.commitToUpdate();
		int statusNew = record.getStatus();
		if ((statusOld == 2 && statusNew == 3)
			|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/**
	 * Shorthand for update with sync set to false.
	 */
	@Override
	public void update() {
		update(false);
	}

	/**
	* 调用路径更新
	*/
	@Override
	public void update(boolean sync) {
		// A status-1 record has not been inserted yet, so calling update before persist throws
		// SysException.
		if (record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}
			
		Chunk path = record.pathUpdateGen();
		// An empty or null path means no changes: the method returns without a database call or
		// resetStatus.
		if (path == null || path.length == 0) {
			return;
		}
		
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// Keyed by getId, so the id must be set and stored as a Long, or the getter throws before
		// anything is sent.
		prx.update(getTableName(), getId(), path, sync);
		// The buffer returns to the pool after the proxy call, so the chunk is unusable from here
		// on.
		BufferPool.deallocate(path.buffer);
		record.resetStatus();
	}

	@Override
	public void remove() {
		// Sends only table name and id; the local record keeps its status and values.
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.delete(getTableName(), getId());
	}

    /**
    * 角色ID
    */
    public long getId() {
        // Unboxes the stored Long; a missing id throws NullPointerException instead of returning
        // 0.
        return (long)record.get(K.id);
    }
        
    /**
    * 角色ID
    */
    public void setId(long id) {
        // Example: status 2 before the set and 3 after adds the entity to Port's list once. A
        // second set on the same status-3 record with newness already false adds nothing.
        int statusOld = record.getStatus();
		record.set(K.id, id);
		int statusNew = record.getStatus();
		if ((statusOld == 2 && statusNew == 3)
			|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
    }
        
    /**
    * 角色ID
    */
    @Deprecated
    public void setNoChangeId(long id) {
        // Bypasses the status comparison, so the entity is not registered with Port by this write.
        record.setNoUpdate(K.id, id);
    }
            
    /**
    * 角色名称
    */
    public String getName() {
        return (String)record.get(K.name);
    }
        
    /**
    * 角色名称
    */
    public void setName(String name) {
        int statusOld = record.getStatus();
		record.set(K.name, name);
		int statusNew = record.getStatus();
		if ((statusOld == 2 && statusNew == 3)
			|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
    }
        
    /**
    * 角色名称
    */
    @Deprecated
    public void setNoChangeName(String name) {
        record.setNoUpdate(K.name, name);
    }
            
    /**
    * vip等级
    */
    public int getVipLevel() {
        // The cast needs an Integer, which is what setVipLevel boxes.
        return (int)record.get(K.vipLevel);
    }
        
    /**
    * vip等级
    */
    public void setVipLevel(int vipLevel) {
        int statusOld = record.getStatus();
		record.set(K.vipLevel, vipLevel);
		int statusNew = record.getStatus();
		if ((statusOld == 2 && statusNew == 3)
			|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
    }
        
    /**
    * vip等级
    */
    @Deprecated
    public void setNoChangeVipLevel(int vipLevel) {
        record.setNoUpdate(K.vipLevel, vipLevel);
    }
            
    /**
    * 等级
    */
    public int getLevel() {
        return (int)record.get(K.level);
    }
        
    /**
    * 等级
    */
    public void setLevel(int level) {
        int statusOld = record.getStatus();
		record.set(K.level, level);
		int statusNew = record.getStatus();
		if ((statusOld == 2 && statusNew == 3)
			|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
    }
        
    /**
    * 等级
    */
    @Deprecated
    public void setNoChangeLevel(int level) {
        record.setNoUpdate(K.level, level);
    }
            
    /**
    * 战斗力
    */
    public int getCombat() {
        return (int)record.get(K.combat);
    }
        
    /**
    * 战斗力
    */
    public void setCombat(int combat) {
        int statusOld = record.getStatus();
		record.set(K.combat, combat);
		int statusNew = record.getStatus();
		if ((statusOld == 2 && statusNew == 3)
			|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
    }
        
    /**
    * 战斗力
    */
    @Deprecated
    public void setNoChangeCombat(int combat) {
        record.setNoUpdate(K.combat, combat);
    }
            
    /**
    * 服装模型
    */
    public int getModelSn() {
        // An unset model value makes this throw on unboxing rather than return a default.
        return (int)record.get(K.modelSn);
    }
        
    /**
    * 服装模型
    */
    public void setModelSn(int modelSn) {
        int statusOld = record.getStatus();
		record.set(K.modelSn, modelSn);
		int statusNew = record.getStatus();
		if ((statusOld == 2 && statusNew == 3)
			|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
    }
        
    /**
    * 服装模型
    */
    @Deprecated
    public void setNoChangeModelSn(int modelSn) {
        record.setNoUpdate(K.modelSn, modelSn);
    }
            
    /**
    * 公会名称
    */
    public String getGuildName() {
        return (String)record.get(K.guildName);
    }
        
    /**
    * 公会名称
    */
    public void setGuildName(String guildName) {
        int statusOld = record.getStatus();
		record.set(K.guildName, guildName);
		int statusNew = record.getStatus();
		if ((statusOld == 2 && statusNew == 3)
			|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
    }
        
    /**
    * 公会名称
    */
    @Deprecated
    public void setNoChangeGuildName(String guildName) {
        record.setNoUpdate(K.guildName, guildName);
    }
            
    /**
    * 达到该层的时间
    */
    public long getRankTime() {
        // Stored as a Long through setRankTime.
        return (long)record.get(K.rankTime);
    }
        
    /**
    * 达到该层的时间
    */
    public void setRankTime(long rankTime) {
        int statusOld = record.getStatus();
		record.set(K.rankTime, rankTime);
		int statusNew = record.getStatus();
		if ((statusOld == 2 && statusNew == 3)
			|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
    }
        
    /**
    * 达到该层的时间
    */
    @Deprecated
    public void setNoChangeRankTime(long rankTime) {
        record.setNoUpdate(K.rankTime, rankTime);
    }
            
    /**
    * 塔层数
    */
    public int getMaxFloor() {
        // Floor count stored as an Integer; tower rankings read it back with this cast.
        return (int)record.get(K.maxFloor);
    }
        
    /**
    * 塔层数
    */
    public void setMaxFloor(int maxFloor) {
        // Tracked like the other fields, so raising maxFloor on a status-2 row marks the entity
        // for update via Port.
        int statusOld = record.getStatus();
		record.set(K.maxFloor, maxFloor);
		int statusNew = record.getStatus();
		if ((statusOld == 2 && statusNew == 3)
			|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
    }
        
    /**
    * 塔层数
    */
    @Deprecated
    public void setNoChangeMaxFloor(int maxFloor) {
        // Stores the floor without registering the entity, so a later update depends on other
        // changes to send anything.
        record.setNoUpdate(K.maxFloor, maxFloor);
    }
            
    /**
    * 排名序号
    */
    public int getRank() {
        return (int)record.get(K.rank);
    }
        
    /**
    * 排名序号
    */
    public void setRank(int rank) {
        // Same registration rule as the other setters.
        int statusOld = record.getStatus();
		record.set(K.rank, rank);
		int statusNew = record.getStatus();
		if ((statusOld == 2 && statusNew == 3)
			|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
    }
        
    /**
    * 排名序号
    */
    @Deprecated
    public void setNoChangeRank(int rank) {
        record.setNoUpdate(K.rank, rank);
    }
            
    /**
    * 是否删除
    */
    public int getDeleteRole() {
        return (int)record.get(K.deleteRole);
    }
        
    /**
    * 是否删除
    */
    public void setDeleteRole(int deleteRole) {
        int statusOld = record.getStatus();
		// The no-arg constructor calls this first, with 0.
		record.set(K.deleteRole, deleteRole);
		int statusNew = record.getStatus();
		if ((statusOld == 2 && statusNew == 3)
			|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
    }
        
    /**
    * 是否删除
    */
    @Deprecated
    public void setNoChangeDeleteRole(int deleteRole) {
        // Skips the Port registration step, like every setNoChange method here.
        record.setNoUpdate(K.deleteRole, deleteRole);
    }
            
}
