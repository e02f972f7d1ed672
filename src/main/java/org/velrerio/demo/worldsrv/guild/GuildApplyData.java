/*
 * Represents one guild join request and converts it between a Human snapshot, a fastjson object, a
 * JSON array string, and the Msg.DGuildApplyHumanInfo message. toJSONObject and the JSON
 * constructor use the same six keys, so a list survives listToJson followed by jsonToList
 * unchanged.
 */
package org.velrerio.demo.worldsrv.guild;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 公会的一条入会申请，存在Guild.guildApplyHuman的JSON数组中
 */
public class GuildApplyData {
	public long id;					//申请人ID
	public String name = "";		//名字
	public int level;				//等级
	public int profession;			//职业
	public int combat;				//战力
	public long applyTime;			//申请时间

	/**
	 * Copies the human's values at the time of the request; later changes to the Human are not
	 * reflected.
	 */
	public GuildApplyData(Human human, long applyTime) {
		this.id = human.getId();
		this.name = human.getName() == null ? "" : human.getName();
		this.level = human.getLevel();
		this.profession = human.getProfession();
		this.combat = human.getCombat();
		this.applyTime = applyTime;
	}

	public GuildApplyData(JSONObject jo) {
		// Absent keys read as 0, and a missing name becomes the empty string.
		id = jo.getLongValue("id");
		name = jo.getString("name") == null ? "" : jo.getString("name");
		level = jo.getIntValue("level");
		profession = jo.getIntValue("profession");
		combat = jo.getIntValue("combat");
		applyTime = jo.getLongValue("applyTime");
	}

	public JSONObject toJSONObject() {
		JSONObject jo = new JSONObject();
		jo.put("id", id);
		jo.put("name", name);
		jo.put("level", level);
		jo.put("profession", profession);
		jo.put("combat", combat);
		jo.put("applyTime", applyTime);
		return jo;
	}

	/** 空串或null为空列表 */
	public static List<GuildApplyData> jsonToList(String json) {
		List<GuildApplyData> list = new ArrayList<>();
		if (json == null || json.isEmpty()) {
			return list;
		}
		// parseArray is only reached for non-empty text; a null result still yields an empty list.
		JSONArray ja = JSON.parseArray(json);
		if (ja == null) {
			return list;
		}
		for (int i = 0; i < ja.size(); i++) {
			list.add(new GuildApplyData(ja.getJSONObject(i)));
		}
		return list;
	}

	public static String listToJson(List<GuildApplyData> list) {
		JSONArray ja = new JSONArray();
		for (GuildApplyData bean : list) {
			ja.add(bean.toJSONObject());
		}
		return ja.toJSONString();
	}

	/** 申请列表中humanId的申请，没有时为null */
	public static GuildApplyData getGuildApplyListBean(String json, long humanId) {
		// Parses the whole string on every call and returns the first entry with a matching id, so
		// any duplicates after it are never seen. The result is a new object, and changing it does
		// not alter json.
		for (GuildApplyData bean : jsonToList(json)) {
			if (bean.id == humanId) {
				return bean;
			}
		}
		return null;
	}

	public Msg.DGuildApplyHumanInfo createMsg() {
		Msg.DGuildApplyHumanInfo.Builder msg = Msg.DGuildApplyHumanInfo.newBuilder();
		msg.setHumanId(id);
		msg.setName(name);
		msg.setLevel(level);
		msg.setProfession(profession);
		msg.setCombat(combat);
		msg.setApplyTime(applyTime);
		return msg.build();
	}
}
