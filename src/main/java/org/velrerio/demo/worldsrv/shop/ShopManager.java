/*
 * Serves the shop: builds item lists that show per-player and server-wide purchase limits, checks
 * purchases, and carries them out. Listing, and buying a server-limited item, both ask
 * ShopLimitServiceProxy for the server-wide sold counts, returned as a map from shop sn to count.
 * The reply is handled in a _result_ callback, which gets the original arguments back through the
 * context Param. Per-player counts live in the human's shop-limit JSON string, keyed by shop sn.
 * Listing and canBuy read that string, only buyDeal writes it, and a reset listener clears it. A
 * purchase must pass canBuy before buyDeal spends currency or items and grants the product.
 */
package org.velrerio.demo.worldsrv.shop;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.core.db.OrderBy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.config.ConfShop;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.Item;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.item.ItemTypeKey;
import org.velrerio.demo.worldsrv.item.ItemVO;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.Utils;

public class ShopManager extends ManagerBase {

	/**
	 * Pattern for parsing timeStart/timeEnd into values compared directly with Port.getTime().
	 */
	private static String timeForm = "yyyy-MM-dd HH:mm:ss";
	
	public static ShopManager inst() {
		return inst(ShopManager.class);
	}

	/**
	 * 商城热销
	 * @param humanObj
	 * @param shopType
	 * @param itemTag
	 */
	public void listHot(HumanObject humanObj, int shopType, int itemTag) {
		// Sold counts come from the limit service, so nothing is sent here; the list is built only
		// when the proxy reply reaches _result_getLimitSell.
		ShopLimitServiceProxy proxy = ShopLimitServiceProxy.newInstance();
		proxy.getNumSell();
		// These context keys must match the names read back in _result_getLimitSell.
		proxy.listenResult(this::_result_getLimitSell, "humanObj", humanObj, "shopType", shopType, "itemTag", itemTag);
	}
	
	/**
	 * Callback for listHot: merges the server sold counts with the player's own purchase counts
	 * into one SCShopList reply. Entries outside their sale window are dropped by getShopMsg.
	 */
	public void _result_getLimitSell(Param results, Param context){
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		int shopType = Utils.getParamValue(context, "shopType", 0);
		int itemTag = Utils.getParamValue(context, "itemTag", 0);
		Map<Integer, Integer> limits = results.get();//服务器该商品已经卖出
		// A missing player or reply ends here with only a log line; the client gets no list.
		if (humanObj==null || limits==null){
			Log.game.error("_result_getLimitSell humanObj={}, limits={}", humanObj, limits);
			return;
		}

		List<ConfShop> shopList = getList(shopType, itemTag);
		//商店剩余(购买或)兑换数
		String shopLimitJSON = humanObj.getHuman().getShopLimitJSON();
		// An empty stored string means nothing bought yet; it becomes an empty object so
		// parseObject has an object to read counts from.
		if(shopLimitJSON.isEmpty()) {
			shopLimitJSON = "{}";
		}
		JSONObject jo = JSONObject.parseObject(shopLimitJSON);
		Msg.SCShopList.Builder msg = Msg.SCShopList.newBuilder();
		msg.setShopType(shopType);
		msg.setItemTag(itemTag);
		
		for(ConfShop confShop : shopList) {
			
			int numBuy = 0;
			if(isLimitHuman(confShop)) {
				// Keys are the shop sn as a string, and an absent key counts as zero. Entries
				// without a per-player limit report 0 bought.
				numBuy = jo.get(confShop.sn + "") == null?0:jo.getInteger(confShop.sn + "");
			}
			
			int numLeft = 0;
			if(isLimitServer(confShop)) {
				int numSell = 0;
				if(limits.containsKey(confShop.sn)){
					numSell = limits.get(confShop.sn);
				}
				// Remaining stock is limit minus sold, clamped at zero: limitServer 10 with 12
				// sold gives 0, not -2.
				numLeft = confShop.limitServer - numSell;
				if(numLeft < 0) {
					numLeft = 0;
				}
			}
			
			Msg.DShopItem shopItem = getShopMsg(confShop, numLeft, numBuy);
			if(shopItem == null) {
				continue;
			}
			msg.addShopItem(shopItem);
		}
		humanObj.sendMsg(msg);
	}

