/*
 * Holds every team and match queue in memory inside the single "team" service, which is reached
 * only through TeamServiceProxy. Every change goes through addMember and removeMember, which keep
 * teams and humanTeams in step, push SCTeamInfo to each member through HumanGlobalService and set
 * Human.teamId on the member's own port. Calls that answer set "sysMsg" with port.returns. match
 * fills teams from per-rep queues, and enterRep pairs waiting PVP teams before handing member
 * lists back.
 */
package org.velrerio.demo.worldsrv.team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.protobuf.Message;

import org.velrerio.core.gen.proxy.DistrClass;
import org.velrerio.core.gen.proxy.DistrMethod;
import org.velrerio.core.support.Distr;
import org.velrerio.demo.worldsrv.character.HumanObjectServiceProxy;
import org.velrerio.demo.worldsrv.common.GamePort;
import org.velrerio.demo.worldsrv.config.ConfTeamRep;
import org.velrerio.demo.worldsrv.common.GameServiceBase;
import org.velrerio.demo.worldsrv.human.HumanGlobalServiceProxy;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 队伍服务：所有队伍和匹配队列。队员可能在不同的地图端口上，队伍的变化由这里通知每个队员（SCTeamInfo）
 * 并经HumanObjectService改其Human.teamId。结果"sysMsg"为失败时的系统消息，0为成功。
 */
@DistrClass(servId = "team", importClass = {Msg.SCTeamMemberInfo.class})
public class TeamService extends GameServiceBase {
	/** 失败的系统消息：已在队伍中、队伍不存在或已满、不是队长 */
	private static final int SYS_IN_TEAM = 500101;
	private static final int SYS_NO_TEAM = 500102;
	private static final int SYS_NOT_LEADER = 500103;

	// Members are protobuf snapshots sent by the players' ports, not live objects; maxNum caps
	// members.size() in join and fill.
	private static class Team {
		int id;
		int actRepSn;
		int maxNum;
		/** 第一个为队长 */
		List<Msg.SCTeamMemberInfo> members = new ArrayList<>();
		/** 队长发起了匹配 */
		boolean matching;
		/** PVP：等待另一队进入 */
		boolean waitVs;
	}

	// Insertion order is creation order, so find, join with teamId 0 and fill all visit the oldest
	// teams first.
	private final Map<Integer, Team> teams = new LinkedHashMap<>();
	// Maps each member to their one team; create and join refuse anyone already here, and the
	// entry is removed with the member.
	private final Map<Long, Team> humanTeams = new HashMap<>();
	/** 匹配队列：actRepSn -> 等待的单人 */
	private final Map<Integer, List<Msg.SCTeamMemberInfo>> matchQueue = new HashMap<>();
	// Only grows from 0, so the first team gets id 1 and 0 stays free to mean no team; ids are
	// never reused.
	private int teamIdMax;

	public TeamService(GamePort port) {
		super(port);
	}

	@Override
	protected void init() {
		// Teams live only while their members are online.
	}

	/** 创建队伍，member为队长 */
	@DistrMethod
	public void create(Msg.SCTeamMemberInfo member, int actRepSn, int maxNum) {
		if (humanTeams.containsKey(member.getHumanId())) {
			port.returns("sysMsg", SYS_IN_TEAM);
			return;
		}
		// A queued player who creates a team is dropped from the queue so fill cannot also pull
		// them into another team.
		leaveQueue(member.getHumanId());
		Team team = new Team();
		team.id = ++teamIdMax;
		team.actRepSn = actRepSn;
		team.maxNum = maxNum;
		teams.put(team.id, team);
		addMember(team, member);
		sendTeamInfo(team);
		port.returns("sysMsg", 0);
	}

	/** 队伍teamId的组队副本，结果"actRepSn"（队伍不存在时为0） */
	@DistrMethod
	public void actRepSn(int teamId) {
		Team team = teams.get(teamId);
		port.returns("actRepSn", team == null ? 0 : team.actRepSn);
	}

	/** 查找actRepSn的未满队伍，回复SCFindTeamResult */
	@DistrMethod
	public void find(long humanId, int actRepSn) {
		Msg.SCFindTeamResult.Builder msg = Msg.SCFindTeamResult.newBuilder();
		for (Team team : teams.values()) {
			// Only teams with room are listed, in creation order; the list goes straight to the
			// asker and nothing is returned to the caller.
			if (team.actRepSn == actRepSn && team.members.size() < team.maxNum) {
				msg.addTeams(teamInfo(team));
			}
		}
		sendMsg(humanId, msg.build());
	}

	/** 加入队伍teamId；teamId为0时加入actRepSn的第一个未满队伍 */
	@DistrMethod
	public void join(Msg.SCTeamMemberInfo member, int teamId, int actRepSn) {
		if (humanTeams.containsKey(member.getHumanId())) {
			port.returns("sysMsg", SYS_IN_TEAM);
			return;
		}
		Team team = teams.get(teamId);
		if (teamId == 0) {
			team = teams.values().stream().filter(t -> t.actRepSn == actRepSn && t.members.size() < t.maxNum).findFirst().orElse(null);
		}
		// The size check also covers a named team that has filled up; both cases get the same
		// no-team message.
		if (team == null || team.members.size() >= team.maxNum) {
			port.returns("sysMsg", SYS_NO_TEAM);
			return;
		}
		leaveQueue(member.getHumanId());
		addMember(team, member);
		sendTeamInfo(team);
		port.returns("sysMsg", 0);
	}

