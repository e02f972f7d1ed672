/*
 * Base state of a unit on a stage, shared by the stage, the mover and the skill and unit managers.
 * A unit joins with stageEnter, becomes visible with stageShow and leaves with stageLeave, which
 * also stops its movement. inWorld records whether the appear message went out, so a disappear
 * message follows only an appear. pulse advances movement, then fight-state expiry, then any
 * pending cast, all at one tick time.
 */
package org.velrerio.demo.battlesrv.stageObj;

import java.util.ArrayList;
import java.util.List;

import org.velrerio.core.Port;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.battlesrv.skill.SkillManager;
import org.velrerio.demo.battlesrv.skill.SkillParam;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.battlesrv.support.Vector3D;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.entity.Unit;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.stage.StageObject;

/**
 * 地图上的战斗单位：玩家、怪物、宠物、武将等。
 */
public abstract class UnitObject {
	public long id;
	public String name = "";
	public int sn;
	/** 当前坐标 */
	public Vector2D posNow = new Vector2D();
	/** 所在地图 */
	public StageObject stageObj;
	/** 阵营，相同的为友方 */
	public long teamBundleID;
	/** 持久化数据 */
	public UnitDataPersistance dataPers = new UnitDataPersistance();
	/** 攻击过本单位的单位 */
	public List<UnitObject> beAttacked = new ArrayList<>();
	/** 移动 */
	public UnitObjectStateMove running = new UnitObjectStateMove(this);
	/** 前摇中的技能的生效时刻和参数 */
	public long castEndTime;
	public SkillParam castParam;
	/** 是否已在地图上显示 */
	protected boolean inWorld;

	/** 单位的数据实体 */
	public abstract Unit getUnit();

	/** 单位的地图对象消息 */
	public abstract Msg.DStageObject createMsg();

	public boolean isHumanObj() {
		return false;
	}

	public HumanObject getHumanObj() {
		return null;
	}

	public boolean isDie() {
		return getUnit().getHpCur() <= 0;
	}

	public boolean isInWorld() {
		return inWorld;
	}

	/** 所在地图的时间 */
	public long getTime() {
		// Off a stage there is no stage clock, so the port clock is used instead.
		return stageObj != null ? stageObj.getTime() : Port.getTime();
	}

	/** 进入地图（尚未显示） */
	public void stageEnter(StageObject stageObj) {
		this.stageObj = stageObj;
		stageObj._addUnit(this);
	}

	/** 在地图上显示，通知周围的玩家 */
	public void stageShow() {
		if (stageObj == null || inWorld) {
			return;
		}
		inWorld = true;
		StageManager.inst().sendMsgToArea(createMsgAppear(1), stageObj, posNow);
	}

	/** 离开地图，通知周围的玩家 */
	public void stageLeave() {
		if (stageObj == null) {
			return;
		}
		StageObject stage = stageObj;
		// Movement stops before removal, so posNow no longer changes and the disappear broadcast
		// uses the final position.
		running.stop();
		stage._delUnit(this);
		// A unit that entered but was never shown leaves without any message to the area.
		if (inWorld) {
			inWorld = false;
			StageManager.inst().sendMsgToArea(Msg.SCStageObjectDisappear.newBuilder().setObjId(id), stage, posNow);
		}
		stageObj = null;
	}

	/** 出现消息，type为出现的原因 */
	public Msg.SCStageObjectAppear.Builder createMsgAppear(int type) {
		return Msg.SCStageObjectAppear.newBuilder().setObjAppear(createMsg()).setType(type);
	}

	/** 沿路径移动 */
	public void move(Vector3D start, List<Vector3D> path, Vector3D dir, boolean broadcast) {
		// Snaps to the path start on the ground plane: the 3D z becomes the 2D y, and the 3D y is
		// dropped.
		posNow = new Vector2D(start.x, start.z);
		running.start(path, getTime());
	}

	/** 地图心跳：移动，战斗状态到时结束 */
	public void pulse(long time) {
		running._pulse(time, false);
		UnitManager.inst().checkFightState(this, time);
		SkillManager.inst().pulseCast(this, time);
	}
}