	/**
	 * Replies only when the type and tag have at least one configured entry. The loop runs at most
	 * once, so an empty list sends nothing.
	 */
	public void _msg_CSShopList(HumanObject humanObj, int shopType, int itemTag) {
		List<ConfShop> shopList = getList(shopType, itemTag);
		for(ConfShop confShop : shopList) {
			listHot(humanObj, shopType, itemTag);
			break;
		}
	}
	
	private List<ConfShop> getList(int shopType, int itemTag){
		// Entries come back sorted by rankOrder ascending, which sets the order of items in the
		// reply.
		return ConfShop.findBy("shopType", shopType, "itemTag", itemTag, "rankOrder", OrderBy.ASC);
	}
	
	private Msg.DShopItem getShopMsg(ConfShop confShop, int numLeft, int numBuy) {
		Msg.DShopItem.Builder dShop = Msg.DShopItem.newBuilder();
		// A sale window applies only when both bounds are set; otherwise timeLeft is 0.
		if(!confShop.timeStart.isEmpty() && !confShop.timeEnd.isEmpty()) {
			long curr = Port.getTime();
			long timeStart = Utils.formatDateStr(confShop.timeStart, timeForm);
			long timeEnd = Utils.formatDateStr(confShop.timeEnd, timeForm);
			if(curr < timeStart  || curr > timeEnd){
				//不在上架时间
				return null;
			}
			
			// The difference is divided by 1000 and truncated: a difference of 90500 gives 90.
			int timeLeft = (int)((timeEnd - curr)/1000);
			dShop.setTimeLeft(timeLeft);
		}else {
			dShop.setTimeLeft(0);
		}

		dShop.setShopItemSn(confShop.sn);
		dShop.setItemSn(confShop.itemSn);
		dShop.setPrice(confShop.price);
		dShop.setPriceSpecial(confShop.priceSpecial);
		dShop.setCoinType(confShop.moneyType);
		dShop.setDefaultNum(confShop.defaultNum);
		dShop.setIsHot(confShop.itemHot);
		
		// limitServerLeft is set only for server-limited entries.
		if(isLimitServer(confShop)) {
			dShop.setIsLimitServer(true);
			dShop.setLimitServerLeft(numLeft);//个
		}else {
			dShop.setIsLimitServer(false);
		}
		dShop.setLimitHuman(confShop.limitHuman);//个
		dShop.setLimitHumanMy(numBuy);
		return dShop.build();
	}
	
	private boolean isLimitHuman(ConfShop confShop) {
		// A limit of zero or below means no per-player limit; isLimitServer uses the same rule for
		// the server limit.
		return confShop.limitHuman > 0;
	}
	
	public boolean isLimitServer(ConfShop confShop) {
		return confShop.limitServer > 0;
	}

