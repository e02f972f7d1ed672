/*
 * Handles skill levels, skill casting and player generals. A skill sn carries its level in its
 * last three digits, so one upgrade is sn + 1, and skill lists are stored as strings that Utils
 * converts to and from int lists. A cast goes from _msg_CSFightAtk to shakeOrCastSkill. It either
 * applies castSkill at once or stores a pending cast in attingIndex, castEndTime and castParam for
 * pulseCast to finish on the heartbeat. castSkill fires UNIT_BE_ATTACKED and, on death,
 * UNIT_BE_KILLED, which UnitManager, AIManager and BuffManager listen to.
 */
package org.velrerio.demo.battlesrv.skill;

import java.util.List;

import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.character.GeneralObject;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfShop;
import org.velrerio.demo.worldsrv.config.ConfSkill;
import org.velrerio.demo.worldsrv.config.ConfSkillGroup;
import org.velrerio.demo.worldsrv.entity.General;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.Unit;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.stage.StageObject;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;

/**
 * 技能：技能的等级和替换，释放技能（伤害、战斗事件），材料检查。
 * 技能sn的后三位为等级：sn - 等级 = 基础sn，等级0为未学会。
 */
public class SkillManager extends ManagerBase {

	public static SkillManager inst() {
		return inst(SkillManager.class);
	}

	/** 技能sn中的等级（后三位） */
	public int getSkillLv(int skillSn) {
		// For sn 10203 the level is 203 and the base sn is 10000. A level of 0, as in 10200, means
		// the skill is not learned.
		return skillSn % 1000;
	}

	/** 把玩家技能列表中的oldSn换成newSn */
	public void replaceSkill(HumanObject humanObj, int newSn, int oldSn) {
		Human human = humanObj.getHuman();
		List<Integer> skills = Utils.strToIntList(human.getSkillAllSn());
		// indexOf finds only the first match, so a duplicate sn later in the list is left
		// unchanged.
		int index = skills.indexOf(oldSn);
		if (index < 0) {
			Log.skill.error("替换技能时玩家没有该技能: humanId={}, oldSn={}, newSn={}", humanObj.id, oldSn, newSn);
			return;
		}
		skills.set(index, newSn);
		HumanInfoChange.listen(humanObj);
		human.setSkillAllSn(Utils.intListToStr(skills));
	}

	/** 通知客户端技能升级了 */
	public void sendMsgSCSkillUpgrade(HumanObject humanObj, int sn) {
		humanObj.sendMsg(Msg.SCSkillUpgrade.newBuilder().setSkillSn(sn));
	}

	/** 买技能书：sn为ConfShop中卖技能书（MoneyType.skillStuff）的一行，按其价格和货币买defaultNum本 */
	public void _msg_CSBuySkillStuff(HumanObject humanObj, int sn) {
		ConfShop conf = ConfShop.get(sn);
		// Only shop rows whose itemSn is the skill book money type are accepted.
		if (conf == null || conf.itemSn != MoneyType.skillStuff.getType()) {
			Log.table.error("ConfShop配表错误，no find skillStuff sn={}", sn);
			return;
		}
		if (!HumanManager.inst().canProduceReduce(humanObj, conf.moneyType, conf.price).success) {
			humanObj.sendSysMsg(26);
			return;
		}
		HumanManager.inst().reduceMoney(humanObj, conf.moneyType, conf.price, LogMoneyReduceType.MALL);
		HumanManager.inst().addMoney(humanObj, MoneyType.skillStuff, conf.defaultNum, LogMoneyAddType.SKILLSTUFFBUY);
	}

	/** 学习或升级技能：消耗下一级ConfSkill的技能书 */
	public void _msg_CSSkillUpgrade(HumanObject humanObj, int sn) {
		Human human = humanObj.getHuman();
		int cost = payUpgrade(humanObj, human.getSkillAllSn(), sn);
		if (cost < 0) {
			return;
		}
		// skillStuffCost accumulates what the player has spent, and _msg_CSResetSkills refunds
		// exactly this total.
		human.setSkillStuffCost(human.getSkillStuffCost() + cost);
		// The list is updated before the client is told and the events fire, so listeners see the
		// new level.
		replaceSkill(humanObj, sn + 1, sn);
		sendMsgSCSkillUpgrade(humanObj, sn + 1);
		Event.fire(57346, "humanObj", humanObj);
		Event.fire(57345, "humanObj", humanObj);
	}

