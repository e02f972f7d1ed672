/*
 * A stage built for one team rep. It records each member's team from the teams map and, on every
 * pulse, checks whether a team has won, calling TeamInstanceManager.pass only once. It removes
 * itself once it is empty and older than DESTROY_TIME.
 */
package org.velrerio.demo.worldsrv.team.instance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfTeamRep;
import org.velrerio.demo.worldsrv.stage.StageObject;
import org.velrerio.demo.worldsrv.stage.StagePort;

/**
 * 组队副本地图：每个队伍的队员以队伍id为teamBundleID。PVE打死所有怪物通关，PVP一队全部倒下时另一队获胜。
 * 空置超过DESTROY_TIME后销毁。
 */
public class StageObjectTeamRep extends StageObject {
	public static long DESTROY_TIME = 10 * 1000L;

	public final ConfTeamRep conf;
	/** 玩家id -> 所属队伍id */
	public final Map<Long, Long> bundles = new HashMap<>();
	public boolean isPass = false;		//是否已结算

	public long createdAt = getTime();	//创建时间
	public boolean destroy = false;		//是否销毁

	public StageObjectTeamRep(StagePort port, long id, int actRepSn, Map<Integer, List<Long>> teams) {
		super(port, id, ConfTeamRep.get(actRepSn).mapSn, ConfTeamRep.get(actRepSn).mapSn);
		this.conf = ConfTeamRep.get(actRepSn);
		// Example: {7: [101, 102]} maps both 101 and 102 to 7, widening the int team id to long.
		teams.forEach((teamId, humanIds) -> humanIds.forEach(humanId -> bundles.put(humanId, (long) teamId)));
	}

	@Override
	public void pulse() {
		super.pulse();
		// The win check runs only until isPass is set, and only while players are present.
		if (!isPass && !getHumanObjs().isEmpty()) {
			long winner = winner();
			if (winner != 0) {
				isPass = true;
				TeamInstanceManager.inst().pass(this, winner);
			}
		}
		if (getTime() - createdAt > DESTROY_TIME && getHumanObjs().isEmpty()) {
			destory();
		}
	}

	/** 通关的队伍：PVE为怪物全死时玩家的队伍，PVP为唯一还有人站着的队伍（两队都到场后）；没有时为0 */
	private long winner() {
		if (conf.pvp == 0) {
			boolean alive = getMonsterObjs().values().stream().anyMatch(m -> !m.isDie());
			// In PVE the winner is the first present player's teamBundleID.
			return alive ? 0 : getHumanObjs().values().iterator().next().teamBundleID;
		}
		Map<Long, Boolean> standing = new HashMap<>();
		for (HumanObject humanObj : getHumanObjs().values()) {
			// A team counts as standing if any present member is alive. Example: team 7 has one
			// dead and one living member and team 9 only dead ones, so up is [7] and team 7 wins.
			standing.merge(humanObj.teamBundleID, !humanObj.isDie(), Boolean::logicalOr);
		}
		// With fewer than two teams present there is no opponent yet, so there is no winner.
		if (standing.size() < 2) {
			return 0;
		}
		List<Long> up = standing.entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).toList();
		return up.size() == 1 ? up.get(0) : 0;
	}

	@Override
	public void destory() {
		// Later pulses that call this again do nothing after the first call.
		if (destroy) {
			return;
		}
		super.destory();
		destroy = true;
	}

	/** PVE的怪物，出生在地图内的随机位置 */
	@Override
	public void createMonster() {
		createMonster(conf.mapPointGroup);
	}
}
