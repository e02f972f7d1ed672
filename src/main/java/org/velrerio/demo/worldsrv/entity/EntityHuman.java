/*
 * Declares the stored columns of the Human entity as enum constants. The @Entity annotation names
 * the entity Human, its table human, and EntityUnit as its super entity. Each constant has a
 * @Column giving its Java type and a comment, and some also set a string length, an index flag or
 * a default. The constants hold no code or state. Balances, counters, timestamps and flags use
 * int, long or boolean. Lists, maps and per-slot records are packed into String columns, in the
 * brace or separator layouts their comments show.
 */
package org.velrerio.demo.worldsrv.entity;

import org.velrerio.core.gen.entity.Column;
import org.velrerio.core.gen.entity.Entity;

@Entity(
		entityName = "Human",
		tableName = "human",
		superEntity = EntityUnit.class
		)
public enum EntityHuman {	
	/**
	 * vipLevel states defaults = "0" explicitly. Many other numeric columns, such as icon below,
	 * omit defaults and so take whatever the annotation element supplies when it is not given.
	 */
	@Column(type = int.class, comment = "VIP等级", defaults = "0")
	vipLevel,	//VIP等级
	/**
	 * This column is long, not int like vipLevel, so the running diamond total from VIP top-ups
	 * has 64-bit range and does not wrap past 2,147,483,647.
	 */
	@Column(type = long.class, comment = "累积vip充值获得钻石")
	accumulateGold,//累积vip充值获得钻石
	@Column(type = int.class, comment = "头像ID")
	icon,	//头像
	/**
	 * platformId, serverId and humanDigit carry 2, 4 and 6 digit widths in their comments. All
	 * three are int, which holds up to ten digits, so each width fits.
	 */
	@Column(type = int.class, comment = "平台Id2位")
	platformId,	//平台Id2位
	@Column(type = int.class, comment = "服务器Id4位")
	serverId,	//服务器Id4位
	/**
	 * humanDigit, account and sessionKey are the only columns in this enum with index = true.
	 */
	@Column(type = int.class, comment = "玩家标识6位", index = true)
	humanDigit,	//玩家标识6位
	@Column(type = String.class, length = 255, comment = "账号", index = true)
	account,	//用户名
	/**
	 * timeSecOnline is an int, while the accumulated timeOnLine below is given the wider long
	 * range.
	 */
	@Column(type = int.class, comment = "在线时间")
	timeSecOnline,	//在线时间
	@Column(type = long.class, comment = "在线时间累积长度")
	timeOnLine,	//在线时间累积长度
	@Column(type = long.class, comment = "最后一次登录时间")
	timeLogin,	//最后一次登录时间
	@Column(type = long.class, comment = "最后一次登出时间")
	timeLogout,	//最后一次登出时间
	@Column(type = long.class, comment = "角色创建时间")
	timeCreate, 	//角色创建时间
	@Column(type = long.class, comment = "角色SessionKey", index = true)
	sessionKey,	//当前sessionKey
	@Column(type = boolean.class, comment = "是否第一次创角")
	firstCreateHuman,//是否第一次创角
	
