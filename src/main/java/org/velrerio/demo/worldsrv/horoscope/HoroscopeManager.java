/*
 * Runs a three-slot draw system: opening the panel reports each slot's remaining cooldown, free
 * draws left and draws left until the guaranteed upgrade, and a select request checks cooldown,
 * free count or currency before producing and delivering items. All per-player state lives on
 * Human as strings: comma-separated per-slot arrays for used free draws and for the guarantee
 * counter and threshold, a JSON map from slot to next allowed time in ms, and a JSON map of
 * first-prize flags. A draw goes through selectFree or selectCost. firstPrise may replace a free
 * draw with a fixed prize; otherwise openBox calls produceItem once per item.
 */
package org.velrerio.demo.worldsrv.horoscope;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.RandomUtils;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfHoroAward1;
import org.velrerio.demo.worldsrv.config.ConfHoroAward2;
import org.velrerio.demo.worldsrv.config.ConfHoroAward3;
import org.velrerio.demo.worldsrv.config.ConfHoroAward4;
import org.velrerio.demo.worldsrv.config.ConfHoroscope;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;

/**
 * Singleton reached through inst(); it keeps no instance state and reads and writes everything on
 * Human.
 */
public class HoroscopeManager extends ManagerBase {
	public static HoroscopeManager inst() {
		return inst(HoroscopeManager.class);
	}
	/**
	 * Each slot id is also the ConfHoroscope sn for that slot and, minus one, the index into the
	 * per-slot arrays stored on Human.
	 */
	public static final int LOTTERY_POS_FREE = 1;
	public static final int LOTTERY_POS_GOLD = 2;
	public static final int LOTTERY_POS_GOLD_SPECIAL = 3;
	
