/*
 * Handles the player side of guilds: creating, renaming and configuring a guild, searching,
 * joining, applying and reviewing applications, leaving, kicking, posts and leadership succession,
 * donations, guild attribute upgrades and the guild shop. Most requests follow one pattern: a
 * _msg_ handler checks local state, sends a request through a new GuildServiceProxy, and hands the
 * HumanObject and any needed values as context to a _result_ callback, which reads them back with
 * getParamValue and replies to the client. Guild records are read and changed only through that
 * proxy here, while per-player fields (belongGuild, leave time, contribute, donation count, prop
 * and shop JSON) live on Human and the Guild is cached on HumanObject.guild. Money taken before an
 * asynchronous step is carried in the context so a later callback can refund the same amount.
 */
package org.velrerio.demo.worldsrv.guild;

import static org.velrerio.demo.worldsrv.support.Utils.getParamValue;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.battlesrv.skill.SkillManager;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.HumanObjectServiceProxy;
import org.velrerio.demo.worldsrv.compete.CompeteManager;
import org.velrerio.demo.worldsrv.config.ConfGuildContribute;
import org.velrerio.demo.worldsrv.config.ConfGuildLevel;
import org.velrerio.demo.worldsrv.config.ConfGuildProp;
import org.velrerio.demo.worldsrv.config.ConfGuildPropExpend;
import org.velrerio.demo.worldsrv.config.ConfGuildShop;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.entity.Guild;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.LogMoneyAddType;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.enumType.ShopExchangeType;
import org.velrerio.demo.worldsrv.human.HumanGlobalInfo;
import org.velrerio.demo.worldsrv.human.HumanGlobalServiceProxy;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.item.ItemVO;
import org.velrerio.demo.worldsrv.mail.MailManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.ReasonResult;
import org.velrerio.demo.worldsrv.support.SensitiveWordFilter;
import org.velrerio.demo.worldsrv.support.Utils;

public class GuildManager extends ManagerBase{
	public static GuildManager inst(){
		return inst(GuildManager.class);
	}
	
	//公会-创建
	public void _msg_CSGuildCreate(HumanObject humanObj, String guildName) {
		// Validation runs with sendSysMsg true so the player sees why a name was refused;
		// uniqueness against other guilds is asked of the guild service next.
		if(!isCanUseName(humanObj, guildName, true)) {
			return;
		}
		
		GuildServiceProxy prx = GuildServiceProxy.newInstance();
		prx.isRepeatGuildName(guildName);
		// The name travels in the context so _result_msg_CSGuildCreate creates the guild with
		// exactly the name that was checked for duplicates.
		prx.listenResult(this::_result_msg_CSGuildCreate, "humanObj", humanObj, "guildName", guildName);
	}
	
	/**
	 * Checks a candidate name in three steps and stops at the first failure: empty, length outside
	 * 2..guildNameLength, then the sensitive word filter. With sendSysMsg false it only answers
	 * true or false, so it can serve as a silent check.
	 */
	public boolean isCanUseName(HumanObject humanObj, String guildName, boolean sendSysMsg) {
		if(StringUtils.isEmpty(guildName)) {
			if(sendSysMsg) {
				humanObj.sendSysMsg(50);
			}
			return false;
		}
		
		int guildNameLength = ParamManager.guildNameLength;
		// Length counts Java chars, so with guildNameLength 8 both a 9-character and a 1-character
		// name are refused; the message carries the upper bound as B and the lower bound 2 as B1.
		if(guildName.length() > guildNameLength || guildName.length() < 2) {
			if(sendSysMsg) {
				humanObj.sendSysMsg(51, "B", guildNameLength, "B1", 2);
			}
			return false;
		}
		
		//名字是否合法
		String fix = SensitiveWordFilter.getInstance().getSensitiveWord(guildName);
		// A non-null match from the filter means the name contains a filtered word; the matched
		// text is not shown to the player.
		if(fix != null) {
			if(sendSysMsg) {
				humanObj.sendSysMsg(143);
			}
			return false;
		}
		return true;
	}

	private void _result_msg_CSGuildCreate(Param results, Param context){
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		String guildName = getParamValue(context, "guildName", "");
		// Both context values are needed to continue; a missing player or name ends the flow with
		// only a log entry.
		if(humanObj == null || guildName.isEmpty()) {
			Log.game.error("===_result_msg_CSGuildCreate humanObj={}, guildName={}",
					humanObj, guildName);
			return;
		}
		
		// In this reply repeat means the name is already taken, and the default here is true, so
		// creation only proceeds on an explicit false.
		boolean repeat = getParamValue(results, "repeat", true);
		if(repeat) {
			humanObj.sendSysMsg(2);
			return;
		}
		
		createGuild(humanObj, guildName);
	}

	/**
	 * Performs the local checks for creation and charges the fee before asking the guild service
	 * to create the record. Config, level and existing-guild checks all come before any gold is
	 * taken, and the charged amount goes into the context so a failed creation is refunded
	 * exactly.
	 */
	private void createGuild(HumanObject humanObj, String guildName) {
		Human human = humanObj.getHuman();
		int guildExpendGlod = ParamManager.guildExpendGlod;
		// A zero fee is read as a missing ParamManager entry, so creation is blocked rather than
		// made free.
		if(guildExpendGlod == 0) {
			Log.table.error("ConfParam配表错误，no find guildExpendGlod");
			return;
		}
		
		int createGuildLevel = ParamManager.createGuildLevel;
		//等级不足
		if(createGuildLevel > human.getLevel()) {
			humanObj.sendSysMsg(34);
			return;
		}
		
		long guildId = human.getBelongGuild();
		// Players already in a guild are turned away without a message.
		if(guildId != 0) {
			return;
		}
		
		//扣费
		ReasonResult resultMoney = HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold, guildExpendGlod);
		if(!resultMoney.success) {
			humanObj.sendSysMsg(26);
			return;
		}
		