	/**
	 * Checks, without changing anything, whether the player may buy num of the entry found by item
	 * sn, type and tag. It checks the count, price, sale window, per-player limit, payment, bag
	 * space, and for one item type that no copy is already owned. The shopItemSn argument is
	 * matched against itemSn, not the shop sn. The server-wide limit is left to
	 * _result_getLimitSellForBuy.
	 */
	public ReasonResult canBuy(HumanObject humanObj, int shopItemSn, int shopType, int itemTag, int num) {
		if(num <= 0){
			Log.item.info("购买itemSn = {},数量不对 num= {}", shopItemSn, num);
			return new ReasonResult(false);
		}
		
		ConfShop conf = null;
			conf = ConfShop.getBy("itemSn", shopItemSn, "shopType", shopType, "itemTag", itemTag);

		if (conf == null){
			Log.table.error("confShop配表有误， no finded sn={}, shopType={},itemTag={}", shopItemSn, shopType, itemTag);
			return new ReasonResult(false);
		}
		
		int shopSn = conf.sn;
		
		//商品价格
		int price = realPrice(conf);
		if(price <= 0){
			Log.table.error("ConfShop配表有误， sn={}, shopType={},itemTag={},  price = {}", shopItemSn, shopType, itemTag, price);
			return new ReasonResult(false);
		}

		// Same window rule as getShopMsg, but here the player gets a system message instead of the
		// entry being hidden.
		if(conf.timeStart != null && conf.timeEnd != null && !conf.timeStart.isEmpty() && !conf.timeEnd.isEmpty() ) {
			long curr = Port.getTime();
			long timeStart = Utils.formatDateStr(conf.timeStart, timeForm);
			long timeEnd = Utils.formatDateStr(conf.timeEnd, timeForm);
			if(curr < timeStart  || curr > timeEnd){
				humanObj.sendSysMsg(123);
				return new ReasonResult(false);
			}
		}

		//商店剩余(购买或)兑换数
		if(isLimitHuman(conf)) {
			String shopLimitJSON = humanObj.getHuman().getShopLimitJSON();
			if(shopLimitJSON.isEmpty()) {
				shopLimitJSON = "{}";
			}

			JSONObject jo = JSONObject.parseObject(shopLimitJSON);
			int numBuy = jo.get(shopSn + "") == null?0:jo.getInteger(shopSn + "");
			// Summed in long so a huge num cannot wrap: with limitHuman 5 and 3 already bought,
			// num 3 gives 6 > 5 and is refused.
			if((long) numBuy + num > conf.limitHuman) {
				humanObj.sendSysMsg(124);
				return new ReasonResult(false);
			}
		}
		
		// getType selects the payment: 0 means money of moneyType, 1 means the items in
		// needItemSN/needItemNum, and any other value skips payment checks.
		switch (conf.getType) {
		//货币购买
		case 0:{
			// The total is computed in long and refused above Integer.MAX_VALUE because
			// canProduceReduce takes an int; price 1000000 × num 3000 is refused.
			long total = (long) num * price;
			if (total > Integer.MAX_VALUE) {
				Log.item.info("购买itemSn = {},数量不对 num= {}", shopItemSn, num);
				return new ReasonResult(false);
			}
			int cost = (int) total;
			ReasonResult rr = HumanManager.inst().canProduceReduce(humanObj, conf.moneyType, cost);
			if(!rr.success){
				return rr;
			}
			break;
		}
		//道具购买
		case 1:{
			//===功勋兑换
			int[] needItem = conf.needItemSN;
			int[] needNum = conf.needItemNum;
			//校验两个字段必须一一对应
			if (needItem == null || needNum == null){
				Log.table.error("confShop配表有误, needItem==null || needNum==null");
				return new ReasonResult(false);
			}
			if (needItem.length != needNum.length){
				Log.table.error("confShop配表有误, needItem.length != needNum.length");
				return new ReasonResult(false);
			}

			// Each required item must be held at itemnum × num: needNum 5 with num 3 requires 15.
			for (int i=0; i<needItem.length; i++){
				int itemSn = needItem[i];
				int itemnum = needNum[i];
				int nums = ItemBagManager.inst().getNumBySn(humanObj, itemSn);
				if (nums < (long) itemnum * num){
					humanObj.sendSysMsg(17);
					return new ReasonResult(false);
				}
			}
			break;
		}
		default:
			break;
		}

		ConfItem item = ConfItem.get(conf.itemSn);
		if (item == null){
			Log.table.error("ConfItem配表错误，no find sn={}", conf.itemSn);
			return new ReasonResult(false);
		}
		// Items of type 134217728 skip the bag-space check but must not already be in the bag or
		// worn. All other items need room for num copies.
		if (!ItemTypeKey.isSameType(134217728, item.type)){
			ItemVO vo = new ItemVO(conf.itemSn, num, conf.bind);
			ReasonResult rr = ItemBagManager.inst().canAdd(humanObj, Utils.ofList(vo));
			if(!rr.success){
				return rr;
			}
		}
		if (ItemTypeKey.isSameType(134217728, item.type)) {
			// shopItemSn here holds the item sn passed in by callers.
			List<Item> itemsbag = humanObj.dataPers.itemBag.findBySn(shopItemSn);
			List<Item> itemsbody = humanObj.dataPers.itemBody.findBySn(shopItemSn);
			if ((itemsbag != null && !itemsbag.isEmpty()) || (itemsbody != null && !itemsbody.isEmpty())) {
				humanObj.sendSysMsg(65);
				return new ReasonResult(false);
			}
		}
		
		return new ReasonResult(true);
	}
	
