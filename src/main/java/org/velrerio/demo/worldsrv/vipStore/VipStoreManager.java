/*
 * Handles VIP store queries, recharges and VIP reward claims for one player, keeping state as
 * strings on the Human entity. quotaNums is a JSON object of purchase counts keyed by ConfVipPay
 * sn. vipCanDrawLevel is a comma-separated list of VIP levels whose reward is still unclaimed. A
 * recharge credits gold, raises accumulated gold, climbs VIP levels against ConfVip thresholds and
 * appends each new level to that list. A claim removes one level and grants its award, and the
 * store query reads both strings back for the client.
 */
package org.velrerio.demo.worldsrv.vipStore;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfVip;
import org.velrerio.demo.worldsrv.config.ConfVipPay;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.enumType.TitleGetType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.pet.PetManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.quest.QuestManager;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;
import org.velrerio.demo.worldsrv.titleSystem.TitleManager;

/**
 * VIP特权
 */
public class VipStoreManager extends ManagerBase{
	public static VipStoreManager inst() {
		return inst(VipStoreManager.class);
	}

	/**
	 * 查询商店信息
	 * @param humanObj
	 */
	public void _msg_CSStoreInfo(HumanObject humanObj){
		Human human = humanObj.getHuman();

		// Flattened pairs of sn then count. For example, {"101":2} yields [101, 2].
		List<Integer> quotaList = new ArrayList<>();
		JSONObject quotaNum = Utils.toJSONObject(human.getQuotaNums());
		List<Integer> hideList = new ArrayList<>();
		// Every stored entry goes into the count list, even one with no config row. Only
		// configured entries whose limit is reached go into the hide list.
		for (String key : quotaNum.keySet()) {
			int sn = Utils.intValue(key);
			int num = quotaNum.getIntValue(key);
			quotaList.add(sn);
			quotaList.add(num);
			ConfVipPay confVip = ConfVipPay.get(sn);
			if (confVip == null) {
				Log.table.error("ConfVipPay配表错误，no find sn={}", sn);
				continue;
			}
			// A quota of 0 or less means no limit. With quota 3 and a count of 3, the item is
			// hidden.
			if(confVip.quota > 0 && confVip.quota <= num){
				hideList.add(sn);
			}
		}
		Msg.SCStoreInfoSult.Builder msg = Msg.SCStoreInfoSult.newBuilder();
		String str = human.getVipCanDrawLevel();
		// A stored "[]" is rewritten to an empty string on the entity before it is parsed.
		if(str.equals("[]")){
			human.setVipCanDrawLevel("");
		}
		List<Integer> listCanDrawLevel = Utils.strToIntList(human.getVipCanDrawLevel());
		if (!listCanDrawLevel.isEmpty()) {
			msg.addAllCanDraw(listCanDrawLevel);
		}
		msg.addAllHideId(hideList);
		msg.addAllCount(quotaList);
		humanObj.sendMsg(msg);
	}


