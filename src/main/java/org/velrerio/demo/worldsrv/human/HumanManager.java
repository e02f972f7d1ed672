/*
 * Runs a player's session on the world server. Login sends three database queries for bag, body
 * and instance rows, and pairs each query with a begin and a finish event so that a counter
 * reaches zero only after every query has answered. Login then registers global info, waits for
 * one more database reply and sends the init data before entering the stage. The logout listener
 * stamps the logout time, the online time and the act-value full time, and the next login reads
 * those back to credit offline recovery. Currencies and items share one sn space that is split at
 * MoneyType.MAX, and exp additions pass through the level-up loop.
 */
package org.velrerio.demo.worldsrv.human;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.seam.account.AccountManager;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.config.ConfLevelExp;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.Instance;
import org.velrerio.demo.worldsrv.entity.ItemBag;
import org.velrerio.demo.worldsrv.entity.ItemBody;
import org.velrerio.demo.worldsrv.enumType.HotohoriType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.enumType.TitleGetType;
import org.velrerio.demo.worldsrv.guild.GuildManager;
import org.velrerio.demo.worldsrv.item.Item;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.quest.QuestManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.stage.StageObject;
import org.velrerio.demo.worldsrv.stage.StagePort;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;
import org.velrerio.demo.worldsrv.titleSystem.TitleManager;

/**
 * 玩家：登录（数据加载）、下线、货币和经验、等级。
 */
public class HumanManager extends ManagerBase {
	/** 每日重置的时刻 */
	public static final int RESET_HOUR = 4;

	public static HumanManager inst() {
		return inst(HumanManager.class);
	}

	/**
	 * 在玩家所在地图的端口上：加载玩家数据（背包、身上、副本进度），全部加载完后完成登录。
	 */
	public void login(HumanObject humanObj, long stageId, Vector2D pos) {
		// Port.getCurrent() is cast to StagePort, so login must run on a stage port. An unknown
		// stageId is logged, nothing is loaded and login never finishes.
		StagePort port = (StagePort) Port.getCurrent();
		StageObject stage = port.getStage(stageId);
		if (stage == null) {
			Log.human.error("登录时地图不存在: humanId={}, stageId={}", humanObj.id, stageId);
			return;
		}
		// stageObj and posNow hold the target until loginFinish. loadingNum restarts at zero so
		// that the count reflects only the three queries sent below.
		humanObj.stageObj = stage;
		humanObj.posNow = pos;
		humanObj.loadingNum = 0;
		// The three queries are independent and may answer in any order. Each callback only
		// appends its rows and then fires the finish event, so loginFinish runs once, after the
		// last answer.
		loadData(humanObj, ItemBag.tableName, this::_result_loadItemBag);
		loadData(humanObj, ItemBody.tableName, this::_result_loadItemBody);
		loadData(humanObj, Instance.tableName, this::_result_loadInstance);
	}

	private void loadData(HumanObject humanObj, String table, org.velrerio.core.support.function.GofFunction2<Param, Param> callback) {
		// Fires the event that _listener_HUMAN_DATA_LOAD_BEGIN_ONE listens to, which raises
		// loadingNum before the query goes out.
		Event.fire(28675, "humanObj", humanObj);
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// Selects every row of the table whose humanId column equals this player's id.
		prx.findBy(false, table, "humanId", humanObj.id);
		// The callback receives the result list and a context Param that carries humanObj under
		// the key the callbacks read.
		prx.listenResult(callback, "humanObj", humanObj);
	}

	private void _result_loadItemBag(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		List<Record> records = results.get();
		for (Record r : records) {
			humanObj.dataPers.itemBag.add(new ItemBag(r));
		}
		// The finish event fires even when no rows came back, so an empty table still counts as
		// loaded.
		Event.fire(28676, "humanObj", humanObj);
	}

	private void _result_loadItemBody(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		List<Record> records = results.get();
		for (Record r : records) {
			humanObj.dataPers.itemBody.add(new ItemBody(r));
		}
		Event.fire(28676, "humanObj", humanObj);
	}

