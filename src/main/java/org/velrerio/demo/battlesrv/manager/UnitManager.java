/*
 * Recomputes unit properties and combat power, and keeps each unit's fight state and combat events
 * up to date. Each propCalc branch builds a PropCalc total for its kind of unit and passes it to
 * applyProp. applyProp writes every PropType column except rage, clamps current HP and MP, and
 * stores the combat power summed by getPropValue. Fight state is opened or extended by the
 * attacked and skill listeners, and closed by checkFightState on the unit heartbeat once
 * fightStateEndTime has passed. The attacked and killed listeners also re-fire more specific
 * events for monsters and players.
 */
package org.velrerio.demo.battlesrv.manager;

import java.util.List;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.enumType.PropType;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.battlesrv.stageObj.UnitPropPlusMap;
import org.velrerio.demo.battlesrv.support.PropCalc;
import org.velrerio.demo.battlesrv.support.Vector3D;
import org.velrerio.demo.worldsrv.character.GeneralObject;
import org.velrerio.demo.worldsrv.character.HumanMirrorObject;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.MonsterObject;
import org.velrerio.demo.worldsrv.character.PetObject;
import org.velrerio.demo.worldsrv.config.ConfLevelExp;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.Pet;
import org.velrerio.demo.worldsrv.entity.Unit;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.StageMapType;
import org.velrerio.demo.worldsrv.guild.GuildManager;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.monster.MonsterManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.relation.RelationManager;
import org.velrerio.demo.worldsrv.pet.PetManager;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.observer.Event;

/**
 * 单位：属性和战斗力的计算，战斗状态，单位的战斗事件。
 */
public class UnitManager extends ManagerBase {
	/** 攻击或被攻击后保持战斗状态的时间（毫秒） */
	public static final long FIGHT_STATE_TIME = 5000;

	public static UnitManager inst() {
		return inst(UnitManager.class);
	}

	/**
	 * 重算玩家的属性：等级的基础属性 + 各来源的加成（法宝、法宝阵法、装备、公会、出战宠物），加成存入humanObj.propPlus。
	 */
	public void propCalc(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		UnitPropPlusMap unitPropPlus = humanObj.dataPers.unitPropPlus;
		PropCalc plus = new PropCalc();
		plus.plus(unitPropPlus.getMagicWeapon());
		plus.plus(unitPropPlus.getMagicWeaponGroup());
		plus.plus(unitPropPlus.getEquip());
		plus.plus(GuildManager.inst().getGuildPropPlus(humanObj));
		plus.plus(PetManager.inst().getUsePetProp(humanObj));
		// propPlus holds only the bonuses. The level base is added afterwards, inside the
		// applyProp call below.
		humanObj.propPlus = plus;

		// HumanInfoChange.listen runs before the columns change, the same order used before every
		// Human write in this document.
		HumanInfoChange.listen(humanObj);
		applyProp(human, getLevelProp(human.getLevel()).plus(plus));
	}

	/** 重算单位的属性：玩家见propCalc(HumanObject)，怪物为配置的属性，玩家镜像为等级的基础属性 + 镜像时的加成，宠物按sn、等级、星级，武将为等级的基础属性 + 活动缘分的属性 */
	public void propCalc(UnitObject unitObj) {
		// The final else casts to GeneralObject, so any unit type not matched by the branches
		// above must be a GeneralObject, or the cast throws ClassCastException.
		if (unitObj.isHumanObj()) {
			propCalc(unitObj.getHumanObj());
		} else if (unitObj instanceof MonsterObject) {
			MonsterObject monObj = (MonsterObject) unitObj;
			applyProp(monObj.getUnit(), new PropCalc().plus(monObj.confMonster.property, monObj.confMonster.propertyValue));
		} else if (unitObj instanceof HumanMirrorObject) {
			HumanMirrorObject mirrorObj = (HumanMirrorObject) unitObj;
			Unit unit = mirrorObj.getUnit();
			applyProp(unit, getLevelProp(unit.getLevel()).plus(mirrorObj.competeHuman.getPropJSON()));
		} else if (unitObj instanceof PetObject) {
			Pet pet = ((PetObject) unitObj).getPet();
			applyProp(pet, PetManager.inst().getPetProp(pet));
			// 宠物战斗力用宠物的系数
			pet.setCombat((int) (pet.getHpMax() * ParamManager.petCombatHpMax + pet.getAtk() * ParamManager.petCombatAtk
					+ pet.getDef() * ParamManager.petCombatDef));
		} else {
			// 武将：等级的基础属性 + 活动缘分的属性
			applyProp(unitObj.getUnit(), getLevelProp(unitObj.getUnit().getLevel()).plus(RelationManager.inst().relationReCalc((GeneralObject) unitObj)));
		}
	}

