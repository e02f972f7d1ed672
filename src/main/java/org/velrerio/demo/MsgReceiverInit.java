/*
 * Builds the table that routes incoming client messages to handler methods. init walks a fixed
 * list and, for each message, calls ob.reg with three things: a string key naming a nested class
 * of worldsrv.msg.Msg, a method reference bound to a handler instance, and the number 1. Every
 * handler instance comes from ob.getTargetBean, so the ObServer passed in both supplies the
 * handler objects and stores the registrations, and init keeps nothing of its own. The handler
 * classes come from battlesrv, seam and worldsrv packages, yet every key names the same Msg class.
 * Each handler bean must be obtainable through ob before init runs, because each entry looks its
 * bean up at the moment it is registered.
 */
package org.velrerio.demo;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.function.GofFunction1;
import org.velrerio.core.support.observer.ObServer;
import org.velrerio.demo.battlesrv.msghandler.FightMsgHandler;
import org.velrerio.demo.battlesrv.msghandler.StageBattleMsgHandler;
import org.velrerio.demo.battlesrv.skill.SkillMsgHandler;
import org.velrerio.demo.seam.account.AccountMsgHandler;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.seam.msg.MsgParamAccount;
import org.velrerio.demo.worldsrv.activity.ActivityMsgHandler;
import org.velrerio.demo.worldsrv.activityOpenSeven.SevenQuestMsgHandler;
import org.velrerio.demo.worldsrv.compete.CompeteMsgHandler;
import org.velrerio.demo.worldsrv.friendlist.FriendListMsgHandler;
import org.velrerio.demo.worldsrv.guide.GuideMsgHandler;
import org.velrerio.demo.worldsrv.guild.GuildMsgHandler;
import org.velrerio.demo.worldsrv.horoscope.HoroscopeMsgHandler;
import org.velrerio.demo.worldsrv.hotohori.HotohoriMsgHandler;
import org.velrerio.demo.worldsrv.human.HumanMsgHandler;
import org.velrerio.demo.worldsrv.inform.InformMsgHandler;
import org.velrerio.demo.worldsrv.instance.InstanceMsgHandler;
import org.velrerio.demo.worldsrv.item.ItemBagMsgHandler;
import org.velrerio.demo.worldsrv.item.ItemBodyMsgHandler;
import org.velrerio.demo.worldsrv.lottery.LotteryMsgHandler;
import org.velrerio.demo.worldsrv.magicWeapon.MagicWeaponMsgHandler;
import org.velrerio.demo.worldsrv.mail.MailMsgHandler;
import org.velrerio.demo.worldsrv.moneyTree.MoneyTreeMsgHandler;
import org.velrerio.demo.worldsrv.name.NameMsgHandler;
import org.velrerio.demo.worldsrv.pet.PetMsgHandler;
import org.velrerio.demo.worldsrv.quest.QuestMsgHandler;
import org.velrerio.demo.worldsrv.rank.RankMsghandler;
import org.velrerio.demo.worldsrv.relation.RelationMsgHandler;
import org.velrerio.demo.worldsrv.shop.ShopMsgHandler;
import org.velrerio.demo.worldsrv.shop.ShopMysticalMsgHandler;
import org.velrerio.demo.worldsrv.stage.StageMsgHandler;
import org.velrerio.demo.worldsrv.team.TeamMsgHandler;
import org.velrerio.demo.worldsrv.test.TestMsgHandler;
import org.velrerio.demo.worldsrv.titleSystem.TitleMsgHandler;
import org.velrerio.demo.worldsrv.tower.TowerMsgHandler;
import org.velrerio.demo.worldsrv.vipStore.VipStoreMsgHandler;

/**
 * MsgReceiverInit is final and holds only the static init, so callers never need an instance. It
 * keeps no state, so every call to init repeats all the registrations on whichever ObServer it is
 * given. What a repeated registration does is decided by reg, not here.
 */
