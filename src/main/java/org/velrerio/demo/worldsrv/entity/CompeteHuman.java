/*
 * Maps one row of the compete_human table onto a Record and drives that row's database lifecycle
 * through DBServiceProxy. Every property is read with record.get under a column name from K. Each
 * tracked setter compares the record status before and after record.set, and adds this entity to
 * the current Port's modified list when the status goes from 2 to 3, or when it is already 3 with
 * the newness flag set. A row must first go through persist, which runs only at status 1; after
 * that, update sends the payload from pathUpdateGen, and remove deletes the row by id. Boolean
 * columns are stored as the integers 1 and 0, and the deprecated setNoChange setters write through
 * setNoUpdate without any Port registration.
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
 * An entity whose inherited record field holds both the column values and the status and newness
 * flags that every method here consults. The setters look up the Port with Port.getCurrent() when
 * they are called, so they register with whichever Port that returns at that moment.
 */
@GofGenFile
@SuppressWarnings("unchecked")
public final class CompeteHuman extends EntityBase {

	/**
	 * Returned by getTableName and passed to the proxy by update and remove; persist gives the
	 * proxy only the record, so the table for an insert comes from the record itself.
	 */
	public final static String tableName = "compete_human";

	/**
	 * Column keys used with record.get, record.set and record.setNoUpdate. Each constant's value
	 * equals its own name, so renaming a constant without keeping its string would make it point
	 * at a different column.
	 */
	public static final class K {
		/**
		 * update and remove find the row by the value stored under this key, so it must be filled
		 * in before either of them runs.
		 */
		public final static String id = "id";
		/**
		 * isRobot, fashionShow and titleShow hold booleans encoded as the integers 1 and 0, not as
		 * Java booleans.
		 */
		public final static String isRobot = "isRobot";
		public final static String name = "name";
		public final static String profession = "profession";
		public final static String sex = "sex";
		public final static String level = "level";
		public final static String combat = "combat";
		public final static String rank = "rank";
		public final static String rankTop = "rankTop";
		public final static String rankDaily = "rankDaily";
		public final static String praiseDailyTime = "praiseDailyTime";
		public final static String enterTime = "enterTime";
		public final static String modelSn = "modelSn";
		public final static String fashionShow = "fashionShow";
		public final static String fashionWeaponSn = "fashionWeaponSn";
		public final static String fashionClothesSn = "fashionClothesSn";
		public final static String equipWeaponSn = "equipWeaponSn";
		public final static String equipWeaponStrthLv = "equipWeaponStrthLv";
		public final static String equipClothesSn = "equipClothesSn";
		public final static String equipClothesStrthLv = "equipClothesStrthLv";
		public final static String skillSet1 = "skillSet1";
		public final static String skillSet2 = "skillSet2";
		/**
		 * propJSON, useMWJSON and the two pet prop columns are plain strings to this class;
		 * nothing here parses or checks them.
		 */
		public final static String propJSON = "propJSON";
		/**
		 * trench is the only column given a default value, and only by the no-argument
		 * constructor.
		 */
		public final static String trench = "trench";
		public final static String magicWeaponUse = "magicWeaponUse";
		public final static String useMWJSON = "useMWJSON";
		/**
		 * The two pet slots use the same six columns, one set prefixed pet and the other pet2, and
		 * the accessors treat them as fully independent.
		 */
		public final static String petId = "petId";
		public final static String petSn = "petSn";
		public final static String petLv = "petLv";
		public final static String petStar = "petStar";
		public final static String petSkillAllSn = "petSkillAllSn";
		public final static String petPropJSON = "petPropJSON";
		public final static String pet2Id = "pet2Id";
		public final static String pet2Sn = "pet2Sn";
		public final static String pet2Lv = "pet2Lv";
		public final static String pet2Star = "pet2Star";
		public final static String pet2SkillAllSn = "pet2SkillAllSn";
		public final static String pet2PropJSON = "pet2PropJSON";
		public final static String titleShow = "titleShow";
		public final static String titleSN = "titleSN";
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	/**
	 * Takes the record from EntityBase's no-argument constructor, then sets trench to 1 through
	 * the tracked setter. The status check therefore runs here too, and registration with a Port
	 * happens only if that record is already at status 2 or 3 as setId describes.
	 */
	public CompeteHuman() {
		setTrench(1);
	}

