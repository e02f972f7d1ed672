/*
 * Keeps game tuning values as public static fields that start with built-in defaults and are
 * overwritten from the ConfParam table, one field per key, whenever that key is present. The
 * fields are shared static state that other code reads directly. inst() re-reads every key on each
 * call and then hands back the object from the base class. reLoadConf is the full hot reload: it
 * calls the static reLoad of every ConfigJSON-annotated class found by PackageClass, then re-reads
 * these fields, rebuilds the sensitive-word filter, reloads role names and recomputes
 * maxHumanLevel from ConfLevelExp. The order matters, because the field refresh must come after
 * the tables are reloaded for the fields to see fresh ConfParam rows.
 */
package org.velrerio.demo.worldsrv.param;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.velrerio.core.support.ConfigJSON;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.PackageClass;
import org.velrerio.demo.worldsrv.config.ConfLevelExp;
import org.velrerio.demo.worldsrv.config.ConfParam;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.NameFix;
import org.velrerio.demo.worldsrv.support.SensitiveWordFilter;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * Every field except maxHumanLevel is refreshed through reloadAllParam. maxHumanLevel keeps its
 * default of 0 until reloadMaxHumanLevel runs, which happens only at the end of reLoadConf. Each
 * key string is a config-table key written twice in its reload method. Renaming a Java field
 * leaves the key untouched. Changing a key in one spot only can break the lookup, so both literals
 * must stay equal.
 */
public class ParamManager extends ManagerBase {
	//==========新手引导==========
	//功能开关，0=引导开启，1=引导关闭
	public static int guideClose = 0;
	//主线为新手引导章节
	public static int newbieMapSn = 99999;
	//新手关卡Sn
	public static int newbieStageSn = 99999;
	
	//==========角色初始==========
	//最大人物等级
	public static int maxHumanLevel = 0;
	//初始活力
	public static int initHumanActValue = 60;
	//初始经验
	public static int initHumanExp = 0;
	//初始铜币
	public static int initHumanCoin = 50000;
	//初始钻石
	public static int initHumanGold = 200;
	//初始符纵
	public static int initHumanGhost = 0;
	//初始符纵玉
	public static int initHumanGhostJade = 0;
	//初始荣誉
	public static int initHumanHonor = 0;
	//初始灵魂结晶
	public static int initHumanSoul = 0;

	//==========角色战斗==========
	//命中参数
	public static int hitParam = 200;
	//闪避参数
	public static int dodgeParam = 1000;
	//暴击参数
	public static int critParam = 1000;
	//韧性参数
	public static int toughParam = 1000;
	//克制参数
	public static int bloodParam = 200;
	//人物血系数
	public static double combatHpMax = 0.05;
	//人物功系数
	public static double combatAtk = 5;
	//人物防系数
	public static double combatDef = 3;
	//人物暴系数
	public static double combatCrit = 1;
	//人物暴增加系数
	public static double combatCritAdd = 100;
	//人物韧系数
	public static double combatTough = 1;
	//人物无视防系数
	public static double combatIngoreDefDamage = 1;
	//人物抗无视系数
	public static double combatAntiIngoreDefDamage = 1;
	//人物抗火系数
	public static double combatResistFire = 1;
	//人物加火系数
	public static double combatIncreaseFire = 1;
	//人物抗冰系数
	public static double combatResistIce = 1;
	//人物加冰系数
	public static double combatIncreaseIce = 1;
	//人物抗雷系数
	public static double combatResistThunder = 1;
	//人物加雷系数
	public static double increaseThunder = 1;

	//==========角色其它==========
	//改名消耗钻石
	public static int changeNameCostGold = 100;
	//主角继承宠物属性系数
	public static double addPetPropToHuman = 1;
	//活力上限
	public static int maxActValue = 600;
	//活力购买VIP等级
	public static int[] dailyBuyActVip = {};
	//活力购买消耗
	public static int[] dailyBuyActCost = {};
	//购买获得活力
	public static int dailyBuyActValue = 60;
	//活力恢复间隔(单位分钟)
	public static int actValueCDTime = 6;
	//回收比例(VIP分级)
	public static int[] recycleByVip = {};
	
	//==========宠物初始==========
	
	//==========宠物战斗==========
	//宠物血系数
	public static double petCombatHpMax = 0.02;
	//宠物功系数
	public static double petCombatAtk = 2.5;
	//宠物防系数
	public static double petCombatDef = 1.5;

	//==========技能战术==========
	//培养技能消耗 每点的技能点增加给技能熟练经验
	public static int petSkillAddLevelConsumePoint = 1;
	//技能点上限
	public static int petSkillPointlimitMax = 10;
	//技能点自然恢复时间(秒数)
	public static int petSkillPointRecover = 20;
	//技能点恢复间隔(毫秒)
	public static int recoverSkillPoint = 10;
	//购买技能点消耗钻石
	public static int[] buySkillPointConsume = {};
	//每次购买获得的技能点
	public static int buySkillPointNum = 5;
	//怒气上限
	public static int rageMax = 1000;
	//击退的距离上限
	public static int backDisMax = 5;
	//助战位开启的等级
	public static int skillResetHumanLV = 35;
	//助战位开启消耗类型VIP等级
	public static int[] skillResetCostType = {};
	//助战位开启消耗值
	public static int[] skillResetCostNum = {};
	//副本复活消耗类型
	public static int reviveCostType = 4;
	//副本复活消耗值
	public static int reviveCostNum = 20;
	//阵型对应VIP开启助战位个数
	public static int[] petGroupVipNum = {};
	
