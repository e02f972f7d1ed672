/*
 * Receives the mystical shop client messages and passes them to ShopMysticalManager. Open and buy
 * requests are refused with system message 66 while the character's level is below the shop's open
 * level; refresh and action-value purchase requests skip that check. A buy request first resolves
 * the slot sn to its shop row and item, then passes other items to the manager's buy.
 */
package org.velrerio.demo.worldsrv.shop;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.config.ConfShopMtGreatItem;
import org.velrerio.demo.worldsrv.config.ConfShopMtNormalItem;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.Log;

public class ShopMysticalMsgHandler {
	@MsgReceiver(Msg.CSShopMysticalOpen.class)
	public void _msg_CSShopMysticalOpen(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		boolean res = ShopMysticalManager.inst().isShopMysticalLocked(humanObj.getHuman().getLevel());
		if(res) {
			humanObj.sendSysMsg(66);
			return;
		}
		ShopMysticalManager.inst()._msg_CSShopMysticalOpen(humanObj);
	}

	@MsgReceiver(Msg.CSShopMysticalBuy.class)
	public void _msg_CSShopMysticalBuy(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		boolean res = ShopMysticalManager.inst().isShopMysticalLocked(humanObj.getHuman().getLevel());
		if(res) {
			humanObj.sendSysMsg(66);
			return;
		}
		Msg.CSShopMysticalBuy msg = param.getMsg();
		int sn = msg.getSn();
		ConfShopMtGreatItem greatItem;
		ConfShopMtNormalItem normalItem;
		int itemSn = 0;
		// Sns in the 20000s are read as rare rows and all others as normal rows; the manager's own
		// split tests for the 10000s instead, so the two agree only for sns in those two ranges.
		if(sn/10000==2){
		greatItem = ConfShopMtGreatItem.get(sn);
		if(greatItem == null){
			Log.table.error("ConfgreatItem配表错误，no find sn ={}",sn);
			return;
		}else{
			itemSn = greatItem.itemId;
		}
		}else{
		normalItem = ConfShopMtNormalItem.get(sn);
		if(normalItem == null){
			Log.table.error("ConfnormalItem配表错误，no find sn ={}",sn);
			return;
		}else{
		itemSn = normalItem.itemId;
		}
		}
		
		// The item row is needed for its type; a missing row drops the request and logs the shop
		// sn.
		ConfItem item = ConfItem.get(itemSn);
		if(item == null){
			Log.table.error("ConfItem配表错误，no find sn ={}",sn);
			return;
		}
		// Items of type 0 are never sold through the shop. Only the item whose sn is the action-value
		// type code triggers that purchase, and other type 0 items are dropped silently.
		if(item.type == 0){
			if(MoneyType.actValue.getType()==itemSn){
				HumanManager.inst()._msg_CSBuyActValue(humanObj, MoneyType.actValue);	
			}
			return;
		}else{
			// The manager rereads this sn from the stored offers, so a sn not currently on offer
			// ends there.
			ShopMysticalManager.inst()._msg_CSShopMysticalBuy(humanObj, msg.getSn());
		}
		
	}

	@MsgReceiver(Msg.CSShopMysticalRefresh.class)
	public void _msg_CSShopMysticalRefresh(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		ShopMysticalManager.inst()._msg_CSShopMysticalRefresh(humanObj, false);
	}
	@MsgReceiver(Msg.CSBuyActValue.class)
	public void _msg_CSBuyActValue(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		
		HumanManager.inst()._msg_CSBuyActValue(humanObj, MoneyType.actValue);
		
	}
}