	/**
	 * A list of per-stage records shaped {id, sn, x, y, common} is packed into one string capped
	 * at 512 characters, so the stored history has to stay short enough to fit.
	 */
	@Column(type = String.class, length = 512, comment = "地图位置信息，{{id, sn ,x ,y ,common},{}}")
	stageHistory,	//地图位置信息
	@Column(type = int.class, comment = "现在命魂的层次")
	minghunIndex,//现在命魂的层次
	@Column(type = int.class, comment = "最大活力")
	actValueMax,	//最大活力
	@Column(type = int.class, comment = "当前活力")
	actValue,		//当前活力
	@Column(type = long.class, comment = "当前经验")
	exp, 		//当前经验
	/**
	 * coin through skillStuff are each a separate long balance column, and none of them states a
	 * default.
	 */
	@Column(type = long.class, comment = "铜币")
	coin, 		//铜币
	@Column(type = long.class, comment = "元宝")
	gold,		//元宝
	@Column(type = long.class, comment = "将魂")
	ghost,		//将魂
	@Column(type = long.class, comment = "魂玉")
	ghostJade,	//魂玉
	@Column(type = long.class, comment = "荣誉积分")
	honor, 		//荣誉积分
	@Column(type = long.class, comment = "战魂令")
	soul, 		//战魂令
	@Column(type = long.class, comment = "试炼币")
	trial, 		//试炼币
	@Column(type = long.class, comment = "个人公会贡献值")
	contribute, //个人公会贡献值
	@Column(type = long.class, comment = "技能升级材料(星晶)")
	skillStuff, //技能升级材料(星晶)
	/**
	 * fashionShow and titleShow are the only boolean columns that default to "true". Every other
	 * boolean column here states no default.
	 */
	@Column(type = boolean.class, comment = "是否显示时装,true显示", defaults = "true")
	fashionShow,//是否显示时装,true显示
	@Column(type = int.class, comment = "时装武器sn")
	fashionWeaponSn,//时装武器sn
	@Column(type = int.class, comment = "时装衣服sn")
	fashionClothesSn,//时装衣服sn
	/**
	 * The worn weapon and the unused weapon each use an sn column paired with a strengthen-level
	 * column. Moving a weapon from one to the other means updating both columns of each pair.
	 */
	@Column(type = int.class, comment = "身上正在使用武器sn")
	equipWeaponSn, // 身上正在使用武器sn
	@Column(type = int.class, comment = "身上正在使用武器强化等级")
	equipWeaponStrthLv, // 身上正在使用武器强化等级
	@Column(type = int.class, comment = "身上未使用的武器sn")
	equipUnusedWeaponSn, // 身上未使用的武器sn
	@Column(type = int.class, comment = "身上未使用的武器强化等级")
	equipUnusedWeaponStrthLv, // 身上未使用的武器强化等级
	@Column(type = int.class, comment = "身上衣服sn")
	equipClothesSn, // 身上衣服sn
	@Column(type = int.class, comment = "身上衣服强化等级")
	equipClothesStrthLv, // 身上衣服强化等级
	@Column(type = int.class, comment = "当前背包最大格子数")
	itemBagNumMax, 	//当前背包最大格子数
	@Column(type = int.class, comment = "所属队伍ID")
	teamId,			//所属队伍ID
	/**
	 * Finish counts are keyed by team dungeon sn in {sn:count,...} form, all within 512
	 * characters.
	 */
	@Column(type = String.class, length = 512, comment = "组队副本已完成次数{sn:1,...}", defaults = "")
	teamRepFinishNum,	//组队副本已完成次数{sn:1,...}
	
	@Column(type = String.class, length = 512, comment = "试炼商店限购物品已购买次数", defaults = "")
	trialShopBuyNum,	//试炼商店限购物品已购买次数
	@Column(type = int.class, comment = "竞技场历史最高排名", defaults = "0")
	competeRankTop, 	//竞技场历史最高排名
	@Column(type = String.class, length = 512, comment = "竞技场商店限购物品已购买次数", defaults = "")
	competeShopBuyNum,	//竞技场商店限购物品已购买次数
	@Column(type = int.class, comment = "竞技场已挑战次数")
	competeFightNum,	//竞技场已挑战次数
	@Column(type = int.class, comment = "竞技场钻石购买次数")
	competeBuyNum,		//竞技场钻石购买次数
	@Column(type = long.class, comment = "竞技场玩家上次挑战时间")
	competeFightTime, //竞技场玩家上次挑战时间
	@Column(type = boolean.class, comment = "竞技场完成后领奖标识")
	competeLottery,		//竞技场完成后领奖标识
	/**
	 * Per-slot draw cooldowns are stored as {{slot,time},...} within 128 characters, with default
	 * "{}". horoscopeCooldown below uses the same layout, limit and default.
	 */
	@Column(type = String.class, length = 128, comment = "抽卡的各个栏位冷却时间, {{1,12312312321},{},{}}", defaults = "{}")
	lottoryCooldown,	//抽卡的各个栏位冷却时间
	/**
	 * Each drawn chest type is appended as a code followed by '|'. With two-digit codes as in
	 * 11|21|31|, each entry takes 3 characters, so the 32-character limit holds at most 10
	 * entries.
	 */
	@Column(type = String.class, length = 32, comment = "已经抽过的宝箱类型信息 11|21|31|", defaults = "")
	lottorySelectedCount,	//已经抽过的宝箱类型信息
	@Column(type = int.class, comment = "免费抽奖次数", defaults = "0")
	lottoryFreeCount,	//免费抽奖次数
	
