/*
 * Backpack container manager: it serves the client's bag requests, which are listing, selling,
 * using, enlarging, equipment resolve and time-limited equipment, all against the player's
 * persistent itemBag pack. Each handler validates the request against ConfItem or other config
 * rows, changes the pack, then grants or takes money and sends a reply or change message. Changes
 * are gathered in an ItemChange so that one change event and one message cover them. Some paths
 * also reach into ItemBodyManager, because a time-limited item may be equipped on the body instead
 * of lying in the bag.
 */
package org.velrerio.demo.worldsrv.item;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.velrerio.core.Port;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfEquipResolve;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.config.ConfItemBagInit;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.ItemBag;
import org.velrerio.demo.worldsrv.enumType.ItemPackType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.observer.Event;

/**
 * 背包 item
 */
public class ItemBagManager extends ItemManager {

	public static ItemBagManager inst() {
		return inst(ItemBagManager.class);
	}

	@Override
	public ItemPack getPack(UnitObject humanObject) {
		// The bag is the itemBag field of the unit's dataPers; getPackTypeKey and getContainerType
		// below pair this pack with the bag type and the Bag container.
		return humanObject.dataPers.itemBag;
	}

	@Override
	protected ItemPackType getPackTypeKey() {
		return ItemPackType.bag;
	}

	@Override
	protected Msg.EContainerType getContainerType() {
		return Msg.EContainerType.Bag;
	}

	/**
	 * 依据itemId获取<br>
	 * 固定绑定到humanObject.itemBag<br>
	 */
	@SuppressWarnings("unchecked")
	public <T extends Item> T getById(UnitObject unitObj,long itemId) {
		// The cast is unchecked, so a wrong target type fails with ClassCastException at the
		// caller's assignment, not here; a missing id gives null.
		return (T)this.getPack(unitObj).get(itemId);
	}

	@Override
	public int getNumMax(HumanObject humanObject) {
		// Capacity is stored on the Human entity, and _msg_CSEnlargeItem raises it.
		return humanObject.getHuman().getItemBagNumMax();
	}

	public void _msg_CSBagItemInfo(HumanObject humanObj) {
		Msg.SCBagItemInfo.Builder msg = Msg.SCBagItemInfo.newBuilder();
		ItemPack bag = humanObj.dataPers.itemBag;
		List<Msg.DItem> itemBags = new ArrayList<Msg.DItem>();
		List<Msg.DItem> fashionBags = new ArrayList<Msg.DItem>();
		// Every item in the bag goes into exactly one of the two lists, chosen by its type key,
		// and both lists are sent in a single reply.
		for(Item item : bag.findAll()){
			// 时装单独放入时装列表
			if (ItemTypeKey.isSameType(134217728, item.getType())){
				fashionBags.add(item.createMsg(Msg.EContainerType.Bag));
			}else{
				itemBags.add(item.createMsg(Msg.EContainerType.Bag));
			}
		}
		msg.addAllItemBag(itemBags);
		msg.addAllFashionBag(fashionBags);
		humanObj.sendMsg(msg);
	}

	/**
	 * 通过itemSn获取背包内数量
	 */
	public int getNumBySn(UnitObject humanObject, int itemSn) {
		int num = 0;
		ItemPack itemBag = humanObject.dataPers.itemBag;
		// With no bag loaded, the count is 0 rather than an exception.
		if (itemBag != null) {
			num = itemBag.getNumBySn(itemSn);
		}
		return num;
	}

