/*
 * Runs a six-slot mystical shop for each character. It rolls a mix of rare and normal offers from
 * config tables and stores them on the Human as a JSON-like string of sn-to-count pairs. It sells
 * single slots and rerolls the whole set for gold. Opening the shop generates an offer set only
 * when none is stored, and buying rewrites the stored string with the bought slot's count set to
 * 0. Each paid refresh raises the stored refresh count, which picks both the refresh price row and
 * the rare-item weights. A reset listener runs a free system refresh that sets the count back to
 * 0.
 */
package org.velrerio.demo.worldsrv.shop;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.RandomUtils;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfShopMtGreatItem;
import org.velrerio.demo.worldsrv.config.ConfShopMtItemRefresh;
import org.velrerio.demo.worldsrv.config.ConfShopMtNormalItem;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.item.ItemManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.quest.QuestManager;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;

public class ShopMysticalManager extends ManagerBase{
	public static ShopMysticalManager inst() {
		return inst(ShopMysticalManager.class);
	}

	/** 神秘商店打开 */
	public void _msg_CSShopMysticalOpen(HumanObject humanObj){
		// 发送消息
		Msg.SCShopMysticalOpenResult.Builder msg = Msg.SCShopMysticalOpenResult.newBuilder();

		// 人物
		Human human = humanObj.getHuman();

		// 本次消耗钻石
		int times = human.getShopMysticalRefreshBuyNum();
		// Shows the price of the next refresh, so the lookup uses the stored count plus one;
		// getMoneyCost clamps it to the highest configured row.
		int goldCost = this.getMoneyCost(times+1);

		// 刷新后的物品
		String itemSn = human.getShopMysticalRefreshJSON();

		// 如果没有数据，先刷新
		if(itemSn.length() <= 2){
			String refreshJSON = this.getRefreshItems(humanObj.id, times);
			human.setShopMysticalRefreshJSON(refreshJSON);
			itemSn = refreshJSON;
		}

		// 拼装
		msg.setItemSn(itemSn);
		msg.setGoldCost(goldCost);

		humanObj.sendMsg(msg);
	}

