/*
 * Holds one produce entry: a sn, a count, and a flag that only the DHoroProduce message carries.
 * It converts from DProduce and to DProduce or DHoroProduce builders. The is* checks compare sn
 * with the type value of a MoneyType constant.
 */
package org.velrerio.demo.worldsrv.produce;

import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 一项产出：物品或货币sn、数量
 */
public class ProduceVo {
	public int sn;
	public int num;
	/** 占星的特殊奖励 */
	public boolean specialAward;

	public ProduceVo(int sn, int num) {
		this.sn = sn;
		this.num = num;
	}

	public ProduceVo(int sn, int num, boolean specialAward) {
		this.sn = sn;
		this.num = num;
		this.specialAward = specialAward;
	}

	/**
	 * DProduce has no special-award field, so specialAward stays false here.
	 */
	public ProduceVo(Msg.DProduce dProduce) {
		this.sn = dProduce.getSn();
		this.num = dProduce.getNum();
	}

	/** 铜币 */
	public boolean isCoin() {
		return sn == MoneyType.coin.getType();
	}

	/** 元宝 */
	public boolean isGold() {
		return sn == MoneyType.gold.getType();
	}

	/** 经验 */
	public boolean isExp() {
		return sn == MoneyType.exp.getType();
	}

	/**
	 * Returns the builder unbuilt. specialAward is not written.
	 */
	public Msg.DProduce.Builder toDProduce() {
		Msg.DProduce.Builder msg = Msg.DProduce.newBuilder();
		msg.setSn(sn);
		msg.setNum(num);
		return msg;
	}

	/**
	 * This is the only conversion that writes specialAward.
	 */
	public Msg.DHoroProduce.Builder toDHoroProduce() {
		Msg.DHoroProduce.Builder msg = Msg.DHoroProduce.newBuilder();
		msg.setSn(sn);
		msg.setNum(num);
		msg.setSpecialAward(specialAward);
		return msg;
	}
}