	/**
	 * Builds SCPositionHoro with one entry per slot. A missing config row aborts with no reply.
	 * The cooldown map is written back at the end, so a player with no saved map gets one seeded
	 * with the current time, or -1 for slots without cooldown.
	 */
	public void _msg_CSOpenHoro(Msg.CSOpenHoro msg,HumanObject humanObject){
		Human human = humanObject.getHuman();
		ConfHoroscope confhoro1 = ConfHoroscope.get(LOTTERY_POS_FREE);
		ConfHoroscope confhoro2 = ConfHoroscope.get(LOTTERY_POS_GOLD);
		ConfHoroscope confhoro3 = ConfHoroscope.get(LOTTERY_POS_GOLD_SPECIAL);
		
		if(confhoro1 == null){
			Log.table.error("Confhoroscope 配表错误，no find sn=1");
			return;
		}
		if(confhoro2 == null){
			Log.table.error("Confhoroscope 配表错误，no find sn=2");
			return;
		}
		if(confhoro3 == null){
			Log.table.error("Confhoroscope 配表错误，no find sn=3");
			return;
		}
		
		long nowtime = Port.getTime();
		Map<Integer, Long> cooldownMap = getCooldownMap(human, nowtime);
		
		// The counter holds draws since the last guarantee and the count holds the threshold, so
		// their difference is the draws left. For example, threshold 10 and counter 7 reports 3,
		// and the third draw from now is the guaranteed one.
		int[] nonsuchInterval = Utils.strToIntArray(human.getHoroscopeNonsuchInterval());
		int[] nonsuchIntervalCount = Utils.strToIntArray(human.getHoroscopeNonsuchIntervalCount());
		
		Msg.SCPositionHoro.Builder result = Msg.SCPositionHoro.newBuilder();
		//免费抽
		Msg.DdPostionhoro.Builder free = Msg.DdPostionhoro.newBuilder();
		free.setPos(LOTTERY_POS_FREE);
		// Remaining ms, reaching zero or below once the slot is ready, or -1 when the slot has no
		// cooldown.
		free.setCooldown(getCoolTimes(confhoro1,cooldownMap,nowtime,LOTTERY_POS_FREE));
		
		// getFreeCount yields -1 for slots configured without free draws.
		int  freecount = getFreeCount(human,LOTTERY_POS_FREE);
		free.setFreecounts(freecount);
		free.setNonsuchInterval(nonsuchIntervalCount[0]-nonsuchInterval[0]);
		result.addPositionhoro(free);
		//金币抽
		Msg.DdPostionhoro.Builder gold = Msg.DdPostionhoro.newBuilder();
		gold.setPos(LOTTERY_POS_GOLD);
		gold.setCooldown(getCoolTimes(confhoro2,cooldownMap,nowtime,LOTTERY_POS_GOLD));
		
		int freecount_gold = getFreeCount(human,LOTTERY_POS_GOLD);
		gold.setFreecounts(freecount_gold);
		gold.setNonsuchInterval(nonsuchIntervalCount[1]-nonsuchInterval[1]);
		result.addPositionhoro(gold);
		
		//元宝抽
		Msg.DdPostionhoro.Builder special = Msg.DdPostionhoro.newBuilder();
		special.setPos(LOTTERY_POS_GOLD_SPECIAL);
		special.setCooldown(getCoolTimes(confhoro3,cooldownMap,nowtime,LOTTERY_POS_GOLD_SPECIAL));
		
		int freecount_special = getFreeCount(human,LOTTERY_POS_GOLD_SPECIAL);
		special.setFreecounts(freecount_special);
		special.setNonsuchInterval(nonsuchIntervalCount[2]-nonsuchInterval[2]);
		result.addPositionhoro(special);
		
		// Saving here stores a freshly seeded map the first time the panel opens, which gives
		// later draws a baseline time.
		humanObject.getHuman().setHoroscopeCooldown(JSONObject.toJSONString(cooldownMap));
		
		humanObject.sendMsg(result);
	}
	
	
	/**
	 * Normalises count before dispatch. A free draw, or any paid count other than 10, becomes a
	 * single draw, so a paid request for 5 draws one item and is charged once. Zero or negative
	 * counts are dropped.
	 */
	public void _msg_CSHoroPosSelect(HumanObject humanObj,Msg.CSHoroPosSelect msg){
		int pos = msg.getPos();
		int count = msg.getCount();
		boolean free = msg.getFree() == 1;
		if(count <= 0){
			return;
		}
		//免费只抽一次，花钱抽10为十连，其余为一次
		if(free || count != 10){
			count = 1;
		}
		
		boolean drawn;
		if(free){
			drawn = selectFree(humanObj,free,pos,count);
		}else{
			drawn = selectCost(humanObj,free,pos,count);
		}
		
		//触发抽取事件
		if(drawn){
			// Fired only when a draw actually happened, and it carries the normalised count, so a
			// ten-draw reports 10.
			Event.fire(77825, "count",count,"humanObj",humanObj);
		}
	}
	
	/**
	 * Grants one free draw only when the slot has a cooldown configured, that cooldown has expired
	 * and, if the slot limits free draws, some remain. Any refusal returns false with nothing
	 * changed. Otherwise the use and the new cooldown are recorded before any item is generated.
	 */
	private boolean selectFree(HumanObject humanObj, boolean free, int pos, int count) {
		Human human = humanObj.getHuman();
		
		ConfHoroscope confhoroscope = ConfHoroscope.get(pos);
		if(confhoroscope == null){
			Log.table.error("Confhoroscope配表错误，no find sn={} ", pos);
			return false;
		}
		Map<Integer, Long> cooldown = getCooldownMap(human, Port.getTime());

		// Going through the string form accepts whatever numeric type the JSON parse produced for
		// the value.
		long cooltime = Long.parseLong(String.valueOf(cooldown.get(pos)));
		long nowtime = Port.getTime();
		
		//时间没到 or 次数没了 返回
		if(confhoroscope.cooldown == -1){
			return false;
		}
		if(nowtime < cooltime){//冷却时间
			return false;
		}
		int freecount = getFreeCount(human,pos);
		// A freeTimes of 0 or -1 skips the count check, so such a slot is limited by cooldown
		// alone.
		if(confhoroscope.freeTimes > 0 && freecount <= 0){ //免费次数
			return false;
		}
		//免费次数加一
		int[] horoCount = Utils.strToIntArray(human.getHoroscopeFreeCount());
		// The use is counted before drawing. getFreeCount subtracts it from freeTimes, so
		// freeTimes 5 with 2 used leaves 3.
		horoCount[pos - 1] = horoCount[pos -1] + 1;  //先加再说
		human.setHoroscopeFreeCount(Utils.arrayIntToStr(horoCount));
		//从当前时间开始算起
		cooltime = nowtime + (confhoroscope.cooldown * 60000L); 
		//修改后的冷却时间 塞进map里面
		cooldown.put(pos,cooltime);
		human.setHoroscopeCooldown(JSONObject.toJSONString(cooldown));
		int[] isFirstPos = ParamManager.horoscopeFirstPrizePosition;
		int[] pro = ParamManager.horoscopeFirstPrize;
		// The first-prize path is tried only when both param arrays exist. When it grants the
		// prize, the normal draw is skipped.
		if(isFirstPos != null && pro != null){
			boolean isGet = firstPrise(pos,humanObj,cooltime);
			if(isGet){
				return true;
			}
		}
		openBox(humanObj, pos, cooltime, count,free);
		return true;
	}

