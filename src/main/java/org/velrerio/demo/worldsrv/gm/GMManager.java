/*
 * Routes text commands of the form "name arg1 arg2 ..." to small handlers that change one player's
 * data or call another manager's client-message handler directly. gmCommand splits the command on
 * spaces, lowercases the first token and picks a handler. Each handler reads its numeric arguments
 * from the same token array, by position. Most handlers work on the HumanObject from the message
 * parameter: its Human entity, its dataPers instance and item maps, and the managers reached
 * through inst(). Handlers check only the token count, so a missing argument makes the command do
 * nothing, while a malformed one may throw; gmCommand catches and logs such exceptions.
 */
package org.velrerio.demo.worldsrv.gm;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.velrerio.core.Port;
import org.velrerio.core.db.OrderBy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.demo.battlesrv.skill.SkillManager;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.activity.ActivityManager2;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.config.ConfLevelExp;
import org.velrerio.demo.worldsrv.config.ConfMagicWeapon;
import org.velrerio.demo.worldsrv.config.ConfModUnlock;
import org.velrerio.demo.worldsrv.config.ConfPet;
import org.velrerio.demo.worldsrv.config.ConfRepChapter;
import org.velrerio.demo.worldsrv.config.ConfRepStage;
import org.velrerio.demo.worldsrv.config.ConfSkill;
import org.velrerio.demo.worldsrv.config.ConfVip;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.Instance;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.enumType.TitleGetType;
import org.velrerio.demo.worldsrv.guild.GuildManager;
import org.velrerio.demo.worldsrv.human.HumanGlobalServiceProxy;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.instance.InstanceManager;
import org.velrerio.demo.worldsrv.item.Item;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.item.ItemBodyManager;
import org.velrerio.demo.worldsrv.magicWeapon.MagicWeaponManager;
import org.velrerio.demo.worldsrv.mail.MailManager;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.pet.PetManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.quest.QuestManager;
import org.velrerio.demo.worldsrv.rank.RankManager;
import org.velrerio.demo.worldsrv.shop.ShopMysticalManager;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.SensitiveWordFilter;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;
import org.velrerio.demo.worldsrv.team.TeamManager;
import org.velrerio.demo.worldsrv.titleSystem.TitleManager;
import org.velrerio.demo.worldsrv.vipStore.VipStoreManager;

/**
 * Has no fields of its own; every handler gets what it works on from its arguments or from other
 * managers.
 */
