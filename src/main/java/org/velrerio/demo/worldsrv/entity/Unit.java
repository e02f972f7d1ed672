/*
 * Abstract base for units whose whole state lives in a key/value record inherited from EntityBase.
 * Each property is a pair of typed accessors that read or write that record under a key from the
 * nested SuperK table. Each ordinary setter samples the record's status before and after the
 * write. When the status moves from 2 to 3, or is already 3 while the record is flagged new, the
 * setter hands this unit to Port.getCurrent().addEntityModify and clears the new flag. The
 * deprecated setNoChange variants write through setNoUpdate and skip that check and registration.
 * The no-argument constructor seeds three defaults through the ordinary setters, while the Record
 * constructor takes values exactly as supplied.
 */
package org.velrerio.demo.worldsrv.entity;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.entity.EntityBase;
import org.velrerio.core.gen.GofGenFile;

/** 角色和怪物基类 */
@GofGenFile
public abstract class Unit extends EntityBase {
	/**
	 * Defaults go through the ordinary setters, so each one runs the full status check and may
	 * register this unit with the current Port during construction. This relies on the superclass
	 * having prepared record before this body runs, since every setter dereferences it. Only
	 * level, atkSpeed and attingIndex are seeded. If the record yields null for any other unset
	 * numeric key, that property's getter throws NullPointerException when it unboxes.
	 */
	public Unit() {
		setLevel(1);// 等级默认1级
		// Seeded from an int literal, so it is autoboxed to Integer and matches the Integer cast
		// in getAtkSpeed.
		setAtkSpeed(1000);
		// Seeded with -1 rather than left unset, so getAttingIndex on a fresh unit returns a value
		// instead of depending on what the record yields for a missing key.
		setAttingIndex(-1);
	}

	/**
	 * Wraps an existing record without applying the three defaults above, so level, atkSpeed and
	 * attingIndex come only from the record's contents. No setter, status check or Port
	 * registration runs during this construction.
	 */
	public Unit(Record record) {
		super(record);
	}

	/**
	 * Key table used by every accessor below. Each constant's string is the exact key passed to
	 * record.get, record.set and record.setNoUpdate. Changing a value therefore redirects both the
	 * getter and the setters of that property, and two constants with equal strings would share
	 * one record slot.
	 */
	public static class SuperK {
		/**
		 * Because getId overrides the superclass method, calls through an EntityBase reference
		 * also read the slot named by this key.
		 */
		public static final String id = "id";
		public static final String name = "name";
		public static final String profession = "profession";
		public static final String sex = "sex";
		public static final String combat = "combat";
		public static final String level = "level";
		public static final String expUpgrade = "expUpgrade";
		public static final String sn = "sn";// 模版SN
		public static final String modelSn = "modelSn";
		public static final String skillGroupSn = "skillGroupSn";// 技能组
		public static final String skillAllSn = "skillAllSn";// 所有技能模板
		public static final String hpCur = "hpCur";
		public static final String mpCur = "mpCur";
		public static final String hpMax = "hpMax";
		public static final String mpMax = "mpMax";
		public static final String atk = "atk";// 攻击 (物理,魔法)
		public static final String def = "def";// 防御 (物理,魔法)
		public static final String hit = "hit";// 命中
		public static final String dodge = "dodge";// 躲避
		public static final String crit = "crit";// 暴击
		public static final String critAdd = "critAdd";// 暴伤加成
		public static final String tough = "tough";// 韧性
		public static final String block = "block";// 格挡
		public static final String antiBlock = "antiBlock";// 破挡几率加成
		public static final String ingoreDefDamage = "ingoreDefDamage";// 忽视防御几率加成
		public static final String antiIngoreDefDamage = "antiIngoreDefDamage";// 反忽视防御几率加成
		public static final String rage = "rage";// 怒气
		public static final String speed = "speed";// 移动速度
		public static final String atkSpeed = "atkSpeed";// 攻击速度
		public static final String hpRecovery = "hpRecovery";// 血量恢复百分比
		public static final String rageRecovery = "rageRecovery";// 怒气恢复百分比
		public static final String bloodSuck = "bloodSuck";// 吸血
		public static final String rageSuck = "rageSuck";// 怒气吸取百分比
		public static final String skillHealth = "skillHealth";// 技能造成的治疗成效百分比
		public static final String rageFloor = "rageFloor";// 保底怒气
		public static final String addDropRate = "addDropRate";// 装备掉落率
		public static final String addArmor = "addArmor";// 强力力量
		public static final String resistFire = "resistFire";// 抗火属性
		public static final String increaseFire = "increaseFire";// 火属性增幅
		public static final String resistIce = "resistIce";// 抗冰属性
		public static final String increaseIce = "increaseIce";// 冰属性增幅
		public static final String resistThunder = "resistThunder";// 抗雷属性
		public static final String increaseThunder = "increaseThunder";// 雷属性增幅
		public static final String aggro = "aggro";// 仇恨百分比
		public static final String pvpMode = "pvpMode";// PVP模式
		public static final String pvpModeOriginal = "pvpModeOriginal";// 原始pvp模式
		public static final String pvpDiWoId = "pvpDiWoId";// 敌我识别id
		public static final String pvpModeTimeToHePing = "pvpModeTimeToHePing";// PVP模式转换为和平模式的时间
		/**
		 * The slot behind this key holds the int 1 or 0 rather than a Boolean; the conversion
		 * happens in isInFighting and setInFighting.
		 */
		public static final String inFighting = "inFighting";// 是否处于正在战斗状态
		public static final String fightStateEndTime = "fightStateEndTime";// 战斗状态结束时间
		public static final String attingIndex = "attingIndex";// 施法技能编号
	}