	/**
	 * Wraps an existing record without applying the trench default, so trench keeps whatever value
	 * the record already holds.
	 */
	public CompeteHuman(Record record) {
		super(record);
	}
	
	/** 插入数据库 */
	@Override
    public void persist() {
		// Inserting is allowed only at status 1. At any other status this logs the entity together
		// with a stack trace taken from a new Throwable, which is never thrown and serves only to
		// show the calling code, and then returns without touching the database.
		if (record.getStatus() != 1) {
			LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
			return;
		}

    	// Each persist, update and remove call makes its own proxy through newInstance; none is
    	// kept on the entity.
    	DBServiceProxy prx = DBServiceProxy.newInstance();
    	prx.insert(record);
    	// Status is reset only after the insert has been handed to the proxy; update refuses
    	// status 1, so calling update after persist relies on this reset.
    	record.resetStatus();
	}
	
	/** 提交为待更新状态，并加入所属Port的脏数据 */
	public void commitNoChange() {
		// 修改前、后状态
		int statusOld = record.getStatus();
		// commitToUpdate moves the record toward the pending-update status without writing any
		// column, and the before and after statuses then decide registration in the same way as
		// the setters do.
		record.commitToUpdate();
		int statusNew = record.getStatus();
		// 将自己添加到所属Port的脏数据中
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			// Example: a record that moves from status 2 to 3 is added once. A later call finds
			// status 3 with newness false and adds nothing. When newness is true at status 3, the
			// entity is added and newness is cleared, so that path also fires only once.
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	
	/** 更新 */
	@Override
    public void update() {
		// Uses sync set to false; what sync changes is decided inside DBServiceProxy.update.
		update(false);
	}

	/** 更新 */
	@Override
    public void update(boolean sync) {
		// Unlike persist, which logs and returns, this throws SysException at status 1, and its
		// message tells the caller to persist first.
		if (record.getStatus() == 1) {
			throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}", this);
		}

        // pathUpdateGen builds the payload to send as a Chunk. A null or zero-length chunk returns
        // early, and that early return also skips resetStatus, so the record's status stays as it
        // was.
        Chunk path = record.pathUpdateGen();
        if (path == null || path.length == 0) {
            return;
        }
        DBServiceProxy prx = DBServiceProxy.newInstance();
        // The row is addressed by table name and getId, and sync is passed through unchanged.
        prx.update(getTableName(), getId(), path, sync);
        // The chunk's buffer goes back to BufferPool right after the proxy call, so path must not
        // be read or reused after this line.
        BufferPool.deallocate(path.buffer);
        
        // Status is reset only after a non-empty payload has been sent.
        record.resetStatus();
	}
	
	/** 删除 */
	@Override
    public void remove() {
    	// The delete is addressed by table and id alone; this method does not change the record's
    	// status or the Port's modified list.
    	DBServiceProxy prx = DBServiceProxy.newInstance();
    	prx.delete(getTableName(), getId());
	}
	
