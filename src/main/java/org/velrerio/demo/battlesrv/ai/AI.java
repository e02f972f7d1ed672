/*
 * Drives one unit's behaviour on each heartbeat. pulse first lets the move action walk the unit
 * along its waypoints, then drops a target that is dead or has left the stage, and finally picks
 * the next skill in turn and hands it to the cast action. Both action objects are given this AI
 * and work through its public fields (tarMovePos, curSkill, skillIndex, activeCastTime), so the AI
 * is the state they share. setTarget keeps behavior in step with targetObj.
 */
package org.velrerio.demo.battlesrv.ai;

import java.util.ArrayList;
import java.util.List;

import org.velrerio.core.support.Param;
import org.velrerio.demo.battlesrv.ai.arpg.AIBevActCastSkill;
import org.velrerio.demo.battlesrv.ai.arpg.AIBevActMoveToDestPos;
import org.velrerio.demo.battlesrv.enumType.AIBehaviorType;
import org.velrerio.demo.battlesrv.skill.Skill;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.config.ConfAI;
import org.velrerio.demo.worldsrv.config.ConfSkill;
import org.velrerio.demo.worldsrv.support.Log;

/**
 * 单位的AI：随单位心跳执行，沿路点移动，有目标时按间隔轮流释放技能。
 */
public class AI {
	/** 打印AI的调试日志 */
	public static boolean DEBUG = false;

	public final UnitObject unitObj;
	public final ConfAI confAI;
	/** 攻击目标，没有时为null */
	public UnitObject targetObj;
	public AIBehaviorType behavior = AIBehaviorType.NORMAL;
	/** 可用的技能，依次轮流释放 */
	public final List<Skill> skills = new ArrayList<>();
	/** 本次要释放的技能 */
	public Skill curSkill;
	/** 释放过的技能次数，决定下一个技能 */
	public int skillIndex;
	/** 上次释放技能的时间 */
	public long activeCastTime;
	/** 当前要移动到的路点 */
	public Vector2D tarMovePos;
	/** 正在移动前往的路点 */
	public Vector2D tarMoveLastPos;

	/**
	 * A single Param instance is reused for both actions on every pulse instead of creating one
	 * per call.
	 */
	private final Param param = new Param();
	private final AIBevActMoveToDestPos moveToDestPos;
	private final AIBevActCastSkill castSkill;

	public AI(UnitObject unitObj, ConfAI confAI) {
		this.unitObj = unitObj;
		this.confAI = confAI;
		// confAI is assigned on the line above, so setSkills can use it in its error log. The list
		// is filled before the actions are built.
		setSkills(confAI.skillSn);
		moveToDestPos = new AIBevActMoveToDestPos(this);
		castSkill = new AIBevActCastSkill(this);
	}

	/** 换成技能sns，依次轮流释放 */
	public void setSkills(int[] sns) {
		// The list is cleared first, so a null sns, or one whose entries are all invalid, leaves
		// the AI with no skills instead of keeping the old ones.
		skills.clear();
		if (sns == null) {
			return;
		}
		for (int sn : sns) {
			ConfSkill confSkill = ConfSkill.get(sn);
			if (confSkill == null) {
				Log.table.error("ConfAI配表错误，ConfSkill中没有该技能: confAI.sn={}, skillSn={}", confAI.sn, sn);
				continue;
			}
			skills.add(new Skill(confSkill));
		}
	}

	/** 设置攻击目标 */
	public void setTarget(UnitObject target) {
		targetObj = target;
		// behavior always mirrors whether a target exists: null gives NORMAL and anything else
		// gives FIGHT.
		behavior = target == null ? AIBehaviorType.NORMAL : AIBehaviorType.FIGHT;
	}

	/** 单位心跳时执行：移动和释放技能同时进行 */
	public void pulse(long time) {
		if (!unitObj.isInWorld() || unitObj.isDie()) {
			return;
		}

		// 沿路点移动；记下正在前往的路点，目标不变时不重新寻路
		moveToDestPos.execute(param);
		if (unitObj.running.isRunning() && tarMovePos != null) {
			// A new Vector2D is built here, so later changes to tarMovePos do not move the
			// remembered waypoint.
			tarMoveLastPos = new Vector2D(tarMovePos.x, tarMovePos.y);
		}

		// 目标死了或离开了地图
		if (targetObj != null && (targetObj.isDie() || targetObj.stageObj != unitObj.stageObj)) {
			setTarget(null);
		}
		// 目标还没在地图上显示时等待
		if (targetObj != null && !targetObj.isInWorld()) {
			return;
		}
		if (targetObj != null && skills.isEmpty()) {
			return;
		}
		// skillIndex modulo the list size picks the skills in turn: with 3 skills and skillIndex
		// 4, skills.get(1) is chosen. With no target and no skills, curSkill is null and the cast
		// action still runs.
		curSkill = skills.isEmpty() ? null : skills.get(skillIndex % skills.size());
		castSkill.execute(param);
	}
}