	/** 技能列表skillAllSn中的sn升一级：检查并扣除技能书，返回花费，不能升级时返回-1 */
	private int payUpgrade(HumanObject humanObj, String skillAllSn, int sn) {
		// Nothing is deducted until every check passes. The price is the next level's skillStuff:
		// upgrading 10001 charges the skillStuff of ConfSkill 10002.
		if (!Utils.strToIntList(skillAllSn).contains(sn)) {
			Log.skill.error("升级技能时没有该技能: humanId={}, sn={}", humanObj.id, sn);
			return -1;
		}
		ConfSkill confNext = ConfSkill.get(sn + 1);
		if (confNext == null) {
			humanObj.sendSysMsg(360101);// 已满级
			return -1;
		}
		if (humanObj.getHuman().getLevel() < ParamManager.openLvSkill) {
			humanObj.sendSysMsg(34);
			return -1;
		}
		if (!HumanManager.inst().canProduceReduce(humanObj, MoneyType.skillStuff, confNext.skillStuff).success) {
			humanObj.sendSysMsg(26);
			return -1;
		}
		HumanManager.inst().reduceMoney(humanObj, MoneyType.skillStuff, confNext.skillStuff, LogMoneyReduceType.SKILLUPGRADE);
		return confNext.skillStuff;
	}

	// ====================================== 武将 ======================================

