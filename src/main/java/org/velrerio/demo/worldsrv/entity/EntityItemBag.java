/*
 * Declares the item_bag table for ItemBag; the empty enum adds no columns beyond superEntity.
 */
package org.velrerio.demo.worldsrv.entity;

import org.velrerio.core.gen.entity.Entity;

/**
 * 背包物品. All columns come from EntityItem.
 */
@Entity(
		entityName = "ItemBag",
		tableName = "item_bag",
		superEntity = EntityItem.class
		)
public enum EntityItemBag {
	;
}