	//==========功能开启接口参数==========
	//竞技场开启等级
	public static int openLvRank = 1;
	//决斗开启等级
	public static int openLvCompete = 1;
	//进阶开启等级
	public static int openLvPetAdvanced = 1;
	//熔炼开启等级
	public static int openLvPetSkillPoint = 1;
	//强化转珠开启等级
	public static int openLvPetAddLevel = 1;
	//升级魔物开启等级
	public static int openLvMWAddLevel = 1;
	//重置技能开启等级
	public static int openLvMWResetSkills = 1;
	//升星开启等级
	public static int openLvMWAddStar = 1;
	//献灵开启等级
	public static int openLvMWRecoin = 1;
	//6支付商店开启等级
	public static int openLvShopMystical = 1;
	//6装备强化开启等级
	public static int openLvEquipIntensify = 1;
	//6装备元力强化开启等级
	public static int openLvEquipInheritance = 1;
	//6装备附魔开启等级
	public static int openLvEquipEnchantment = 1;
	//6装备套装强化开启等级
	public static int openLvEquipEvolution = 1;
	//7背包开启等级
	public static int openLvItemBag = 1;
	//7技能开启等级
	public static int openLvSkill = 1;
	//星座开启等级
	public static int openLvHoroscope = 1;
	//武器切换等级
	public static int openLvWeaponSwitch = 1;
	//公会开启等级
	public static int openLvGuild = 1;
	
	//==========排行榜==========
	//战力排行榜数目
	public static int rankCombatSize = 50;
	//等级排行榜数目
	public static int rankLevelSize = 50;
	//VIP等级排行榜数目
	public static int rankVipSize = 50;
	//通天塔排行榜数目 层数排行
	public static int rankTowerSize = 50;

	//==========决斗(战斗服使用/世界服没用)==========
	//机器人数量
	public static int competeRobotNum = 500;
	//机器人AI
	public static int competeRobotAI = 6666;
	//竞技场排行榜(前50排名)
	public static int competeRankTop = 50;
	//免费挑战宠物VIP
	public static int competeFreeNum = 5;
	//活力购买增加VIP
	public static int competeBuyNumAdd = 5;
	//VIP开启购买次数VIP对应
	public static int[] competeBuyNumVip = {};
	//VIP开启购买次数消耗值
	public static int[] competeBuyNumCost = {};
	//决斗普通关卡战斗关卡SN
	public static int competeMapSn = 1001;
	//决斗上限时间(秒)
	public static int competeFightTime = 300;
	//决斗赢得道具SN
	public static int competeFightAwardItemSn = 8;
	//决斗获胜奖励道具数量
	public static int competeFightAwardItemNumSucc = 2;
	//决斗失败奖励道具数量
	public static int competeFightAwardItemNumFail = 1;
	
	//==========通天塔==========
	//通天塔开放等级
	public static int towerOpenLv = 20;
	//重置上限
	public static int towerResetTimes = 2;
	//重置消耗钻石
	public static int towerResetCost = 200;
	//攻击楼层次数上限
	public static int towerLayerAtkTimes = 3;
	//挂机所需时间(秒)
	public static int towerAutoTime = 60;
	//最大层数
	public static int towerMaxLayer = 100;
	//通天塔层数换算资源系数
	public static int towerAutoCost = 1;
		
	//==========轮回殿==========
	//进入轮回殿的战力需求
	public static int repCombatParam = 2000;
	//轮回殿每日产出道具SN
	public static int repAutoItemSn = 0;
	//首战提升轮回层数时间上限
	public static int repNumAddMax = 10;
	//重置获得次数VIP对应
	public static int[] repAutoDailyResetNumVip = {};
	//VIP对应扫荡重置消耗
	public static int[] repAutoDailyResetCostVip = {};
	//每日免费扫荡轮回层数数量
	public static int repAutoDailyValue = 3;
	//开启5级扫荡所需最低VIP等级
	public static int repAutoStarVipLv = 8;
	//开启10级扫荡所需最低VIP等级
	public static int repAutoTenVipLv = 2;
	
	//==========邮件==========
	//邮件存储上限
	public static int mailMax = 30;
	//邮件标记
	public static String mailMark = "$&#";
	//玩家发邮件消耗铜钱
	public static int mailSendCostCoin = 100;
	
	//==========道具==========
	//附魔锁定一次消耗商城点券
	public static int itemEnchantLockedOne = 2;
	//附魔锁定二次消耗商城点券
	public static int itemEnchantLockedTwo = 3;
	//附魔一次消耗铜币
	public static int itemEnchantCoin = 500;
	//每日附魔次数
	public static int itemEnchantTimes = 10;

	//==========星座系统==========
	//首次幻化四星魔物位置
	public static int[] horoscopeFirstPrizePosition = {};
	//首次幻化四星魔物专属奖励
	public static int[] horoscopeFirstPrize = {};
	
	//==========活动==========
	//重置签到消耗
	public static int resignCost = 20;
	//限时等级商店持续时间
	public static int rankLevelShopTime = 7;
	//限时战力商店持续时间
	public static int rankCombatShopTime = 7;
	//首充抽奖商品Sn
	public static int[] drawFirstPaySn = {};
	//首充抽奖道具个数
	public static int[] drawFirstPayNum = {};
	//购买铜币VIP等级
	public static int[] goldExchangeCoinNumVip = {};
	//购买铜币消耗钻石
	public static int[] goldExchangeCoinConsume = {};
	//基准金额
	public static int goldExchangeCoinMoney = 25000;
	
	//==========聊天==========
	//消息最大长度
	public static int chatLengthMax = 40;
	//发送间隔CD时间(秒)
	public static int chatCDTime = 10;

	//========公会=============
	//创建公会消耗钻石
	public static int guildExpendGlod = 1500;
	//公会改名消耗钻石
	public static int guildRename = 300;
	//参数解释：离线时间超过x小时扣除相应的贡献
	public static int offlineTime = 3;
	//参数解释：非公会时间超过x天则移除公会
	public static int offlineTimeLimit = 7;
	//贡献和活跃度比例：活跃度和贡献度数值相互转换比，x活跃度为1贡献
	public static int actValueShiftContribute = 10;
	//贡献和活跃度比例：活跃度和贡献度数值相互转换比，贡献度为1活跃度的X倍
	public static int actValueShiftActive = 10;
	//离线时移除1成员：贡献：x贡献为1经验
	public static int contributeShiftExp = 1;
	//条件：申请间隔
	public static int applyLimitTime = 3;
	//条件：加入公会间隔
	public static int addGuildLimitTime = 0;
	//直升至盟主需求 [职位，等级，时间，贡献] 职位:1副盟主 2长老 等级：公会等级 时间，参数：小时（冗余） 贡献 ：成员贡献（冗余）
	public static int[] contributeRefresh = {};
	//创建所需公会等级
	public static int createGuildLevel = 1;
	//玩家能查询的申请列表数
	public static int selectGuildPageSize = 10;
	//可申请公会上限
	public static int applyMaxNum = 10;
	//祭祀的次数上限
	public static int guildImmoNum = 1000;
	//默认公告
	public static String guildNotice = "";
	//默认宣言
	public static String guildDeclare = "";
	//公会玩家名字长度
	public static int guildNameLength = 1;
	