	/** 刷新物品 */
	public String getRefreshItems(long humanObjId, int times){
		// Builds the offer set: a random number of rare items from the greatNum range of the
		// refresh row, then normal items to fill six slots, each sn used once and each with a
		// random count; the slots are shuffled and serialized. Returns null when the refresh row
		// lacks greatNum or a drawn normal item has no row or count range.
		List<Map<String,Integer>> listMap = new ArrayList<>();
		Map<String, Integer> result = new HashMap<>();
		int max = 0;
		ConfShopMtItemRefresh confRef = ConfShopMtItemRefresh.get(times);
		List<Integer> list = new ArrayList<>();
		for (ConfShopMtItemRefresh conff : ConfShopMtItemRefresh.findAll()) {
			list.add(conff.sn);
		}
		for(int i = 0; i < list.size(); i++){
			if(list.get(i) > max){
				max = list.get(i);
			}
		}
		// Counts at or beyond the highest configured sn reuse that last row, e.g. with rows up to
		// sn 5, times 7 reads row 5.
		if(times >= max){
			confRef = ConfShopMtItemRefresh.get(max);
		}

		if(confRef.greatNum == null){
			Log.table.error("ConfShopMtItemRefresh配表错误，greatNum = null ,sn ={} ", confRef.sn);
			return null;
		}
		// 获取稀有商品个数
		int randMax = confRef.greatNum[1];
		int randMin = confRef.greatNum[0];
		// Inclusive range: greatNum [1, 3] gives nextInt(3) + 1, so 1, 2 or 3 rare slots.
		int greatNums = RandomUtils.nextInt(randMax - randMin + 1) + randMin;

        
		// 获取稀有商品
		int totalWeight = 0;
		List<Integer> weightList = new ArrayList<>();
		for(ConfShopMtGreatItem confgreatItem : ConfShopMtGreatItem.findAll()) {
			if(confgreatItem == null) {
				Log.table.error("confGreatItem配表错误，no find ");
				continue;
			}
			// Rare weights grow with the refresh count: base 10, coefficient 2 and times 3 give
			// weight 16, so later refreshes shift odds toward rows with larger coefficients.
			int weightNew = confgreatItem.baseWeight + confgreatItem.coeficientWeight * times;
			if(confgreatItem.sn == 0) {
				continue;
			}
			// Rows with sn 0 get no weight entry, so the list holds only the remaining rows, in
			// findAll order.
			weightList.add(weightNew);
			totalWeight += weightNew;
		}

		for(int i = 0; i < greatNums; i++){
			int itemId = ItemManager.getRandRange(weightList,totalWeight, 1);
			 // The value from getRandRange is offset by 20001 to form a rare-item sn, which ties
			 // rare sns to the order of the weight list.
			 itemId = itemId + 20001;
			// Redraws until the sn is not already in result, so no sn appears twice in one set.
			while(result.containsKey(String.valueOf(itemId))){
				 itemId = ItemManager.getRandRange(weightList,totalWeight, 1);
				 itemId = itemId + 20001;
			}
			Map<String, Integer> pass  = new HashMap<>();
			ConfShopMtGreatItem conf = ConfShopMtGreatItem.get(itemId);
		    if(conf == null) {
		    	Log.table.error("ConfShopMtGreatItem 配表错误，no find sn={}",itemId);
		    	// A missing row or count range skips this slot without a replacement, leaving the
		    	// set with fewer than six offers.
		    	continue;
		    }
		    if(conf.numScope == null) {
		    	Log.table.error("ConfShopMtGreatItem 配表错误，sn={} numScope==null",itemId);
		    	continue;
		    }
		    int nums = RandomUtils.nextInt(conf.numScope[1] - conf.numScope[0] + 1) + conf.numScope[0];
		    pass.put(String.valueOf(itemId), nums);
			listMap.add(pass);
			result.put(String.valueOf(itemId), nums);
		}
		// 获取普通道具
		int totalWeightNormal = 0;
		List<Integer> weightNormalList = new ArrayList<>();
		for(ConfShopMtNormalItem confnormalItem : ConfShopMtNormalItem.findAll()) {
			if(confnormalItem == null) {
				Log.table.error("ConfnormalItem配表错误，no find ");
				continue;
			}
			int weightNew = confnormalItem.weight;
			if(confnormalItem.sn == 0) {
				continue;
			}
			weightNormalList.add(weightNew);
			totalWeightNormal += weightNew;
		}
		// Normal items fill the rest of six slots, e.g. 2 rare slots leave 4 normal ones; their
		// sns are offset from 10001.
		for(int i = 0; i < 6 - greatNums; i++){
			int itemId = ItemManager.getRandRange(weightNormalList, totalWeightNormal, 1);
			itemId = itemId + 10001;
			ConfShopMtNormalItem conf;
			while(result.containsKey(String.valueOf(itemId))){
				itemId = ItemManager.getRandRange(weightNormalList,totalWeightNormal, 1);
				itemId = itemId + 10001;
			}
			conf = ConfShopMtNormalItem.get(itemId);
			if(conf == null || conf.nums == null){
            	Log.table.error("ConfnormalItem配表错误，nums = null || no find sn ={}" ,itemId);
            	// Unlike a bad rare row, a bad normal row abandons the whole refresh with null.
            	return null;
            }
            
            int nums = RandomUtils.nextInt(conf.nums[1] - conf.nums[0] + 1) + conf.nums[0];
            Map<String, Integer> pass  = new HashMap<>();
            pass.put(String.valueOf(itemId), nums);
            listMap.add(pass);
            result.put(String.valueOf(itemId), nums);

		}
		
		String resultJson = JSON.toJSONString(result);
		
		// listMap, not result, is what gets serialized, so this shuffled order is the slot order
		// the client and later purchases see.
		Collections.shuffle(listMap);
		return listMapToString(listMap);
	}

	/** 是否可以购买 */
	public ReasonResult canBuy(HumanObject humanObj, int shopSn){
		return new ReasonResult(true);
	}

