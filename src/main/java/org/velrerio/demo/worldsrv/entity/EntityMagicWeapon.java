/*
 * Column declarations for the magicweapon table; rows are indexed by the owner's humanId, so one
 * player's weapons can be fetched together.
 */
package org.velrerio.demo.worldsrv.entity;

import org.velrerio.core.gen.entity.Column;
import org.velrerio.core.gen.entity.Entity;

/**
 * 法宝
 */
@Entity(
		entityName = "MagicWeapon",
		tableName = "magicweapon"
		)
public enum EntityMagicWeapon {
	@Column(type = long.class, comment = "所属玩家ID", index = true)
	humanId,	//所属玩家ID
	@Column(type = String.class, comment = "所属玩家名称")
	humanName,	//所属玩家名称
	@Column(type = int.class, comment = "法宝SN")
	magicWeaponSn,	//法宝SN
	@Column(type = int.class, comment = "法宝等级")
	magicWeaponLevel,	//法宝等级
	@Column(type = int.class, comment = "法宝星级")
	magicWeaponStarLevel,	//法宝星级
	@Column(type = int.class, comment = "属性SN")
	propSn,	//属性SN
	/**
	 * Skills are kept as JSON text in one String column rather than as separate columns.
	 */
	@Column(type = String.class, comment = "技能JSON")
	skillSet,	//技能JSON
	@Column(type = int.class, comment = "BUFF SN")
	buffSn,	//BUFF SN
	@Column(type = int.class, comment = "法宝战斗力")
	combat	//法宝战斗力
	;
}