public class GMManager extends ManagerBase
{
    /**
     * Gets the manager through ManagerBase's inst lookup keyed by this class, the same way the
     * other managers here are reached.
     */
    public static GMManager inst()
    {
        return inst(GMManager.class);
    }
    /**
     * Runs one command for the player in param and logs its start and its end. Unknown command
     * names match no case, so they change nothing but are still logged as finished. Any exception
     * thrown by a handler, for example NumberFormatException from Long.parseLong in gm_enlarge or
     * gm_useItem, is caught below and logged with the command text, so it never reaches the
     * caller.
     */
    public void gmCommand(MsgParam param, String command)
    {
        try {
            if (command == null || command.isEmpty())
            {
                return;
            }

            Log.game.info("gm命令执行开始：gmCommand={}", command);

            // Splitting on a single space keeps empty tokens between doubled spaces, so "money  1
            // 5" yields ["money", "", "1", "5"] and the arguments shift by one position.
            String[] order = command.split(" ");

            int orderLength = order.length;
            // String.split drops trailing empty strings, so a command made only of spaces, such as
            // " ", splits into an empty array; this check stops order[0] from being read out of
            // range.
            if (orderLength <= 0)
            {
                return;
            }

            HumanObject humanObj = param.getHumanObject();

            // Only the command name is lowercased, so "AddItem" and "additem" reach the same
            // handler, while the arguments keep their case.
            String gmOrder = order[0].toLowerCase();
            switch (gmOrder)
            {
                case "shield":
                    gm_shield(humanObj, order);
                    break;
                case "equip":
                    gm_equip(humanObj, order);
                    break;
                case "enlarge":
                    gm_enlarge(humanObj, order);
                    break;
                case "useitem":
                    gm_useItem(humanObj, order);
                    break;
                case "money":
                    gm_money(humanObj, order);
                    break;
                case "additem":
                    gm_addItem(humanObj, order);
                    break;
                case "addproduce":
                    gm_addProduce(humanObj, order);
                    break;
                case "passextent":
                    gm_passextent(humanObj, order);
                    break;
                case "questend":
                    gm_questend(humanObj, order);
                    break;
                case "modunlock":
                    gm_modunlock(humanObj);
                    break;
                case "chapterpass":
                    gm_chapterPass(humanObj, order);
                    break;
                case "addlevel":
                    gm_addLevel(humanObj, order);
                    break;
                case "addhotonum":
                    gm_addHotoNum(humanObj, order);
                    break;
                case "createteam":
                    gm_createteam(humanObj, order);
                    break;
                case "jointeam":
                    gm_jointeam(humanObj, order);
                    break;
                case "addpet":
                    gm_addPet(humanObj, order);
                    break;
                case "addstarnum":
                    gm_addStarNum(humanObj, order);
                    break;
                case "setchapterbox":
                    gm_setChapterBox(humanObj, order);
                    break;
                case "setrepaddnum":
                    gm_setRepAddNum(humanObj, order);
                    break;
                case "setrepstar":
                    // This is the only case that checks the argument count in the dispatcher
                    // itself; gm_setRepStar takes parsed ints, so it cannot check order.length.
                    if (order.length >= 3){
                        gm_setRepStar(humanObj, Utils.intValue(order[1]), Utils.intValue(order[2]));
                    }
                    break;
                case "setviplevel":
                    gm_setVipLevel(humanObj, order);
                    break;
                case "setbuyact":
                    gm_setBuyAct(humanObj);
                    break;
                case "mailonline":
                    gm_mailOnline(order);
                    break;
                case "mailall":
                    gm_mailAll(order);
                    break;
                case "topup":
                    gm_topUp(humanObj, order);
                    break;
                case "vipinfo":
                    gm_vipInfo(humanObj);
                    break;
                case "vipdraw":
                    gm_vipDraw(humanObj, order);
                    break;
                case "addmagicweapon":
                    gm_addMagicWeapon(humanObj, order);
                    break;
                case "weaponaddlevel":
                    gm_weaponaddlevel(humanObj, order);
                    break;
                case "bloodsacrificeforge":
                    gm_bloodSacrificeForge(humanObj, order);
                    break;
                case "chikonsai":
                    gm_chikonsai(humanObj, order);
                    break;
                case "addliveness":
                    gm_addliveness(humanObj, order);
                    break;
                case "sevenactivity":
                    gm_sevenActivity(humanObj, order);
                    break;
                case "mmactivity":
                    gm_moonActivity(humanObj, order);
                    break;
                case "buyactvalue":
                    gm_buyActValue(humanObj);
                    break;
                case "reduceactvalue":
                    gm_reduceActValue(humanObj, order);
                    break;
                case "getrankcombat":
                    gm_getRankCombat(humanObj);
                    break;
                case "getranklevel":
                    gm_getRankLevel(humanObj);
                    break;
                case "putonrpgequip":
                    gm_putOnRpgEquip(humanObj, order);
                    break;
                case "getnowaward":
                    gm_getNowAward(humanObj);
                    break;
                case "getdrawfirstpay":
                    gm_getDrawFirstPay(humanObj);
                    break;
                case "buypayback":
                    gm_buyPayBack(humanObj);
                    break;
                case "drawpaylevelback":
                    gm_drawPayLevelBack(humanObj, order);
                    break;
                case "goldexchangecoin":
                    gm_goldExchangeCoin(humanObj);
                    break;
                case "gorep":
                    gm_goRep(humanObj, order);
                    break;
                case "gomap":
                    gm_goMap(humanObj, order);
                    break;
                case "reloadconf":
                    gm_reLoadConf(humanObj, order);
                    break;
                case "teamcreate":
                    gm_teamCreate(humanObj, order);
                    break;
                case "teamjoin":
                    gm_teamJoin(humanObj, order);
                    break;
                case "teamenterrep":
                    gm_teamEnterRep(humanObj, order);
                    break;
                case "itembagclear":
                    gm_itemBagClear(humanObj);
                    break;
                case "sendmailmark":
                    gm_sendMailMark(humanObj, order);
                    break;
                case "allrepchapterpass":
                    gm_allRepChapterPass(humanObj);
                    break;
                case "guideclose":
                    gm_guideClose(humanObj, order);
                    break;
                case "onekey":
                    gm_onekey(humanObj);
                    break;
                case "allskill":
                    gm_activateAllSkill(humanObj);
                    break;
                case "immoclear":
                    gm_immoClear(humanObj);
                    break;
                case "myshop":
                    gm_myshop(humanObj);
                    break;
                case "evolution":
                    gm_evolution(humanObj, order);
                    break;
                case "buyskillstuff":
                    gm_buySkillStuff(humanObj, order);
                    break;
                case "skillupgrade":
                    gm_skillUpgrade(humanObj, order);
                    break;
                case "resetskill":
                    gm_resetSkill(humanObj);
                    break;
            }

            Log.game.info("gm命令执行完毕：gmCommand={}", command);
        } catch (Exception e) {
            // The exception is passed as the last argument so that the logger records its stack
            // trace along with the command.
            Log.game.error("gm命令执行失败：gmCommand={}", command, e);
        }
    }

    /**
     * Only logs whether the first argument contains a word from the sensitive-word filter; it
     * changes no player state. A non-null result is the matched word, and null means no match.
     */
    private static void gm_shield(HumanObject humanObj, String[] order)
    {
        if (order.length >= 2){
            String shieldStr = order[1];

            String fix = SensitiveWordFilter.getInstance().getSensitiveWord(shieldStr);
            if (fix != null)
            {
                Log.game.info("gm命令执行完毕，有屏蔽字：gm_shield() fix={}, shieldStr={}", fix, shieldStr);
            }
            else
            {
                Log.game.info("gm命令执行完毕，无屏蔽字：gm_shield() fix is null, shieldStr={}", shieldStr);
            }
        }
    }


