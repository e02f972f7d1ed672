/*
 * Manages the items worn on a character: equipping and unequipping, and the upgrade requests
 * (intensify, evolution, enchantment, compose, inheritance, weapon switch). Handlers that change
 * worn items move them between the bag and body packs, then call applyBody. applyBody rebuilds the
 * equipment fields on Human from the non-expired body items, swaps weapon skills when the current
 * weapon changes, sums item properties into the unit's properties and tells nearby players. Each
 * item's stat JSON must be refreshed with calcItemProp before applyBody runs, because
 * calcEquipProp only adds up the stored allPropJSON. Costs go through payBill, which checks the
 * whole bill before spending anything.
 */
package org.velrerio.demo.worldsrv.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.velrerio.core.Port;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.RandomUtils;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.enumType.PropType;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.battlesrv.skill.SkillManager;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.battlesrv.support.PropCalc;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfEquipCompose;
import org.velrerio.demo.worldsrv.config.ConfEquipEnchant;
import org.velrerio.demo.worldsrv.config.ConfEquipEvolution;
import org.velrerio.demo.worldsrv.config.ConfEquipIntensify;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.config.ConfShop;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.ItemPackType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.quest.QuestManager;
import org.velrerio.demo.worldsrv.shop.ShopManager;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;

import com.alibaba.fastjson.JSONObject;

/**
 * 身上 item（装备）
 */
public class ItemBodyManager extends ItemManager {
	/** 身上位置：1主武器 2衣服 3、4其它部位 5副武器 6时装武器 7时装衣服 */
	private static final int POS_WEAPON = 1, POS_CLOTHES = 2, POS_WEAPON2 = 5, POS_FASHION_WEAPON = 6, POS_FASHION_CLOTHES = 7;
	/** 时装武器的类型 */
	private static final int TYPE_FASHION_WEAPON = 0x8001000;

	public static ItemBodyManager inst() {
		return inst(ItemBodyManager.class);
	}

	@Override
	public ItemPack getPack(UnitObject humanObject) {
		return humanObject.dataPers.itemBody;
	}

	@Override
	protected ItemPackType getPackTypeKey() {
		return ItemPackType.body;
	}

	@Override
	protected Msg.EContainerType getContainerType() {
		return Msg.EContainerType.Body;
	}

	@Override
	public int getNumMax(HumanObject humanObject) {
		// The highest position number doubles as the pack capacity, so positions 1 to 7 all fit.
		return POS_FASHION_CLOTHES;
	}

	/**
	 * 该类型物品在身上的位置，不是装备为0；武器要求副武器位时放副武器位
	 */
	private int getPosition(int type, int position) {
		// Fashion types are checked first and never reach the equipment branch; a fashion item
		// that is not a fashion weapon always goes to position 7.
		if (ItemTypeKey.isSameType(0x8000000, type)) {
			return ItemTypeKey.isSameType(TYPE_FASHION_WEAPON, type) ? POS_FASHION_WEAPON : POS_FASHION_CLOTHES;
		}
		if (!ItemTypeKey.isSameType(0x1000000, type)) {
			return 0;
		}
		// The position comes from the detail bits of the type. A detail of 1 with requested
		// position 5 gives 5; a detail of 2 gives 2; a detail of 5 or more gives 0, so such an
		// item cannot be equipped.
		int pos = (type & ItemTypeKey.MASK_DETAIL) >> 12;
		if (pos == POS_WEAPON && position == POS_WEAPON2) {
			return POS_WEAPON2;
		}
		return pos >= POS_WEAPON && pos < POS_WEAPON2 ? pos : 0;
	}

	/** 正在使用的武器的位置（trench 1主武器，2副武器） */
	private int getUsedWeaponPos(Human human) {
		// Any trench other than 2, including an unset 0, counts as the main weapon slot.
		return human.getTrench() == 2 ? POS_WEAPON2 : POS_WEAPON;
	}

