/*
 * Keeps every guild row in memory, loaded once at init, and serves all guild changes as remote
 * calls against the single held Guild in the guilds map. Members and applications are stored as
 * JSON text inside the Guild: each method parses a list, edits it, then writes it back through
 * saveMembers or saveApplys, which also refresh the count fields. Posts are stored twice, in each
 * member's post field and in the guildPostMember JSON, and changeCDR and setPost keep the two in
 * step. guildNames is the only uniqueness check for names. Results go back through port.returns
 * under named keys.
 */
package org.velrerio.demo.worldsrv.guild;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.gen.proxy.DistrClass;
import org.velrerio.core.gen.proxy.DistrMethod;
import org.velrerio.core.support.Param;
import org.velrerio.demo.worldsrv.character.HumanObjectServiceProxy;
import org.velrerio.demo.worldsrv.common.GamePort;
import org.velrerio.demo.worldsrv.common.GameServiceBase;
import org.velrerio.demo.worldsrv.config.ConfGuildLevel;
import org.velrerio.demo.worldsrv.entity.Guild;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.human.HumanGlobalInfo;
import org.velrerio.demo.worldsrv.human.HumanGlobalServiceProxy;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 公会服务：持有全部公会（guild表），成员、职务、申请都在公会的JSON字段中。
 * 职务：1会长，2副会长，0成员；guildPostMember为{玩家ID:职务}，只记非0职务。
 */
@DistrClass(servId = "guild", importClass = {Guild.class, Human.class, GuildData.class})
public class GuildService extends GameServiceBase {
	private static final int POST_CDR = 1;	//会长
	private static final int POST_MEMBER = 0;	//普通成员

	// Keyed by guild ID; insertion order is the scan order for autoAddGuild and seekNameGuild, and
	// the tie order after the stable sort in selectAllGuildInfo.
	private Map<Long, Guild> guilds = new LinkedHashMap<>();
	// Must change whenever a guild is added, removed or renamed, or a freed name stays blocked or
	// a taken name becomes reusable.
	private Set<String> guildNames = new HashSet<>();	//已使用的公会名

	public GuildService(GamePort port) {
		super(port);
	}

	@Override
	protected void init() {
		// Waits synchronously for the whole table, so both maps are filled before init returns.
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.findAll(Guild.tableName);
		Param param = prx.waitForResult();
		List<Record> records = param.get();
		for (Record r : records) {
			Guild guild = new Guild(r);
			guilds.put(guild.getId(), guild);
			// Guilds sharing a name collapse into one set entry.
			guildNames.add(guild.getGuildName());
		}
		Log.game.info("===GuildService init: guilds={}", guilds.size());
	}

	/** 服务持有的公会（调用方传来的公会以ID为准） */
	private Guild getGuild(Guild guild) {
		// Only the caller's ID is used, so edits land on the held object; null or an unknown ID
		// gives null, which every caller treats as failure.
		if (guild == null) {
			return null;
		}
		return guilds.get(guild.getId());
	}

	// Needed after every member edit, since the list is a parsed copy of the JSON; guildOwnNum
	// comes from the list size so the two cannot drift.
	private void saveMembers(Guild guild, List<GuildData> members) {
		guild.setGuildHuman(GuildData.listToJson(members));
		guild.setGuildOwnNum(members.size());
	}

	private void saveApplys(Guild guild, List<GuildApplyData> applys) {
		guild.setGuildApplyHuman(GuildApplyData.listToJson(applys));
		guild.setGuildApplyNum(applys.size());
	}

	// Linear scan by ID; null when absent, the first match if an ID repeats.
	private GuildData findMember(List<GuildData> members, long humanId) {
		for (GuildData bean : members) {
			if (bean.id == humanId) {
				return bean;
			}
		}
		return null;
	}

	/** 设置职务：0从职务表中删除 */
	private void setPost(Guild guild, long humanId, int post) {
		// JSON keys are strings, so the ID is converted; post 0 deletes the key rather than
		// storing 0, so plain members have no entry.
		JSONObject jo = Utils.toJSONObject(guild.getGuildPostMember());
		if (post == POST_MEMBER) {
			jo.remove(String.valueOf(humanId));
		} else {
			jo.put(String.valueOf(humanId), post);
		}
		guild.setGuildPostMember(jo.toJSONString());
	}