	/** 购买物品 */
	public void _msg_CSShopMysticalBuy(HumanObject humanObj, int id){
		// 人物
		Human human = humanObj.getHuman();
		
		// 拿出map
		String json = human.getShopMysticalRefreshJSON();
        // 找到数目
        int nums = 0,index = -1;
        // The stored string is parsed into ordered single-entry maps so the bought slot's position
        // can be kept.
        List<Map<String,Integer>> list = StringToListMap(json);
        for(int i = 0; i< list.size(); i++){
          if(list.get(i).containsKey(String.valueOf(id))){
            nums = list.get(i).get(String.valueOf(id));
            index = i;
            // Removal only changes this parsed copy; nothing is saved until the money and bag
            // checks pass, so a failed check leaves the stored offers unchanged.
            list.remove(i);
            break;
          }
        }
        // An id not on offer, or a slot already bought (count 0), ends the request with no reply.
        if(index < 0 || nums <= 0) {
        	return;
        }
        int ItemSn = 0, needMoney = 0,sellType = 0;

        	// Sns in the 10000s are normal items; any other sn is looked up in the rare table.
        	// Price is per unit, e.g. 5 units at price 20 cost 100.
        	if(id / 10000 == 1) {
	        	ConfShopMtNormalItem confn = ConfShopMtNormalItem.get(id);
	        	if(confn == null) {
	    	      	Log.table.error("ConfnormalItem配表错误，no find sn ={}",id);
	    	           return;
	    	   }
	        	  ItemSn = confn.itemId;
	              needMoney = nums * confn.price;
	              sellType = confn.sellType;
        	}else {
	           	ConfShopMtGreatItem confg = ConfShopMtGreatItem.get(id);
	           	if(confg == null) {
	        	      	Log.table.error("ConfgreatItem配表错误，no find sn ={}",id);
	        	           return;
	        	   }
	           ItemSn = confg.itemId;
	           needMoney = nums * confg.price;
	           sellType = confg.sellType;
        }
        MoneyType moneyType = null;
        // Any sellType other than the coin type is charged as gold.
        if(sellType == MoneyType.coin.getType()) {
        	moneyType = MoneyType.coin;
        }else {
        	moneyType = MoneyType.gold;
        }
        ReasonResult result = HumanManager.inst().canProduceReduce(humanObj, moneyType, needMoney);
		if(!result.success){
			if(sellType == MoneyType.coin.getType()) {
				humanObj.sendSysMsg(15);
			}else {
				humanObj.sendSysMsg(26);
			}
			return;
		}

		// Bag space is checked for the full count before anything is written.
		ReasonResult isEnoughFreeSpace = ItemBagManager.inst().canAdd(humanObj, ItemSn, nums, 0);
		if(!isEnoughFreeSpace.success){
			return;
		}

		// 发送消息
		Msg.SCShopMysticalBuyResult.Builder msgResult = Msg.SCShopMysticalBuyResult.newBuilder();
        
        // 改变状态个数为0
        Map<String,Integer> emptySlot = new HashMap<>();
        emptySlot.put(String.valueOf(id),0);
        // Putting a 0-count entry back at the same index keeps the slot order for the client and
        // makes later buys of this id stop at the nums <= 0 check.
        list.add(index, emptySlot);
        
		human.setShopMysticalRefreshJSON(listMapToString(list));
		 // 扣钱
        HumanManager.inst().reduceMoney(humanObj, sellType, needMoney, LogMoneyReduceType.MYSTICALSHOP);

        // 加道具
        List<ProduceVo> itemProduce = new ArrayList<>();
        ProduceVo produceVo = new ProduceVo(ItemSn, nums);
        itemProduce.add(produceVo);
        ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.SHOPMYSTICAL);
        //日常任务更新
        QuestManager.inst().listen_ShopMystical(humanObj);
		// 拼装-成功买回的物品sn
		msgResult.setResultCode(0);
		msgResult.setSn(id);