	private void _result_loadInstance(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		List<Record> records = results.get();
		for (Record r : records) {
			Instance ins = new Instance(r);
			// Rows with a non-zero deleteRole are skipped. Instances are keyed by chapter sn, so a
			// later row for the same chapter replaces an earlier one.
			if (ins.getDeleteRole() == 0) {
				humanObj.dataPers.instances.put(ins.getChapterSn(), ins);
			}
		}
		Event.fire(28676, "humanObj", humanObj);
	}

	@Listener(28675)
	public void _listener_HUMAN_DATA_LOAD_BEGIN_ONE(Param param) {
		HumanObject humanObj = param.get("humanObj");
		humanObj.loadingNum++;
	}

	@Listener(28676)
	public void _listener_HUMAN_DATA_LOAD_FINISH_ONE(Param param) {
		HumanObject humanObj = param.get("humanObj");
		humanObj.loadingNum--;
		// Zero means every begin has been matched by a finish. For example, three begins followed
		// by finishes that take the count 3→2→1→0 call loginFinish exactly once.
		if (humanObj.loadingNum == 0) {
			loginFinish(humanObj);
		}
	}

	/** 数据加载完：登记全局信息，登录事件 */
	private void loginFinish(HumanObject humanObj) {
		StageObject stage = humanObj.stageObj;
		// stageObj stays null from here until the stageEnter call in _result_loginFinish, because
		// the stage travels in the callback context instead.
		humanObj.stageObj = null;
		// Global info is built after the loads because it copies the body items. register
		// publishes it, and bindHuman ties the connection and human id to this port's id.
		humanObj.humanGlobalInfo = createGlobalInfo(humanObj, stage.port);
		HumanGlobalServiceProxy.newInstance().register(humanObj.humanGlobalInfo);
		AccountManager.inst().bindHuman(humanObj.connPoint, humanObj.id, stage.port.getId());

		Event.fire(16386, "humanObj", humanObj);
		// The DB answers in order, so what the HUMAN_LOGIN listeners load from it is in place when this
		// reply comes back.
		DBServiceProxy prx = DBServiceProxy.newInstance();
		// The fetched row itself is never read: the callback works from humanObj.getHuman().
		prx.get(Human.tableName, humanObj.id);
		prx.listenResult(this::_result_loginFinish, "humanObj", humanObj, "stage", stage);
	}

	/** 首次登录或错过的每日重置，发初始数据，进入地图，登录完成 */
	private void _result_loginFinish(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		StageObject stage = context.get("stage");
		Human human = humanObj.getHuman();
		long now = Port.getTime();
		// A first login fires 16418 in place of the missed-reset check, so a new player never gets
		// event 20487 on that login.
		if (human.isFirstCreateHuman()) {
			human.setFirstCreateHuman(false);
			Event.fire(16418, "humanObj", humanObj);
		} else if (human.getTimeLogout() > 0 && human.getTimeLogout() < lastResetTime(now)) {
			Event.fire(20487, "humanObj", humanObj);
		}
		human.setTimeLogin(now);
		// 离线时恢复的活力：从体力回满的时间倒推出的下线时刻算起
		long since = human.getActValueFullTime() - Math.max(0, human.getActValueMax() - human.getActValue()) * ParamManager.actValueCDTime * 60000L;
		// A fullTime of 0 skips offline recovery and starts the online recovery timer at now.
		humanObj.actValueTime = human.getActValueFullTime() > 0 ? recoverActValue(humanObj, since, now) : now;

		// The init message is sent before stageEnter runs.
		Msg.SCInitData.Builder init = Msg.SCInitData.newBuilder().setHuman(createDHuman(human));
		init.setStage(Msg.DInitDataStage.newBuilder().setStageId(stage.id).setMapSn(stage.mapSn).setPos(humanObj.posNow.toMsg()));
		for (Item item : humanObj.dataPers.itemBag.findAll()) {
			init.addItemBag(item.createMsg(Msg.EContainerType.Bag));
		}
		for (Item item : humanObj.dataPers.itemBody.findAll()) {
			init.addItemBody(item.createMsg(Msg.EContainerType.Body));
		}
		init.addAllQuest(QuestManager.inst().getQuestInfo(human));
		humanObj.sendMsg(init);

		StageManager.inst().stageEnter(humanObj, stage, humanObj.posNow);
		Event.fire(16387, "humanObj", humanObj);
		HumanInfoChange.fire();
		Log.human.info("玩家登录: humanId={}, name={}, stageId={}", humanObj.id, humanObj.name, stage.id);
	}