	/**
	 * Quick-buy check for several items: each is priced from its buyQuick entry, and costs are
	 * summed per money type. Each sum is then checked against the player's funds, and bag space is
	 * checked for the whole list last. Per-player limits, sale windows and item payments are not
	 * considered.
	 */
	public ReasonResult canBuy(HumanObject humanObj, List<ItemVO> items) {
		Map<Integer, Integer> cost = new HashMap<Integer, Integer>();
		int moneyType = 0;
		for (ItemVO itemVO : items) {
			if (itemVO.num <= 0){
				Log.item.info("数量不对 ,sn={}, num= {}", itemVO.sn, itemVO.num);
				return new ReasonResult(false); 
			}
			ConfShop conf = ConfShop.getBy("itemSn", itemVO.sn, "buyQuick", true);
			if (conf == null){
				Log.table.error("ConfShop配表有误，no finded itemSn = {}, buyQuick = {}", itemVO.sn, true);
				return new ReasonResult(false);
			}
			int price = realPrice(conf);
			if(price <= 0){
				Log.table.error("ConfShop配表有误，no finded itemSn = {}, buyQuick = {}, price={}", itemVO.sn, true, price);
				return new ReasonResult(false);
			}
			moneyType = conf.moneyType;
			if (MoneyType.getEnumByType(moneyType) == null){
				Log.table.error("ConfShop配表有误，no finded itemSn = {}, buyQuick = {}, moneyType={}", MoneyType.getEnumByType(moneyType));
				return new ReasonResult(false);
			}
			// Running total per money type: items costing 600 and 400 in one currency are checked
			// as a single 1000.
			long total = cost.getOrDefault(moneyType, 0) + (long) price * itemVO.num;
			if (total > Integer.MAX_VALUE) {
				Log.item.info("数量不对 ,sn={}, num= {}", itemVO.sn, itemVO.num);
				return new ReasonResult(false);
			}
			cost.put(moneyType, (int) total);
		}
		for (Map.Entry<Integer, Integer> e : cost.entrySet()) {
			ReasonResult rr = HumanManager.inst().canProduceReduce(humanObj, e.getKey(), e.getValue());
			if(!rr.success){
				return rr;
			}
		}
		ReasonResult rr = ItemBagManager.inst().canAdd(humanObj, items);
		if(!rr.success){
			return rr;
		}
		return new ReasonResult(true);
	}
	