	/**
	 * 充值
	 * @param humanObj
	 * @param sn
	 */
	public void _msg_CSBuyGold(HumanObject humanObj, int sn){
		Msg.SCBuyGoldSult.Builder msg = Msg.SCBuyGoldSult.newBuilder();
		Human human = humanObj.getHuman();
		int viplv = human.getVipLevel();
		JSONObject quotaNum = Utils.toJSONObject(human.getQuotaNums());
		// The count stays 0 when nothing has been recorded yet.
		int num = 0;
		if(!quotaNum.isEmpty()){
			num = quotaNum.getIntValue(String.valueOf(sn));
		}
		ConfVipPay vipPay = ConfVipPay.get(sn);
		if (vipPay == null) {
			Log.table.error("ConfVipPay配表错误，no find sn={}", sn);
			msg.setResult(false);
			humanObj.sendMsg(msg);
			return;
		}
		int quota = vipPay.quota;
		// With quota 1 and one earlier purchase, the request is rejected with the id and the
		// current count, and nothing is credited.
		if(quota > 0 && num >= quota){
			msg.setId(sn);
			msg.setResult(false);
			msg.setBuyNum(num);
			humanObj.sendMsg(msg);
			return;
		}
		// The player is credited gold plus donate, but only the absolute gold part counts toward
		// VIP experience.
		int money = vipPay.gold + vipPay.donate;
		long accumulateGold = human.getAccumulateGold();
		accumulateGold += Math.abs(vipPay.gold);
		//充值
		HumanManager.inst().addMoney(humanObj, MoneyType.gold, money, LogMoneyAddType.TOPUP);
		boolean vipUpgraded = false;
		List<Integer> listVipCanDrawLevel = Utils.strToIntList(human.getVipCanDrawLevel());
		String vipCanDrawLevel = "";
		if (!listVipCanDrawLevel.isEmpty()) {
			vipCanDrawLevel = human.getVipCanDrawLevel();
		}
		// Climbs one level per pass while the total reaches the next level's VIPexp. From level 2
		// with 500 accumulated, a level-3 VIPexp of 300 and a level-4 VIPexp of 600, the loop ends
		// at level 3 and appends 3 to the claim list.
		ConfVip confvip = ConfVip.get(viplv + 1);
		while(confvip != null){
			if (accumulateGold >= confvip.VIPexp) {
				//达到升级经验，提升VIP等级并记录可领取的等级
				viplv++;
				if (vipCanDrawLevel.isEmpty() || vipCanDrawLevel.equals("[]")) {
					vipCanDrawLevel = String.valueOf(viplv);
				} else {
					vipCanDrawLevel = vipCanDrawLevel + "," + viplv;
				}
				vipUpgraded = true;
				confvip = ConfVip.get(viplv + 1);
			}else {
				break;
			}
			// Reached after any level-up whose next level has no ConfVip row, including the
			// highest configured level.
			if (confvip == null) {
				Log.table.error("ConfVip配表错误，no find sn={}", viplv + 1);
			}
		}
		HumanInfoChange.listen(humanObj);
		if(vipUpgraded){
			human.setVipLevel(viplv);
			human.setVipCanDrawLevel(vipCanDrawLevel);
			Event.fire(77830, "viplv", viplv, "humanObj", humanObj);
			TitleManager.inst().getTitle(viplv, humanObj, TitleGetType.VIP.getType());
			//助战上阵开启个数变化
			PetManager.inst().sendSCPetGroupNum(humanObj);
		}
		human.setAccumulateGold(accumulateGold);

		//完成充值任务
		QuestManager.inst().listen_Recharge(humanObj, vipPay.gold);
		// A negative stored count is treated as 0 before incrementing. The new count is saved only
		// for limited items but is always sent back.
		if(num < 0){
			num = 0;
		}
		num++;
		if(quota > 0){
			quotaNum.put(String.valueOf(sn), num);
			human.setQuotaNums(Utils.toJSONString(quotaNum));
		}
		//判断有无首冲
		int payNum = human.getPayNum();
		// firstPay is set only when no earlier recharge has been counted.
		if (payNum == 0) {
			human.setFirstPay(1);
		}
		payNum++;
		human.setPayNum(payNum);

		msg.setId(sn);
		msg.setResult(true);
		msg.setBuyNum(num);
		humanObj.sendMsg(msg);

		Event.fire(77828, "humanObj", humanObj);
	}

	/**
	 * 领取VIP奖励
	 * @param humanObj
	 * @param sn
	 */
	public void _msg_CSVipDraw(HumanObject humanObj, int sn){
		Human human = humanObj.getHuman();
		int viplv = human.getVipLevel();
		// Requests that fail a check get no reply.
		if(viplv < sn){
			return;
		}
		ConfVip confvip = ConfVip.get(sn);
		if (confvip == null) {
			Log.human.error("===VipDraw error in confvip is null===");
			return;
		}
		List<Integer> listVipCanDrawLevel = Utils.strToIntList(human.getVipCanDrawLevel());
		boolean canDraw = false;
		int index = 0;
		if (listVipCanDrawLevel.isEmpty()) {
			return;
		}
		for (int i = 0; i < listVipCanDrawLevel.size(); i++) {
			if (listVipCanDrawLevel.get(i) == sn) {
				canDraw = true;
				index = i;
				break;
			}
		}
		if (viplv < sn || !canDraw) {
			return;
		}
		// awardid and awardquantity are used as parallel arrays, so their lengths must match.
		if(confvip.awardid == null || confvip.awardquantity == null || confvip.awardid.length != confvip.awardquantity.length){
			Log.table.error("===VipDraw配表错误， confvip.awardid.length != confvip.awardquantity.length || null , sn={}", confvip.sn);
			return;
		}
		//检验背包
		ReasonResult result = ItemBagManager.inst().canAdd(humanObj, confvip.awardid, confvip.awardquantity);
		if(!result.success){
			return;
		}
		listVipCanDrawLevel.remove(index);

		List<ProduceVo> itemProduce = new ArrayList<>();
		itemProduce.addAll(ProduceManager.inst().produceItem(confvip.awardid, confvip.awardquantity));
		ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.VIPTORECEIVE);

		// Rebuilds the list as plain comma-separated text, which is empty once the last level has
		// been claimed.
		String vipCanDrawLevel = "";
		for (int i = 0; i < listVipCanDrawLevel.size(); i++) {
			if (vipCanDrawLevel.isEmpty()) {
				vipCanDrawLevel = String.valueOf(listVipCanDrawLevel.get(i));
			}else {
				vipCanDrawLevel = vipCanDrawLevel + "," + listVipCanDrawLevel.get(i);
			}
		}
		human.setVipCanDrawLevel(vipCanDrawLevel);
		Msg.SCVipDrawResult.Builder msg = Msg.SCVipDrawResult.newBuilder();
		msg.setId(sn);
		msg.setResult(true);
		humanObj.sendMsg(msg);
	}
}
