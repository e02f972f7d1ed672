/*
 * Keeps each player's tutorial-guide progress and sends login hints. Guide progress lives on Human
 * as two comma-separated strings, guide ids and flags, kept in parallel so that index i of one
 * pairs with index i of the other. The change handler rewrites both strings and echoes them in
 * SCGuideInfo. The clear handler marks guides as closed. The login listener checks activity, daily
 * quests and lottery cooldowns to tell the client which soft hints to show.
 */
package org.velrerio.demo.worldsrv.guide;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfGuide;
import org.velrerio.demo.worldsrv.entity.Activity;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.QuestStatusType;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.quest.QuestJSON;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;

public class GuideManager extends ManagerBase {
    public static GuideManager inst() {
        return inst(GuideManager.class);
    }
    
    /**
     * Sets the flag for guide sn, appending sn when it is not present. For example, ids "3,5" and
     * flags "0,1" with sn 5 and flag 2 give flags "0,2". A sn of zero or below skips the search
     * and is always appended.
     */
    public void _msg_CSChangeGuideStatus(HumanObject humanObj, int sn, int flag) {
        Human human = humanObj.getHuman();
        List<Integer> ids = Utils.strToIntList(human.getGuideIds());
        List<Integer> flags = Utils.strToIntList(human.getGuideFlags());
        boolean has = false;
        if (sn > 0) {
            for (int i = 0; i < ids.size(); i++) {
                if (sn == ids.get(i)) {
                    flags.set(i, flag);
                    has = true;
                }
            }
        }

        if (!has) {
            ids.add(sn);
            flags.add(flag);
        }
        
        // Both lists are rebuilt keeping only guides whose configured levelMax is at least the
        // player's level, so guides the player has outgrown drop out.
        String idResult = "";
        String flagResult = "";
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i);
            ConfGuide conf = ConfGuide.get(id);
            if (conf == null) {
                Log.table.error("ConfGuide 配表错误，no find sn={}", id);
                // An id with no config aborts the whole call: neither string is saved and no
                // message is sent.
                return;
            }
            if (conf.levelMax >= human.getLevel()) {
                idResult += id + ",";
                flagResult += flags.get(i) + ",";
            }
        }
        
        if (!idResult.isEmpty()) {
            // Drops the trailing comma; when no guide survives the filter, both strings are saved
            // empty.
            idResult = idResult.substring(0, idResult.length()-1);
            flagResult = flagResult.substring(0, flagResult.length()-1);
        }
        
        human.setGuideIds(idResult);
        human.setGuideFlags(flagResult);
        Msg.SCGuideInfo.Builder msg = Msg.SCGuideInfo.newBuilder();
        msg.addAllIds(Utils.strToIntList(idResult));
        msg.addAllFlags(Utils.strToIntList(flagResult));
        humanObj.sendMsg(msg);
    }
    
    /**
     * Marks the player's guides as closed; the id and flag strings are left unchanged.
     */
    public void _msg_CSClearGuideStatus(HumanObject humanObj) {
        Human human = humanObj.getHuman();
        HumanInfoChange.listen(humanObj);
        human.setGuideClose(true);
    }
    
    /**
     * 判断奖励状态
     * @param param
     */
    @Listener(16387)
    public void _listener_HUMAN_LOGIN_FINISH(Param param) {
    	
    	HumanObject humanObj = param.get("humanObj");
    	Human human = humanObj.getHuman();
    	
    	boolean loginPrice = false;
    	boolean questDaily = false;
    	boolean relation = false;
    	boolean lottery = false;
    	
    	Activity activity = humanObj.activity;
    	
    	// Any "0" in the seven-day login reward status string sets the login-reward hint.
    	if (activity.getLoginPriceReceiveStatusSeven().contains("0")) {
    		loginPrice = true;
    	}
    	
    	String json = human.getQuestDailyJSON();
    	List<QuestJSON> questList = QuestJSON.jsonToList(json);
    	// The daily-quest hint is set by the first accepted quest whose progress has reached its
    	// target.
    	for (QuestJSON vo : questList) {
    		// 日常任务
            if (vo.status == QuestStatusType.Accept.getType()&& vo.nowProgress >= vo.targetProgress) {
            	questDaily = true;
            	break;
            }
		}
    	
    	// Any cooldown entry whose time is at or before the current port time sets the lottery
    	// hint.
    	Map<Integer, Long> cooldown = JSONObject.parseObject(human.getLottoryCooldown(), Map.class);
    	long time = Port.getTime();
    	for (Map.Entry<Integer, Long> entry : cooldown.entrySet()) {
    		if (entry.getValue() <= time) {
    			lottery = true;
    		}
    	}
    	
    	
    	Msg.SCLoginSoftGuide.Builder msg = Msg.SCLoginSoftGuide.newBuilder();
    	msg.setLoginPrice(loginPrice);
    	msg.setQuestDaily(questDaily);
    	// relation is never changed above, so it is always sent as false.
    	msg.setRelation(relation);
    	msg.setLottery(lottery);
    	
        		
        humanObj.sendMsg(msg);
    }

}