	@Override
	public long getId() {
		// Unboxes a Long, so the slot must hold a Long. setId autoboxes its long argument to Long,
		// so ids it wrote read back. An Integer placed in this slot some other way would throw
		// ClassCastException, and null would throw NullPointerException.
		return (Long) record.get(SuperK.id);
	}

	public void setId(long v) {
		// The status is sampled on both sides of the write so the check below can see the
		// transition this write caused. Reading it only afterwards could not tell a fresh change
		// from 2 to 3 apart from a record that was already at 3. Example: at status 2 and not new,
		// if record.set moves the status to 3, the unit is registered once. A later setter call
		// then sees old 3, new 3 and newness false, so it does not register again.
		int statusOld = record.getStatus();
		record.set(SuperK.id, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			// Registration goes to whatever Port.getCurrent() returns at call time, so the unit is
			// reported to the Port current on the calling thread's path, not one captured at
			// construction.
			Port.getCurrent().addEntityModify(this);
			// Clearing the new flag after the first registration stops the second half of the
			// condition from firing on every later setter call while the status stays 3. Without
			// it, a new record at status 3 would be handed to addEntityModify once per write.
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/**
	 * Writes through setNoUpdate and does none of setId's status sampling or Port registration, so
	 * this method never calls addEntityModify.
	 */
	@Deprecated
	public void setNoChangeId(long v) {
		record.setNoUpdate(SuperK.id, v);
	}

	public String getName() {
		// A String cast does not unbox, so a null in this slot is returned as null instead of
		// throwing, unlike the numeric getters.
		return (String) record.get(SuperK.name);
	}

	public void setName(String v) {
		// The condition compares only statuses and never the old and new names. Whether writing
		// the name already held counts as a change is decided entirely by what record.set does to
		// the status.
		int statusOld = record.getStatus();
		record.set(SuperK.name, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	@Deprecated
	public void setNoChangeName(String v) {
		record.setNoUpdate(SuperK.name, v);
	}

	public int getProfession() {
		// The Integer cast matches what setProfession stores through autoboxing. A Long in this
		// slot would throw ClassCastException.
		return (Integer) record.get(SuperK.profession);
	}

	public void setProfession(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.profession, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	@Deprecated
	public void setNoChangeProfession(int v) {
		record.setNoUpdate(SuperK.profession, v);
	}

	public int getSex() {
		return (Integer) record.get(SuperK.sex);
	}

	public void setSex(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.sex, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	@Deprecated
	public void setNoChangeSex(int v) {
		record.setNoUpdate(SuperK.sex, v);
	}

	public int getCombat() {
		return (Integer) record.get(SuperK.combat);
	}

	public void setCombat(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.combat, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	@Deprecated
	public void setNoChangeCombat(int v) {
		record.setNoUpdate(SuperK.combat, v);
	}

	public int getLevel() {
		// Returns 1 on a unit built with the no-argument constructor until setLevel changes it. A
		// unit built from a Record returns whatever that record holds.
		return (Integer) record.get(SuperK.level);
	}

	public void setLevel(int v) {
		// Also called from the no-argument constructor, which runs before any subclass field
		// initialisers. If the status condition holds at that moment, addEntityModify receives a
		// unit whose subclass part is not yet initialised.
		int statusOld = record.getStatus();
		record.set(SuperK.level, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	@Deprecated
	public void setNoChangeLevel(int v) {
		record.setNoUpdate(SuperK.level, v);
	}

	public long getExpUpgrade() {
		// One of the four long-valued slots, together with id, pvpModeTimeToHePing and
		// fightStateEndTime. The Long cast means an Integer stored here throws ClassCastException.
		return (Long) record.get(SuperK.expUpgrade);
	}

	public void setExpUpgrade(long v) {
		int statusOld = record.getStatus();
		record.set(SuperK.expUpgrade, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	@Deprecated
	public void setNoChangeExpUpgrade(long v) {
		record.setNoUpdate(SuperK.expUpgrade, v);
	}

	public int getSn() {
		return (Integer) record.get(SuperK.sn);
	}

	public void setSn(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.sn, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/**
	 * Like the other setNoChange methods, this writes the template key without the status check,
	 * so the current Port is not told about the change by this call.
	 */
	@Deprecated
	public void setNoChangeSn(int v) {
		record.setNoUpdate(SuperK.sn, v);
	}

	public int getModelSn() {
		return (Integer) record.get(SuperK.modelSn);
	}

	public void setModelSn(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.modelSn, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	@Deprecated
	public void setNoChangeModelSn(int v) {
		record.setNoUpdate(SuperK.modelSn, v);
	}

	public int getSkillGroupSn() {
		return (Integer) record.get(SuperK.skillGroupSn);
	}

	public void setSkillGroupSn(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.skillGroupSn, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	@Deprecated
	public void setNoChangeSkillGroupSn(int v) {
		record.setNoUpdate(SuperK.skillGroupSn, v);
	}

	/** 所有技能模板 */
	public String getSkillAllSn() {
		// Returns the raw String held in the record. Nothing here parses it, so any structure
		// inside it is for callers to interpret, and null is passed through unchanged.
		return (String) record.get(SuperK.skillAllSn);
	}

	/** 所有技能模板 */
	public void setSkillAllSn(String v) {
		int statusOld = record.getStatus();
		record.set(SuperK.skillAllSn, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 所有技能模板 */
	@Deprecated
	public void setNoChangeSkillAllSn(String v) {
		record.setNoUpdate(SuperK.skillAllSn, v);
	}

	public int getHpCur() {
		return (Integer) record.get(SuperK.hpCur);
	}

	public void setHpCur(int v) {
		// No clamping against zero or hpMax happens here. For example, setHpCur(-5) stores -5, and
		// with hpMax 100, setHpCur(150) stores 150.
		int statusOld = record.getStatus();
		record.set(SuperK.hpCur, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	@Deprecated
	public void setNoChangeHpCur(int v) {
		record.setNoUpdate(SuperK.hpCur, v);
	}

	public int getMpCur() {
		return (Integer) record.get(SuperK.mpCur);
	}

	public void setMpCur(int v) {
		// Stored exactly as given. It is not checked against mpMax, and mpMax is not touched.
		int statusOld = record.getStatus();
		record.set(SuperK.mpCur, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	@Deprecated
	public void setNoChangeMpCur(int v) {
		record.setNoUpdate(SuperK.mpCur, v);
	}

	public int getHpMax() {
		return (Integer) record.get(SuperK.hpMax);
	}

	public void setHpMax(int v) {
		// Changing the maximum does not adjust hpCur. Lowering hpMax from 100 to 50 leaves an
		// hpCur of 80 at 80 until setHpCur is called.
		int statusOld = record.getStatus();
		record.set(SuperK.hpMax, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	@Deprecated
	public void setNoChangeHpMax(int v) {
		record.setNoUpdate(SuperK.hpMax, v);
	}

	public int getMpMax() {
		return (Integer) record.get(SuperK.mpMax);
	}

	public void setMpMax(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.mpMax, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	@Deprecated
	public void setNoChangeMpMax(int v) {
		record.setNoUpdate(SuperK.mpMax, v);
	}

	/** 攻击 (物理,魔法) */
	public int getAtk() {
		// Holds a single int. Nothing in this accessor splits it into separate components.
		return (Integer) record.get(SuperK.atk);
	}

	/** 攻击 (物理,魔法) */
	public void setAtk(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.atk, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 攻击 (物理,魔法) */
	@Deprecated
	public void setNoChangeAtk(int v) {
		record.setNoUpdate(SuperK.atk, v);
	}

	/** 防御 (物理,魔法) */
	public int getDef() {
		return (Integer) record.get(SuperK.def);
	}

	/** 防御 (物理,魔法) */
	public void setDef(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.def, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 防御 (物理,魔法) */
	@Deprecated
	public void setNoChangeDef(int v) {
		record.setNoUpdate(SuperK.def, v);
	}

	/** 命中 */
	public int getHit() {
		return (Integer) record.get(SuperK.hit);
	}

	/** 命中 */
	public void setHit(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.hit, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 命中 */
	@Deprecated
	public void setNoChangeHit(int v) {
		record.setNoUpdate(SuperK.hit, v);
	}

	/** 躲避 */
	public int getDodge() {
		return (Integer) record.get(SuperK.dodge);
	}

	/** 躲避 */
	public void setDodge(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.dodge, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 躲避 */
	@Deprecated
	public void setNoChangeDodge(int v) {
		record.setNoUpdate(SuperK.dodge, v);
	}

	/** 暴击 */
	public int getCrit() {
		return (Integer) record.get(SuperK.crit);
	}

	/** 暴击 */
	public void setCrit(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.crit, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 暴击 */
	@Deprecated
	public void setNoChangeCrit(int v) {
		record.setNoUpdate(SuperK.crit, v);
	}

	/** 暴伤加成 */
	public int getCritAdd() {
		return (Integer) record.get(SuperK.critAdd);
	}

	/** 暴伤加成 */
	public void setCritAdd(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.critAdd, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 暴伤加成 */
	@Deprecated
	public void setNoChangeCritAdd(int v) {
		record.setNoUpdate(SuperK.critAdd, v);
	}

	/** 韧性 */
	public int getTough() {
		return (Integer) record.get(SuperK.tough);
	}

	/** 韧性 */
	public void setTough(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.tough, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 韧性 */
	@Deprecated
	public void setNoChangeTough(int v) {
		record.setNoUpdate(SuperK.tough, v);
	}

	/** 格挡 */
	public int getBlock() {
		return (Integer) record.get(SuperK.block);
	}

	/** 格挡 */
	public void setBlock(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.block, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 格挡 */
	@Deprecated
	public void setNoChangeBlock(int v) {
		record.setNoUpdate(SuperK.block, v);
	}

	/** 破挡几率加成 */
	public int getAntiBlock() {
		return (Integer) record.get(SuperK.antiBlock);
	}

	/** 破挡几率加成 */
	public void setAntiBlock(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.antiBlock, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 破挡几率加成 */
	@Deprecated
	public void setNoChangeAntiBlock(int v) {
		record.setNoUpdate(SuperK.antiBlock, v);
	}

	/** 忽视防御几率加成 */
	public int getIngoreDefDamage() {
		return (Integer) record.get(SuperK.ingoreDefDamage);
	}

	/** 忽视防御几率加成 */
	public void setIngoreDefDamage(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.ingoreDefDamage, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 忽视防御几率加成 */
	@Deprecated
	public void setNoChangeIngoreDefDamage(int v) {
		record.setNoUpdate(SuperK.ingoreDefDamage, v);
	}

	/** 反忽视防御几率加成 */
	public int getAntiIngoreDefDamage() {
		return (Integer) record.get(SuperK.antiIngoreDefDamage);
	}

	/** 反忽视防御几率加成 */
	public void setAntiIngoreDefDamage(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.antiIngoreDefDamage, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 反忽视防御几率加成 */
	@Deprecated
	public void setNoChangeAntiIngoreDefDamage(int v) {
		record.setNoUpdate(SuperK.antiIngoreDefDamage, v);
	}

	/** 怒气 */
	public int getRage() {
		return (Integer) record.get(SuperK.rage);
	}

	/** 怒气 */
	public void setRage(int v) {
		// Not bounded by rageFloor. setRage(0) stores 0 even when getRageFloor() returns a higher
		// value, and rageFloor is only applied wherever callers apply it.
		int statusOld = record.getStatus();
		record.set(SuperK.rage, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 怒气 */
	@Deprecated
	public void setNoChangeRage(int v) {
		record.setNoUpdate(SuperK.rage, v);
	}

	/** 移动速度 */
	public int getSpeed() {
		return (Integer) record.get(SuperK.speed);
	}

	/** 移动速度 */
	public void setSpeed(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.speed, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 移动速度 */
	@Deprecated
	public void setNoChangeSpeed(int v) {
		record.setNoUpdate(SuperK.speed, v);
	}

	/** 攻击速度 */
	public int getAtkSpeed() {
		return (Integer) record.get(SuperK.atkSpeed);
	}

	/** 攻击速度 */
	public void setAtkSpeed(int v) {
		// Overwrites the 1000 seeded by the no-argument constructor. Zero or negative values are
		// stored as given, with no range check.
		int statusOld = record.getStatus();
		record.set(SuperK.atkSpeed, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 攻击速度 */
	@Deprecated
	public void setNoChangeAtkSpeed(int v) {
		record.setNoUpdate(SuperK.atkSpeed, v);
	}

	/** 血量恢复百分比 */
	public int getHpRecovery() {
		return (Integer) record.get(SuperK.hpRecovery);
	}

	/** 血量恢复百分比 */
	public void setHpRecovery(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.hpRecovery, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 血量恢复百分比 */
	@Deprecated
	public void setNoChangeHpRecovery(int v) {
		record.setNoUpdate(SuperK.hpRecovery, v);
	}

	/** 怒气恢复百分比 */
	public int getRageRecovery() {
		return (Integer) record.get(SuperK.rageRecovery);
	}

	/** 怒气恢复百分比 */
	public void setRageRecovery(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.rageRecovery, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 怒气恢复百分比 */
	@Deprecated
	public void setNoChangeRageRecovery(int v) {
		record.setNoUpdate(SuperK.rageRecovery, v);
	}

	/** 吸血 */
	public int getBloodSuck() {
		return (Integer) record.get(SuperK.bloodSuck);
	}

	/** 吸血 */
	public void setBloodSuck(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.bloodSuck, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 吸血 */
	@Deprecated
	public void setNoChangeBloodSuck(int v) {
		record.setNoUpdate(SuperK.bloodSuck, v);
	}

	/** 怒气吸取百分比 */
	public int getRageSuck() {
		return (Integer) record.get(SuperK.rageSuck);
	}

	/** 怒气吸取百分比 */
	public void setRageSuck(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.rageSuck, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 怒气吸取百分比 */
	@Deprecated
	public void setNoChangeRageSuck(int v) {
		record.setNoUpdate(SuperK.rageSuck, v);
	}

	/** 技能造成的治疗成效百分比 */
	public int getSkillHealth() {
		return (Integer) record.get(SuperK.skillHealth);
	}

	/** 技能造成的治疗成效百分比 */
	public void setSkillHealth(int v) {
		// No range check is applied, so a value above 100 or below zero is kept as passed.
		int statusOld = record.getStatus();
		record.set(SuperK.skillHealth, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 技能造成的治疗成效百分比 */
	@Deprecated
	public void setNoChangeSkillHealth(int v) {
		record.setNoUpdate(SuperK.skillHealth, v);
	}

	/** 保底怒气 */
	public int getRageFloor() {
		return (Integer) record.get(SuperK.rageFloor);
	}

	/** 保底怒气 */
	public void setRageFloor(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.rageFloor, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 保底怒气 */
	@Deprecated
	public void setNoChangeRageFloor(int v) {
		record.setNoUpdate(SuperK.rageFloor, v);
	}

	/** 装备掉落率 */
	public int getAddDropRate() {
		return (Integer) record.get(SuperK.addDropRate);
	}

	/** 装备掉落率 */
	public void setAddDropRate(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.addDropRate, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 装备掉落率 */
	@Deprecated
	public void setNoChangeAddDropRate(int v) {
		record.setNoUpdate(SuperK.addDropRate, v);
	}

	/** 强力力量 */
	public int getAddArmor() {
		return (Integer) record.get(SuperK.addArmor);
	}

	/** 强力力量 */
	public void setAddArmor(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.addArmor, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 强力力量 */
	@Deprecated
	public void setNoChangeAddArmor(int v) {
		record.setNoUpdate(SuperK.addArmor, v);
	}

	/** 抗火属性 */
	public int getResistFire() {
		return (Integer) record.get(SuperK.resistFire);
	}

	/** 抗火属性 */
	public void setResistFire(int v) {
		// Fire, ice and thunder each have separate resist and increase slots. This call changes
		// only resistFire and leaves increaseFire and the other four untouched.
		int statusOld = record.getStatus();
		record.set(SuperK.resistFire, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 抗火属性 */
	@Deprecated
	public void setNoChangeResistFire(int v) {
		record.setNoUpdate(SuperK.resistFire, v);
	}

	/** 火属性增幅 */
	public int getIncreaseFire() {
		return (Integer) record.get(SuperK.increaseFire);
	}

	/** 火属性增幅 */
	public void setIncreaseFire(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.increaseFire, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 火属性增幅 */
	@Deprecated
	public void setNoChangeIncreaseFire(int v) {
		record.setNoUpdate(SuperK.increaseFire, v);
	}

	/** 抗冰属性 */
	public int getResistIce() {
		return (Integer) record.get(SuperK.resistIce);
	}

	/** 抗冰属性 */
	public void setResistIce(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.resistIce, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 抗冰属性 */
	@Deprecated
	public void setNoChangeResistIce(int v) {
		record.setNoUpdate(SuperK.resistIce, v);
	}

	/** 冰属性增幅 */
	public int getIncreaseIce() {
		return (Integer) record.get(SuperK.increaseIce);
	}

	/** 冰属性增幅 */
	public void setIncreaseIce(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.increaseIce, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 冰属性增幅 */
	@Deprecated
	public void setNoChangeIncreaseIce(int v) {
		record.setNoUpdate(SuperK.increaseIce, v);
	}

	/** 抗雷属性 */
	public int getResistThunder() {
		return (Integer) record.get(SuperK.resistThunder);
	}

	/** 抗雷属性 */
	public void setResistThunder(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.resistThunder, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 抗雷属性 */
	@Deprecated
	public void setNoChangeResistThunder(int v) {
		record.setNoUpdate(SuperK.resistThunder, v);
	}

	/** 雷属性增幅 */
	public int getIncreaseThunder() {
		return (Integer) record.get(SuperK.increaseThunder);
	}

	/** 雷属性增幅 */
	public void setIncreaseThunder(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.increaseThunder, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 雷属性增幅 */
	@Deprecated
	public void setNoChangeIncreaseThunder(int v) {
		record.setNoUpdate(SuperK.increaseThunder, v);
	}

	/** 仇恨百分比 */
	public int getAggro() {
		// Read with the same Integer cast as the other int stats, so an unset slot that yields
		// null throws when unboxed.
		return (Integer) record.get(SuperK.aggro);
	}

	/** 仇恨百分比 */
	public void setAggro(int v) {
		int statusOld = record.getStatus();
		record.set(SuperK.aggro, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 仇恨百分比 */
	@Deprecated
	public void setNoChangeAggro(int v) {
		record.setNoUpdate(SuperK.aggro, v);
	}

	/** PVP模式 */
	public String getPvpMode() {
		return (String) record.get(SuperK.pvpMode);
	}

	/** PVP模式 */
	public void setPvpMode(String v) {
		// Accepts any String, including null, and stores it as is. pvpModeOriginal is a separate
		// slot that this call does not update, so the two can differ until both are set.
		int statusOld = record.getStatus();
		record.set(SuperK.pvpMode, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** PVP模式 */
	@Deprecated
	public void setNoChangePvpMode(String v) {
		record.setNoUpdate(SuperK.pvpMode, v);
	}

	/** 原始pvp模式 */
	public String getPvpModeOriginal() {
		return (String) record.get(SuperK.pvpModeOriginal);
	}

	/** 原始pvp模式 */
	public void setPvpModeOriginal(String v) {
		int statusOld = record.getStatus();
		record.set(SuperK.pvpModeOriginal, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 原始pvp模式 */
	@Deprecated
	public void setNoChangePvpModeOriginal(String v) {
		record.setNoUpdate(SuperK.pvpModeOriginal, v);
	}

	/** 敌我识别id */
	public int getPvpDiWoId() {
		return (Integer) record.get(SuperK.pvpDiWoId);
	}

	/** 敌我识别id */
	public void setPvpDiWoId(int v) {
		// The value is stored without any check against other units, so two units can end up
		// holding the same identifier through this setter.
		int statusOld = record.getStatus();
		record.set(SuperK.pvpDiWoId, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 敌我识别id */
	@Deprecated
	public void setNoChangePvpDiWoId(int v) {
		record.setNoUpdate(SuperK.pvpDiWoId, v);
	}

	/** PVP模式转换为和平模式的时间 */
	public long getPvpModeTimeToHePing() {
		return (Long) record.get(SuperK.pvpModeTimeToHePing);
	}

	/** PVP模式转换为和平模式的时间 */
	public void setPvpModeTimeToHePing(long v) {
		// Stored as a Long, which matches the cast in getPvpModeTimeToHePing. Nothing here
		// compares it with the current time or switches the mode.
		int statusOld = record.getStatus();
		record.set(SuperK.pvpModeTimeToHePing, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** PVP模式转换为和平模式的时间 */
	@Deprecated
	public void setNoChangePvpModeTimeToHePing(long v) {
		record.setNoUpdate(SuperK.pvpModeTimeToHePing, v);
	}

	/** 是否处于正在战斗状态 */
	public boolean isInFighting() {
		// The cast binds before ==, so the stored Integer is unboxed and compared with 1. Only 1
		// reads as true; 0 and any other value, such as 2, read as false. A null slot throws
		// NullPointerException during unboxing.
		return (Integer) record.get(SuperK.inFighting) == 1;
	}

	/** 是否处于正在战斗状态 */
	public void setInFighting(boolean v) {
		int statusOld = record.getStatus();
		// true maps to 1 and false to 0, so the slot always gets an Integer that isInFighting's
		// cast accepts.
		record.set(SuperK.inFighting, v ? 1 : 0);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 是否处于正在战斗状态 */
	@Deprecated
	public void setNoChangeInFighting(boolean v) {
		// Uses the same 1/0 encoding as setInFighting but skips the status check and Port
		// registration.
		record.setNoUpdate(SuperK.inFighting, v ? 1 : 0);
	}

	/** 战斗状态结束时间 */
	public long getFightStateEndTime() {
		return (Long) record.get(SuperK.fightStateEndTime);
	}

	/** 战斗状态结束时间 */
	public void setFightStateEndTime(long v) {
		// The end time and the inFighting flag are independent slots. Writing one leaves the other
		// unchanged, so callers that need both consistent must set both.
		int statusOld = record.getStatus();
		record.set(SuperK.fightStateEndTime, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 战斗状态结束时间 */
	@Deprecated
	public void setNoChangeFightStateEndTime(long v) {
		record.setNoUpdate(SuperK.fightStateEndTime, v);
	}

	/** 施法技能编号 */
	public int getAttingIndex() {
		return (Integer) record.get(SuperK.attingIndex);
	}

	/** 施法技能编号 */
	public void setAttingIndex(int v) {
		// Writing -1 restores the value the no-argument constructor seeds. Other negative or
		// out-of-range indices are stored without checks.
		int statusOld = record.getStatus();
		record.set(SuperK.attingIndex, v);
		int statusNew = record.getStatus();
		// 状态由2变为3, 或状态为3的新记录, 登记实体修改
		if ((statusOld == 2 && statusNew == 3)
				|| (statusOld == 3 && record.isNewness())) {
			Port.getCurrent().addEntityModify(this);
			if (record.isNewness()) {
				record.setNewness(false);
			}
		}
	}

	/** 施法技能编号 */
	@Deprecated
	public void setNoChangeAttingIndex(int v) {
		// Like every setNoChange method here, this one is marked @Deprecated and writes through
		// setNoUpdate without sampling the status or calling addEntityModify.
		record.setNoUpdate(SuperK.attingIndex, v);
	}

}
