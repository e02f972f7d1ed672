/*
 * Holds one seven-day quest's sn, target and current progress, status and type, and converts it to
 * and from several forms. These are a JSON array with short keys, the client DSevenQuest message,
 * and the core binary stream. jsonToList reads what listToJson writes, except that listToJson with
 * saveReward false leaves out quests already at Reward status. writeTo and readFrom must keep the
 * same field order, or fields are read into the wrong members.
 */
package org.velrerio.demo.worldsrv.activityOpenSeven;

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

public class SevenQuestJSON implements ISerilizable{
	public int sn;
	public int targetProgress;
	/**
	 * nowProgress is a long while targetProgress is an int, so the int constructor argument is
	 * widened on assignment.
	 */
	public long nowProgress;
	public int status;
	public int type;
	
	public SevenQuestJSON() {}
	public SevenQuestJSON(int sn, int targetProgress, int nowProgress, int status, int type) {
		super();
		this.sn = sn;
		this.targetProgress = targetProgress;
		this.nowProgress = nowProgress;
		this.status = status;
		this.type = type;
	}
	public SevenQuestJSON(JSONObject jo) {
		this.sn = jo.getIntValue("sn");
		this.targetProgress = jo.getIntValue("tp");
		// fastjson's getIntValue and getLongValue return 0 for an absent key, so a missing field
		// loads as 0 rather than failing.
		this.nowProgress = jo.getLongValue("np");
		this.status = jo.getIntValue("st");
		this.type = jo.getIntValue("ty");
	}
	
	/** json转换成list<SevenQuestJSON>*/
	public static List<SevenQuestJSON> jsonToList(String json) {
		List<SevenQuestJSON> result = new ArrayList<>();
		JSONArray ja = JSON.parseArray(json);
		for (int i = 0; i < ja.size(); i++) {
			SevenQuestJSON vo = new SevenQuestJSON(ja.getJSONObject(i));
			result.add(vo);
		}
		return result;
	}
	/** list转成json*/
	public static String listToJson(List<SevenQuestJSON> list) {
		return listToJson(list,true);
	}
	/** list转成json*/
	public static String listToJson(List<SevenQuestJSON> list,boolean saveReward) {
		JSONArray ja = new JSONArray();
		for (SevenQuestJSON vo : list) {
			// Example: with saveReward false, a list holding one Reward-status quest and one other
			// quest serializes to a one-element array.
			if(!saveReward && vo.status==QuestStatusType.Reward.getType()) {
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
	
	/**创建客服端任务类*/
	public Msg.DSevenQuest createMsg() {
		Msg.DSevenQuest.Builder msg = Msg.DSevenQuest.newBuilder();
		// The client message carries sn as the id and omits type.
		msg.setId(sn);
		msg.setTargetProgress(targetProgress);
		msg.setNowProgress(nowProgress);
		msg.setStatus(status);
		return msg.build();
	}
	
	@Override
	public String toString() {
		return new ToStringBuilder(this)
		.append("sn", sn)
		.append("tp", targetProgress)
		.append("np", nowProgress)
		.append("st", status)
		.append("tp", type).toString();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(this.sn);
		out.write(this.targetProgress);
		out.write(this.nowProgress);
		out.write(this.status);
		out.write(this.type);

	}


	@Override
	public void readFrom(InputStream in) throws IOException {
		// Each read must match the type and position that writeTo wrote, in the order sn, tp, np,
		// st, ty.
		this.sn=(int) in.read();
		this.targetProgress=(int) in.read();
		this.nowProgress=(long) in.read();
		this.status=(int) in.read();
		this.type=(int) in.read();
	}
}
