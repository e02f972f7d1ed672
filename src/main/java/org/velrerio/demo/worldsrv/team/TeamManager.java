/*
 * Runs on the player's own port. It checks team requests against the team-rep config and the
 * player's state, forwards them to the single team service through TeamServiceProxy, and replies
 * with the service's sysMsg when one comes back. Entering a rep chains three asynchronous hops:
 * the team service returns member lists, a stage service on the map's port builds the stage, and
 * each member's HumanObjectService is told to move in. Human keeps per-rep daily counts and
 * per-item trial shop purchases as JSON strings keyed by sn, and event listeners clear team state
 * on login, logout and the daily reset.
 */
package org.velrerio.demo.worldsrv.team;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.velrerio.core.support.Distr;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.HumanObjectServiceProxy;
import org.velrerio.demo.worldsrv.config.ConfMap;
import org.velrerio.demo.worldsrv.config.ConfTeamRep;
import org.velrerio.demo.worldsrv.config.ConfTrialShop;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.item.ItemVO;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.stage.StageGlobalServiceProxy;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.stage.StageService;
import org.velrerio.demo.worldsrv.stage.StageServiceProxy;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.team.instance.StageObjectTeamRep;

/**
 * 组队
 */
public class TeamManager extends ManagerBase {

	/**
	 * Returns the single instance that ManagerBase keeps for this class; every message handler
	 * reaches the methods below through it.
	 */
	public static TeamManager inst() {
		return inst(TeamManager.class);
	}

	/** 下线即离开队伍：队伍不会保留下线的玩家 */
	@Listener(16389)
	public void _listener_HUMAN_LOGOUT(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		// The service is told even when teamId is already 0, since leave also drops the player
		// from any match queue, which teamId does not show.
		TeamServiceProxy.newInstance().leave(humanObj.id);
		if (human.getTeamId() > 0) {
			human.setTeamId(0);
		}
	}

	/** 登录：上次的队伍已不存在 */
	@Listener(16386)
	public void _listener_HUMAN_LOGIN(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// Teams exist only in the team service's memory, and logout already left the team, so a
		// non-zero teamId here names no team this player belongs to.
		if (humanObj.getHuman().getTeamId() > 0) {
			humanObj.getHuman().setTeamId(0);
		}
	}

