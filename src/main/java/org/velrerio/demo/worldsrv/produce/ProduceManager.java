/*
 * Builds lists of ProduceVo entries, each a sn and a count. The entries come from explicit
 * sn/count arrays or from ConfProduce rows, and the manager then hands them to a human. The usual
 * path is getAndGiveProduce: it calls produceItem(produceSn), then canGiveProduceItem, then
 * giveProduceItem. A sn below MoneyType.MAX's type is money and goes through
 * HumanManager.addMoney, and any other sn goes into the item bag. Lists can also be merged by sn
 * and round-tripped through a JSON array of {sn,num} objects.
 */
package org.velrerio.demo.worldsrv.produce;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfProduce;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.item.ItemManager;
import org.velrerio.demo.worldsrv.item.ItemVO;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 产出：生成产出列表并发给玩家（货币加钱，物品进背包）
 */
public class ProduceManager extends ManagerBase {

	public static ProduceManager inst() {
		return inst(ProduceManager.class);
	}

	/**
	 * 指定物品和数量
	 */
	public List<ProduceVo> produceItem(int sn, int num) {
		List<ProduceVo> result = new ArrayList<>();
		// A count of zero or below yields an empty list, so config slots with num 0 simply drop
		// out of every caller's result.
		if (num > 0) {
			result.add(new ProduceVo(sn, num));
		}
		return result;
	}

	/**
	 * 指定物品和数量（两个数组一一对应）
	 */
	public List<ProduceVo> produceItem(int[] sns, int[] nums) {
		List<ProduceVo> result = new ArrayList<>();
		// Arrays of different length produce nothing at all, not a partial list.
		if (sns == null || nums == null || sns.length != nums.length) {
			Log.table.error("产出配置错误，sns={}, nums={}", sns, nums);
			return result;
		}
		for (int i = 0; i < sns.length; i++) {
			result.addAll(produceItem(sns[i], nums[i]));
		}
		return result;
	}

	/**
	 * 按产出表ConfProduce生成：没有权重时全部产出，否则按权重抽一项
	 */
	public List<ProduceVo> produceItem(int produceSn) {
		List<ProduceVo> result = new ArrayList<>();
		ConfProduce conf = ConfProduce.get(produceSn);
		// A missing row and a row with mismatched arrays both log and give an empty list, which
		// callers cannot tell apart from a draw that produced nothing.
		if (conf == null || conf.itemSn == null || conf.itemNum == null || conf.itemSn.length != conf.itemNum.length) {
			Log.table.error("ConfProduce配表错误，no find sn={}", produceSn);
			return result;
		}
		// With no weights every slot is produced. For example, itemSn {1001,1002} with itemNum
		// {2,5} gives both entries.
		if (conf.weight == null || conf.weight.length == 0) {
			return produceItem(conf.itemSn, conf.itemNum);
		}
		if (conf.weight.length != conf.itemSn.length) {
			Log.table.error("ConfProduce配表错误，weight长度不匹配 sn={}", produceSn);
			return result;
		}
		// The weights are summed for getRandRange. For example, weights {10,30,60} give a total of
		// 100, and the returned index selects the matching itemSn/itemNum pair.
		int total = 0;
		for (int w : conf.weight) {
			total += w;
		}
		int index = ItemManager.getRandRange(conf.weight, total, 1);
		// An index below zero produces nothing.
		if (index >= 0) {
			result.addAll(produceItem(conf.itemSn[index], conf.itemNum[index]));
		}
		return result;
	}

	/**
	 * 多个产出表的产出合在一起
	 */
	public List<ProduceVo> produceItem(int[] produceSns) {
		List<ProduceVo> result = new ArrayList<>();
		if (produceSns == null) {
			return result;
		}
		// Each sn is resolved on its own, so a bad sn only adds nothing. Repeating a weighted sn
		// draws again each time.
		for (int produceSn : produceSns) {
			result.addAll(produceItem(produceSn));
		}
		return result;
	}

