/*
 * Handles what a connection does before and around play: login by account name, listing, creating
 * and deleting characters, entering a map, reconnecting and disconnecting. Each client action is
 * an async chain. A method sends a DB or HumanGlobal query, and a _result_ callback gets the
 * AccountSession through the listenResult context. The callback then answers with a result code or
 * issues the next query. Sessions are keyed by connection servId and carry account, humanId and
 * portId, which MsgDispatcher reads to route in-game messages. Entering a character ends on a
 * stage port, and the login-finish listener completes it with a session key.
 */
package org.velrerio.demo.seam.account;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.Message;

import org.velrerio.core.CallPoint;
import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.Distr;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.RandomUtils;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.activity.ActivityManager;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.HumanObjectService;
import org.velrerio.demo.worldsrv.character.HumanObjectServiceProxy;
import org.velrerio.demo.worldsrv.config.ConfHoroscope;
import org.velrerio.demo.worldsrv.config.ConfItemBagInit;
import org.velrerio.demo.worldsrv.config.ConfSkillGroup;
import org.velrerio.demo.worldsrv.config.ConfMap;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.ItemBody;
import org.velrerio.demo.worldsrv.friendlist.FriendListManager;
import org.velrerio.demo.worldsrv.human.HumanGlobalInfo;
import org.velrerio.demo.worldsrv.human.HumanGlobalManager;
import org.velrerio.demo.worldsrv.human.HumanGlobalServiceProxy;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.instance.InstanceManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.rank.RankManager;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.stage.StageService;
import org.velrerio.demo.worldsrv.stage.StageServiceProxy;
import org.velrerio.demo.worldsrv.support.C;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.SensitiveWordFilter;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 账号：登录、角色列表、创建、删除、进入游戏、断线重连。除断线外都在账号端口上执行。
 * 账号即客户端发来的账号名，不经外部平台验证。
 */
public class AccountManager extends ManagerBase {
	/**
	 * Id of the port on which MsgDispatcher posts account messages.
	 */
	public static final String PORT_ID = "account";

	/** 连接 -> 会话 */
	private final Map<Object, AccountSession> sessions = new ConcurrentHashMap<>();
	/** 下一个玩家标识，首次创建角色时从数据库取 */
	private int nextHumanDigit;

	public static AccountManager inst() {
		return inst(AccountManager.class);
	}

	public AccountSession getSession(CallPoint connPoint) {
		// Creates the session on a connection's first message. computeIfAbsent on the concurrent
		// map keeps one session per servId even when read threads race. connClosed removes it
		// again.
		return sessions.computeIfAbsent(connPoint.servId, k -> new AccountSession(connPoint));
	}

	/** 玩家进入游戏或换了地图端口后，其消息发往该端口 */
	public void bindHuman(CallPoint connPoint, long humanId, String portId) {
		// Setting humanId lets MsgDispatcher route non-account messages and lets connClosed log
		// the player out; until then humanId stays 0.
		AccountSession session = getSession(connPoint);
		session.humanId = humanId;
		session.portId = portId;
	}

	private void send(AccountSession session, Message.Builder msg) {
		HumanGlobalManager.inst().sendMsg(session.connPoint, msg.build());
	}

	public void login(AccountSession session, String account) {
		// A null or empty name is the only rejection. Any other string becomes the account, and a
		// later login on the same session overwrites it.
		if (account == null || account.isEmpty()) {
			send(session, Msg.SCLoginResult.newBuilder().setResultCode(1).setResultReason("账号为空"));
			return;
		}
		session.account = account;
		send(session, Msg.SCLoginResult.newBuilder().setResultCode(0));
	}

