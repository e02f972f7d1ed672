package org.velrerio.demo.worldsrv.moneyTree;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;

/**
 * 摇钱树
 */
public class MoneyTreeManager extends ManagerBase {

	public static MoneyTreeManager inst() {
		return inst(MoneyTreeManager.class);
	}

	/**
	 * 每日4点重置。摇钱树没有自己的数据：每日次数是Human.goldExchangeCoinNum，
	 * 由ActivityManager2（点金手，日志CASHCOW）在同一事件中清零，所以这里没有要做的。
	 */
	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param) {
	}
}
