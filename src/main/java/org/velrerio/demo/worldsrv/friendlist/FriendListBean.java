/*
 * Holds one friend entry and converts it between a fastjson JSONObject, a JSON array string of
 * entries, and the Msg.DFriend protocol message. The constructor and createJSONObject use the same
 * seven keys, so listToJson followed by jsonToList returns equal values.
 */
package org.velrerio.demo.worldsrv.friendlist;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 好友列表中的一个好友，存在FriendList.friendsJSON的JSON数组中
 */
public class FriendListBean {
	public long id;
	public String name = "";
	public int level;
	public int modelSn;
	public int vip;
	public boolean onlineStatus;
	public int combat;

	public FriendListBean(JSONObject jo) {
		// Missing numeric or boolean keys read as 0 or false through fastjson's Value getters.
		id = jo.getLongValue("id");
		// A missing or null name becomes the empty string.
		name = jo.getString("name") == null ? "" : jo.getString("name");
		level = jo.getIntValue("level");
		modelSn = jo.getIntValue("modelSn");
		vip = jo.getIntValue("vip");
		onlineStatus = jo.getBooleanValue("onlineStatus");
		combat = jo.getIntValue("combat");
	}

	/** 好友的JSON对象，键与构造函数读取的一致 */
	public static JSONObject createJSONObject(long id, String name, int level, int modelSn, int vip, boolean onlineStatus, int combat) {
		JSONObject jo = new JSONObject();
		jo.put("id", id);
		jo.put("name", name);
		jo.put("level", level);
		jo.put("modelSn", modelSn);
		jo.put("vip", vip);
		jo.put("onlineStatus", onlineStatus);
		jo.put("combat", combat);
		return jo;
	}

	public JSONObject toJSONObject() {
		return createJSONObject(id, name, level, modelSn, vip, onlineStatus, combat);
	}

	/** 空串或null为空列表 */
	public static List<FriendListBean> jsonToList(String json) {
		List<FriendListBean> list = new ArrayList<>();
		// parseArray is never reached for null or empty input.
		if (json == null || json.isEmpty()) {
			return list;
		}
		JSONArray ja = JSON.parseArray(json);
		if (ja == null) {
			return list;
		}
		for (int i = 0; i < ja.size(); i++) {
			list.add(new FriendListBean(ja.getJSONObject(i)));
		}
		return list;
	}

	public static String listToJson(List<FriendListBean> list) {
		JSONArray ja = new JSONArray();
		for (FriendListBean bean : list) {
			ja.add(bean.toJSONObject());
		}
		// An empty list gives the string [].
		return ja.toJSONString();
	}

	public Msg.DFriend createMsg() {
		Msg.DFriend.Builder msg = Msg.DFriend.newBuilder();
		msg.setId(id);
		// Guarded again because name is a public field and may have been set to null after
		// construction.
		msg.setName(name == null ? "" : name);
		msg.setLevel(level);
		msg.setModelSn(modelSn);
		msg.setVip(vip);
		msg.setOnlineStatus(onlineStatus);
		msg.setCombat(combat);
		return msg.build();
	}
}
