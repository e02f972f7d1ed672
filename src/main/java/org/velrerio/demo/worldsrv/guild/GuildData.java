/*
 * Represents one guild member and converts it between constructor arguments, a fastjson object, a
 * JSON array string, and the Msg.DGuildMemberInfo message. The JSON constructor delegates to the
 * main constructor, so both paths apply the same null-name rule. toJSONObject writes the same nine
 * keys that constructor reads.
 */
package org.velrerio.demo.worldsrv.guild;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 公会成员，存在Guild.guildHuman的JSON数组中
 * post：0成员，1会长，2副会长
 */
public class GuildData {
	public long id;					//玩家ID
	public String name = "";		//名字
	public int level;				//等级
	public int profession;			//职业
	public int post;				//职务
	public long timeLogout;			//最近一次在线信息更新的时间（离线时为离线时间）
	public int combat;				//战力
	public int onlineStatus;		//1在线，0离线
	public int contribute;			//公会贡献

	public GuildData(long id, String name, int level, int profession, int post, long timeLogout,
			int combat, int onlineStatus, int contribute) {
		this.id = id;
		// A null name is stored as the empty string.
		this.name = name == null ? "" : name;
		this.level = level;
		this.profession = profession;
		this.post = post;
		this.timeLogout = timeLogout;
		this.combat = combat;
		this.onlineStatus = onlineStatus;
		this.contribute = contribute;
	}

	public GuildData(JSONObject jo) {
		// Absent keys arrive as 0 and a missing name as null, which the main constructor then
		// turns into the empty string.
		this(jo.getLongValue("id"), jo.getString("name"), jo.getIntValue("level"), jo.getIntValue("profession"),
				jo.getIntValue("post"), jo.getLongValue("timeLogout"), jo.getIntValue("combat"),
				jo.getIntValue("onlineStatus"), jo.getIntValue("contribute"));
	}

	public JSONObject toJSONObject() {
		JSONObject jo = new JSONObject();
		jo.put("id", id);
		jo.put("name", name);
		jo.put("level", level);
		jo.put("profession", profession);
		jo.put("post", post);
		jo.put("timeLogout", timeLogout);
		jo.put("combat", combat);
		jo.put("onlineStatus", onlineStatus);
		jo.put("contribute", contribute);
		return jo;
	}

	/** 空串或null为空列表 */
	public static List<GuildData> jsonToList(String json) {
		List<GuildData> list = new ArrayList<>();
		if (json == null || json.isEmpty()) {
			return list;
		}
		// Empty or null input never reaches the parser; a null parse result also gives an empty
		// list.
		JSONArray ja = JSON.parseArray(json);
		if (ja == null) {
			return list;
		}
		for (int i = 0; i < ja.size(); i++) {
			list.add(new GuildData(ja.getJSONObject(i)));
		}
		return list;
	}

	public static String listToJson(List<GuildData> list) {
		JSONArray ja = new JSONArray();
		for (GuildData bean : list) {
			ja.add(bean.toJSONObject());
		}
		// An empty list serialises as [].
		return ja.toJSONString();
	}

	/** 列表中humanId的成员，没有时为null */
	public static GuildData getGuildListBean(String json, long humanId) {
		// Each call parses the full list and returns the first member whose id equals humanId;
		// edits to the returned object do not change the json string.
		for (GuildData bean : jsonToList(json)) {
			if (bean.id == humanId) {
				return bean;
			}
		}
		return null;
	}

	public Msg.DGuildMemberInfo createMsg() {
		Msg.DGuildMemberInfo.Builder msg = Msg.DGuildMemberInfo.newBuilder();
		msg.setHumanId(id);
		msg.setName(name);
		msg.setLevel(level);
		msg.setProfession(profession);
		msg.setPost(post);
		msg.setTimeLogout(timeLogout);
		msg.setCombat(combat);
		msg.setOnlineStatus(onlineStatus);
		msg.setContribute(contribute);
		return msg.build();
	}
}