	/** 每日4点：组队副本已完成次数清零 */
	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		// All reps' counts live in one string, so a single write clears them all; the compare
		// skips the write when nothing is stored.
		if (!"".equals(human.getTeamRepFinishNum())) {
			human.setTeamRepFinishNum("");
		}
	}

	/** 试炼商店购买：花费试炼币，按物品记录已购买数量 */
	public void _msg_CSTrialShopBuy(HumanObject humanObj, int itemSn, int buyNum) {
		Human human = humanObj.getHuman();
		// Zero or negative amounts are refused before any lookup, so the totals and costs below
		// never go negative.
		if (buyNum <= 0) {
			humanObj.sendSysMsg(134);
			return;
		}
		ConfTrialShop conf = ConfTrialShop.getBy("itemSn", itemSn);
		if (conf == null) {
			Log.table.error("ConfTrialShop配表错误，no find itemSn ={} ", itemSn);
			return;
		}
		// Purchases are kept as a JSON object from item sn, as a string, to the total bought; a
		// missing sn reads as 0 through getIntValue.
		JSONObject jo = Utils.toJSONObject(human.getTrialShopBuyNum());
		String strItemSn = String.valueOf(itemSn);
		int haveBuyNum = jo.getIntValue(strItemSn) + buyNum;
		// A conf.buyNum of 0 or less means no limit. Example: 3 bought before, buyNum 2, limit 5
		// gives haveBuyNum 5, which passes; one more later would make 6 and be refused.
		if (conf.buyNum > 0 && haveBuyNum > conf.buyNum) {
			humanObj.sendSysMsg(431602);
			return;
		}
		// The cast comes before the multiply, so costNum 50000 times buyNum 50000 gives 2500000000
		// instead of overflowing int.
		long cost = (long) conf.costNum * buyNum;
		ReasonResult rr = HumanManager.inst().canProduceReduce(humanObj, MoneyType.trial, cost);
		if (!rr.success) {
			humanObj.sendSysMsg(431601);
			return;
		}
		// Each unit bought yields itemNum items, e.g. buyNum 3 with itemNum 10 adds 30.
		int nums = buyNum * conf.itemNum;
		rr = ItemBagManager.inst().canAdd(humanObj, Utils.ofList(new ItemVO(itemSn, nums, conf.bind)));
		// A null result from canAdd counts as enough room; only an explicit failure stops the
		// purchase.
		if (rr != null && !rr.success) {
			humanObj.sendSysMsg(10);
			return;
		}
		// Money is taken and items given only after both checks pass, so a refused purchase
		// changes nothing; the new total is saved last.
		HumanManager.inst().reduceMoney(humanObj, MoneyType.trial, cost, LogMoneyReduceType.TRIALSHOP);
		ItemBagManager.inst().add(humanObj, itemSn, nums, conf.bind);
		jo.put(strItemSn, haveBuyNum);
		human.setTrialShopBuyNum(jo.toJSONString());

		Msg.SCTrialShopBuyResult.Builder msg = Msg.SCTrialShopBuyResult.newBuilder();
		msg.setResult(true);
		msg.setTrialLeft(human.getTrial());
		msg.setItemSn(itemSn);
		msg.setItemBuyNum(haveBuyNum);
		humanObj.sendMsg(msg);
		humanObj.sendSysMsg(79);
	}

	/** 能以actRepSn组队：组队副本存在，在普通地图上，当日次数未满 */
	private ConfTeamRep canTeam(HumanObject humanObj, int actRepSn) {
		ConfTeamRep conf = ConfTeamRep.get(actRepSn);
		if (conf == null) {
			humanObj.sendSysMsg(36);
			return null;
		}
		// Teams may only be formed from a map of the common type, so a player inside a rep or
		// other special stage is refused.
		if (!StageManager.TYPE_COMMON.equals(humanObj.stageObj.confMap.type)) {
			humanObj.sendSysMsg(33);
			return null;
		}
		// Example: with dayNum 2 and a stored count of 2 for this sn, the day's runs are used up
		// and the request is refused.
		if (Utils.toJSONObject(humanObj.getHuman().getTeamRepFinishNum()).getIntValue(String.valueOf(actRepSn)) >= conf.dayNum) {
			humanObj.sendSysMsg(56);
			return null;
		}
		return conf;
	}

	/**
	 * The team service keeps this copy, so later changes to level or combat are not seen there
	 * until a new snapshot is sent.
	 */
	private Msg.SCTeamMemberInfo member(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		return Msg.SCTeamMemberInfo.newBuilder().setHumanId(human.getId()).setName(human.getName()).setLevel(human.getLevel())
				.setProfession(human.getProfession()).setCombat(human.getCombat()).build();
	}

	/** 队伍服务的结果：失败时回复其系统消息 */
	private void _result_sysMsg(Param results, Param context) {
		// A missing sysMsg reads as 0, which means success, so nothing is sent.
		int sysMsg = Utils.getParamValue(results, "sysMsg", 0);
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		if (sysMsg > 0 && humanObj != null) {
			humanObj.sendSysMsg(sysMsg);
		}
	}

	public void _msg_CSTeamCreate(HumanObject humanObj, int actRepSn) {
		ConfTeamRep conf = canTeam(humanObj, actRepSn);
		if (conf != null) {
			TeamServiceProxy prx = TeamServiceProxy.newInstance();
			prx.create(member(humanObj), actRepSn, conf.teamNum);
			// The context pairs come back as a Param, letting the callback find the requester
			// under "humanObj" when the reply reaches this port.
			prx.listenResult(this::_result_sysMsg, "humanObj", humanObj);
		}
	}

	public void _msg_CSTeamJoin(HumanObject humanObj, int actRepSn) {
		if (canTeam(humanObj, actRepSn) != null) {
			TeamServiceProxy prx = TeamServiceProxy.newInstance();
			prx.join(member(humanObj), 0, actRepSn);
			prx.listenResult(this::_result_sysMsg, "humanObj", humanObj);
		}
	}

	/** 申请加入队伍teamId：先查其组队副本，同CSTeamJoin检查 */
	public void _msg_CSTeamApplyJoin(HumanObject humanObj, int teamId) {
		TeamServiceProxy prx = TeamServiceProxy.newInstance();
		// The client sends only a team id, but the map and daily checks need the rep sn, so the
		// team's rep is fetched first.
		prx.actRepSn(teamId);
		prx.listenResult(this::_result_applyJoin, "humanObj", humanObj, "teamId", teamId);
	}

	/** 查到队伍的组队副本：同CSTeamJoin检查后加入；队伍不存在时由队伍服务回复失败 */
	private void _result_applyJoin(Param results, Param context) {
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		int actRepSn = Utils.getParamValue(results, "actRepSn", 0);
		// actRepSn 0 means the team was not found; the join still goes out so the service replies
		// with its own no-team message.
		if (actRepSn == 0 || canTeam(humanObj, actRepSn) != null) {
			TeamServiceProxy prx = TeamServiceProxy.newInstance();
			// teamId is given with actRepSn 0, so the service joins that exact team instead of
			// searching by rep.
			prx.join(member(humanObj), Utils.getParamValue(context, "teamId", 0), 0);
			prx.listenResult(this::_result_sysMsg, "humanObj", humanObj);
		}
	}

	public void _msg_CSFindTeam(HumanObject humanObj, int actRepSn) {
		TeamServiceProxy.newInstance().find(humanObj.id, actRepSn);
	}

	public void _msg_CSTeamInviteOne(HumanObject humanObj, long tarId) {
		TeamServiceProxy prx = TeamServiceProxy.newInstance();
		prx.invite(humanObj.id, tarId);
		prx.listenResult(this::_result_sysMsg, "humanObj", humanObj);
	}

	public void _msg_CSTeamInviteAll(HumanObject humanObj) {
		TeamServiceProxy prx = TeamServiceProxy.newInstance();
		prx.inviteAll(humanObj.id);
		prx.listenResult(this::_result_sysMsg, "humanObj", humanObj);
	}

	public void _msg_CSTeamKickOut(HumanObject humanObj, long tarId) {
		TeamServiceProxy prx = TeamServiceProxy.newInstance();
		prx.kick(humanObj.id, tarId);
		prx.listenResult(this::_result_sysMsg, "humanObj", humanObj);
	}

	public void _msg_CSTeamMatch(HumanObject humanObj, int actRepSn) {
		ConfTeamRep conf = ConfTeamRep.get(actRepSn);
		if (conf == null) {
			humanObj.sendSysMsg(36);
		} else if (humanObj.getHuman().getTeamId() > 0 || canTeam(humanObj, actRepSn) != null) {
			TeamServiceProxy prx = TeamServiceProxy.newInstance();
			prx.match(member(humanObj), actRepSn, conf.teamNum);
			prx.listenResult(this::_result_sysMsg, "humanObj", humanObj);
		}
	}

	public void _msg_CSTeamMatchCancel(HumanObject humanObj) {
		TeamServiceProxy.newInstance().matchCancel(humanObj.id);
	}

	/** 离开队伍（从任何地图）；在组队副本中时回到城镇 */
	public void _msg_CSTeamLeave(HumanObject humanObj) {
		TeamServiceProxy.newInstance().leave(humanObj.id);
		// SCTeamLeave goes out only when the player had a team, carrying the id before the next
		// line clears it.
		if (humanObj.getHuman().getTeamId() > 0) {
			humanObj.sendMsg(Msg.SCTeamLeave.newBuilder().setTeamId(humanObj.getHuman().getTeamId()));
		}
		humanObj.getHuman().setTeamId(0);
		if (humanObj.stageObj instanceof StageObjectTeamRep) {
			// Leaving from inside a rep stage also sends the player back to a common map.
			StageGlobalServiceProxy.newInstance().quitToCommon(humanObj, humanObj.stageObj.confMap.sn);
		}
	}

	/** 组队副本当日完成次数；passSn为刚通关的组队副本 */
	public void sendRepInfo(HumanObject humanObj, int passSn) {
		JSONObject jo = Utils.toJSONObject(humanObj.getHuman().getTeamRepFinishNum());
		Msg.SCTeamRepInfo.Builder msg = Msg.SCTeamRepInfo.newBuilder().setPassSn(passSn);
		// Every configured rep is listed, with 0 for reps not played today, so the client always
		// gets full counts and limits.
		for (ConfTeamRep conf : ConfTeamRep.findAll()) {
			msg.addFinishNums(Msg.DFinishNum.newBuilder().setSn(conf.sn).setNum(jo.getIntValue(String.valueOf(conf.sn))).setMaxNum(conf.dayNum));
		}
		humanObj.sendMsg(msg);
	}

	/** 队长带队伍进入组队副本：一张地图，每个队员切换进去 */
	public void _msg_CSTeamEnterRep(HumanObject humanObj) {
		// Only the requester's map type is checked here; the service decides whether they lead a
		// team and whose members come along.
		if (!StageManager.TYPE_COMMON.equals(humanObj.stageObj.confMap.type)) {
			humanObj.sendSysMsg(33);
			return;
		}
		TeamServiceProxy prx = TeamServiceProxy.newInstance();
		prx.enterRep(humanObj.id);
		prx.listenResult(this::_result_enterRep, "humanObj", humanObj);
	}

	/** 队伍服务的回复：PVP等另一队时告知等待，否则在组队副本的端口上建地图 */
	private void _result_enterRep(Param results, Param context) {
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		int sysMsg = Utils.getParamValue(results, "sysMsg", 0);
		// A sysMsg is set when the requester leads no team; that reply carries no rep or member
		// lists.
		if (sysMsg > 0) {
			humanObj.sendSysMsg(sysMsg);
			return;
		}
		ConfTeamRep conf = ConfTeamRep.get(Utils.getParamValue(results, "actRepSn", 0));
		Map<Integer, List<Long>> teams = Utils.getParamValue(results, "teams", null);
		// An empty map is the PVP case where this team now waits for an opponent; the client is
		// told to wait, and the opposing team's later entry builds the stage.
		if (teams.isEmpty()) {
			humanObj.sendMsg(Msg.SCTeamEnterRep.newBuilder().setActRepSn(conf.sn).setWait(true));
			return;
		}
		String portId = ConfMap.get(conf.mapSn).portId;
		// The stage is built on the port named by the rep map's config, which may differ from
		// every member's port.
		StageServiceProxy prx = StageServiceProxy.newInstance(Distr.getNodeId(portId), portId, StageService.SERV_ID);
		prx.createTeamRep(conf.sn, teams);
		// teams and conf travel as context so _result_create can move every member once the stage
		// id is known.
		prx.listenResult(this::_result_create, "teams", teams, "conf", conf);
	}

	/** 组队副本建好：每个队员在其所在端口上切换进去 */
	public void _result_create(Param results, Param context) {
		long stageId = Utils.getParamValue(results, "stageId", -1L);
		Map<Integer, List<Long>> teams = Utils.getParamValue(context, "teams", null);
		ConfTeamRep conf = Utils.getParamValue(context, "conf", null);
		// A missing stageId reads as -1, so a failed creation is logged and nobody is moved.
		if (stageId < 0) {
			Log.game.error("===_result_create teams={}, stageId={}", teams, stageId);
			return;
		}
		for (List<Long> humanIds : teams.values()) {
			for (long humanId : humanIds) {
				// Each member is reached on the port Distr reports for them; a member with no
				// port, for instance one who went offline, is skipped.
				String portId = Distr.getPortId(String.valueOf(humanId));
				if (portId != null) {
					HumanObjectServiceProxy.newInstance(Distr.getNodeId(portId), portId, humanId).teamEnterRep(stageId, conf.mapSn, conf.sn);
				}
			}
		}
	}
}
