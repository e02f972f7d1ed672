package org.velrerio.demo.worldsrv.enumType;

/**
 * 货币减少途径
 */
public enum LogMoneyReduceType {
	/**
	 * Codes are explicit and skip values such as 15, 16, 21 and 22, so code and ordinal() differ
	 * from GOODSCOMPOSITE on; use getType, not ordinal().
	 */
	NOTSET(0),
	TESTINTERFACE(1),/*测试接口*/
	ECTYPENUMADD(2),/*副本购买活动方案*/
	ECTYPESWEEPFAST(3),/*快速扫荡*/
	ECTYPEDRAW(4),/*副本掉落优惠*/
	ITEMUNLOCK(5),/*加解锁（只收龙眼石）*/
	DEPOTUNLOCK(6),/*仓库扩格子*/
	EQUIPSTRENGTH(7),/*装备强化*/
	GENERALSLITRES(8),/*更新武将升级，武魂计算结束*/
	GENERALADVANCE(9),/*武将进阶刷新ItemGhost*/
	MALL(10),/*商城功能（测试用）*/
	UPDATENAME(11),/*修改昵称，改名卡*/
	SOULUPGRADE(12),/*武魂升级*/
	EQUIPBAPTIZE(13),/*洗练*/
	EQUIPCOMPOSITE(14),/*洗练，通知删除装备，删除武魂*/
	GOODSCOMPOSITE(17),		/*道具合成，通知删除道具*/
	GEMCOMPOSITE(18),		/*宝石合成，通知删除道具*/
	TASKFAST(19),		/*任务直接完成（干掉）*/
	TASKTRANSFER(20),		/*任务转职（干掉）*/
	LINEREIMBURSE(23),/*线路补偿*/
	MYSTICALSHOP(24) ,		/*神秘商店*/
	SKILLUPGRADE(25),/*升级技能（点数和消耗货币）*/
	CASHCOW(26),/*摇钱树*/
	MAILSEND(27),/*发送邮件*/
	PLAYERPAYREVIVE(30),/*副本复活*/
	VIPOPENPAY(37),/*开启指定业务*/
	COMPETENUMADD(38),/*竞技场挑战次数*/
	COMPETECDCLEAR(39),/*竞技场重置挑战*/
	COMPETESHOP(40),/*竞技场商店*/
	ECTYPETEAMHIREROBOT(41),/*组队佣兵机器人*/
	ECTYPESOUL(42),/*将星台副本*/
	CLIMBINGTOWERRESET(43),/*爬塔重置*/
	CLIMBINGTOWERSWEEP(44),/*爬塔扫荡*/
	ACTIVITYLOGINPRICE(45),/*活动返利*/
	HOTOHORINLOCK(46),/*炼化解捆绑*/
	HOTOPETUPGRADE(47),/*炼化升级*/
	HOTOPETSLITRES(48),/*炼化统计熔炼所得*/
	PETSKILLUPGRADE(49),/*炼化技能升级*/
	PETSKILLPOINT(50),/*购买技能点*/
	BUYACT(51),/*购买活跃值NUM*/
	ENCHANTMENT(52),//注灵
	MYSTICALREFRESH(53),//商城刷新
	MagicWeaponAddLevel(54),
	MagicWeaponBloodSacrificeForge(55),
	MagicWeaponChikonsai(56),
	MagicWeaponRecoin(57),
	PayBack(58),
	TRIALSHOP(59),/*试炼商店*/
	createGuild(60),//创建帮派
	isRenameGuild(61),//重命名帮派
	ITEMEVOLUTION(62),//物品进化
	PETACTIVE(63),//寵物内丹
	;

	private int type;

	/**
	 * Only the constructor sets the code, so each constant keeps its code for the whole run.
	 */
	private LogMoneyReduceType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