	/**
	 * Each call re-parses every known ConfParam key before returning, so this is not a cheap
	 * accessor. Code that reads the static fields directly sees whatever the last refresh left.
	 * The refresh does not touch maxHumanLevel.
	 */
	public static ParamManager inst() {
		// 刷新所有属性
		reloadAllParam();
		// The object is whatever the base class's inst lookup returns for this class. The reload
		// step above is static and does not depend on that object.
		return inst(ParamManager.class);
	}
	
	/**
	 * timeStart is taken here so that timeUse measures only the table loop below. The
	 * sensitive-word, name and max-level steps come after timeUse is computed and are not counted.
	 */
	public void reLoadConf() {
		long timeStart = System.currentTimeMillis();
		// The loop visits every class PackageClass reports, but only annotated ones go on to a
		// reLoad call.
		Set<Class<?>> classSet = PackageClass.getInstance().find();
		int sizeSucc = 0;
		int sizeAll = 0;
		for (Class<?> clazz : classSet) {
			// 必须有注解：ConfigJSON
			if (!clazz.isAnnotationPresent(ConfigJSON.class)) {
				// Classes without ConfigJSON are skipped before any counter changes, so they show
				// up in neither sizeAll nor sizeSucc.
				continue;
			}
			// sizeAll counts every annotated class, even ones that fail later. sizeSucc counts
			// only those whose reLoad returned normally, so the gap is the number of failed
			// tables. Example: 40 annotated classes, one lacking a public reLoad and one whose
			// reLoad throws, gives sizeAll=40 and sizeSucc=38.
			sizeAll++;
			
			// 获得方法
			Method m = null;
			// The lookup and the call use separate try blocks. A failed lookup leaves m null and
			// is handled by the null check, rather than falling into the invoke handlers.
			try {
				// getMethod only finds a public method named reLoad that takes no parameters,
				// including one inherited from a superclass. A reLoad that is non-public or takes
				// arguments ends in NoSuchMethodException here.
				m = clazz.getMethod("reLoad");
			} catch (NoSuchMethodException e1) {
				// The trace goes to standard error, not to Log.table, so a missing reLoad shows up
				// only as sizeAll exceeding sizeSucc in the summary line.
				e1.printStackTrace();
			} catch (SecurityException e1) {
				// A SecurityException is handled the same way: it is printed, m stays null and the
				// class is skipped.
				e1.printStackTrace();
			}
			// This guard is reached only after a lookup failure. In that case the class was
			// already counted in sizeAll and never reaches the sizeSucc increment.
			if(m == null) {
				// Moving on here, rather than stopping the loop, lets one broken table leave the
				// others free to reload.
				continue;
			}
			
			// 读取数据
			try {
				// The Class object is passed as the target. Method.invoke ignores the target for a
				// static method, so reLoad has to be static for this call to work. An instance
				// reLoad would be rejected with IllegalArgumentException, because a Class object
				// is not an instance of clazz. Errors such as ExceptionInInitializerError are not
				// caught below and would end reLoadConf early.
				m.invoke(clazz);
				// This line is reached only when invoke returns without throwing.
				sizeSucc++;
			} catch (IllegalAccessException e) {
				// Each checked reflection failure is printed and the loop continues, so sizeSucc
				// stays lower than sizeAll for that class.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// This catch is reached when reLoad is not static, as explained at the invoke
				// call.
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				// InvocationTargetException wraps any exception thrown inside reLoad itself. That
				// table keeps whatever state reLoad had reached, and the remaining classes still
				// load.
				e.printStackTrace();
			}

		}
		// Elapsed wall-clock milliseconds for discovery plus all reLoad calls.
		long timeUse = System.currentTimeMillis() - timeStart;
		
		// The summary is the only logged evidence of table failures, since the individual
		// exceptions went to standard error.
		Log.table.info("===重新加载所有JSON表格数据成功：sizeAll={},sizeSucc={},useTimeMillis={}", sizeAll, sizeSucc, timeUse);
		
		// 刷新角色属性
		reloadAllParam();
		
		// 敏感词需要重新加载配置
		SensitiveWordFilter filterSW = SensitiveWordFilter.getInstance();
		// The filter is rebuilt after the tables and parameters, so getSizeOfSensitiveWord in the
		// next log line reports the count after this rebuild.
		filterSW.initKeyWord();

		// allSize is logged through Log.human, separately from the table summary.
		Log.human.info("===重新加载敏感词库：allSize={}", filterSW.getSizeOfSensitiveWord());
		
		// 重新加载已经存在的名字
		NameFix.reloadRoleName();
		
		// 重新加载人物最大等级
		reloadMaxHumanLevel();
	}
	