	/**
	 * Grants the fixed prize when the player's first-draw JSON has this slot with value 0 and the
	 * slot is listed in horoscopeFirstPrizePosition. The flag is set to 1 before the prize is
	 * sent, so the prize is given once per slot. A slot that is absent from the JSON, already
	 * flagged or not listed returns false, which lets the normal draw run. The slot's index in
	 * that list picks the prize pair.
	 */
	public boolean firstPrise(int pos, HumanObject humanObj, long cooltime) {
		boolean isGet = false;
		String isFirst = humanObj.getHuman().getHoroscopeIsFirst();
		if (!Utils.isJSONString(isFirst)) {
			Log.table.debug("human.getHoroscopeIsFirst()不是jsonString");
			return false;
		}
		JSONObject json = Utils.toJSONObject(isFirst);
		if (json.containsKey(String.valueOf(pos))) {
			int rs = json.getIntValue(String.valueOf(pos));
			if (rs == 0) {//0代表尚未得到第一次奖励
				int[] isFirstPos = ParamManager.horoscopeFirstPrizePosition;
				if (isFirstPos != null && isFirstPos.length > 0) {
					int index = -1;
					for (int i = 0; i < isFirstPos.length; i++) {
						if (pos == isFirstPos[i]) {
							index = i;
							break;
						}
					}
					if (index == -1) {
						return false;
					}
					json.put(String.valueOf(pos), 1);
					humanObj.getHuman().setHoroscopeIsFirst(json.toJSONString());
					openFirstPrize(humanObj, pos, index, cooltime);
					isGet = true;
				} else {
					Log.table.error("===firstPrise ConfParam配表"
							+ "horoscopeFirstPrizePosition配置出错");
					return false;
				}
			}
		}
		return isGet;
	}
	/**
	 * Charges count times costItemCount of the configured currency, computed as a long; for
	 * example, a ten-draw at 20 each checks and deducts 200. The cooldown is neither checked nor
	 * changed here. The stored time is only passed on so the reply can report the remaining
	 * cooldown.
	 */
	private boolean selectCost(HumanObject humanObj, boolean free, int pos, int count) {
		Human human = humanObj.getHuman();
		ConfHoroscope confhoro = ConfHoroscope.get(pos);
		if(confhoro == null){
			Log.table.error("Confhoroscope配表错误，no find sn={} ", pos);
			return false;
		}
		long money = (long) count * confhoro.costItemCount;
		//判断对应货币是否满足
		ReasonResult result = HumanManager.inst().canProduceReduce(humanObj, confhoro.costItemSn, money);
		if (!result.success) {
			// The shortfall message id depends on whether the cost is in the coin type or another
			// currency.
			if(confhoro.costItemSn == MoneyType.coin.getType()){
				//元宝不足
				humanObj.sendSysMsg(15);
				return false;
			}
			//金币不足
			humanObj.sendSysMsg(26);
			return false;
		}
		//扣除货币
		HumanManager.inst().reduceMoney(humanObj, confhoro.costItemSn, money, LogMoneyReduceType.NOTSET);
		
		Map<Integer, Long> cooldown = getCooldownMap(human, Port.getTime());
		
		long cooltime = Long.parseLong(String.valueOf(cooldown.get(pos)));
		openBox(humanObj, pos, cooltime, count,free);
		return true;
	}
	
