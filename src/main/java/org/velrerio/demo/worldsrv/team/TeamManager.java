package org.velrerio.demo.worldsrv.team;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.entity.Human;

/**
 * 组队
 */
public class TeamManager extends ManagerBase {

	public static TeamManager inst() {
		return inst(TeamManager.class);
	}

	/** 下线即离开队伍：队伍不会保留下线的玩家 */
	@Listener(16389)
	public void _listener_HUMAN_LOGOUT(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		if (human.getTeamId() > 0) {
			human.setTeamId(0);
		}
	}

	/** 每日4点：组队副本已完成次数清零 */
	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		if (!"".equals(human.getTeamRepFinishNum())) {
			human.setTeamRepFinishNum("");
		}
	}

	public void _msg_CSTeamCreate(HumanObject humanObj, int actRepSn) {
		throw new UnsupportedOperationException("TeamManager._msg_CSTeamCreate: the team feature (teams, team instances) is missing");
	}

	public void _msg_CSTeamJoin(HumanObject humanObj, int actRepSn) {
		throw new UnsupportedOperationException("TeamManager._msg_CSTeamJoin: the team feature (teams, team instances) is missing");
	}

	public void _msg_CSTeamEnterRep(HumanObject humanObj) {
		throw new UnsupportedOperationException("TeamManager._msg_CSTeamEnterRep: the team feature (teams, team instances) is missing");
	}

	public void _msg_CSTeamLeave(HumanObject humanObj) {
		throw new UnsupportedOperationException("TeamManager._msg_CSTeamLeave: the team feature (teams, team instances) is missing");
	}
}