	// 刷新人物最大等级
	public int reloadMaxHumanLevel() {
		// maxHumanLevel is set only here. The cap is the largest sn in ConfLevelExp, and the same
		// value is written to the static field and returned.
		int lvMax = 0;
		// Rows are scanned in whatever order findAll gives. Only the maximum matters, so order and
		// gaps have no effect. For example, sn values 1, 2 and 5 give a cap of 5.
		for (ConfLevelExp conf : ConfLevelExp.findAll()) {
			// Null entries are skipped instead of dereferenced, so a null row cannot abort the
			// scan.
			if(conf == null) {
				continue;
			}
			// A strict comparison keeps the first maximum. Duplicate sn values give the same
			// result.
			if(conf.sn > lvMax) {
				lvMax = conf.sn;
			}
		}
		// An empty table, or one where every sn is 0 or negative, leaves lvMax at 0. That case is
		// logged as an error and forced to 1, so the stored cap is never below 1.
		if(lvMax <= 0) {
			Log.human.error("===人物最大等级<=0?请检查配表ConfLevelExp！");
			// The fallback of 1 means every level check elsewhere still has a positive cap to
			// compare against.
			lvMax = 1;
		}
		
		// The static field is overwritten in full on every call, so a lower cap in a reloaded
		// table takes effect immediately.
		maxHumanLevel = lvMax;
		
		// The same value is returned so a caller can use it without reading the static field.
		return lvMax;
	}
	
	// 刷新所有属性
	private static void reloadAllParam() {
		// ==========新手引导==========
		reloadParamHumanNewbie();

		// ==========角色初始==========
		reloadParamHumanInit();

		// ==========角色战斗==========
		reloadParamHumanCombat();

		// ==========角色其它==========
		reloadParamHumanOther();

		// ==========宠物初始==========
		reloadParamPetInit();

		// ==========宠物战斗==========
		reloadParamPetCombat();

		// ==========技能战术==========
		reloadParamSkill();

		// ==========功能开启接口参数==========
		reloadParamOpenLevel();

		// ==========排行榜==========
		reloadParamRank();

		// ==========决斗(战斗服使用/世界服没用)==========
		reloadParamCompete();

		// ==========通天塔==========
		reloadParamTower();

		// ==========轮回殿==========
		reloadParamRep();

		// ==========邮件==========
		reloadParamMail();

		// ==========道具==========
		reloadParamItem();

		// ==========星座系统==========
		reloadParamHoroscope();

		// ==========活动==========
		reloadParamActivity();

		// ==========聊天==========
		reloadParamChat();

		// ==========公会==========
		reloadParamGuild();
	}
	
	// 刷新新手引导属性
	private static void reloadParamHumanNewbie() {
		// Every key in this and the following reload methods is read only when containsKey is
		// true. A missing key leaves the field at its current value, which is either the compiled
		// default or the last loaded value. For example, if guideClose was loaded as 1 and later
		// removed from the table, it stays 1 after a reload.
		if(ConfParam.containsKey("guideClose")) {
			// The row's value is a string, and Utils.intValue turns it into the int the field
			// needs.
			guideClose = Utils.intValue(ConfParam.get("guideClose").value);
		}
		if(ConfParam.containsKey("newbieMapSn")) {
			newbieMapSn = Utils.intValue(ConfParam.get("newbieMapSn").value);
		}
		if(ConfParam.containsKey("newbieStageSn")) {
			newbieStageSn = Utils.intValue(ConfParam.get("newbieStageSn").value);
		}
	}
	
	// 刷新新手初始化属性
	private static void reloadParamHumanInit() {
		// Only the starting-resource fields are read here. maxHumanLevel comes from ConfLevelExp,
		// not from ConfParam.
		if(ConfParam.containsKey("initHumanActValue")) {
			initHumanActValue = Utils.intValue(ConfParam.get("initHumanActValue").value);
		}
		if(ConfParam.containsKey("initHumanExp")) {
			initHumanExp = Utils.intValue(ConfParam.get("initHumanExp").value);
		}
		if(ConfParam.containsKey("initHumanCoin")) {
			initHumanCoin = Utils.intValue(ConfParam.get("initHumanCoin").value);
		}
		if(ConfParam.containsKey("initHumanGold")) {
			initHumanGold = Utils.intValue(ConfParam.get("initHumanGold").value);
		}
		if(ConfParam.containsKey("initHumanGhost")) {
			initHumanGhost = Utils.intValue(ConfParam.get("initHumanGhost").value);
		}
		if(ConfParam.containsKey("initHumanGhostJade")) {
			initHumanGhostJade = Utils.intValue(ConfParam.get("initHumanGhostJade").value);
		}
		if(ConfParam.containsKey("initHumanHonor")) {
			initHumanHonor = Utils.intValue(ConfParam.get("initHumanHonor").value);
		}
		if(ConfParam.containsKey("initHumanSoul")) {
			initHumanSoul = Utils.intValue(ConfParam.get("initHumanSoul").value);
		}
	}
	