	@Column(type = String.class, length = 128, comment = "占星的各个栏位冷却时间, {{1,12312312321},{},{}}", defaults = "{}")
	horoscopeCooldown,	//占星的各个栏位冷却时间
	@Column(type = String.class, length = 32, comment = "第一，二栏位，免费抽奖情况{pos1,status;pos2,status}sta:0或1", defaults = "{}")
	horoscopeIsFirst,	//第一，二栏位，免费抽奖情况{pos1,status;pos2,status}
	/**
	 * horoscopeFreeCount, horoscopeNonsuchInterval and horoscopeNonsuchIntervalCount each pack
	 * three comma-separated counters in the 1,1,1 form. Unlike horoscopeCooldown, none of them
	 * states a default.
	 */
	@Column(type = String.class, length = 32, comment = "免费抽奖次数,结构是1,1,1")
	horoscopeFreeCount,	//免费抽奖次数,结构是1,1,1
	@Column(type = String.class, length = 32, comment = "极品间隔次数,结构是1,1,1")
	horoscopeNonsuchInterval,	//极品间隔次数,结构是1,1,1
	@Column(type = String.class, length = 32, comment = "极品次数累计,结构是1,1,1")
	horoscopeNonsuchIntervalCount,	//极品次数累计,结构是1,1,1
	
	
	/**
	 * questJSON, questDailyJSON and questSevenJSON hold JSON arrays that default to "[]", so a new
	 * row parses as an empty list. questDailyJSON shares the largest limit in this enum, 2048,
	 * with guideIds.
	 */
	@Column(type = String.class, length = 1024, comment = "任务进度", defaults = "[]")
	questJSON,
	@Column(type = String.class, length = 2048, comment = "每日任务", defaults = "[]")
	questDailyJSON,
	@Column(type = boolean.class, comment = "是否已经过了改名任务")
	questNameChangePassed,
	/**
	 * Nothing in this declaration performs the daily reset that its comment, and livenessReward's
	 * comment, call for. Code that updates the row has to apply it.
	 */
	@Column(type = int.class, comment = "每日任务活跃度，需每日清0")
	questDailyLiveness,
	@Column(type = String.class, length = 128, comment = "活跃度奖励已领取记录，需每日清空", defaults = "")
	livenessReward,
	@Column(type = String.class, length = 512, comment = "开服任务", defaults = "[]")
	questSevenJSON,
	@Column(type = int.class, comment = "创角后的第一个新手剧情")
	firstStory,
	
	@Column(type = String.class, length = 2048, comment = "玩家新手引导ID")
	guideIds,
	@Column(type = String.class, length = 512, comment = "玩家新手引导标记")
	guideFlags,
	/**
	 * true means the guide is closed, which is the opposite sense to show flags such as
	 * fashionShow.
	 */
	@Column(type = boolean.class, comment = "玩家新手引导是否关闭,true 关闭，false 打开")
	guideClose,
	
