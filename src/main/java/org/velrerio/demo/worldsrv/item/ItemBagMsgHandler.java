/*
 * Routes each client bag request, matched by its @MsgReceiver message class, to the ItemBagManager
 * singleton, after unpacking the player object and the message fields. Only the sell route adds a
 * check of its own first.
 */
package org.velrerio.demo.worldsrv.item;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

public class ItemBagMsgHandler {
	
	@MsgReceiver(Msg.CSBagItemInfo.class)
	public void _msg_CSBagItemInfo(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		
		ItemBagManager.inst()._msg_CSBagItemInfo(humanObj);
	}
	
	/**
	 * 出售物品
	 * @param param
	 */
	@MsgReceiver(Msg.CSItemBagSell.class)
	public void _msg_CSItemBagSell(MsgParam param) {
		Msg.CSItemBagSell msg = param.getMsg();
		HumanObject humanObject = param.getHumanObject();
		/* 限时装备不能卖*/
		if(ItemBodyManager.inst().isLimitEquip(humanObject,msg.getItemId())) {
			return;
		}
		ItemBagManager.inst()._msg_CSItemBagSell(humanObject, msg.getItemId(), msg.getNum());
	}
	
	/**
	 * 使用道具
	 * @param param
	 */
	@MsgReceiver(Msg.CSItemUse.class)
	public void _msg_CSItemUse(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSItemUse msg = param.getMsg();
		long itemId = msg.getId();
		int num = msg.getNum();
		// The ReasonResult is dropped; itemUse itself sends the player a system message on its
		// failure cases.
		ItemBagManager.inst().itemUse(humanObj, itemId, num);
	}
	
	/**
	 * 扩展背包容量
	 * pos: 2为道具,其他为钻石
	 * id: 为道具时,道具的ID
	 * @param param
	 */
	@MsgReceiver(Msg.CSEnlargeItem.class)
	public void _msg_CSEnlargeItem(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSEnlargeItem msg = param.getMsg();
		int pos = msg.getPos();
		long itemId = msg.getId();
		// pos is passed through unchanged; ItemBagManager treats 2 as spending an item and any
		// other value as paying gold.
		ItemBagManager.inst()._msg_CSEnlargeItem(humanObj, pos, itemId);
	}

	@MsgReceiver(Msg.CSBuyLifeEquip.class)
	public void _msg_CSBuyLifeEquip(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSBuyLifeEquip msg = param.getMsg();
		long id =msg.getId();
		ItemBagManager.inst()._msg_CSBuyLifeEquip(humanObj, id);
	}
	@MsgReceiver(Msg.CSDeleteLifeEquip.class)
	public void _msg_CSDeleteLifeEquip(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		Msg.CSDeleteLifeEquip msg = param.getMsg();
		long id =msg.getId();
		ItemBagManager.inst()._msg_CSDeleteLifeEquip(humanObj, id);
	}
	
	@MsgReceiver(Msg.CSEquipResolve.class)
	public void _msg_CSEquipResolve(MsgParam param) {
		Msg.CSEquipResolve msg = param.getMsg();
		// The id list may hold duplicates; ItemBagManager removes them before resolving.
		ItemBagManager.inst()._msg_CSEquipResolve(msg.getIdsList(),param.getHumanObject());
	}
}