	// 刷新人物战斗属性
	private static void reloadParamHumanCombat() {
		// The first five keys are parsed with Utils.intValue and the rest with Utils.doubleValue,
		// matching each field's declared type. Changing a field's type means changing its parse
		// call too.
		if(ConfParam.containsKey("hitParam")) {
			hitParam = Utils.intValue(ConfParam.get("hitParam").value);
		}
		if(ConfParam.containsKey("dodgeParam")) {
			dodgeParam = Utils.intValue(ConfParam.get("dodgeParam").value);
		}
		if(ConfParam.containsKey("critParam")) {
			critParam = Utils.intValue(ConfParam.get("critParam").value);
		}
		if(ConfParam.containsKey("toughParam")) {
			toughParam = Utils.intValue(ConfParam.get("toughParam").value);
		}
		if(ConfParam.containsKey("bloodParam")) {
			bloodParam = Utils.intValue(ConfParam.get("bloodParam").value);
		}
		// From here to the end of this method every field is a double, so fractional table values
		// such as 0.05 are kept rather than truncated.
		if(ConfParam.containsKey("combatHpMax")) {
			combatHpMax = Utils.doubleValue(ConfParam.get("combatHpMax").value);
		}
		if(ConfParam.containsKey("combatAtk")) {
			combatAtk = Utils.doubleValue(ConfParam.get("combatAtk").value);
		}
		if(ConfParam.containsKey("combatDef")) {
			combatDef = Utils.doubleValue(ConfParam.get("combatDef").value);
		}
		if(ConfParam.containsKey("combatCrit")) {
			combatCrit = Utils.doubleValue(ConfParam.get("combatCrit").value);
		}
		if(ConfParam.containsKey("combatCritAdd")) {
			combatCritAdd = Utils.doubleValue(ConfParam.get("combatCritAdd").value);
		}
		if(ConfParam.containsKey("combatTough")) {
			combatTough = Utils.doubleValue(ConfParam.get("combatTough").value);
		}
		if(ConfParam.containsKey("combatIngoreDefDamage")) {
			combatIngoreDefDamage = Utils.doubleValue(ConfParam.get("combatIngoreDefDamage").value);
		}
		if(ConfParam.containsKey("combatAntiIngoreDefDamage")) {
			combatAntiIngoreDefDamage = Utils.doubleValue(ConfParam.get("combatAntiIngoreDefDamage").value);
		}
		if(ConfParam.containsKey("combatResistFire")) {
			combatResistFire = Utils.doubleValue(ConfParam.get("combatResistFire").value);
		}
		if(ConfParam.containsKey("combatIncreaseFire")) {
			combatIncreaseFire = Utils.doubleValue(ConfParam.get("combatIncreaseFire").value);
		}
		if(ConfParam.containsKey("combatResistIce")) {
			combatResistIce = Utils.doubleValue(ConfParam.get("combatResistIce").value);
		}
		if(ConfParam.containsKey("combatIncreaseIce")) {
			combatIncreaseIce = Utils.doubleValue(ConfParam.get("combatIncreaseIce").value);
		}
		if(ConfParam.containsKey("combatResistThunder")) {
			combatResistThunder = Utils.doubleValue(ConfParam.get("combatResistThunder").value);
		}
		// The key string here matches the field name exactly, with no combat prefix, unlike its
		// neighbours.
		if(ConfParam.containsKey("increaseThunder")) {
			increaseThunder = Utils.doubleValue(ConfParam.get("increaseThunder").value);
		}
	}
	
	// 刷新人物其它属性
	private static void reloadParamHumanOther() {
		// Int, double and int-array fields are mixed here, each with its own parse call.
		if(ConfParam.containsKey("changeNameCostGold")) {
			changeNameCostGold = Utils.intValue(ConfParam.get("changeNameCostGold").value);
		}
		if(ConfParam.containsKey("addPetPropToHuman")) {
			addPetPropToHuman = Utils.doubleValue(ConfParam.get("addPetPropToHuman").value);
		}
		if(ConfParam.containsKey("maxActValue")) {
			maxActValue = Utils.intValue(ConfParam.get("maxActValue").value);
		}
		if(ConfParam.containsKey("dailyBuyActVip")) {
			// Array fields are replaced wholesale by the result of Utils.strToIntArray, never
			// merged with the old contents. Their defaults are empty arrays, so when a key is
			// absent readers get length 0 and must check the length before indexing.
			dailyBuyActVip = Utils.strToIntArray(ConfParam.get("dailyBuyActVip").value);
		}
		if(ConfParam.containsKey("dailyBuyActCost")) {
			// This array is parsed separately from dailyBuyActVip, and nothing here checks that
			// the two have the same length.
			dailyBuyActCost = Utils.strToIntArray(ConfParam.get("dailyBuyActCost").value);
		}
		if(ConfParam.containsKey("dailyBuyActValue")) {
			dailyBuyActValue = Utils.intValue(ConfParam.get("dailyBuyActValue").value);
		}
		if(ConfParam.containsKey("actValueCDTime")) {
			actValueCDTime = Utils.intValue(ConfParam.get("actValueCDTime").value);
		}
		if(ConfParam.containsKey("recycleByVip")) {
			// recycleByVip also falls back to an empty array when its key is missing.
			recycleByVip = Utils.strToIntArray(ConfParam.get("recycleByVip").value);
		}
	}
	
	// 刷新宠物初始属性
	private static void reloadParamPetInit() {
	}
	
	// 刷新宠物战斗属性
	private static void reloadParamPetCombat() {
		// All three pet combat factors are doubles and are parsed independently, so a missing key
		// keeps only that one factor at its old value.
		if(ConfParam.containsKey("petCombatHpMax")) {
			petCombatHpMax = Utils.doubleValue(ConfParam.get("petCombatHpMax").value);
		}
		if(ConfParam.containsKey("petCombatAtk")) {
			petCombatAtk = Utils.doubleValue(ConfParam.get("petCombatAtk").value);
		}
		if(ConfParam.containsKey("petCombatDef")) {
			petCombatDef = Utils.doubleValue(ConfParam.get("petCombatDef").value);
		}
	}
	
	// 刷新技能战术属性
	private static void reloadParamSkill() {
		// This method covers both int and int-array fields. Each array key replaces the whole
		// array.
		if(ConfParam.containsKey("petSkillAddLevelConsumePoint")) {
			petSkillAddLevelConsumePoint = Utils.intValue(ConfParam.get("petSkillAddLevelConsumePoint").value);
		}
		if(ConfParam.containsKey("petSkillPointlimitMax")) {
			petSkillPointlimitMax = Utils.intValue(ConfParam.get("petSkillPointlimitMax").value);
		}
		if(ConfParam.containsKey("petSkillPointRecover")) {
			petSkillPointRecover = Utils.intValue(ConfParam.get("petSkillPointRecover").value);
		}
		if(ConfParam.containsKey("recoverSkillPoint")) {
			recoverSkillPoint = Utils.intValue(ConfParam.get("recoverSkillPoint").value);
		}
		if(ConfParam.containsKey("buySkillPointConsume")) {
			// This array keeps its empty default unless the key exists, so its length depends
			// entirely on the table row.
			buySkillPointConsume = Utils.strToIntArray(ConfParam.get("buySkillPointConsume").value);
		}
		if(ConfParam.containsKey("buySkillPointNum")) {
			buySkillPointNum = Utils.intValue(ConfParam.get("buySkillPointNum").value);
		}
		if(ConfParam.containsKey("rageMax")) {
			rageMax = Utils.intValue(ConfParam.get("rageMax").value);
		}
		if(ConfParam.containsKey("backDisMax")) {
			backDisMax = Utils.intValue(ConfParam.get("backDisMax").value);
		}
		if(ConfParam.containsKey("skillResetHumanLV")) {
			skillResetHumanLV = Utils.intValue(ConfParam.get("skillResetHumanLV").value);
		}
		if(ConfParam.containsKey("skillResetCostType")) {
			// This array and skillResetCostNum are loaded independently, and no length check ties
			// them together.
			skillResetCostType = Utils.strToIntArray(ConfParam.get("skillResetCostType").value);
		}
		if(ConfParam.containsKey("skillResetCostNum")) {
			skillResetCostNum = Utils.strToIntArray(ConfParam.get("skillResetCostNum").value);
		}
		if(ConfParam.containsKey("reviveCostType")) {
			reviveCostType = Utils.intValue(ConfParam.get("reviveCostType").value);
		}
		if(ConfParam.containsKey("reviveCostNum")) {
			reviveCostNum = Utils.intValue(ConfParam.get("reviveCostNum").value);
		}
		if(ConfParam.containsKey("petGroupVipNum")) {
			// This array also starts empty and is replaced whole.
			petGroupVipNum = Utils.strToIntArray(ConfParam.get("petGroupVipNum").value);
		}
	}
	