	/** 会长或有职务的成员 */
	private boolean isManager(Guild guild, long humanId) {
		// The commander is matched on guildCDRId directly, beside GuildManager's check of the post
		// map.
		return guild.getGuildCDRId() == humanId
				|| GuildManager.inst().isOwnGuildPost(guild.getGuildPostMember(), humanId);
	}

	/** 把会长交给成员newCDR（原会长成为普通成员） */
	private void changeCDR(Guild guild, List<GuildData> members, GuildData newCDR) {
		// The old commander is demoted in both stores before the promotion, so passing the current
		// commander as newCDR still ends with post 1. The caller must call saveMembers afterwards,
		// because only the list and guild fields are edited here.
		GuildData oldCDR = findMember(members, guild.getGuildCDRId());
		if (oldCDR != null) {
			oldCDR.post = POST_MEMBER;
		}
		setPost(guild, guild.getGuildCDRId(), POST_MEMBER);
		newCDR.post = POST_CDR;
		setPost(guild, newCDR.id, POST_CDR);
		guild.setGuildCDRId(newCDR.id);
		guild.setGuildCDRName(newCDR.name);
	}

	/** 更改已使用的公会名 */
	private void changeName(Guild guild, String guildName) {
		// Frees the old name before reserving the new one.
		guildNames.remove(guild.getGuildName());
		guild.setGuildName(guildName);
		guildNames.add(guildName);
	}

	//---------------------------------------------远程方法定义--------------------------------------------------

	/** 登记一个已使用的公会名 */
	@DistrMethod
	public void add(String name) {
		// Reserves a name with no guild behind it; only changeName or removeGuild on a guild
		// holding that name takes it out again.
		guildNames.add(name);
	}

	/** 申请加入公会 */
	@DistrMethod
	public void addApply(Guild guild, Human human) {
		// Duplicates are ignored with no result: an existing application or an existing membership
		// leaves the list untouched.
		Guild g = getGuild(guild);
		if (g == null || human == null) {
			return;
		}
		List<GuildApplyData> applys = GuildApplyData.jsonToList(g.getGuildApplyHuman());
		for (GuildApplyData apply : applys) {
			if (apply.id == human.getId()) {
				return;
			}
		}
		if (findMember(GuildData.jsonToList(g.getGuildHuman()), human.getId()) != null) {
			return;
		}
		// applyTime is what clearGoOutApplyGuild later ages out.
		applys.add(new GuildApplyData(human, Port.getTime()));
		saveApplys(g, applys);
	}

	/** 增加公会活跃度 */
	@DistrMethod
	public void addGuildLiveness(Guild guild, int active) {
		Guild g = getGuild(guild);
		if (g == null) {
			return;
		}
		// Adds active as given, with no level check, unlike addLivenessOrContribute.
		g.setGuildLiveness(g.getGuildLiveness() + active);
	}

	/** 增加公会总贡献 */
	@DistrMethod
	public void addGuildTotalContribute(Guild guild, int contribute) {
		Guild g = getGuild(guild);
		if (g == null) {
			return;
		}
		g.setGuildTotalContribute(g.getGuildTotalContribute() + contribute);
	}

	/**
	 * 成员为公会增加活跃（同时为公会经验）和贡献；guildContribute为成员原有的公会贡献。
	 * 结果"guild"、"result"
	 */
	@DistrMethod
	public void addLivenessOrContribute(Guild guild, int active, int addContribute, int guildContribute, long humanId) {
		Guild g = getGuild(guild);
		if (g == null) {
			port.returns("guild", null, "result", false);
			return;
		}
		List<GuildData> members = GuildData.jsonToList(g.getGuildHuman());
		GuildData bean = findMember(members, humanId);
		if (bean == null) {
			port.returns("guild", g, "result", false);
			return;
		}
		// The new value is built from the caller's guildContribute, not the stored one: caller
		// passes 50 and adds 10, so 60 is stored whatever was there.
		bean.contribute = guildContribute + addContribute;
		saveMembers(g, members);
		g.setGuildLiveness(g.getGuildLiveness() + active);
		// The same active amount feeds both liveness and exp.
		g.setGuildExp(g.getGuildExp() + active);
		g.setGuildTotalContribute(g.getGuildTotalContribute() + addContribute);
		// 公会经验达到下一级所需时升级
		for (ConfGuildLevel next; (next = ConfGuildLevel.get(g.getGuildLevel() + 1)) != null && g.getGuildExp() >= next.exp;) {
			g.setGuildLevel(next.sn);
		}
		port.returns("guild", g, "result", true);
	}