	/**
	 * Handles a buy request by shop sn and validates it through canBuy with the entry's itemSn.
	 * Server-limited entries wait for the sold-count reply before buying; others are bought at
	 * once. params are passed through to the bag add.
	 */
	public void _msg_CSShopBuy(HumanObject humanObj, int sn, int shopType, int itemTag, int num, Object... params) {
		ConfShop conff = ConfShop.get(sn);
		if (conff == null){
			Log.table.error("ConfShop配表错误，no finded sn={}", sn);
			return;
		}
		ReasonResult rr = canBuy(humanObj, conff.itemSn, shopType, itemTag, num);
		// A failure replies with result code -1 and the item sn; canBuy may already have sent a
		// system message.
		if(rr != null && !rr.success) {
			Msg.SCShopBuyResult.Builder msgResult = Msg.SCShopBuyResult.newBuilder();
			msgResult.setResultCode(-1);
			msgResult.setShopType(shopType);
			msgResult.setSn(conff.itemSn);
			humanObj.sendMsg(msgResult);
			return;
		}
		// canBuy looked entries up by itemSn, so this lookup by sn, type and tag is what ties the
		// purchase to the requested entry.
		ConfShop conf = ConfShop.getBy("sn", sn, "shopType", shopType, "itemTag", itemTag);
		if (conf == null){
			Log.table.error("ConfShop配表错误，no finded sn={}, shopType={},itemTag={}", sn, shopType, itemTag);
			return;
		}
		//商店剩余购买数
		if(isLimitServer(conf)) {
			ShopLimitServiceProxy proxy = ShopLimitServiceProxy.newInstance();
			proxy.getNumSell();
			proxy.listenResult(this::_result_getLimitSellForBuy, "humanObj", humanObj, "conf", conf, "num", num, "params", params);
		}else {
			buyDeal(humanObj, conf, num, params);
		}
	}
	
	/**
	 * Runs once the sold count arrives. It refuses with code -1 when sold plus num would pass
	 * limitServer: 8 sold, limit 10 and num 3 is refused.
	 */
	public void _result_getLimitSellForBuy(Param results, Param context){
		Map<Integer, Integer> limits = results.get();//服务器该商品已经卖出
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		ConfShop conf = Utils.getParamValue(context, "conf", null);
		int num = Utils.getParamValue(context, "num", 0);
		if (humanObj == null || conf == null || limits == null){
			Log.game.error("===_result_getLimitSellForBuy  humanObj={}, conf={}, limits={}", humanObj, conf, limits);
			return;
		}
		int numSell = 0;
		if(limits.containsKey(conf.sn)){
			numSell = limits.get(conf.sn);
		}
		if((long) numSell + num > conf.limitServer) {
			Msg.SCShopBuyResult.Builder msgResult = Msg.SCShopBuyResult.newBuilder();
			msgResult.setShopType(conf.shopType);
			msgResult.setSn(conf.itemSn);
			msgResult.setResultCode(-1);
			humanObj.sendMsg(msgResult);
			return;
		}
		// params fall back to an empty array when the context lacks them.
		buyDeal(humanObj, conf, num, Utils.getParamValue(context, "params", new Object[0]));
	}
	