	public void _msg_CSItemBagSell(HumanObject humanObj, long itemId, int num) {
		// A zero or negative count is ignored silently, with no reply.
		if (num < 1) {
			return;
		}
		Msg.EContainerType from = this.getContainerType();
		ReasonResult result = this.canSell(humanObj, itemId);
		if (!result.success) {
			Log.item.error("出售背包物品时错误 : HumanId={}, Container={}, itemId={}, error={}", humanObj.id, from.toString(),
					itemId, result.reason);
			return;
		}
		ItemPack bag = this.getPack(humanObj);
		Item item = bag.get(itemId);
		// The stack must hold at least num; asking to sell 5 from a stack of 3 does nothing.
		if (item == null || item.getNum() < num) {
			return;
		}
		item.setNum(item.getNum() - num);
		item.setFrom(from);
		ItemChange change = new ItemChange();
		// A partly sold stack is reported as modified; an emptied stack is deleted from the pack,
		// removed itself, and reported as deleted.
		if (item.getNum() > 0) {
			change.mods.add(item);
		} else {
			change.dels.add(item);
			bag.remove(itemId);
			item.remove();
		}
		ConfItem confItem = ConfItem.get(item.getSn());
		if (confItem == null) {
			Log.table.error("ConfItem 配表错误，no find sn={}", item.getSn());
			return;
		}
		// The coin reward is the unit price times the count sold, so a price of 50 and a num of 3
		// gives 150 coins.
		long price = confItem.price * num;
		change.fireChangeEvent(humanObj);
		HumanManager.inst().addMoney(humanObj, MoneyType.coin, price,
                LogMoneyAddType.SELLITEMS);
		this.sendChangeMsg(humanObj, change);
	}

	/**
	 * An item can be sold only if it exists, has a ConfItem row and is configured as sellable;
	 * only the last failure also notifies the player.
	 */
	public ReasonResult canSell(HumanObject humanObj, long itemId) {
		ItemPack bag = this.getPack(humanObj);
		Item item = bag.get(itemId);
		if (item == null) {
			Log.item.error("物品不存在，not fined id = {} ", itemId);
			return new ReasonResult(false);
		}
		ConfItem confItem = ConfItem.get(item.getSn());
		if (confItem == null) {
			Log.table.error("ConfItem  配表错误，no find sn={}", item.getSn());
			return new ReasonResult(false);
		}
		if (confItem.sell == false) {
			Log.item.warn("物品出售失败，配置为不能出售，SN:{}", item.getSn());
			humanObj.sendSysMsg(121);
			return new ReasonResult(false);
		}
		return new ReasonResult(true);
	}

	/**
	 * 道具使用触发事件
	 * 
	 * @param humanObj
	 * @param itemId
	 * @param num
	 */
	public ReasonResult itemUse(HumanObject humanObj, long itemId, int num) {
		ItemPack bag = this.getPack(humanObj);
		ItemBag itemBag = bag.get(itemId);
		if (itemBag == null) {
			Log.item.error("物品不存在，not fined id = {} ", itemId);
			return new ReasonResult(false);
		}
		ConfItem confItem = ConfItem.get(itemBag.getSn());
		if (confItem == null) {
			Log.table.error("ConfItem 配表错误，no find sn={}", itemBag.getSn());
			return new ReasonResult(false);
		}
		if (confItem.use == false) {
			humanObj.sendSysMsg(122);
			return new ReasonResult(false);
		}
		// A negative num or one above the stack size is refused; num 0 passes.
		if (num < 0 || itemBag.getNum() < num) {
			humanObj.sendSysMsg(17);
			return new ReasonResult(false);
		}
		// The effect is not applied here: the event is fired keyed on the item's sub-type with the
		// player, item, config and count, and the stack is not changed in this method.
		int type = ItemTypeKey.getSubType(itemBag.getType());
		Event.fireEx(49160, type, "humanObject", humanObj, "itemBag", itemBag, "confItem", confItem,
				"num", num);
		return new ReasonResult(true);
	}