	/** 快速加入：找一个可直接加入的公会，结果"guild"、"result" */
	@DistrMethod
	public void autoAddGuild(long humanId, int level, long levelTime) {
		// Returns the first guild in map order that GuildManager.isCanJoin accepts.
		for (Guild guild : guilds.values()) {
			if (GuildManager.inst().isCanJoin(guild, humanId, level, false, levelTime)) {
				port.returns("guild", guild, "result", true);
				return;
			}
		}
		port.returns("guild", null, "result", false);
	}

	/** 替换离线超过offlineTimeLimit天的会长 */
	@DistrMethod
	public void autoReplaceGuildCDR() {
		// A guild is skipped unless its commander is a listed member, has onlineStatus 0 and is
		// past ParamManager.offlineTimeLimit by GuildManager.isGoOut.
		for (Guild guild : guilds.values()) {
			List<GuildData> members = GuildData.jsonToList(guild.getGuildHuman());
			GuildData cdr = findMember(members, guild.getGuildCDRId());
			if (cdr == null || cdr.onlineStatus != 0
					|| !GuildManager.inst().isGoOut(cdr.timeLogout, ParamManager.offlineTimeLimit)) {
				continue;
			}
			GuildData next = GuildManager.inst().chooseNewCDR(guild);
			if (next == null) {
				continue;
			}
			// chooseNewCDR works from the guild, so its pick is matched back into this parsed list
			// by ID; changeCDR then edits the entry that saveMembers writes.
			GuildData newCDR = findMember(members, next.id);
			changeCDR(guild, members, newCDR);
			saveMembers(guild, members);

			DBServiceProxy db = DBServiceProxy.newInstance();
			// Writes isGuildCDR on the human table directly, 0 for the old commander and 1 for the
			// new one, so offline players' rows change too.
			String sql = Utils.createStr("update `{}` set `{}` = ? where `{}` = ?", "human", "isGuildCDR", "id");
			db.execute(false, false, sql, 0, cdr.id);
			db.execute(false, false, sql, 1, newCDR.id);
			Log.game.info("===autoReplaceGuildCDR guildId={}, oldCDR={}, newCDR={}", guild.getId(), cdr.id, newCDR.id);

			// The old commander gets the offline mail; every other member, the new commander
			// included, gets the new-commander mail.
			GuildManager.inst().sendGuildCDROfflineMail(cdr.id);
			for (GuildData bean : members) {
				if (bean.id != cdr.id) {
					GuildManager.inst().sendGuildNewCDRMail(bean.id, newCDR.name);
				}
			}
		}
	}

	/** 公会改名（按原名） */
	@DistrMethod
	public void changeGuildName(String oldName, String newName) {
		// The taken-name check comes first, so renaming to the current name fails; only the first
		// guild in map order carrying oldName is renamed.
		if (guildNames.contains(newName)) {
			port.returns("result", false);
			return;
		}
		for (Guild guild : guilds.values()) {
			if (guild.getGuildName().equals(oldName)) {
				changeName(guild, newName);
				port.returns("result", true);
				return;
			}
		}
		port.returns("result", false);
	}

