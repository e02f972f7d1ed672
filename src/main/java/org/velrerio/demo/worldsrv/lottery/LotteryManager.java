/*
 * Serves the lottery panel and its draws. Each slot's config gives a produce sn, a cost, an
 * optional free count and an optional cooldown in minutes. The cooldown end of each slot is kept
 * as a JSON object on the Human entity, keyed by slot sn as a string, and getCooldown rebuilds the
 * full map from it on every call. A draw rolls the rewards first, checks bag space, then takes
 * either a free use or money, and only then hands out the items.
 */
package org.velrerio.demo.worldsrv.lottery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.velrerio.core.Port;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfLottery;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.support.observer.Event;

/**
 * 幸运转盘：栏位（HoroscopeManager.LOTTERY_POS_*）见ConfLottery，有免费次数的栏位冷却结束后可免费抽一次，
 * 其余花费货币；免费次数Human.lottoryFreeCount每日4点由ShopManager清零
 */
public class LotteryManager extends ManagerBase {

	public static LotteryManager inst() {
		return inst(LotteryManager.class);
	}

	/** 打开转盘：各栏位的冷却和免费次数 */
	public void _msg_CSOpenLottery(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		Map<String, Long> cooldown = getCooldown(human);
		Msg.SCPositionLottery.Builder msg = Msg.SCPositionLottery.newBuilder();
		for (ConfLottery conf : ConfLottery.findAll()) {
			msg.addPosition(createPosition(human, conf, cooldown));
		}
		// Writing the map back stores the current time for slots that had no saved end yet.
		human.setLottoryCooldown(JSONObject.toJSONString(cooldown));
		humanObj.sendMsg(msg);
	}

	/** 抽count次（10为十连，其余为一次）；栏位有免费可用时单抽免费 */
	public void _msg_CSLotteryPosSelect(HumanObject humanObj, int pos, int count) {
		ConfLottery conf = ConfLottery.get(pos);
		if (conf == null || count <= 0) {
			return;
		}
		// Any count other than 10 becomes a single draw, so a count of 3 draws once.
		int num = count == 10 ? 10 : 1;
		Human human = humanObj.getHuman();
		Map<String, Long> cooldown = getCooldown(human);
		long now = Port.getTime();
		Msg.SCPositionLottery.Builder msg = Msg.SCPositionLottery.newBuilder();
		List<ProduceVo> produces = new ArrayList<>();
		for (int i = 0; i < num; i++) {
			List<ProduceVo> one = ProduceManager.inst().produceItem(conf.produceSn);
			for (ProduceVo vo : one) {
				msg.addProduces(Msg.DLotteryProduce.newBuilder().setOrder(i + 1).setProduces(vo.toDProduce()));
			}
			produces.addAll(one);
		}
		// Rewards are rolled before paying, so a full bag stops the draw with nothing spent.
		if (!ProduceManager.inst().canGiveProduceItem(humanObj, produces).success) {
			humanObj.sendSysMsg(10);
			return;
		}
		// A slot without a cooldown has no map entry, so the default of 0 makes the time check
		// pass. getFreeCount returns -1 for slots with no free draws, so the > 0 test leaves them
		// out.
		if (num == 1 && getFreeCount(human, conf) > 0 && now >= cooldown.getOrDefault(String.valueOf(pos), 0L)) {
			human.setLottoryFreeCount(human.getLottoryFreeCount() + 1);
			// The cooldown is in minutes, so a cooldown of 10 sets the end 600000 ms after now.
			cooldown.put(String.valueOf(pos), now + conf.cooldown * 60000L);
			human.setLottoryCooldown(JSONObject.toJSONString(cooldown));
		} else {
			// Multiplied as a long, so ten times a large cost cannot overflow an int.
			long money = (long) num * conf.costItemCount;
			if (!HumanManager.inst().canProduceReduce(humanObj, conf.costItemSn, money).success) {
				humanObj.sendSysMsg(conf.costItemSn == MoneyType.coin.getType() ? 15 : 26);
				return;
			}
			HumanManager.inst().reduceMoney(humanObj, conf.costItemSn, money, LogMoneyReduceType.NOTSET);
		}
		ProduceManager.inst().giveProduceItem(humanObj, produces, LogMoneyAddType.NOTSET);
		msg.addPosition(createPosition(human, conf, cooldown));
		humanObj.sendMsg(msg);
		//触发抽取事件
		Event.fire(77825, "count", num, "humanObj", humanObj);
	}

	/** 有冷却的栏位冷却结束的时刻（登录时GuideManager据此提示），没有记录的为现在 */
	private Map<String, Long> getCooldown(Human human) {
		Map<String, Long> cooldown = new HashMap<>();
		JSONObject json = JSONObject.parseObject(human.getLottoryCooldown());
		for (ConfLottery conf : ConfLottery.findAll()) {
			// Slots whose cooldown is -1 are left out, and createPosition never reads the map for
			// them.
			if (conf.cooldown == -1) {
				continue;
			}
			String pos = String.valueOf(conf.sn);
			Long time = json == null ? null : json.getLong(pos);
			// A missing JSON string or a missing key counts as ready now.
			cooldown.put(pos, time == null ? Port.getTime() : time);
		}
		return cooldown;
	}

	/** 剩余免费次数，-1为无免费 */
	private int getFreeCount(Human human, ConfLottery conf) {
		return conf.freeTimes == -1 ? -1 : Math.max(0, conf.freeTimes - human.getLottoryFreeCount());
	}

	/** 栏位信息：剩余冷却（无冷却为-1）、免费次数 */
	private Msg.DdPostionhoro.Builder createPosition(Human human, ConfLottery conf, Map<String, Long> cooldown) {
		Msg.DdPostionhoro.Builder dPos = Msg.DdPostionhoro.newBuilder().setPos(conf.sn);
		// Remaining time in ms, floored at 0 once the end has passed.
		dPos.setCooldown(conf.cooldown == -1 ? -1 : Math.max(0, cooldown.get(String.valueOf(conf.sn)) - Port.getTime()));
		dPos.setFreecounts(getFreeCount(human, conf));
		return dPos;
	}
}