	// 刷新功能开启接口属性
	private static void reloadParamOpenLevel() {
		// Each open level is read independently, so one missing key leaves only that feature at
		// its previous or default level of 1.
		if(ConfParam.containsKey("openLvRank")) {
			openLvRank = Utils.intValue(ConfParam.get("openLvRank").value);
		}
		if(ConfParam.containsKey("openLvCompete")) {
			openLvCompete = Utils.intValue(ConfParam.get("openLvCompete").value);
		}
		if(ConfParam.containsKey("openLvPetAdvanced")) {
			openLvPetAdvanced = Utils.intValue(ConfParam.get("openLvPetAdvanced").value);
		}
		if(ConfParam.containsKey("openLvPetSkillPoint")) {
			openLvPetSkillPoint = Utils.intValue(ConfParam.get("openLvPetSkillPoint").value);
		}
		if(ConfParam.containsKey("openLvPetAddLevel")) {
			openLvPetAddLevel = Utils.intValue(ConfParam.get("openLvPetAddLevel").value);
		}
		if(ConfParam.containsKey("openLvMWAddLevel")) {
			openLvMWAddLevel = Utils.intValue(ConfParam.get("openLvMWAddLevel").value);
		}
		if(ConfParam.containsKey("openLvMWResetSkills")) {
			openLvMWResetSkills = Utils.intValue(ConfParam.get("openLvMWResetSkills").value);
		}
		if(ConfParam.containsKey("openLvMWAddStar")) {
			openLvMWAddStar = Utils.intValue(ConfParam.get("openLvMWAddStar").value);
		}
		if(ConfParam.containsKey("openLvMWRecoin")) {
			openLvMWRecoin = Utils.intValue(ConfParam.get("openLvMWRecoin").value);
		}
		if(ConfParam.containsKey("openLvShopMystical")) {
			openLvShopMystical = Utils.intValue(ConfParam.get("openLvShopMystical").value);
		}
		if(ConfParam.containsKey("openLvEquipIntensify")) {
			openLvEquipIntensify = Utils.intValue(ConfParam.get("openLvEquipIntensify").value);
		}
		if(ConfParam.containsKey("openLvEquipInheritance")) {
			openLvEquipInheritance = Utils.intValue(ConfParam.get("openLvEquipInheritance").value);
		}
		if(ConfParam.containsKey("openLvEquipEnchantment")) {
			openLvEquipEnchantment = Utils.intValue(ConfParam.get("openLvEquipEnchantment").value);
		}
		if(ConfParam.containsKey("openLvEquipEvolution")) {
			openLvEquipEvolution = Utils.intValue(ConfParam.get("openLvEquipEvolution").value);
		}
		if(ConfParam.containsKey("openLvItemBag")) {
			openLvItemBag = Utils.intValue(ConfParam.get("openLvItemBag").value);
		}
		if(ConfParam.containsKey("openLvSkill")) {
			openLvSkill = Utils.intValue(ConfParam.get("openLvSkill").value);
		}
		if(ConfParam.containsKey("openLvHoroscope")) {
			openLvHoroscope = Utils.intValue(ConfParam.get("openLvHoroscope").value);
		}
		if(ConfParam.containsKey("openLvWeaponSwitch")) {
			openLvWeaponSwitch = Utils.intValue(ConfParam.get("openLvWeaponSwitch").value);
		}
		if(ConfParam.containsKey("openLvGuild")) {
			openLvGuild = Utils.intValue(ConfParam.get("openLvGuild").value);
		}
	}
	
	// 刷新排行榜属性
	private static void reloadParamRank() {
		// These four fields set list sizes. They are replaced only when their keys exist,
		// otherwise they keep the default of 50 or the last loaded value.
		if(ConfParam.containsKey("rankCombatSize")) {
			rankCombatSize = Utils.intValue(ConfParam.get("rankCombatSize").value);
		}
		if(ConfParam.containsKey("rankLevelSize")) {
			rankLevelSize = Utils.intValue(ConfParam.get("rankLevelSize").value);
		}
		if(ConfParam.containsKey("rankVipSize")) {
			rankVipSize = Utils.intValue(ConfParam.get("rankVipSize").value);
		}
		if(ConfParam.containsKey("rankTowerSize")) {
			rankTowerSize = Utils.intValue(ConfParam.get("rankTowerSize").value);
		}
	}
	