		// Gold is taken now, before the asynchronous create; _result_createGuild gives back the
		// cost context value if creation fails.
		HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, guildExpendGlod, 
				LogMoneyReduceType.createGuild);
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.createGuild(human, guildName);
		pxy.listenResult(this::_result_createGuild, "humanObj", humanObj, "cost", guildExpendGlod);
	}
	
	/**
	 * Builds SCGuildCreateResult for the creator. Success needs both a true result flag and a
	 * non-null guild; any other reply counts as failure and triggers the refund.
	 */
	private void _result_createGuild(Param results, Param context) {
		Guild guild = getParamValue(results, "guild", null);
		boolean result = getParamValue(results, "result", false);
		
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		if(humanObj == null) {
			Log.game.error("===_result_createGuild humanObj=null");
			return;
		}
		
		//返回协议
		Msg.SCGuildCreateResult.Builder msg = Msg.SCGuildCreateResult.newBuilder();
		msg.setResult(result);
		if(guild != null && result) {
			//创建公会成功
			humanObj.sendSysMsg(530112);
			msg.setGuildId(guild.getId());
			// Caches the new guild on the player object; getGuildPropPlus reads this cache to
			// apply guild attribute bonuses.
			humanObj.guild = guild;
			
			// belongGuild and the global unionId are written only while the player still has no
			// guild and the id is positive, so an existing membership is never overwritten here.
			if(humanObj.getHuman().getBelongGuild() == 0L && guild.getId() > 0) {
				humanObj.getHuman().setBelongGuild(guild.getId());
				humanObj.humanGlobalInfo.unionId = guild.getId();
			}
		} else {
			//创建失败，退还扣除的元宝
			HumanManager.inst().addMoney(humanObj, MoneyType.gold, getParamValue(context, "cost", 0), LogMoneyAddType.NOTSET);
		}
		humanObj.sendMsg(msg);
	}
	
	/**
	 * Copies the listed Guild fields one-to-one into a new DGuildInfo builder; the search and
	 * member-list replies both use it, so a new field must be added here to reach the client.
	 */
	public Msg.DGuildInfo.Builder createDGuildInfo(Guild guild) {
		Msg.DGuildInfo.Builder dGuildInfo = Msg.DGuildInfo.newBuilder();
		dGuildInfo.setGuildId(guild.getId());
		dGuildInfo.setGuildName(guild.getGuildName());
		dGuildInfo.setGuildLevel(guild.getGuildLevel());
		dGuildInfo.setInitiationMinLevel(guild.getInitiationMinLevel());
		dGuildInfo.setGuildLiveness(guild.getGuildLiveness());
		dGuildInfo.setGuildCDRName(guild.getGuildCDRName());
		dGuildInfo.setGuildOwnNum(guild.getGuildOwnNum());
		dGuildInfo.setGuildStatus(guild.getGuildStatus());
		dGuildInfo.setGuildDeclare(guild.getGuildDeclare());
		dGuildInfo.setGuildNotice(guild.getGuildNotice());
		dGuildInfo.setGuildTotalContribute(guild.getGuildTotalContribute());
		dGuildInfo.setGuildExp(guild.getGuildExp());
		
		return dGuildInfo;
	}
	
	//公会-全部信息
	public void _msg_CSGuildInfo(HumanObject humanObj ,int page) {
		// Paging is done by the guild service; the page number is put in the context but the reply
		// handler only forwards the prepared message.
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.selectAllGuildInfo(page);
		pxy.listenResult(this::_result_msg_CSGuildInfo, "humanObj", humanObj, "page", page);
	}
	
	private void _result_msg_CSGuildInfo(Param results, Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		if(humanObj == null) {
			Log.game.error("===_result_msg_CSGuildInfo humanObj=null");
			return;
		}
		// The service returns a ready-built SCGuildInfoResult, so this handler adds nothing and
		// only forwards it.
		Msg.SCGuildInfoResult msg = getParamValue(results, "msg", null);
		if(msg == null) {
			Log.game.error("===_result_msg_CSGuildInfo msg=null");
			return;
		}
		humanObj.sendMsg(msg);
	}
	
	//公会-设置
	public void _msg_CSGuildSet (
			HumanObject humanObj,
			long guildId,/*公会原guid*/
			int initiationMinLevel,/*申请等级*/
			int isApply,/*允许申请*/
			int isRename,/*是否重命名*/
			String guildName,/*新名称*/
			int isDeclare,/*是否修改宗旨*/
			String guildDeclare,/*新宗旨*/
			int isNotice,/*是否修改公告*/
			String guildNotice /*新公告*/
			) {
		
		long humanId = humanObj.getId();
		long belongGuild = humanObj.getHuman().getBelongGuild();
		// Settings can only be changed for the guild the player currently belongs to; a different
		// guildId is ignored without a reply.
		if(guildId != belongGuild) {
			return;
		}
		
		// A rename takes a separate path and returns early, so other settings sent in the same
		// request are not applied. Only affordability is checked here; the gold is taken in
		// _result_Rename after the service accepts the name.
		if(isRename == 1) {
			int costGold = ParamManager.guildRename;
			ReasonResult resultMoney = HumanManager.inst().canProduceReduce(humanObj, MoneyType.gold, costGold);
			if(!resultMoney.success) {
				humanObj.sendSysMsg(26);
				return;
			}
			
			GuildServiceProxy pxy = GuildServiceProxy.newInstance();
			pxy.isCanRename(belongGuild, humanId, guildName);
			// costGold and guildName ride in the context so the later steps can charge and, on
			// failure, refund the same amount.
			pxy.listenResult(this::_result_Rename, 
					"humanObj", humanObj, "costGold", costGold, "belongGuild", belongGuild, "guildName", guildName);
			return;
		}
		
		// All flags and values go to the service in one call, and no cost is placed in the
		// context, so the shared reply handler refunds 0 if this fails.
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.changeGuildSet(humanId, belongGuild, initiationMinLevel, isApply, isRename, guildName, 
				isDeclare, guildDeclare, isNotice, guildNotice);
		pxy.listenResult(this::_result_msg_CSGuildSet, "humanObj", humanObj);
	}

	/**
	 * Second step of a rename: if the service approved the name, charge the gold and then ask it
	 * to apply the new name. The guild id is read again from the player rather than from the
	 * context.
	 */
	private void _result_Rename(Param results, Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		if(humanObj == null) {
			Log.game.error("===_result_msg_CSGuildSet humanObj = null");
			return;
		}
		
		boolean result = getParamValue(results, "result", false);
		if(result == false) {
			humanObj.sendSysMsg(530502);
			return;
		}
		
		int costGold = getParamValue(context, "costGold", 0);
		long belongGuild = humanObj.getHuman().getBelongGuild();
		
		String guildName = getParamValue(context, "guildName", "");
		// An empty name stops here, before any gold is charged.
		if(guildName.isEmpty() || guildName.equals("")) {
			return;
		}
		// Charging happens only after approval; if the final rename then fails,
		// _result_msg_CSGuildSet adds costGold back.
		HumanManager.inst().reduceMoney(humanObj, MoneyType.gold, costGold, 
				LogMoneyReduceType.isRenameGuild);
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.rename(belongGuild, guildName);
		pxy.listenResult(this::_result_msg_CSGuildSet, "humanObj", humanObj, "costGold", costGold);
	}
	
	/**
	 * Shared reply handler for a plain settings change and for the final rename step. On failure
	 * it refunds the costGold context value, which is 0 when the request came from the plain
	 * settings path.
	 */
	private void _result_msg_CSGuildSet(Param results, Param context){
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		if(humanObj == null) {
			Log.game.error("===_result_msg_CSGuildSet humanObj = null");
			return;
		}
		
		boolean result = getParamValue(results, "result", false);
		if(result == false) {
			//改名失败，退还已扣除的元宝
			HumanManager.inst().addMoney(humanObj, MoneyType.gold, getParamValue(context, "costGold", 0), LogMoneyAddType.NOTSET);
			humanObj.sendSysMsg(530502);
			return;
		}
		
		humanObj.sendSysMsg(530501);
		Msg.SCGuildSet.Builder msg = Msg.SCGuildSet.newBuilder();
		msg.setResult(result);
		humanObj.sendMsg(msg);
	}
	
	//公会-查询
	public void _msg_CSGuildSeek(HumanObject humanObj, String guildName) {
		int length = ParamManager.guildNameLength;
		if(guildName.isEmpty()) {
			humanObj.sendSysMsg(50);
			return;
		}
		// Search accepts names from 1 up to guildNameLength chars, one shorter than the minimum
		// for creation, and runs no sensitive word check.
		if(guildName.length() < 1 || guildName.length() > length) {
			humanObj.sendSysMsg(51, "B", length, "B1", 1);
			return;
		}
		GuildServiceProxy prx = GuildServiceProxy.newInstance();
		prx.seekNameGuild(guildName);
		prx.listenResult(this::_result_msg_CSGuildSeek, "humanObj", humanObj);
	}
	
	/**
	 * Turns the service's list of matching guilds into DGuildInfo entries; null entries are
	 * skipped and an empty list yields a reply with no entries.
	 */
	private void _result_msg_CSGuildSeek(Param results, Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		List<Guild> listGuild = getParamValue(results, "listGuild", null);
		
		Msg.SCGuildSeekResult.Builder msg = Msg.SCGuildSeekResult.newBuilder();
		
		if(humanObj == null || listGuild == null) {
			Log.game.error("===_result_msg_CSGuildSeek humanObj={}, listGuild={}",
					humanObj, listGuild);
			humanObj.sendSysMsg(530107);
			humanObj.sendMsg(msg);
			return;
		}
		for (int i = 0; i < listGuild.size(); i++) {
			Guild guild = listGuild.get(i);
			if(guild != null) {
				msg.addGuildInfo(createDGuildInfo(guild));
			}
		}
		humanObj.sendMsg(msg);
	}

	//公会-加入
	public void _msg_CSGuildJoin(HumanObject humanObj, int type, long guildId) {
		Human human = humanObj.getHuman();
		
		if(human.getBelongGuild() != 0) {
			return;
		}
	
		switch (type) {
		case 0: // 快速加入
			GuildServiceProxy proxy = GuildServiceProxy.newInstance();
			// Level and last leave time are passed to the service's automatic choice along with
			// the player id.
			proxy.autoAddGuild(human.getId(), human.getLevel(), human.getGuildLeaveTime());
			proxy.listenResult(this::_result_msg_CSGuildJoin, "humanObj", humanObj);
			break;
			
		case 1: // 直接加入
			GuildServiceProxy pxy = GuildServiceProxy.newInstance();
			// Direct joining first fetches the guild so isCanJoin can run on current data in
			// _result_msg_CSGuildJoin1.
			pxy.getGuildInfo(guildId);
			pxy.listenResult(this::_result_msg_CSGuildJoin1, "humanObj", humanObj);
			break;
			
		case 2: // 申请加入
			GuildServiceProxy gspxy = GuildServiceProxy.newInstance();
			gspxy.getGuildInfo(guildId);
			gspxy.listenResult(this::_result_apply, "humanObj", humanObj);
			break;
		}
	}
	
	/**
	 * Files an application after checking the guild's minimum level and isCanApply; no client
	 * reply is built here beyond the system messages sent on refusal.
	 */
	private void _result_apply(Param results, Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		
		Guild guild = getParamValue(results, "guild", null);
		if(humanObj == null || guild == null) {
			Log.game.error("===_result_apply humanObj={}, guild={}", humanObj, guild);
			return;
		}
		Human human = humanObj.getHuman();
		
		//玩家等级不足
		if(guild.getInitiationMinLevel() > human.getLevel()) {
			humanObj.sendSysMsg(34);
			return;
		}
		
		//判断是否可以申请
		if(!isCanApply(guild, humanObj)) {
			return;
		}
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.addApply(guild, human);
	}
	
	/**
	 * Refuses when the guild's pending count has reached applyMaxNum, when the player left a guild
	 * within the rejoin cooldown, or when the player is already in the guild's apply list; each
	 * refusal sends its own system message.
	 */
	public boolean isCanApply(Guild guild, HumanObject humanObj) {
		long humanId = humanObj.getId();
		//申请人数已满
		int applyMaxNum = ParamManager.applyMaxNum;
		if(guild.getGuildApplyNum() >= applyMaxNum) {
			humanObj.sendSysMsg(530104);
			return false;
		}
		
		long leaveTime = humanObj.getHuman().getGuildLeaveTime();
		// A leave time of 0 skips the cooldown; the only place here that sets a real time is
		// _result_msg_SCGuildLeaveResult.
		if(leaveTime != 0 && isInLimitTime(leaveTime)) {
			//退出公会后限制时间内不可加入
			humanObj.sendSysMsg(530114);
			return false;
		}
		
		//在申请名单中
		GuildData bean = GuildData.getGuildListBean(guild.getGuildApplyHuman(), humanId);
		if(bean != null) {
			//已申请本公会
			humanObj.sendSysMsg(530103);
			return false;
		}
		
		return true;
	}
	
	
	//公会-申请信息
	public void _msg_CSApplyInfo(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		long guildId = human.getBelongGuild();
		if(guildId <= 0) {
			return;
		}
			
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.seeApplyInfo(guildId);
		pxy.listenResult(this::_result_msg_CSApplyInfo, "humanObj", humanObj);
	}
	
	private void _result_msg_CSApplyInfo(Param results, Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		Msg.SCApplyInfoResult msg = getParamValue(results, "msg", null);
		if(msg == null || humanObj == null) {
			Log.game.error("===_result_msg_CSApplyInfo humanObj={}, msg={}",
					humanObj, msg);
			return;
		}
		
		humanObj.sendMsg(msg);
	}
	
	//判断是否在公会职务名单中
	public boolean isOwnGuildPost(String json, long humanId) {
		JSONObject member = Utils.toJSONObject(json);
		if(!member.isEmpty()) {
			String key = String.valueOf(humanId);
			if(member.containsKey(key)) {
				return true;
			}
		}
		return false;
	}
	
	//删除
	public String removeGuildPost(String json, long humanId) {
		JSONObject guildPost = Utils.toJSONObject(json);
		if(!guildPost.isEmpty()) {
			guildPost.remove(String.valueOf(humanId));
		}
		return guildPost.toJSONString();
	}
	
	/**
	 * Returns the member's post number, or 0 when the JSON is empty or has no entry for the id,
	 * since fastjson's getIntValue yields 0 for a missing key. Callers treat 0 as no post.
	 */
	public int getGuildPost(String json, long humanId) {
		JSONObject guildPost = Utils.toJSONObject(json);
		int post = 0;
		if(!guildPost.isEmpty()) {
			post = guildPost.getIntValue(String.valueOf(humanId));
		}
		return post;
	}
	
	/**
	 * Reply to automatic joining: when the service found a guild, a member entry is built from the
	 * player's current data and sent to guildJoin. A false result ends the flow with no client
	 * reply.
	 */
	private void _result_msg_CSGuildJoin(Param results,Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		Guild guild = getParamValue(results, "guild", null);
		if(humanObj == null || guild == null) {
			Log.game.error("===_result_msg_CSGuildJoin humanObj={}, guild={}",
					humanObj, guild);
			return;
		}
		Human human = humanObj.getHuman();
		
		boolean result = getParamValue(results, "result", false);
		if(result) {
			// The 1 in the eighth argument sits where _result_findHuman passes onlineStatus; the
			// player is online while making this request.
			GuildData bean = new GuildData(human.getId(), human.getName(), human.getLevel(), 
					human.getProfession(), 0, 0L, human.getCombat(), 1, 0);
			GuildServiceProxy pxy = GuildServiceProxy.newInstance();
			pxy.guildJoin(bean, guild);
			pxy.listenResult(this::_result_msg_SCGuildJoinResult, 
					"humanObj", humanObj, "isApply", false);
		}
	}
	
	/**
	 * Reply to direct joining: isCanJoin with reply false also requires guild status 1, and any
	 * refusal sends SCGuildJoinResult with false and no system message.
	 */
	private void _result_msg_CSGuildJoin1(Param results, Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		Guild guild = getParamValue(results, "guild", null);
		if(guild == null || humanObj == null) {
			Log.game.error("===_result_msg_CSGuildJoin1 humanObj={},guild={}",
					humanObj, guild);
			return;
		}
		
		Human human = humanObj.getHuman();
		
		if(inst().isCanJoin(guild, human.getId(), human.getLevel(), false, human.getGuildLeaveTime())) {
			GuildData bean = new GuildData(human.getId(), human.getName(), human.getLevel(), 
					human.getProfession(), 0, 0L, human.getCombat(), 1, 0);
			if(bean == null) {
				return;
			}
			
			GuildServiceProxy pxy = GuildServiceProxy.newInstance();
			pxy.guildJoin(bean, guild);
			pxy.listenResult(this::_result_msg_SCGuildJoinResult, 
					"humanObj", humanObj, "isApply", false);
		} else {
			Msg.SCGuildJoinResult.Builder msg = Msg.SCGuildJoinResult.newBuilder();
			msg.setResult(false);
			humanObj.sendMsg(msg);
		}
	}
	
	/**
	 * Shared completion for every join path, where repeat means the join succeeded. The isApply
	 * context flag decides who is answered: for an approved application the reviewing officer gets
	 * SCApplyReplyResult and the applicant is updated by id; for a self-join the player gets
	 * SCGuildJoinResult and their own Human is updated.
	 */
	private void _result_msg_SCGuildJoinResult(Param results, Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		Guild guild = getParamValue(results, "guild", null);
		
		boolean repeat = getParamValue(results, "repeat", false);
		boolean isApply = getParamValue(context, "isApply", false);
		
		long guildId = 0;
		if(guild != null) {
			guildId = guild.getId();
		}
		
		if(humanObj == null) {
			Log.game.error("===_result_msg_SCGuildJoinResult humanObj=null");
			return;
		}
		
		if(isApply) {
			// Approval flows must carry the applicant's id; a missing one falls back to -1 and
			// stops here.
			long humanId = getParamValue(context, "humanId", -1L);
			if(humanId <= 0) {
				Log.game.error("===_result_msg_SCGuildJoinResult humanId={}",
						humanId);
				return;
			}
			
			// 1 comes from the online approval path, 0 from the database path, and -1 when the
			// context has none, as in the join from _result_msg_SCGuildJoinResult1; only 1
			// triggers the live notice below.
			int onlineStatus = getParamValue(context, "onlineStatus", -1);
			
			//审核通过
			if(repeat && guild != null) {
				// The applicant may be offline, so belongGuild is written straight to the human
				// table by id instead of through a loaded Human.
				DBServiceProxy dbSP = DBServiceProxy.newInstance();
				String sql = Utils.createStr("update {} set `{}` = ? where `{}` = ?", "human", 
						"belongGuild", "id");
				dbSP.execute(false, false, sql, guildId, humanId);
				
				//更新列表
				GuildServiceProxy pxy = GuildServiceProxy.newInstance();
				// The accepted application is removed from the pending list; no reply to that call
				// is awaited.
				pxy.removeApplyInfo(guild, humanId);
				
				//有角色在线
				if(onlineStatus == 1) {
					//发送协议
					HumanGlobalInfo humanInfo = getParamValue(context, "humanInfo", null);
					if(humanInfo != null) {
						// The applicant's HumanObject is reached at the node and port recorded in
						// their global info, so the join notice is routed there.
						HumanObjectServiceProxy prxHumanObj = HumanObjectServiceProxy.newInstance(humanInfo.nodeId, humanInfo.portId, humanInfo.id);
						prxHumanObj.guildJoin(true, guild);
					}
				}
				
				//发送系统邮件
				sendGuildSysMail(humanId, guild.getGuildName());
			}
			
			//审核结果
			Msg.SCApplyReplyResult.Builder msg = Msg.SCApplyReplyResult.newBuilder();
			msg.setResult(repeat);
			msg.setHumanId(humanId);
			humanObj.sendMsg(msg);
		} else {
			// Self-join reply: only the player's own Human is updated here; the guild record was
			// changed by the service.
			Msg.SCGuildJoinResult.Builder msg = Msg.SCGuildJoinResult.newBuilder();
			msg.setResult(repeat);
			if(repeat && guild != null) {
				msg.setGuildId(guildId);
				//更新belongguild
				humanObj.getHuman().setBelongGuild(guildId);
				
				//发送系统邮件
				sendGuildSysMail(humanObj.getId(), guild.getGuildName());
				
				//成功加入公会
				humanObj.sendSysMsg(530106);
				
				//更改标记
				HumanGlobalInfo humanInfo = humanObj.humanGlobalInfo;
				// The player's own object is also addressed through the global node and port, the
				// same route used for an approved applicant.
				HumanObjectServiceProxy prxHumanObj = HumanObjectServiceProxy.newInstance(humanInfo.nodeId, humanInfo.portId, humanInfo.id);
				prxHumanObj.guildJoin(true, guild);
			}
			
			humanObj.sendMsg(msg);
		}
	}
	
	/**
	 * Each mail helper below sends a system mail titled ParamManager.mailMark; they differ only in
	 * the braced code and the |-separated arguments built into the body.
	 */
	private void sendGuildSysMail(long humanId, String guildName) {
		String title = ParamManager.mailMark;
		String detail = "{8|"+guildName+"}";
		MailManager.inst().sendSysMail(humanId, title, detail, null);
	}
	
	private void sendKickOutGuildSysMail(long humanId, String guildName) {
		String title = ParamManager.mailMark;
		String detail = "{9|"+guildName+"}";
		MailManager.inst().sendSysMail(humanId, title, detail, null);
	}
	
	public void sendGuildCDROfflineMail(long humanId) {
		String title = ParamManager.mailMark;
		String detail = "{10}";
		MailManager.inst().sendSysMail(humanId, title, detail, null);
	}
	
	public void sendGuildNewCDRMail(long humanId, String name) {
		String title = ParamManager.mailMark;
		String detail = "{11|"+name+"}";
		MailManager.inst().sendSysMail(humanId, title, detail, null);
	}
	
	public void sendRemoveGuildSysMail(long humanId, String guildName, String humanName) {
		String title = ParamManager.mailMark;
		String detail = "{12|"+guildName+"|"+humanName+"}";
		MailManager.inst().sendSysMail(humanId, title, detail, null);
	}

	/**
	 * Checks, in order: player level against the guild minimum, the rejoin cooldown, the
	 * ConfGuildLevel row, member capacity, open status and existing membership. reply true, used
	 * when an officer approves, skips the status check; that path also passes leaveTime 0, which
	 * skips the cooldown.
	 */
	public boolean isCanJoin(Guild guild, long humanId, int level, 
			boolean reply, long leaveTime) {
		boolean ret = false;
		int guildLevel = guild.getGuildLevel();
		
		//等级不够
		if(level < guild.getInitiationMinLevel()) {
			return ret;
		}
		
		if(leaveTime != 0 && isInLimitTime(leaveTime)) {
			//退出公会后限制时间内不可加入
			return ret;
		}
		
		//公会等级表
		ConfGuildLevel confguildLv = ConfGuildLevel.get(guildLevel);
		if(confguildLv == null) {
			Log.table.error("ConfGuildLevel 配表错误，no find sn={}", guildLevel);
			return ret;
		}
		
		int guildOwnNum = guild.getGuildOwnNum();
		// Capacity comes from the guild level row: with maxNum 30, a join is refused once
		// guildOwnNum reaches 30.
		if(guildOwnNum >= confguildLv.maxNum) {
			//公会人数已满;
			return ret;
		}
		
		// Only status 1 admits direct and automatic joins; approvals bypass this check.
		if(!reply && guild.getGuildStatus() != 1) {
			return ret;
		}
		
		//是否存在
		List<GuildData> listGuild = GuildData.jsonToList(guild.getGuildHuman());
		for (GuildData guildBean : listGuild) {
			if(guildBean.id == humanId) {
				//您已在此公会中
				return ret;
			}
		}
		return true;
	}
	
	/**
	 * Elapsed time is truncated to whole hours before comparing. Example: leaving 5,400,000 ms ago
	 * gives 1 hour, so with addGuildLimitTime 2 the player is still blocked until 7,200,000 ms
	 * have passed.
	 */
	private boolean isInLimitTime(long leaveTime) {
		long time = Port.getTime();
		int hour = (int) ((time - leaveTime) / (60 * 60 * 1000));
		int addGuildLimitTime = ParamManager.addGuildLimitTime;
		if(hour < addGuildLimitTime) {
			return true;
		}
		return false;
	}

	//公会-退出
	public void _msg_CSGuildLeave(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		long guildId = human.getBelongGuild();
		if(guildId <= 0) {
			return;
		}
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.getGuildInfo(guildId);
		pxy.listenResult(this::_result_msg_CSGuildLeave, "humanObj", humanObj);
	}
	
	private void _result_msg_CSGuildLeave(Param results, Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		Guild guild = getParamValue(results, "guild", null);
		if(guild == null || humanObj == null) {
			Log.game.error("===_result_msg_CSGuildLeave humanObj={}, guild={}",
					humanObj, guild);
			return;
		}
		
		Human human = humanObj.getHuman();
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.guildLeave(human, guild);
		pxy.listenResult(this::_result_msg_SCGuildLeaveResult, "humanObj", humanObj);
	}
	
	/**
	 * On success belongGuild becomes 0 and the leave time is stamped with now, which starts the
	 * rejoin cooldown checked by isInLimitTime in isCanApply and isCanJoin.
	 */
	private void _result_msg_SCGuildLeaveResult(Param results, Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		boolean result = getParamValue(results, "result", false);
		
		if(humanObj == null) {
			Log.game.error("===_result_msg_SCGuildLeaveResult humanObj=null");
			return;
		}
		
		Msg.SCGuildLeaveResult.Builder msg = Msg.SCGuildLeaveResult.newBuilder();
		msg.setResult(result);
		if(result) {
			//成功退出公会
			msg.setPertainGuild(0);
			
			//belongGuild=0
			Human human = humanObj.getHuman();
			human.setBelongGuild(0L);
			human.setGuildLeaveTime(Port.getTime());
			humanObj.sendSysMsg(530108);
			
			//更改标记
			HumanGlobalInfo humanInfo = humanObj.humanGlobalInfo;
			// Routes a leave notice to the player's object through their global info node and
			// port.
			HumanObjectServiceProxy prxHumanObj = HumanObjectServiceProxy.newInstance(humanInfo.nodeId, humanInfo.portId, humanInfo.id);
			prxHumanObj.guildLeave(true);
		}
		
		humanObj.sendMsg(msg);
	}
	
	//选出接任会长的成员
	public GuildData chooseNewCDR(Guild guild) {
		GuildData guildListBean = null;
		List<GuildData> randomListGuild = new ArrayList<>();
		String json = guild.getGuildHuman();
		List<GuildData> listGuild = GuildData.jsonToList(json);
		for (GuildData guildBean : listGuild) {
			if(guildBean == null) {
				continue;
			}
			
			long id = guildBean.id;
			if(id == guild.getGuildCDRId()) {
				continue;
			}
			
			//是否离线超过限制天数
			boolean isGoOut = inst().isGoOut(guildBean.timeLogout, ParamManager.offlineTimeLimit);
			if(isGoOut) {
				continue;
			}
			
			// The first eligible member becomes the starting candidate with no tie list.
			if(guildListBean == null) {
				guildListBean = guildBean;
				continue;
			}
			
			//职务数字越小越高，0（成员）最低
			if(guildBean.post != 0 && (guildListBean.post == 0 || guildListBean.post > guildBean.post)) {
				guildListBean = guildBean;
				// A strictly better candidate discards earlier ties, since they were tied at a
				// lower rank.
				randomListGuild = new ArrayList<>();
			} else if(guildListBean.post == guildBean.post
					&& guildListBean.contribute < guildBean.contribute) {
				guildListBean = guildBean;
				randomListGuild = new ArrayList<>();
			} else if(guildListBean.post == guildBean.post
					&& guildListBean.contribute == guildBean.contribute) {
				// Both the current candidate and the new one are added, with contains checks so
				// the candidate is not listed twice over several ties.
				if(!randomListGuild.contains(guildListBean)) {
					randomListGuild.add(guildListBean);
				}
				if(!randomListGuild.contains(guildBean)) {
					randomListGuild.add(guildBean);
				}
			}
		}
		
		if(!randomListGuild.isEmpty()) {
			int size = randomListGuild.size();
			// Math.random() is in [0,1), so the index runs from 0 to size-1; three tied members
			// give index 0, 1 or 2.
			int index = (int) (Math.random() * size);
			guildListBean = randomListGuild.get(index);
		}
		
		// The winner's post is set to 1 on the returned object only; this method does not rewrite
		// the guild's member JSON, so the caller must persist it.
		if(guildListBean != null) {
			//修改职位
			guildListBean.post = 1;
		}
		return guildListBean;
	}
	
	/**
	 * Counts whole days from time to now with Utils.getDaysBetween and returns true once that
	 * reaches limitTime, e.g. a limit of 7 is met on day 7. It also prints the day count to
	 * standard output.
	 */
	public boolean isGoOut(long time, int limitTime) {
		int day = Utils.getDaysBetween(time, Port.getTime());
		System.out.println("离线第"+day+"天");
		if(day >= limitTime) {
			return true;
		}
		return false;
	}

	public void _msg_CSGuildMemberInfo(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		long belongGuild = human.getBelongGuild();
		if(belongGuild <= 0) {
			return;
		}
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.getGuildInfo(belongGuild);
		pxy.listenResult(this::_result_SCGuildMemberInfo, "humanObj", humanObj);
	}
	
	/**
	 * Builds the member list from the guild's member JSON; an empty list sends nothing, and each
	 * entry is rendered by GuildData.createMsg.
	 */
	private void _result_SCGuildMemberInfo(Param results,Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		Guild guild = getParamValue(results, "guild", null);
		if(guild == null || humanObj == null) {
			Log.game.error("===_result_SCGuildMemberInfo humanObj={},guild={}",
					humanObj, guild);
			return;
		}
		
		List<GuildData> guildListbean = GuildData.jsonToList(guild.getGuildHuman());
		if(guildListbean.isEmpty()) {
			return;
		}
		
		Msg.SCGuildMemberResult.Builder msg = Msg.SCGuildMemberResult.newBuilder();
		msg.setGuildInfo(createDGuildInfo(guild));
		for (GuildData bean : guildListbean) {
			if(bean == null) {
				continue; 
			}
			msg.addGuildMemberInfo(bean.createMsg());
		}
		humanObj.sendMsg(msg);
	}
	// 公会等级经验和公会贡献
	public void actValueShiftLivenessOrContribute(HumanObject humanObj, long actValue) {
		Human human = humanObj.getHuman();
		
		long guildId = human.getBelongGuild();
		if(guildId <= 0) {
			return;
		}
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.getGuildInfo(guildId);
		pxy.listenResult(this::_result_actValueShiftLivenessOrContribute, "humanObj", humanObj, "actValue", actValue);
	}
	
	public void _result_actValueShiftLivenessOrContribute(Param results,Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		Guild guild = getParamValue(results, "guild", null);
		if(guild == null || humanObj == null) {
			Log.game.error("===_result_actValueShiftLivenessOrContribute humanObj={}, guild={}",
					humanObj, guild);
			return;
		}
		
		Human human = humanObj.getHuman();
		long actValue = getParamValue(context, "actValue", 0L);
		// A non-positive value is logged and dropped, so nothing reaches the service.
		if(actValue <= 0) {
			Log.game.error("===_result_actValueShiftLivenessOrContribute humanObj={}, actValue={}",
					humanObj, actValue);
			return;
		}
		
		// Both amounts come from the same actValue with separate ParamManager ratios, computed by
		// the two converters below.
		int contribute = getActValueShiftContribute(actValue);
		int active = getActValueShiftActive(actValue);
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		// The player's current guild contribute goes with the amounts; the local Human is only
		// updated after the service reports success.
		pxy.addLivenessOrContribute(guild, active, contribute, human.getGuildContribute(),human.getId());
		pxy.listenResult(this::_result_ShiftLivenessOrContribute, "humanObj", humanObj, "contribute", contribute);
	}
	
	/**
	 * On success the same contribute amount is added in three places: the contribute currency
	 * through addMoney, the guild contribute field and the overall contribute field; then
	 * SCGuildLvExp is pushed with the returned guild. A false result sends nothing.
	 */
	private void _result_ShiftLivenessOrContribute(Param results,Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		if(humanObj == null) {
			Log.game.error("===_result_ShiftLivenessOrContribute humanObj=null");
			return;
		}
		Guild guild = getParamValue(results, "guild", null);
		if(guild == null) {
			Log.game.error("===_result_ShiftLivenessOrContribute guild=null");
			return;
		}
		
		boolean result = getParamValue(results, "result", false);
		
		Human human = humanObj.getHuman();
		if(result) {
			int contribute = getParamValue(context, "contribute", 0);
			HumanManager.inst().addMoney(humanObj, MoneyType.contribute, contribute, LogMoneyAddType.NOTSET);
			
			int guildContribute = human.getGuildContribute() + contribute;
			human.setGuildContribute(guildContribute);
			
			long humanContribute = human.getContribute() + contribute;
			human.setContribute(humanContribute);
			
			humanObj.sendMsg(createGuildLvExpMsg(humanObj, guild));
		}
	}
	
	/**
	 * Multiplies by the ratio and narrows to int; e.g. actValue 100 with a ratio of 2 gives 200.
	 * The active converter below works the same way.
	 */
	public int getActValueShiftContribute(long actValue) {
		//经验换取贡献
		return (int)(actValue * ParamManager.actValueShiftContribute);
	}
	
	public int getActValueShiftActive(long actValue) {
		//经验换取活跃
		return (int)(actValue * ParamManager.actValueShiftActive);
	}
	
	//踢人
	public void _msg_CSGuildKickOut(HumanObject humanObj,long humanId) {
		if(humanObj.getId() == humanId) {
			return;
		}
		
		long guildId = humanObj.getHuman().getBelongGuild();
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.getGuildInfo(guildId);
		pxy.listenResult(this::_result_msg_CSGuildKickOut, 
				"humanObj", humanObj, "humanId", humanId);		
	}
	
	private void _result_msg_CSGuildKickOut(Param results,Param context) {
		Guild guild = getParamValue(results, "guild", null);
		if(guild == null) {
			return;
		}
		
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		if(humanObj == null) {
			Log.game.error("===_result_msg_CSGuildKickOut humanObj=null");
			return;
		}
		long id = humanObj.getId();
		
		long humanId = getParamValue(context, "humanId", 0L);
		if(humanId == 0) {
			Log.game.error("===_result_msg_CSGuildKickOut humanId=0");
			return;
		}
		
		// Only the leader or a member with any entry in the post JSON may kick.
		boolean hasPost = isOwnGuildPost(guild.getGuildPostMember(), id);
		if(id != guild.getGuildCDRId() && !hasPost) {
			return;
		}
		
		// Smaller post numbers rank higher, so a target with a non-zero post below the kicker's is
		// protected. Example: kicker post 2 against target post 1 is refused; against post 2 or an
		// ordinary member (0) it proceeds. A leader with no post entry reads as 0, and no non-zero
		// post is below 0.
		int kickerPost = getGuildPost(guild.getGuildPostMember(), id);
		int targetPost = getGuildPost(guild.getGuildPostMember(), humanId);
		if(targetPost != 0 && targetPost < kickerPost) {
			return;
		}
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.kickOutGuild(guild, humanId);
		// The guild name is captured now so the kick mail can use it after the service reply
		// without another lookup.
		pxy.listenResult(this::_result_msg_SCGuildKickOut, 
				"humanObj", humanObj, "humanId", humanId, "guildName", guild.getGuildName());	
	}
	
	/**
	 * The kicker is always answered first; the mail, the database update and the online notice
	 * follow only on success.
	 */
	private void _result_msg_SCGuildKickOut(Param results,Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		boolean result = getParamValue(results, "result", false);
		long humanId = getParamValue(context, "humanId", 0L);
		if(humanObj == null || humanId == 0) {
			Log.game.error("===_result_msg_SCGuildKickOut humanObj={},humanId={}",
					humanObj, humanId);
			return;
		}
		
		Msg.SCGuildKickOut.Builder msg = Msg.SCGuildKickOut.newBuilder();
		msg.setResult(result);
		humanObj.sendMsg(msg);
		
		if(result) {
			String guildName = getParamValue(context, "guildName", "");
			if(guildName.isEmpty()) {
				Log.game.error("===_result_msg_SCGuildKickOut guildName=null");
				return;
			}
			
			//发邮件
			sendKickOutGuildSysMail(humanId, guildName);
			
			//更新belong
			DBServiceProxy dbSP = DBServiceProxy.newInstance();
			// The kicked player may be offline, so belongGuild is reset to 0 directly in the human
			// table by id; an online player is also sent a guildLeave notice below.
			String sql = Utils.createStr("update {} set `{}` = 0 where `{}` = ?", "human", 
					"belongGuild", "id");
			dbSP.execute(false, false, sql, humanId);
			
			HumanGlobalServiceProxy prx = HumanGlobalServiceProxy.newInstance();
			prx.getInfo(humanId);
			prx.listenResult(this::_result_findOnlineHumanKickOut, "humanObj", humanObj, "humanId", humanId);
		}
	}
	
	/**
	 * A null global info is treated as offline, and then only the database change made earlier
	 * applies.
	 */
	private void _result_findOnlineHumanKickOut(Param results,Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		long humanId = getParamValue(context, "humanId", 0L);
		HumanGlobalInfo humanInfo = results.get();
		if(humanObj == null || humanId == 0) {
			Log.game.error("===_result_findOnlineHuman humanObj=={}, humanId={}",
					humanObj, humanId);
			return;
		}
		
		if(humanInfo != null) {
			HumanObjectServiceProxy prxHumanObj = HumanObjectServiceProxy.newInstance(humanInfo.nodeId, humanInfo.portId, humanInfo.id);
			prxHumanObj.guildLeave(true);
		}
		
	}
	
	//审核申请
	public void _msg_CSApplyReply(HumanObject humanObj, long humanId, int reply) {
		if(reply != 1 && reply != 2) {
			return;
		}
		
		long guildId = humanObj.getHuman().getBelongGuild();
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.getGuildInfo(guildId);
		pxy.listenResult(this::_result_msg_CSApplyReply, 
				"humanObj", humanObj, "humanId", humanId, "reply", reply);
	}
	
	private void _result_msg_CSApplyReply(Param results,Param context) {
		Guild guild = getParamValue(results, "guild", null);
		if(guild == null) {
			return;
		}
		
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		if(humanObj == null) {
			Log.game.error("===_result_msg_CSApplyReply humanObj=null");
			return;
		}
		long id = humanObj.getId();
		
		long humanId = getParamValue(context, "humanId", 0L);
		if(humanId == 0) {
			Log.game.error("===_result_msg_CSApplyReply humanId=0");
			return;
		}
		
		int reply = getParamValue(context, "reply", 0);
		
		// Reviewing needs the leader or any post holder, the same rule as kicking.
		boolean hasPost = isOwnGuildPost(guild.getGuildPostMember(), id);
		if(id != guild.getGuildCDRId() && !hasPost) {
			return;
		}
		
		// The applicant must still be in the apply list; the level stored there is what isCanJoin
		// checks, not the applicant's current level.
		GuildApplyData bean = GuildApplyData.getGuildApplyListBean(guild.getGuildApplyHuman(), humanId);
		if(bean == null) {
			return;
		}
		
		//审核申请
		if(reply == 1) {
			//同意
			boolean isCanJoin = inst().isCanJoin(guild, humanId, bean.level, true, 0);
			if(isCanJoin) {
				HumanGlobalServiceProxy prx = HumanGlobalServiceProxy.newInstance();
				prx.getInfo(humanId);
				// _result_findOnlineHuman decides the next step by whether the applicant has live
				// global info or must be loaded from the database.
				prx.listenResult(this::_result_findOnlineHuman, "guild",guild,"humanObj",humanObj,"humanId",humanId);
			} else {
				sendMsgSCApplyReply(humanObj, false, humanId);
			}
		} else {
			//拒绝
			GuildServiceProxy pxy = GuildServiceProxy.newInstance();
			// Rejection only removes the application; the reply handler then reports it using
			// repeat from the service.
			pxy.removeApplyInfo(guild, humanId);
			pxy.listenResult(this::_result_msg_SCApplyReply, 
					"humanObj", humanObj, "humanId", humanId);
		}
	}
	
	/**
	 * Serves two callers. With isRemoveApply set it comes from _result_msg_SCGuildJoinResult1
	 * after the applicant was found in another guild, and the applicant id is read from the
	 * results under id; otherwise it reports a rejection.
	 */
	private void _result_msg_SCApplyReply(Param results,Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		if(humanObj == null) {
			Log.game.error("===_result_msg_SCApplyReply humanObj=null");
			return;
		}
		boolean isRemoveApply = getParamValue(context, "isRemoveApply", false);
		if(isRemoveApply) {
			long humanId = getParamValue(results, "id", -1L);
			sendMsgSCApplyReply(humanObj, isRemoveApply, humanId);
			return;
		}
		
		boolean repeat = getParamValue(results, "repeat", false);
		long humanId = getParamValue(context, "humanId", - 1L);
		
		sendMsgSCApplyReply(humanObj, repeat, humanId);
		
		//拒绝成功
		humanObj.sendSysMsg(503117);
	}
	
	private void sendMsgSCApplyReply(HumanObject humanObj, boolean repeat, long humanId) {
		Msg.SCApplyReplyResult.Builder msg = Msg.SCApplyReplyResult.newBuilder();
		msg.setResult(repeat);
		msg.setHumanId(humanId);
		humanObj.sendMsg(msg);
	} 
	
	/**
	 * Online branch of an approval: a positive unionId in global info means the applicant already
	 * has a guild and the reviewer is told so; otherwise a member entry is built from global info
	 * and joined with onlineStatus 1.
	 */
	private void _result_findOnlineHuman(Param results,Param context) {
		Guild guild = getParamValue(context, "guild", null);
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		long humanId = getParamValue(context, "humanId", 0L);
		HumanGlobalInfo humanInfo = results.get();
		if(guild == null || humanObj == null || humanId == 0) {
			Log.game.error("===_result_findOnlineHuman humanObj=={}, guild={}, humanId={}",
					humanObj, guild, humanId);
			return;
		}
		
		if(humanInfo != null) {
			//在线
			//判断是否有公会
			if(humanInfo.unionId > 0) {
				//此人已加入其他公会
				humanObj.sendSysMsg(530105);
				return;
			}
			
			GuildData bean = new GuildData(humanInfo.id, humanInfo.name, 
					humanInfo.level, humanInfo.profession, 0, 0L, humanInfo.combat, 1, 0);
			GuildServiceProxy pxy = GuildServiceProxy.newInstance();
			pxy.guildJoin(bean, guild);
			pxy.listenResult(this::_result_msg_SCGuildJoinResult,
					"humanObj", humanObj, "isApply", true, "humanId", humanId,
					"onlineStatus", 1, "humanInfo", humanInfo);
		} else {
			//离线
			DBServiceProxy pxy = DBServiceProxy.newInstance();
			// Offline branch: loads the applicant's human row, with the reviewer and target guild
			// in the context and onlineStatus 0.
			pxy.get("human", humanId);
			pxy.listenResult(this::_result_findHuman, "guild",guild,"humanObj",humanObj,"isApply", true,
					"onlineStatus", 0);
		}
	}
	
	/**
	 * Builds a Human from the loaded record; no humanId is in this context, so the id comes from
	 * the record. With no guild the applicant is joined; otherwise the recorded guild is looked up
	 * to see whether it still exists.
	 */
	private void _result_findHuman(Param results,Param context) {
		Record re = results.get();
		if(re == null) {
			Log.game.error("===_result_findHuman record=null");
			return;
		}
		Human human = new Human(re);
		
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		Guild guild = getParamValue(context, "guild", null);
		if(humanObj == null || guild == null) {
			Log.game.error("===_result_findHuman humanObj={}, guild={}",
					humanObj, guild);
			return;
		}
		
		int onlineStatus = getParamValue(context, "onlineStatus", -1);
		HumanGlobalInfo humanInfo = null;
		// The only caller passes 0, so humanInfo stays null and no live notice is sent after this
		// join.
		if(onlineStatus == 1) {
			humanInfo = getParamValue(context, "humanInfo", null);
		}
		
		if(human != null) {
			long guildId = human.getBelongGuild();
			//没有加入公会
			if(guildId <= 0) {
				GuildData bean = new GuildData(human.getId(), human.getName(), 
						human.getLevel(), human.getProfession(), 0, 0L, human.getCombat(), onlineStatus, 0);
				GuildServiceProxy pxy = GuildServiceProxy.newInstance();
				pxy.guildJoin(bean, guild);
				pxy.listenResult(this::_result_msg_SCGuildJoinResult,
						"humanObj", humanObj, "isApply", true, "humanId", human.getId(),
						"onlineStatus", onlineStatus, "humanInfo", humanInfo);
			} else {
				//已加入了公会
				GuildServiceProxy pxy = GuildServiceProxy.newInstance();
				pxy.getGuildInfo(guildId);
				pxy.listenResult(this::_result_msg_SCGuildJoinResult1, 
						"humanObj", humanObj, "human", human, "addGuild", guild);
			}
		}
	}
	
	/**
	 * Handles an offline applicant whose belongGuild is set. If that guild cannot be found, the
	 * applicant is joined to addGuild anyway, and with no onlineStatus in this context the join
	 * completion reads -1 and sends no live notice. If it exists, the application is removed and
	 * the reviewer is told the applicant is in another guild.
	 */
	private void _result_msg_SCGuildJoinResult1(Param results,Param context) {
		Guild guild = getParamValue(results, "guild", null);
		
		Human human = getParamValue(context, "human", null);
		
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		Guild addGuild = getParamValue(context, "addGuild", null);
		if(human == null || humanObj == null) {
			Log.game.error("===_result_msg_SCGuildJoinResult1 human={}, humanObj={}",
					human, humanObj);
			return;
		}
		
		if(guild == null) {
			//找不到公会
			GuildData bean = new GuildData(human.getId(), human.getName(), 
					human.getLevel(), human.getProfession(), 0, 0L, human.getCombat(), 1, 0);
			GuildServiceProxy pxy = GuildServiceProxy.newInstance();
			pxy.guildJoin(bean, addGuild);
			pxy.listenResult(this::_result_msg_SCGuildJoinResult,
					"humanObj", humanObj, "isApply", true, "humanId",human.getId());
		} else {
			//有信息，也发送协议
			GuildServiceProxy pxy = GuildServiceProxy.newInstance();
			pxy.removeApplyInfo(addGuild, human.getId());
			pxy.listenResult(this::_result_msg_SCApplyReply, 
					"humanObj", humanObj, "isRemoveApply", true);
			
			//此人已加入其他公会
			humanObj.sendSysMsg(530105);
		}
		
	}
	
	//公会 - 申请清空
	public void _msg_CSApplyClear(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		long belongGuildId = human.getBelongGuild();
		if(belongGuildId <= 0) {
			return;
		}
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.getGuildInfo(belongGuildId);
		pxy.listenResult(this::_result_msg_CSApplyClear, "humanId", human.getId());
	}
	
	/**
	 * Clearing all applications is allowed only for the leader or a member whose post is 2; the
	 * context carries the player id rather than the HumanObject, and no reply is sent.
	 */
	private void _result_msg_CSApplyClear(Param results, Param context) {
		Guild guild = getParamValue(results, "guild", null);
		long humanId = getParamValue(context, "humanId", 0L);
		if(guild == null || humanId == 0) {
			Log.game.error("===_result_msg_CSApplyClear guild={}, humanId={}",
					guild, humanId);
			return;
		}
		
		int post = getGuildPost(guild.getGuildPostMember(), humanId);
		if(guild.getGuildCDRId() != humanId
				&& post != 2) {
			return;
		}
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.removeApplyInfo(guild);
	}
	
	//公会 职务设置
	public void _msg_CSGuildPostSet(HumanObject humanObj, long humanId,int post) {
		if(humanObj.getId() == humanId) {
			return;
		}
		Human human = humanObj.getHuman();
		long guildId = human.getBelongGuild();
		if(guildId <= 0) {
			return;
		}
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.getGuildInfo(guildId);
		pxy.listenResult(this::_result_msg_CSGuildPostSet,
				"humanObj", humanObj,"humanId", humanId, "post", post);
	}
	
	private void _result_msg_CSGuildPostSet(Param results, Param context) {
		Guild guild = getParamValue(results, "guild", null);
		if(guild == null) {
			Log.game.error("===_result_msg_CSGuildPostSet guild=null");
			return;
		}
		
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		if(humanObj == null) {
			Log.game.error("===_result_msg_CSGuildPostSet humanObj=null");
			return;
		}
		
		if(guild.getGuildCDRId() != humanObj.getId()) {
			return;
		}
		
		long humanId = getParamValue(context, "humanId", 0L);
		if(humanId == 0) {
			Log.game.error("===_result_msg_CSGuildPostSet humanId=0");
			return;
		}
		
		// The target must be a current member according to the member JSON.
		GuildData bean = GuildData.getGuildListBean(guild.getGuildHuman(), humanId);
		if(bean == null) {
			return;
		}
		
		int post = getParamValue(context, "post", -1);
		if(post < 0) {
			Log.game.error("===_result_msg_CSGuildPostSet post<0");
			return;
		}
		
		boolean isCDR = false;
		// Post 0 is applied with no checks; post 1 hands over leadership and is refused when the
		// target logged out offlineTimeLimit days ago or more, with a timeLogout of 0 skipping
		// that check; post 2 is limited by the guild level's viceChairmanNum; other values pass
		// unchecked.
		switch (post) {
		case 0:
			break;
			
		case 1:
			if(bean.timeLogout != 0) {
				int day = Utils.getDaysBetween(bean.timeLogout, Port.getTime());
				int offlineTime = ParamManager.offlineTimeLimit;
				if(day >= offlineTime) {
					//离线时间过长，不能设为会长
					humanObj.sendSysMsg(530111);
					return;
				}
			}
			isCDR = true;
			break;
			
		case 2:
			if(!isPostEnough(humanObj, guild, post)) {
				return;
			}
			break;

		default:
			break;
		}
		
		//设置职务
		bean.post = post;
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		
		pxy.updateGuildPostMember(guild, bean, isCDR);
		pxy.listenResult(this::_result_msg_SCGuildPostSetResult,
				"humanObj", humanObj,"humanId", humanId,"isCDR", isCDR);
	}
	
	//人数是否超出上限
	private  boolean isPostEnough(HumanObject humanObj, Guild guild, int post) {
		if(guild == null) {
			return false;
		}
		
		int num = 0;
		JSONObject jo = Utils.toJSONObject(guild.getGuildPostMember());
		if(!jo.isEmpty()) {
			for (String key : jo.keySet()) {
				int value = jo.getIntValue(key);
				if(value == post) {
					num++;
				}
			}
		}
		
		ConfGuildLevel conf = ConfGuildLevel.get(guild.getGuildLevel());
		if(conf == null) {
			Log.table.error("ConfGuildLevel 配表错误，no find sn={}", guild.getGuildLevel());
			return false;
		}
		
		//达到上限
		if(num >= conf.viceChairmanNum) {
			humanObj.sendSysMsg(530113, "B", conf.viceChairmanNum);
			return false;
		}
		return true;
	}

	/**
	 * After a successful leadership transfer the old leader's in-memory flag is cleared and the
	 * new leader's human row gets isGuildCDR 1 directly in the database.
	 */
	private void _result_msg_SCGuildPostSetResult(Param results,Param context) {
		boolean result = getParamValue(results, "result", false);
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		long humanId = getParamValue(context, "humanId", 0L);
		
		boolean isCDR = getParamValue(context, "isCDR", false);
		if(humanObj == null || humanId == 0) {
			Log.game.error("===_result_msg_SCGuildPostSetResult humanObj={}, humanId={}",
					humanObj, humanId);
			return;
		}
		
		Msg.SCGuildPostSetResult.Builder msg = Msg.SCGuildPostSetResult.newBuilder();
		msg.setResult(result);
		
		if(result) {
			msg.setHumanId(humanId);
			
			if(isCDR) {
				//原会长卸任
				humanObj.getHuman().setIsGuildCDR(false);
				
				//更新数据
				DBServiceProxy dbSP = DBServiceProxy.newInstance();
				String sql = Utils.createStr("update `{}` set `{}` = ? where `{}` = ?", 
						"human", "isGuildCDR", "id");
				dbSP.execute(false, false, sql, 1, humanId);
				
				//更改会长成功
				humanObj.sendSysMsg(530109);
			}
		}
			
		humanObj.sendMsg(msg);
	}
	
	/**
	 * Keeps the guild's member entry in step with combat changes; only human units that belong to
	 * a guild are sent on.
	 */
	@Listener(65537)
	public void _listener_HUMAN_COMBAT_CHANGE(Param param) {
		UnitObject unitObj = getParamValue(param, "unitObj", null);
		if(unitObj == null) {
			Log.game.error("===_listener_HUMAN_COMBAT_CHANGE unitObj= null");
			return;
		}
		
		if(unitObj == null || unitObj.isHumanObj() == false) {
			return;
		} 
		
		Human human = unitObj.getHumanObj().getHuman();
		long guildId = human.getBelongGuild();
		if(guildId > 0) {
			//更新公会里面的member
			updateGuild(human);
		}
	}
	
	//升级
	@Listener(12289)
	public void _listener_HUMAN_UPGRADE(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		long guildId = human.getBelongGuild();
		if(guildId > 0) {
			//更新公会里面的member
			updateGuild(human);
		}
	}
	
	/**
	 * Sends the player's current Human with a status of 1 and the current time to the guild
	 * service; humanLogOut makes the same call with 0.
	 */
	private void updateGuild(Human human) {
		long guildId = human.getBelongGuild();
		if(guildId <= 0) {
			return;
		}
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.updateGuildHuman(guildId, human, 1, Port.getTime());
	}
		
	//四点刷新
	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param) {
		HumanObject humanObj = param.get("humanObj");
		Human human = humanObj.getHuman();
		//替换不合格团长
		GuildServiceProxy prxy = GuildServiceProxy.newInstance();
		prxy.autoReplaceGuildCDR();
		
		//清空过期的申请列表
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.clearGoOutApplyGuild();
		
		human.setGuildImmoNum(0);
	}

	public void humanLogOut(Human human) {
		long guildId = human.getBelongGuild();
		if(guildId <= 0) {
			return;
		}
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.updateGuildHuman(guildId, human, 0, Port.getTime());
	}

	/**
	 * True once level reaches openLvGuild, e.g. with openLvGuild 20, level 20 is open and 19 is
	 * not.
	 */
	public boolean isOpenGuildSystem(int level) {
		int openLevel = ParamManager.openLvGuild;
		if(level < openLevel) {
			return false;
		}
		return true;
	}

	public void _msg_CSGuildImmoInfo(HumanObject humanObj) {
		Msg.SCGuildImmoInfoResult.Builder msg = Msg.SCGuildImmoInfoResult.newBuilder();
		msg.setNum(humanObj.getHuman().getGuildImmoNum());
		humanObj.sendMsg(msg);
	}

	/**
	 * The donation count since the last reset picks ConfGuildContribute row immoNum+1, and type
	 * picks which cost pair in that row is paid. Example: the second donation uses row 2, and type
	 * 1 pays itemSn[1] times itemNum[1]. Affordability is checked now, but the cost is taken only
	 * in the callback after the guild is fetched.
	 */
	public void _msg_CSGuildImmo(HumanObject humanObj, int type) {
		Human human = humanObj.getHuman();
		long guildId = human.getBelongGuild();
		if(guildId <= 0) {
			return;
		}
		
		int immoNum = human.getGuildImmoNum();
		// Stops silently once guildImmoNum donations have been made.
		if(immoNum >= ParamManager.guildImmoNum) {
			return;
		}
		
		ConfGuildContribute conf = ConfGuildContribute.get(immoNum + 1);
		if(conf == null || conf.itemSn == null || conf.itemNum == null) {
			Log.table.error("ConfGuildContribute配表有误，no find sn = {}", immoNum + 1);
			return;
		}
		
		if(type < 0) {
			return;
		}
		
		// type must index both arrays; a row whose arrays are shorter than type+1 is logged as a
		// config error.
		int size = conf.itemSn.length - 1;
		if(type > size || type >= conf.itemNum.length) {
			Log.table.error("ConfGuildContribute配表有误，conf.itemSn.length<{} , sn = {}", 
					type + 1, immoNum + 1);
			return;
		}
		
		int itemSn = conf.itemSn[type];
		int itemNum = conf.itemNum[type];
		
		//判断足不足
		ReasonResult resultMoney = HumanManager.inst().canProduceReduce(humanObj, itemSn, itemNum);
		if(!resultMoney.success) {
			humanObj.sendSysMsg(17);
			return;
		}
		
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		pxy.getGuildInfo(guildId);
		pxy.listenResult(this::_result_msg_CSGuildImmo, "humanObj", humanObj,
				"itemSn", itemSn, "itemNum", itemNum, "addActive", conf.addActive,
				"addContribute", conf.addContribute);
	}
	
	private void _result_msg_CSGuildImmo(Param results, Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		Guild guild = getParamValue(results, "guild", null);
		int itemSn = getParamValue(context, "itemSn", 0);
		int itemNum = getParamValue(context, "itemNum", 0);
		
		if(humanObj == null || guild == null) {
			Log.game.error("===_result_msg_CSGuildImmo humanObj={}, guild={}",
					humanObj, guild);
			return;
		}
		
		if(guild != null) {
			ConfItem item = ConfItem.get(itemSn);
			if(item == null) {
				Log.table.error("ConfItem配表错误，no find sn={}", itemSn);
				return;
			}

			// Sns below MoneyType.MAX are paid through reduceMoney as currencies; higher sns are
			// removed from the bag.
			if (itemSn < MoneyType.MAX.getType()) {
				HumanManager.inst().reduceMoney(humanObj, itemSn, itemNum, LogMoneyReduceType.MagicWeaponChikonsai);
			} else {
				ItemBagManager.inst().remove(humanObj, itemSn, itemNum);
			}
			
			int addActive = getParamValue(context, "addActive", 0);
			int addContribute = getParamValue(context, "addContribute", 0);
			//添加贡献
			Human human = humanObj.getHuman();
			// The player's guild contribute before this donation goes to the service; the local
			// value changes only after the reply.
			int guildContribute = human.getGuildContribute(); 
			
			GuildServiceProxy pxy = GuildServiceProxy.newInstance();
			pxy.addLivenessOrContribute(guild, addActive, addContribute, guildContribute, human.getId());
			pxy.listenResult(this::_result_msg_SCGuildImmoResult, "humanObj", humanObj, 
					"addContribute", addContribute);
		}
	}
	
	/**
	 * The donation count goes up whatever the service reports; contribute, the reward and
	 * SCGuildLvExp follow only on success. Example: count 0 becomes 1, and sendReward then reads
	 * row 1, the same row whose cost was paid.
	 */
	private void _result_msg_SCGuildImmoResult(Param results, Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		if(humanObj == null) {
			Log.game.error("===_result_msg_SCGuildImmoResult humanObj=null");
			return;
		}

		Human human = humanObj.getHuman();
		int num = human.getGuildImmoNum();
		
		//累计次数
		num += 1;
		human.setGuildImmoNum(num);
		
		//添加贡献
		boolean result = getParamValue(results, "result", false);
		if(result) {
			int addContribute = context.getInt("addContribute");
			int guildContribute = human.getGuildContribute();
			HumanManager.inst().addMoney(humanObj, MoneyType.contribute, addContribute, LogMoneyAddType.GuildIMMO);
			
			//添加贡献成功
			int newGuildContribute = guildContribute + addContribute;
			human.setGuildContribute(newGuildContribute);
			
			sendReward(humanObj);
			
			Guild guild = getParamValue(results, "guild", null);
			humanObj.sendMsg(createGuildLvExpMsg(humanObj, guild));
		}
		
		Msg.SCGuildImmoResult.Builder msg = Msg.SCGuildImmoResult.newBuilder();
		msg.setResult(result);
		msg.setNum(num);
		humanObj.sendMsg(msg);
	}

	/**
	 * Guild fields are filled only when a guild is given, while the player's guild contribute is
	 * always set.
	 */
	private Msg.SCGuildLvExp.Builder createGuildLvExpMsg(HumanObject humanObj, Guild guild) {
		Human human = humanObj.getHuman();
		Msg.SCGuildLvExp.Builder msg = Msg.SCGuildLvExp.newBuilder();
		if(guild != null) {
			msg.setGuildId(guild.getId());
			msg.setGuildLevel(guild.getGuildLevel());
			msg.setGuildTotalContribute(guild.getGuildTotalContribute());
			msg.setGuildExp(guild.getGuildExp());
			msg.setGuildActive(guild.getGuildLiveness());
		}
		msg.setGuildContribute(human.getGuildContribute());
		return msg;
	}
	
	/**
	 * Uses the updated donation count as the ConfGuildContribute sn; a row with rewardSn 0 or an
	 * unknown item gives no reward.
	 */
	private void sendReward(HumanObject humanObj) {
		int sn = humanObj.getHuman().getGuildImmoNum();
		ConfGuildContribute conf = ConfGuildContribute.get(sn);
		if(conf == null || conf.rewardSn == 0) {
			return;
		}
		
		ConfItem confItem = ConfItem.get(conf.rewardSn);
		if(confItem == null) {
			return;
		}
		
		List<ProduceVo> itemProduce = new ArrayList<>();
		ProduceVo produceVo = new ProduceVo(conf.rewardSn, conf.rewardNum);
		itemProduce.add(produceVo);
		ProduceManager.inst().giveProduceItem(humanObj, itemProduce, LogMoneyAddType.GIFTBAG);
	}

	/**
	 * Lists every entry of the player's prop JSON, keyed by prop sn as a string with the level as
	 * value, e.g. {"3":2} gives prop 3 at level 2. Levels are sent as stored, not capped by guild
	 * level.
	 */
	public void _msg_CSGuildPropInfo(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		JSONObject jo = Utils.toJSONObject(human.getGuildPropJSON());
		Msg.SCGuildPropInfoResult.Builder msg = Msg.SCGuildPropInfoResult.newBuilder();
		if(!jo.isEmpty()) {
			for (String key : jo.keySet()) {
				int level = jo.getIntValue(key);
				int propSn = Utils.intValue(key);
				Msg.DGuildProp.Builder dGuildProp = getDGuildProp(propSn, level);
				msg.addGuildProp(dGuildProp.build());
			}
		}
		humanObj.sendMsg(msg);
	}

	/**
	 * Raises one guild attribute by a level. The cost row in ConfGuildPropExpend is keyed by the
	 * target level, level+1, and shared by all props; a prop absent from the JSON starts at 0, so
	 * its first upgrade uses row 1. A missing row ends the request silently.
	 */
	public void _msg_CSGuildPropAddLevel(HumanObject humanObj, int propSn) {
		Human human = humanObj.getHuman();
		if(human.getBelongGuild() <= 0) {
			return;
		}
		ConfGuildProp confProp = ConfGuildProp.get(propSn);
		if(confProp == null || confProp.sn == 0) {
			return;
		}
		
		//属性等级+1
		String key = String.valueOf(confProp.sn);
		JSONObject propJSON = Utils.toJSONObject(human.getGuildPropJSON());
		
		int level = 0;
		if(!propJSON.isEmpty()) {
			level = propJSON.getIntValue(key);
		}
		
		int sn = level + 1;
		
		ConfGuildPropExpend confExpend = ConfGuildPropExpend.get(sn);
		if(confExpend == null) {
			return;
		}
		
		if(confExpend.itemSn == null 
				|| confExpend.itemNum == null) {
			Log.table.error("ConfGuildPropExpend配表错误， itemSn = null or itemNum = null, sn={}", sn);
			return;
		}
		
		// temp is a scratch array sized to the cost list and handed to isItemEnough with the cost
		// arrays.
		int[] temp = new int[confExpend.itemSn.length];
		boolean enough = SkillManager.inst().isItemEnough(humanObj, confExpend.itemSn, confExpend.itemNum, temp, 0);
		if(!enough) {
			humanObj.sendSysMsg(17);
			return;
		}
		
		//扣除道具 或者 货币
		for(int j = 0; j< confExpend.itemSn.length; j ++){
			int itemSn = confExpend.itemSn[j];
			int itemNum = confExpend.itemNum[j];
			ConfItem item = ConfItem.get(itemSn);
			if(item == null) {
				Log.table.error("ConfItem配表错误，no find sn={}", itemSn);
				continue;
			}
			
			if(itemSn < MoneyType.MAX.getType()) {
				HumanManager.inst().reduceMoney(humanObj, itemSn, itemNum, LogMoneyReduceType.MagicWeaponBloodSacrificeForge);
			} else {
				ItemBagManager.inst().remove(humanObj, itemSn, itemNum);
			}
		}

		//更新属性
		level ++;
		// The new level is saved as JSON on Human before propCalc is called, so that call sees it.
		propJSON.put(key, level);
		human.setGuildPropJSON(propJSON.toJSONString());
		UnitManager.inst().propCalc(humanObj);
		
		Msg.SCGuildPropAddLevel.Builder msg = Msg.SCGuildPropAddLevel.newBuilder();
		msg.setResult(true);
		Msg.DGuildProp.Builder dGuildProp = getDGuildProp(propSn, level);
		msg.setProp(dGuildProp);
		humanObj.sendMsg(msg);
	}

	private Msg.DGuildProp.Builder getDGuildProp(int propSn, int level) {
		Msg.DGuildProp.Builder dGuildProp = Msg.DGuildProp.newBuilder();
		dGuildProp.setPropSn(propSn);
		dGuildProp.setPropLevel(level);
		return dGuildProp;
	}

	/**
	 * Collects guild attribute bonuses into a JSON object keyed by each prop's propKey. It needs
	 * the guild cached on HumanObject.guild, set at login and on creation, and returns an empty
	 * object without it or without a level row. Each level is capped at the guild level's
	 * levelLimit.
	 */
	public JSONObject getGuildPropPlus(HumanObject humanObj) {
		JSONObject jsProp = new JSONObject();
		Human human = humanObj.getHuman();
		Guild guild = humanObj.guild;
		if(guild == null) {
			return jsProp;
		}
		
		//公会建筑等级限制 
		int sn = guild.getGuildLevel();
		ConfGuildLevel conf = ConfGuildLevel.get(sn);
		if(conf == null) {
			return jsProp;
		}
		int limitLevel = conf.levelLimit;
		
		JSONObject jo = Utils.toJSONObject(human.getGuildPropJSON());
		if(!jo.isEmpty()) {
			for (String key : jo.keySet()) {
				int propSn = Utils.intValue(key);
				// Keys that do not parse to a positive sn are skipped.
				if( propSn <= 0 ) {
					continue;
				}
				
				int level = jo.getIntValue(key);
				if (level > limitLevel) {
					level = limitLevel;
				}
				
				jsProp = getPropCalc(jsProp, propSn, level);
			}
		}
		return jsProp;
	}

	/**
	 * value = (level-1)*valueLevel + valueBase, so level 1 gives the base; e.g. valueBase 50,
	 * valueLevel 10, level 3 gives 70. put replaces any earlier value under the same propKey.
	 */
	private JSONObject getPropCalc(JSONObject jsProp, int propSn, int level) {
		ConfGuildProp confProp = ConfGuildProp.get(propSn);
		if(confProp == null || confProp.sn == 0) {
			Log.table.error("ConfGuildProp配表错误，no find sn={}", propSn);
			return jsProp;
		}
		
		int value = (level - 1) * confProp.valueLevel + confProp.valueBase;
		jsProp.put(confProp.propKey, value);
		return jsProp;
	}
	
	/**
	 * On login a member's Guild is fetched and cached on HumanObject.guild; players with no guild
	 * send no request.
	 */
	@Listener(16386)
	public void _listener_HUMAN_LOGIN(Param param) {
		HumanObject humanObj = param.get("humanObj");
		GuildServiceProxy pxy = GuildServiceProxy.newInstance();
		long belongGuild = humanObj.getHuman().getBelongGuild();
		if(belongGuild > 0) {
			pxy.getGuildInfo(belongGuild);
			pxy.listenResult(this::_result_listener_HUMAN_LOGIN, "humanObj", humanObj);
		}
	}

	private void _result_listener_HUMAN_LOGIN(Param results, Param context) {
		HumanObject humanObj = getParamValue(context, "humanObj", null);
		Guild guild = getParamValue(results, "guild", null);
		if(humanObj == null || guild == null) {
			Log.game.error("===_result_listener_HUMAN_LOGIN humanObj={}, guild={}",
					humanObj, guild);
			return;
		}
		
		humanObj.guild = guild;
	}

	/**
	 * Buys in a fixed order: quantity, item and shop rows, unlock condition, purchase limit, every
	 * cost, bag space; only then are costs deducted, the item added and the count recorded. Since
	 * every check runs before the first deduction, a refusal leaves nothing half paid.
	 */
	public void _msg_CSGuildShopBuy(HumanObject humanObj, int itemSn, int buyNum) {
		Human human = humanObj.getHuman();
		if(buyNum <= 0) {
			//num的范围不对
			humanObj.sendSysMsg(134);
			return;
		}
		
		ConfItem confItem = ConfItem.get(itemSn);
		if (confItem == null) {
			Log.table.error("ConfItem配表错误，no find sn ={} ", itemSn);
			return;
		}

		ConfGuildShop confGuildShop = ConfGuildShop.getBy("itemSn", itemSn);
		if (confGuildShop == null) {
			Log.table.error("ConfGuildShop配表错误，no find sn ={} ", itemSn);
			return;
		}
		
		// costType and costNum are parallel arrays, so their lengths must match.
		if (confGuildShop.costType == null || confGuildShop.costNum == null || confGuildShop.costType.length != confGuildShop.costNum.length) {
			Log.table.error("ConfGuildShop配表错误，no find sn ={} ", itemSn);
			return;
		}



		//检查开启类型
		if (confGuildShop.type < 0	|| confGuildShop.type >= ShopExchangeType.MAX.getType()) {		
			Log.table.error("ConfGuildShop配表错误，no find type={}, sn={}", confGuildShop.type, confGuildShop.sn);
			return;
		}
		// The shop row's type and typeParam define the unlock condition checked by
		// CompeteManager.isType; no message is sent here on refusal.
		ShopExchangeType type = ShopExchangeType.getEnumByType(confGuildShop.type);
		if (!CompeteManager.inst().isType(human, humanObj, type, confGuildShop.typeParam) ) {
			return ;
		}


		//检查购买次数
		if (confGuildShop.buyNum > 0) {
			// A positive buyNum in the row is the purchase limit. Example: limit 5, earlier
			// purchases 4, request 2: 5-2 gives 3, minus 4 gives -1, refused. When the request
			// alone exceeds the limit, earlier purchases are not read.
			int leftBuyNum = confGuildShop.buyNum - buyNum;
			if (leftBuyNum >= 0) 
			{
				JSONObject jo = Utils.toJSONObject(human.getGuildShopBuyNum());
				String strItemSn = String.valueOf(itemSn);
				Integer beforeBuyNum = jo.getInteger(strItemSn);
				if (beforeBuyNum != null) {
					leftBuyNum -= beforeBuyNum;
				}
			}

			if (leftBuyNum < 0) { //没次数
				//限购数量已超限
				humanObj.sendSysMsg(431602);
				return;
			}
		}


		for(int i=0; i < confGuildShop.costType.length; i++){		
			int itemSnNeed = confGuildShop.costType[i];
			// The cast to long happens before the multiply, so costNum times buyNum is computed
			// without int overflow.
			long itemNumNeed = (long) confGuildShop.costNum[i] * buyNum;			
			ConfItem confItemTemp = ConfItem.get(itemSnNeed);
			if (confItemTemp == null) {
				Log.table.error("ConfItem配表错误，no find sn ={} ", itemSnNeed);
				continue; 
			}


			ReasonResult rr = HumanManager.inst().canProduceReduce(humanObj, itemSnNeed, itemNumNeed);
			if( rr!=null && !rr.success ){	
				//{0}不足
				humanObj.sendSysMsg(431601);
				return ;
			}

		}


		//检查背包
		if (confGuildShop.itemNum > 0 && buyNum > Integer.MAX_VALUE / confGuildShop.itemNum) {
			//num的范围不对
			humanObj.sendSysMsg(134);
			return;
		}
		// The guard just above keeps buyNum * itemNum within int; with itemNum 10 any buyNum above
		// 214748364 is refused.
		int itemNum = buyNum * confGuildShop.itemNum;
		ItemVO vo = new ItemVO(itemSn, itemNum, confGuildShop.bind);
		// Bag space is checked for the whole stack before anything is paid.
		ReasonResult rr = ItemBagManager.inst().canAdd(humanObj, Utils.ofList(vo)) ;
		if( rr!=null && !rr.success ){	
			return ;
		}

		//扣除消耗
		for(int i=0; i < confGuildShop.costType.length; i++){		
			int itemSnNeed = confGuildShop.costType[i];
			long itemNumNeed = (long) confGuildShop.costNum[i] * buyNum;			
			ConfItem confItemTemp = ConfItem.get(itemSnNeed);
			if (confItemTemp == null) {
				Log.table.error("ConfItem配表错误，no find sn ={} ", itemSnNeed);
				continue; 
			}
			HumanManager.inst().reduceMoney(humanObj, itemSnNeed, itemNumNeed, LogMoneyReduceType.COMPETESHOP);
		}



		//增加道具
		ItemBagManager.inst().add(humanObj, itemSn, itemNum, confGuildShop.bind);
		




		//增加购买次数
		int haveBuyNum = buyNum;
		// Counts are kept only for limited items; haveBuyNum becomes the running total sent to the
		// client, while an unlimited item reports just this purchase.
		if (confGuildShop.buyNum > 0) {
			JSONObject jo = Utils.toJSONObject(human.getGuildShopBuyNum());
			String strItemSn = String.valueOf(itemSn);
			Integer beforeBuyNum = jo.getInteger(strItemSn);
			if (beforeBuyNum != null) {
				haveBuyNum += beforeBuyNum;
			}		
			jo.put(strItemSn, haveBuyNum);
			human.setGuildShopBuyNum(jo.toJSONString());	
		}

		//成功购买
		humanObj.sendSysMsg(79);

		Msg.SCGuildShopBuyResult.Builder msg = Msg.SCGuildShopBuyResult.newBuilder();
		msg.setResult(true);
		// The player's contribute value, a long, is narrowed to int for the reply.
		msg.setContributeLeft((int) human.getContribute());
		msg.setItemSn(itemSn);
		msg.setItemBuyNum(haveBuyNum);
		humanObj.sendMsg(msg);

	}
	/**
	 * Reports the stored purchase count for each shop item from the player's JSON; items never
	 * bought are absent.
	 */
	public void _msg_CSGuildShopInfo(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		Msg.SCGuildShopInfoResult.Builder msg = Msg.SCGuildShopInfoResult.newBuilder();

	
		JSONObject jo = Utils.toJSONObject(human.getGuildShopBuyNum());	
		for (String key : jo.keySet()) 
		{
			Integer beforeBuyNum = jo.getInteger(key);
			if (beforeBuyNum != null ) {
				Msg.DTrialShopBuy.Builder guildShopBuy = Msg.DTrialShopBuy.newBuilder();
				guildShopBuy.setSn(Utils.intValue(key));
				guildShopBuy.setNum(beforeBuyNum);
				msg.addGuildShopBuy(guildShopBuy);
			}
		}

		humanObj.sendMsg(msg);
	}


}
