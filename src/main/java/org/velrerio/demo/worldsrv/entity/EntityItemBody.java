/*
 * Declares the item_body table for ItemBody, with the same inherited column set as item_bag.
 */
package org.velrerio.demo.worldsrv.entity;

import org.velrerio.core.gen.entity.Entity;

/**
 * 身上物品. All columns come from EntityItem.
 */
@Entity(
		entityName = "ItemBody",
		tableName = "item_body",
		superEntity = EntityItem.class
		)
public enum EntityItemBody {
	;
}
