/*
 * Keeps one container's items in memory, keyed by id. LinkedHashMap keeps insertion order, which
 * findAll and findBySn follow.
 */
package org.velrerio.demo.worldsrv.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 一个物品容器（背包或身上），id -> 物品 */
public class ItemPack {
	private final Map<Long, Item> items = new LinkedHashMap<>();

	/**
	 * The cast is unchecked. The caller's target type picks T, and a wrong type fails only where
	 * the result is used.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Item> T get(long id) {
		return (T) items.get(id);
	}

	/** 全部物品（副本，遍历时可增删） */
	public List<Item> findAll() {
		return new ArrayList<>(items.values());
	}

	public List<Item> findBySn(int sn) {
		List<Item> list = new ArrayList<>();
		for (Item item : items.values()) {
			if (item.getSn() == sn) {
				list.add(item);
			}
		}
		return list;
	}

	public int getNumBySn(int sn) {
		int num = 0;
		for (Item item : items.values()) {
			if (item.getSn() == sn) {
				num += item.getNum();
			}
		}
		return num;
	}

	public void add(Item item) {
		// An item whose id is already present replaces the old entry.
		items.put(item.getId(), item);
	}

	public void remove(long id) {
		items.remove(id);
	}

	public int size() {
		return items.size();
	}
}