	@Column(type = String.class, length = 1024, comment = "游戏设置")	//用户设置
	gameSet,
	@Column(type = String.class, length = 1024, comment = "战斗设置")	//用户设置
	fightSet,
	@Column(type = String.class, length = 64, comment = "技能设置1")	//技能设置1
	skillSet1,
	@Column(type = String.class, length = 64, comment = "技能设置2")	//技能设置2
	skillSet2,
	/**
	 * This column is the running total of material consumed and is kept apart from the current
	 * skillStuff balance above. Spending therefore lowers skillStuff and raises this column.
	 */
	@Column(type = long.class, length = 64, comment = "技能升级材料总消耗", defaults = "0")	//技能升级材料总消耗
	skillStuffCost,
	
	@Column(type = String.class, length = 128, comment = "商店限购的玩家已购情况")	//商店限购的玩家已购情况
	shopLimitJSON,
	@Column(type = int.class, comment = "付费刷新次数")	//付费刷新次数
	shopMysticalRefreshBuyNum,
	/**
	 * The refreshed goods list is stored as a JSON array with default "[]", while
	 * shopMysticalRefreshBuyNum above counts the paid refreshes.
	 */
	@Column(type = String.class, length = 128, comment = "玩家刷新后得到的商品列表", defaults = "[]")	//玩家刷新后得到的商品列表
	shopMysticalRefreshJSON,
	
	@Column(type = int.class, comment = "每日附魔次数", defaults = "0")
	enchantTimes,	//附魔次数
	@Column(type = int.class, comment = "今日已经购买体力次数 ")
	surplusBuyActNum,//今日已经购买体力次数
	@Column(type = long.class, comment = "恢复满体力的时间点")
	actValueFullTime,	//恢复满体力的时间点
	@Column(type = String.class, length = 128, comment = "当前上阵宠物的id", defaults = "")
	petUse,			//当前上阵宠物的id
	@Column(type = String.class, length = 128, comment = "激活过的宠物的SN", defaults = "")
	petGetSn,	//激活过的宠物的SN
	@Column(type = String.class, length = 256, comment = "宠物阵容组合", defaults = "")
	petGroup,		//宠物阵容
	/**
	 * Selects which formation held in petGroup is active, and defaults to 1 on a new row.
	 */
	@Column(type = int.class, comment = "正在使用的宠物阵容组合", defaults = "1")
	usePetGroup,	//正在使用的宠物阵容组合
	@Column(type = int.class, comment = "补签次数")
	resigntimes,	//补签次数
	
	
	//----------------------------充值
	@Column(type = String.class, length = 512, comment = "vip限购sn和对应已充值次数", defaults = "")
	quotaNums,
	@Column(type = String.class, length = 128, comment = "可以领奖的vip等级", defaults = "")
	vipCanDrawLevel,// 目前可领奖的vip等级
	@Column(type = int.class, comment = "宠物技能点", defaults = "0")
	petSkillPoint,	//幻灵技能点
	@Column(type = long.class, comment = "宠物技能点回复总时间", defaults = "0")
	petSkillPointAllTime,//幻灵技能点回复总时间
	
	@Column(type = int.class, length = 32, comment = "正在使用的装备位置, 1是主武器 2是副武器", defaults = "1")
	trench,//正在使用的装备位置
	//----------------------------充值
	@Column(type = int.class, length = 32, comment = "充值次数，0未充值", defaults = "0")
	payNum,// 充值次数，0未充值
	/**
	 * Three states are needed (cannot claim, can claim, already claimed), so this column is an int
	 * defaulting to 0 rather than a boolean.
	 */
	@Column(type = int.class, length = 32, comment = "是否可以领取首充奖励, 0表示不能领取, 1表示可以领取, 2表示领取过了", defaults = "0")
	firstPay,// 是否可以领取首充奖励, 0表示不能领取, 1表示可以领取, 2表示领取过了
	@Column(type = int.class, length = 32, comment = "每日已经使用点金手次数", defaults = "0")
	goldExchangeCoinNum,// 每日已经使用点金手次数
	@Column(type = int.class, length = 32, comment = "是否可以领取在线奖励", defaults = "0")
	nowAward,//是否可以领取在线奖励
	/**
	 * nowAwardNum grows with online time up to a cap, and nowAwardGotNum counts claims. Their
	 * difference is the number of rewards still claimable; for example, 3 earned and 1 claimed
	 * leaves 2.
	 */
	@Column(type = int.class, length = 32, comment = "可领取在线奖励次数,随计时增加,直到达到最大值", defaults = "0")
	nowAwardNum,//可领取在线奖励次数
	@Column(type = int.class, length = 32, comment = "已领取在线奖励次数", defaults = "0")
	nowAwardGotNum,//已领取在线奖励次数
	//----------------------------充值
	@Column(type = int.class, length = 32, comment = "是否购买充值返还，0 未购买，1 购买", defaults = "0")
	payBack,//是否购买充值返还，0 未购买，1 购买
	@Column(type = String.class, length = 32, comment = "充值返还已经领取后的等级", defaults = "")
	drawPayBack,//充值返还已经领取后的等级
	/**
	 * EntityInstance declares the same flag with the same 0/1 encoding and default 0.
	 */
	@Column(type = int.class, length = 32, comment = "是否是已删除的玩家，0 未删除，1 已删除", defaults = "0")
	deleteRole,//是否是已删除的玩家，0 未删除，1 已删除
	
