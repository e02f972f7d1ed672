/*
 * Serves the money tree screen. The init request reports shakes used today, the VIP-based daily
 * cap, the next shake's price and the copper per shake, all read from Human and ParamManager. The
 * shake request leaves the cost, limit check and payout to ActivityManager2.goldExchangeCoin and
 * only replies when that call returns true.
 */
package org.velrerio.demo.worldsrv.moneyTree;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.demo.worldsrv.activity.ActivityManager2;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;

/**
 * 摇钱树：每日次数是Human.goldExchangeCoinNum（与点金手共用，每日4点由ActivityManager2清零），
 * 每摇一次就是一次ActivityManager2.goldExchangeCoin
 */
public class MoneyTreeManager extends ManagerBase {

	public static MoneyTreeManager inst() {
		return inst(MoneyTreeManager.class);
	}

	/** 已摇次数、VIP上限、下次价格、每次铜钱 */
	public void _msg_CSMoneyTreeInit(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		int num = human.getGoldExchangeCoinNum();
		int[] numVip = ParamManager.goldExchangeCoinNumVip;
		int[] consume = ParamManager.goldExchangeCoinConsume;
		Msg.SCMoneyTreeInitResult.Builder msg = Msg.SCMoneyTreeInitResult.newBuilder();
		msg.setNum(num);
		// The VIP level is capped at the last table entry, so a VIP 7 player with a 4-entry table
		// gets numVip[3]; an empty table yields 0.
		msg.setNumMax(numVip.length == 0 ? 0 : numVip[Math.min(human.getVipLevel(), numVip.length - 1)]);
		// Indexed by shakes already done, so it is the price of the next shake: after 2 shakes
		// with a 5-entry table it reads consume[2].
		msg.setPrice(consume.length == 0 ? 0 : consume[Math.min(num, consume.length - 1)]);
		msg.setCoin(ParamManager.goldExchangeCoinMoney);
		humanObj.sendMsg(msg);
	}

	/** 摇一次 */
	public void _msg_CSMoneyTreeShake(HumanObject humanObj) {
		// On failure nothing is sent from here, so any error reply has to come from
		// goldExchangeCoin.
		if (!ActivityManager2.inst().goldExchangeCoin(humanObj)) {
			return;
		}
		Msg.SCMoneyTreeShakeResult.Builder msg = Msg.SCMoneyTreeShakeResult.newBuilder();
		msg.setResult(true);
		msg.setNum(humanObj.getHuman().getGoldExchangeCoinNum());
		msg.setCoin(ParamManager.goldExchangeCoinMoney);
		humanObj.sendMsg(msg);
	}
}