	/** 副本中死亡的玩家花钱原地复活：满血，怪物重新以其为目标 */
	public void _msg_CSFightRevive(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		// Revive is refused for a living player, a player with no stage, or a map whose type
		// equals the common map type. Cost is checked before it is taken, so a failed check
		// changes nothing.
		if (!humanObj.isDie() || humanObj.stageObj == null || humanObj.stageObj.confMap.type.equals(StageMapType.common.getContent())) {
			Log.fight.info("不能复活: humanId={}, hpCur={}", humanObj.id, human.getHpCur());
			return;
		}
		if (!HumanManager.inst().canProduceReduce(humanObj, ParamManager.reviveCostType, ParamManager.reviveCostNum).success) {
			humanObj.sendSysMsg(26);
			return;
		}
		HumanManager.inst().reduceMoney(humanObj, ParamManager.reviveCostType, ParamManager.reviveCostNum, LogMoneyReduceType.PLAYERPAYREVIVE);
		HumanInfoChange.listen(humanObj);
		// HP is set to the current hpMax, so a revive always means full health.
		human.setHpCur(human.getHpMax());
		humanObj.sendMsg(Msg.SCFightRevive.newBuilder().setObjId(humanObj.id).setHpCur(human.getHpCur()));
		// The reviving player gets SCFightRevive, while players around posNow get the HP change.
		StageManager.inst().sendMsgToArea(Msg.SCFightHpChg.newBuilder().setObjId(humanObj.id).setHpCur(human.getHpCur())
				.setHpMax(human.getHpMax()), humanObj.stageObj, humanObj.posNow);
		// Monsters on the stage take the revived player as their target again.
		MonsterManager.inst().setTarget(humanObj.stageObj, humanObj);
	}

	/** 等级的基础属性 */
	private PropCalc getLevelProp(int level) {
		ConfLevelExp conf = ConfLevelExp.get(level);
		if (conf == null) {
			Log.table.error("ConfLevelExp配表错误，no find sn={}", level);
			// A missing level row gives an empty PropCalc, so only the bonuses count instead of
			// the call failing.
			return new PropCalc();
		}
		return new PropCalc().plus(conf.property, conf.propertyValue);
	}

	/** 把属性总值写入单位的属性列（怒气是当前值，不改），并算战斗力 */
	private void applyProp(Unit unit, PropCalc total) {
		// hpMaxOld is read before the loop rewrites hpMax. A value of 0 or less marks the first
		// calculation.
		int hpMaxOld = unit.getHpMax();
		double combat = 0;
		for (PropType key : PropType.values()) {
			int value = total.get(key);
			// Every key counts toward combat, rage included, even though rage is not written
			// below.
			combat += getPropValue(key.name(), value);
			// rage is a current value, not a maximum, so its column is never overwritten here.
			if (key == PropType.rage) {
				continue;
			}
			Integer old = key.get(unit);
			// A column is written only when it is empty or differs. old is unboxed for the
			// comparison only after the null check.
			if (old == null || old != value) {
				key.set(unit, value);
			}
		}
		// 首次算属性时满血，当前值不超过上限
		if (hpMaxOld <= 0 || unit.getHpCur() > unit.getHpMax()) {
			unit.setHpCur(unit.getHpMax());
		}
		if (unit.getMpCur() > unit.getMpMax()) {
			unit.setMpCur(unit.getMpMax());
		}
		// The (int) cast truncates, so a combat value of 1234.9 is stored as 1234.
		if (unit.getCombat() != (int) combat) {
			unit.setCombat((int) combat);
		}
	}