	/** 限时装备已到期 */
	private boolean isExpired(Item item) {
		// A life of 0 or less means the item has no time limit; otherwise it is the expiry time,
		// compared against Port.getTime().
		return item.getLife() > 0 && item.getLife() <= Port.getTime();
	}

	/** 身上position位置的物品 */
	private Item getByPosition(HumanObject humanObj, int position) {
		// Linear scan; returns the first item at that position, or null when the slot is empty.
		for (Item item : getPack(humanObj).findAll()) {
			if (item.getPosition() == position) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 依据itemId获取<br>
	 * 固定绑定到humanObject.itemBody<br>
	 */
	@SuppressWarnings("unchecked")
	public <T extends Item> T getById(UnitObject unitObj, long itemId) {
		return (T) this.getPack(unitObj).get(itemId);
	}

	/**
	 * 在身上和背包中查找物品
	 */
	public Item getItemById(HumanObject humanObj, long id) {
		Item item = humanObj.dataPers.itemBody.get(id);
		if (item == null) {
			item = humanObj.dataPers.itemBag.get(id);
		}
		return item;
	}

	/**
	 * 是否限时装备（有使用时限的不能出售）
	 */
	public boolean isLimitEquip(HumanObject humanObj, long itemId) {
		Item item = getItemById(humanObj, itemId);
		return item != null && item.getLife() > 0;
	}

	/**
	 * 清掉Human上记录的该装备（按其所在位置：穿戴的武器、备用武器、衣服、时装）
	 */
	public void clearHumanEquip(Human human, Item item) {
		setHumanEquip(human, item.getPosition(), 0, 0);
	}

	/** 按位置设置Human上的装备记录 */
	private void setHumanEquip(Human human, int pos, int sn, int strthLv) {
		// The used-weapon test must come first. Position 5 is recorded as the current weapon when
		// the trench is 2, and as the unused weapon otherwise; the second branch catches whichever
		// weapon slot is not in use.
		if (pos == getUsedWeaponPos(human)) {
			human.setEquipWeaponSn(sn);
			human.setEquipWeaponStrthLv(strthLv);
		} else if (pos == POS_WEAPON || pos == POS_WEAPON2) {
			human.setEquipUnusedWeaponSn(sn);
			human.setEquipUnusedWeaponStrthLv(strthLv);
		} else if (pos == POS_CLOTHES) {
			human.setEquipClothesSn(sn);
			human.setEquipClothesStrthLv(strthLv);
		} else if (pos == POS_FASHION_WEAPON) {
			human.setFashionWeaponSn(sn);
		} else if (pos == POS_FASHION_CLOTHES) {
			human.setFashionClothesSn(sn);
		}
	}

	/**
	 * 累计强化消耗的铜币
	 */
	public long getTotalMoney(int grade, int strengthenLevel) {
		long money = 0;
		// Adds the coin of every row for this grade whose level is below strengthenLevel. For
		// example, strengthenLevel 3 sums the rows with levels 0, 1 and 2 that exist;
		// strengthenLevel 0 returns 0.
		for (ConfEquipIntensify conf : ConfEquipIntensify.findBy("grade", grade)) {
			if (conf.level < strengthenLevel) {
				money += conf.coin;
			}
		}
		return money;
	}

	/**
	 * 卸下武器带的技能；position为武器所在位置，不是正在使用的武器时技能本未装上
	 */
	public void takeOffSkill(HumanObject humanObj, int itemSn, int position) {
		Human human = humanObj.getHuman();
		// Position 0 skips the check. applyBody passes 0 to remove the old weapon's skills no
		// matter where that weapon sits now.
		if (position != 0 && position != getUsedWeaponPos(human)) {
			return;
		}
		setWeaponSkill(humanObj, itemSn, false);
	}

	/** 装上或卸下武器带的技能（玩家技能列表中加入或去掉） */
	private void setWeaponSkill(HumanObject humanObj, int itemSn, boolean on) {
		ConfItem conf = ConfItem.get(itemSn);
		if (conf == null || conf.skill == null) {
			return;
		}
		Human human = humanObj.getHuman();
		// Each skill sn is removed before it is added back, so turning a weapon on twice does not
		// list its skills twice here; when off, they are only removed.
		List<Integer> skills = Utils.strToIntList(human.getSkillAllSn());
		for (int skillSn : conf.skill) {
			skills.remove(Integer.valueOf(skillSn));
			if (on) {
				skills.add(skillSn);
			}
		}
		HumanInfoChange.listen(humanObj);
		human.setSkillAllSn(Utils.intListToStr(skills));
	}

	/**
	 * 装备属性：重算身上每件装备的属性，穿着的（未到期、不是备用武器）相加后计入玩家属性
	 */
	public void calcEquipProp(HumanObject humanObj) {
		// The weapon slot not in use is excluded, so a spare weapon adds no stats. Fashion and
		// clothes always count while not expired.
		int unusedPos = getUsedWeaponPos(humanObj.getHuman()) == POS_WEAPON ? POS_WEAPON2 : POS_WEAPON;
		PropCalc sum = new PropCalc();
		for (Item item : getPack(humanObj).findAll()) {
			if (!isExpired(item) && item.getPosition() != unusedPos) {
				sum.plus(item.getAllPropJSON());
			}
		}
		humanObj.dataPers.unitPropPlus.setEquip(sum.toJSONStr());
		UnitManager.inst().propCalc(humanObj);
	}

	/**
	 * 一件装备的属性：基础（ConfItem）+ 强化（基础的百分比，ConfEquipIntensify）+ 附魔，及其战斗力
	 */
	public void calcItemProp(Item item) {
		ConfItem conf = ConfItem.get(item.getSn());
		if (conf == null) {
			Log.table.error("ConfItem配表错误，no find sn={}", item.getSn());
			return;
		}
		PropCalc base = new PropCalc().plus(conf.property, conf.propertyValue);
		PropCalc strth = new PropCalc();
		// Uses the row for strengthenLevel - 1, because the row at level L is what is paid to go
		// from L to L+1. An unstrengthened item looks up level -1 and normally gets no bonus.
		ConfEquipIntensify intensify = ConfEquipIntensify.getBy("grade", item.getGrade(), "level", item.getStrengthenLevel() - 1);
		if (intensify != null) {
			for (PropType key : PropType.values()) {
				if (base.get(key) != 0) {
					// The bonus is a percentage of each non-zero base stat; for example, base 200
					// with addPercent 15 adds 200*15/100 = 30.
					strth.plus(key, base.get(key) * intensify.addPercent / 100);
				}
			}
		}
		PropCalc all = new PropCalc().plus(base).plus(strth).plus(item.getMagicJSON());
		double combat = 0;
		for (PropType key : PropType.values()) {
			// Combat is the sum of the per-property values from UnitManager, truncated to int when
			// stored.
			combat += UnitManager.inst().getPropValue(key.name(), all.get(key));
		}
		item.setBasePropJSON(base.toJSONStr());
		item.setStrthJSON(strth.toJSONStr());
		item.setAllPropJSON(all.toJSONStr());
		item.setCombat((int) combat);
	}

	/**
	 * 按身上的装备设置Human上的记录和武器技能，重算属性，通知周围
	 */
	private void applyBody(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		// The previous weapon sn is kept so that skills are swapped only when the current weapon
		// really changes.
		int weaponOld = human.getEquipWeaponSn();
		HumanInfoChange.listen(humanObj);
		// Every field is zeroed first, so slots that are now empty or expired stay 0 after the
		// loop below.
		human.setEquipWeaponSn(0);
		human.setEquipWeaponStrthLv(0);
		human.setEquipUnusedWeaponSn(0);
		human.setEquipUnusedWeaponStrthLv(0);
		human.setEquipClothesSn(0);
		human.setEquipClothesStrthLv(0);
		human.setFashionWeaponSn(0);
		human.setFashionClothesSn(0);
		for (Item item : getPack(humanObj).findAll()) {
			if (!isExpired(item)) {
				setHumanEquip(human, item.getPosition(), item.getSn(), item.getStrengthenLevel());
			}
		}
		if (weaponOld != human.getEquipWeaponSn()) {
			takeOffSkill(humanObj, weaponOld, 0);
			// An sn of 0 finds no ConfItem row in normal data, so unequipping a weapon only
			// removes skills.
			setWeaponSkill(humanObj, human.getEquipWeaponSn(), true);
		}
		// Runs after the Human fields are rebuilt, because calcEquipProp reads the trench-based
		// used weapon position.
		calcEquipProp(humanObj);
		sendStageChange(humanObj);
	}

	/** 通知周围玩家外观变化 */
	private void sendStageChange(HumanObject humanObj) {
		// A character not placed on a stage has no one to notify.
		if (humanObj.stageObj == null) {
			return;
		}
		Msg.SCStageObjectInfoChange.Builder msg = Msg.SCStageObjectInfoChange.newBuilder();
		msg.setObj(humanObj.createMsg());
		StageManager.inst().sendMsgToArea(msg, humanObj.stageObj, humanObj.posNow);
	}

	/**
	 * 穿装备：背包中未到期、等级够的装备或时装放到身上对应位置，原来的换回背包
	 */
	public void _msg_CSItemEquipPutOn(HumanObject humanObj, long itemId, int position) {
		Item item = ItemBagManager.inst().getById(humanObj, itemId);
		ConfItem conf = item == null ? null : ConfItem.get(item.getSn());
		int pos = conf == null ? 0 : getPosition(conf.type, position);
		// Covers a missing item, an unknown config row, a type that maps to no position, and an
		// expired limited item.
		if (pos == 0 || isExpired(item)) {
			humanObj.sendSysMsg(37);
			return;
		}
		if (conf.levelShow > humanObj.getHuman().getLevel()) {
			humanObj.sendSysMsg(34);
			return;
		}
		ItemChange change = new ItemChange();
		Item old = getByPosition(humanObj, pos);
		if (old != null) {
			// Any item already in the target slot goes back to the bag at the incoming item's old
			// bag position, so the swap needs no free bag slot.
			change.mods.add(moveTo(humanObj, old, ItemBagManager.inst(), item.getPosition()));
		}
		change.dels.add(item);
		Item body = ItemBagManager.inst().moveTo(humanObj, item, this, pos);
		// Stats must be stored on the new body item before applyBody sums them.
		calcItemProp(body);
		change.mods.add(body);
		applyBody(humanObj);
		sendChangeMsg(humanObj, change);
		Event.fire(49165, "humanObject", humanObj, "confItem", conf);
	}

	/**
	 * 脱装备：放回背包
	 */
	public void _msg_CSItemEquipTakeOff(HumanObject humanObj, long itemId) {
		Item item = getById(humanObj, itemId);
		if (item == null) {
			humanObj.sendSysMsg(37);
			return;
		}
		// Unlike putting on, taking off needs a free bag slot, since nothing comes back in
		// exchange.
		if (ItemBagManager.inst().getNumRest(humanObj) <= 0) {
			humanObj.sendSysMsg(10);
			return;
		}
		ItemChange change = new ItemChange();
		change.dels.add(item);
		change.mods.add(moveTo(humanObj, item, ItemBagManager.inst(), ItemBagManager.inst().freePosition(humanObj)));
		applyBody(humanObj);
		sendChangeMsg(humanObj, change);
	}

	/** 身上或背包中的装备（不含时装），没有或功能未开放时发系统消息返回null */
	private Item getEquip(HumanObject humanObj, long itemId, int openLv) {
		Item item = getItemById(humanObj, itemId);
		// Only items of the equipment type pass; fashion items are rejected here. An openLv of 0
		// skips the level check.
		if (item == null || !ItemTypeKey.isSameType(0x1000000, item.getType())) {
			humanObj.sendSysMsg(37);
			return null;
		}
		if (humanObj.getHuman().getLevel() < openLv) {
			humanObj.sendSysMsg(34);
			return null;
		}
		return item;
	}

	/**
	 * 装备变了：重算其属性，通知客户端；在身上的还要更新Human上的记录和玩家属性
	 */
	private void itemsChanged(HumanObject humanObj, Item... items) {
		ItemChange change = new ItemChange();
		boolean onBody = false;
		for (Item item : items) {
			calcItemProp(item);
			// Whether an item is worn is decided by looking it up in the body pack, so one call
			// can mix bag and body items.
			boolean body = getPack(humanObj).get(item.getId()) != null;
			onBody |= body;
			item.setFrom(body ? Msg.EContainerType.Body : Msg.EContainerType.Bag);
			change.mods.add(item);
		}
		// applyBody runs at most once per call, even when several worn items changed.
		if (onBody) {
			applyBody(humanObj);
		}
		sendChangeMsg(humanObj, change);
	}

	/**
	 * 扣消耗（sn小于MoneyType.MAX为货币，其余为背包物品），先检查整张单子；
	 * buy时缺的物品一键购买（连同购买的价钱、每件的购买限制一起检查）。不够时发系统消息17返回false
	 */
	private boolean payBill(HumanObject humanObj, int[] sns, int[] nums, boolean buy, LogMoneyReduceType log) {
		List<ItemVO> lack = new ArrayList<>();
		// Both arrays are twice as long. The first half is the original bill, and slot sns.length
		// + i holds the currency and price for buying item i's shortfall.
		int[] billSns = Arrays.copyOf(sns, sns.length * 2);
		int[] billNums = Arrays.copyOf(nums, sns.length * 2);
		for (int i = 0; buy && i < sns.length; i++) {
			// For example, needing 5 of an item with 2 in the bag and a quick-buy price of 10
			// leaves 2 in the item slot and adds 30 of that shop row's money type in slot i +
			// sns.length. Currencies and items with no quick-buy row keep their full amount.
			int num = nums[i] - ItemBagManager.inst().getNumBySn(humanObj, sns[i]);
			ConfShop conf = ConfShop.getBy("itemSn", sns[i], "buyQuick", true);
			if (!isMoney(sns[i]) && num > 0 && conf != null) {
				lack.add(new ItemVO(sns[i], num, 0));
				billNums[i] -= num;
				billSns[sns.length + i] = conf.moneyType;
				billNums[sns.length + i] = ShopManager.inst().realPrice(conf) * num;
			}
		}
		// Quick buying happens only if the whole shortfall list and every single entry pass the
		// shop checks. Otherwise the original bill is checked as it is, with nothing bought.
		boolean quick = !lack.isEmpty() && ShopManager.inst().canBuyQuick(humanObj, lack).success
				&& lack.stream().allMatch(vo -> ShopManager.inst().canBuyQuick(humanObj, vo.sn, vo.num).success);
		if (!SkillManager.inst().isItemEnough(humanObj, quick ? billSns : sns, quick ? billNums : nums, new int[billSns.length], 0)) {
			humanObj.sendSysMsg(17);
			return false;
		}
		// Purchases happen only after the combined bill has passed, so a failing check spends
		// nothing.
		for (int i = 0; quick && i < lack.size(); i++) {
			ShopManager.inst().buyQuick(humanObj, lack.get(i).sn, lack.get(i).num);
		}
		for (int i = 0; i < sns.length; i++) {
			// The full original amounts are then charged, including the units just bought.
			HumanManager.inst().reduceMoney(humanObj, sns[i], nums[i], log);
		}
		return true;
	}

	/**
	 * 强化：每级消耗铜币（ConfEquipIntensify），强化等级不超过玩家等级；type为2时一直强化到不能再强化
	 */
	public void _msg_CSEquipIntensify(HumanObject humanObj, long itemId, int type) {
		Item item = getEquip(humanObj, itemId, ParamManager.openLvEquipIntensify);
		if (item == null) {
			return;
		}
		int times = 0;
		// With any type other than 2 the loop body runs exactly once, giving a single level.
		do {
			ConfEquipIntensify conf = ConfEquipIntensify.getBy("grade", item.getGrade(), "level", item.getStrengthenLevel());
			// Stops when there is no cost row for the current level or when the strengthen level
			// has reached the player's level.
			if (conf == null || item.getStrengthenLevel() >= humanObj.getHuman().getLevel()) {
				// System messages are sent only if the first step fails; a multi-level run that
				// stops partway ends silently and still reports success.
				if (times == 0) {
					humanObj.sendSysMsg(34);
				}
				break;
			}
			if (!HumanManager.inst().canProduceReduce(humanObj, MoneyType.coin, conf.coin).success) {
				if (times == 0) {
					humanObj.sendSysMsg(26);
				}
				break;
			}
			HumanManager.inst().reduceMoney(humanObj, MoneyType.coin, conf.coin, LogMoneyReduceType.EQUIPSTRENGTH);
			item.setStrengthenLevel(item.getStrengthenLevel() + 1);
			times++;
			QuestManager.inst().listen_Intensify(humanObj);
			QuestManager.inst().listen_Quest_Intensify(humanObj);
		} while (type == 2);
		if (times > 0) {
			itemsChanged(humanObj, item);
		}
		humanObj.sendMsg(Msg.SCEquipIntensifyResult.newBuilder().setResult(times > 0).setId(itemId)
				.setStrengthenLevel(item.getStrengthenLevel()));
	}

	/**
	 * 进化：消耗材料（ConfEquipEvolution），装备变为toSn，强化、附魔保留；type为1时缺的材料一键购买
	 */
	public void _msg_CSEquipEvolution(HumanObject humanObj, long itemId, int type) {
		Item item = getEquip(humanObj, itemId, ParamManager.openLvEquipEvolution);
		ConfEquipEvolution conf = item == null ? null : ConfEquipEvolution.get(item.getSn());
		ConfItem confTo = conf == null ? null : ConfItem.get(conf.toSn);
		Msg.SCEquipEvolution.Builder msg = Msg.SCEquipEvolution.newBuilder().setResult(false).setId(itemId);
		// When the item was not found, getEquip has already sent its message, so only a missing
		// target config is reported here.
		if (item != null && confTo == null) {
			humanObj.sendSysMsg(37);
		}
		if (confTo == null || !payBill(humanObj, conf.materialSn, conf.materialNum, type == 1, LogMoneyReduceType.ITEMEVOLUTION)) {
			humanObj.sendMsg(msg);
			return;
		}
		// Only sn, type and grade change. Strengthen level and enchant JSON stay on the item, and
		// itemsChanged recomputes stats from them.
		item.setSn(confTo.sn);
		item.setType(confTo.type);
		item.setGrade(confTo.grade);
		itemsChanged(humanObj, item);
		humanObj.sendMsg(msg.setResult(true).setSn(confTo.sn));
	}

	/**
	 * 附魔：重新随机附魔属性（条数为品质，ConfEquipEnchant），locks为按属性名排序后锁定保留的下标，
	 * 锁一条、两条另付元宝；每日次数有限
	 */
	public void _msg_CSEnchantment(HumanObject humanObj, long itemId, List<Integer> locks) {
		Item item = getEquip(humanObj, itemId, ParamManager.openLvEquipEnchantment);
		Msg.SCEnchantmentResult.Builder msg = Msg.SCEnchantmentResult.newBuilder().setResult(false).setId(itemId);
		if (item == null) {
			humanObj.sendMsg(msg);
			return;
		}
		Human human = humanObj.getHuman();
		JSONObject old = Utils.toJSONObject(item.getMagicJSON());
		// The TreeSet sorts the property names, so lock indexes refer to alphabetical order. For
		// example, {b:5, a:3} gives keys [a, b], and locks [1] keeps b=5.
		List<String> keys = new ArrayList<>(new TreeSet<>(old.keySet()));
		JSONObject magic = new JSONObject();
		for (int lock : locks) {
			if (lock >= 0 && lock < keys.size()) {
				magic.put(keys.get(lock), old.get(keys.get(lock)));
			}
		}
		// Duplicate or out-of-range lock indexes make magic smaller than locks, so such a request
		// is rejected, as is locking more than two.
		if (human.getEnchantTimes() >= ParamManager.itemEnchantTimes || magic.size() != locks.size() || magic.size() > 2) {
			humanObj.sendSysMsg(human.getEnchantTimes() >= ParamManager.itemEnchantTimes ? 124 : 37);
			humanObj.sendMsg(msg);
			return;
		}
		// Locking nothing costs no gold; one or two locks use their own ParamManager prices,
		// charged together with the coin fee.
		int lockCost = magic.isEmpty() ? 0 : magic.size() == 1 ? ParamManager.itemEnchantLockedOne : ParamManager.itemEnchantLockedTwo;
		if (!payBill(humanObj, new int[] { MoneyType.coin.getType(), MoneyType.gold.getType() },
				new int[] { ParamManager.itemEnchantCoin, lockCost }, false, LogMoneyReduceType.ENCHANTMENT)) {
			humanObj.sendMsg(msg);
			return;
		}
		List<ConfEquipEnchant> pool = new ArrayList<>(ConfEquipEnchant.findAll());
		// Locked properties are taken out of the pool, so no property appears twice.
		pool.removeIf(c -> magic.containsKey(c.property));
		// Fills up to grade entries, or fewer if the pool runs out. Each new value is min plus
		// nextInt(max - min + 1); for example, min 10 and max 20 call nextInt(11).
		while (magic.size() < item.getGrade() && !pool.isEmpty()) {
			ConfEquipEnchant conf = pool.remove(RandomUtils.nextInt(pool.size()));
			magic.put(conf.property, conf.min + RandomUtils.nextInt(conf.max - conf.min + 1));
		}
		item.setMagicJSON(magic.toJSONString());
		// The daily count goes up only after payment and the reroll have succeeded.
		human.setEnchantTimes(human.getEnchantTimes() + 1);
		itemsChanged(humanObj, item);
		QuestManager.inst().listen_Enchantment(humanObj);
		QuestManager.inst().listen_Quest_Enchantment(humanObj);
		humanObj.sendMsg(msg.setResult(true).setMagicJSON(item.getMagicJSON()));
	}

	/**
	 * 合成：背包中的装备加上材料（ConfEquipCompose，缺的一键购买）合成新装备
	 */
	public void _msg_CSEquipCompose(HumanObject humanObj, long itemId) {
		// Only bag items can be composed; worn equipment is not searched.
		Item item = ItemBagManager.inst().getById(humanObj, itemId);
		ConfEquipCompose conf = item == null ? null : ConfEquipCompose.get(item.getSn());
		Msg.SCEquipComposeResult.Builder msg = Msg.SCEquipComposeResult.newBuilder().setResult(false);
		if (conf == null) {
			humanObj.sendSysMsg(37);
		}
		if (conf == null || !payBill(humanObj, conf.materialSn, conf.materialNum, true, LogMoneyReduceType.EQUIPCOMPOSITE)) {
			humanObj.sendMsg(msg);
			return;
		}
		ItemBagManager.inst().remove(humanObj, item, 1);
		// The new item keeps the consumed item's bind flag.
		ItemBagManager.inst().add(humanObj, conf.toSn, 1, item.getBind());
		humanObj.sendMsg(msg.setResult(true).setSn(conf.toSn));
	}

	/**
	 * 继承：强化等级和经验从一件装备转到强化等级更低的另一件，原装备归零
	 */
	public void _msg_CSEquipInheritance(HumanObject humanObj, long fromId, long toId) {
		Item from = getEquip(humanObj, fromId, ParamManager.openLvEquipInheritance);
		// Only the source item checks the feature's open level; the target passes 0.
		Item to = from == null ? null : getEquip(humanObj, toId, 0);
		Msg.SCEquipInheritanceResult.Builder msg = Msg.SCEquipInheritanceResult.newBuilder().setResult(false)
				.setFromId(fromId).setToId(toId);
		// The target must have a strictly lower level. For example, from 8 and to 5 gives to 8 and
		// from 0; equal levels are rejected.
		if (to != null && to.getStrengthenLevel() >= from.getStrengthenLevel()) {
			humanObj.sendSysMsg(37);
			to = null;
		}
		if (to == null) {
			humanObj.sendMsg(msg);
			return;
		}
		to.setStrengthenLevel(from.getStrengthenLevel());
		to.setStrengthenexp(from.getStrengthenexp());
		from.setStrengthenLevel(0);
		from.setStrengthenexp(0);
		itemsChanged(humanObj, from, to);
		humanObj.sendMsg(msg.setResult(true));
	}

	/**
	 * 是否显示时装
	 */
	public void _msg_CSFashionShow(HumanObject humanObj, boolean show) {
		HumanInfoChange.listen(humanObj);
		humanObj.getHuman().setFashionShow(show);
		sendStageChange(humanObj);
	}

	/**
	 * 切换武器：主、副武器互换使用
	 */
	public void _msg_CSWeaponSwitchover(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		Msg.SCWeaponSwitchoverResult.Builder msg = Msg.SCWeaponSwitchoverResult.newBuilder();
		if (human.getLevel() < ParamManager.openLvWeaponSwitch || human.getEquipUnusedWeaponSn() <= 0) {
			humanObj.sendSysMsg(human.getLevel() < ParamManager.openLvWeaponSwitch ? 34 : 37);
			humanObj.sendMsg(msg.setResult(false).setTrench(human.getTrench()));
			return;
		}
		// 3 - trench flips 1 and 2. The unused weapon field, which must be non-zero, guarantees
		// there is a weapon to switch to.
		human.setTrench(3 - human.getTrench());
		// applyBody recomputes the used and unused weapon records for the new trench and moves the
		// weapon skills.
		applyBody(humanObj);
		humanObj.sendMsg(msg.setResult(true).setTrench(human.getTrench()));
	}

	/**
	 * 登录：离线期间到期的限时装备不再算作穿戴（清掉Human上的记录），
	 * 物品留在身上，等玩家续费（CSBuyLifeEquip）或删除（CSDeleteLifeEquip）；算装备属性
	 */
	@Listener(16386)
	public void _listener_HUMAN_LOGIN(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		long now = Port.getTime();
		for (Item item : getPack(humanObj).findAll()) {
			if (item.getLife() > 0 && item.getLife() <= now) {
				// Skills are removed only when the expired item sits in the slot of the weapon in
				// use.
				takeOffSkill(humanObj, item.getSn(), item.getPosition());
				clearHumanEquip(human, item);
				Log.item.info("限时装备已到期 humanId={}, itemId={}, sn={}", humanObj.getId(), item.getId(), item.getSn());
			}
		}
		// calcEquipProp skips expired items itself, so expired items stay in the pack without
		// adding stats.
		calcEquipProp(humanObj);
	}

	/**
	 * 每日4点：重置每日附魔次数
	 */
	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// Only the counter is cleared; _msg_CSEnchantment compares it against
		// ParamManager.itemEnchantTimes.
		humanObj.getHuman().setEnchantTimes(0);
	}
}