	@Column(type = String.class, length = 32, comment = "当前上阵法宝的id{id,post}", defaults = "")
	magicWeaponUse, 		//当前上阵法宝的id
	@Column(type = String.class, length = 256, comment = "当前激活的法宝组合阵法", defaults = "")
	magicWeaponGroup,		//当前激活的法宝组合阵法
	@Column(type = int.class, comment = "法宝组合阵法总战力")
	mwGroupTotalCombat,
	
	/**
	 * guildContribute counts contribution to the current guild only, which is separate from the
	 * personal contribute balance above.
	 */
	@Column(type = long.class, comment = "所属公会")
	belongGuild,			//所属公会
	@Column(type = boolean.class, comment = "是否是会长，true是会长，false不是会长")
	isGuildCDR,				//是否是会长，true是会长，false不是会长
	@Column(type = int.class, comment = "对当前公会贡献值")
	guildContribute,		//对当前公会贡献值
	@Column(type = int.class, comment = "每日已经献祭次数")
	guildImmoNum,			//每日已经献祭次数
	@Column(type = String.class, length = 512, comment = "公会所有属性加成{属性SN:属性level,...}", defaults = "")
	guildPropJSON,			//公会所有属性加成{属性SN:属性level,...}
	@Column(type = long.class, comment = "主动退会时间")
	guildLeaveTime,			//主动退会时间
	@Column(type = String.class, length = 512, comment = "公会商店限购物品已购买次数", defaults = "")
	guildShopBuyNum,	//公会商店限购物品已购买次数
	
	@Column(type = boolean.class, comment = "是否显示称号", defaults = "true")
	titleShow,//	是否显示称号
	@Column(type = String.class, length = 128, comment = "称号状态显示列表")
	titleStatus,//	称号状态显示列表
	@Column(type = int.class, length = 32, comment = "称号SN")
	titleSN,//	称号SN
	@Column(type = String.class, length = 256, comment = "已经开启的功能模块sn", defaults = "")
	modUnlock,//     已经开启的功能模块
	@Column(type = String.class, length = 128, comment = "宠物简要信息{petsn,level;sn,levle;...}")	
	usePetJSON,//宠物简要信息
	@Column(type = String.class, length = 128, comment = "法宝简要信息{id,sn,level,star,...}")
	useMWJSON,//法宝简要信息
	@Column(type = int.class, comment = "今日已经购买技能点次数")
	petSkillPointBuyNum,//今日已经购买技能点次数
	/**
	 * Maps an sn to a count in {sn:num,...} form, and defaults to "{}" so an untouched row reads
	 * as an empty map. This is the last constant and has no trailing semicolon, which the language
	 * allows when an enum has only constants; a new column goes after a comma added here.
	 */
	@Column(type = String.class, length = 512, comment = "星宿数量{sn:num,...}", defaults = "{}")
	hotohori//星宿数量
}