	/** 最近一次每日重置的时刻 */
	public static long lastResetTime(long now) {
		// Takes RESET_HOUR:00 today in the system time zone and steps back a day if that moment is
		// still ahead. For example, at 02:30 today's 04:00 is later, so the result is yesterday's
		// 04:00; at 10:00 the result is today's 04:00.
		LocalDateTime t = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(now), ZoneId.systemDefault())
				.withHour(RESET_HOUR).withMinute(0).withSecond(0).withNano(0);
		long reset = t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		return reset > now ? reset - 24 * 3600 * 1000L : reset;
	}

	/**
	 * refreshGlobalInfo later updates only level, combat, vipLv and modelSn, and portChanged
	 * updates only nodeId and portId. Every other field keeps its login value.
	 */
	private HumanGlobalInfo createGlobalInfo(HumanObject humanObj, StagePort port) {
		Human human = humanObj.getHuman();
		HumanGlobalInfo info = new HumanGlobalInfo();
		info.id = human.getId();
		info.name = human.getName();
		info.account = humanObj.account;
		info.level = human.getLevel();
		info.modelSn = human.getModelSn();
		info.vipLv = human.getVipLevel();
		info.combat = human.getCombat();
		info.icon = human.getIcon();
		info.sex = human.getSex();
		info.profession = human.getProfession();
		info.titleSn = human.getTitleSN();
		info.isFashionShow = human.isFashionShow();
		info.equipWeaponSn = human.getEquipWeaponSn();
		info.unionId = human.getBelongGuild();
		for (Item item : humanObj.dataPers.itemBody.findAll()) {
			info.itembody.add(item.createMsg(Msg.EContainerType.Body));
		}
		info.connPoint = humanObj.connPoint;
		info.nodeId = port.getNodeId();
		info.portId = port.getId();
		return info;
	}

	/** 等级、战力、VIP、模型变了：更新全局信息，好友和公会看到的是当前值 */
	public void refreshGlobalInfo(HumanObject humanObj) {
		HumanGlobalInfo info = humanObj.humanGlobalInfo;
		// humanGlobalInfo is null until loginFinish has run, so calls made while loading do
		// nothing.
		if (info == null) {
			return;
		}
		Human human = humanObj.getHuman();
		info.level = human.getLevel();
		info.combat = human.getCombat();
		info.vipLv = human.getVipLevel();
		info.modelSn = human.getModelSn();
		// Re-registers the whole object so the global service holds the new values.
		HumanGlobalServiceProxy.newInstance().register(info);
	}

	/** 玩家换到本端口后：更新全局信息和消息路由 */
	public void portChanged(HumanObject humanObj) {
		Port port = Port.getCurrent();
		// humanGlobalInfo is used without a null check, so this must run after loginFinish.
		humanObj.humanGlobalInfo.nodeId = port.getNodeId();
		humanObj.humanGlobalInfo.portId = port.getId();
		HumanGlobalServiceProxy.newInstance().register(humanObj.humanGlobalInfo);
		AccountManager.inst().bindHuman(humanObj.connPoint, humanObj.id, port.getId());
	}

	/** 断线下线：下线事件，离开地图和端口，注销全局信息 */
	public void logout(HumanObject humanObj) {
		// The logout event fires while the player is still on the stage and registered globally,
		// so its listeners see that state.
		Event.fire(16389, "humanObj", humanObj);
		StageManager.inst().humanLeave(humanObj);
		HumanGlobalServiceProxy.newInstance().cancel(humanObj.id);
		Log.human.info("玩家下线: humanId={}, name={}", humanObj.id, humanObj.name);
	}

	@Listener(16389)
	public void _listener_HUMAN_LOGOUT(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		long now = Port.getTime();
		human.setTimeLogout(now);
		// Adds the span since the last setTimeLogin. For example, login at 10:00 and logout at
		// 10:45 adds 45 minutes in milliseconds.
		human.setTimeOnLine(human.getTimeOnLine() + (now - human.getTimeLogin()));
		// Projects when the act value would be full. For example, with max 100, current 90 and cd
		// 6 min this gives now+60 min, and a full or over-full value gives now. Login reverses
		// this projection.
		human.setActValueFullTime(now + Math.max(0, human.getActValueMax() - human.getActValue()) * ParamManager.actValueCDTime * 60000L);
		GuildManager.inst().humanLogOut(human);
	}

	public Msg.DHuman createDHuman(Human human) {
		return Msg.DHuman.newBuilder().setId(human.getId()).setName(human.getName()).setLevel(human.getLevel())
				.setProfession(human.getProfession()).setSex(human.getSex()).setModelSn(human.getModelSn())
				.setExp(human.getExp()).setCoin(human.getCoin()).setGold(human.getGold()).setActValue(human.getActValue())
				.setVipLevel(human.getVipLevel()).setCombat(human.getCombat()).setBelongGuild(human.getBelongGuild())
				.setEquipWeaponSn(human.getEquipWeaponSn()).setEquipUnusedWeaponSn(human.getEquipUnusedWeaponSn())
				.setTrench(human.getTrench()).setFashionShow(human.isFashionShow())
				.setSkillAllSn(human.getSkillAllSn()).setSkillStuff(human.getSkillStuff()).build();
	}

	// ---------------------------------------- 货币和经验 ----------------------------------------

	public void addMoney(HumanObject humanObj, MoneyType type, long num, LogMoneyAddType log) {
		addMoney(humanObj, type.getType(), num, log);
	}

	/** sn小于MoneyType.MAX为货币，否则为物品 */
	public void addMoney(HumanObject humanObj, int sn, long num, LogMoneyAddType log) {
		// Zero or negative amounts are ignored, so this method never subtracts.
		if (num <= 0) {
			return;
		}
		// An sn at or above MoneyType.MAX's type is an item sn. The count is narrowed to int and
		// handed to the bag.
		if (sn >= MoneyType.MAX.getType()) {
			ItemBagManager.inst().add(humanObj, sn, (int) num, 0);
			return;
		}
		HumanInfoChange.listen(humanObj);
		MoneyType type = MoneyType.getEnumByType(sn);
		// Exp goes through addExp so that thresholds trigger level-ups. Other types are read,
		// summed and written back through the getMoney and setMoney switches.
		if (type == MoneyType.exp) {
			addExp(humanObj, num);
		} else {
			setMoney(humanObj.getHuman(), type, getMoney(humanObj.getHuman(), type) + num);
		}
		Log.human.info("增加货币: humanId={}, type={}, num={}, log={}", humanObj.id, type, num, log);
	}

	public void reduceMoney(HumanObject humanObj, MoneyType type, long num, LogMoneyReduceType log) {
		reduceMoney(humanObj, type.getType(), num, log);
	}

	/** 不足时不扣；调用方先用canProduceReduce检查 */
	public void reduceMoney(HumanObject humanObj, int sn, long num, LogMoneyReduceType log) {
		// Ownership is checked here, so an insufficient amount is a silent no-op. A caller that
		// must tell the player checks first, as _msg_CSBuyActValue does.
		if (num <= 0 || !canProduceReduce(humanObj, sn, num).success) {
			return;
		}
		if (sn >= MoneyType.MAX.getType()) {
			reduceItem(humanObj, sn, (int) num, log);
			return;
		}
		HumanInfoChange.listen(humanObj);
		MoneyType type = MoneyType.getEnumByType(sn);
		setMoney(humanObj.getHuman(), type, getMoney(humanObj.getHuman(), type) - num);
		Log.human.info("扣除货币: humanId={}, type={}, num={}, log={}", humanObj.id, type, num, log);
	}

	public ReasonResult canProduceReduce(HumanObject humanObj, MoneyType type, long num) {
		return canProduceReduce(humanObj, type.getType(), num);
	}

	/** 是否有足够的货币或物品 */
	public ReasonResult canProduceReduce(HumanObject humanObj, int sn, long num) {
		// For item sns the owned count comes from the bag, and for currencies from the Human
		// field. An sn with no MoneyType counts as 0 owned. For example, own 30 and num 50 fail
		// with a reason that lists both numbers.
		long own;
		if (sn >= MoneyType.MAX.getType()) {
			own = ItemBagManager.inst().getNumBySn(humanObj, sn);
		} else {
			MoneyType type = MoneyType.getEnumByType(sn);
			own = type == null ? 0 : getMoney(humanObj.getHuman(), type);
		}
		ReasonResult rr = new ReasonResult(own >= num);
		if (!rr.success) {
			rr.reason = "不足: sn=" + sn + ", own=" + own + ", need=" + num;
		}
		return rr;
	}

	/**
	 * Removes the items without checking the count. Calls through reduceMoney have already passed
	 * canProduceReduce.
	 */
	public void reduceItem(HumanObject humanObj, int itemSn, int num, LogMoneyReduceType log) {
		ItemBagManager.inst().remove(humanObj, itemSn, num);
		Log.item.info("扣除物品: humanId={}, sn={}, num={}, log={}", humanObj.id, itemSn, num, log);
	}

	/**
	 * Types without a case read as 0 and are ignored by setMoney, so adding to such a type changes
	 * nothing.
	 */
	private static long getMoney(Human human, MoneyType type) {
		switch (type) {
		case actValue: return human.getActValue();
		case exp: return human.getExp();
		case coin: return human.getCoin();
		case gold: return human.getGold();
		case ghost: return human.getGhost();
		case ghostJade: return human.getGhostJade();
		case honor: return human.getHonor();
		case soul: return human.getSoul();
		case trial: return human.getTrial();
		case contribute: return human.getContribute();
		case skillStuff: return human.getSkillStuff();
		default: return 0;
		}
	}

	private static void setMoney(Human human, MoneyType type, long v) {
		switch (type) {
		// actValue is stored as an int, so the long is narrowed here.
		case actValue: human.setActValue((int) v); break;
		case exp: human.setExp(v); break;
		case coin: human.setCoin(v); break;
		case gold: human.setGold(v); break;
		case ghost: human.setGhost(v); break;
		case ghostJade: human.setGhostJade(v); break;
		case honor: human.setHonor(v); break;
		case soul: human.setSoul(v); break;
		case trial: human.setTrial(v); break;
		case contribute: human.setContribute(v); break;
		case skillStuff: human.setSkillStuff(v); break;
		default: break;
		}
	}

	/** 加经验，够了就升级（到最大等级为止），升级时发HUMAN_UPGRADE、给等级称号 */
	private void addExp(HumanObject humanObj, long num) {
		Human human = humanObj.getHuman();
		// Spends exp level by level. While the level is below maxHumanLevel and a conf row exists,
		// it subtracts that row's exp and levels up. For example, if level 1 needs 100 and level 2
		// needs 200, then 50+300=350 becomes 250 at level 2 and 50 at level 3.
		long exp = human.getExp() + num;
		int level = human.getLevel();
		int levelOld = level;
		ConfLevelExp conf = ConfLevelExp.get(level);
		// At the max level, or when a conf row is missing, the loop stops and exp keeps
		// accumulating.
		while (level < ParamManager.maxHumanLevel && conf != null && exp >= conf.exp) {
			exp -= conf.exp;
			level++;
			conf = ConfLevelExp.get(level);
		}
		human.setExp(exp);
		// Event 12289 and the title grant fire once per call, even when several levels are gained,
		// and getTitle receives only the final level.
		if (level != levelOld) {
			human.setLevel(level);
			Event.fire(12289, "humanObj", humanObj);
			TitleManager.inst().getTitle(level, humanObj, TitleGetType.Level.getType());
		}
	}

	/** 购买活力：次数按VIP等级，花费按已买次数 */
	public void _msg_CSBuyActValue(HumanObject humanObj, MoneyType type) {
		Human human = humanObj.getHuman();
		int[] vipNums = ParamManager.dailyBuyActVip;
		int[] costs = ParamManager.dailyBuyActCost;
		// Any type other than actValue, or an empty table, is logged and the method returns.
		if (type != MoneyType.actValue || vipNums.length == 0 || costs.length == 0) {
			Log.table.error("ConfParam配表错误: dailyBuyActVip={}, dailyBuyActCost={}", vipNums, costs);
			return;
		}
		int bought = human.getSurplusBuyActNum();
		// The limit is indexed by VIP level and clamped to the last entry, so {2,3,5} with VIP 7
		// gives 5. The Human field is used as the number already bought.
		if (bought >= vipNums[Math.min(human.getVipLevel(), vipNums.length - 1)]) {
			humanObj.sendSysMsg(66);
			return;
		}
		// The cost is indexed by the purchases made so far and clamped, so costs {10,20,50} with 4
		// bought gives 50.
		int cost = costs[Math.min(bought, costs.length - 1)];
		if (!canProduceReduce(humanObj, MoneyType.gold, cost).success) {
			humanObj.sendSysMsg(17);
			return;
		}
		reduceMoney(humanObj, MoneyType.gold, cost, LogMoneyReduceType.BUYACT);
		addMoney(humanObj, MoneyType.actValue, ParamManager.dailyBuyActValue, LogMoneyAddType.RESOURCEOUTPUT);
		// This counter is cleared by _listener_HUMAN_RESET_FOUR.
		human.setSurplusBuyActNum(bought + 1);
	}

	public void addHotohori(HumanObject humanObj, int sn, int num, Object log) {
		changeHotohori(humanObj, sn, num, log);
	}

	public void reduceHotohori(HumanObject humanObj, int sn, int num, Object log) {
		changeHotohori(humanObj, sn, -num, log);
	}

	/** 星宿sn（HotohoriType）的数量加num，不够减时不变 */
	private void changeHotohori(HumanObject humanObj, int sn, int num, Object log) {
		Human human = humanObj.getHuman();
		// Hotohori is a JSON object keyed by the sn as a string, with the count as the value. A
		// missing key reads as 0.
		JSONObject hoto = Utils.toJSONObject(human.getHotohori());
		int have = hoto.getIntValue(String.valueOf(sn));
		// Unknown sns and results below zero are logged and leave the data unchanged. For example,
		// have 2 with a reduce of 3 gives -1, which is rejected.
		if (HotohoriType.getEnumByType(sn) == null || have + num < 0) {
			Log.human.error("星宿数量变化失败: humanId={}, sn={}, have={}, num={}, log={}", humanObj.id, sn, have, num, log);
			return;
		}
		hoto.put(String.valueOf(sn), have + num);
		human.setHotohori(hoto.toJSONString());
		// Only the changed sn and its new count are sent.
		humanObj.sendMsg(Msg.SCHotohorisult.newBuilder().setHoto(Msg.DHoto.newBuilder().setSn(sn).setNum(have + num)));
	}

	/** 星宿数量 */
	public void _msg_CSHotohori(HumanObject humanObj) {
		Msg.SCHotoInit.Builder msg = Msg.SCHotoInit.newBuilder();
		for (Map.Entry<String, Object> e : Utils.toJSONObject(humanObj.getHuman().getHotohori()).entrySet()) {
			// Keys are parsed back to int, and the cast assumes each count is held as an Integer.
			msg.addHoto(Msg.DHoto.newBuilder().setSn(Integer.parseInt(e.getKey())).setNum((Integer) e.getValue()));
		}
		humanObj.sendMsg(msg);
	}

	// ---------------------------------------- 事件 ----------------------------------------

	/** 在线恢复活力：从上次恢复算起每actValueCDTime分钟1点 */
	@Listener(20486)
	public void _listener_HUMAN_RESET_6MIN(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// actValueTime advances only by whole cd steps, so the leftover time carries into the next
		// call.
		humanObj.actValueTime = recoverActValue(humanObj, humanObj.actValueTime, Port.getTime());
	}

	/** 从since起每actValueCDTime分钟恢复1点活力，到上限为止；返回最后一点恢复的时间（满了为now） */
	private long recoverActValue(HumanObject humanObj, long since, long now) {
		Human human = humanObj.getHuman();
		long cd = ParamManager.actValueCDTime * 60000L;
		// Counts whole cd intervals since the start, capped by the missing points. For example, cd
		// 6 min, 20 minutes elapsed and 1 point missing gives 1. A negative span gives a negative
		// count, which adds nothing.
		long num = Math.min((now - since) / cd, human.getActValueMax() - human.getActValue());
		if (num > 0) {
			addMoney(humanObj, MoneyType.actValue, num, LogMoneyAddType.AUTOGAINACTVALUE);
		}
		// When full, the method returns now. Otherwise it returns since plus the credited steps:
		// since 0, cd 6 min and 3 steps give 18 min, so the 2 leftover minutes are kept.
		return human.getActValue() >= human.getActValueMax() ? now : since + Math.max(0, num) * cd;
	}

	/** 每日4点：购买活力的次数清零 */
	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param) {
		HumanObject humanObj = param.get("humanObj");
		humanObj.getHuman().setSurplusBuyActNum(0);
	}

	/** 进入地图时，死亡的玩家满血复活 */
	@Listener(24578)
	public void _listener_HUMAN_STAGE_ENTER(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		// Only a player at zero or less hp is restored. A living player keeps the current hp.
		if (human.getHpCur() <= 0) {
			human.setHpCur(human.getHpMax());
		}
	}

	/** 玩家被杀：停止移动，通知地图上的玩家 */
	@Listener(12290)
	public void _listener_HUMAN_BE_KILLED(Param param) {
		UnitObject unitObj = param.get("unitObj");
		// The event can carry any unit, and non-human units are ignored.
		if (unitObj == null || !unitObj.isHumanObj()) {
			return;
		}
		HumanObject humanObj = unitObj.getHumanObj();
		humanObj.running.stop();
		StageManager.inst().sendMsgToArea(Msg.SCStageObjectInfoChange.newBuilder().setObj(humanObj.createMsg()), humanObj.stageObj, humanObj.posNow);
	}

	/** 攻击怪物时按吸怒获得怒气 */
	@Listener(40962)
	public void _listener_MONSTER_HPLOSS(Param param) {
		UnitObject attacker = param.get("attacker");
		if (attacker == null || !attacker.isHumanObj()) {
			return;
		}
		Human human = attacker.getHumanObj().getHuman();
		// Adds rageSuck on every hit, with no cap in this method.
		human.setRage(human.getRage() + human.getRageSuck());
	}

	/** 离线消息处理完：推送玩家信息的变化 */
	@Listener(53251)
	public void _listener_POCKET_LINE_HANDLE_END(Param param) {
		HumanObject humanObj = param.get("humanObj");
		humanObj.sendMsg(Msg.SCHumanInfo.newBuilder().setHuman(createDHuman(humanObj.getHuman())));
	}

	/** 使用消耗品（给其产出）和扩充背包的道具：扣除用掉的道具。在ListenerInit中注册为"49160$子类型" */
	public void _listener_ITEM_USE_sub(Param param) {
		// The player is read under the key "humanObject", not "humanObj" as the other listeners
		// use.
		HumanObject humanObj = param.get("humanObject");
		ItemBag itemBag = param.get("itemBag");
		ConfItem confItem = param.get("confItem");
		int num = param.get("num");
		// The used count is removed first, and then the produce is rolled once per item used, so
		// using 3 gives 3 separate results.
		ItemBagManager.inst().remove(humanObj, itemBag, num);
		if (confItem.produce > 0) {
			for (int i = 0; i < num; i++) {
				ProduceManager.inst().getAndGiveProduce(humanObj, confItem.produce, LogMoneyAddType.GIFTBAG);
			}
		}
	}
}