@GofGenFile
public final class MsgReceiverInit {
	/**
	 * Silences warnings for the whole method, so the two casts repeated on every line below raise
	 * none. Any real problem a maintainer adds to this method will be silenced too, so check new
	 * entries by eye.
	 */
	@SuppressWarnings("all")
	public static <K, P> void init(ObServer<K, P> ob) {
		// Worked example of the key format. For a nested class Msg.CSBuySkillStuff,
		// Class.toString() returns "class " plus the binary name, and the binary name joins outer
		// and inner class with '$'. That gives exactly this string. A lookup must build the same
		// text, so a renamed or moved message class no longer matches this key until the string is
		// edited. The bound method reference evaluates getTargetBean now: a null bean throws
		// NullPointerException here, and a bean of another type throws ClassCastException from the
		// cast.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSBuySkillStuff", (GofFunction1<MsgParam>) ((SkillMsgHandler) ob.getTargetBean(SkillMsgHandler.class))::_msg_CSBuySkillStuff, 1);
		// CSResetSkills belongs to SkillMsgHandler, while the similar CSMWResetSkills a few lines
		// below goes to MagicWeaponMsgHandler. Route by the exact key string, not by how alike two
		// names look.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSResetSkills", (GofFunction1<MsgParam>) ((SkillMsgHandler) ob.getTargetBean(SkillMsgHandler.class))::_msg_CSResetSkills, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSSkillUpgrade", (GofFunction1<MsgParam>) ((SkillMsgHandler) ob.getTargetBean(SkillMsgHandler.class))::_msg_CSSkillUpgrade, 1);
		// The five CSMW keys all go to MagicWeaponMsgHandler. Each entry calls getTargetBean again
		// rather than reusing an earlier result, so whether these five share one instance depends
		// only on what ob returns.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSMWAddLevel", (GofFunction1<MsgParam>) ((MagicWeaponMsgHandler) ob.getTargetBean(MagicWeaponMsgHandler.class))::_msg_CSMWAddLevel, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSMWAddStar", (GofFunction1<MsgParam>) ((MagicWeaponMsgHandler) ob.getTargetBean(MagicWeaponMsgHandler.class))::_msg_CSMWAddStar, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSMWExchange", (GofFunction1<MsgParam>) ((MagicWeaponMsgHandler) ob.getTargetBean(MagicWeaponMsgHandler.class))::_msg_CSMWExchange, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSMWResetSkills", (GofFunction1<MsgParam>) ((MagicWeaponMsgHandler) ob.getTargetBean(MagicWeaponMsgHandler.class))::_msg_CSMWResetSkills, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSMWSwitch", (GofFunction1<MsgParam>) ((MagicWeaponMsgHandler) ob.getTargetBean(MagicWeaponMsgHandler.class))::_msg_CSMWSwitch, 1);
		// InformMsgHandler has this single entry. A new inform message needs its own reg line with
		// its own key, because nothing here routes a whole handler class at once.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSInformChat", (GofFunction1<MsgParam>) ((InformMsgHandler) ob.getTargetBean(InformMsgHandler.class))::_msg_CSInformChat, 1);
		// SevenQuestMsgHandler is imported from the activityOpenSeven package, yet its keys still
		// name worldsrv.msg.Msg classes. The key text never depends on where the handler lives.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSKfBuyStuff", (GofFunction1<MsgParam>) ((SevenQuestMsgHandler) ob.getTargetBean(SevenQuestMsgHandler.class))::_msg_CSKfBuyStuff, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSKfComplete", (GofFunction1<MsgParam>) ((SevenQuestMsgHandler) ob.getTargetBean(SevenQuestMsgHandler.class))::_msg_CSKfComplete, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSKfSeven", (GofFunction1<MsgParam>) ((SevenQuestMsgHandler) ob.getTargetBean(SevenQuestMsgHandler.class))::_msg_CSKfSeven, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSOpenGrowPlan", (GofFunction1<MsgParam>) ((SevenQuestMsgHandler) ob.getTargetBean(SevenQuestMsgHandler.class))::_msg_CSOpenGrowPlan, 1);
		// The key keeps the lower-case "get" exactly as the message class spells it. Keys are
		// compared as whole strings, so "CSGetGrowPlanPrice" would be a different key and would
		// not reach this method.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSgetGrowPlanPrice", (GofFunction1<MsgParam>) ((SevenQuestMsgHandler) ob.getTargetBean(SevenQuestMsgHandler.class))::_msg_CSgetGrowPlanPrice, 1);
		// TeamMsgHandler takes thirteen keys, from CSFindTeam through CSTrialShopBuy. The cast to
		// TeamMsgHandler lets each method reference resolve against that class, whatever
		// getTargetBean's declared return type is.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSFindTeam", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSFindTeam, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTeamApplyJoin", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSTeamApplyJoin, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTeamCreate", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSTeamCreate, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTeamEnterRep", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSTeamEnterRep, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTeamInviteAll", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSTeamInviteAll, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTeamInviteOne", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSTeamInviteOne, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTeamJoin", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSTeamJoin, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTeamKickOut", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSTeamKickOut, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTeamLeave", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSTeamLeave, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTeamMatch", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSTeamMatch, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTeamMatchCancel", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSTeamMatchCancel, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTeamRepInfo", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSTeamRepInfo, 1);
		// CSTrialShopBuy is routed to TeamMsgHandler, not to either shop handler. A change to
		// trial-shop buying belongs in that class.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTrialShopBuy", (GofFunction1<MsgParam>) ((TeamMsgHandler) ob.getTargetBean(TeamMsgHandler.class))::_msg_CSTrialShopBuy, 1);
		// Both money-tree keys go to one handler class. Each entry evaluates getTargetBean at the
		// moment it is registered, so the bean must already exist when init runs, not when the
		// first message arrives.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSMoneyTreeInit", (GofFunction1<MsgParam>) ((MoneyTreeMsgHandler) ob.getTargetBean(MoneyTreeMsgHandler.class))::_msg_CSMoneyTreeInit, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSMoneyTreeShake", (GofFunction1<MsgParam>) ((MoneyTreeMsgHandler) ob.getTargetBean(MoneyTreeMsgHandler.class))::_msg_CSMoneyTreeShake, 1);
		// RankMsghandler is written with a lower-case h here, in the import, in the cast and in
		// the class literal. All three must match the real class name for this file to compile.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCombatRank", (GofFunction1<MsgParam>) ((RankMsghandler) ob.getTargetBean(RankMsghandler.class))::_msg_CSCombatRank, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSLevelRank", (GofFunction1<MsgParam>) ((RankMsghandler) ob.getTargetBean(RankMsghandler.class))::_msg_CSLevelRank, 1);
		// RankMsghandler's _msg_CSSelectInfo serves only the CSSelectInfo key.
		// FriendListMsgHandler has a method with the same name, and it is registered near the end
		// under the CSFindByDigit key. Searching for the method name therefore finds two unrelated
		// entry points.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSSelectInfo", (GofFunction1<MsgParam>) ((RankMsghandler) ob.getTargetBean(RankMsghandler.class))::_msg_CSSelectInfo, 1);
		// ItemBodyMsgHandler takes the nine equipment keys, enchanting through weapon switching.
		// Bag operations go to ItemBagMsgHandler further down, so equipment work is split across
		// two classes by key.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSEnchantment", (GofFunction1<MsgParam>) ((ItemBodyMsgHandler) ob.getTargetBean(ItemBodyMsgHandler.class))::_msg_CSEnchantment, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSEquipCompose", (GofFunction1<MsgParam>) ((ItemBodyMsgHandler) ob.getTargetBean(ItemBodyMsgHandler.class))::_msg_CSEquipCompose, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSEquipEvolution", (GofFunction1<MsgParam>) ((ItemBodyMsgHandler) ob.getTargetBean(ItemBodyMsgHandler.class))::_msg_CSEquipEvolution, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSEquipInheritance", (GofFunction1<MsgParam>) ((ItemBodyMsgHandler) ob.getTargetBean(ItemBodyMsgHandler.class))::_msg_CSEquipInheritance, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSEquipIntensify", (GofFunction1<MsgParam>) ((ItemBodyMsgHandler) ob.getTargetBean(ItemBodyMsgHandler.class))::_msg_CSEquipIntensify, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSFashionShow", (GofFunction1<MsgParam>) ((ItemBodyMsgHandler) ob.getTargetBean(ItemBodyMsgHandler.class))::_msg_CSFashionShow, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSItemEquipPutOn", (GofFunction1<MsgParam>) ((ItemBodyMsgHandler) ob.getTargetBean(ItemBodyMsgHandler.class))::_msg_CSItemEquipPutOn, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSItemEquipTakeOff", (GofFunction1<MsgParam>) ((ItemBodyMsgHandler) ob.getTargetBean(ItemBodyMsgHandler.class))::_msg_CSItemEquipTakeOff, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSWeaponSwitchover", (GofFunction1<MsgParam>) ((ItemBodyMsgHandler) ob.getTargetBean(ItemBodyMsgHandler.class))::_msg_CSWeaponSwitchover, 1);
		// The three VIP-store keys bind to VipStoreMsgHandler. CSVipActivityInfo and
		// CSVipActivityPrice go to ActivityMsgHandler instead, further down.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSBuyGold", (GofFunction1<MsgParam>) ((VipStoreMsgHandler) ob.getTargetBean(VipStoreMsgHandler.class))::_msg_CSBuyGold, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSStoreInfo", (GofFunction1<MsgParam>) ((VipStoreMsgHandler) ob.getTargetBean(VipStoreMsgHandler.class))::_msg_CSStoreInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSVipDraw", (GofFunction1<MsgParam>) ((VipStoreMsgHandler) ob.getTargetBean(VipStoreMsgHandler.class))::_msg_CSVipDraw, 1);
		// Both guide keys, change and clear, reach the same handler. The split into two methods
		// comes only from the two distinct key strings.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSChangeGuideStatus", (GofFunction1<MsgParam>) ((GuideMsgHandler) ob.getTargetBean(GuideMsgHandler.class))::_msg_CSChangeGuideStatus, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSClearGuideStatus", (GofFunction1<MsgParam>) ((GuideMsgHandler) ob.getTargetBean(GuideMsgHandler.class))::_msg_CSClearGuideStatus, 1);
		// InstanceMsgHandler takes ten keys, CSInstanceAll through CSInstanceNumAdd. Their order
		// in this list does not affect routing, since each reg call carries its own key.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSInstanceAll", (GofFunction1<MsgParam>) ((InstanceMsgHandler) ob.getTargetBean(InstanceMsgHandler.class))::_msg_CSInstanceAll, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSInstanceAuto", (GofFunction1<MsgParam>) ((InstanceMsgHandler) ob.getTargetBean(InstanceMsgHandler.class))::_msg_CSInstanceAuto, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSInstanceBox", (GofFunction1<MsgParam>) ((InstanceMsgHandler) ob.getTargetBean(InstanceMsgHandler.class))::_msg_CSInstanceBox, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSInstanceEnd", (GofFunction1<MsgParam>) ((InstanceMsgHandler) ob.getTargetBean(InstanceMsgHandler.class))::_msg_CSInstanceEnd, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSInstanceEnter", (GofFunction1<MsgParam>) ((InstanceMsgHandler) ob.getTargetBean(InstanceMsgHandler.class))::_msg_CSInstanceEnter, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSInstanceLeave", (GofFunction1<MsgParam>) ((InstanceMsgHandler) ob.getTargetBean(InstanceMsgHandler.class))::_msg_CSInstanceLeave, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSInstanceLottery", (GofFunction1<MsgParam>) ((InstanceMsgHandler) ob.getTargetBean(InstanceMsgHandler.class))::_msg_CSInstanceLottery, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSInstanceMinHun", (GofFunction1<MsgParam>) ((InstanceMsgHandler) ob.getTargetBean(InstanceMsgHandler.class))::_msg_CSInstanceMinHun, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSInstanceMinHunInfo", (GofFunction1<MsgParam>) ((InstanceMsgHandler) ob.getTargetBean(InstanceMsgHandler.class))::_msg_CSInstanceMinHunInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSInstanceNumAdd", (GofFunction1<MsgParam>) ((InstanceMsgHandler) ob.getTargetBean(InstanceMsgHandler.class))::_msg_CSInstanceNumAdd, 1);
		// CSLotteryPosSelect and CSOpenLottery go to LotteryMsgHandler. CSInstanceLottery and
		// CSCompeteLottery go to the instance and compete handlers instead.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSLotteryPosSelect", (GofFunction1<MsgParam>) ((LotteryMsgHandler) ob.getTargetBean(LotteryMsgHandler.class))::_msg_CSLotteryPosSelect, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSOpenLottery", (GofFunction1<MsgParam>) ((LotteryMsgHandler) ob.getTargetBean(LotteryMsgHandler.class))::_msg_CSOpenLottery, 1);
		// The four relation keys, covering init and the stage enter, end and leave steps, all bind
		// to RelationMsgHandler. They are separate from StageMsgHandler's own CSStageEnter.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSRelationInit", (GofFunction1<MsgParam>) ((RelationMsgHandler) ob.getTargetBean(RelationMsgHandler.class))::_msg_CSRelationInit, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSRelationStageEnd", (GofFunction1<MsgParam>) ((RelationMsgHandler) ob.getTargetBean(RelationMsgHandler.class))::_msg_CSRelationStageEnd, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSRelationStageEnter", (GofFunction1<MsgParam>) ((RelationMsgHandler) ob.getTargetBean(RelationMsgHandler.class))::_msg_CSRelationStageEnter, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSRelationStageLeave", (GofFunction1<MsgParam>) ((RelationMsgHandler) ob.getTargetBean(RelationMsgHandler.class))::_msg_CSRelationStageLeave, 1);
		// ShopMsgHandler takes two keys: CSShopBuy here and CSShopList on the next line.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSShopBuy", (GofFunction1<MsgParam>) ((ShopMsgHandler) ob.getTargetBean(ShopMsgHandler.class))::_msg_CSShopBuy, 1);
		// The method bound here is onCSShopList, not the _msg_ form the other entries use. Only
		// this line ties the key to it, so a search for _msg_CSShopList finds nothing, and
		// renaming onCSShopList requires editing this reference.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSShopList", (GofFunction1<MsgParam>) ((ShopMsgHandler) ob.getTargetBean(ShopMsgHandler.class))::onCSShopList, 1);
		// The horoscope keys follow the same select-and-open pair as the lottery keys above, but
		// each is routed to its own handler class.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSHoroPosSelect", (GofFunction1<MsgParam>) ((HoroscopeMsgHandler) ob.getTargetBean(HoroscopeMsgHandler.class))::_msg_CSHoroPosSelect, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSOpenHoro", (GofFunction1<MsgParam>) ((HoroscopeMsgHandler) ob.getTargetBean(HoroscopeMsgHandler.class))::_msg_CSOpenHoro, 1);
		// These seven AccountMsgHandler entries, through CSQueryRoleItemBoby, are the only ones
		// cast to GofFunction1 with MsgParamAccount. Every other entry uses MsgParam. The cast's
		// type argument must fit the handler method's parameter type, so a new account-handled key
		// needs this same cast.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSAccountReconnect", (GofFunction1<MsgParamAccount>) ((AccountMsgHandler) ob.getTargetBean(AccountMsgHandler.class))::_msg_CSAccountReconnect, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCharacterCreate", (GofFunction1<MsgParamAccount>) ((AccountMsgHandler) ob.getTargetBean(AccountMsgHandler.class))::_msg_CSCharacterCreate, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCharacterDelete", (GofFunction1<MsgParamAccount>) ((AccountMsgHandler) ob.getTargetBean(AccountMsgHandler.class))::_msg_CSCharacterDelete, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCharacterLogin", (GofFunction1<MsgParamAccount>) ((AccountMsgHandler) ob.getTargetBean(AccountMsgHandler.class))::_msg_CSCharacterLogin, 1);
		// CSLogin and CSCharacterLogin are distinct keys bound to distinct methods of the same
		// handler.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSLogin", (GofFunction1<MsgParamAccount>) ((AccountMsgHandler) ob.getTargetBean(AccountMsgHandler.class))::_msg_CSLogin, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSQueryCharacters", (GofFunction1<MsgParamAccount>) ((AccountMsgHandler) ob.getTargetBean(AccountMsgHandler.class))::_msg_CSQueryCharacters, 1);
		// The key and the method both carry the spelling CSQueryRoleItemBoby. The key must equal
		// the message class name exactly, so correcting one side alone breaks the route.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSQueryRoleItemBoby", (GofFunction1<MsgParamAccount>) ((AccountMsgHandler) ob.getTargetBean(AccountMsgHandler.class))::_msg_CSQueryRoleItemBoby, 1);
		// The two renaming keys, explicit and random, go to NameMsgHandler.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSChangeName", (GofFunction1<MsgParam>) ((NameMsgHandler) ob.getTargetBean(NameMsgHandler.class))::_msg_CSChangeName, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSChangeNameRandom", (GofFunction1<MsgParam>) ((NameMsgHandler) ob.getTargetBean(NameMsgHandler.class))::_msg_CSChangeNameRandom, 1);
		// CSBuyActValue is routed to ShopMysticalMsgHandler, not ShopMsgHandler or
		// VipStoreMsgHandler, even though it does not contain "ShopMystical".
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSBuyActValue", (GofFunction1<MsgParam>) ((ShopMysticalMsgHandler) ob.getTargetBean(ShopMysticalMsgHandler.class))::_msg_CSBuyActValue, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSShopMysticalBuy", (GofFunction1<MsgParam>) ((ShopMysticalMsgHandler) ob.getTargetBean(ShopMysticalMsgHandler.class))::_msg_CSShopMysticalBuy, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSShopMysticalOpen", (GofFunction1<MsgParam>) ((ShopMysticalMsgHandler) ob.getTargetBean(ShopMysticalMsgHandler.class))::_msg_CSShopMysticalOpen, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSShopMysticalRefresh", (GofFunction1<MsgParam>) ((ShopMysticalMsgHandler) ob.getTargetBean(ShopMysticalMsgHandler.class))::_msg_CSShopMysticalRefresh, 1);
		// ActivityMsgHandler's other entries come
		// further down. Each key reaches only the class named in its own entry.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSBuyPayBack", (GofFunction1<MsgParam>) ((ActivityMsgHandler) ob.getTargetBean(ActivityMsgHandler.class))::_msg_CSBuyPayBack, 1);
		// With the entries after the existing note, ActivityMsgHandler receives eleven keys in
		// all: five in this block and six further down.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSDrawFirstPay", (GofFunction1<MsgParam>) ((ActivityMsgHandler) ob.getTargetBean(ActivityMsgHandler.class))::_msg_CSDrawFirstPay, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSDrawPayLevelBack", (GofFunction1<MsgParam>) ((ActivityMsgHandler) ob.getTargetBean(ActivityMsgHandler.class))::_msg_CSDrawPayLevelBack, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGoldExchangeCoin", (GofFunction1<MsgParam>) ((ActivityMsgHandler) ob.getTargetBean(ActivityMsgHandler.class))::_msg_CSGoldExchangeCoin, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSNowAward", (GofFunction1<MsgParam>) ((ActivityMsgHandler) ob.getTargetBean(ActivityMsgHandler.class))::_msg_CSNowAward, 1);
		// ItemBagMsgHandler takes seven keys, from CSBagItemInfo through CSItemUse. CSEquipResolve
		// belongs to this bag handler, while the other CSEquip keys belong to ItemBodyMsgHandler.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSBagItemInfo", (GofFunction1<MsgParam>) ((ItemBagMsgHandler) ob.getTargetBean(ItemBagMsgHandler.class))::_msg_CSBagItemInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSBuyLifeEquip", (GofFunction1<MsgParam>) ((ItemBagMsgHandler) ob.getTargetBean(ItemBagMsgHandler.class))::_msg_CSBuyLifeEquip, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSDeleteLifeEquip", (GofFunction1<MsgParam>) ((ItemBagMsgHandler) ob.getTargetBean(ItemBagMsgHandler.class))::_msg_CSDeleteLifeEquip, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSEnlargeItem", (GofFunction1<MsgParam>) ((ItemBagMsgHandler) ob.getTargetBean(ItemBagMsgHandler.class))::_msg_CSEnlargeItem, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSEquipResolve", (GofFunction1<MsgParam>) ((ItemBagMsgHandler) ob.getTargetBean(ItemBagMsgHandler.class))::_msg_CSEquipResolve, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSItemBagSell", (GofFunction1<MsgParam>) ((ItemBagMsgHandler) ob.getTargetBean(ItemBagMsgHandler.class))::_msg_CSItemBagSell, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSItemUse", (GofFunction1<MsgParam>) ((ItemBagMsgHandler) ob.getTargetBean(ItemBagMsgHandler.class))::_msg_CSItemUse, 1);
		// CompeteMsgHandler takes ten keys, from buying attempts through its shop.
		// CSCompeteShopBuy is one more buy key, kept apart from CSShopBuy and CSGuildShopBuy.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCompeteBuyNum", (GofFunction1<MsgParam>) ((CompeteMsgHandler) ob.getTargetBean(CompeteMsgHandler.class))::_msg_CSCompeteBuyNum, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCompeteClearTimeCool", (GofFunction1<MsgParam>) ((CompeteMsgHandler) ob.getTargetBean(CompeteMsgHandler.class))::_msg_CSCompeteClearTimeCool, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCompeteEnd", (GofFunction1<MsgParam>) ((CompeteMsgHandler) ob.getTargetBean(CompeteMsgHandler.class))::_msg_CSCompeteEnd, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCompeteFight", (GofFunction1<MsgParam>) ((CompeteMsgHandler) ob.getTargetBean(CompeteMsgHandler.class))::_msg_CSCompeteFight, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCompeteHistory", (GofFunction1<MsgParam>) ((CompeteMsgHandler) ob.getTargetBean(CompeteMsgHandler.class))::_msg_CSCompeteHistory, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCompeteLeave", (GofFunction1<MsgParam>) ((CompeteMsgHandler) ob.getTargetBean(CompeteMsgHandler.class))::_msg_CSCompeteLeave, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCompeteLottery", (GofFunction1<MsgParam>) ((CompeteMsgHandler) ob.getTargetBean(CompeteMsgHandler.class))::_msg_CSCompeteLottery, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCompeteOpen", (GofFunction1<MsgParam>) ((CompeteMsgHandler) ob.getTargetBean(CompeteMsgHandler.class))::_msg_CSCompeteOpen, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCompeteRank", (GofFunction1<MsgParam>) ((CompeteMsgHandler) ob.getTargetBean(CompeteMsgHandler.class))::_msg_CSCompeteRank, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCompeteShopBuy", (GofFunction1<MsgParam>) ((CompeteMsgHandler) ob.getTargetBean(CompeteMsgHandler.class))::_msg_CSCompeteShopBuy, 1);
		// CSTest is registered with no condition, like every other entry. init has no branches, so
		// the same 184 routes exist whenever it runs.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTest", (GofFunction1<MsgParam>) ((TestMsgHandler) ob.getTargetBean(TestMsgHandler.class))::_msg_CSTest, 1);
		// The four mail keys bind to MailMsgHandler, one method each.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSOpenMailList", (GofFunction1<MsgParam>) ((MailMsgHandler) ob.getTargetBean(MailMsgHandler.class))::_msg_CSOpenMailList, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSPickupMailItem", (GofFunction1<MsgParam>) ((MailMsgHandler) ob.getTargetBean(MailMsgHandler.class))::_msg_CSPickupMailItem, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSReadMail", (GofFunction1<MsgParam>) ((MailMsgHandler) ob.getTargetBean(MailMsgHandler.class))::_msg_CSReadMail, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSSendMail", (GofFunction1<MsgParam>) ((MailMsgHandler) ob.getTargetBean(MailMsgHandler.class))::_msg_CSSendMail, 1);
		// StageBattleMsgHandler comes from a battlesrv package and takes the three movement keys.
		// CSStageMove and CSStageMove2 are separate keys with separate methods, so neither one
		// stands in for the other.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSStageMove", (GofFunction1<MsgParam>) ((StageBattleMsgHandler) ob.getTargetBean(StageBattleMsgHandler.class))::_msg_CSStageMove, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSStageMove2", (GofFunction1<MsgParam>) ((StageBattleMsgHandler) ob.getTargetBean(StageBattleMsgHandler.class))::_msg_CSStageMove2, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSStageMoveStop", (GofFunction1<MsgParam>) ((StageBattleMsgHandler) ob.getTargetBean(StageBattleMsgHandler.class))::_msg_CSStageMoveStop, 1);
		// Second ActivityMsgHandler block. These six keys cover login, seven-day and VIP activity
		// info and prices, and each entry looks up the handler bean again.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSActivityLoginPrice", (GofFunction1<MsgParam>) ((ActivityMsgHandler) ob.getTargetBean(ActivityMsgHandler.class))::_msg_CSActivityLoginPrice, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSLoginActivityInfo", (GofFunction1<MsgParam>) ((ActivityMsgHandler) ob.getTargetBean(ActivityMsgHandler.class))::_msg_CSLoginActivityInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSSevenActivityInfo", (GofFunction1<MsgParam>) ((ActivityMsgHandler) ob.getTargetBean(ActivityMsgHandler.class))::_msg_CSSevenActivityInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSSevenActivityPrice", (GofFunction1<MsgParam>) ((ActivityMsgHandler) ob.getTargetBean(ActivityMsgHandler.class))::_msg_CSSevenActivityPrice, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSVipActivityInfo", (GofFunction1<MsgParam>) ((ActivityMsgHandler) ob.getTargetBean(ActivityMsgHandler.class))::_msg_CSVipActivityInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSVipActivityPrice", (GofFunction1<MsgParam>) ((ActivityMsgHandler) ob.getTargetBean(ActivityMsgHandler.class))::_msg_CSVipActivityPrice, 1);
		// GuildMsgHandler takes eighteen keys, CSApplyClear through CSGuildShopInfo, the largest
		// group in init. The CSApply keys carry no "Guild" prefix but still route here.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSApplyClear", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSApplyClear, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSApplyInfo", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSApplyInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSApplyReply", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSApplyReply, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildCreate", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildCreate, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildImmo", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildImmo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildImmoInfo", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildImmoInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildInfo", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildJoin", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildJoin, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildKickOut", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildKickOut, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildLeave", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildLeave, 1);
		// The key CSGuildMemberInfo binds to a method named _msg_CSGuildMemberInfoInfo. The method
		// name does not have to echo the key, and only this line connects the two.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildMemberInfo", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildMemberInfoInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildPostSet", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildPostSet, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildPropAddLevel", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildPropAddLevel, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildPropInfo", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildPropInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildSeek", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildSeek, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildSet", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildSet, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildShopBuy", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildShopBuy, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGuildShopInfo", (GofFunction1<MsgParam>) ((GuildMsgHandler) ob.getTargetBean(GuildMsgHandler.class))::_msg_CSGuildShopInfo, 1);
		// HumanMsgHandler takes four keys, including CSGeneralSkillUpdate and CSSkillSet. Skill
		// keys are spread across SkillMsgHandler, HumanMsgHandler and FightMsgHandler.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSChangeModel", (GofFunction1<MsgParam>) ((HumanMsgHandler) ob.getTargetBean(HumanMsgHandler.class))::_msg_CSChangeModel, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGeneralSkillUpdate", (GofFunction1<MsgParam>) ((HumanMsgHandler) ob.getTargetBean(HumanMsgHandler.class))::_msg_CSGeneralSkillUpdate, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSHumanInfo", (GofFunction1<MsgParam>) ((HumanMsgHandler) ob.getTargetBean(HumanMsgHandler.class))::_msg_CSHumanInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSSkillSet", (GofFunction1<MsgParam>) ((HumanMsgHandler) ob.getTargetBean(HumanMsgHandler.class))::_msg_CSSkillSet, 1);
		// FightMsgHandler, from a battlesrv package, takes five keys: attack, revive and three
		// skill actions. CSSkillAddGeneral and CSSkillRemoveGeneral come here, not to
		// HumanMsgHandler.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSFightAtk", (GofFunction1<MsgParam>) ((FightMsgHandler) ob.getTargetBean(FightMsgHandler.class))::_msg_CSFightAtk, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSFightRevive", (GofFunction1<MsgParam>) ((FightMsgHandler) ob.getTargetBean(FightMsgHandler.class))::_msg_CSFightRevive, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSSkillAddGeneral", (GofFunction1<MsgParam>) ((FightMsgHandler) ob.getTargetBean(FightMsgHandler.class))::_msg_CSSkillAddGeneral, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSSkillInterrupt", (GofFunction1<MsgParam>) ((FightMsgHandler) ob.getTargetBean(FightMsgHandler.class))::_msg_CSSkillInterrupt, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSSkillRemoveGeneral", (GofFunction1<MsgParam>) ((FightMsgHandler) ob.getTargetBean(FightMsgHandler.class))::_msg_CSSkillRemoveGeneral, 1);
		// StageMsgHandler takes CSDelDummy, CSStageEnter and CSStageSwitch. Movement keys went to
		// StageBattleMsgHandler earlier, so stage work is split between two classes.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSDelDummy", (GofFunction1<MsgParam>) ((StageMsgHandler) ob.getTargetBean(StageMsgHandler.class))::_msg_CSDelDummy, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSStageEnter", (GofFunction1<MsgParam>) ((StageMsgHandler) ob.getTargetBean(StageMsgHandler.class))::_msg_CSStageEnter, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSStageSwitch", (GofFunction1<MsgParam>) ((StageMsgHandler) ob.getTargetBean(StageMsgHandler.class))::_msg_CSStageSwitch, 1);
		// The three title keys, for selected, show and status, bind to TitleMsgHandler.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTitleSelected", (GofFunction1<MsgParam>) ((TitleMsgHandler) ob.getTargetBean(TitleMsgHandler.class))::_msg_CSTitleSelected, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTitleShow", (GofFunction1<MsgParam>) ((TitleMsgHandler) ob.getTargetBean(TitleMsgHandler.class))::_msg_CSTitleShow, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTitleStatus", (GofFunction1<MsgParam>) ((TitleMsgHandler) ob.getTargetBean(TitleMsgHandler.class))::_msg_CSTitleStatus, 1);
		// HotohoriMsgHandler has only this one key.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSHotohori", (GofFunction1<MsgParam>) ((HotohoriMsgHandler) ob.getTargetBean(HotohoriMsgHandler.class))::_msg_CSHotohori, 1);
		// QuestMsgHandler takes seven keys, from CSCommitQuest through CSQuestUIEnter, covering
		// normal quests, daily quests and liveness rewards.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCommitQuest", (GofFunction1<MsgParam>) ((QuestMsgHandler) ob.getTargetBean(QuestMsgHandler.class))::_msg_CSCommitQuest, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSCommitQuestDaily", (GofFunction1<MsgParam>) ((QuestMsgHandler) ob.getTargetBean(QuestMsgHandler.class))::_msg_CSCommitQuestDaily, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSGetLivenessReward", (GofFunction1<MsgParam>) ((QuestMsgHandler) ob.getTargetBean(QuestMsgHandler.class))::_msg_CSGetLivenessReward, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSQuestDaily", (GofFunction1<MsgParam>) ((QuestMsgHandler) ob.getTargetBean(QuestMsgHandler.class))::_msg_CSQuestDaily, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSQuestLivenessRewarded", (GofFunction1<MsgParam>) ((QuestMsgHandler) ob.getTargetBean(QuestMsgHandler.class))::_msg_CSQuestLivenessRewarded, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSQuestReward", (GofFunction1<MsgParam>) ((QuestMsgHandler) ob.getTargetBean(QuestMsgHandler.class))::_msg_CSQuestReward, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSQuestUIEnter", (GofFunction1<MsgParam>) ((QuestMsgHandler) ob.getTargetBean(QuestMsgHandler.class))::_msg_CSQuestUIEnter, 1);
		// TowerMsgHandler takes twelve keys, CSTowerAuto through CSTowerReset. Its auto, cancel
		// and immediate steps are three separate keys bound to three methods.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTowerAuto", (GofFunction1<MsgParam>) ((TowerMsgHandler) ob.getTargetBean(TowerMsgHandler.class))::_msg_CSTowerAuto, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTowerAutoCancel", (GofFunction1<MsgParam>) ((TowerMsgHandler) ob.getTargetBean(TowerMsgHandler.class))::_msg_CSTowerAutoCancel, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTowerAutoImmediate", (GofFunction1<MsgParam>) ((TowerMsgHandler) ob.getTargetBean(TowerMsgHandler.class))::_msg_CSTowerAutoImmediate, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTowerBattleStart", (GofFunction1<MsgParam>) ((TowerMsgHandler) ob.getTargetBean(TowerMsgHandler.class))::_msg_CSTowerBattleStart, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTowerEnd", (GofFunction1<MsgParam>) ((TowerMsgHandler) ob.getTargetBean(TowerMsgHandler.class))::_msg_CSTowerEnd, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTowerEnter", (GofFunction1<MsgParam>) ((TowerMsgHandler) ob.getTargetBean(TowerMsgHandler.class))::_msg_CSTowerEnter, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTowerInfo", (GofFunction1<MsgParam>) ((TowerMsgHandler) ob.getTargetBean(TowerMsgHandler.class))::_msg_CSTowerInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTowerLeave", (GofFunction1<MsgParam>) ((TowerMsgHandler) ob.getTargetBean(TowerMsgHandler.class))::_msg_CSTowerLeave, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTowerNext", (GofFunction1<MsgParam>) ((TowerMsgHandler) ob.getTargetBean(TowerMsgHandler.class))::_msg_CSTowerNext, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTowerPriseHistory", (GofFunction1<MsgParam>) ((TowerMsgHandler) ob.getTargetBean(TowerMsgHandler.class))::_msg_CSTowerPriseHistory, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTowerRank", (GofFunction1<MsgParam>) ((TowerMsgHandler) ob.getTargetBean(TowerMsgHandler.class))::_msg_CSTowerRank, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSTowerReset", (GofFunction1<MsgParam>) ((TowerMsgHandler) ob.getTargetBean(TowerMsgHandler.class))::_msg_CSTowerReset, 1);
		// FriendListMsgHandler takes six keys. Five bind to methods named after their keys, and
		// the sixth is the exception noted below.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSAddFriend", (GofFunction1<MsgParam>) ((FriendListMsgHandler) ob.getTargetBean(FriendListMsgHandler.class))::_msg_CSAddFriend, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSAddFriendByDigit", (GofFunction1<MsgParam>) ((FriendListMsgHandler) ob.getTargetBean(FriendListMsgHandler.class))::_msg_CSAddFriendByDigit, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSDelFriend", (GofFunction1<MsgParam>) ((FriendListMsgHandler) ob.getTargetBean(FriendListMsgHandler.class))::_msg_CSDelFriend, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSOnlineStatus", (GofFunction1<MsgParam>) ((FriendListMsgHandler) ob.getTargetBean(FriendListMsgHandler.class))::_msg_CSOnlineStatus, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSQueryFriendList", (GofFunction1<MsgParam>) ((FriendListMsgHandler) ob.getTargetBean(FriendListMsgHandler.class))::_msg_CSQueryFriendList, 1);
		// The key CSFindByDigit binds to a method named _msg_CSSelectInfo. RankMsghandler has a
		// method of the same name, registered earlier under CSSelectInfo. Each key reaches only
		// the method of the class cast here.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSFindByDigit", (GofFunction1<MsgParam>) ((FriendListMsgHandler) ob.getTargetBean(FriendListMsgHandler.class))::_msg_CSSelectInfo, 1);
		// PetMsgHandler takes the last ten keys, CSActivePet through CSUsePetGroup.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSActivePet", (GofFunction1<MsgParam>) ((PetMsgHandler) ob.getTargetBean(PetMsgHandler.class))::_msg_CSActivePet, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSBuyPetSkillPoint", (GofFunction1<MsgParam>) ((PetMsgHandler) ob.getTargetBean(PetMsgHandler.class))::_msg_CSBuyPetSkillPoint, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSPetActiveInfo", (GofFunction1<MsgParam>) ((PetMsgHandler) ob.getTargetBean(PetMsgHandler.class))::_msg_CSPetActiveInfo, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSPetAddLevel", (GofFunction1<MsgParam>) ((PetMsgHandler) ob.getTargetBean(PetMsgHandler.class))::_msg_CSPetAddLevel, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSPetAdvanced", (GofFunction1<MsgParam>) ((PetMsgHandler) ob.getTargetBean(PetMsgHandler.class))::_msg_CSPetAdvanced, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSPetOn", (GofFunction1<MsgParam>) ((PetMsgHandler) ob.getTargetBean(PetMsgHandler.class))::_msg_CSPetOn, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSPetSkillAddLevel", (GofFunction1<MsgParam>) ((PetMsgHandler) ob.getTargetBean(PetMsgHandler.class))::_msg_CSPetSkillAddLevel, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSPetSkillPointNum", (GofFunction1<MsgParam>) ((PetMsgHandler) ob.getTargetBean(PetMsgHandler.class))::_msg_CSPetSkillPointNum, 1);
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSPetUp", (GofFunction1<MsgParam>) ((PetMsgHandler) ob.getTargetBean(PetMsgHandler.class))::_msg_CSPetUp, 1);
		// This is the final registration. init returns right after it and reports nothing to the
		// caller, so the only record of the routes is whatever ob.reg stored.
		ob.reg("class org.velrerio.demo.worldsrv.msg.Msg$CSUsePetGroup", (GofFunction1<MsgParam>) ((PetMsgHandler) ob.getTargetBean(PetMsgHandler.class))::_msg_CSUsePetGroup, 1);
	}
}
