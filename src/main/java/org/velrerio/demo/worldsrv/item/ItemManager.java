/*
 * Holds the logic shared by a player's item containers. A subclass supplies the pack, its capacity
 * and the entity class, and this code does the counting, stacking, moving and deleting. Every add
 * or remove builds an ItemChange, sends one SCItemChange through sendChangeMsg, and then fires the
 * per-sn event from that change. canAdd and canRemove only check, and nothing else calls them. add
 * stops quietly when slots run out, and remove by sn does nothing when the total is short. Items
 * are kept in the in-memory ItemPack and in the database, and each change updates both.
 */
package org.velrerio.demo.worldsrv.item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velrerio.core.Port;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.RandomUtils;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.enumType.ItemPackType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;

/**
 * 物品容器管理的公共部分（背包、身上）。
 * sn小于MoneyType.MAX的是货币，走HumanManager；装备每件一格，其余物品同sn叠成一堆。
 */
public abstract class ItemManager extends ManagerBase {

	/** 该管理器对应的容器 */
	public abstract ItemPack getPack(UnitObject unitObj);

	/** 容器类型，决定新建物品的实体类 */
	protected abstract ItemPackType getPackTypeKey();

	/** 发给客户端的容器类型 */
	protected abstract Msg.EContainerType getContainerType();

	/** 容器格子数 */
	public abstract int getNumMax(HumanObject humanObj);

	/** 剩余空格子数 */
	public int getNumRest(HumanObject humanObj) {
		// Clamped to zero, so a pack that holds more items than its maximum reports no space
		// instead of a negative count.
		int rest = getNumMax(humanObj) - getPack(humanObj).size();
		return rest > 0 ? rest : 0;
	}

	/** 是否是货币 */
	protected static boolean isMoney(int sn) {
		return sn < MoneyType.MAX.getType();
	}

	public ReasonResult canAdd(HumanObject humanObj, int sn, int num, int bind) {
		List<ItemVO> items = new ArrayList<>();
		items.add(new ItemVO(sn, num, bind));
		return canAdd(humanObj, items);
	}

	public ReasonResult canAdd(HumanObject humanObj, int[] sns, int[] nums) {
		// Mismatched arrays are rejected before toItemVOs, which reads nums at each index of sns.
		if (sns == null || nums == null || sns.length != nums.length) {
			Log.item.error("canAdd 参数错误 sns={}, nums={}", sns, nums);
			return fail("参数错误");
		}
		return canAdd(humanObj, toItemVOs(sns, nums));
	}

	/**
	 * 能否全部放入：货币不占格子，装备每件占一格，已有同sn的物品叠加，其余每个sn占一格
	 */
	public ReasonResult canAdd(HumanObject humanObj, List<ItemVO> items) {
		ItemPack pack = getPack(humanObj);
		// Holds the distinct sns that need a fresh slot. It is a set, so a new sn listed twice
		// still takes one slot.
		Set<Integer> newSns = new HashSet<>();
		int equips = 0;
		for (ItemVO vo : items) {
			if (vo.num <= 0 || isMoney(vo.sn)) {
				continue;
			}
			ConfItem conf = ConfItem.get(vo.sn);
			if (conf == null) {
				Log.table.error("ConfItem配表错误，no find sn={}", vo.sn);
				return fail("物品不存在");
			}
			// Each piece of equipment needs its own slot, so its count adds slots. An sn already
			// in the pack costs no slot because add stacks onto the existing item.
			if (ItemTypeKey.isEquip(conf.type)) {
				equips += vo.num;
			} else if (pack.findBySn(vo.sn).isEmpty()) {
				newSns.add(vo.sn);
			}
		}
		// Example: with 3 free slots, two weapons plus five and then three of one potion not yet
		// held need 2 + 1 = 3 slots, so the check passes.
		if (newSns.size() + equips > getNumRest(humanObj)) {
			return fail("格子不足");
		}
		return new ReasonResult(true);
	}