	/**
	 * 扩展物品背包容量
	 * 
	 * @param humanObj
	 * @param pos 2为道具,其他为钻石
	 * @param itemId 为道具时,道具的ID
	 */
	public void _msg_CSEnlargeItem(HumanObject humanObj, int pos, long itemId) {
		// Mode 2 spends one enlarge item, whose sn must equal the configured propid; any other
		// mode charges the configured gold cost after a canProduceReduce check.
		if (pos == 2) {// 道具
			ItemBag enlargeItem = this.getById(humanObj, itemId);
			if (enlargeItem == null || enlargeItem.getSn() != ConfItemBagInit.get(1).propid) {
				humanObj.sendSysMsg(37);
				return;
			}
			ReasonResult rr = ItemBagManager.inst().itemUse(humanObj, itemId, 1);
			if (!rr.success) {
				Msg.SCEnlargeItemResult.Builder res = Msg.SCEnlargeItemResult.newBuilder();
				res.setResult(false);
				res.setItemBagNumMax(humanObj.getHuman().getItemBagNumMax());
				humanObj.sendMsg(res);
				return;
			}
		} else {// 钻石
			if (!HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold, ConfItemBagInit.get(1).money).success) {
				humanObj.sendMsg(Msg.SCEnlargeItemResult.newBuilder().setResult(false).setItemBagNumMax(humanObj.getHuman().getItemBagNumMax()));
				return;
			}
			HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, ConfItemBagInit.get(1).money,
					LogMoneyReduceType.ITEMUNLOCK);
		}
		// Capacity grows by the configured size, capped at itembagnummax; with a current max of
		// 60, size 10 and a cap of 65, the result is 65.
		int itemBagNumMax = humanObj.getHuman().getItemBagNumMax() + ConfItemBagInit.get(1).size;
		if (itemBagNumMax >= ConfItemBagInit.get(1).itembagnummax) {
			itemBagNumMax = ConfItemBagInit.get(1).itembagnummax;
		}
		humanObj.getHuman().setItemBagNumMax(itemBagNumMax);
		Msg.SCEnlargeItemResult.Builder res = Msg.SCEnlargeItemResult.newBuilder();
		res.setResult(true);
		res.setItemBagNumMax(itemBagNumMax);
		humanObj.sendMsg(res);
	}

	/**
	 * 背包物品清除
	 * 
	 * @param humanObj
	 */
	public void itemBagClear(HumanObject humanObj) {
		ItemPack bag = this.getPack(humanObj);
		for (Item item : bag.findAll()) {
			if (item != null) {
				// Each stack is removed whole by passing its full count.
				this.inst().remove(humanObj, item, item.getNum());
			}
		}
	}

	/**
	 * 装备分解功能
	 */
	public void _msg_CSEquipResolve(List<Long> IdsList, HumanObject humanObj) {
		boolean result = false;
		List<Item> items = new ArrayList<Item>();
		int moneyAll = 0;
		long money = 0;
		List<ProduceVo> itemProduce = new ArrayList<ProduceVo>();// 材料id,数量
		// The LinkedHashSet drops duplicate ids while keeping the request order, so an item listed
		// twice is resolved only once.
		for (Long id : new LinkedHashSet<Long>(IdsList)) {
			if (id != null) {
				// 找到该装备
				Item item = this.getById(humanObj, id);
				if (item == null) {
					Log.table.error("未发现装备");
					continue;
				}
				ConfItem conf = ConfItem.get(item.getSn());
				if (conf == null) {
					Log.table.error("ConfItem配表错误，no find sn={}", item.getSn());
					continue;
				}
				int type = conf.type;// 装备类型
				int levelShow = conf.levelShow;// 装备显示等级
				int grade = conf.grade;// 装备品质
				// The resolve rule is the first ConfEquipResolve row matching the equipment's type
				// and grade; with no match the item is skipped.
				ConfEquipResolve equip = getEquip(type, grade);
				if (equip == null) {
					continue;
				}
				if (equip.dressLevel == null) {
					Log.table.error("ConfEquipResolve 配表错误，dresslevel==null, sn={}", equip.sn);
					continue;
				}
				int[] dressLevel = equip.dressLevel;
				int index = 0;
				// 1.检查是否可行，2.获取材料id,3.数量检查 ，4.个数检查
				if (equip.materialGet != null && equip.materialNum != null && equip.dressLevel != null) {
					// dressLevel holds tier bounds, so it must have one more entry than there are
					// material tiers.
					if (equip.materialGet.length != equip.materialNum.length
							|| equip.materialGet.length + 1 != equip.dressLevel.length) {
						Log.table.error("ConfEquipResolve配表错误, materialGet,materialGet,materialGet长度不匹配");
						continue;
					}
					// The tier is the i where dressLevel[i] <= levelShow < dressLevel[i+1]; with
					// bounds {1,20,40,60} and levelShow 25, index is 1. A level outside every
					// bound keeps tier 0.
					for (int i = 0; i < dressLevel.length - 1; i++) {// 档次
						if (dressLevel[i] <= levelShow && levelShow < dressLevel[i + 1]) {
							index = i;
						}
					}
					String[] materialGet = equip.materialGet;
					String[] materialNum = equip.materialNum;
					int[] materG = getStringToInt(materialGet[index]);
					int[] materN = getStringToInt(materialNum[index]);
					if (materG.length != materN.length) {
						Log.table.error("ConfEquipResolve配表错误,材料和数量不对应");
						continue;
					}
					// queued marks where this item's materials begin in the shared list, so a
					// later failure for this item can drop only its own entries.
					int queued = itemProduce.size();
					for (int i = 0; i < materG.length; i++) {
						if (ConfItem.get(materG[i]) == null) {
							Log.table.error("ConfEquipResolve配表错误,没有指定sn的物品");
							// Materials whose sn has no ConfItem row are left out, but the item is
							// still resolved.
							continue;
						}
						ProduceVo produce = new ProduceVo(materG[i], materN[i]);
						itemProduce.add(produce);
					}
					// 物品是否强化,获取材料金币
					int intensifyLevel = item.getStrengthenLevel();// 强化等级
					if (intensifyLevel > 0) {
						int vipLv = humanObj.getHuman().getVipLevel();// VIP等级
						int[] recycleByVip = ParamManager.recycleByVip;// 回收VIP系数
						if (recycleByVip == null || recycleByVip.length <= 0) {
							Log.table.error("===_msg_CSEquipResolve  ConfParam配表错误，recycleByVip=null");
							itemProduce.subList(queued, itemProduce.size()).clear();
							continue;
						}
						// A VIP level beyond the table uses the last entry; with a length-3 table,
						// VIP 5 reads index 2.
						if (vipLv > recycleByVip.length - 1) {
							vipLv = recycleByVip.length - 1;
						}
						// Table values are percentages: a value of 80 returns 80% of the total
						// strengthening gold spent on this item.
						double rate = (double) recycleByVip[vipLv] / 100;// vipXiShu
						long moneyInten = ItemBodyManager.inst().getTotalMoney(item.getGrade(), intensifyLevel);// 获取累计强化金币
						money = (long) (moneyInten * rate);
						moneyAll += money;
					}

					items.add(item);
				} else {
					Log.table.error("ConfEquipResolve配表错误, materialGet = null || materialNum = null||dressLevel == null , sn={}",
							equip.sn);
					continue;
				}

			}
		}
		// Duplicate material sns from different items are merged before granting. Coins, materials
		// and the removal of one unit from each resolved item then follow, and the reply reports
		// success once the loop ends.
		itemProduce = resetProList(itemProduce);
		HumanManager.inst().addMoney(humanObj, MoneyType.coin, moneyAll,
                LogMoneyAddType.NOTSET);
		ProduceManager.inst().giveProduceItem(humanObj, itemProduce,
                LogMoneyAddType.EQUIPRESOLVE);
		this.inst().remove(humanObj, items, 1);
		result = true;
		Msg.SCEquipResolve.Builder msg = Msg.SCEquipResolve.newBuilder();
		msg.setResult(result);
		humanObj.sendMsg(msg);
	}

	/**
	 * Merges entries with equal sn in place into their first occurrence by summing num, and
	 * returns the same list; [(A,2),(B,1),(A,3)] becomes [(A,5),(B,1)].
	 */
	public List<ProduceVo> resetProList(List<ProduceVo> p) {

		for (int i = 0; i < p.size() - 1; i++) {
			// Scanning j downward means each removal only shifts entries that have already been
			// checked.
			for (int j = p.size() - 1; j > i; j--) {
				if (p.get(j).sn == p.get(i).sn) {
					p.get(i).num += p.get(j).num;
					p.remove(j);
				}
			}
		}
		return p;
	}

	/**
	 * Returns the first matching row, or null after logging when no row matches.
	 */
	private ConfEquipResolve getEquip(int type, int grade) {
		ConfEquipResolve equip = null;

		List<ConfEquipResolve> confList = ConfEquipResolve.findBy("type", type, "grade", grade);
		if (confList == null || confList.isEmpty()) {
			Log.table.error("ConfEquipResolve 配表错误，no find type={}, grade={}", type, grade);
		} else {
			equip = confList.get(0);
		}
		return equip;
	}

	/**
	 * 根据|格式的字符串分割返为int数组
	 */
	private int[] getStringToInt(String str) {
		// Splits a "|"-separated list of numbers; a non-numeric part, an empty part included,
		// makes Integer.valueOf throw NumberFormatException.
		String[] array = str.split("\\|");
		int[] result = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = Integer.valueOf(array[i]);
		}
		return result;
	}

	/**
	 * 购买装备
	 * 
	 * @param humanObj
	 * @param id 装备的id
	 * 
	 */
	public void _msg_CSBuyLifeEquip(HumanObject humanObj, long id) {
		ItemPack bag = this.getPack(humanObj);
		ItemBag itemBag = bag.get(id);
		ItemChange itemChange = new ItemChange();
		// The id is looked up in the bag first, then on the body; setFrom tells the change message
		// which container holds the item.
		if(itemBag==null)
			{
			Item item = ItemBodyManager.inst().getById(humanObj, id);
			if(item == null) {
	            Log.human.error("找不到特殊武器,id={}", id);
	            return;
	        }
			// A life of 0 makes _msg_CSDeleteLifeEquip's expiry check (stop > 0) fail, so the item
			// is no longer removed on expiry.
			item.setLife(0l);
			item.update();
			item.setFrom(Msg.EContainerType.Body);
			itemChange.mods.add(item);
            sendChangeMsg(humanObj, itemChange);
			}
		else
		{
		itemBag.setLife(0l);
		itemBag.update();
		itemBag.setFrom(Msg.EContainerType.Bag);
		itemChange.mods.add(itemBag);
        sendChangeMsg(humanObj, itemChange);
		}

	}

	/**
	 * 删除装备
	 * 
	 * @param humanObj
	 * @param id 装备的id
	 * 
	 */
	public void _msg_CSDeleteLifeEquip(HumanObject humanObj, long id) {
		Human human = humanObj.getHuman();
		boolean inBag = true;
		int sn = 0;
		ItemPack bag = this.getPack(humanObj);
		Item itemBag = bag.get(id);
		long stop = 0l;
		if(itemBag==null){//退出游戏时间过程寿命为0了，没有装备到包里
			Item item = ItemBodyManager.inst().getById(humanObj, id);
			if(item == null) {
	            Log.human.error("找不到特殊武器,id={}", id);
	            return;
	        }
			stop= item.getLife();
			sn =item.getSn();
			itemBag=item;
			inBag = false;
		}else{
			stop= itemBag.getLife();
			sn =itemBag.getSn();
		}
		long time = Port.getTime();
		Msg.SCDeleteLifeEquipResult.Builder msg = Msg.SCDeleteLifeEquipResult.newBuilder();
		// The item is removed only after its stop time has passed and its life is positive;
		// otherwise no reply is sent at all.
		if (time >= stop && stop > 0l) {
			if (inBag) {
				this.inst().remove(humanObj, itemBag, 1);
			} else {
				// An equipped item is unwound in order: its skill is taken off when the type key
				// matches, then the human's equipment references are cleared, the item is removed,
				// and the equipment properties are recalculated.
				if (ItemTypeKey.isSameType(16781312, itemBag.getType())) {
					ItemBodyManager.inst().takeOffSkill(humanObj, itemBag.getSn(), itemBag.getPosition());
				}
				ItemBodyManager.inst().clearHumanEquip(human, itemBag);
				ItemBodyManager.inst().remove(humanObj, itemBag, 1);
				ItemBodyManager.inst().calcEquipProp(humanObj);
			}
			// The rebuilt object info is broadcast to the player's area, so others see the changed
			// equipment.
			Msg.SCStageObjectInfoChange.Builder msgPutOn = Msg.SCStageObjectInfoChange.newBuilder();
			msgPutOn.setObj(humanObj.createMsg());
			StageManager.inst().sendMsgToArea(msgPutOn, humanObj.stageObj, humanObj.posNow);
			humanObj.sendSysMsg(75,"F",sn);
			msg.setResult(true);
			msg.setId(id);
			humanObj.sendMsg(msg);
		}

	}



}
