package org.velrerio.demo.battlesrv.stageObj;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velrerio.demo.worldsrv.entity.Instance;
import org.velrerio.demo.worldsrv.entity.MagicWeapon;
import org.velrerio.demo.worldsrv.entity.Tower;
import org.velrerio.demo.worldsrv.item.ItemPack;

/** 单位的持久化数据，登录时加载 */
public class UnitDataPersistance {
	/** 章节sn -> 副本进度 */
	public Map<Integer, Instance> instances = new HashMap<>();
	/** 背包 */
	public ItemPack itemBag = new ItemPack();
	/** 身上的装备 */
	public ItemPack itemBody = new ItemPack();
	/** 法宝 */
	public Map<Long, MagicWeapon> mapMagicWeapon = new LinkedHashMap<>();
	/** 爬塔进度，用到时加载 */
	public Tower tower;
	/** 属性加成 */
	public UnitPropPlusMap unitPropPlus = new UnitPropPlusMap();
}