	/**
	 * 加入物品（货币则加钱）并通知客户端，发出49154事件
	 * @param params 附加键值对，目前没有调用方使用
	 */
	public void add(HumanObject humanObj, int sn, int num, int bind, Object... params) {
		if (num <= 0) {
			return;
		}
		// Money never takes a slot and is credited through HumanManager, so this method sends no
		// item message and fires no item event for it.
		if (isMoney(sn)) {
			HumanManager.inst().addMoney(humanObj, sn, num, LogMoneyAddType.NOTSET);
			return;
		}
		ConfItem conf = ConfItem.get(sn);
		if (conf == null) {
			Log.table.error("ConfItem配表错误，no find sn={}", sn);
			return;
		}
		ItemPack pack = getPack(humanObj);
		boolean equip = ItemTypeKey.isEquip(conf.type);
		// Equipment gets an empty list so it never stacks. Every other sn stacks onto the first
		// existing item with that sn.
		List<Item> stacks = equip ? new ArrayList<>() : pack.findBySn(sn);
		ItemChange change = new ItemChange();
		if (!stacks.isEmpty()) {
			// 同sn叠加
			Item item = stacks.get(0);
			item.setNum(item.getNum() + num);
			item.setFrom(getContainerType());
			change.mods.add(item);
		} else {
			// 装备每件单独一个物品
			for (int i = 0; i < (equip ? num : 1); i++) {
				// Checked on every pass because pack.add below grows the pack. When the pack is
				// full, the items already made stay and the rest are dropped with an error log.
				if (getNumRest(humanObj) <= 0) {
					Log.item.error("容器已满，物品未加入 humanId={}, container={}, sn={}, num={}", humanObj.getId(),
							getContainerType(), sn, num);
					break;
				}
				Item item = newItem();
				item.setId(Port.applyId());
				item.setHumanId(humanObj.getId());
				item.setSn(sn);
				item.setNum(equip ? 1 : num);
				item.setType(conf.type);
				item.setGrade(conf.grade);
				item.setBind(bind);
				item.setContainer(getPackTypeKey().ordinal() + 1);
				// freePosition is read before pack.add, and that add makes the next pass treat
				// this slot as used.
				item.setPosition(freePosition(pack));
				item.persist();
				pack.add(item);
				item.setFrom(getContainerType());
				change.mods.add(item);
			}
		}
		change.addNum(sn, num);
		sendChangeMsg(humanObj, change);
		change.fireChangeEvent(humanObj);
	}

	/**
	 * 把物品移到另一个容器的position位置：从本容器和表中删除，以同一id加入目标容器和它的表
	 * @return 目标容器中的物品
	 */
	public Item moveTo(HumanObject humanObj, Item item, ItemManager to, int position) {
		// The old entity leaves the source pack and its table first. A new entity of the target
		// pack's class is then filled by copyFrom, so it keeps the same id.
		getPack(humanObj).remove(item.getId());
		item.remove();
		Item moved = to.newItem();
		moved.copyFrom(item);
		moved.setContainer(to.getPackTypeKey().ordinal() + 1);
		moved.setPosition(position);
		moved.persist();
		to.getPack(humanObj).add(moved);
		// Both objects get a from value, so a later change message shows the old one under the
		// source container and the new one under the target.
		item.setFrom(getContainerType());
		moved.setFrom(to.getContainerType());
		return moved;
	}

	/** 最小的未用位置 */
	public int freePosition(HumanObject humanObj) {
		return freePosition(getPack(humanObj));
	}