	/** 队长邀请tarId：对方收到SCTeamInviteOne，以CSTeamApplyJoin加入 */
	@DistrMethod
	public void invite(long leaderId, long tarId) {
		Team team = leaderTeam(leaderId);
		if (team != null) {
			sendMsg(tarId, Msg.SCTeamInviteOne.newBuilder().setTeam(teamInfo(team)).build());
			port.returns("sysMsg", 0);
		}
	}

	/** 队长招募：通知所有在线玩家 */
	@DistrMethod
	public void inviteAll(long leaderId) {
		Team team = leaderTeam(leaderId);
		if (team != null) {
			HumanGlobalServiceProxy.newInstance().sendMsgOnline(0, Msg.SCTeamInviteOne.newBuilder().setTeam(teamInfo(team)).build());
			port.returns("sysMsg", 0);
		}
	}

	/** 队长踢出tarId */
	@DistrMethod
	public void kick(long leaderId, long tarId) {
		Team team = leaderTeam(leaderId);
		if (team == null) {
			return;
		}
		// The leader cannot kick themselves, and the target must be in this same team, compared by
		// reference.
		if (tarId == leaderId || humanTeams.get(tarId) != team) {
			port.returns("sysMsg", SYS_NO_TEAM);
			return;
		}
		removeMember(team, tarId);
		// removeMember leaves Human.teamId alone, so the kicked player's port is told to clear it
		// here.
		setTeamId(tarId, 0);
		sendMsg(tarId, Msg.SCTeamKickOut.newBuilder().setTeamId(team.id).build());
		port.returns("sysMsg", 0);
	}

	/** 离开队伍和匹配队列（调用方自己清Human.teamId、通知玩家）；队长离开时下一个队员成为队长，没有队员时队伍解散 */
	@DistrMethod
	public void leave(long humanId) {
		// The queue is left first, so a player who is only queued and in no team is handled too;
		// nothing is returned, so the caller gets no reply.
		leaveQueue(humanId);
		Team team = humanTeams.get(humanId);
		if (team != null) {
			removeMember(team, humanId);
		}
	}

	/** 匹配：队长让队伍等人，单人进入actRepSn的队列；能凑成队伍时立即组队 */
	@DistrMethod
	public void match(Msg.SCTeamMemberInfo member, int actRepSn, int maxNum) {
		long humanId = member.getHumanId();
		Team team = humanTeams.get(humanId);
		if (team != null) {
			// Only the leader can put a team into matching; a member who asks gets SYS_NOT_LEADER.
			if (leaderId(team) != humanId) {
				port.returns("sysMsg", SYS_NOT_LEADER);
				return;
			}
			team.matching = true;
			// A team matches for its own rep and size, overriding what the caller sent.
			actRepSn = team.actRepSn;
			maxNum = team.maxNum;
		} else {
			List<Msg.SCTeamMemberInfo> queue = matchQueue.computeIfAbsent(actRepSn, k -> new ArrayList<>());
			// A repeated request from an already queued player does not add them twice.
			if (queue.stream().noneMatch(m -> m.getHumanId() == humanId)) {
				queue.add(member);
			}
		}
		sendMsg(humanId, Msg.SCTeamMatch.newBuilder().setActRepSn(actRepSn).build());
		// fill runs on every match call, so one new request can complete teams at once.
		fill(actRepSn, maxNum);
		port.returns("sysMsg", 0);
	}

	/** 取消匹配 */
	@DistrMethod
	public void matchCancel(long humanId) {
		Team team = humanTeams.get(humanId);
		// The queue is left first so its rep sn can be reported; for a leader the team's rep
		// replaces it.
		int actRepSn = leaveQueue(humanId);
		if (team != null && leaderId(team) == humanId) {
			team.matching = false;
			actRepSn = team.actRepSn;
		}
		sendMsg(humanId, Msg.SCTeamMatchCancel.newBuilder().setActRepSn(actRepSn).build());
	}

	/**
	 * 队长进入组队副本。结果"actRepSn"和"teams"（队伍id -> 队员id）；PVP时凑齐两队才有，
	 * 先进入的一队等待（"teams"为空）。
	 */
	@DistrMethod
	public void enterRep(long leaderId) {
		Team team = leaderTeam(leaderId);
		if (team == null) {
			return;
		}
		Map<Integer, List<Long>> result = new LinkedHashMap<>();
		Team enemy = null;
		// In PVP the first team to enter waits with waitVs set; the next team of the same rep to
		// enter takes it as enemy, both flags end false, and both member lists are returned.
		if (ConfTeamRep.get(team.actRepSn).pvp > 0) {
			enemy = teams.values().stream().filter(t -> t != team && t.waitVs && t.actRepSn == team.actRepSn).findFirst().orElse(null);
			team.waitVs = enemy == null;
			if (enemy == null) {
				port.returns("sysMsg", 0, "actRepSn", team.actRepSn, "teams", result);
				return;
			}
			enemy.waitVs = false;
		}
		// enemy is null for PVE, so only this team's members are listed.
		for (Team t : new Team[] {team, enemy}) {
			if (t != null) {
				List<Long> ids = new ArrayList<>();
				t.members.forEach(m -> ids.add(m.getHumanId()));
				result.put(t.id, ids);
			}
		}
		port.returns("sysMsg", 0, "actRepSn", team.actRepSn, "teams", result);
	}

