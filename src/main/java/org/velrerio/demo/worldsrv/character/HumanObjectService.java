/*
 * Runs remote calls against one online player on the port of that player's stage. Guild, team,
 * dungeon-entry and reconnect changes made elsewhere are therefore applied on the port that holds
 * the HumanObject. Its id is the player id, which callers pass as servId to
 * HumanObjectServiceProxy.
 */
package org.velrerio.demo.worldsrv.character;

import org.velrerio.core.CallPoint;
import org.velrerio.core.Service;
import org.velrerio.core.connsrv.ConnectionProxy;
import org.velrerio.core.gen.proxy.DistrMethod;
import org.velrerio.demo.seam.account.AccountManager;
import org.velrerio.demo.worldsrv.entity.Guild;
import org.velrerio.demo.worldsrv.human.HumanGlobalManager;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.stage.StagePort;

/**
 * 一个在线玩家在其地图端口上的服务，服务ID为玩家ID。其他端口经HumanObjectServiceProxy调用。
 */
public class HumanObjectService extends Service {
	public final HumanObject humanObj;

	public HumanObjectService(StagePort port, HumanObject humanObj) {
		super(port);
		this.humanObj = humanObj;
	}

	@Override
	public Object getId() {
		return humanObj.id;
	}

	@Override
	protected void init() {
		// The human's data was loaded at login; moving to another port carries it along.
	}

	/** 加入公会；sync为true时同时更新全局信息 */
	@DistrMethod
	public void guildJoin(boolean sync, Guild guild) {
		humanObj.guild = guild;
		// The in-memory guild reference and the persisted Human's guild id are updated together so
		// both agree.
		humanObj.getHuman().setBelongGuild(guild.getId());
		if (sync && humanObj.humanGlobalInfo != null) {
			humanObj.humanGlobalInfo.unionId = guild.getId();
		}
	}

	/** 队伍变化：改Human.teamId（0为离队） */
	@DistrMethod
	public void teamSet(int teamId) {
		humanObj.getHuman().setTeamId(teamId);
	}

	/** 随队伍进入组队副本地图stageId */
	@DistrMethod
	public void teamEnterRep(long stageId, int mapSn, int actRepSn) {
		// The player is switched to the dungeon stage first, and the dungeon notice is sent after
		// that.
		StageManager.inst().switchTo(humanObj, stageId, StageManager.inst().getHumanPos(mapSn));
		humanObj.sendMsg(Msg.SCTeamEnterRep.newBuilder().setActRepSn(actRepSn));
	}

	/** 断线重连：sessionKey相符时由新连接接管，旧连接关闭 */
	@DistrMethod
	public void reconnect(CallPoint connPoint, long sessionKey) {
		// A mismatched key answers result code 2 on the new connection and leaves the current
		// connection in place.
		if (humanObj.getHuman().getSessionKey() != sessionKey) {
			HumanGlobalManager.inst().sendMsg(connPoint, Msg.SCAccountReconnectResult.newBuilder().setResultCode(2).build());
			return;
		}
		CallPoint old = humanObj.connPoint;
		humanObj.connPoint = connPoint;
		humanObj.humanGlobalInfo.connPoint = connPoint;
		HumanManager.inst().portChanged(humanObj);
		AccountManager.inst().getSession(connPoint).account = humanObj.account;
		// The old connection is closed only after the new one is set on the object, the global
		// info and the session, so messages sent afterward go to the new client.
		ConnectionProxy.newInstance(old).close();
		humanObj.sendMsg(Msg.SCAccountReconnectResult.newBuilder().setResultCode(0));
	}

	/** 离开公会；sync为true时同时更新全局信息 */
	@DistrMethod
	public void guildLeave(boolean sync) {
		humanObj.guild = null;
		humanObj.getHuman().setBelongGuild(0L);
		if (sync && humanObj.humanGlobalInfo != null) {
			humanObj.humanGlobalInfo.unionId = 0;
		}
	}
}