	@Listener(20487) //每日4点重置
	public void _listener_HUMAN_RESET_FOUR(Param param){
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		// Clears the used free-draw counts of all three slots, while cooldowns, guarantee counters
		// and first-prize flags are kept.
		human.setHoroscopeFreeCount("0,0,0");
	}

	/**
	 * Produces one item, or ten when count is 10, and gives them all through one ProduceManager
	 * call. It then replies SCGet with the slot's updated free count, remaining cooldown and draws
	 * left to the guarantee, plus the items. Each produceItem call advances the guarantee
	 * counters, so a ten-draw can cross the threshold partway through the batch.
	 */
	private void openBox(HumanObject humanObj,int pos,long cooltime,int count,boolean free) {
		Human human = humanObj.getHuman();
		//一次性生成产出
		List<ProduceVo> itemProduce = new ArrayList<ProduceVo>();
		if(count == 10){
			for(int i = 0;i < 10;i++){
				itemProduce.add(produceItem(humanObj,pos));
			}
		}else{
			itemProduce.add(produceItem(humanObj,pos));
		}
		
		//进行发送
		ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.HOROSCOPEITEM);
		
		Msg.SCGet.Builder msg = Msg.SCGet.newBuilder();
		Msg.DdPostionhoro.Builder dPos = Msg.DdPostionhoro.newBuilder();
		dPos.setPos(pos);
		
		int freecount = getFreeCount(human,pos);
		dPos.setFreecounts(freecount);
		// -1 is passed through as the no-cooldown marker; any other value is turned from an
		// absolute time into remaining ms.
		if(cooltime == -1){
			dPos.setCooldown(cooltime);
		}else{
			dPos.setCooldown((cooltime - Port.getTime()));
		}
		
		int[] nonsuchInterval = Utils.strToIntArray(human.getHoroscopeNonsuchInterval());
		int[] nonsuchIntervalCount = Utils.strToIntArray(human.getHoroscopeNonsuchIntervalCount());
		// Read after produceItem has saved the counters, so the reply reflects these draws.
		dPos.setNonsuchInterval(nonsuchIntervalCount[pos-1]-nonsuchInterval[pos-1]);
		
		msg.setPositionhoro(dPos);
		