	public void queryCharacters(AccountSession session) {
		// Before login the client gets an empty list rather than an error.
		if (session.account == null) {
			send(session, Msg.SCQueryCharactersResult.newBuilder());
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// Loads every Human row of the account; the callback filters out deleted rows.
		prx.findBy(false, Human.tableName, "account", session.account);
		prx.listenResult(this::_result_queryCharacters, "session", session);
	}

	private void _result_queryCharacters(Param results, Param context) {
		AccountSession session = context.get("session");
		List<Record> records = results.get();
		Msg.SCQueryCharactersResult.Builder msg = Msg.SCQueryCharactersResult.newBuilder();
		for (Record r : records) {
			Human human = new Human(r);
			// Characters with deleteRole set stay in the table but are hidden from the list.
			if (human.getDeleteRole() == 0) {
				msg.addCharacters(Msg.DCharacter.newBuilder().setId(human.getId()).setName(human.getName())
						.setLevel(human.getLevel()).setProfession(human.getProfession()).setSex(human.getSex())
						.setModelSn(human.getModelSn()));
			}
		}
		send(session, msg);
	}

	/** 名字不能为空、不能有屏蔽字、不能重名 */
	public void characterCreate(AccountSession session, String name, int profession, int sex) {
		Msg.SCCharacterCreateResult.Builder msg = Msg.SCCharacterCreateResult.newBuilder();
		// Checks run cheapest first: login, blank name, sensitive words, then the DB lookup for
		// the name. Each failure has its own result code from 1 to 4.
		if (session.account == null) {
			send(session, msg.setResultCode(1).setResultReason("未登录"));
			return;
		}
		// A name of only spaces counts as empty, but a non-blank name is stored untrimmed.
		if (name == null || name.trim().isEmpty()) {
			send(session, msg.setResultCode(2).setResultReason("名字为空"));
			return;
		}
		if (SensitiveWordFilter.getInstance().getSensitiveWord(name) != null) {
			send(session, msg.setResultCode(3).setResultReason("名字有屏蔽字"));
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.findBy(false, Human.tableName, "name", name);
		// profession and sex travel in the context so the callback can build the Human.
		prx.listenResult(this::_result_characterCreate, "session", session, "name", name, "profession", profession, "sex", sex);
	}

	private void _result_characterCreate(Param results, Param context) {
		AccountSession session = context.get("session");
		String name = context.get("name");
		List<Record> records = results.get();
		// Any row with this name blocks it, deleted characters included.
		if (!records.isEmpty()) {
			send(session, Msg.SCCharacterCreateResult.newBuilder().setResultCode(4).setResultReason("名字已存在"));
			return;
		}
		// The Human is built and persisted before the friend list and activity entries are created
		// for its id.
		Human human = createHuman(session.account, name, context.getInt("profession"), context.getInt("sex"));
		FriendListManager.inst().createFriendList(human.getId(), name);
		ActivityManager.inst().firstLogin(human.getId());
		Log.human.info("创建角色: account={}, humanId={}, name={}", session.account, human.getId(), name);
		send(session, Msg.SCCharacterCreateResult.newBuilder().setResultCode(0).setHumanId(human.getId()));
	}

	private Human createHuman(String account, String name, int profession, int sex) {
		// The id combines the platform id, the server id and this digit through Utils.getHumanId.
		int digit = applyHumanDigit();
		Human human = new Human();
		human.setId(Utils.getHumanId(C.GAME_PLATFORM_ID, C.GAME_SERVER_ID, digit));
		human.setPlatformId(C.GAME_PLATFORM_ID);
		human.setServerId(C.GAME_SERVER_ID);
		human.setHumanDigit(digit);
		human.setAccount(account);
		human.setName(name);
		human.setProfession(profession);
		human.setSex(sex);
		// sn and modelSn reuse the profession number.
		human.setSn(profession);
		human.setModelSn(profession);
		human.setTimeCreate(Port.getTime());
		human.setFirstCreateHuman(true);
		human.setActValue(ParamManager.initHumanActValue);
		human.setActValueMax(ParamManager.maxActValue);
		human.setExp(ParamManager.initHumanExp);
		human.setCoin(ParamManager.initHumanCoin);
		human.setGold(ParamManager.initHumanGold);
		human.setGhost(ParamManager.initHumanGhost);
		human.setGhostJade(ParamManager.initHumanGhostJade);
		human.setHonor(ParamManager.initHumanHonor);
		human.setSoul(ParamManager.initHumanSoul);
		// Bag capacity comes from the ConfItemBagInit row with sn 1.
		human.setItemBagNumMax(ConfItemBagInit.get(1).size);
		// 技能：职业的技能组
		ConfSkillGroup confGroup = ConfSkillGroup.get(profession);
		// A missing skill group is logged, and the character is still created, with no skill group
		// or skills set.
		if (confGroup == null) {
			Log.table.error("ConfSkillGroup配表错误，no find sn={}", profession);
		} else {
			human.setSkillGroupSn(profession);
			human.setSkillAllSn(Utils.arrayIntToStr(confGroup.skillSn));
		}
		// 占星：免费次数和保底间隔从0开始，保底点数在各栏位ConfHoroscope的区间内取
		int[] nonsuchCount = new int[ConfHoroscope.findAll().size()];
		for (int i = 0; i < nonsuchCount.length; i++) {
			ConfHoroscope conf = ConfHoroscope.get(i + 1);
			// The array length is the ConfHoroscope row count, and slot i reads sn i+1. The value
			// is uniform in [min, max]: with min 3 and max 5, nextInt(3) gives 0..2, plus 3 gives
			// 3..5.
			nonsuchCount[i] = RandomUtils.nextInt(conf.nonsuchIntervalMax - conf.nonsuchIntervalMin + 1) + conf.nonsuchIntervalMin;
		}
		// Free counts and current intervals start as all-zero arrays of the same length; only the
		// interval targets are random.
		human.setHoroscopeFreeCount(Utils.arrayIntToStr(new int[nonsuchCount.length]));
		human.setHoroscopeNonsuchInterval(Utils.arrayIntToStr(new int[nonsuchCount.length]));
		human.setHoroscopeNonsuchIntervalCount(Utils.arrayIntToStr(nonsuchCount));
		JSONObject isFirst = new JSONObject();
		// Each configured first-prize position starts at 0, keyed by the position as a string.
		for (int pos : ParamManager.horoscopeFirstPrizePosition) {
			isFirst.put(String.valueOf(pos), 0);
		}
		human.setHoroscopeIsFirst(isFirst.toJSONString());
		human.persist();
		return human;
	}

	/** 玩家标识（6位）：首次从数据库取最大值，之后在本端口上递增 */
	private int applyHumanDigit() {
		// 0 means not yet loaded, so only the first call waits on the DB for the highest stored
		// humanDigit.
		if (nextHumanDigit == 0) {
			DBServiceProxy prx = DBServiceProxy.newInstance();
			prx.findByQuery(false, Human.tableName, "ORDER BY humanDigit DESC LIMIT 1");
			List<Record> records = prx.waitForResult().get();
			// A highest stored digit of 41 gives 42 for this call and 43 for the next; an empty
			// table starts at 1.
			nextHumanDigit = records.isEmpty() ? 1 : new Human(records.get(0)).getHumanDigit() + 1;
		}
		return nextHumanDigit++;
	}

	/** 删除角色：不能在线；标记删除，并删除其副本和排行信息 */
	public void characterDelete(AccountSession session, long humanId) {
		// Asks HumanGlobal first. Any info returned means the character is online, and the delete
		// is refused with code 2.
		HumanGlobalServiceProxy prx = HumanGlobalServiceProxy.newInstance();
		prx.getInfo(humanId);
		prx.listenResult(this::_result_characterDeleteOnline, "session", session, "humanId", humanId);
	}

	private void _result_characterDeleteOnline(Param results, Param context) {
		long humanId = context.getLong("humanId");
		if (results.get() != null) {
			send(context.get("session"), Msg.SCCharacterDeleteResult.newBuilder().setResultCode(2).setId(humanId));
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.get(Human.tableName, humanId);
		prx.listenResult(this::_result_characterDelete, "session", context.get("session"), "humanId", humanId);
	}

	private void _result_characterDelete(Param results, Param context) {
		AccountSession session = context.get("session");
		long humanId = context.getLong("humanId");
		Record r = results.get();
		// Code 1 covers three cases: a missing row, a row of another account, or this session's
		// own entered character.
		if (r == null || !new Human(r).getAccount().equals(session.account) || humanId == session.humanId) {
			send(session, Msg.SCCharacterDeleteResult.newBuilder().setResultCode(1).setId(humanId));
			return;
		}
		// The row is marked deleted, not removed, and its instance and rank data are cleared. Its
		// name stays taken because the name check finds deleted rows too.
		new Human(r).setDeleteRole(1);
		InstanceManager.inst().deleteAllInstanceInfo(humanId);
		RankManager.inst().deleteAllRankInfo(humanId);
		send(session, Msg.SCCharacterDeleteResult.newBuilder().setResultCode(0).setId(humanId));
	}

	/** 进入游戏：角色须属于本账号且不在线；进入最近所在的普通地图 */
	public void characterLogin(AccountSession session, long humanId) {
		// A nonzero humanId means this connection already entered a character, so a second entry
		// on it is refused.
		if (session.account == null || session.humanId != 0) {
			send(session, Msg.SCCharacterLoginResult.newBuilder().setResultCode(1).setResultReason("未登录或已进入游戏"));
			return;
		}
		HumanGlobalServiceProxy prx = HumanGlobalServiceProxy.newInstance();
		prx.getInfo(humanId);
		prx.listenResult(this::_result_characterLoginOnline, "session", session, "humanId", humanId);
	}

	private void _result_characterLoginOnline(Param results, Param context) {
		AccountSession session = context.get("session");
		// Any HumanGlobal info means the character is already online, which gives code 2.
		if (results.get() != null) {
			send(session, Msg.SCCharacterLoginResult.newBuilder().setResultCode(2).setResultReason("角色已在线"));
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.get(Human.tableName, context.getLong("humanId"));
		prx.listenResult(this::_result_characterLogin, "session", session);
	}

	private void _result_characterLogin(Param results, Param context) {
		AccountSession session = context.get("session");
		Record r = results.get();
		Human human = r == null ? null : new Human(r);
		// Deleted characters and characters of other accounts report code 3, the same as a missing
		// row.
		if (human == null || !human.getAccount().equals(session.account) || human.getDeleteRole() != 0) {
			send(session, Msg.SCCharacterLoginResult.newBuilder().setResultCode(3).setResultReason("角色不存在"));
			return;
		}
		HumanObject humanObj = new HumanObject(human);
		// The HumanObject carries the connection so the stage port can send to this client.
		humanObj.connPoint = session.connPoint;
		humanObj.account = session.account;
		// The target is the character's last normal map and position. The map config names the
		// port, and the login goes to the StageService on that port's node.
		int mapSn = StageManager.inst().getCommonMapSn(human);
		Vector2D pos = StageManager.inst().getCommonPos(human);
		String portId = ConfMap.get(mapSn).portId;
		StageServiceProxy.newInstance(Distr.getNodeId(portId), portId, StageService.SERV_ID).humanLogin(humanObj, mapSn, pos);
	}

	/** 登录完成：新的sessionKey，断线重连时凭它接管 */
	@Listener(16387)
	public void _listener_HUMAN_LOGIN_FINISH(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// Each completed login stores a fresh id from Port.applyId on the Human and sends it to
		// the client, which presents it in CSAccountReconnect.
		long sessionKey = Port.applyId();
		humanObj.getHuman().setSessionKey(sessionKey);
		humanObj.sendMsg(Msg.SCCharacterLoginResult.newBuilder().setResultCode(0).setSessionKey(sessionKey));
	}

	/** 断线重连：在线的角色凭sessionKey由新连接接管，旧连接关闭 */
	public void reconnect(AccountSession session, long humanId, long sessionKey) {
		HumanGlobalServiceProxy prx = HumanGlobalServiceProxy.newInstance();
		prx.getInfo(humanId);
		prx.listenResult(this::_result_reconnect, "session", session, "sessionKey", sessionKey);
	}

	private void _result_reconnect(Param results, Param context) {
		AccountSession session = context.get("session");
		HumanGlobalInfo info = results.get();
		// No HumanGlobal info means the character is not online, so there is nothing to take over:
		// code 1.
		if (info == null) {
			send(session, Msg.SCAccountReconnectResult.newBuilder().setResultCode(1));
			return;
		}
		// The key and the new connection go to the player's HumanObjectService on the node and
		// port that HumanGlobal reports.
		HumanObjectServiceProxy.newInstance(info.nodeId, info.portId, info.id).reconnect(session.connPoint, context.getLong("sessionKey"));
	}

	/** 断线（连接的读线程上）：进入游戏的玩家在其端口上下线，除非已被新连接接管 */
	public void connClosed(CallPoint connPoint) {
		// Removing the session first means any later message on this connection gets a fresh empty
		// session.
		AccountSession session = sessions.remove(connPoint.servId);
		if (session == null || session.humanId == 0) {
			return;
		}
		long humanId = session.humanId;
		Port port = Port.getPort(session.portId);
		// Posted to the player's port so logout runs on that port's thread. The identity check on
		// connPoint skips a player whose service has switched to another connection.
		port.post(() -> {
			HumanObjectService serv = port.getService(humanId);
			if (serv != null && serv.humanObj.connPoint == connPoint) {
				HumanManager.inst().logout(serv.humanObj);
			}
		});
	}

	/** 查看角色身上的装备 */
	public void queryRoleItemBody(AccountSession session, long humanId) {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// Each equipped item row becomes a Body-container message under the requested humanId; an
		// id with no rows gives an empty list.
		prx.findBy(false, ItemBody.tableName, "humanId", humanId);
		prx.listenResult(this::_result_queryRoleItemBody, "session", session, "humanId", humanId);
	}

	private void _result_queryRoleItemBody(Param results, Param context) {
		AccountSession session = context.get("session");
		List<Record> records = results.get();
		Msg.SCQueryRoleItemBoby.Builder msg = Msg.SCQueryRoleItemBoby.newBuilder().setHumanId(context.getLong("humanId"));
		for (Record r : records) {
			msg.addItemBody(new ItemBody(r).createMsg(Msg.EContainerType.Body));
		}
		send(session, msg);
	}
}
