/*
 * Shared column set for unit entities. A super entity only declares columns, and each entity that
 * names it as superEntity gets every constant as a column. Renaming, retyping or removing one here
 * therefore changes all of them at once. Each @Column gives the Java type, and a defaults value
 * only where a column needs a nonzero or non-empty start.
 */
package org.velrerio.demo.worldsrv.entity;

import org.velrerio.core.gen.entity.Column;
import org.velrerio.core.gen.entity.Entity;

/**
 * 角色和怪物基类的定义。Super entity with no table of its own; Human, Pet and General take its columns by naming it as superEntity.
 */
@Entity(
		entityName = "Unit",
		isSuper = true
		)
public enum EntityUnit {
	@Column(type = String.class, comment = "名称")
	name,	//名称
	@Column(type = int.class, comment = "职业")
	profession,	//职业
	@Column(type = int.class, comment = "性别")
	sex,	//性别
	@Column(type = int.class, comment = "战斗力")
	combat,	//战斗力
	/**
	 * New units start at level 1 instead of 0.
	 */
	@Column(type = int.class, comment = "等级", defaults = "1")
	level,	//等级
	@Column(type = long.class, comment = "升级经验")
	expUpgrade,	//升级经验
	@Column(type = int.class, comment = "模版SN")
	sn,	//模版SN
	@Column(type = int.class, comment = "模型SN")
	modelSn,	//模型SN
	@Column(type = int.class, comment = "技能组")
	skillGroupSn,	//技能组
	/**
	 * Holds all skill templates as one String, while skillGroupSn is a plain int reference.
	 */
	@Column(type = String.class, comment = "所有技能模板")
	skillAllSn,	//所有技能模板
	@Column(type = int.class, comment = "当前生命")
	hpCur,	//当前生命
	@Column(type = int.class, comment = "当前法力")
	mpCur,	//当前法力
	@Column(type = int.class, comment = "最大生命")
	hpMax,	//最大生命
	@Column(type = int.class, comment = "最大法力")
	mpMax,	//最大法力
	@Column(type = int.class, comment = "攻击 (物理,魔法)")
	atk,	//攻击 (物理,魔法)
	@Column(type = int.class, comment = "防御 (物理,魔法)")
	def,	//防御 (物理,魔法)
	@Column(type = int.class, comment = "命中")
	hit,	//命中
	@Column(type = int.class, comment = "躲避")
	dodge,	//躲避
	@Column(type = int.class, comment = "暴击")
	crit,	//暴击
	@Column(type = int.class, comment = "暴伤加成")
	critAdd,	//暴伤加成
	@Column(type = int.class, comment = "韧性")
	tough,	//韧性
	@Column(type = int.class, comment = "格挡")
	block,	//格挡
	@Column(type = int.class, comment = "破挡几率加成")
	antiBlock,	//破挡几率加成
	@Column(type = int.class, comment = "忽视防御几率加成")
	ingoreDefDamage,	//忽视防御几率加成
	@Column(type = int.class, comment = "反忽视防御几率加成")
	antiIngoreDefDamage,	//反忽视防御几率加成
	@Column(type = int.class, comment = "怒气")
	rage,	//怒气
	@Column(type = int.class, comment = "移动速度")
	speed,	//移动速度
	/**
	 * Defaults to 1000, so a new unit does not start with an attack speed of zero.
	 */
	@Column(type = int.class, comment = "攻击速度", defaults = "1000")
	atkSpeed,	//攻击速度
	@Column(type = int.class, comment = "血量恢复百分比")
	hpRecovery,	//血量恢复百分比
	@Column(type = int.class, comment = "怒气恢复百分比")
	rageRecovery,	//怒气恢复百分比
	@Column(type = int.class, comment = "吸血")
	bloodSuck,	//吸血
	@Column(type = int.class, comment = "怒气吸取百分比")
	rageSuck,	//怒气吸取百分比
	@Column(type = int.class, comment = "技能造成的治疗成效百分比")
	skillHealth,	//技能造成的治疗成效百分比
	@Column(type = int.class, comment = "保底怒气")
	rageFloor,	//保底怒气
	@Column(type = int.class, comment = "装备掉落率")
	addDropRate,	//装备掉落率
	@Column(type = int.class, comment = "强力力量")
	addArmor,	//强力力量
	@Column(type = int.class, comment = "抗火属性")
	resistFire,	//抗火属性
	@Column(type = int.class, comment = "火属性增幅")
	increaseFire,	//火属性增幅
	@Column(type = int.class, comment = "抗冰属性")
	resistIce,	//抗冰属性
	@Column(type = int.class, comment = "冰属性增幅")
	increaseIce,	//冰属性增幅
	@Column(type = int.class, comment = "抗雷属性")
	resistThunder,	//抗雷属性
	@Column(type = int.class, comment = "雷属性增幅")
	increaseThunder,	//雷属性增幅
	@Column(type = int.class, comment = "仇恨百分比")
	aggro,	//仇恨百分比
	/**
	 * pvpMode and pvpModeOriginal are separate String columns, so changing one leaves the other as
	 * it was.
	 */
	@Column(type = String.class, comment = "PVP模式")
	pvpMode,	//PVP模式
	@Column(type = String.class, comment = "原始pvp模式")
	pvpModeOriginal,	//原始pvp模式
	@Column(type = int.class, comment = "敌我识别id")
	pvpDiWoId,	//敌我识别id
	@Column(type = long.class, comment = "PVP模式转换为和平模式的时间")
	pvpModeTimeToHePing,	//PVP模式转换为和平模式的时间
	/**
	 * inFighting and fightStateEndTime are separate columns; nothing in this declaration keeps
	 * them consistent.
	 */
	@Column(type = boolean.class, comment = "是否处于正在战斗状态")
	inFighting,	//是否处于正在战斗状态
	@Column(type = long.class, comment = "战斗状态结束时间")
	fightStateEndTime,	//战斗状态结束时间
	/**
	 * Defaults to -1, so a fresh unit's value differs from index 0.
	 */
	@Column(type = int.class, comment = "施法技能编号", defaults = "-1")
	attingIndex	//施法技能编号
	;
}