	/** 进入地图前：武将还没加载时从general表加载 */
	@Listener(24577)
	public void _listener_HUMAN_STAGE_ENTER_BEFORE(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// Generals load only once per player: a non-empty map skips the query.
		if (!humanObj.generals.isEmpty()) {
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.findBy(false, General.tableName, "humanID", humanObj.id);
		// The records arrive in _result_loadGenerals, with humanObj passed along as the context.
		prx.listenResult(this::_result_loadGenerals, "humanObj", humanObj);
	}

	private void _result_loadGenerals(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		List<Record> records = results.get();
		for (Record r : records) {
			General general = new General(r);
			// putIfAbsent keeps any GeneralObject already in the map, so a repeated load never
			// replaces one.
			humanObj.generals.putIfAbsent(general.getId(), new GeneralObject(humanObj, general));
		}
	}

	/** 武将上阵：在玩家身边进入玩家所在的地图，与玩家同一阵营 */
	public void _msg_CSSkillAddGeneral(HumanObject humanObj, long id) {
		GeneralObject genObj = humanObj.generals.get(id);
		if (genObj == null || humanObj.stageObj == null || humanObj.salvesAttingList.contains(genObj)) {
			Log.fight.info("武将不能上阵: humanId={}, generalId={}", humanObj.id, id);
			return;
		}
		// Team and position are copied and properties computed before the general is listed and
		// enters, so it appears beside the player on the player's side.
		genObj.teamBundleID = humanObj.teamBundleID;
		genObj.posNow = humanObj.posNow;
		UnitManager.inst().propCalc(genObj);
		humanObj.salvesAttingList.add(genObj);
		genObj.stageEnter(humanObj.stageObj);
		genObj.stageShow();
	}

	/** 武将下阵：离开地图 */
	public void _msg_CSSkillRemoveGeneral(HumanObject humanObj, long id) {
		GeneralObject genObj = humanObj.generals.get(id);
		// remove both tests membership and takes the general off the list; a general not on the
		// list is only logged.
		if (genObj == null || !humanObj.salvesAttingList.remove(genObj)) {
			Log.fight.info("武将不在阵上: humanId={}, generalId={}", humanObj.id, id);
			return;
		}
		genObj.stageLeave();
	}

	/** 玩家离开地图时上阵的武将一起离开 */
	public void removeGenerals(HumanObject humanObj) {
		for (GeneralObject genObj : humanObj.generals.values()) {
			if (humanObj.salvesAttingList.remove(genObj)) {
				genObj.stageLeave();
			}
		}
	}

	/** 武将技能升级：同玩家技能，消耗技能书 */
	public void _msg_CSGeneralSkillUpdate(HumanObject humanObj, long id, int sn) {
		GeneralObject genObj = humanObj.generals.get(id);
		if (genObj == null) {
			Log.fight.info("没有该武将: humanId={}, generalId={}", humanObj.id, id);
			return;
		}
		General general = genObj.getGeneral();
		// payUpgrade has already confirmed that sn is in this list, so the indexOf below cannot
		// return -1.
		if (payUpgrade(humanObj, general.getSkillAllSn(), sn) < 0) {
			return;
		}
		List<Integer> skills = Utils.strToIntList(general.getSkillAllSn());
		skills.set(skills.indexOf(sn), sn + 1);
		general.setSkillAllSn(Utils.intListToStr(skills));
		genObj.resetSkills();
		humanObj.sendMsg(Msg.SCGeneralSkillUpdateResult.newBuilder().setId(id).setSkillSn(sn + 1));
	}

	/** 重置技能：技能回到技能组的初始等级，退还升级花掉的技能书 */
	public void _msg_CSResetSkills(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		int[] costTypes = ParamManager.skillResetCostType;
		int[] costNums = ParamManager.skillResetCostNum;
		ConfSkillGroup confGroup = ConfSkillGroup.get(human.getSkillGroupSn());
		// The cost arrays must be non-empty and equal in length, and the group must exist, or the
		// reset is refused.
		if (costTypes.length == 0 || costNums.length != costTypes.length || confGroup == null) {
			Log.table.error("ConfParam配表错误: skillResetCostType={}, skillResetCostNum={}, skillGroupSn={}", costTypes, costNums, human.getSkillGroupSn());
			return;
		}
		if (human.getLevel() < ParamManager.skillResetHumanLV) {
			humanObj.sendSysMsg(34);
			return;
		}
		// VIP level selects the cost entry, capped at the last one: with 3 entries, VIP 0 uses
		// index 0 and VIP 7 uses index 2.
		int index = Math.min(human.getVipLevel(), costTypes.length - 1);
		if (!HumanManager.inst().canProduceReduce(humanObj, costTypes[index], costNums[index]).success) {
			humanObj.sendSysMsg(26);
			return;
		}
		HumanManager.inst().reduceMoney(humanObj, costTypes[index], costNums[index], LogMoneyReduceType.SKILLUPGRADE);
		HumanManager.inst().addMoney(humanObj, MoneyType.skillStuff, human.getSkillStuffCost(), LogMoneyAddType.RESETSKILL);
		// The counter is zeroed right after the refund, so the same skill books are never refunded
		// twice.
		human.setSkillStuffCost(0);
		List<Integer> skills = Utils.strToIntList(human.getSkillAllSn());
		for (int i = 0; i < skills.size(); i++) {
			// Each skill takes the group entry with the same base sn. If several entries match,
			// the last wins, and a skill with no match keeps its level. For example, 10205 has
			// base 10000 and resets to a group entry of 10001.
			int base = skills.get(i) - getSkillLv(skills.get(i));
			int init = skills.get(i);
			for (int s : confGroup.skillSn) {
				if (s - getSkillLv(s) == base) {
					init = s;
				}
			}
			skills.set(i, init);
		}
		HumanInfoChange.listen(humanObj);
		human.setSkillAllSn(Utils.intListToStr(skills));
		humanObj.sendMsg(Msg.SCResetSkillsResult.newBuilder().setSkillAllSn(human.getSkillAllSn()));
		Event.fire(57345, "humanObj", humanObj);
	}

	/**
	 * 材料是否足够：先检查整张单子再扣。sns小于MoneyType.MAX的为货币，其余为物品；
	 * temp[i]为第i项及之前同sn的需求之和，从startIndex开始检查。
	 */
	public boolean isItemEnough(HumanObject humanObj, int[] sns, int[] nums, int[] temp, int startIndex) {
		// temp is scratch storage supplied by the caller and must be at least as long as sns.
		if (sns == null || nums == null || nums.length < sns.length || temp.length < sns.length) {
			Log.table.error("材料配置错误: sns={}, nums={}", sns, nums);
			return false;
		}
		for (int i = startIndex; i < sns.length; i++) {
			temp[i] = 0;
			// Each entry is checked against the running total of all entries with the same sn from
			// startIndex up to it. For sns {5,5} and nums {3,4}, 3 and then 7 are checked, so
			// holding 6 fails.
			for (int j = startIndex; j <= i; j++) {
				if (sns[j] == sns[i]) {
					temp[i] += nums[j];
				}
			}
			// Entries whose running total is zero or less are not checked.
			if (temp[i] <= 0) {
				continue;
			}
			if (!HumanManager.inst().canProduceReduce(humanObj, sns[i], temp[i]).success) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 释放技能：有前摇（ConfSkill.castTime）的先开始施法（Unit.attingIndex），前摇结束时在单位心跳中生效，否则立即生效。
	 * 抛出UNIT_DO_SKILL；前摇中不能再放技能。
	 */
	public void shakeOrCastSkill(UnitObject caster, int skillSn, SkillParam skillParam) {
		ConfSkill confSkill = ConfSkill.get(skillSn);
		if (confSkill == null) {
			Log.table.error("ConfSkill配表错误，no find sn={}", skillSn);
			return;
		}
		// attingIndex above 0 means a cast is pending. clearCast sets it to -1, so any value of 0
		// or less means idle.
		if (caster.getUnit().getAttingIndex() > 0 || !canHit(caster, skillSn, skillParam.tarUo)) {
			return;
		}
		UnitObject tarUo = skillParam.tarUo;
		// The broadcast and UNIT_DO_SKILL happen at cast start, so the caster enters fight state
		// even if the cast is later dropped.
		StageManager.inst().sendMsgToArea(Msg.SCFightSkill.newBuilder().setCasterId(caster.id).setSkillSn(skillSn).setTarId(tarUo.id), caster.stageObj, caster.posNow);
		Event.fire(36871, "unitObj", caster, "skillSn", skillSn, "tarUo", tarUo);
		if (confSkill.castTime > 0) {
			caster.getUnit().setAttingIndex(skillSn);
			// Casting at time 1000 with castTime 800 takes effect on the first pulse at or after
			// 1800.
			caster.castEndTime = caster.getTime() + confSkill.castTime;
			caster.castParam = skillParam;
			return;
		}
		castSkill(caster, skillSn, tarUo);
	}

	/** 施法者能行动且目标是同地图上活着的敌方 */
	private boolean canHit(UnitObject caster, int skillSn, UnitObject tarUo) {
		if (!caster.isInWorld() || caster.isDie()) {
			return false;
		}
		// An equal teamBundleID counts as the same side, so allies can never be hit.
		if (tarUo == null || tarUo.isDie() || tarUo.stageObj != caster.stageObj || tarUo.teamBundleID == caster.teamBundleID) {
			Log.fight.info("技能目标无效: casterId={}, skillSn={}, tar={}", caster.id, skillSn, tarUo);
			return false;
		}
		return true;
	}

	/** 前摇结束（单位心跳）：技能生效 */
	public void pulseCast(UnitObject caster, long time) {
		int skillSn = caster.getUnit().getAttingIndex();
		if (skillSn <= 0 || time < caster.castEndTime) {
			return;
		}
		SkillParam skillParam = caster.castParam;
		// The cast is cleared before it is applied, so a failed target check still ends it and the
		// unit can cast again.
		clearCast(caster);
		// The target is checked again, because it may have died or left during the cast time.
		if (skillParam != null && canHit(caster, skillSn, skillParam.tarUo)) {
			castSkill(caster, skillSn, skillParam.tarUo);
		}
	}

	private void clearCast(UnitObject caster) {
		caster.getUnit().setAttingIndex(-1);
		caster.castParam = null;
	}

	/** 打断玩家前摇中的技能 */
	public void _msg_CSSkillInterrupt(HumanObject humanObj) {
		if (humanObj.getHuman().getAttingIndex() <= 0) {
			return;
		}
		clearCast(humanObj);
		StageManager.inst().sendMsgToArea(Msg.SCSkillInterrupt.newBuilder().setObjId(humanObj.id), humanObj.stageObj, humanObj.posNow);
	}

	/**
	 * 技能生效：对目标造成 攻击-防御（至少1）的伤害。
	 * 抛出UNIT_BE_ATTACKED，目标死亡时UNIT_BE_KILLED。
	 */
	private void castSkill(UnitObject caster, int skillSn, UnitObject tarUo) {
		StageObject stageObj = caster.stageObj;
		// 伤害
		Unit tar = tarUo.getUnit();
		// hpLoss is atk minus def, at least 1 and at most the current HP: atk 120, def 150 and hp
		// 80 give 1; atk 300, def 100 and hp 80 give 80.
		int hpLoss = Math.min(Math.max(1, caster.getUnit().getAtk() - tar.getDef()), tar.getHpCur());
		if (tarUo.isHumanObj()) {
			HumanInfoChange.listen(tarUo.getHumanObj());
		}
		tar.setHpCur(tar.getHpCur() - hpLoss);
		StageManager.inst().sendMsgToArea(Msg.SCFightHpChg.newBuilder().setObjId(tarUo.id).setHpCur(tar.getHpCur())
				.setHpMax(tar.getHpMax()).setHpLoss(hpLoss).setAttackerId(caster.id), stageObj, tarUo.posNow);
		Event.fire(36869, "unitObj", tarUo, "attacker", caster, "skillSn", skillSn, "hpLoss", hpLoss);
		// Death is judged after the HP change, and the kill event follows the attacked event, so
		// listeners always see the attack first.
		if (tarUo.isDie()) {
			Event.fire(36870, "unitObj", tarUo, "attacker", caster, "skillSn", skillSn);
		}
	}

	/**
	 * 玩家对地图上的单位释放技能。结果：0成功，1玩家不能行动，2没有学会该技能，3目标无效。
	 */
	public void _msg_CSFightAtk(HumanObject humanObj, int skillSn, long tarId) {
		Msg.SCFightAtkResult.Builder msg = Msg.SCFightAtkResult.newBuilder().setSkillSn(skillSn);
		// The target is looked up only when the player has a stage, so the checks below can read
		// tarUo safely.
		UnitObject tarUo = humanObj.stageObj == null ? null : humanObj.stageObj.getUnitObjs().get(tarId);
		if (humanObj.stageObj == null || !humanObj.isInWorld() || humanObj.isDie() || humanObj.getHuman().getAttingIndex() > 0) {
			// Checks run in order and the first failure sets the result code.
			msg.setResultCode(1);
		} else if (getSkillLv(skillSn) <= 0 || ConfSkill.get(skillSn) == null
				|| !Utils.strToIntList(humanObj.getHuman().getSkillAllSn()).contains(skillSn)) {
			msg.setResultCode(2);
		} else if (tarUo == null || !tarUo.isInWorld() || tarUo.isDie() || tarUo.teamBundleID == humanObj.teamBundleID) {
			msg.setResultCode(3);
		} else {
			SkillParam skillParam = new SkillParam();
			skillParam.tarUo = tarUo;
			skillParam.tarPos = tarUo.posNow;
			shakeOrCastSkill(humanObj, skillSn, skillParam);
			// The player is recorded as an attacker of the target. The record is cleared when the
			// player enters a stage.
			tarUo.beAttacked.add(humanObj);
			msg.setResultCode(0);
		}
		humanObj.sendMsg(msg);
	}

	/** 进入地图：忘掉之前地图上的攻击者，检查被动技能 */
	@Listener(24578)
	public void _listener_HUMAN_STAGE_ENTER(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// Attackers recorded on the previous stage are forgotten.
		humanObj.beAttacked.clear();
		Event.fire(57345, "humanObj", humanObj);
	}

	/** 升级：检查被动技能 */
	@Listener(12289)
	public void _listener_HUMAN_UPGRADE(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Event.fire(57345, "humanObj", humanObj);
	}

	/** 被动技能检查：重算属性 */
	@Listener(57345)
	public void _listener_SKILL_PASSIVE_CHECK(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// The passive skill check consists of a full property recompute for the player.
		UnitManager.inst().propCalc(humanObj);
	}
}
