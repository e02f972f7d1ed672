/*
 * Receives pet requests, one method per message class registered with @MsgReceiver, and forwards
 * each request to the PetManager singleton together with the requesting HumanObject. The handlers
 * only unpack fields from the message and hold no state themselves. The advance, level-up and
 * skill-upgrade handlers first check a level gate against the player's level. When that gate is
 * locked they send system message 66 and return before PetManager is called.
 */
package org.velrerio.demo.worldsrv.pet;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

public class PetMsgHandler {

    /**
     * 获取已激活宠物信息
     */
    @MsgReceiver(Msg.CSPetActiveInfo.class)
    public void _msg_CSPetActiveInfo(MsgParam param) {
        // Only the player is needed; no fields are read from the message.
        HumanObject humanObj = param.getHumanObject();
        PetManager.inst()._msg_CSPetActiveInfo(humanObj);

    }
    // ====================================== 幻灵-1 Starts =======================================
    /**
     * 幻灵上阵
     */
    @MsgReceiver(Msg.CSPetOn.class)
    public void _msg_CSPetOn(MsgParam param) {
        Msg.CSPetOn msg = param.getMsg();
        HumanObject humanObj = param.getHumanObject();
        // Pet id, target position and group are passed to PetManager in that order.
        Long id = msg.getPetId();
        int petPos = msg.getPetPos();
        int group = msg.getGroup();
        PetManager.inst()._msg_CSPetOn(humanObj, id, petPos, group);
    }

    /**
     * 幻灵下阵
     */
    @MsgReceiver(Msg.CSPetUp.class)
    public void _msg_CSPetUp(MsgParam param) {
        Msg.CSPetUp msg = param.getMsg();
        HumanObject humanObj = param.getHumanObject();
        // Taking a pet off needs only its id and group; no position is read.
        Long id = msg.getPetId();
        int group = msg.getGroup();
        PetManager.inst()._msg_CSPetUp(humanObj, id, group);
    }

    /**
     * 幻灵进阶
     */
    @MsgReceiver(Msg.CSPetAdvanced.class)
    public void _msg_CSPetAdvanced(MsgParam param) {
        Msg.CSPetAdvanced msg = param.getMsg();
        HumanObject humanObj = param.getHumanObject();
        // The gate is checked against the player's level before the pet id is read, so a locked
        // request never reaches PetManager.
        boolean locked = PetManager.inst().isPetAdvancedLocked(
                humanObj.getHuman().getLevel());
        if (locked) { // 功能未开放
            // Each of the three gated handlers sends this same system message 66.
            humanObj.sendSysMsg(66);
            return;
        }
        Long id = msg.getPetId();
        PetManager.inst()._msg_CSPetAdvanced(humanObj, id);
    }

    /**
     * 幻灵提高等级
     */
    @MsgReceiver(Msg.CSPetAddLevel.class)
    public void _msg_CSPetAddLevel(MsgParam param) {
        Msg.CSPetAddLevel msg = param.getMsg();
        HumanObject humanObj = param.getHumanObject();
        // Same gate as advancing, but checked through isPetAddLevelLocked. True blocks the request
        // with message 66.
        boolean locked = PetManager.inst().isPetAddLevelLocked(humanObj.getHuman().getLevel());
        if (locked) { // 功能未开放
            humanObj.sendSysMsg(66);
            return;
        }
        Long id = msg.getPetId();
        PetManager.inst()._msg_CSPetAddLevel(humanObj, id);
    }
    // ====================================== 幻灵-1 Ends =========================================

    // ====================================== 幻灵-2 Starts =======================================

    /**
     * 幻灵技能升级
     */
    @MsgReceiver(Msg.CSPetSkillAddLevel.class)
    public void _msg_CSPetSkillAddLevel(MsgParam param) {
        Msg.CSPetSkillAddLevel msg = param.getMsg();
        HumanObject humanObj = param.getHumanObject();
        // Skill upgrades use their own level gate, isPetSkillPointLocked. True blocks the request with
        // message 66.
        boolean locked = PetManager.inst().isPetSkillPointLocked(humanObj.getHuman().getLevel());
        if (locked) { // 功能未开放
            humanObj.sendSysMsg(66);
            return;
        }
        Long id = msg.getPetId();
        // Both the pet id and the skill sn are forwarded.
        int skillsn = msg.getSkillSn();
        PetManager.inst()._msg_CSPetSkillAddLevel(humanObj, id, skillsn);
    }

    /**
     * 购买技能点
     */
    @MsgReceiver(Msg.CSBuyPetSkillPoint.class)
    public void _msg_CSBuyPetSkillPoint(MsgParam param) {
        // Buying skill points reads nothing from the message and has no level gate here.
        HumanObject humanObj = param.getHumanObject();
        PetManager.inst()._msg_CSBuyPetSkillPoint(humanObj);
    }

    /**
     * 获得技能点数量
     */
    @MsgReceiver(Msg.CSPetSkillPointNum.class)
    public void _msg_CSPetSkillPointNum(MsgParam param) {
        HumanObject humanObj = param.getHumanObject();
        PetManager.inst()._msg_CSPetSkillPointNum(humanObj);
    }

    /**
     * 出战组
     */
    @MsgReceiver(Msg.CSUsePetGroup.class)
    public void _msg_CSUsePetGroup(MsgParam param) {
        Msg.CSUsePetGroup msg = param.getMsg();
        HumanObject humanObj = param.getHumanObject();
        // The chosen group number comes from the message's useGroup field.
        int group = msg.getUseGroup();
        PetManager.inst()._msg_CSUsePetGroup(humanObj, group);
    }

    /**
     * 激活/升星宠物
     */
    @MsgReceiver(Msg.CSActivePet.class)
    public void _msg_CSActivePet(MsgParam param) {
        Msg.CSActivePet msg = param.getMsg();
        HumanObject humanObj = param.getHumanObject();
        // Activation and star-up share this request, which is keyed by the pet's sn rather than by
        // an instance id.
        int sn = msg.getSn();
        PetManager.inst()._msg_CSActivePet(humanObj, sn);
    }
    // ====================================== 幻灵-2 Ends =========================================
}