	/**
	 * Performs the purchase without re-checking, so it must run only after canBuy and, for limited
	 * entries, the server check. It takes payment, adds the item and replies with code 0. It then
	 * records the per-player and server-wide counts.
	 */
	private void buyDeal(HumanObject humanObj, ConfShop conf, int num, Object... params) {
		int shopSn = conf.sn;
		Human human = humanObj.getHuman();
		//商品价格
		int cost = num * realPrice(conf);
		// Here the payment path is chosen by moneyType below MoneyType.MAX, not by getType as in
		// canBuy.
		if (conf.moneyType < MoneyType.MAX.getType()) {
			HumanManager.inst().reduceMoney(humanObj, conf.moneyType, cost, LogMoneyReduceType.MALL);
		} else {
			//功勋兑换
			int[] needItem = conf.needItemSN;
			int[] needNum = conf.needItemNum;
			for (int i=0; i<needItem.length; i++) {
				int itemSn = needItem[i];
				int itemnum = needNum[i];
				ItemBagManager.inst().remove(humanObj, itemSn, itemnum * num);
			}
		}
		ItemBagManager.inst().add(humanObj, conf.itemSn, num, conf.bind, params);
		
		ConfItem confItem = ConfItem.get(conf.itemSn);
		int itemType = confItem.type;
		Msg.SCShopBuyResult.Builder msgResult = Msg.SCShopBuyResult.newBuilder();
		msgResult.setResultCode(0);
		msgResult.setShopType(conf.shopType);
		msgResult.setSn(conf.itemSn);
		// For this item type the reply also carries the id of the first bag item with this sn.
		if (ItemTypeKey.isSameType(134217728, itemType)) {
			List<Item> items = humanObj.dataPers.itemBag.findBySn(conf.itemSn);
			msgResult.setId(items.get(0).getId());
			humanObj.sendSysMsg(133, "F", conf.itemSn);
		}
		humanObj.sendMsg(msgResult);
		humanObj.sendSysMsg(79);

		if (isLimitHuman(conf)) {
			String shopLimitJSON = human.getShopLimitJSON();
			if(shopLimitJSON.isEmpty()) {
				shopLimitJSON = "{}";
			}
			
			JSONObject jo = JSONObject.parseObject(shopLimitJSON);
			
			int numBuy = jo.get(shopSn + "") == null?0:jo.getInteger(shopSn + "");
			
			// Adds num to this entry's stored count: 2 stored plus num 3 writes 5.
			jo.put(shopSn + "", numBuy + num);
			
			human.setShopLimitJSON(jo.toJSONString());
		}

		if (isLimitServer(conf)) {
			ShopLimitServiceProxy proxy = ShopLimitServiceProxy.newInstance();
			// The server-wide count is reported to the limit service only after the item is
			// granted.
			proxy.sell(shopSn, num);
		}
	}
	
	//单物品一键购买
	public ReasonResult canBuyQuick(HumanObject humanObj, int itemSn, int num) {
		// Finds the item's buyQuick entry and runs the full single-item canBuy with that entry's
		// own type and tag.
		if(num <= 0){
			Log.item.info("数量不对,itemSn ={}, num ={}", itemSn, num);
			return new ReasonResult(false);
		}
		
		ConfShop conf = ConfShop.getBy("itemSn", itemSn, "buyQuick", true);
		if (conf == null){
			Log.table.error("ConfShop配表有误, no finded itemSn={}, buyQuick", itemSn, true);
			return new ReasonResult(false);
		}
		ReasonResult result = canBuy(humanObj, conf.itemSn, conf.shopType, conf.itemTag, num);
		if (!result.success) return result;
		
		return new ReasonResult(true);
	}
	
	//多物品一键购买(用于合成判断)
	public ReasonResult canBuyQuick(HumanObject humanObj, List<ItemVO> items){
		// Only the list form of canBuy is used, so per-player and server limits are not checked.
		ReasonResult result = canBuy(humanObj, items);
		if (!result.success) return result;
		return new ReasonResult(true);
	}
	
	//单个物品一键购买
	public void buyQuick(HumanObject humanObj, int itemSn, final int num, Object... params) {
		// Returns silently on failure; otherwise it buys through the same path as a client
		// request, so server limits still apply.
		ReasonResult rr = canBuyQuick(humanObj, itemSn, num);
		if(!rr.success){
			return;
		}
		ConfShop conf = ConfShop.getBy("itemSn", itemSn, "buyQuick", true);	
		_msg_CSShopBuy(humanObj, conf.sn, conf.shopType, conf.itemTag, num, params);
	}
	
	
	//实际价格
	public int realPrice(ConfShop confShop){
			// Every check and charge uses priceSpecial; price is only sent to the client.
			return confShop.priceSpecial;
	}
	
	/******************************************************
	                                     事件监听
	 ******************************************************/
	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param) {
		// On this reset event all per-player shop counts are cleared at once by storing an empty
		// object, and the free lottery count is zeroed.
		HumanObject humanObj = param.get("humanObj");
		String jsonShop = "{}";
		humanObj.getHuman().setShopLimitJSON(jsonShop);
		humanObj.getHuman().setLottoryFreeCount(0);
	}
	
}
