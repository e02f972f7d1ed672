/*
 * Holds one quest entry, saved inside a JSON array under the short keys sn, tp, np, st and ty, and
 * also written to the core binary streams. listToJson writes those keys and the JSONObject
 * constructor reads them back, so the two must change together. writeTo and readFrom must keep the
 * same field order. createMsg and createQuestMsg copy an entry into the daily or seven-day client
 * message.
 */
package org.velrerio.demo.worldsrv.quest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.velrerio.core.InputStream;
import org.velrerio.core.OutputStream;
import org.velrerio.core.interfaces.ISerilizable;
import org.velrerio.demo.worldsrv.enumType.QuestStatusType;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 一条任务（主线、每日、七日任务共用），以短键sn、tp、np、st、ty存为JSON数组中的一项，
 * 与SevenQuestJSON相同。构造函数与listToJson的键必须一致。
 */
public class QuestJSON implements ISerilizable {
	public int sn;
	public int targetProgress;
	public int nowProgress;
	public int status;
	public int type;

	/**
	 * All fields start at 0 until readFrom or the setters fill them.
	 */
	public QuestJSON() {}
	public QuestJSON(int sn, int targetProgress, int nowProgress, int status, int type) {
		super();
		this.sn = sn;
		this.targetProgress = targetProgress;
		this.nowProgress = nowProgress;
		this.status = status;
		this.type = type;
	}
	/**
	 * A missing key reads as 0 through getIntValue.
	 */
	public QuestJSON(JSONObject jo) {
		this.sn = jo.getIntValue("sn");
		this.targetProgress = jo.getIntValue("tp");
		this.nowProgress = jo.getIntValue("np");
		this.status = jo.getIntValue("st");
		this.type = jo.getIntValue("ty");
	}

	/** json转换成list<QuestJSON>，空串为空list */
	public static List<QuestJSON> jsonToList(String json) {
		List<QuestJSON> result = new ArrayList<>();
		// Both null and empty text give an empty list, so a fresh column needs no JSON.
		if (json == null || json.isEmpty()) {
			return result;
		}
		JSONArray ja = JSON.parseArray(json);
		for (int i = 0; i < ja.size(); i++) {
			result.add(new QuestJSON(ja.getJSONObject(i)));
		}
		return result;
	}
	/** list转成json */
	public static String listToJson(List<QuestJSON> list) {
		return listToJson(list, true);
	}
	/** list转成json，saveReward为false时不保存已领奖的任务 */
	public static String listToJson(List<QuestJSON> list, boolean saveReward) {
		JSONArray ja = new JSONArray();
		for (QuestJSON vo : list) {
			// With saveReward false, entries whose status equals the Reward type are dropped and
			// all others are kept. For example, statuses [Reward, other] save only the second.
			if (!saveReward && vo.status == QuestStatusType.Reward.getType()) {
				continue;
			}
			JSONObject jo = new JSONObject();
			jo.put("sn", vo.sn);
			jo.put("tp", vo.targetProgress);
			jo.put("np", vo.nowProgress);
			jo.put("st", vo.status);
			jo.put("ty", vo.type);
			ja.add(jo);
		}
		return ja.toJSONString();
	}

	/** 客户端每日任务（sn作为id，不发type） */
	public Msg.DQuestDaily createMsg() {
		Msg.DQuestDaily.Builder msg = Msg.DQuestDaily.newBuilder();
		msg.setId(sn);
		msg.setTargetProgress(targetProgress);
		msg.setNowProgress(nowProgress);
		msg.setStatus(status);
		return msg.build();
	}

	/** 客户端七日任务（sn作为id，不发type） */
	public Msg.DSevenQuest createQuestMsg() {
		Msg.DSevenQuest.Builder msg = Msg.DSevenQuest.newBuilder();
		msg.setId(sn);
		msg.setTargetProgress(targetProgress);
		msg.setNowProgress(nowProgress);
		msg.setStatus(status);
		return msg.build();
	}

	@Override
	public String toString() {
		// Uses the same short keys as the JSON form, so log lines match stored data.
		return new ToStringBuilder(this)
		.append("sn", sn)
		.append("tp", targetProgress)
		.append("np", nowProgress)
		.append("st", status)
		.append("ty", type).toString();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// 顺序与readFrom一致
		out.write(this.sn);
		out.write(this.targetProgress);
		out.write(this.nowProgress);
		out.write(this.status);
		out.write(this.type);
	}

	@Override
	public void readFrom(InputStream in) throws IOException {
		// Fields are read back in write order (sn, tp, np, st, ty), and each value is cast to int.
		this.sn = (int) in.read();
		this.targetProgress = (int) in.read();
		this.nowProgress = (int) in.read();
		this.status = (int) in.read();
		this.type = (int) in.read();
	}
}
