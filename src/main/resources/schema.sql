-- 数据表, one per concrete entity (generated from the entity classes' K/SuperK keys and their Entity* definitions).
-- Every non-id column has a default, so a new entity's Record starts from these values.

-- Activity
CREATE TABLE IF NOT EXISTS activity (
	id BIGINT PRIMARY KEY,
	loginCreateHumanTime BIGINT DEFAULT 0,
	loginPriceLoginDay INT DEFAULT 0,
	loginPriceReceiveStatusSeven VARCHAR DEFAULT '',
	loginPriceLastLoginTime BIGINT DEFAULT 0,
	loginPriceReceiveStatusMoon VARCHAR DEFAULT '',
	loginReflash INT DEFAULT 0,
	ActivitySevenQuest VARCHAR DEFAULT '',
	ActivitySevenOver INT DEFAULT 0,
	dayOfActivitySeven INT DEFAULT 0,
	VipActivityStatusMoon VARCHAR DEFAULT '',
	growPlan VARCHAR DEFAULT '',
	isSameDay INT DEFAULT 0
);

-- Award
CREATE TABLE IF NOT EXISTS award (
	id BIGINT PRIMARY KEY,
	ActLevelRace VARCHAR DEFAULT '',
	ActCombatRace VARCHAR DEFAULT ''
);

-- CompeteHuman
CREATE TABLE IF NOT EXISTS compete_human (
	id BIGINT PRIMARY KEY,
	isRobot INT DEFAULT 0,
	name VARCHAR DEFAULT '',
	profession INT DEFAULT 0,
	sex INT DEFAULT 0,
	level INT DEFAULT 0,
	combat INT DEFAULT 0,
	rank INT DEFAULT 0,
	rankTop INT DEFAULT 0,
	rankDaily INT DEFAULT 0,
	praiseDailyTime BIGINT DEFAULT 0,
	enterTime BIGINT DEFAULT 0,
	modelSn INT DEFAULT 0,
	fashionShow INT DEFAULT 0,
	fashionWeaponSn INT DEFAULT 0,
	fashionClothesSn INT DEFAULT 0,
	equipWeaponSn INT DEFAULT 0,
	equipWeaponStrthLv INT DEFAULT 0,
	equipClothesSn INT DEFAULT 0,
	equipClothesStrthLv INT DEFAULT 0,
	skillSet1 VARCHAR DEFAULT '',
	skillSet2 VARCHAR DEFAULT '',
	propJSON VARCHAR DEFAULT '',
	trench INT DEFAULT 1,
	magicWeaponUse VARCHAR DEFAULT '',
	useMWJSON VARCHAR DEFAULT '',
	petId BIGINT DEFAULT 0,
	petSn INT DEFAULT 0,
	petLv INT DEFAULT 0,
	petStar INT DEFAULT 0,
	petSkillAllSn VARCHAR DEFAULT '',
	petPropJSON VARCHAR DEFAULT '',
	pet2Id BIGINT DEFAULT 0,
	pet2Sn INT DEFAULT 0,
	pet2Lv INT DEFAULT 0,
	pet2Star INT DEFAULT 0,
	pet2SkillAllSn VARCHAR DEFAULT '',
	pet2PropJSON VARCHAR DEFAULT '',
	titleShow INT DEFAULT 0,
	titleSN INT DEFAULT 0
);

-- FriendList
CREATE TABLE IF NOT EXISTS friendlist (
	id BIGINT PRIMARY KEY,
	name VARCHAR DEFAULT '',
	friendsJSON VARCHAR DEFAULT '[]'
);

-- General
CREATE TABLE IF NOT EXISTS general (
	id BIGINT PRIMARY KEY,
	name VARCHAR DEFAULT '',
	profession INT DEFAULT 0,
	sex INT DEFAULT 0,
	combat INT DEFAULT 0,
	level INT DEFAULT 1,
	expUpgrade BIGINT DEFAULT 0,
	sn INT DEFAULT 0,
	modelSn INT DEFAULT 0,
	skillGroupSn INT DEFAULT 0,
	skillAllSn VARCHAR DEFAULT '',
	hpCur INT DEFAULT 0,
	mpCur INT DEFAULT 0,
	hpMax INT DEFAULT 0,
	mpMax INT DEFAULT 0,
	atk INT DEFAULT 0,
	def INT DEFAULT 0,
	hit INT DEFAULT 0,
	dodge INT DEFAULT 0,
	crit INT DEFAULT 0,
	critAdd INT DEFAULT 0,
	tough INT DEFAULT 0,
	block INT DEFAULT 0,
	antiBlock INT DEFAULT 0,
	ingoreDefDamage INT DEFAULT 0,
	antiIngoreDefDamage INT DEFAULT 0,
	rage INT DEFAULT 0,
	speed INT DEFAULT 0,
	atkSpeed INT DEFAULT 1000,
	hpRecovery INT DEFAULT 0,
	rageRecovery INT DEFAULT 0,
	bloodSuck INT DEFAULT 0,
	rageSuck INT DEFAULT 0,
	skillHealth INT DEFAULT 0,
	rageFloor INT DEFAULT 0,
	addDropRate INT DEFAULT 0,
	addArmor INT DEFAULT 0,
	resistFire INT DEFAULT 0,
	increaseFire INT DEFAULT 0,
	resistIce INT DEFAULT 0,
	increaseIce INT DEFAULT 0,
	resistThunder INT DEFAULT 0,
	increaseThunder INT DEFAULT 0,
	aggro INT DEFAULT 0,
	pvpMode VARCHAR DEFAULT '',
	pvpModeOriginal VARCHAR DEFAULT '',
	pvpDiWoId INT DEFAULT 0,
	pvpModeTimeToHePing BIGINT DEFAULT 0,
	inFighting INT DEFAULT 0,
	fightStateEndTime BIGINT DEFAULT 0,
	attingIndex INT DEFAULT -1,
	humanID BIGINT DEFAULT 0,
	star INT DEFAULT 0,
	talent INT DEFAULT 0,
	advLevel INT DEFAULT 0,
	fragmengSn INT DEFAULT 0,
	relationActive VARCHAR DEFAULT '',
	friendship VARCHAR DEFAULT '[]'
);

-- Human
CREATE TABLE IF NOT EXISTS human (
	id BIGINT PRIMARY KEY,
	name VARCHAR DEFAULT '',
	profession INT DEFAULT 0,
	sex INT DEFAULT 0,
	combat INT DEFAULT 0,
	level INT DEFAULT 1,
	expUpgrade BIGINT DEFAULT 0,
	sn INT DEFAULT 0,
	modelSn INT DEFAULT 0,
	skillGroupSn INT DEFAULT 0,
	skillAllSn VARCHAR DEFAULT '',
	hpCur INT DEFAULT 0,
	mpCur INT DEFAULT 0,
	hpMax INT DEFAULT 0,
	mpMax INT DEFAULT 0,
	atk INT DEFAULT 0,
	def INT DEFAULT 0,
	hit INT DEFAULT 0,
	dodge INT DEFAULT 0,
	crit INT DEFAULT 0,
	critAdd INT DEFAULT 0,
	tough INT DEFAULT 0,
	block INT DEFAULT 0,
	antiBlock INT DEFAULT 0,
	ingoreDefDamage INT DEFAULT 0,
	antiIngoreDefDamage INT DEFAULT 0,
	rage INT DEFAULT 0,
	speed INT DEFAULT 0,
	atkSpeed INT DEFAULT 1000,
	hpRecovery INT DEFAULT 0,
	rageRecovery INT DEFAULT 0,
	bloodSuck INT DEFAULT 0,
	rageSuck INT DEFAULT 0,
	skillHealth INT DEFAULT 0,
	rageFloor INT DEFAULT 0,
	addDropRate INT DEFAULT 0,
	addArmor INT DEFAULT 0,
	resistFire INT DEFAULT 0,
	increaseFire INT DEFAULT 0,
	resistIce INT DEFAULT 0,
	increaseIce INT DEFAULT 0,
	resistThunder INT DEFAULT 0,
	increaseThunder INT DEFAULT 0,
	aggro INT DEFAULT 0,
	pvpMode VARCHAR DEFAULT '',
	pvpModeOriginal VARCHAR DEFAULT '',
	pvpDiWoId INT DEFAULT 0,
	pvpModeTimeToHePing BIGINT DEFAULT 0,
	inFighting INT DEFAULT 0,
	fightStateEndTime BIGINT DEFAULT 0,
	attingIndex INT DEFAULT -1,
	vipLevel INT DEFAULT 0,
	accumulateGold BIGINT DEFAULT 0,
	icon INT DEFAULT 0,
	platformId INT DEFAULT 0,
	serverId INT DEFAULT 0,
	humanDigit INT DEFAULT 0,
	account VARCHAR DEFAULT '',
	timeSecOnline INT DEFAULT 0,
	timeOnLine BIGINT DEFAULT 0,
	timeLogin BIGINT DEFAULT 0,
	timeLogout BIGINT DEFAULT 0,
	timeCreate BIGINT DEFAULT 0,
	sessionKey BIGINT DEFAULT 0,
	firstCreateHuman INT DEFAULT 0,
	stageHistory VARCHAR DEFAULT '',
	minghunIndex INT DEFAULT 0,
	actValueMax INT DEFAULT 0,
	actValue INT DEFAULT 0,
	exp BIGINT DEFAULT 0,
	coin BIGINT DEFAULT 0,
	gold BIGINT DEFAULT 0,
	ghost BIGINT DEFAULT 0,
	ghostJade BIGINT DEFAULT 0,
	honor BIGINT DEFAULT 0,
	soul BIGINT DEFAULT 0,
	trial BIGINT DEFAULT 0,
	contribute BIGINT DEFAULT 0,
	skillStuff BIGINT DEFAULT 0,
	fashionShow INT DEFAULT 1,
	fashionWeaponSn INT DEFAULT 0,
	fashionClothesSn INT DEFAULT 0,
	equipWeaponSn INT DEFAULT 0,
	equipWeaponStrthLv INT DEFAULT 0,
	equipUnusedWeaponSn INT DEFAULT 0,
	equipUnusedWeaponStrthLv INT DEFAULT 0,
	equipClothesSn INT DEFAULT 0,
	equipClothesStrthLv INT DEFAULT 0,
	itemBagNumMax INT DEFAULT 0,
	teamId INT DEFAULT 0,
	teamRepFinishNum VARCHAR DEFAULT '',
	trialShopBuyNum VARCHAR DEFAULT '',
	competeRankTop INT DEFAULT 0,
	competeShopBuyNum VARCHAR DEFAULT '',
	competeFightNum INT DEFAULT 0,
	competeBuyNum INT DEFAULT 0,
	competeFightTime BIGINT DEFAULT 0,
	competeLottery INT DEFAULT 0,
	lottoryCooldown VARCHAR DEFAULT '{}',
	lottorySelectedCount VARCHAR DEFAULT '',
	lottoryFreeCount INT DEFAULT 0,
	horoscopeCooldown VARCHAR DEFAULT '{}',
	horoscopeIsFirst VARCHAR DEFAULT '{}',
	horoscopeFreeCount VARCHAR DEFAULT '',
	horoscopeNonsuchInterval VARCHAR DEFAULT '',
	horoscopeNonsuchIntervalCount VARCHAR DEFAULT '',
	questJSON VARCHAR DEFAULT '[]',
	questDailyJSON VARCHAR DEFAULT '[]',
	questNameChangePassed INT DEFAULT 0,
	questDailyLiveness INT DEFAULT 0,
	livenessReward VARCHAR DEFAULT '',
	questSevenJSON VARCHAR DEFAULT '[]',
	firstStory INT DEFAULT 0,
	guideIds VARCHAR DEFAULT '',
	guideFlags VARCHAR DEFAULT '',
	guideClose INT DEFAULT 0,
	gameSet VARCHAR DEFAULT '',
	fightSet VARCHAR DEFAULT '',
	skillSet1 VARCHAR DEFAULT '',
	skillSet2 VARCHAR DEFAULT '',
	skillStuffCost BIGINT DEFAULT 0,
	shopLimitJSON VARCHAR DEFAULT '',
	shopMysticalRefreshBuyNum INT DEFAULT 0,
	shopMysticalRefreshJSON VARCHAR DEFAULT '[]',
	enchantTimes INT DEFAULT 0,
	surplusBuyActNum INT DEFAULT 0,
	actValueFullTime BIGINT DEFAULT 0,
	petUse VARCHAR DEFAULT '',
	petGetSn VARCHAR DEFAULT '',
	petGroup VARCHAR DEFAULT '',
	usePetGroup INT DEFAULT 1,
	resigntimes INT DEFAULT 0,
	quotaNums VARCHAR DEFAULT '',
	vipCanDrawLevel VARCHAR DEFAULT '',
	petSkillPoint INT DEFAULT 0,
	petSkillPointAllTime BIGINT DEFAULT 0,
	trench INT DEFAULT 1,
	payNum INT DEFAULT 0,
	firstPay INT DEFAULT 0,
	goldExchangeCoinNum INT DEFAULT 0,
	nowAward INT DEFAULT 0,
	nowAwardNum INT DEFAULT 0,
	nowAwardGotNum INT DEFAULT 0,
	payBack INT DEFAULT 0,
	drawPayBack VARCHAR DEFAULT '',
	deleteRole INT DEFAULT 0,
	magicWeaponUse VARCHAR DEFAULT '',
	magicWeaponGroup VARCHAR DEFAULT '',
	mwGroupTotalCombat INT DEFAULT 0,
	belongGuild BIGINT DEFAULT 0,
	isGuildCDR INT DEFAULT 0,
	guildContribute INT DEFAULT 0,
	guildImmoNum INT DEFAULT 0,
	guildPropJSON VARCHAR DEFAULT '',
	guildLeaveTime BIGINT DEFAULT 0,
	guildShopBuyNum VARCHAR DEFAULT '',
	titleShow INT DEFAULT 1,
	titleStatus VARCHAR DEFAULT '',
	titleSN INT DEFAULT 0,
	modUnlock VARCHAR DEFAULT '',
	usePetJSON VARCHAR DEFAULT '',
	useMWJSON VARCHAR DEFAULT '',
	petSkillPointBuyNum INT DEFAULT 0,
	hotohori VARCHAR DEFAULT '{}'
);
CREATE INDEX IF NOT EXISTS idx_human_humanDigit ON human (humanDigit);
CREATE INDEX IF NOT EXISTS idx_human_account ON human (account);
CREATE INDEX IF NOT EXISTS idx_human_sessionKey ON human (sessionKey);

-- Pet
CREATE TABLE IF NOT EXISTS pet (
	id BIGINT PRIMARY KEY,
	name VARCHAR DEFAULT '',
	profession INT DEFAULT 0,
	sex INT DEFAULT 0,
	combat INT DEFAULT 0,
	level INT DEFAULT 1,
	expUpgrade BIGINT DEFAULT 0,
	sn INT DEFAULT 0,
	modelSn INT DEFAULT 0,
	skillGroupSn INT DEFAULT 0,
	skillAllSn VARCHAR DEFAULT '',
	hpCur INT DEFAULT 0,
	mpCur INT DEFAULT 0,
	hpMax INT DEFAULT 0,
	mpMax INT DEFAULT 0,
	atk INT DEFAULT 0,
	def INT DEFAULT 0,
	hit INT DEFAULT 0,
	dodge INT DEFAULT 0,
	crit INT DEFAULT 0,
	critAdd INT DEFAULT 0,
	tough INT DEFAULT 0,
	block INT DEFAULT 0,
	antiBlock INT DEFAULT 0,
	ingoreDefDamage INT DEFAULT 0,
	antiIngoreDefDamage INT DEFAULT 0,
	rage INT DEFAULT 0,
	speed INT DEFAULT 0,
	atkSpeed INT DEFAULT 1000,
	hpRecovery INT DEFAULT 0,
	rageRecovery INT DEFAULT 0,
	bloodSuck INT DEFAULT 0,
	rageSuck INT DEFAULT 0,
	skillHealth INT DEFAULT 0,
	rageFloor INT DEFAULT 0,
	addDropRate INT DEFAULT 0,
	addArmor INT DEFAULT 0,
	resistFire INT DEFAULT 0,
	increaseFire INT DEFAULT 0,
	resistIce INT DEFAULT 0,
	increaseIce INT DEFAULT 0,
	resistThunder INT DEFAULT 0,
	increaseThunder INT DEFAULT 0,
	aggro INT DEFAULT 0,
	pvpMode VARCHAR DEFAULT '',
	pvpModeOriginal VARCHAR DEFAULT '',
	pvpDiWoId INT DEFAULT 0,
	pvpModeTimeToHePing BIGINT DEFAULT 0,
	inFighting INT DEFAULT 0,
	fightStateEndTime BIGINT DEFAULT 0,
	attingIndex INT DEFAULT -1,
	humanID BIGINT DEFAULT 0,
	petStar INT DEFAULT 0
);

-- PocketLine
CREATE TABLE IF NOT EXISTS pocket_line (
	id BIGINT PRIMARY KEY,
	humanId BIGINT DEFAULT 0,
	moduleName VARCHAR DEFAULT '',
	param VARCHAR DEFAULT ''
);

-- RankCombat
CREATE TABLE IF NOT EXISTS rank_combat (
	id BIGINT PRIMARY KEY,
	name VARCHAR DEFAULT '',
	vipLevel INT DEFAULT 0,
	level INT DEFAULT 0,
	combat INT DEFAULT 0,
	modelSn INT DEFAULT 0,
	guildName VARCHAR DEFAULT '',
	rankTime BIGINT DEFAULT 0,
	rank INT DEFAULT 0,
	deleteRole INT DEFAULT 0
);

-- RankLevel
CREATE TABLE IF NOT EXISTS rank_level (
	id BIGINT PRIMARY KEY,
	name VARCHAR DEFAULT '',
	vipLevel INT DEFAULT 0,
	level INT DEFAULT 0,
	combat INT DEFAULT 0,
	modelSn INT DEFAULT 0,
	guildName VARCHAR DEFAULT '',
	rankTime BIGINT DEFAULT 0,
	rank INT DEFAULT 0,
	deleteRole INT DEFAULT 0
);

-- RankTower
CREATE TABLE IF NOT EXISTS rank_tower (
	id BIGINT PRIMARY KEY,
	name VARCHAR DEFAULT '',
	vipLevel INT DEFAULT 0,
	level INT DEFAULT 0,
	combat INT DEFAULT 0,
	modelSn INT DEFAULT 0,
	guildName VARCHAR DEFAULT '',
	rankTime BIGINT DEFAULT 0,
	maxFloor INT DEFAULT 0,
	rank INT DEFAULT 0,
	deleteRole INT DEFAULT 0
);

-- RankVip
CREATE TABLE IF NOT EXISTS rank_vip (
	id BIGINT PRIMARY KEY,
	name VARCHAR DEFAULT '',
	vipLevel INT DEFAULT 0,
	level INT DEFAULT 0,
	combat INT DEFAULT 0,
	modelSn INT DEFAULT 0,
	guildName VARCHAR DEFAULT '',
	rankTime BIGINT DEFAULT 0,
	rank INT DEFAULT 0,
	deleteRole INT DEFAULT 0
);

-- ShopLimit
CREATE TABLE IF NOT EXISTS shoplimit (
	id BIGINT PRIMARY KEY,
	shopSn INT DEFAULT 0,
	numSell INT DEFAULT 0
);

-- Tower
CREATE TABLE IF NOT EXISTS tower (
	id BIGINT PRIMARY KEY,
	curLayer INT DEFAULT 0,
	curLayerAtkTimes INT DEFAULT 0,
	autoLeftTime BIGINT DEFAULT 0,
	autoStartLayer INT DEFAULT 0,
	maxLayer INT DEFAULT 0,
	resetTimes INT DEFAULT 0,
	priseCatch VARCHAR DEFAULT '{}'
);

-- WeaponSkill
CREATE TABLE IF NOT EXISTS weaponskill (
	id BIGINT PRIMARY KEY,
	humanId BIGINT DEFAULT 0,
	humanName VARCHAR DEFAULT '',
	weaponType INT DEFAULT 0,
	position INT DEFAULT 0,
	skillSet VARCHAR DEFAULT ''
);

-- Instance
CREATE TABLE IF NOT EXISTS instance (
	id BIGINT PRIMARY KEY,
	humanId BIGINT DEFAULT 0,
	chapterSn INT DEFAULT 0,
	normalChapterBox INT DEFAULT 0,
	hardChapterBox INT DEFAULT 0,
	repProgressStar VARCHAR DEFAULT '{}',
	normalStarNum INT DEFAULT 0,
	hardStarNum INT DEFAULT 0,
	repSurplusNum VARCHAR DEFAULT '{}',
	repProgressAddNum VARCHAR DEFAULT '{}',
	deleteRole INT DEFAULT 0
);
CREATE INDEX IF NOT EXISTS idx_instance_humanId ON instance (humanId);

-- Guild
CREATE TABLE IF NOT EXISTS guild (
	id BIGINT PRIMARY KEY,
	guildName VARCHAR DEFAULT '',
	guildLevel INT DEFAULT 0,
	initiationMinLevel INT DEFAULT 0,
	guildLiveness INT DEFAULT 0,
	guildCDRId BIGINT DEFAULT 0,
	guildCDRName VARCHAR DEFAULT '',
	guildOwnNum INT DEFAULT 0,
	guildStatus INT DEFAULT 0,
	guildDeclare VARCHAR DEFAULT '',
	guildNotice VARCHAR DEFAULT '',
	guildTotalContribute INT DEFAULT 0,
	guildExp INT DEFAULT 0,
	guildPostMember VARCHAR DEFAULT '{}',
	guildHuman VARCHAR DEFAULT '[]',
	guildApplyHuman VARCHAR DEFAULT '[]',
	guildApplyNum INT DEFAULT 0
);

-- MagicWeapon
CREATE TABLE IF NOT EXISTS magicweapon (
	id BIGINT PRIMARY KEY,
	humanId BIGINT DEFAULT 0,
	humanName VARCHAR DEFAULT '',
	magicWeaponSn INT DEFAULT 0,
	magicWeaponLevel INT DEFAULT 0,
	magicWeaponStarLevel INT DEFAULT 0,
	propSn INT DEFAULT 0,
	skillSet VARCHAR DEFAULT '',
	buffSn INT DEFAULT 0,
	combat INT DEFAULT 0
);
CREATE INDEX IF NOT EXISTS idx_magicweapon_humanId ON magicweapon (humanId);

-- CompeteHistory
CREATE TABLE IF NOT EXISTS compete_history (
	id BIGINT PRIMARY KEY,
	humanIdFight BIGINT DEFAULT 0,
	humanIdBeFight BIGINT DEFAULT 0,
	humanNameFight VARCHAR DEFAULT '',
	humanNameBeFight VARCHAR DEFAULT '',
	rank INT DEFAULT 0,
	beRank INT DEFAULT 0,
	win INT DEFAULT 0,
	createdAt BIGINT DEFAULT 0
);
CREATE INDEX IF NOT EXISTS idx_compete_history_humanIdFight ON compete_history (humanIdFight);
CREATE INDEX IF NOT EXISTS idx_compete_history_humanIdBeFight ON compete_history (humanIdBeFight);

-- ItemBag
CREATE TABLE IF NOT EXISTS item_bag (
	id BIGINT PRIMARY KEY,
	sn INT DEFAULT 0,
	humanId BIGINT DEFAULT 0,
	num INT DEFAULT 0,
	grade INT DEFAULT 0,
	bind INT DEFAULT 0,
	type INT DEFAULT 0,
	container INT DEFAULT 0,
	position INT DEFAULT 1,
	slot VARCHAR DEFAULT '',
	life BIGINT DEFAULT 0,
	strengthenLevel INT DEFAULT 0,
	strengthenexp INT DEFAULT 0,
	combat INT DEFAULT 0,
	allPropJSON VARCHAR DEFAULT '',
	basePropJSON VARCHAR DEFAULT '',
	strthJSON VARCHAR DEFAULT '',
	magicJSON VARCHAR DEFAULT '',
	rubyPropPlusJSON VARCHAR DEFAULT ''
);
CREATE INDEX IF NOT EXISTS idx_item_bag_humanId ON item_bag (humanId);

-- ItemBody
CREATE TABLE IF NOT EXISTS item_body (
	id BIGINT PRIMARY KEY,
	sn INT DEFAULT 0,
	humanId BIGINT DEFAULT 0,
	num INT DEFAULT 0,
	grade INT DEFAULT 0,
	bind INT DEFAULT 0,
	type INT DEFAULT 0,
	container INT DEFAULT 0,
	position INT DEFAULT 1,
	slot VARCHAR DEFAULT '',
	life BIGINT DEFAULT 0,
	strengthenLevel INT DEFAULT 0,
	strengthenexp INT DEFAULT 0,
	combat INT DEFAULT 0,
	allPropJSON VARCHAR DEFAULT '',
	basePropJSON VARCHAR DEFAULT '',
	strthJSON VARCHAR DEFAULT '',
	magicJSON VARCHAR DEFAULT '',
	rubyPropPlusJSON VARCHAR DEFAULT ''
);
CREATE INDEX IF NOT EXISTS idx_item_body_humanId ON item_body (humanId);

-- Mail
CREATE TABLE IF NOT EXISTS mail (
	id BIGINT PRIMARY KEY,
	humanId BIGINT DEFAULT 0,
	title VARCHAR DEFAULT '',
	detail VARCHAR DEFAULT '',
	itemsJSON VARCHAR DEFAULT '[]',
	read INT DEFAULT 0,
	picked INT DEFAULT 0,
	createdAt BIGINT DEFAULT 0,
	senderName VARCHAR DEFAULT ''
);
CREATE INDEX IF NOT EXISTS idx_mail_humanId ON mail (humanId);
