/*
 * Declares the item columns of ItemBase, which sets isSuper = true and, unlike EntityInstance,
 * gives no tableName. Each item records its owner through the indexed humanId, its place through
 * container and position, and its stats as JSON String columns that state no length.
 */
package org.velrerio.demo.worldsrv.entity;

import org.velrerio.core.gen.entity.Column;
import org.velrerio.core.gen.entity.Entity;

@Entity(
		entityName = "ItemBase",
		isSuper = true
		)
public enum EntityItem {
	@Column(type = int.class, comment = "SN")
	sn, //SN
	@Column(type = long.class, comment = "玩家ID", index = true)
	humanId, //玩家ID
	@Column(type = int.class, comment = "数量")
	num, //数量
	@Column(type = int.class, comment = "品质")
	grade, //品质
	@Column(type = int.class, comment = "绑定状态")
	bind, //绑定状态
	@Column(type = int.class, comment = "类型")
	type, //类型
	@Column(type = int.class, comment = "物品在哪个容器：1身上，2背包，3仓库")
	container, //物品在哪个容器：1身上，2背包，3仓库
	/**
	 * Positions are 1-based and default to 1, so the first slot of any container is 1 and 0 is
	 * never a valid slot. Together with container (1 worn, 2 bag, 3 storage), this column locates
	 * the item.
	 */
	@Column(type = int.class, comment = "物品在容器中的位置，从1开始", defaults = "1")
	position, //物品在容器中的位置，从1开始
	@Column(type = String.class, comment = "插槽")
	slot, //插槽
	@Column(type = long.class, comment = "使用时限, 0无寿命限制，>0 结束寿命时间")
	life, //使用时限
	@Column(type = int.class, comment = "强化等级")
	strengthenLevel, // 强化等级
	@Column(type = int.class, comment = "装备强化经验")
	strengthenexp, // 装备强化经验
	@Column(type = int.class, comment = "装备战斗力")
	combat, // 装备战斗力
	@Column(type = String.class, comment = "装备总属性")
	allPropJSON, // 装备总属性
	@Column(type = String.class, comment = "装备基础属性")
	basePropJSON, // 装备基础属性
	@Column(type = String.class, comment = "强化属性JSON")
	strthJSON,// 强化属性JSON
	@Column(type = String.class, comment = "附魔属性")
	magicJSON,//	附魔属性
	
	@Column(type = String.class, comment = "宝石属性加成JSON")
	rubyPropPlusJSON// 宝石属性加成JSON
}