	/** 一项属性贡献的战斗力 */
	public double getPropValue(String propKey, int value) {
		// Properties not listed, such as hit, dodge or speed, add nothing to combat power.
		switch (propKey) {
		case "hpMax": return value * ParamManager.combatHpMax;
		case "atk": return value * ParamManager.combatAtk;
		case "def": return value * ParamManager.combatDef;
		case "crit": return value * ParamManager.combatCrit;
		case "critAdd": return value * ParamManager.combatCritAdd;
		case "tough": return value * ParamManager.combatTough;
		case "ingoreDefDamage": return value * ParamManager.combatIngoreDefDamage;
		case "antiIngoreDefDamage": return value * ParamManager.combatAntiIngoreDefDamage;
		case "resistFire": return value * ParamManager.combatResistFire;
		case "increaseFire": return value * ParamManager.combatIncreaseFire;
		case "resistIce": return value * ParamManager.combatResistIce;
		case "increaseIce": return value * ParamManager.combatIncreaseIce;
		case "resistThunder": return value * ParamManager.combatResistThunder;
		case "increaseThunder": return value * ParamManager.increaseThunder;
		default: return 0;
		}
	}

	/** 玩家的一项属性值，没有值时为null */
	public Integer getPropKeyValue(PropType propKey, Human human) {
		return propKey.get(human);
	}

	/** 通知地图上的玩家：单位沿路径移动 */
	public void sendMsgMove(UnitObject unitObj, Vector3D start, List<Vector3D> path, Vector3D dir) {
		// posBegin is the start, each path point is appended as a posEnd in order, and dir is set
		// only when one is given.
		Msg.SCStageMove.Builder msg = Msg.SCStageMove.newBuilder().setObjId(unitObj.id).setPosBegin(toMsg(start));
		for (Vector3D p : path) {
			msg.addPosEnd(toMsg(p));
		}
		if (dir != null) {
			msg.setDir(toMsg(dir));
		}
		// The message goes to players around the unit's current position, not around the end of
		// the path.
		StageManager.inst().sendMsgToArea(msg, unitObj.stageObj, unitObj.posNow);
	}

	private static Msg.DVector3 toMsg(Vector3D v) {
		// Doubles are narrowed to float for the message.
		return Msg.DVector3.newBuilder().setX((float) v.x).setY((float) v.y).setZ((float) v.z).build();
	}

	/** 进入战斗状态 */
	private void setFightState(UnitObject unitObj) {
		Unit unit = unitObj.getUnit();
		if (!unit.isInFighting()) {
			unit.setInFighting(true);
		}
		// Each call restarts the window from the unit's own clock: attacked at 1000, the end is
		// 6000; attacked again at 4000, the end moves to 9000.
		unit.setFightStateEndTime(unitObj.getTime() + FIGHT_STATE_TIME);
	}

	/** 战斗状态到时结束（单位心跳时调用） */
	public void checkFightState(UnitObject unitObj, long time) {
		Unit unit = unitObj.getUnit();
		// Only inFighting is cleared; fightStateEndTime keeps its old value until BuffManager
		// resets it.
		if (unit.isInFighting() && unit.getFightStateEndTime() <= time) {
			unit.setInFighting(false);
		}
	}

	/** 被攻击：进入战斗状态；怪物被攻击时发MONSTER_HPLOSS */
	@Listener(36869)
	public void _listener_UNIT_BE_ATTACKED(Param param) {
		UnitObject unitObj = param.get("unitObj");
		if (unitObj == null) {
			return;
		}
		// Only the attacked unit enters fight state here. The attacker does so through the
		// UNIT_DO_SKILL listener.
		setFightState(unitObj);
		if (unitObj instanceof MonsterObject) {
			// attacker and hpLoss are passed on unchanged from the attacked event.
			Event.fire(40962, "unitObj", unitObj, "attacker", param.get("attacker"), "hpLoss", param.get("hpLoss"));
		}
	}

	/** 被杀：停止移动；玩家被杀时发HUMAN_BE_KILLED */
	@Listener(36870)
	public void _listener_UNIT_BE_KILLED(Param param) {
		UnitObject unitObj = param.get("unitObj");
		if (unitObj == null) {
			return;
		}
		// Movement stops for every kind of unit, before the player-only event is fired.
		unitObj.running.stop();
		if (unitObj.isHumanObj()) {
			Event.fire(12290, "unitObj", unitObj, "attacker", param.get("attacker"));
		}
	}

	/** 释放技能：施法者进入战斗状态 */
	@Listener(36871)
	public void _listener_UNIT_DO_SKILL(Param param) {
		UnitObject unitObj = param.get("unitObj");
		if (unitObj == null) {
			return;
		}
		setFightState(unitObj);
	}
}