	/** 公会设置（会长或有职务的成员），结果"result" */
	@DistrMethod
	public void changeGuildSet(long humanId, long guildId, int initiationMinLevel, int isApply, int isRename,
			String guildName, int isDeclare, String guildDeclare, int isNotice, String guildNotice) {
		// Only a manager may change settings, and a failed rename check rejects the whole call
		// before any setting is written.
		Guild guild = guilds.get(guildId);
		if (guild == null || !isManager(guild, humanId)) {
			port.returns("result", false);
			return;
		}
		if (isRename == 1) {
			if (!GuildManager.inst().isCanUseName(null, guildName, false) || guildNames.contains(guildName)) {
				port.returns("result", false);
				return;
			}
			changeName(guild, guildName);
		}
		// Level and status are always written; declaration and notice only when their flag is 1.
		guild.setInitiationMinLevel(initiationMinLevel);
		// 允许申请：需申请审核；否则可直接加入（guildStatus 1）
		guild.setGuildStatus(isApply == 1 ? 0 : 1);
		if (isDeclare == 1) {
			guild.setGuildDeclare(guildDeclare);
		}
		if (isNotice == 1) {
			guild.setGuildNotice(guildNotice);
		}
		port.returns("result", true);
	}

	/** 清除超过applyLimitTime天的申请 */
	@DistrMethod
	public void clearGoOutApplyGuild() {
		long now = Port.getTime();
		for (Guild guild : guilds.values()) {
			List<GuildApplyData> applys = GuildApplyData.jsonToList(guild.getGuildApplyHuman());
			// An application is dropped once the days between applyTime and now reach
			// applyLimitTime; the JSON is rewritten only if something went.
			boolean removed = applys.removeIf(apply -> Utils.getDaysBetween(apply.applyTime, now) >= ParamManager.applyLimitTime);
			if (removed) {
				saveApplys(guild, applys);
			}
		}
	}

	/** 创建公会，创建者为会长，结果"guild"、"result" */
	@DistrMethod
	public void createGuild(Human human, String guildName) {
		// Refuses a taken name, or a human whose passed belongGuild is non-zero.
		if (human == null || guildNames.contains(guildName) || human.getBelongGuild() != 0) {
			port.returns("guild", null, "result", false);
			return;
		}
		long now = Port.getTime();
		Guild guild = new Guild();
		guild.setId(Port.applyId());
		guild.setGuildName(guildName);
		guild.setGuildLevel(1);
		guild.setGuildCDRId(human.getId());
		guild.setGuildCDRName(human.getName());
		guild.setGuildDeclare(ParamManager.guildDeclare);
		guild.setGuildNotice(ParamManager.guildNotice);
		// The creator enters the post map and the member list as commander, so both stores agree
		// from the start.
		setPost(guild, human.getId(), POST_CDR);
		List<GuildData> members = new ArrayList<>();
		members.add(new GuildData(human.getId(), human.getName(), human.getLevel(), human.getProfession(),
				POST_CDR, now, human.getCombat(), 1, 0));
		saveMembers(guild, members);
		// Persisted before it enters the guilds map and the name set.
		guild.persist();

		guilds.put(guild.getId(), guild);
		guildNames.add(guildName);
		Log.game.info("===createGuild guildId={}, name={}, humanId={}", guild.getId(), guildName, human.getId());
		port.returns("guild", guild, "result", true);
	}

	/** 结果"guild"，没有时为null */
	@DistrMethod
	public void getGuildInfo(long guildId) {
		port.returns("guild", guilds.get(guildId));
	}

	/** 成员加入（同时删除其申请），结果"guild"、"repeat"（是否加入成功） */
	@DistrMethod
	public void guildJoin(GuildData bean, Guild guild) {
		Guild g = getGuild(guild);
		if (g == null || bean == null) {
			port.returns("guild", g, "repeat", false);
			return;
		}
		List<GuildData> members = GuildData.jsonToList(g.getGuildHuman());
		ConfGuildLevel conf = ConfGuildLevel.get(g.getGuildLevel());
		// Rejects an existing member, a level with no config, and a full guild, meaning size has
		// reached conf.maxNum; the "repeat" key carries success.
		if (findMember(members, bean.id) != null || conf == null || members.size() >= conf.maxNum) {
			port.returns("guild", g, "repeat", false);
			return;
		}
		// The post is forced to 0 whatever the caller sent, and a zero logout time becomes now, so
		// offline-time checks count from joining.
		bean.post = POST_MEMBER;
		if (bean.timeLogout == 0) {
			bean.timeLogout = Port.getTime();
		}
		members.add(bean);
		saveMembers(g, members);

		// Any pending application by the same human is removed once the join succeeds.
		List<GuildApplyData> applys = GuildApplyData.jsonToList(g.getGuildApplyHuman());
		if (applys.removeIf(apply -> apply.id == bean.id)) {
			saveApplys(g, applys);
		}
		port.returns("guild", g, "repeat", true);
	}

