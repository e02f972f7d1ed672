/*
 * Wires listener methods of manager classes into an ObServer, so that each numeric string key gets
 * the handlers bound to it. The static init walks a fixed list. For each entry it asks the
 * observer for a bean by class, casts it to that class, and binds one of its _listener_ methods as
 * a GofFunction1<Param>. It then hands that function to reg with a string key and the number 1.
 * The observer is both the source of beans and the registry, so it must already resolve every
 * listed class before init runs. Many keys collect several handlers from different classes, and
 * some methods are bound under more than one key.
 */
package org.velrerio.demo;

import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.function.GofFunction1;
import org.velrerio.core.support.observer.ObServer;
import org.velrerio.demo.battlesrv.ai.AIManager;
import org.velrerio.demo.battlesrv.buff.BuffManager;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.battlesrv.skill.SkillManager;
import org.velrerio.demo.seam.account.AccountManager;
import org.velrerio.demo.worldsrv.activity.ActivityManager;
import org.velrerio.demo.worldsrv.activity.ActivityManager2;
import org.velrerio.demo.worldsrv.activityOpenSeven.SevenQuestManager;
import org.velrerio.demo.worldsrv.common.GameServiceManager;
import org.velrerio.demo.worldsrv.compete.CompeteManager;
import org.velrerio.demo.worldsrv.friendlist.FriendListManager;
import org.velrerio.demo.worldsrv.guide.GuideManager;
import org.velrerio.demo.worldsrv.guild.GuildManager;
import org.velrerio.demo.worldsrv.horoscope.HoroscopeManager;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.instance.InstanceManager;
import org.velrerio.demo.worldsrv.item.ItemBodyManager;
import org.velrerio.demo.worldsrv.magicWeapon.MagicWeaponManager;
import org.velrerio.demo.worldsrv.monster.MonsterManager;
import org.velrerio.demo.worldsrv.pet.PetManager;
import org.velrerio.demo.worldsrv.pocketLine.PocketLineManager;
import org.velrerio.demo.worldsrv.quest.QuestManager;
import org.velrerio.demo.worldsrv.rank.RankManager;
import org.velrerio.demo.worldsrv.relation.RelationManager;
import org.velrerio.demo.worldsrv.shop.ShopManager;
import org.velrerio.demo.worldsrv.shop.ShopMysticalManager;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.team.TeamManager;
import org.velrerio.demo.worldsrv.team.instance.TeamInstanceManager;
import org.velrerio.demo.worldsrv.tower.TowerManager;

/**
 * Has no fields; its one member is the static init, and final keeps the class from being extended.
 */
@GofGenFile
public final class ListenerInit {

