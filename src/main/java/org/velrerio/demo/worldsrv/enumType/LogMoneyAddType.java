package org.velrerio.demo.worldsrv.enumType;

/**
 * 货币增加途径
 *
 */
public enum LogMoneyAddType {
	/**
	 * Codes are exposed only through getType; this enum offers no lookup from a code back to a
	 * constant.
	 */
	NOTSET(0),
	THETESTINTERFACE(1),		
	TOPUP(2),/*充值门市价*/
	BUFF(3),/*内部购买Buff*/
	DROP(4),/** 装备*导出掉落**/
	SELLITEMS(5),/*售卖物品*/
	ACOPYOFTHE(6),/*一个副本扫荡明细*/
	GETEMAILACHMENTS(7),/*获取邮件附件*/
	QUEST(8),/*主线任务*/
	QUESTDAILY(9),/*日常任务*/
	ACTIVESYSTEM(10),/*活动系统*/
	RESOURCEOUTPUT(11),/*资源产出*/
	ACHIEVEMENTSYSTEM(12),/*成就系统*/
	GIFTBAG(13),/*礼包*/
	DAILYLOGIN(14),/*每日登陆*/
	ABLOWTOREBIRTH(15),/*一血爆到重生*/
	MILITARYCOMMANDERSSMELTING(16),/*统领格子数熔炼*/
	BLOWTOFETTER(17),/*统领爆到武将羁绊*/
	ACTIVITYFLIP(18),/*活动类后台翻倍部分*/
	ACASHCOW(19),/*摇钱树产出*/
	VIPTORECEIVE(20),/*缺少的vip功能补领*/
	OFFLINECOMPETITVE(21),/*离线竞技场*/
	BOUNTYMISSIONDRAW(22),/*悬赏任务抽水(用于外部回收)*/
	ACOPYOFTHETREASURECHEST(23),/*副本宝箱产出*/
	FASHIONGETBYLEVEL(24) ,/*达成累积津贴产出*/
	QUESTDAILYLIVENESS(25) ,/*日常任务活跃度产出*/
	ACTIVITYOPENSEVEN(26) ,/*开服七天抽奖活动*/
	HOROSCOPEITEM(27) ,/*星座操作五个一键按钮可全部升级产生*/
	EQUIPRESOLVE(28),
	BUYNUMBER(36),
	PETPROPROCK(29) ,/*宠物命格点晶石消耗*/
	AUTOGAINACTVALUE(30) ,/*自动增加活跃值*/
	SHOPMYSTICAL(31),
	COMPETESHOPBUY(32) ,/*竞技场*/
	GuildIMMO(33) ,/*itemMidasTouch*/
	SKILLSTUFFBUY(34) ,/*技能书*/
	RESETSKILL(35) ,/*技能重置有技能书*/
	;

	private int type;

	/**
	 * The code is fixed per constant and has no setter; unlike ordinal(), it does not shift when
	 * entries are reordered.
	 */
	private LogMoneyAddType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