		for(ProduceVo produceVo : itemProduce){
			msg.addProduce(produceVo.toDHoroProduce());
		}
		humanObj.sendMsg(msg);
	}
	
	/**
	 * horoscopeFirstPrize holds item and quantity pairs. Index 0 uses the first pair; any other
	 * index uses the second pair when four values exist and falls back to the first pair
	 * otherwise. With [a,b,c,d], the slot at index 1 gets item c, quantity d. The guarantee
	 * counters are left untouched.
	 */
	private void openFirstPrize(HumanObject humanObj, int pos, int index, long cooltime) {
		Human human = humanObj.getHuman();
		
		//一次性生成产出
		List<ProduceVo> itemProduce = new ArrayList<ProduceVo>();
		int[] pro = ParamManager.horoscopeFirstPrize;
		if(pro == null || pro.length < 2){
			Log.table.debug("param配表第一次占星固定经历出错");
			return;
		}
		ProduceVo produce = null;
		if(index == 0){
			produce = new ProduceVo(pro[0],pro[1]);
		}else{
			if(pro.length < 4){
				produce = new ProduceVo(pro[0],pro[1]);
			}else{
				produce = new ProduceVo(pro[2],pro[3]);
			}
		}
		itemProduce.add(produce);
		//进行发送
		ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.HOROSCOPEITEM);
		
		Msg.SCGet.Builder msg = Msg.SCGet.newBuilder();
		Msg.DdPostionhoro.Builder dPos = Msg.DdPostionhoro.newBuilder();
		dPos.setPos(pos);
		
		int freecount = getFreeCount(human,pos);
		dPos.setFreecounts(freecount);
		dPos.setCooldown((cooltime - Port.getTime()));
		
		int[] nonsuchInterval = Utils.strToIntArray(human.getHoroscopeNonsuchInterval());
		int[] nonsuchIntervalCount = Utils.strToIntArray(human.getHoroscopeNonsuchIntervalCount());
		dPos.setNonsuchInterval(nonsuchIntervalCount[pos-1]-nonsuchInterval[pos-1]);
		
		msg.setPositionhoro(dPos);
		
		for(ProduceVo produceVo : itemProduce){
			msg.addProduce(produceVo.toDHoroProduce());
		}
		humanObj.sendMsg(msg);
	}

	/**
	 * Picks one award for slot sn in two weighted steps, then saves the guarantee counters. The
	 * first step picks a column from 1 to 4 using columnweight; the +1 turns the returned 0-based
	 * index into a column. The second step filters the matching ConfHoroAward table by level and
	 * draws a row by weight. Returns null, without touching the counters, when the config row or
	 * columnweight is missing.
	 */
	private ProduceVo produceItem(HumanObject humanObj,int sn) {
		Human human = humanObj.getHuman();
		int humanLevel = human.getLevel();
		int humanVip = human.getVipLevel();
		
		ConfHoroscope confhoroscope = ConfHoroscope.get(sn);
		if(confhoroscope == null || confhoroscope.columnweight == null){
			Log.table.error("Confhoroscope配表错误，columnweight = null || no find sn={} ", sn);
			return null;
		}
		int baseRate = 0;
		for(int i = 0;i < confhoroscope.columnweight.length;i++){
			baseRate += confhoroscope.columnweight[i];
		}
		// For example, columnweight [50,30,15,5] sums to 100, and a returned index of 2 selects
		// column 3.
		int column = ItemManager.getRandRange(confhoroscope.columnweight, baseRate, 1)+ 1;
		//保底处理
		int[] nonsuchInterval = Utils.strToIntArray(human.getHoroscopeNonsuchInterval());//当前
		int[] nonsuchIntervalCount = Utils.strToIntArray(human.getHoroscopeNonsuchIntervalCount());//点数
		// The guarantee fires when the counter reaches threshold minus one. It resets the counter
		// to 0 and draws a new threshold between nonsuchIntervalMin and nonsuchIntervalMax; the +1
		// makes the maximum reachable.
		if(nonsuchInterval[sn - 1] >= nonsuchIntervalCount[sn -1] - 1){
			//保底区间
			int randMin = confhoroscope.nonsuchIntervalMin;
			int randMax = confhoroscope.nonsuchIntervalMax;
			int rand = RandomUtils.nextInt((randMax-randMin)+1)+randMin;
			//把上次将达的点数置上新的点数
			nonsuchIntervalCount[sn -1] = rand;
			nonsuchInterval[sn - 1] = 0;
			//保底物品
			if(column < 4){
				column ++;
			}
		}else{
			nonsuchInterval[sn - 1] = nonsuchInterval[sn - 1] + 1;
		}
		
		List<Integer> listweight = new ArrayList<Integer>();
		List<Integer> listSn = new ArrayList<Integer>();
		int totalRate = 0;
		int awardIndex = 0;
		int awardSn = 0;
		int award = 0;
		int nums = 0;
		boolean specialAward = false;
		//根据random的结果 执行分表查询再查Round -- find
		switch(column){
		case 1:
			List<ConfHoroAward1> listall = new ArrayList<ConfHoroAward1>();
			listall.addAll(ConfHoroAward1.findAll());
			int maxlevel = 0;
			for(ConfHoroAward1 conf : ConfHoroAward1.findAll()){
				if(maxlevel < conf.levelMax){
					maxlevel = conf.levelMax;
				}
			}
			// Levels above the highest levelMax in the table are clamped to it, so top-level
			// players still match the highest bracket.
			if(humanLevel > maxlevel){
				humanLevel = maxlevel;
			}
			for(ConfHoroAward1 conf : listall){
				if(conf.levelMin <= humanLevel && humanLevel <= conf.levelMax){
					// Each row's weight grows by vipweight per VIP level; weight 100 with
					// vipweight 5 at VIP 3 gives 115.
					totalRate += conf.weight + (humanVip * conf.vipweight);
					listweight.add(conf.weight + (humanVip * conf.vipweight));
					listSn.add(conf.sn);
				}
			}
			//等级+vip的筛选
			int[] lst = new int[listweight.size()];
			for(int i=0;i<listweight.size();i++){
				lst[i] = listweight.get(i);
			}
			// The returned index points into listSn, which is filled in the same order as lst.
			awardIndex = ItemManager.getRandRange(lst, totalRate, 1);
			awardSn = listSn.get(awardIndex);
			ConfHoroAward1 conff = ConfHoroAward1.get(awardSn);
			
			award = conff.awardid;
			nums = conff.awardquantity;
			specialAward = conff.specialAward;
			break;
		// Same level clamp, level filter and VIP-weighted pick as column 1, run against
		// ConfHoroAward2.
		case 2:
			List<ConfHoroAward2> listall2 = new ArrayList<ConfHoroAward2>();
			listall2.addAll(ConfHoroAward2.findAll());
			maxlevel = 0;
			for(ConfHoroAward2 conf : ConfHoroAward2.findAll()){
				if(maxlevel < conf.levelMax){
					maxlevel = conf.levelMax;
				}
			}
			if(humanLevel > maxlevel){
				humanLevel = maxlevel;
			}
			for(ConfHoroAward2 conf : listall2){
				if(conf.levelMin <= humanLevel && humanLevel <= conf.levelMax){
					totalRate += conf.weight + (humanVip * conf.vipweight);
					listweight.add(conf.weight + (humanVip * conf.vipweight));
					listSn.add(conf.sn);
				}
			}
			//等级+vip的筛选
			int[] lst2 = new int[listweight.size()];
			for(int i=0;i<listweight.size();i++){
				lst2[i] = listweight.get(i);
			}
			awardIndex = ItemManager.getRandRange(lst2, totalRate, 1);
			awardSn = listSn.get(awardIndex);
			ConfHoroAward2 conf2 = ConfHoroAward2.get(awardSn);
			
			award = conf2.awardid;
			nums = conf2.awardquantity;
			specialAward = conf2.specialAward;
			break;
		// Same procedure against ConfHoroAward3.
		case 3:
			List<ConfHoroAward3> listall3 = new ArrayList<ConfHoroAward3>();
			listall3.addAll(ConfHoroAward3.findAll());
			maxlevel = 0;
			for(ConfHoroAward3 conf : ConfHoroAward3.findAll()){
				if(maxlevel < conf.levelMax){
					maxlevel = conf.levelMax;
				}
			}
			if(humanLevel > maxlevel){
				humanLevel = maxlevel;
			}
			for(ConfHoroAward3 conf : listall3){
				if(conf.levelMin <= humanLevel && humanLevel <= conf.levelMax){
					totalRate += conf.weight + (humanVip * conf.vipweight);
					listweight.add(conf.weight + (humanVip * conf.vipweight));
					listSn.add(conf.sn);
				}
			}
			//等级+vip的筛选
			int[] lst3 = new int[listweight.size()];
			for(int i=0;i<listweight.size();i++){
				lst3[i] = listweight.get(i);
			}
			awardIndex = ItemManager.getRandRange(lst3, totalRate, 1);
			awardSn = listSn.get(awardIndex);
			ConfHoroAward3 conf3 = ConfHoroAward3.get(awardSn);
			
			award = conf3.awardid;
			nums = conf3.awardquantity;
			specialAward = conf3.specialAward;
			break;
		// Same procedure against ConfHoroAward4, the highest column and the cap for the guarantee
		// bump.
		case 4:
			List<ConfHoroAward4> listall4 = new ArrayList<ConfHoroAward4>();
			listall4.addAll(ConfHoroAward4.findAll());
			maxlevel = 0;
			for(ConfHoroAward4 conf : ConfHoroAward4.findAll()){
				if(maxlevel < conf.levelMax){
					maxlevel = conf.levelMax;
				}
			}
			if(humanLevel > maxlevel){
				humanLevel = maxlevel;
			}
			for(ConfHoroAward4 conf : listall4){
				if(conf.levelMin <= humanLevel && humanLevel <= conf.levelMax){
					totalRate += conf.weight + (humanVip * conf.vipweight);
					listweight.add(conf.weight + (humanVip * conf.vipweight));
					listSn.add(conf.sn);
				}
			}
			//等级+vip的筛选
			int[] lst4 = new int[listweight.size()];
			for(int i=0;i<listweight.size();i++){
				lst4[i] = listweight.get(i);
			}
			awardIndex = ItemManager.getRandRange(lst4, totalRate, 1);
			awardSn = listSn.get(awardIndex);
			ConfHoroAward4 conf4 = ConfHoroAward4.get(awardSn);
			
			award = conf4.awardid;
			nums = conf4.awardquantity;
			specialAward = conf4.specialAward;
			break;
		}
		
		//保底重置
		human.setHoroscopeNonsuchInterval(Utils.arrayIntToStr(nonsuchInterval));
		human.setHoroscopeNonsuchIntervalCount(Utils.arrayIntToStr(nonsuchIntervalCount));
		
		return new ProduceVo(award, nums, specialAward);
	}

	/**
	 * Returns freeTimes minus the used count, for example 3 minus 1 gives 2. It returns -1 when
	 * the config row is missing or freeTimes is -1.
	 */
	private int getFreeCount(Human human,int pos) {
		ConfHoroscope confhoroscope = ConfHoroscope.get(pos);
		//异常状态
		if(confhoroscope == null){
			Log.table.error("Confhoroscope配表错误，no find sn={} ", pos);
			return -1;
		}
		int freetimes = confhoroscope.freeTimes;
		
		if(freetimes == -1){//-1代表无免费
			return -1;
		}else{
			int[] horoCount = Utils.strToIntArray(human.getHoroscopeFreeCount());
			return freetimes - horoCount[pos - 1];
		}
	}
	
	// 返回剩余冷却时间，无冷却时返回-1
	private long getCoolTimes(ConfHoroscope confho, Map<Integer, Long> cooldownMap, long nowtime,int pos) {
		if(confho.cooldown == -1){
			return -1;
		}
		
		return cooldownMap.get(pos)-nowtime;
	}
	
	// 保存的冷却时间，没有时各栏位从现在起算
	private Map<Integer, Long> getCooldownMap(Human human, long nowtime) {
		// A parsed map with entries is returned as is. Only an absent or empty stored value is
		// replaced by a seeded map, which callers must persist themselves.
		Map<Integer, Long> cooldownMap = JSONObject.parseObject(human.getHoroscopeCooldown(), Map.class);
		if(cooldownMap == null || cooldownMap.isEmpty()){
			cooldownMap = new HashMap<Integer, Long>();
			cooldownMap.put(LOTTERY_POS_FREE, getOpenCoolTimes(ConfHoroscope.get(LOTTERY_POS_FREE), nowtime));
			cooldownMap.put(LOTTERY_POS_GOLD, getOpenCoolTimes(ConfHoroscope.get(LOTTERY_POS_GOLD), nowtime));
			cooldownMap.put(LOTTERY_POS_GOLD_SPECIAL, getOpenCoolTimes(ConfHoroscope.get(LOTTERY_POS_GOLD_SPECIAL), nowtime));
		}
		return cooldownMap;
	}

	/**
	 * Returning now makes the slot ready at once; -1 marks a slot without cooldown.
	 */
	private long getOpenCoolTimes(ConfHoroscope confho, long nowtime) {
		if(confho.cooldown == -1){
			return -1;
		}else{
			return nowtime;
		}
	}
	/**
	 * Locked only when the level is below openLvHoroscope, so a player exactly at that level can
	 * use the system.
	 */
	public boolean isHoroSystemLocked(int level) {
		if (level < ParamManager.openLvHoroscope)
			return true;
		return false;
	}
}