    /**
     * about 组队
     */
    private static void gm_teamCreate(HumanObject humanObj,String[] order){
        // order[1] is passed to TeamManager's create handler as the activity stage sn, as if the
        // client had sent the team-create message.
        if (order.length >= 2){
            int actRepSn = Utils.intValue(order[1]);
            TeamManager.inst()._msg_CSTeamCreate(humanObj,actRepSn);
        }
    }
    private static void gm_teamJoin(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            int actRepSn = Utils.intValue(order[1]);
            TeamManager.inst()._msg_CSTeamJoin(humanObj,actRepSn);
        }
    }
    /**
     * Takes no arguments; the team-enter handler works only from the player's current team state.
     */
    private static void gm_teamEnterRep(HumanObject humanObj,String[] order){
        TeamManager.inst()._msg_CSTeamEnterRep(humanObj);
    }



    /**
     * 重加载配置
     */
    private static void gm_reLoadConf(HumanObject humanObj,String[] order){
        // Reloads configuration through ParamManager for the whole server, not just for this
        // player; the player and the arguments are not used.
        ParamManager.inst().reLoadConf();
    }
    /**
     * 切换地图
     */
    private static void gm_goMap(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            int mapSn = Utils.intValue(order[1]);
            StageManager.inst()._msg_CSStageSwitch(humanObj,mapSn);
        }
    }
    /**
     * 进入副本
     */
    private static void gm_goRep(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            int stageSn = Utils.intValue(order[1]);
            InstanceManager.inst()._msg_CSInstanceEnter(humanObj,stageSn);
        }
    }
    /**
     * 增加活跃
     */
    private static void gm_addliveness(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            Human human = humanObj.getHuman();
            // HumanInfoChange.listen is called before the field is written; gm_addLevel and
            // gm_setVipLevel use the same order.
            HumanInfoChange.listen(humanObj);

            // Adds order[1] to the current daily liveness with no clamp, so a negative argument
            // lowers it and can take it below zero.
            human.setQuestDailyLiveness(human.getQuestDailyLiveness() + Utils.intValue(order[1]));
        }
    }
    /**
     * 七日活动
     */
    private static void gm_sevenActivity(HumanObject humanObj,String[] order){
        if (order.length >= 2){
        }
    }
    /**
     * 月卡活动
     */
    private static void gm_moonActivity(HumanObject humanObj,String[] order){
        if (order.length >= 2){
        }
    }
    /**
     * 武魂强化
     */
    private static void gm_weaponaddlevel(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            // order[1] is parsed as a long because it is the id of a magic weapon the player owns,
            // not a config sn.
            MagicWeaponManager.inst()._msg_CSMWAddLevel(humanObj,Utils.longValue(order[1]));
        }
    }
    /**
     * 武魂重置技能
     */
    private static void gm_bloodSacrificeForge(HumanObject humanObj,String[] order){
        // Needs at least the weapon id; all tokens after it are optional skill values to reserve.
        if (order.length < 2) return;
        List<Integer> listReserve = new ArrayList<>();
        // Collects tokens from index 2 onward, so "bloodsacrificeforge 123 4 5" gives weapon id
        // 123 and reserve list [4, 5]. With only the id, the list is empty.
        for (int i = 2; i < order.length; i++) {
            listReserve.add(Utils.intValue(order[i]));
        }
        MagicWeaponManager.inst()._msg_CSMWResetSkills(humanObj,Utils.longValue(order[1]),listReserve);
    }
    /**
     * 武魂吃灵
     */
    private static void gm_chikonsai(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            MagicWeaponManager.inst()._msg_CSMWAddStar(humanObj,Utils.longValue(order[1]));
        }
    }
    /**
     * 增加武器
     */
    private static void gm_addMagicWeapon(HumanObject humanObj,String[] order){
        if (order.length >= 2) {
            // Unlike gm_addPet, this does not look up the config first; the sn goes straight to
            // addMagicWeapon.
            MagicWeaponManager.inst().addMagicWeapon(humanObj,Utils.intValue(order[1]));
        }
    }
    /**
     * 购买体力
     */
    private static void gm_buyActValue(HumanObject humanObj){
        HumanManager.inst()._msg_CSBuyActValue(humanObj,MoneyType.actValue);
    }
    /**
     * 减少体力
     */
    private static void gm_reduceActValue(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            // Lowers the player's act value by order[1] through reduceMoney, logged under the
            // test-interface reduce type.
            HumanManager.inst().reduceMoney(humanObj, MoneyType.actValue, Utils.intValue(order[1]), LogMoneyReduceType.TESTINTERFACE);
        }
    }
    /**
     * 穿上rpg 装备
     */
    private static void gm_putOnRpgEquip(HumanObject humanObj,String[] order){
        if (order.length >= 3){
            ItemBodyManager.inst()._msg_CSItemEquipPutOn(humanObj,Utils.longValue(order[1]),Utils.intValue(order[2]));
        }
    }
    /**
     * 改变领取登录领奖
     */
    private static void gm_getNowAward(HumanObject humanObj){
        // Sets nowAward to 1 before calling the handler, so the handler runs with that flag
        // already set.
        humanObj.getHuman().setNowAward(1);
        ActivityManager2.inst()._msg_CSNowAward(humanObj);
    }
    /**
     * 领取首充
     */
    private static void gm_getDrawFirstPay(HumanObject humanObj){
        ActivityManager2.inst()._msg_CSDrawFirstPay(humanObj);
    }
    /**
     * lv 排行榜
     */
    private static void gm_getRankLevel(HumanObject humanObj){
        RankManager.inst()._msg_CSLevelRank(humanObj);
    }
    /**
     * 扩充
     */
    private static void gm_enlarge(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            long itemId = 0;
            // The third token is read as an item id only when there are exactly three tokens; with
            // four or more tokens itemId stays 0. "enlarge 2 9001" passes type 2 and item 9001.
            if (order.length == 3){
                // Long.parseLong throws on a non-numeric token; gmCommand catches and logs it.
                itemId = Long.parseLong(order[2]);
            }
            ItemBagManager.inst()._msg_CSEnlargeItem(humanObj,Utils.intValue(order[1]),itemId);
        }
    }
    /**
     * use
     */
    private static void gm_useItem(HumanObject humanObj,String[] order){
        if (order.length >= 3){
            ItemBagManager.inst().itemUse(humanObj,Long.parseLong(order[1]),Utils.intValue(order[2]));
        }
    }
    /**
     * money
     */
    private static void gm_money(HumanObject humanObj,String[] order){
        if (order.length >= 3){
            // order[1] is the money type and order[2] a signed amount. "money 2 50" adds 50 of
            // type 2, and "money 2 -50" reduces type 2 by 50.
            if (Utils.intValue(order[2]) > 0){
                HumanManager.inst().addMoney(humanObj,Utils.intValue(order[1]),Utils.intValue(order[2]), LogMoneyAddType.THETESTINTERFACE);
            }else {
                // Any amount that is not positive comes here, so an amount of 0 calls reduceMoney
                // with 0.
                HumanManager.inst().reduceMoney(humanObj,Utils.intValue(order[1]),Math.abs(Utils.intValue(order[2])),LogMoneyReduceType.TESTINTERFACE);
            }
        }
    }
    /**
     * 购买充值返利
     */
    private static void gm_buyPayBack(HumanObject humanObj){
        ActivityManager2.inst()._msg_CSBuyPayBack(humanObj);
    }
    private static void gm_drawPayLevelBack(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            ActivityManager2.inst()._msg_CSDrawPayLevelBack(humanObj,Utils.intValue(order[1]));
        }
    }
    private static void gm_goldExchangeCoin(HumanObject humanObj){
        ActivityManager2.inst()._msg_CSGoldExchangeCoin(humanObj);
    }
    /**
     * 装备强化
     */
    private static void gm_equip(HumanObject humanObj,String[] order){
        // order[1] is the id of an equipped item, parsed as a long, and order[2] is passed on as
        // the intensify type.
        if (order.length >= 3){
            long id = Utils.longValue(order[1]);
            int type = Utils.intValue(order[2]);
            ItemBodyManager.inst()._msg_CSEquipIntensify(humanObj,id,type);
        }
    }
    /**
     * 添加道具
     */
    private static void gm_addItem(HumanObject humanObj,String[] order){
        if (order.length >= 3){
            int itemSn = Utils.intValue(order[1]);
            int itemNum = Utils.intValue(order[2]);
            // Counts below 1, including 0 and negatives, are raised to 1, so "additem 5001 0"
            // grants one.
            if (itemNum < 1){
                itemNum = 1;
            }
            // An unknown sn is logged to the table log and nothing is granted.
            ConfItem conf = ConfItem.get(itemSn);
            if (conf == null) {
                Log.table.error("ConfItem  配表错误，no find sn={}",itemSn);
                return;
            }

            // Bag space is checked before either branch below, so money-type sns also go through
            // canAdd; if the check fails, the handler returns without logging.
            ReasonResult isEnoughFreeSpace = ItemBagManager.inst().canAdd(humanObj,itemSn,itemNum,0);
            if (!isEnoughFreeSpace.success) {
                return;
            }

            // Item sns below MoneyType.MAX's type are treated as currency types and added as
            // money; all other sns are given as bag items through the produce path.
            if (itemSn < MoneyType.MAX.getType()){
                HumanManager.inst().addMoney(humanObj,itemSn,itemNum, LogMoneyAddType.THETESTINTERFACE);
            }else {
                // A single-element produce list, so giveProduceItem handles this grant the same
                // way as any other reward list.
                List<ProduceVo> itemProduce = new ArrayList<>();
                itemProduce.add(new ProduceVo(itemSn,itemNum));
                ProduceManager.inst().giveProduceItem(humanObj,itemProduce, LogMoneyAddType.THETESTINTERFACE);
            }
        }
    }
    /**
     * 按产出添加道具
     */
    private static void gm_addProduce(HumanObject humanObj,String[] order){
        if (order.length >= 2){
         // order[1] is a produce config sn; ProduceManager picks the items and gives them.
         ProduceManager.inst().getAndGiveProduce(humanObj,Utils.intValue(order[1]),LogMoneyAddType.THETESTINTERFACE);
        }
    }


    private static void gm_questend(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            // Passes true as the third argument to acceptQuest with the quest sn from order[1].
            QuestManager.inst().acceptQuest(Utils.intValue(order[1]),humanObj,true);
        }
    }
    private static void gm_modunlock(HumanObject humanObj){
        // Builds a JSON object that maps each unlock sn, as a string, to 1. With config sns 1, 2
        // and 5 it becomes {"1":1,"2":1,"5":1}, and the sent list is [1, 2, 5].
        JSONObject modUnlock = new JSONObject();
        List<Integer> snList = new ArrayList<>();
        // Rows with sn 0 are skipped; OrderBy.ASC keeps the client list in ascending sn order.
        for (ConfModUnlock conf : ConfModUnlock.findBy("sn", OrderBy.ASC)){
            if (conf != null && conf.sn != 0){
                String sn = String.valueOf(conf.sn);
                snList.add(conf.sn);
                modUnlock.put(sn,1);
            }
        }
        // With no valid rows, the stored unlock state is left as it was and no message is sent.
        if (!snList.isEmpty()){
            humanObj.getHuman().setModUnlock(modUnlock.toJSONString());
            // update(true) is called right after the unlock string is replaced.
            humanObj.getHuman().update(true);
            QuestManager.inst().sendSCModUnlockMsg(humanObj,snList);
        }
    }
    private static void gm_passextent(HumanObject humanObj,String[] order){
        if (order.length >= 2){}
    }
    private static void gm_chapterPass(HumanObject humanObj,String[] order){
        if (order.length >= 2){}
    }
    private static void gm_addLevel(HumanObject humanObj,String[] order){
        if (order.length >= 1){
            // lvMax starts at 1, so if no config row with a positive sn is found, every request
            // ends at level 1.
            int lvAdd = 1;
            int lvMax = 1;
            int size = ConfLevelExp.findAll().size();
            // Walks the level table from its size down to 1 and stops at the first row with a
            // positive sn, which becomes the cap. With 100 rows keyed 1 to 100, lvMax is 100.
            for (int i = size; i > 0; --i){
                ConfLevelExp conf = ConfLevelExp.get(i);
                if (conf != null && conf.sn > 0){
                    lvMax = conf.sn;
                    break;
                }
            }
            // With a level argument, the target is capped at lvMax, so with a cap of 100,
            // "addlevel 150" gives 100. With no argument, the target is the cap itself.
            if (order.length >= 2){
                lvAdd = Utils.intValue(order[1]);
                if (lvAdd > lvMax){
                    lvAdd = lvMax;
                }
            }else {
                lvAdd = lvMax;
            }
            // Targets of 1 or less, including 0 and negatives, become level 1, and the exp fields
            // are reset and persisted with update(true) before the level is set.
            if (lvAdd <= 1){
                lvAdd = 1;
                humanObj.getHuman().setExpUpgrade(10);
                humanObj.getHuman().setExp(0);
                humanObj.getHuman().update(true);
            }
            // Called before setLevel, which the level event and title check below then follow.
            HumanInfoChange.listen(humanObj);
            humanObj.getHuman().setLevel(lvAdd);
            // 等级变化事件
            Event.fire(12289,"humanObj",humanObj);
            // Titles of the level type are checked for the final level.
            TitleManager.inst().getTitle(lvAdd,humanObj,TitleGetType.Level.getType());
        }
    }
    private static void gm_addHotoNum(HumanObject humanObj,String[] order){
        if (order.length >= 3){

            int sn = Utils.intValue(order[1]);
            int num = Utils.intValue(order[2]);
            // Same sign rule as gm_money: a positive num adds to hotohori sn, and anything else
            // reduces it by the absolute value; both calls pass null for the log type.
            if (num > 0){
                HumanManager.inst().addHotohori(humanObj,sn,num,null);
            }else {
                HumanManager.inst().reduceHotohori(humanObj,sn,Math.abs(num),null);
            }
        }
    }
    private static void gm_createteam(HumanObject humanObj,String[] order){
        if (order.length >= 2){}
    }
    private static void gm_jointeam(HumanObject humanObj,String[] order){
        if (order.length >= 2){}
    }

    private static void gm_addPet(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            int sn = Utils.intValue(order[1]);
            // Pet sns missing from ConfPet are logged and skipped before activatePet is called.
            ConfPet confpet = ConfPet.get(sn);
            if (confpet == null) {
                Log.table.error("ConfPet配表错误，no find sn={} ",sn);
                return;
            }
            PetManager.inst().activatePet(humanObj,sn);
        }
    }
    private static void gm_addStarNum(HumanObject humanObj,String[] order){
        if (order.length >= 4){
            int stageSn = Utils.intValue(order[1]);
            int num = Utils.intValue(order[2]);
            int difficulty = Utils.intValue(order[3]);
            // The stage config supplies chapterID, because star totals are stored per chapter in
            // the player's Instance map and not per stage.
            ConfRepStage stage = ConfRepStage.get(stageSn);
            if (stage == null) {
                Log.table.error("ConfRepStage配表错误，no find sn={} ",stageSn);
                return;
            }

            // Only chapters the player already has an Instance for can be changed; this handler
            // never creates one.
            Instance ins = humanObj.dataPers.instances.get(stage.chapterID);
            if (ins == null){
                Log.human.info("humanObj.dataPers.instances配表错误，no find chapterId={}",stage.chapterID);
                return;
            }
            // Difficulty 0 changes the normal total and 1 the hard total; any other value changes
            // nothing, but the chapter info is still sent.
            switch (difficulty){
                case 0:
                    num += ins.getNormalStarNum();
                    // num is a delta and the total never goes below 0: normal stars 5 with
                    // "addstarnum 1001 -8 0" gives -3, stored as 0.
                    if (num < 0) num = 0;
                    ins.setNormalStarNum(num);
                    break;
                case 1:
                    num += ins.getHardStarNum();
                    if (num < 0) num = 0;
                    ins.setHardStarNum(num);
                    break;
            }
            // Sends the updated chapter to the client so it shows the new totals.
            InstanceManager.inst()._msg_CSInstanceAll(humanObj,stage.chapterID);
        }
    }
    private static void gm_setChapterBox(HumanObject humanObj,String[] order){
        if (order.length >= 4){
            int snChapter = Utils.intValue(order[1]);
            int index = Utils.intValue(order[2]);
            int difficulty = Utils.intValue(order[3]);
            // Unlike the stage-based handlers, this one takes the chapter sn directly and returns
            // without logging when the player has no Instance for it.
            Instance ins = humanObj.dataPers.instances.get(snChapter);
            if (ins == null){
                return;
            }
            // Negative box indexes are stored as 0; there is no upper bound.
            if (index < 0) index = 0;
            switch (difficulty){
                case 0:
                    ins.setNormalChapterBox(index);
                    break;
                case 1:
                    ins.setHardChapterBox(index);
                    break;
            }
            InstanceManager.inst()._msg_CSInstanceAll(humanObj,snChapter);
        }
    }
    private static void gm_setRepAddNum(HumanObject humanObj,String[] order){
        if (order.length >= 3){
            int stageSn = Utils.intValue(order[1]);
            int addNum = Utils.intValue(order[2]);
            ConfRepStage stage = ConfRepStage.get(stageSn);
            if (stage == null) {
                Log.table.error("ConfRepStage配表错误，no find sn={} ",stageSn);
                return;
            }

            Instance ins = humanObj.dataPers.instances.get(stage.chapterID);
            if (ins == null){
                Log.human.info("humanObj.dataPers.instances配表错误，no find chapterId={}",stage.chapterID);
                return;
            }

            if (addNum < 0) addNum = 0;
            // The add counts are kept as a JSON string keyed by stage sn. Setting stage 1001 to 2
            // gives {"1001":2}, and other stages' entries are kept.
            JSONObject jaAddNum = Utils.toJSONObject(ins.getRepProgressAddNum());
            jaAddNum.put(String.valueOf(stageSn),addNum);
            ins.setRepProgressAddNum(Utils.toJSONString(jaAddNum));
            InstanceManager.inst()._msg_CSInstanceAll(humanObj,stage.chapterID);
        }
    }
    private static void gm_setRepStar(HumanObject humanObj,int sn,int num){
        // Puts one stage in a finished state: it ensures a chapter Instance exists, records the
        // stage's stars, refills its attempt count from the config, and adds the stars to the
        // chapter total.
        ConfRepStage stage = ConfRepStage.get(sn);
        if (stage == null) {
            Log.table.error("ConfRepStage配表错误，no find sn={} ",sn);
            return;
        }
        // A missing chapter Instance is created, given a new id, an owner and its chapter sn,
        // filled by initSurplusNum, persisted and stored in the map, so the writes below always
        // have a target.
        Instance ins = humanObj.dataPers.instances.get(stage.chapterID);
        if (ins == null){
            ins = new Instance();
            ins.setId(Port.applyId());
            ins.setHumanId(humanObj.id);
            ins.setChapterSn(stage.chapterID);
            InstanceManager.inst().initSurplusNum(humanObj,ins);
            ins.persist();
            humanObj.dataPers.instances.put(stage.chapterID,ins);
        }

        JSONObject ja = Utils.toJSONObject(ins.getRepProgressStar());
        // Stars are held between 1 and 3: a request of 0 stores 1, and 5 stores 3.
        if (num < 1) num = 1;
        else if (num > 3) num = 3;
        ja.put(String.valueOf(sn),num);
        ins.setRepProgressStar(Utils.toJSONString(ja));

        // Resets the stage's remaining attempts to the attNum value from its config.
        JSONObject jaNum = Utils.toJSONObject(ins.getRepSurplusNum());
        jaNum.put(String.valueOf(sn),stage.attNum);
        ins.setRepSurplusNum(Utils.toJSONString(jaNum));

        // repType 1 adds the stars to the normal total and every other type to the hard total.
        // With 3 stars and a normal total of 4, the total becomes 7.
        if (stage.repType == 1){
            num += ins.getNormalStarNum();
            ins.setNormalStarNum(num);
        }else {
            num += ins.getHardStarNum();
            ins.setHardStarNum(num);
        }
        InstanceManager.inst()._msg_CSInstanceAll(humanObj,stage.chapterID);
    }
    private static void gm_setVipLevel(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            int level = Utils.intValue(order[1]);
            // Negative levels become 0; levels above the VIP table are not capped here.
            if (level < 0) level = 0;
            HumanInfoChange.listen(humanObj);
            humanObj.getHuman().setVipLevel(level);
        }
    }

    private static void gm_setBuyAct(HumanObject humanObj){
        // Sets the remaining buy-act count to 0.
        humanObj.getHuman().setSurplusBuyActNum(0);
    }


    private static void gm_mailOnline(String[] order){
        // The whole token array, including the command name at index 0, goes to the global
        // service; no player is needed, so this works whatever param holds.
        HumanGlobalServiceProxy prx = HumanGlobalServiceProxy.newInstance();
        if(prx != null) {
            prx.sendMailOnline(order);
        }
    }
    private static void gm_mailAll(String[] order){
        // Like gm_mailOnline, this passes the raw token array, command name included, to
        // MailManager.
        MailManager.inst().sendMailAll(order);
    }
    private static void gm_topUp(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            VipStoreManager.inst()._msg_CSBuyGold(humanObj,Utils.intValue(order[1]));
        }
    }
    private static void gm_vipInfo(HumanObject humanObj){
        VipStoreManager.inst()._msg_CSStoreInfo(humanObj);
    }
    private static void gm_vipDraw(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            VipStoreManager.inst()._msg_CSVipDraw(humanObj,Utils.intValue(order[1]));
        }
    }
    private static void gm_getRankCombat(HumanObject humanObj){
        RankManager.inst()._msg_CSCombatRank(humanObj);
    }
    /**
     * 清空道具背包
     */
    private static void gm_itemBagClear(HumanObject humanObj){
        ItemBagManager.inst().itemBagClear(humanObj);
    }
    /**
     * 发送标记邮件sendMailMark
     */
    private static void gm_sendMailMark(HumanObject humanObj,String[] order){
        // The mail title comes from ParamManager.mailMark; when it is empty, no mail is sent.
        String title = ParamManager.mailMark;
        if (title.isEmpty()) return;

        String joined = "";
        // Joins every argument after the command name with "|", so "sendmailmark a b c" gives
        // "a|b|c".
        for (int i = 1; i < order.length; ++i){
            if (i == 1){
            joined = order[i];
        }else {
            joined = joined + "|" + order[i];
        }
    }
        // The joined text is wrapped in braces, giving "{a|b|c}"; with no arguments the detail is
        // "{}".
        String detail = "{"+joined+"}";
        MailManager.inst().sendSysMail(humanObj.getId(), title,detail,null);
}
    private static void gm_allRepChapterPass(HumanObject humanObj){
        // Gives every configured chapter, in ascending sn order, 3 stars on each of its stages,
        // creating missing chapter Instances the same way gm_setRepStar does.
        List<ConfRepChapter> confRepChapterList = ConfRepChapter.findBy("sn", OrderBy.ASC);
        Instance ins = null;
        for (ConfRepChapter confRepChapter : confRepChapterList) {
            int chapter = confRepChapter.sn;
            // The lookup happens before the skip check below, so a skipped chapter never gets an
            // Instance from this handler.
            ins = humanObj.dataPers.instances.get(chapter);
            // 跳过章节 80 和 99
            if ((chapter == 80) || (chapter == 99)) {
                continue;
            }
            if (ins == null) {
                ins = new Instance();
                ins.setId(Port.applyId());
                ins.setHumanId(humanObj.id);
                ins.setChapterSn(chapter);
                InstanceManager.inst().initSurplusNum(humanObj, ins);
                ins.persist();
                humanObj.dataPers.instances.put(chapter, ins);
            }

            // The existing star JSON is loaded first, so stages outside this chapter's config list
            // keep their entries.
            JSONObject ja = Utils.toJSONObject(ins.getRepProgressStar());

            // Each stage listed for the chapter gets 3 stars. Only the per-stage JSON is written;
            // the chapter's normal and hard star totals are not changed.
            List<ConfRepStage> listRepStage = ConfRepStage.findBy("chapterID", chapter);
            for (ConfRepStage confRepStage : listRepStage) {
                int stageSn = confRepStage.sn;
                ConfRepStage stage = ConfRepStage.get(stageSn);
                if (stage != null) {
                    // The string is written back after each stage, so the Instance always holds
                    // the latest JSON during the loop.
                    ja.put(String.valueOf(stageSn), 3);
                    ins.setRepProgressStar(Utils.toJSONString(ja));
                }
            }
        }
        // Only one chapter's info is sent: the chapter InstanceManager reports the player can
        // currently attack.
        InstanceManager.inst()._msg_CSInstanceAll(humanObj,InstanceManager.inst().getCanAttChaper(humanObj));
    }
    private void gm_guideClose(HumanObject humanObj,String[] order){
        if (order.length >= 2){
            Human human = humanObj.getHuman();
            HumanInfoChange.listen(humanObj);
            int value = Utils.intValue(order[1]);
            // Argument 1 turns the guide-close flag on and 2 turns it off; any other value leaves
            // it unchanged.
            switch (value){
                case 1:
                    human.setGuideClose(true);
                    break;
                case 2:
                    human.setGuideClose(false);
                    break;
            }
        }
    }

    /**
     * 一键
     * @param humanObj
     */
    private void gm_onekey(HumanObject humanObj){
        // Gives the player a full account in one call: a large amount of coin and gold, every
        // configured pet and magic weapon, the highest level and VIP level, and four fixed items.
        // The steps run in order and share no rollback, so if one throws, the grants made before
        // it are kept.
        Human human = humanObj.getHuman();
        //资源
        HumanManager.inst().addMoney(humanObj,MoneyType.coin,1000000000,LogMoneyAddType.THETESTINTERFACE);
        HumanManager.inst().addMoney(humanObj,MoneyType.gold,1000000000,LogMoneyAddType.THETESTINTERFACE);
        //宠物
        for (ConfPet confPet : ConfPet.findAll()){
            // Pets and weapons go through the normal activate and add paths, one config row at a
            // time, skipping rows with sn 0.
            if (confPet != null && confPet.sn != 0){
                PetManager.inst().activatePet(humanObj,confPet.sn);
            }
        }
        //武器
        for (ConfMagicWeapon confMW : ConfMagicWeapon.findAll()){
            if (confMW != null && confMW.sn != 0){
                MagicWeaponManager.inst().addMagicWeapon(humanObj,confMW.sn);
            }
        }
        //等级
        HumanInfoChange.listen(humanObj);
        // Takes the first row of the level table sorted by descending sn, which is the highest
        // level. get(0) on an empty table throws, and gmCommand catches it.
        ConfLevelExp confLV = ConfLevelExp.findBy("sn",OrderBy.DESC).get(0);
        if (confLV != null && confLV.sn != 0){
            int level = confLV.sn;
            human.setLevel(level);
            // 等级变化事件
            Event.fire(12289,"humanObj",humanObj);
        }
        //VIP
        ConfVip confVip = ConfVip.findBy("sn",OrderBy.DESC).get(0);
        // The VIP level is taken the same way, from the highest sn in the VIP table; unlike
        // gm_addLevel, no title check runs here.
        if (confVip != null && confVip.sn != 0){
            human.setVipLevel(confVip.sn);
        }
        //道具
        List<ProduceVo> itemProduce = new ArrayList<>();
        // Fixed item sns, one of each, granted in a single produce call.
        ProduceVo produceVo1 = new ProduceVo(606501,1);
        ProduceVo produceVo2 = new ProduceVo(607501,1);
        ProduceVo produceVo3 = new ProduceVo(608501,1);
        ProduceVo produceVo4 = new ProduceVo(609501,1);
        itemProduce.add(produceVo1);
        itemProduce.add(produceVo2);
        itemProduce.add(produceVo3);
        itemProduce.add(produceVo4);
        ProduceManager.inst().giveProduceItem(humanObj,itemProduce,LogMoneyAddType.THETESTINTERFACE);
    }
    private void gm_activateAllSkill(HumanObject humanObj){
        Human human = humanObj.getHuman();
        boolean learned = false;
        // The player's skill sns are stored as a string and turned into an int list here.
        List<Integer> skills = Utils.strToIntList(human.getSkillAllSn());
        for (int i = 0; i < skills.size(); i++){
            int skillSn = Utils.intValue(skills.get(i));
            // Only skills whose level, as getSkillLv reports it for the sn, is 0 are changed;
            // others are skipped.
            int level = SkillManager.inst().getSkillLv(skillSn);
            if (level != 0){
                continue;
            }
            ConfSkill confSkill = ConfSkill.get(skillSn);
            // Skills of config type 3 and sns missing from ConfSkill are left as they are.
            if (confSkill != null && confSkill.type != 3){
                learned = true;
                // Moving to the next level replaces the sn with sn + 1, so skill 1001 at level 0
                // becomes 1002, and the client is told about the new sn.
                int newSkillSn = skillSn + 1;
                SkillManager.inst().replaceSkill(humanObj,newSkillSn,skillSn);
                SkillManager.inst().sendMsgSCSkillUpgrade(humanObj,newSkillSn);
            }
        }
        // The skill-change event fires once for the whole batch, and only when at least one skill
        // was replaced.
        if (learned){
            // 技能变化事件
            Event.fire(57346,"humanObj", humanObj);
        }
    }
    private void gm_immoClear(HumanObject humanObj){
        Human human = humanObj.getHuman();
        // Resets the guild immo count to 0, then sends the guild immo info so the client sees the
        // new value.
        human.setGuildImmoNum(0);
        GuildManager.inst()._msg_CSGuildImmoInfo(humanObj);

    }
    private void gm_myshop(HumanObject humanObj){
        ShopMysticalManager.inst()._msg_CSShopMysticalRefresh(humanObj,false);
    }
    private void gm_evolution(HumanObject humanObj,String[] order){
        if (order.length >= 3){
            long itemId = 0;
            // order[1] is an item sn, not an id; the bag is searched first, then the equipped
            // items, and the first match's id is used.
            List<Item> itemsbag = humanObj.dataPers.itemBag.findBySn(Utils.intValue(order[1]));
            List<Item> itemsbody = humanObj.dataPers.itemBody.findBySn(Utils.intValue(order[1]));
            if (itemsbag != null && !itemsbag.isEmpty()){
                itemId = itemsbag.get(0).getId();
            }else if (itemsbody != null && !itemsbody.isEmpty()){
                itemId = itemsbody.get(0).getId();
            }
            // If neither the bag nor the body holds the sn, itemId stays 0 and that is what the
            // evolution handler receives; order[2] goes through unchanged.
            ItemBodyManager.inst()._msg_CSEquipEvolution(humanObj,itemId,Utils.intValue(order[2]));
        }
    }
    private void gm_buySkillStuff(HumanObject humanObj,String[] order){
        // Returns early when the skill sn is missing; otherwise the sn goes straight to the
        // client-message handler.
        if (order.length < 2) return;
        int sn = Utils.intValue(order[1]);
        SkillManager.inst()._msg_CSBuySkillStuff(humanObj,sn);
    }
    private void gm_skillUpgrade(HumanObject humanObj,String[] order){
        if (order.length < 2) return;
        int sn = Utils.intValue(order[1]);
        SkillManager.inst()._msg_CSSkillUpgrade(humanObj,sn);
    }
    /**
     * Takes no arguments and passes the player to the skill-reset handler.
     */
    private void gm_resetSkill(HumanObject humanObj){
        SkillManager.inst()._msg_CSResetSkills(humanObj);
    }
}