	/** 成员退出；会长退出时由其他成员接任，没有其他成员时解散公会。结果"result" */
	@DistrMethod
	public void guildLeave(Human human, Guild guild) {
		Guild g = getGuild(guild);
		if (g == null || human == null) {
			port.returns("result", false);
			return;
		}
		long humanId = human.getId();
		List<GuildData> members = GuildData.jsonToList(g.getGuildHuman());
		GuildData bean = findMember(members, humanId);
		if (bean == null) {
			port.returns("result", false);
			return;
		}
		if (g.getGuildCDRId() == humanId) {
			// A lone commander dissolves the guild; members are not saved because the guild is
			// gone.
			if (members.size() <= 1) {
				removeGuild(g);
				port.returns("result", true);
				return;
			}
			GuildData next = GuildManager.inst().chooseNewCDR(g);
			GuildData newCDR = next != null ? findMember(members, next.id) : null;
			// Fallback when chooseNewCDR gives nobody or a non-member: the other member with the
			// lowest non-zero post wins, post 0 counting as largest. Posts 0, 2, 0 pick the post-2
			// member; if all are 0, the first other member in list order. Another member always
			// exists, since size is above 1.
			if (newCDR == null) {
				// 都离线过久时，由职务最高（数字最小的非0职务）的成员接任
				newCDR = members.stream().filter(m -> m.id != humanId)
						.min(Comparator.comparingInt(m -> m.post == POST_MEMBER ? Integer.MAX_VALUE : m.post)).get();
			}
			changeCDR(g, members, newCDR);
		}
		// The leaver is removed after any handover, and their post entry is cleared.
		members.remove(bean);
		setPost(g, humanId, POST_MEMBER);
		saveMembers(g, members);
		port.returns("result", true);
	}

	/** 会长可以把公会改为guildName，结果"result" */
	@DistrMethod
	public void isCanRename(long guildId, long humanId, String guildName) {
		Guild guild = guilds.get(guildId);
		// Only the commander passes this check, unlike changeGuildSet; nothing is changed.
		boolean result = guild != null && guild.getGuildCDRId() == humanId
				&& GuildManager.inst().isCanUseName(null, guildName, false)
				&& !guildNames.contains(guildName);
		port.returns("result", result);
	}

	/** 结果"repeat"：公会名已被使用 */
	@DistrMethod
	public void isRepeatGuildName(String newName) {
		port.returns("repeat", guildNames.contains(newName));
	}

	/** 踢出成员（会长不能被踢），结果"result" */
	@DistrMethod
	public void kickOutGuild(Guild guild, long humanId) {
		Guild g = getGuild(guild);
		// The commander can never be kicked; who asked is not checked here.
		if (g == null || g.getGuildCDRId() == humanId) {
			port.returns("result", false);
			return;
		}
		List<GuildData> members = GuildData.jsonToList(g.getGuildHuman());
		GuildData bean = findMember(members, humanId);
		if (bean == null) {
			port.returns("result", false);
			return;
		}
		members.remove(bean);
		saveMembers(g, members);
		setPost(g, humanId, POST_MEMBER);
		port.returns("result", true);
	}

	/** 删除id的申请，结果"id"、"repeat"（是否删除了） */
	@DistrMethod
	public void removeApplyInfo(Guild guild, long id) {
		Guild g = getGuild(guild);
		boolean removed = false;
		if (g != null) {
			List<GuildApplyData> applys = GuildApplyData.jsonToList(g.getGuildApplyHuman());
			removed = applys.removeIf(apply -> apply.id == id);
			if (removed) {
				saveApplys(g, applys);
			}
		}
		// Always answers, with false when the guild is unknown or the id had no application.
		port.returns("id", id, "repeat", removed);
	}

