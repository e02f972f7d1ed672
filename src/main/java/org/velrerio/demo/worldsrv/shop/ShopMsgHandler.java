/*
 * Receives client shop messages, reads their fields and hands them to ShopManager, which sends any
 * reply.
 */
package org.velrerio.demo.worldsrv.shop;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

public class ShopMsgHandler {
	
	//商城物品列表
	@MsgReceiver(Msg.CSShopList.class)
	public void onCSShopList(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		Msg.CSShopList msg = param.getMsg();
		int shopType = msg.getShopType();
		// itemTag defaults to 0 when the list request omits it.
		int itemTag = msg.hasItemTag() ? msg.getItemTag() :0;
		ShopManager.inst()._msg_CSShopList(humanObj, shopType, itemTag);
	}
	
	//购买物品
	@MsgReceiver(Msg.CSShopBuy.class)
	public void _msg_CSShopBuy(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		Msg.CSShopBuy msg = param.getMsg();
		int shopItemSn = msg.getShopItemSn();
		int shopType = msg.getShopType();
		int itemTag = msg.getItemTag();
		int num = msg.getNum();
		// No extra params are passed, so the bag add receives an empty params array.
		ShopManager.inst()._msg_CSShopBuy(humanObj, shopItemSn, shopType, itemTag, num);
	}
	
}
