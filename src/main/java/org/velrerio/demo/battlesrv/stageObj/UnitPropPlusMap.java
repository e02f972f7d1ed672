/*
 * Holds three JSON strings of attribute bonuses, one per source. Each starts as the empty object
 * "{}", so parsing it yields no entries until a setter stores real data.
 */
package org.velrerio.demo.battlesrv.stageObj;

/** 各来源的属性加成（JSON：属性名 -> 值） */
public class UnitPropPlusMap {
	private String magicWeapon = "{}";
	private String magicWeaponGroup = "{}";
	private String equip = "{}";

	public String getEquip() {
		return equip;
	}

	public void setEquip(String equip) {
		this.equip = equip;
	}

	public String getMagicWeapon() {
		return magicWeapon;
	}

	public void setMagicWeapon(String magicWeapon) {
		this.magicWeapon = magicWeapon;
	}

	public String getMagicWeaponGroup() {
		return magicWeaponGroup;
	}

	public void setMagicWeaponGroup(String magicWeaponGroup) {
		this.magicWeaponGroup = magicWeaponGroup;
	}
}