	/** 清空申请 */
	@DistrMethod
	public void removeApplyInfo(Guild guild) {
		Guild g = getGuild(guild);
		if (g == null) {
			return;
		}
		// Saving an empty list also sets the count to 0.
		saveApplys(g, new ArrayList<>());
	}

	/** 解散公会：删除公会，成员的所属公会清0，通知在线成员并发邮件 */
	@DistrMethod
	public void removeGuild(Guild guild) {
		Guild g = getGuild(guild);
		if (g == null) {
			return;
		}
		guilds.remove(g.getId());
		guildNames.remove(g.getGuildName());
		g.remove();

		DBServiceProxy db = DBServiceProxy.newInstance();
		String sql = Utils.createStr("update `{}` set `{}` = 0 where `{}` = ?", "human", "belongGuild", "belongGuild");
		// Clears belongGuild on every human row pointing at this guild, online or not.
		db.execute(false, false, sql, g.getId());

		// IDs come from the removed Guild object, which still holds its member JSON.
		List<Long> ids = new ArrayList<>();
		for (GuildData bean : GuildData.jsonToList(g.getGuildHuman())) {
			ids.add(bean.id);
		}
		HumanGlobalServiceProxy prx = HumanGlobalServiceProxy.newInstance();
		prx.getInfoList(ids);
		// The online lookup answers later in _result_removeGuild, while the mails go out right
		// away.
		prx.listenResult(this::_result_removeGuild);
		Log.game.info("===removeGuild guildId={}, name={}", g.getId(), g.getGuildName());

		for (long id : ids) {
			GuildManager.inst().sendRemoveGuildSysMail(id, g.getGuildName(), g.getGuildCDRName());
		}
	}

	private void _result_removeGuild(Param results, Param context) {
		// Entries line up with the member IDs and are null for offline members, who are skipped;
		// each online member gets guildLeave(true) on the port that hosts it.
		List<HumanGlobalInfo> infos = results.get();
		if (infos == null) {
			return;
		}
		for (HumanGlobalInfo info : infos) {
			if (info != null) {
				HumanObjectServiceProxy prx = HumanObjectServiceProxy.newInstance(info.nodeId, info.portId, info.id);
				prx.guildLeave(true);
			}
		}
	}

	/** 公会改名，结果"result" */
	@DistrMethod
	public void rename(long guildId, String guildName) {
		Guild guild = guilds.get(guildId);
		// Only a taken name is rejected here; the GuildManager name rule used by changeGuildSet
		// and isCanRename is not applied.
		if (guild == null || guildNames.contains(guildName)) {
			port.returns("result", false);
			return;
		}
		changeName(guild, guildName);
		port.returns("result", true);
	}

	/** 申请列表，结果"msg"（SCApplyInfoResult，公会不存在时为null） */
	@DistrMethod
	public void seeApplyInfo(long guildId) {
		Guild guild = guilds.get(guildId);
		if (guild == null) {
			port.returns("msg", null);
			return;
		}
		Msg.SCApplyInfoResult.Builder msg = Msg.SCApplyInfoResult.newBuilder();
		for (GuildApplyData apply : GuildApplyData.jsonToList(guild.getGuildApplyHuman())) {
			msg.addApplyInfo(apply.createMsg());
		}
		port.returns("msg", msg.build());
	}

	/** 成员列表，结果"msg"（SCGuildMemberResult，公会不存在时为null） */
	@DistrMethod
	public void seeGuildMemberInfo(long guildId) {
		Guild guild = guilds.get(guildId);
		if (guild == null) {
			port.returns("msg", null);
			return;
		}
		Msg.SCGuildMemberResult.Builder msg = Msg.SCGuildMemberResult.newBuilder();
		msg.setGuildInfo(GuildManager.inst().createDGuildInfo(guild));
		for (GuildData bean : GuildData.jsonToList(guild.getGuildHuman())) {
			msg.addGuildMemberInfo(bean.createMsg());
		}
		port.returns("msg", msg.build());
	}