	/**
	 * Each line evaluates getTargetBean first, then the class cast, then the method reference,
	 * then reg. A failure at any entry ends the method there and leaves every later entry
	 * unregistered. Calling init twice calls reg twice for every entry; what reg does with a
	 * repeated key and function is up to ObServer.
	 */
	@SuppressWarnings("unchecked")
	public static <K, P> void init(ObServer<K, P> ob) {
        // Every line uses this pattern. The cast to GofFunction1<Param> gives the method reference
        // its target functional type, and the cast to the manager class lets the method be found
        // on the bean. A null bean makes the bound reference throw NullPointerException, and a
        // bean of another class makes the cast throw ClassCastException.
        ob.reg("20487",(GofFunction1<Param>)((HoroscopeManager) ob.getTargetBean(HoroscopeManager.class))::_listener_HUMAN_RESET_FOUR,1);
        ob.reg("16387",(GofFunction1<Param>)((GuideManager) ob.getTargetBean(GuideManager.class))::_listener_HUMAN_LOGIN_FINISH,1);
        // ActivityManager is looked up again on each of its three lines rather than kept in a
        // local. The three entries bind different methods under keys 16386, 16387 and 20487.
        ob.reg("16386",(GofFunction1<Param>)((ActivityManager) ob.getTargetBean(ActivityManager.class))::_listener_HUMAN_LOGIN,1);
        ob.reg("16387",(GofFunction1<Param>)((ActivityManager) ob.getTargetBean(ActivityManager.class))::_listener_HUMAN_LOGIN_FINISH,1);
        // Key 20487 gathers the most handlers in this list: fourteen entries, from
        // HoroscopeManager down to InstanceManager, register under it.
        ob.reg("20487",(GofFunction1<Param>)((ActivityManager) ob.getTargetBean(ActivityManager.class))::_listener_HUMAN_RESET_FOUR,1);
        ob.reg("65537",(GofFunction1<Param>)((GuildManager) ob.getTargetBean(GuildManager.class))::_listener_HUMAN_COMBAT_CHANGE,1);
        ob.reg("16386",(GofFunction1<Param>)((GuildManager) ob.getTargetBean(GuildManager.class))::_listener_HUMAN_LOGIN,1);
        ob.reg("20487",(GofFunction1<Param>)((GuildManager) ob.getTargetBean(GuildManager.class))::_listener_HUMAN_RESET_FOUR,1);
        ob.reg("12289",(GofFunction1<Param>)((GuildManager) ob.getTargetBean(GuildManager.class))::_listener_HUMAN_UPGRADE,1);
        ob.reg("61443",(GofFunction1<Param>)((CompeteManager) ob.getTargetBean(CompeteManager.class))::_listener_COMPETE_PASS,1);
        ob.reg("16389",(GofFunction1<Param>)((CompeteManager) ob.getTargetBean(CompeteManager.class))::_listener_HUMAN_LOGOUT,1);
        ob.reg("20487",(GofFunction1<Param>)((CompeteManager) ob.getTargetBean(CompeteManager.class))::_listener_HUMAN_RESET_FOUR,1);
        ob.reg("12289",(GofFunction1<Param>)((CompeteManager) ob.getTargetBean(CompeteManager.class))::_listener_HUMAN_UPGRADE,1);
        // HumanManager has eleven consecutive entries here. They cover plain keys and two keys
        // that carry a $ suffix.
        ob.reg("12290",(GofFunction1<Param>)((HumanManager) ob.getTargetBean(HumanManager.class))::_listener_HUMAN_BE_KILLED,1);
        ob.reg("28675",(GofFunction1<Param>)((HumanManager) ob.getTargetBean(HumanManager.class))::_listener_HUMAN_DATA_LOAD_BEGIN_ONE,1);
        ob.reg("28676",(GofFunction1<Param>)((HumanManager) ob.getTargetBean(HumanManager.class))::_listener_HUMAN_DATA_LOAD_FINISH_ONE,1);
        ob.reg("16389",(GofFunction1<Param>)((HumanManager) ob.getTargetBean(HumanManager.class))::_listener_HUMAN_LOGOUT,1);
        ob.reg("20486",(GofFunction1<Param>)((HumanManager) ob.getTargetBean(HumanManager.class))::_listener_HUMAN_RESET_6MIN,1);
        ob.reg("20487",(GofFunction1<Param>)((HumanManager) ob.getTargetBean(HumanManager.class))::_listener_HUMAN_RESET_FOUR,1);
        ob.reg("24578",(GofFunction1<Param>)((HumanManager) ob.getTargetBean(HumanManager.class))::_listener_HUMAN_STAGE_ENTER,1);
        // A key can carry a suffix after $. 49160$67108864 and 49160$67239936 are different
        // strings from the plain 49160 that QuestManager uses, so reg gets them as separate keys
        // even though the same _listener_ITEM_USE_sub method is bound to both.
        ob.reg("49160$67108864",(GofFunction1<Param>)((HumanManager) ob.getTargetBean(HumanManager.class))::_listener_ITEM_USE_sub,1);
        ob.reg("49160$67239936",(GofFunction1<Param>)((HumanManager) ob.getTargetBean(HumanManager.class))::_listener_ITEM_USE_sub,1);
        ob.reg("40962",(GofFunction1<Param>)((HumanManager) ob.getTargetBean(HumanManager.class))::_listener_MONSTER_HPLOSS,1);
        ob.reg("53251",(GofFunction1<Param>)((HumanManager) ob.getTargetBean(HumanManager.class))::_listener_POCKET_LINE_HANDLE_END,1);
        // One method, two keys: this ShopMysticalManager handler is registered under 20487 here
        // and under 20484 on the next line, so either key reaches it.
        ob.reg("20487",(GofFunction1<Param>)((ShopMysticalManager) ob.getTargetBean(ShopMysticalManager.class))::_listener_HUMAN_RESET_FOUR_18ST,1);
        ob.reg("20484",(GofFunction1<Param>)((ShopMysticalManager) ob.getTargetBean(ShopMysticalManager.class))::_listener_HUMAN_RESET_FOUR_18ST,1);
        ob.reg("16387",(GofFunction1<Param>)((AccountManager) ob.getTargetBean(AccountManager.class))::_listener_HUMAN_LOGIN_FINISH,1);
        ob.reg("16386",(GofFunction1<Param>)((ItemBodyManager) ob.getTargetBean(ItemBodyManager.class))::_listener_HUMAN_LOGIN,1);
        ob.reg("20487",(GofFunction1<Param>)((ItemBodyManager) ob.getTargetBean(ItemBodyManager.class))::_listener_HUMAN_RESET_FOUR,1);
        ob.reg("16386",(GofFunction1<Param>)((PocketLineManager) ob.getTargetBean(PocketLineManager.class))::_listener_HUMAN_LOGIN,1);
        ob.reg("16386",(GofFunction1<Param>)((FriendListManager) ob.getTargetBean(FriendListManager.class))::_listener_HUMAN_LOGIN,1);
        // UnitManager, BuffManager and AIManager share keys 36869 and 36870. Key 36870 ends up
        // with three registrations, one from each of them, and 36869 with two, from UnitManager
        // and AIManager.
        ob.reg("36869",(GofFunction1<Param>)((UnitManager) ob.getTargetBean(UnitManager.class))::_listener_UNIT_BE_ATTACKED,1);
        ob.reg("36870",(GofFunction1<Param>)((UnitManager) ob.getTargetBean(UnitManager.class))::_listener_UNIT_BE_KILLED,1);
        ob.reg("36871",(GofFunction1<Param>)((UnitManager) ob.getTargetBean(UnitManager.class))::_listener_UNIT_DO_SKILL,1);
        ob.reg("12289",(GofFunction1<Param>)((RankManager) ob.getTargetBean(RankManager.class))::_listener_HUMAN_UPGRADE,1);
        ob.reg("65537",(GofFunction1<Param>)((RankManager) ob.getTargetBean(RankManager.class))::_listener_HUMAN_COMBAT_CHANGE,1);
        ob.reg("77830",(GofFunction1<Param>)((RankManager) ob.getTargetBean(RankManager.class))::_listener_VIP_UPGRADE,1);
        ob.reg("24578",(GofFunction1<Param>)((TeamInstanceManager) ob.getTargetBean(TeamInstanceManager.class))::_listener_HUMAN_STAGE_ENTER,1);
        // Key 4097 is registered twice, here for StageManager and as the final entry for
        // GameServiceManager.
        ob.reg("4097",(GofFunction1<Param>)((StageManager) ob.getTargetBean(StageManager.class))::_listener_GAME_STARTUP_BEFORE,1);
        ob.reg("16389",(GofFunction1<Param>)((StageManager) ob.getTargetBean(StageManager.class))::_listener_HUMAN_LOGOUT,1);
        ob.reg("16387",(GofFunction1<Param>)((StageManager) ob.getTargetBean(StageManager.class))::_listener_HUMAN_LOGIN_FINISH,1);
        ob.reg("24578",(GofFunction1<Param>)((SkillManager) ob.getTargetBean(SkillManager.class))::_listener_HUMAN_STAGE_ENTER,1);
        // 24577 and 24578 are separate keys. SkillManager and PetManager register under both,
        // while MonsterManager registers only under 24577.
        ob.reg("24577",(GofFunction1<Param>)((SkillManager) ob.getTargetBean(SkillManager.class))::_listener_HUMAN_STAGE_ENTER_BEFORE,1);
        ob.reg("12289",(GofFunction1<Param>)((SkillManager) ob.getTargetBean(SkillManager.class))::_listener_HUMAN_UPGRADE,1);
        ob.reg("57345",(GofFunction1<Param>)((SkillManager) ob.getTargetBean(SkillManager.class))::_listener_SKILL_PASSIVE_CHECK,1);
        ob.reg("16386",(GofFunction1<Param>)((MagicWeaponManager) ob.getTargetBean(MagicWeaponManager.class))::_listener_HUMAN_LOGIN,1);
        // Key 61443 is shared by three entries: CompeteManager above, this SevenQuestManager
        // handler, and QuestManager further down.
        ob.reg("61443",(GofFunction1<Param>)((SevenQuestManager) ob.getTargetBean(SevenQuestManager.class))::_listener_COMPETE_OFFLINE_PASS,1);
        ob.reg("65537",(GofFunction1<Param>)((SevenQuestManager) ob.getTargetBean(SevenQuestManager.class))::_listener_HUMAN_COMBAT_CHANGE,1);
        ob.reg("12289",(GofFunction1<Param>)((SevenQuestManager) ob.getTargetBean(SevenQuestManager.class))::_listener_HUMAN_UPGRADE,1);
        ob.reg("61441",(GofFunction1<Param>)((SevenQuestManager) ob.getTargetBean(SevenQuestManager.class))::_listener_INSTANCE_PASS,1);
        ob.reg("77829",(GofFunction1<Param>)((SevenQuestManager) ob.getTargetBean(SevenQuestManager.class))::_listener_SEND_MESSAGE,1);
        ob.reg("77828",(GofFunction1<Param>)((SevenQuestManager) ob.getTargetBean(SevenQuestManager.class))::_listener_VIP_BUY_GOD,1);
        ob.reg("16386",(GofFunction1<Param>)((TowerManager) ob.getTargetBean(TowerManager.class))::_listener_HUMAN_LOGIN,1);
        ob.reg("20487",(GofFunction1<Param>)((TowerManager) ob.getTargetBean(TowerManager.class))::_listener_HUMAN_RESET_FOUR,1);
        ob.reg("24578",(GofFunction1<Param>)((TowerManager) ob.getTargetBean(TowerManager.class))::_listener_HUMAN_STAGE_ENTER,1);
        ob.reg("16386",(GofFunction1<Param>)((TeamManager) ob.getTargetBean(TeamManager.class))::_listener_HUMAN_LOGIN,1);
        ob.reg("16389",(GofFunction1<Param>)((TeamManager) ob.getTargetBean(TeamManager.class))::_listener_HUMAN_LOGOUT,1);
        ob.reg("20487",(GofFunction1<Param>)((TeamManager) ob.getTargetBean(TeamManager.class))::_listener_HUMAN_RESET_FOUR,1);
        ob.reg("16386",(GofFunction1<Param>)((BuffManager) ob.getTargetBean(BuffManager.class))::_listener_HUMAN_LOGIN,1);
        ob.reg("36870",(GofFunction1<Param>)((BuffManager) ob.getTargetBean(BuffManager.class))::_listener_UNIT_BE_KILLED,1);
        // QuestManager has the most entries, twenty-two consecutive lines from here through its
        // TEAM_PVP handler.
        ob.reg("61450",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_COMPETE_LEVELUP,1);
        ob.reg("61443",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_COMPETE_OFFLINE_PASS,1);
        ob.reg("77827",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_GOLD_EXCHANGE_COIN,1);
        ob.reg("12291",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_HUMAN_CHANGE_NAME,1);
        // One QuestManager method is bound to three keys, 20485, 20484 and 20483, so any of them
        // reaches the same handler.
        ob.reg("20485",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_HUMAN_RESET_12ST_18ST_21ST,1);
        ob.reg("20484",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_HUMAN_RESET_12ST_18ST_21ST,1);
        ob.reg("20483",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_HUMAN_RESET_12ST_18ST_21ST,1);
        // This QuestManager method is bound under 20487 here and under 16418 on the next line. Key
        // 16418 also gets a second, different QuestManager method right after, giving that key two
        // handlers from one bean.
        ob.reg("20487",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_HUMAN_RESET_FOUR_HUMAN_FIRST_LOGIN,1);
        ob.reg("16418",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_HUMAN_RESET_FOUR_HUMAN_FIRST_LOGIN,1);
        ob.reg("16418",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_HUMAN_FIRST_LOGIN,1);
        ob.reg("24580",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_HUMAN_STAGE_SHOW,1);
        ob.reg("12289",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_HUMAN_UPGRADE,1);
        ob.reg("61446",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_INSTANCE_AUTO_PASS,1);
        ob.reg("61449",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_INSTANCE_ENTER,1);
        ob.reg("61441",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_INSTANCE_PASS,1);
        ob.reg("49154",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_ITEM_CHANGE_ADD,1);
        // 49160 and 49165 both lead to the same QuestManager method. The plain 49160 key is a
        // separate string from the $-suffixed 49160 keys used by HumanManager and PetManager.
        ob.reg("49160",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_ITEM_USE_ITEM_PUTON,1);
        ob.reg("49165",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_ITEM_USE_ITEM_PUTON,1);
        ob.reg("77825",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_LOTTERY_SELECT,1);
        ob.reg("57346",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_SKILL_UPDATE,1);
        ob.reg("49166",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_TEAM_PVE,1);
        ob.reg("49167",(GofFunction1<Param>)((QuestManager) ob.getTargetBean(QuestManager.class))::_listener_TEAM_PVP,1);
        ob.reg("24577",(GofFunction1<Param>)((MonsterManager) ob.getTargetBean(MonsterManager.class))::_listener_HUMAN_STAGE_ENTER_BEFORE,1);
        ob.reg("20487",(GofFunction1<Param>)((ActivityManager2) ob.getTargetBean(ActivityManager2.class))::_listener_HUMAN_RESET_FOUR,1);
        ob.reg("12289",(GofFunction1<Param>)((ActivityManager2) ob.getTargetBean(ActivityManager2.class))::_listener_HUMAN_UPGRADE,1);
        ob.reg("16387",(GofFunction1<Param>)((ActivityManager2) ob.getTargetBean(ActivityManager2.class))::_listener_HUMAN_LOGIN_FINISH,1);
        ob.reg("20486",(GofFunction1<Param>)((ActivityManager2) ob.getTargetBean(ActivityManager2.class))::_listener_HUMAN_RESET_6MIN,1);
        ob.reg("61442",(GofFunction1<Param>)((RelationManager) ob.getTargetBean(RelationManager.class))::_listener_GENERAL_RELATION_PASS,1);
        ob.reg("24578",(GofFunction1<Param>)((RelationManager) ob.getTargetBean(RelationManager.class))::_listener_HUMAN_STAGE_ENTER,1);
        ob.reg("36869",(GofFunction1<Param>)((AIManager) ob.getTargetBean(AIManager.class))::_listener_UNIT_BE_ATTACKED,1);
        ob.reg("36870",(GofFunction1<Param>)((AIManager) ob.getTargetBean(AIManager.class))::_listener_UNIT_BE_KILLED,1);
        ob.reg("16389",(GofFunction1<Param>)((PetManager) ob.getTargetBean(PetManager.class))::_listener_HUMAN_LOGOUT,1);
        ob.reg("20487",(GofFunction1<Param>)((PetManager) ob.getTargetBean(PetManager.class))::_listener_HUMAN_RESET_FOUR,1);
        ob.reg("24578",(GofFunction1<Param>)((PetManager) ob.getTargetBean(PetManager.class))::_listener_HUMAN_STAGE_ENTER,1);
        ob.reg("24577",(GofFunction1<Param>)((PetManager) ob.getTargetBean(PetManager.class))::_listener_HUMAN_STAGE_ENTER_BEFORE,1);
        // PetManager uses a third $ suffix on 49160, distinct from HumanManager's two, and binds
        // its own _listener_ITEM_USE_sub there.
        ob.reg("49160$67174400",(GofFunction1<Param>)((PetManager) ob.getTargetBean(PetManager.class))::_listener_ITEM_USE_sub,1);
        ob.reg("20487",(GofFunction1<Param>)((ShopManager) ob.getTargetBean(ShopManager.class))::_listener_HUMAN_RESET_FOUR,1);
        ob.reg("20487",(GofFunction1<Param>)((InstanceManager) ob.getTargetBean(InstanceManager.class))::_listener_HUMAN_RESET_FOUR,1);
        ob.reg("24578",(GofFunction1<Param>)((InstanceManager) ob.getTargetBean(InstanceManager.class))::_listener_HUMAN_STAGE_ENTER,1);
        // The final entry, like every other line, passes 1 as the last argument to reg. A new
        // handler follows the same form: key string, bean lookup by class, class cast, and bound
        // method cast to GofFunction1<Param>.
        ob.reg("4097",(GofFunction1<Param>)((GameServiceManager) ob.getTargetBean(GameServiceManager.class))::_listener_GAME_STARTUP_BEFORE,1);
	}
}