	@Override
	public long getId() {
		// The stored value is unboxed to long, so the record must hold a Long under id; an Integer
		// there would fail the cast.
		return record.get(K.id);
	}
	/**
	 * Shared pattern of every tracked setter: read the status, write the column, read the status
	 * again. The entity joins the current Port's modified list when the write moves the status
	 * from 2 to 3, or when the status was already 3 and newness is set, and newness is then
	 * cleared. Example: the first setter call on a status-2 record moves it to 3 and registers it
	 * once, while a second call at 3 with newness false registers nothing, so the entity is not
	 * listed twice.
	 */
	public void setId(long id) {
		int statusOld = record.getStatus();
		record.set(K.id, id);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeId(long id) {
		// Writes through setNoUpdate and skips both the status comparison and addEntityModify, so
		// this method never puts the entity on the Port's list.
		record.setNoUpdate(K.id, id);
	}

	public boolean isIsRobot() {
		// Only a stored 1 reads as true; 0 or any other integer, such as 2, reads as false. The
		// cast needs an Integer under this key.
		return (Integer)record.get(K.isRobot) == 1;
	}
	public void setIsRobot(boolean isRobot) {
		int statusOld = record.getStatus();
		// The boolean is stored as 1 or 0, which the getter's comparison with 1 turns back into
		// the same boolean.
		record.set(K.isRobot, isRobot ? 1 : 0);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeIsRobot(boolean isRobot) {
		// Uses the same 1 or 0 encoding as the tracked setter, so both write paths produce values
		// the getter reads the same way.
		record.setNoUpdate(K.isRobot, isRobot ? 1 : 0);
	}

	public String getName() {
		return record.get(K.name);
	}
	public void setName(String name) {
		int statusOld = record.getStatus();
		// The string is stored as given; no trimming, length check or null check happens here.
		record.set(K.name, name);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeName(String name) {
		record.setNoUpdate(K.name, name);
	}

	public int getProfession() {
		// The value is unboxed to int, so the record must hold an Integer under this key; a Long
		// there would fail the cast.
		return record.get(K.profession);
	}
	public void setProfession(int profession) {
		int statusOld = record.getStatus();
		record.set(K.profession, profession);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeProfession(int profession) {
		record.setNoUpdate(K.profession, profession);
	}

	public int getSex() {
		return record.get(K.sex);
	}
	public void setSex(int sex) {
		int statusOld = record.getStatus();
		record.set(K.sex, sex);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeSex(int sex) {
		record.setNoUpdate(K.sex, sex);
	}

	public int getLevel() {
		return record.get(K.level);
	}
	/**
	 * record.set is called even when the new value equals the current one, and whether that
	 * changes the status is decided by Record, not here.
	 */
	public void setLevel(int level) {
		int statusOld = record.getStatus();
		record.set(K.level, level);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeLevel(int level) {
		record.setNoUpdate(K.level, level);
	}

	public int getCombat() {
		return record.get(K.combat);
	}
	public void setCombat(int combat) {
		int statusOld = record.getStatus();
		record.set(K.combat, combat);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeCombat(int combat) {
		record.setNoUpdate(K.combat, combat);
	}

	public int getRank() {
		return record.get(K.rank);
	}
	/**
	 * rank, rankTop and rankDaily are three separate columns; setting one never touches the other
	 * two.
	 */
	public void setRank(int rank) {
		int statusOld = record.getStatus();
		record.set(K.rank, rank);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeRank(int rank) {
		record.setNoUpdate(K.rank, rank);
	}

	public int getRankTop() {
		return record.get(K.rankTop);
	}
	public void setRankTop(int rankTop) {
		int statusOld = record.getStatus();
		record.set(K.rankTop, rankTop);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeRankTop(int rankTop) {
		record.setNoUpdate(K.rankTop, rankTop);
	}

	public int getRankDaily() {
		return record.get(K.rankDaily);
	}
	public void setRankDaily(int rankDaily) {
		int statusOld = record.getStatus();
		record.set(K.rankDaily, rankDaily);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeRankDaily(int rankDaily) {
		record.setNoUpdate(K.rankDaily, rankDaily);
	}

	public long getPraiseDailyTime() {
		// praiseDailyTime and enterTime are read as long, so the record must hold Long values
		// under these keys.
		return record.get(K.praiseDailyTime);
	}
	public void setPraiseDailyTime(long praiseDailyTime) {
		int statusOld = record.getStatus();
		record.set(K.praiseDailyTime, praiseDailyTime);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePraiseDailyTime(long praiseDailyTime) {
		record.setNoUpdate(K.praiseDailyTime, praiseDailyTime);
	}

	public long getEnterTime() {
		return record.get(K.enterTime);
	}
	public void setEnterTime(long enterTime) {
		int statusOld = record.getStatus();
		record.set(K.enterTime, enterTime);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeEnterTime(long enterTime) {
		record.setNoUpdate(K.enterTime, enterTime);
	}

	public int getModelSn() {
		return record.get(K.modelSn);
	}
	public void setModelSn(int modelSn) {
		int statusOld = record.getStatus();
		record.set(K.modelSn, modelSn);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeModelSn(int modelSn) {
		record.setNoUpdate(K.modelSn, modelSn);
	}

	public boolean isFashionShow() {
		// Decodes 1 and 0 the same way isIsRobot does.
		return (Integer)record.get(K.fashionShow) == 1;
	}
	public void setFashionShow(boolean fashionShow) {
		int statusOld = record.getStatus();
		record.set(K.fashionShow, fashionShow ? 1 : 0);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeFashionShow(boolean fashionShow) {
		record.setNoUpdate(K.fashionShow, fashionShow ? 1 : 0);
	}

	public int getFashionWeaponSn() {
		return record.get(K.fashionWeaponSn);
	}
	public void setFashionWeaponSn(int fashionWeaponSn) {
		int statusOld = record.getStatus();
		record.set(K.fashionWeaponSn, fashionWeaponSn);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeFashionWeaponSn(int fashionWeaponSn) {
		record.setNoUpdate(K.fashionWeaponSn, fashionWeaponSn);
	}

	public int getFashionClothesSn() {
		return record.get(K.fashionClothesSn);
	}
	public void setFashionClothesSn(int fashionClothesSn) {
		int statusOld = record.getStatus();
		record.set(K.fashionClothesSn, fashionClothesSn);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeFashionClothesSn(int fashionClothesSn) {
		record.setNoUpdate(K.fashionClothesSn, fashionClothesSn);
	}

	public int getEquipWeaponSn() {
		return record.get(K.equipWeaponSn);
	}
	public void setEquipWeaponSn(int equipWeaponSn) {
		int statusOld = record.getStatus();
		record.set(K.equipWeaponSn, equipWeaponSn);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeEquipWeaponSn(int equipWeaponSn) {
		record.setNoUpdate(K.equipWeaponSn, equipWeaponSn);
	}

	public int getEquipWeaponStrthLv() {
		return record.get(K.equipWeaponStrthLv);
	}
	/**
	 * The strength level is stored apart from equipWeaponSn; changing the weapon does not reset
	 * it.
	 */
	public void setEquipWeaponStrthLv(int equipWeaponStrthLv) {
		int statusOld = record.getStatus();
		record.set(K.equipWeaponStrthLv, equipWeaponStrthLv);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeEquipWeaponStrthLv(int equipWeaponStrthLv) {
		record.setNoUpdate(K.equipWeaponStrthLv, equipWeaponStrthLv);
	}

	public int getEquipClothesSn() {
		return record.get(K.equipClothesSn);
	}
	public void setEquipClothesSn(int equipClothesSn) {
		int statusOld = record.getStatus();
		record.set(K.equipClothesSn, equipClothesSn);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeEquipClothesSn(int equipClothesSn) {
		record.setNoUpdate(K.equipClothesSn, equipClothesSn);
	}

	public int getEquipClothesStrthLv() {
		return record.get(K.equipClothesStrthLv);
	}
	/**
	 * Like the weapon pair, the clothes strength level is independent of equipClothesSn and has to
	 * be set on its own.
	 */
	public void setEquipClothesStrthLv(int equipClothesStrthLv) {
		int statusOld = record.getStatus();
		record.set(K.equipClothesStrthLv, equipClothesStrthLv);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeEquipClothesStrthLv(int equipClothesStrthLv) {
		record.setNoUpdate(K.equipClothesStrthLv, equipClothesStrthLv);
	}

	public String getSkillSet1() {
		return record.get(K.skillSet1);
	}
	/**
	 * Skill sets are stored as opaque strings; no format is enforced here.
	 */
	public void setSkillSet1(String skillSet1) {
		int statusOld = record.getStatus();
		record.set(K.skillSet1, skillSet1);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeSkillSet1(String skillSet1) {
		record.setNoUpdate(K.skillSet1, skillSet1);
	}

	public String getSkillSet2() {
		return record.get(K.skillSet2);
	}
	public void setSkillSet2(String skillSet2) {
		int statusOld = record.getStatus();
		record.set(K.skillSet2, skillSet2);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeSkillSet2(String skillSet2) {
		record.setNoUpdate(K.skillSet2, skillSet2);
	}

	public String getPropJSON() {
		return record.get(K.propJSON);
	}
	public void setPropJSON(String propJSON) {
		// The JSON text is stored unparsed, so malformed text is not rejected by this setter.
		int statusOld = record.getStatus();
		record.set(K.propJSON, propJSON);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePropJSON(String propJSON) {
		record.setNoUpdate(K.propJSON, propJSON);
	}

	public int getTrench() {
		return record.get(K.trench);
	}
	/**
	 * The no-argument constructor also calls this setter to give trench its starting value of 1.
	 */
	public void setTrench(int trench) {
		int statusOld = record.getStatus();
		record.set(K.trench, trench);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeTrench(int trench) {
		// Bypasses the tracked path that the constructor's default uses, and does not register
		// with the Port.
		record.setNoUpdate(K.trench, trench);
	}

	public String getMagicWeaponUse() {
		return record.get(K.magicWeaponUse);
	}
	public void setMagicWeaponUse(String magicWeaponUse) {
		int statusOld = record.getStatus();
		record.set(K.magicWeaponUse, magicWeaponUse);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeMagicWeaponUse(String magicWeaponUse) {
		record.setNoUpdate(K.magicWeaponUse, magicWeaponUse);
	}

	public String getUseMWJSON() {
		return record.get(K.useMWJSON);
	}
	public void setUseMWJSON(String useMWJSON) {
		int statusOld = record.getStatus();
		record.set(K.useMWJSON, useMWJSON);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeUseMWJSON(String useMWJSON) {
		record.setNoUpdate(K.useMWJSON, useMWJSON);
	}

	public long getPetId() {
		return record.get(K.petId);
	}
	/**
	 * Changing the first pet slot leaves every pet2 column as it is, so moving a pet between slots
	 * means writing both slots.
	 */
	public void setPetId(long petId) {
		int statusOld = record.getStatus();
		record.set(K.petId, petId);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePetId(long petId) {
		record.setNoUpdate(K.petId, petId);
	}

	public int getPetSn() {
		return record.get(K.petSn);
	}
	public void setPetSn(int petSn) {
		int statusOld = record.getStatus();
		record.set(K.petSn, petSn);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePetSn(int petSn) {
		record.setNoUpdate(K.petSn, petSn);
	}

	public int getPetLv() {
		return record.get(K.petLv);
	}
	public void setPetLv(int petLv) {
		int statusOld = record.getStatus();
		record.set(K.petLv, petLv);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePetLv(int petLv) {
		record.setNoUpdate(K.petLv, petLv);
	}

	public int getPetStar() {
		return record.get(K.petStar);
	}
	public void setPetStar(int petStar) {
		int statusOld = record.getStatus();
		record.set(K.petStar, petStar);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePetStar(int petStar) {
		record.setNoUpdate(K.petStar, petStar);
	}

	public String getPetSkillAllSn() {
		return record.get(K.petSkillAllSn);
	}
	public void setPetSkillAllSn(String petSkillAllSn) {
		int statusOld = record.getStatus();
		record.set(K.petSkillAllSn, petSkillAllSn);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePetSkillAllSn(String petSkillAllSn) {
		record.setNoUpdate(K.petSkillAllSn, petSkillAllSn);
	}

	public String getPetPropJSON() {
		return record.get(K.petPropJSON);
	}
	public void setPetPropJSON(String petPropJSON) {
		int statusOld = record.getStatus();
		record.set(K.petPropJSON, petPropJSON);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePetPropJSON(String petPropJSON) {
		record.setNoUpdate(K.petPropJSON, petPropJSON);
	}

	public long getPet2Id() {
		return record.get(K.pet2Id);
	}
	/**
	 * The second slot's id is stored on its own, with no check against petId.
	 */
	public void setPet2Id(long pet2Id) {
		int statusOld = record.getStatus();
		record.set(K.pet2Id, pet2Id);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePet2Id(long pet2Id) {
		record.setNoUpdate(K.pet2Id, pet2Id);
	}

	public int getPet2Sn() {
		return record.get(K.pet2Sn);
	}
	public void setPet2Sn(int pet2Sn) {
		int statusOld = record.getStatus();
		record.set(K.pet2Sn, pet2Sn);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePet2Sn(int pet2Sn) {
		record.setNoUpdate(K.pet2Sn, pet2Sn);
	}

	public int getPet2Lv() {
		return record.get(K.pet2Lv);
	}
	public void setPet2Lv(int pet2Lv) {
		int statusOld = record.getStatus();
		record.set(K.pet2Lv, pet2Lv);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePet2Lv(int pet2Lv) {
		record.setNoUpdate(K.pet2Lv, pet2Lv);
	}

	public int getPet2Star() {
		return record.get(K.pet2Star);
	}
	public void setPet2Star(int pet2Star) {
		int statusOld = record.getStatus();
		record.set(K.pet2Star, pet2Star);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePet2Star(int pet2Star) {
		record.setNoUpdate(K.pet2Star, pet2Star);
	}

	public String getPet2SkillAllSn() {
		return record.get(K.pet2SkillAllSn);
	}
	public void setPet2SkillAllSn(String pet2SkillAllSn) {
		int statusOld = record.getStatus();
		record.set(K.pet2SkillAllSn, pet2SkillAllSn);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePet2SkillAllSn(String pet2SkillAllSn) {
		record.setNoUpdate(K.pet2SkillAllSn, pet2SkillAllSn);
	}

	public String getPet2PropJSON() {
		return record.get(K.pet2PropJSON);
	}
	public void setPet2PropJSON(String pet2PropJSON) {
		int statusOld = record.getStatus();
		record.set(K.pet2PropJSON, pet2PropJSON);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangePet2PropJSON(String pet2PropJSON) {
		record.setNoUpdate(K.pet2PropJSON, pet2PropJSON);
	}

	public boolean isTitleShow() {
		// Decodes 1 and 0 the same way the other boolean getters do.
		return (Integer)record.get(K.titleShow) == 1;
	}
	public void setTitleShow(boolean titleShow) {
		int statusOld = record.getStatus();
		record.set(K.titleShow, titleShow ? 1 : 0);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeTitleShow(boolean titleShow) {
		record.setNoUpdate(K.titleShow, titleShow ? 1 : 0);
	}

	public int getTitleSN() {
		return record.get(K.titleSN);
	}
	/**
	 * Like every tracked setter, this one dereferences the result of Port.getCurrent() directly
	 * when registration fires, so a Port must be current at that point.
	 */
	public void setTitleSN(int titleSN) {
		int statusOld = record.getStatus();
		record.set(K.titleSN, titleSN);
		int statusNew = record.getStatus();
		if (statusOld == 2 && statusNew == 3
				|| statusOld == 3 && record.isNewness()) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}
	/** 不脏设置 */
	@Deprecated
	public void setNoChangeTitleSN(int titleSN) {
		// Like every setNoChange method, this writes through setNoUpdate and leaves the Port's
		// modified list alone.
		record.setNoUpdate(K.titleSN, titleSN);
	}
}
