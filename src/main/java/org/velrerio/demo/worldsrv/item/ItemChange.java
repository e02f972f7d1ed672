/*
 * Collects the result of one add or remove: the changed and deleted items for the client message,
 * and the added counts per sn for events.
 */
package org.velrerio.demo.worldsrv.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.support.observer.Event;

/**
 * 一次物品变化：修改的、删除的物品，以及本次增加的数量（sn -> 数量）
 */
public class ItemChange {
	/** 新增或数量变化的物品 */
	public List<Item> mods = new ArrayList<>();
	/** 删除的物品 */
	public List<Item> dels = new ArrayList<>();
	/** 本次增加的物品 sn -> 数量 */
	Map<Integer, Integer> adds = new LinkedHashMap<>();

	/** 记录增加的数量 */
	public void addNum(int sn, int num) {
		// Repeated adds of the same sn are summed, so 2 and then 3 give one entry of 5.
		// LinkedHashMap keeps first-add order when the events fire.
		adds.merge(sn, num, Integer::sum);
	}

	/**
	 * 对本次增加的每个sn发出事件 49154 ITEM_CHANGE_ADD
	 */
	public void fireChangeEvent(HumanObject humanObj) {
		for (Map.Entry<Integer, Integer> e : adds.entrySet()) {
			Event.fire(49154, "humanObj", humanObj, "sn", e.getKey(), "num", e.getValue());
		}
	}
}