	/** 新建该容器的物品实体（ItemBag/ItemBody） */
	private Item newItem() {
		try {
			// Calls the no-arg constructor of the class given by the pack type. Any reflective
			// failure becomes an IllegalStateException.
			return getPackTypeKey().getPack().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + getPackTypeKey().getPack(), e);
		}
	}

	/** 最小的未用位置，从1开始 */
	private int freePosition(ItemPack pack) {
		Set<Integer> used = new HashSet<>();
		for (Item item : pack.findAll()) {
			used.add(item.getPosition());
		}
		// Finds the lowest unused position from 1 upward. Used positions {1, 2, 4} give 3, and an
		// empty pack gives 1.
		int pos = 1;
		while (used.contains(pos)) {
			pos++;
		}
		return pos;
	}

	public ReasonResult canRemove(HumanObject humanObj, int sn, int num) {
		if (isMoney(sn)) {
			return HumanManager.inst().canProduceReduce(humanObj, sn, num);
		}
		if (num < 0 || getPack(humanObj).getNumBySn(sn) < num) {
			return fail("物品不足");
		}
		return new ReasonResult(true);
	}

	/**
	 * 按sn扣除（货币则扣钱），数量不足时不扣
	 */
	public void remove(HumanObject humanObj, int sn, int num) {
		if (num <= 0) {
			return;
		}
		if (isMoney(sn)) {
			HumanManager.inst().reduceMoney(humanObj, sn, num, LogMoneyReduceType.NOTSET);
			return;
		}
		ItemPack pack = getPack(humanObj);
		// The total is checked first, so a short count leaves every stack untouched instead of
		// taking part of it.
		if (pack.getNumBySn(sn) < num) {
			Log.item.error("扣除物品数量不足 humanId={}, container={}, sn={}, num={}", humanObj.getId(),
					getContainerType(), sn, num);
			return;
		}
		ItemChange change = new ItemChange();
		int left = num;
		// findBySn returns a new list, so reduce can delete from the pack during this loop. Stacks
		// are drained in pack order: stacks of 5 and 8 minus 7 delete the first stack and leave 6
		// in the second.
		for (Item item : pack.findBySn(sn)) {
			if (left <= 0) {
				break;
			}
			int n = Math.min(left, item.getNum());
			reduce(pack, item, n, change);
			left -= n;
		}
		sendChangeMsg(humanObj, change);
		change.fireChangeEvent(humanObj);
	}

	/** 扣除指定物品的数量 */
	public void remove(HumanObject humanObj, Item item, int num) {
		List<Item> items = new ArrayList<>();
		items.add(item);
		remove(humanObj, items, num);
	}

	/** 每个物品各扣除num个 */
	public void remove(HumanObject humanObj, List<Item> items, int num) {
		if (num <= 0) {
			return;
		}
		ItemPack pack = getPack(humanObj);
		ItemChange change = new ItemChange();
		// Each item is handled on its own. A missing or short item is logged and skipped while the
		// others are still reduced.
		for (Item item : items) {
			if (item == null || pack.get(item.getId()) == null) {
				Log.item.error("物品不在容器中 humanId={}, container={}, item={}", humanObj.getId(), getContainerType(), item);
				continue;
			}
			if (item.getNum() < num) {
				Log.item.error("扣除物品数量不足 humanId={}, itemId={}, have={}, num={}", humanObj.getId(), item.getId(),
						item.getNum(), num);
				continue;
			}
			reduce(pack, item, num, change);
		}
		sendChangeMsg(humanObj, change);
		change.fireChangeEvent(humanObj);
	}

	/** 减少数量，为0时从容器和数据库删除 */
	private void reduce(ItemPack pack, Item item, int num, ItemChange change) {
		// from is set before the branch, so both modified and deleted items carry this container
		// in the message.
		item.setNum(item.getNum() - num);
		item.setFrom(getContainerType());
		if (item.getNum() > 0) {
			change.mods.add(item);
		} else {
			change.dels.add(item);
			pack.remove(item.getId());
			item.remove();
		}
	}

	/**
	 * 把物品变化发给客户端
	 */
	public void sendChangeMsg(HumanObject humanObj, ItemChange change) {
		// An empty change sends nothing, so an add or remove that changes nothing never reaches
		// the client.
		if (change.mods.isEmpty() && change.dels.isEmpty()) {
			return;
		}
		Msg.SCItemChange.Builder msg = Msg.SCItemChange.newBuilder();
		for (Item item : change.mods) {
			msg.addMods(item.createMsg(item.from != null ? item.from : getContainerType()));
		}
		for (Item item : change.dels) {
			msg.addDels(item.createMsg(item.from != null ? item.from : getContainerType()));
		}
		humanObj.sendMsg(msg);
	}

	/**
	 * 按权重随机，返回抽中权重的下标（从0开始），没有可抽的返回-1
	 * @param weights 权重
	 * @param totalWeight 随机范围[0, totalWeight)，超出权重之和的部分落在最后一个
	 * @param step 权重在数组中的间隔，1为每个元素都是权重
	 */
	public static int getRandRange(int[] weights, int totalWeight, int step) {
		List<Integer> list = new ArrayList<>();
		if (weights != null) {
			for (int w : weights) {
				list.add(w);
			}
		}
		return getRandRange(list, totalWeight, step);
	}

	public static int getRandRange(List<Integer> weights, int totalWeight, int step) {
		// A null or empty list, or a total or step that is not positive, returns -1 before any
		// random number is drawn.
		if (weights == null || weights.isEmpty() || totalWeight <= 0 || step <= 0) {
			return -1;
		}
		int r = RandomUtils.nextInt(totalWeight);
		int sum = 0;
		int last = -1;
		// Only indexes 0, step, 2*step and so on are read as weights. Example: weights [30, 50,
		// 20], total 100, step 1, r = 45 passes 30 and stops at 80, returning 1. With total 120
		// and r = 110 the loop falls through and returns the last index read, 2.
		for (int i = 0; i < weights.size(); i += step) {
			last = i;
			sum += weights.get(i);
			if (r < sum) {
				return i;
			}
		}
		return last;
	}

	private static List<ItemVO> toItemVOs(int[] sns, int[] nums) {
		List<ItemVO> list = new ArrayList<>();
		for (int i = 0; i < sns.length; i++) {
			list.add(new ItemVO(sns[i], nums[i], 0));
		}
		return list;
	}

	private static ReasonResult fail(String reason) {
		ReasonResult rr = new ReasonResult(false);
		rr.reason = reason;
		return rr;
	}
}