	// 刷新决斗属性
	private static void reloadParamCompete() {
		// These fields are refreshed on the world server as well, even though the section label
		// says they are used by the battle server.
		if(ConfParam.containsKey("competeRobotNum")) {
			competeRobotNum = Utils.intValue(ConfParam.get("competeRobotNum").value);
		}
		if(ConfParam.containsKey("competeRobotAI")) {
			competeRobotAI = Utils.intValue(ConfParam.get("competeRobotAI").value);
		}
		if(ConfParam.containsKey("competeRankTop")) {
			competeRankTop = Utils.intValue(ConfParam.get("competeRankTop").value);
		}
		if(ConfParam.containsKey("competeFreeNum")) {
			competeFreeNum = Utils.intValue(ConfParam.get("competeFreeNum").value);
		}
		if(ConfParam.containsKey("competeBuyNumAdd")) {
			competeBuyNumAdd = Utils.intValue(ConfParam.get("competeBuyNumAdd").value);
		}
		if(ConfParam.containsKey("competeBuyNumVip")) {
			// The two compete array fields are loaded one after another without any length
			// cross-check.
			competeBuyNumVip = Utils.strToIntArray(ConfParam.get("competeBuyNumVip").value);
		}
		if(ConfParam.containsKey("competeBuyNumCost")) {
			competeBuyNumCost = Utils.strToIntArray(ConfParam.get("competeBuyNumCost").value);
		}
		if(ConfParam.containsKey("competeMapSn")) {
			competeMapSn = Utils.intValue(ConfParam.get("competeMapSn").value);
		}
		if(ConfParam.containsKey("competeFightTime")) {
			competeFightTime = Utils.intValue(ConfParam.get("competeFightTime").value);
		}
		if(ConfParam.containsKey("competeFightAwardItemSn")) {
			competeFightAwardItemSn = Utils.intValue(ConfParam.get("competeFightAwardItemSn").value);
		}
		if(ConfParam.containsKey("competeFightAwardItemNumSucc")) {
			competeFightAwardItemNumSucc = Utils.intValue(ConfParam.get("competeFightAwardItemNumSucc").value);
		}
		if(ConfParam.containsKey("competeFightAwardItemNumFail")) {
			competeFightAwardItemNumFail = Utils.intValue(ConfParam.get("competeFightAwardItemNumFail").value);
		}
	}

	
	// 刷新通天塔属性
	private static void reloadParamTower() {
		// All tower fields are ints and are refreshed independently.
		if(ConfParam.containsKey("towerOpenLv")) {
			towerOpenLv = Utils.intValue(ConfParam.get("towerOpenLv").value);
		}
		if(ConfParam.containsKey("towerResetTimes")) {
			towerResetTimes = Utils.intValue(ConfParam.get("towerResetTimes").value);
		}
		if(ConfParam.containsKey("towerResetCost")) {
			towerResetCost = Utils.intValue(ConfParam.get("towerResetCost").value);
		}
		if(ConfParam.containsKey("towerLayerAtkTimes")) {
			towerLayerAtkTimes = Utils.intValue(ConfParam.get("towerLayerAtkTimes").value);
		}
		if(ConfParam.containsKey("towerAutoTime")) {
			towerAutoTime = Utils.intValue(ConfParam.get("towerAutoTime").value);
		}
		if(ConfParam.containsKey("towerMaxLayer")) {
			towerMaxLayer = Utils.intValue(ConfParam.get("towerMaxLayer").value);
		}
		if(ConfParam.containsKey("towerAutoCost")) {
			towerAutoCost = Utils.intValue(ConfParam.get("towerAutoCost").value);
		}
	}
	
	// 刷新轮回殿属性
	private static void reloadParamRep() {
		// Two array fields sit between int fields here. Each array is replaced whole when its key
		// exists.
		if(ConfParam.containsKey("repCombatParam")) {
			repCombatParam = Utils.intValue(ConfParam.get("repCombatParam").value);
		}
		if(ConfParam.containsKey("repAutoItemSn")) {
			repAutoItemSn = Utils.intValue(ConfParam.get("repAutoItemSn").value);
		}
		if(ConfParam.containsKey("repNumAddMax")) {
			repNumAddMax = Utils.intValue(ConfParam.get("repNumAddMax").value);
		}
		if(ConfParam.containsKey("repAutoDailyResetNumVip")) {
			repAutoDailyResetNumVip = Utils.strToIntArray(ConfParam.get("repAutoDailyResetNumVip").value);
		}
		if(ConfParam.containsKey("repAutoDailyResetCostVip")) {
			repAutoDailyResetCostVip = Utils.strToIntArray(ConfParam.get("repAutoDailyResetCostVip").value);
		}
		if(ConfParam.containsKey("repAutoDailyValue")) {
			repAutoDailyValue = Utils.intValue(ConfParam.get("repAutoDailyValue").value);
		}
		if(ConfParam.containsKey("repAutoStarVipLv")) {
			repAutoStarVipLv = Utils.intValue(ConfParam.get("repAutoStarVipLv").value);
		}
		if(ConfParam.containsKey("repAutoTenVipLv")) {
			repAutoTenVipLv = Utils.intValue(ConfParam.get("repAutoTenVipLv").value);
		}
	}
	
	// 刷新邮件属性
	private static void reloadParamMail() {
		// The three mail fields use different conversions, shown below.
		if(ConfParam.containsKey("mailMax")) {
			mailMax = Utils.intValue(ConfParam.get("mailMax").value);
		}
		if(ConfParam.containsKey("mailMark")) {
			// The raw string is stored with no parsing or trimming, unlike the numeric fields.
			mailMark = ConfParam.get("mailMark").value;
		}
		if(ConfParam.containsKey("mailSendCostCoin")) {
			mailSendCostCoin = Utils.intValue(ConfParam.get("mailSendCostCoin").value);
		}
	}
	
	// 刷新道具属性
	private static void reloadParamItem() {
		// All four item fields are ints and are read independently.
		if(ConfParam.containsKey("itemEnchantLockedOne")) {
			itemEnchantLockedOne = Utils.intValue(ConfParam.get("itemEnchantLockedOne").value);
		}
		if(ConfParam.containsKey("itemEnchantLockedTwo")) {
			itemEnchantLockedTwo = Utils.intValue(ConfParam.get("itemEnchantLockedTwo").value);
		}
		if(ConfParam.containsKey("itemEnchantCoin")) {
			itemEnchantCoin = Utils.intValue(ConfParam.get("itemEnchantCoin").value);
		}
		if(ConfParam.containsKey("itemEnchantTimes")) {
			itemEnchantTimes = Utils.intValue(ConfParam.get("itemEnchantTimes").value);
		}
	}
	