	/**
	 * 能否全部发放（物品看背包空间，货币总能发）
	 */
	public ReasonResult canGiveProduceItem(HumanObject humanObj, List<ProduceVo> produces) {
		List<ItemVO> items = new ArrayList<>();
		// Money entries are left out, so canAdd is asked only about item space. Each item is
		// checked with the count as given.
		for (ProduceVo vo : produces) {
			if (!isMoney(vo.sn)) {
				items.add(new ItemVO(vo.sn, vo.num, 0));
			}
		}
		return ItemBagManager.inst().canAdd(humanObj, items);
	}

	/**
	 * 发放：货币加钱，物品进背包
	 */
	public void giveProduceItem(HumanObject humanObj, List<ProduceVo> produces, LogMoneyAddType logType) {
		for (ProduceVo vo : produces) {
			// Entries with a count of zero or below are skipped, for example ones parsed from JSON
			// with a missing num.
			if (vo.num <= 0) {
				continue;
			}
			if (isMoney(vo.sn)) {
				HumanManager.inst().addMoney(humanObj, vo.sn, vo.num, logType);
			} else {
				ItemBagManager.inst().add(humanObj, vo.sn, vo.num, 0);
			}
		}
	}

	/**
	 * 按产出表生成并发放，背包放不下时不发；返回发放的产出
	 */
	public List<ProduceVo> getAndGiveProduce(HumanObject humanObj, int produceSn, LogMoneyAddType logType) {
		List<ProduceVo> produces = produceItem(produceSn);
		// The draw happens before the space check, so a failed check throws the drawn result away.
		// Nothing is given unless every item fits.
		ReasonResult rr = canGiveProduceItem(humanObj, produces);
		if (!rr.success) {
			Log.item.warn("产出发放失败 humanId={}, produceSn={}, reason={}", humanObj.getId(), produceSn, rr.reason);
			// Failure returns a fresh empty list, the same shape as a table that produced nothing.
			return new ArrayList<>();
		}
		giveProduceItem(humanObj, produces, logType);
		return produces;
	}

	/**
	 * [{"sn":1,"num":2},...]
	 */
	public String produceToJson(List<ProduceVo> produces) {
		JSONArray ja = new JSONArray();
		for (ProduceVo vo : produces) {
			JSONObject jo = new JSONObject();
			jo.put("sn", vo.sn);
			jo.put("num", vo.num);
			ja.add(jo);
		}
		return ja.toJSONString();
	}

	public List<ProduceVo> jsonToProduceList(String json) {
		List<ProduceVo> result = new ArrayList<>();
		if (json == null || json.isEmpty()) {
			return result;
		}
		// getIntValue reads a missing key as 0, so an object without "num" becomes a zero-count
		// entry.
		JSONArray ja = JSONArray.parseArray(json);
		for (int i = 0; i < ja.size(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			result.add(new ProduceVo(jo.getIntValue("sn"), jo.getIntValue("num")));
		}
		return result;
	}

	/**
	 * 合并同sn的产出（新列表，按首次出现的顺序）
	 */
	public List<ProduceVo> mergeProduce(List<ProduceVo> produces) {
		Map<Integer, Integer> merged = new LinkedHashMap<>();
		for (ProduceVo vo : produces) {
			// Counts for the same sn are added together. For example, [(1,5),(2,3),(1,2)] becomes
			// [(1,7),(2,3)], and LinkedHashMap keeps the order in which each sn first appeared.
			merged.merge(vo.sn, vo.num, Integer::sum);
		}
		List<ProduceVo> result = new ArrayList<>();
		for (Map.Entry<Integer, Integer> e : merged.entrySet()) {
			result.add(new ProduceVo(e.getKey(), e.getValue()));
		}
		return result;
	}

	/** sn小于MoneyType.MAX的是货币 */
	private static boolean isMoney(int sn) {
		// Money sns are the values below MAX's type value. Everything from that value upward is
		// treated as an item.
		return sn < MoneyType.MAX.getType();
	}
}
