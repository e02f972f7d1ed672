package org.velrerio.demo.worldsrv.item;

import java.util.List;

import org.velrerio.core.Port;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.ItemPackType;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.Log;

/**
 * 身上 item（装备）
 */
public class ItemBodyManager extends ItemManager {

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
		throw new UnsupportedOperationException("ItemBodyManager.getNumMax: equipment slots (equipment feature) not designed yet");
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
	 * 清掉Human上记录的该装备（穿戴的武器、备用武器、衣服、时装）
	 */
	public void clearHumanEquip(Human human, Item item) {
		int sn = item.getSn();
		if (human.getEquipWeaponSn() == sn) {
			human.setEquipWeaponSn(0);
			human.setEquipWeaponStrthLv(0);
		}
		if (human.getEquipUnusedWeaponSn() == sn) {
			human.setEquipUnusedWeaponSn(0);
			human.setEquipUnusedWeaponStrthLv(0);
		}
		if (human.getEquipClothesSn() == sn) {
			human.setEquipClothesSn(0);
			human.setEquipClothesStrthLv(0);
		}
		if (human.getFashionWeaponSn() == sn) {
			human.setFashionWeaponSn(0);
		}
		if (human.getFashionClothesSn() == sn) {
			human.setFashionClothesSn(0);
		}
	}

	/**
	 * 累计强化消耗的铜币
	 */
	public long getTotalMoney(int grade, int strengthenLevel) {
		throw new UnsupportedOperationException("ItemBodyManager.getTotalMoney: no equipment intensify cost table yet");
	}

	public void takeOffSkill(HumanObject humanObj, int itemSn, int position) {
		throw new UnsupportedOperationException("ItemBodyManager.takeOffSkill: weapon skills (equipment feature) not designed yet");
	}

	public void calcEquipProp(HumanObject humanObj) {
		throw new UnsupportedOperationException("ItemBodyManager.calcEquipProp: equipment props need the battle prop system");
	}

	public void _msg_CSItemEquipPutOn(HumanObject humanObj, long itemId, int position) {
		throw new UnsupportedOperationException("ItemBodyManager._msg_CSItemEquipPutOn: equipment feature not designed yet");
	}

	public void _msg_CSItemEquipTakeOff(HumanObject humanObj, long itemId) {
		throw new UnsupportedOperationException("ItemBodyManager._msg_CSItemEquipTakeOff: equipment feature not designed yet");
	}

	public void _msg_CSEquipIntensify(HumanObject humanObj, long itemId, int type) {
		throw new UnsupportedOperationException("ItemBodyManager._msg_CSEquipIntensify: equipment intensify not designed yet");
	}

	public void _msg_CSEquipEvolution(HumanObject humanObj, long itemId, int type) {
		throw new UnsupportedOperationException("ItemBodyManager._msg_CSEquipEvolution: equipment evolution not designed yet");
	}

	public void _msg_CSEnchantment(HumanObject humanObj, long itemId, List<Integer> locks) {
		throw new UnsupportedOperationException("ItemBodyManager._msg_CSEnchantment: equipment enchantment not designed yet");
	}

	public void _msg_CSEquipCompose(HumanObject humanObj, long itemId) {
		throw new UnsupportedOperationException("ItemBodyManager._msg_CSEquipCompose: equipment compose not designed yet");
	}

	public void _msg_CSEquipInheritance(HumanObject humanObj, long fromId, long toId) {
		throw new UnsupportedOperationException("ItemBodyManager._msg_CSEquipInheritance: equipment inheritance not designed yet");
	}

	public void _msg_CSFashionShow(HumanObject humanObj, boolean show) {
		throw new UnsupportedOperationException("ItemBodyManager._msg_CSFashionShow: fashion feature not designed yet");
	}

	public void _msg_CSWeaponSwitchover(HumanObject humanObj) {
		throw new UnsupportedOperationException("ItemBodyManager._msg_CSWeaponSwitchover: weapon switch not designed yet");
	}

	/**
	 * 登录：离线期间到期的限时装备不再算作穿戴（清掉Human上的记录），
	 * 物品留在身上，等玩家续费（CSBuyLifeEquip）或删除（CSDeleteLifeEquip）
	 */
	@Listener(16386)
	public void _listener_HUMAN_LOGIN(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		long now = Port.getTime();
		for (Item item : getPack(humanObj).findAll()) {
			if (item.getLife() > 0 && item.getLife() <= now) {
				clearHumanEquip(human, item);
				Log.item.info("限时装备已到期 humanId={}, itemId={}, sn={}", humanObj.getId(), item.getId(), item.getSn());
			}
		}
	}

	/**
	 * 每日4点：重置每日附魔次数
	 */
	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param) {
		HumanObject humanObj = param.get("humanObj");
		humanObj.getHuman().setEnchantTimes(0);
	}
}