	/** 用队列中的人填满在匹配的队伍，没有这样的队伍时队列中的人组成新队伍 */
	private void fill(int actRepSn, int maxNum) {
		// A rep with no queue gets a throwaway empty list, so no team is filled and no new team
		// forms.
		List<Msg.SCTeamMemberInfo> queue = matchQueue.getOrDefault(actRepSn, new ArrayList<>());
		for (Team team : teams.values()) {
			if (team.matching && team.actRepSn == actRepSn && !queue.isEmpty() && team.members.size() < team.maxNum) {
				while (!queue.isEmpty() && team.members.size() < team.maxNum) {
					addMember(team, queue.remove(0));
				}
				sendTeamInfo(team);
			}
		}
		// A new team needs at least two queued players, or one when maxNum is 1. Example: maxNum 4
		// with 5 queued forms one team of 4 and leaves 1 waiting.
		while (queue.size() >= Math.min(2, maxNum)) {
			Team team = new Team();
			team.id = ++teamIdMax;
			team.actRepSn = actRepSn;
			team.maxNum = maxNum;
			team.matching = true;
			teams.put(team.id, team);
			while (!queue.isEmpty() && team.members.size() < maxNum) {
				addMember(team, queue.remove(0));
			}
			sendTeamInfo(team);
		}
		// Any team that is now full stops matching, including teams just filled from the queue.
		for (Team team : teams.values()) {
			if (team.members.size() >= team.maxNum) {
				team.matching = false;
			}
		}
	}

	/** 从匹配队列中移除，返回其actRepSn（不在队列中为0） */
	private int leaveQueue(long humanId) {
		for (Map.Entry<Integer, List<Msg.SCTeamMemberInfo>> e : matchQueue.entrySet()) {
			// Stops at the first queue holding the player and returns that queue's rep sn.
			if (e.getValue().removeIf(m -> m.getHumanId() == humanId)) {
				return e.getKey();
			}
		}
		return 0;
	}

	private void addMember(Team team, Msg.SCTeamMemberInfo member) {
		team.members.add(member);
		humanTeams.put(member.getHumanId(), team);
		setTeamId(member.getHumanId(), team.id);
	}

	private void removeMember(Team team, long humanId) {
		for (Iterator<Msg.SCTeamMemberInfo> it = team.members.iterator(); it.hasNext();) {
			if (it.next().getHumanId() == humanId) {
				it.remove();
			}
		}
		humanTeams.remove(humanId);
		// The last member leaving removes the team, so a stored team always has members, which
		// leaderId and teamInfo rely on.
		if (team.members.isEmpty()) {
			teams.remove(team.id);
		} else {
			sendTeamInfo(team);
		}
	}

	private long leaderId(Team team) {
		return team.members.get(0).getHumanId();
	}

	/** 玩家带领的队伍；不是队长时回复失败 */
	private Team leaderTeam(long humanId) {
		Team team = humanTeams.get(humanId);
		// The failure reply is sent here, so callers simply return on null.
		if (team == null || leaderId(team) != humanId) {
			port.returns("sysMsg", SYS_NOT_LEADER);
			return null;
		}
		return team;
	}

	private Msg.DTeamInfo teamInfo(Team team) {
		Msg.SCTeamMemberInfo leader = team.members.get(0);
		return Msg.DTeamInfo.newBuilder().setTeamId(team.id).setActRepSn(team.actRepSn).setLeaderId(leader.getHumanId())
				.setLeaderName(leader.getName()).setMemberNum(team.members.size()).setMaxNum(team.maxNum).build();
	}

	private void sendTeamInfo(Team team) {
		// One message is built and sent to every member, leader first.
		Msg.SCTeamInfo msg = Msg.SCTeamInfo.newBuilder().setTeam(teamInfo(team)).addAllMembers(team.members).build();
		for (Msg.SCTeamMemberInfo m : team.members) {
			sendMsg(m.getHumanId(), msg);
		}
	}

	private void sendMsg(long humanId, Message msg) {
		HumanGlobalServiceProxy.newInstance().sendMsg(humanId, msg);
	}

	/** 在玩家所在的端口上改Human.teamId */
	private void setTeamId(long humanId, int teamId) {
		// A player with no port, for instance one who is offline, is skipped, and their teamId is
		// left unchanged.
		String portId = Distr.getPortId(String.valueOf(humanId));
		if (portId != null) {
			HumanObjectServiceProxy.newInstance(Distr.getNodeId(portId), portId, humanId).teamSet(teamId);
		}
	}
}
