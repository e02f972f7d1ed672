/*
 * Links each item pack kind to its entity class and resolves a class back to its kind.
 */
package org.velrerio.demo.worldsrv.enumType;

import org.velrerio.core.entity.EntityBase;
import org.velrerio.demo.worldsrv.entity.ItemBag;
import org.velrerio.demo.worldsrv.entity.ItemBody;
import org.velrerio.demo.worldsrv.item.Item;

public enum ItemPackType {
	body(ItemBody.class), bag(ItemBag.class);

	private Class<? extends Item> pack;

	private ItemPackType(Class<? extends Item> pack) {
		this.pack = pack;
	}

	public Class<? extends Item> getPack() {
		return pack;
	}
	
	/**
	 * Compares Class objects by identity, so only the exact class matches, not a subclass; any
	 * other class yields null.
	 */
	public static ItemPackType getType(Class<? extends EntityBase> entityClass) {
		for(ItemPackType k: ItemPackType.values()){
			if(k.pack==entityClass){
				return k;
			}
		}
		return null;
	}
}