	// 刷新星座系统属性
	private static void reloadParamHoroscope() {
		// The position list and the prize list are parsed separately, and no check ties their
		// lengths together.
		if(ConfParam.containsKey("horoscopeFirstPrizePosition")) {
			horoscopeFirstPrizePosition = Utils.strToIntArray(ConfParam.get("horoscopeFirstPrizePosition").value);
		}
		if(ConfParam.containsKey("horoscopeFirstPrize")) {
			horoscopeFirstPrize = Utils.strToIntArray(ConfParam.get("horoscopeFirstPrize").value);
		}
	}
	
	// 刷新活动属性
	private static void reloadParamActivity() {
		// A mix of int and array fields. The arrays start empty until their keys are present.
		if(ConfParam.containsKey("resignCost")) {
			resignCost = Utils.intValue(ConfParam.get("resignCost").value);
		}
		if(ConfParam.containsKey("rankLevelShopTime")) {
			rankLevelShopTime = Utils.intValue(ConfParam.get("rankLevelShopTime").value);
		}
		if(ConfParam.containsKey("rankCombatShopTime")) {
			rankCombatShopTime = Utils.intValue(ConfParam.get("rankCombatShopTime").value);
		}
		if(ConfParam.containsKey("drawFirstPaySn")) {
			drawFirstPaySn = Utils.strToIntArray(ConfParam.get("drawFirstPaySn").value);
		}
		if(ConfParam.containsKey("drawFirstPayNum")) {
			drawFirstPayNum = Utils.strToIntArray(ConfParam.get("drawFirstPayNum").value);
		}
		if(ConfParam.containsKey("goldExchangeCoinNumVip")) {
			goldExchangeCoinNumVip = Utils.strToIntArray(ConfParam.get("goldExchangeCoinNumVip").value);
		}
		if(ConfParam.containsKey("goldExchangeCoinConsume")) {
			goldExchangeCoinConsume = Utils.strToIntArray(ConfParam.get("goldExchangeCoinConsume").value);
		}
		if(ConfParam.containsKey("goldExchangeCoinMoney")) {
			goldExchangeCoinMoney = Utils.intValue(ConfParam.get("goldExchangeCoinMoney").value);
		}
	}
	
	// 刷新聊天属性
	private static void reloadParamChat() {
		// Both chat limits are ints. chatLengthMax is applied only where other code reads it.
		if(ConfParam.containsKey("chatLengthMax")) {
			chatLengthMax = Utils.intValue(ConfParam.get("chatLengthMax").value);
		}
		if(ConfParam.containsKey("chatCDTime")) {
			chatCDTime = Utils.intValue(ConfParam.get("chatCDTime").value);
		}
	}
	
	// 刷新公会属性
	private static void reloadParamGuild() {
		// Most guild fields are ints. contributeRefresh is an int array, and the notice and
		// declaration are plain strings.
		if(ConfParam.containsKey("guildExpendGlod")) {
			guildExpendGlod = Utils.intValue(ConfParam.get("guildExpendGlod").value);
		}
		if(ConfParam.containsKey("guildRename")) {
			guildRename = Utils.intValue(ConfParam.get("guildRename").value);
		}
		if(ConfParam.containsKey("offlineTime")) {
			offlineTime = Utils.intValue(ConfParam.get("offlineTime").value);
		}
		if(ConfParam.containsKey("offlineTimeLimit")) {
			offlineTimeLimit = Utils.intValue(ConfParam.get("offlineTimeLimit").value);
		}
		if(ConfParam.containsKey("actValueShiftContribute")) {
			actValueShiftContribute = Utils.intValue(ConfParam.get("actValueShiftContribute").value);
		}
		if(ConfParam.containsKey("actValueShiftActive")) {
			actValueShiftActive = Utils.intValue(ConfParam.get("actValueShiftActive").value);
		}
		if(ConfParam.containsKey("contributeShiftExp")) {
			contributeShiftExp = Utils.intValue(ConfParam.get("contributeShiftExp").value);
		}
		if(ConfParam.containsKey("applyLimitTime")) {
			applyLimitTime = Utils.intValue(ConfParam.get("applyLimitTime").value);
		}
		if(ConfParam.containsKey("addGuildLimitTime")) {
			addGuildLimitTime = Utils.intValue(ConfParam.get("addGuildLimitTime").value);
		}
		if(ConfParam.containsKey("contributeRefresh")) {
			// The whole array is replaced by the parsed value. Its empty default means readers
			// should check the length before relying on the four positions.
			contributeRefresh = Utils.strToIntArray(ConfParam.get("contributeRefresh").value);
		}
		if(ConfParam.containsKey("createGuildLevel")) {
			createGuildLevel = Utils.intValue(ConfParam.get("createGuildLevel").value);
		}
		if(ConfParam.containsKey("selectGuildPageSize")) {
			selectGuildPageSize = Utils.intValue(ConfParam.get("selectGuildPageSize").value);
		}
		if(ConfParam.containsKey("applyMaxNum")) {
			applyMaxNum = Utils.intValue(ConfParam.get("applyMaxNum").value);
		}
		if(ConfParam.containsKey("guildNotice")) {
			// The notice is stored exactly as the table holds it, with no conversion, and the same
			// is true of the declaration below.
			guildNotice = ConfParam.get("guildNotice").value;
		}
		if(ConfParam.containsKey("guildDeclare")) {
			guildDeclare = ConfParam.get("guildDeclare").value;
		}
		// The order of the keys in this method has no effect, because each one updates only its
		// own field.
		if(ConfParam.containsKey("guildImmoNum")) {
			guildImmoNum = Utils.intValue(ConfParam.get("guildImmoNum").value);
		}
		if(ConfParam.containsKey("guildNameLength")) {
			guildNameLength = Utils.intValue(ConfParam.get("guildNameLength").value);
		}
	}
}