	/** 按名字查找（包含guildName），结果"listGuild" */
	@DistrMethod
	public void seekNameGuild(String guildName) {
		List<Guild> listGuild = new ArrayList<>();
		for (Guild guild : guilds.values()) {
			if (guild.getGuildName().contains(guildName)) {
				listGuild.add(guild);
			}
		}
		port.returns("listGuild", listGuild);
	}

	/** 公会列表第page页（从1开始，每页selectGuildPageSize个，按等级、活跃度从高到低），结果"msg" */
	@DistrMethod
	public void selectAllGuildInfo(int page) {
		List<Guild> list = new ArrayList<>(guilds.values());
		// reversed applies to the whole chain: level highest first, then liveness highest first.
		list.sort(Comparator.comparingInt(Guild::getGuildLevel).thenComparingInt(Guild::getGuildLiveness).reversed());

		int pageSize = Math.max(1, ParamManager.selectGuildPageSize);
		// Ceiling division: 23 guilds at 10 per page give (23 + 9) / 10 = 3 pages, and page 3
		// covers indices 20 to 22.
		int pageNum = (list.size() + pageSize - 1) / pageSize;
		int p = Math.max(1, page);
		Msg.SCGuildInfoResult.Builder msg = Msg.SCGuildInfoResult.newBuilder();
		msg.setPage(p);
		msg.setPageNum(pageNum);
		// A page past the last yields no entries but still reports p and pageNum.
		for (int i = (p - 1) * pageSize; i < list.size() && i < p * pageSize; i++) {
			msg.addGuildInfo(GuildManager.inst().createDGuildInfo(list.get(i)));
		}
		port.returns("msg", msg.build());
	}

	/** 更新成员信息和在线状态，time为更新时间（离线时为离线时间） */
	@DistrMethod
	public void updateGuildHuman(long guildId, Human human, int onlineStatus, long time) {
		Guild guild = guilds.get(guildId);
		if (guild == null || human == null) {
			return;
		}
		List<GuildData> members = GuildData.jsonToList(guild.getGuildHuman());
		// Non-members are ignored; profile values and online status overwrite the stored entry.
		GuildData bean = findMember(members, human.getId());
		if (bean == null) {
			return;
		}
		bean.name = human.getName();
		bean.level = human.getLevel();
		bean.profession = human.getProfession();
		bean.combat = human.getCombat();
		bean.onlineStatus = onlineStatus;
		bean.timeLogout = time;
		saveMembers(guild, members);
		// Keeps the guild's commander name in step with a renamed commander.
		if (guild.getGuildCDRId() == human.getId()) {
			guild.setGuildCDRName(human.getName());
		}
	}

	/** 以传入的公会为准 */
	@DistrMethod
	public void updateGuildInfo(Guild guild) {
		if (guild == null) {
			return;
		}
		// The caller's object replaces the held one wholesale, members and posts included; the old
		// name is freed and the new one reserved.
		Guild old = guilds.put(guild.getId(), guild);
		if (old != null) {
			guildNames.remove(old.getGuildName());
		}
		guildNames.add(guild.getGuildName());
	}

	/** 设置成员bean.id的职务为bean.post；isCDR时转让会长。结果"result" */
	@DistrMethod
	public void updateGuildPostMember(Guild guild, GuildData bean, boolean isCDR) {
		Guild g = getGuild(guild);
		if (g == null || bean == null) {
			port.returns("result", false);
			return;
		}
		List<GuildData> members = GuildData.jsonToList(g.getGuildHuman());
		GuildData member = findMember(members, bean.id);
		if (member == null) {
			port.returns("result", false);
			return;
		}
		// With isCDR the member becomes commander and bean.post is ignored; otherwise the post
		// goes into both stores, and 0 removes the map entry.
		if (isCDR) {
			changeCDR(g, members, member);
		} else {
			member.post = bean.post;
			setPost(g, member.id, bean.post);
		}
		saveMembers(g, members);
		port.returns("result", true);
	}
}