		humanObj.sendMsg(msgResult);
	}

	/* 人为刷新物品 */
	public void _msg_CSShopMysticalRefresh(HumanObject humanObj, boolean isSys){
		// 人物
		Human human = humanObj.getHuman();

		// 刷新次数
		int refreshTimes = human.getShopMysticalRefreshBuyNum() + 1;
		int max = 0;
		// A system refresh uses count 0, so it is priced by row 0 and stores a count of 0; a
		// player refresh uses the stored count plus one.
		if(isSys){
			refreshTimes = 0;
		}
		// 本次钻石
		int costNow = getMoneyCost(refreshTimes);

		// 下次钻石
		int costNext = getMoneyCost(refreshTimes + 1);

		// 先扣钱
		if (costNow > 0) {
			// The gold check runs only for a positive cost; a zero cost, including one from a
			// missing refresh row, skips it.
			ReasonResult result = HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold, costNow);
			if (!result.success) {
				humanObj.sendSysMsg(60);
				return;
			}
		}
		HumanManager.inst().reduceMoney(humanObj, MoneyType.gold.getType(), costNow, LogMoneyReduceType.MYSTICALREFRESH);

		// 刷新
		String refreshJSON = this.getRefreshItems(humanObj.id,refreshTimes );


		// 发消息
		Msg.SCShopMysticalRefreshResult.Builder msg = Msg.SCShopMysticalRefreshResult.newBuilder();
		// The client gets the new offers and the price of the following refresh.
		msg.setItemSn(refreshJSON);
		msg.setGoldCost(costNext);

		humanObj.sendMsg(msg);

		// 属性变化
		human.setShopMysticalRefreshBuyNum(refreshTimes);
		// The new count and offers are stored after the reply; the count drives both the next
		// price and the rare weights.
		human.setShopMysticalRefreshJSON(refreshJSON);
	}

	/** 获得钻石 */
	public int getMoneyCost(int times) {
		// Counts above the highest row are clamped, so the price stops rising at the last row; a
		// missing row yields 0, which callers treat as free.
		int time = getRefreshTimes(times);
		ConfShopMtItemRefresh conf = ConfShopMtItemRefresh.get(time);
		if(conf == null){
			Log.table.error("ConfnormalItem配表错误，no find sn ={}",time);
			return 0;
		}
		return conf.cost;
	}

	public String listMapToString(List<Map<String, Integer>> listMap) {
		// Writes each slot as "sn":count followed by a comma, then swaps the trailing comma for
		// "}", e.g. [{10003=5},{20001=2}] becomes {"10003":5,"20001":2}. An empty list loses the
		// opening brace instead and yields "}".
		String result = "{";
		for (int i = 0; i < listMap.size(); i++) {
			Map<String, Integer> map = listMap.get(i);
			//遍历hashMap中的键值对，拼接到字符串中
			Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				result += "\"" + entry.getKey() + "\"" + ":";
				result += entry.getValue() + ",";
			}
		}
		result = result.substring(0, result.length()-1) + "}";
		return result;
	}

	public List<Map<String, Integer>> StringToListMap(String str) {
		List<Map<String, Integer>> list = new ArrayList<>();
		// Reduces the string to sn,count,sn,count: {"10003":5,"20001":0} becomes 10003,5,20001,0
		// and then [{10003=5},{20001=0}]. An unpaired last token is ignored, and a non-numeric
		// count throws NumberFormatException.
		str = str.replace("{", "").replace("}", "").replace("\"", "").replace(":", ",");
		String[] array = str.split(",");

		int j = 0;
		for (int i = 0; i + 1 < array.length; i += 2) {
			Map<String, Integer> map = new HashMap<>();
			map.put(array[i], Integer.valueOf(array[i + 1]));
			list.add(j, map);
			j++;
		}
		return list;
	}

	/** 获得刷新次数，不超过配置的最大值 */
	public int getRefreshTimes(int times){
		int max = 0;
		ConfShopMtItemRefresh confRef = ConfShopMtItemRefresh.get(times);
		List<Integer> list = new ArrayList<>();
		for (ConfShopMtItemRefresh conff : ConfShopMtItemRefresh.findAll()) {
			list.add(conff.sn);
		}
		for(int i = 0; i < list.size(); i++){
			if(list.get(i) > max){
				max = list.get(i);
			}
		}
		// With no rows, max stays 0 and any positive count becomes 0.
		if(times > max){
			times = max;
		}
		return times;
	}

	/** 重置神秘商店 */
	@Listener({20487, 20484})
	public void _listener_HUMAN_RESET_FOUR_18ST(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// Runs the free system refresh, which stores a new offer set and a count of 0 on the
		// character.
		inst()._msg_CSShopMysticalRefresh(humanObj, true);
		// 刷新
		String refreshJSON = this.getRefreshItems(humanObj.id, 0);
		humanObj.getHuman().setShopMysticalRefreshBuyNum(0);
	}
	
	/** 神秘商店开放等级 */
	public boolean isShopMysticalLocked(int level) {
		int openLevel = ParamManager.openLvShopMystical;
		// Levels below the configured open level are locked; equal or higher is open.
		if(level < openLevel) {
			return true;
		}
		return false;
	}
}
