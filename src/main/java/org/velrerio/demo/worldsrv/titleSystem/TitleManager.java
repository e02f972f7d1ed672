/*
 * Keeps the best value a human has reached on each title route and derives owned titles from it
 * instead of storing them. getTitles rescans every ConfTitle against the titleStatus JSON on each
 * call. getTitle updates a route's best value and reports only the titles that the update newly
 * unlocks. The list and select handlers read the same derived list, so selection accepts only
 * titles that currently qualify.
 */
package org.velrerio.demo.worldsrv.titleSystem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfTitle;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.TitleGetType;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.support.Log;

/**
 * 称号
 */
public class TitleManager extends ManagerBase {

	public static TitleManager inst() {
		return inst(TitleManager.class);
	}

	/**
	 * 达成称号条件：value为新的等级、VIP等级或竞技场排名。
	 * Human.titleStatus记录每种途径达到的最好值 {"途径type":值,...}（等级、VIP取最大，排名取最小），
	 * 新达成的称号（ConfTitle）通知客户端。
	 */
	public void getTitle(int value, HumanObject humanObj, int titleGetType) {
		TitleGetType type = TitleGetType.getEnumByType(titleGetType);
		// An unknown route type, or a value of zero or less, is logged and ignored, and
		// titleStatus is left untouched.
		if (type == null || value <= 0) {
			Log.game.error("===getTitle 参数错误 humanId={}, value={}, titleGetType={}", humanObj.id, value, titleGetType);
			return;
		}
		Human human = humanObj.getHuman();
		JSONObject status = parseStatus(human.getTitleStatus());
		String key = String.valueOf(type.getType());
		Integer best = status.getInteger(key);
		boolean better;
		// For arena rank a smaller number is better: with best 5, a value of 3 is stored but 7 is
		// ignored. For level and VIP the larger value wins.
		if (best == null) {
			better = true;
		} else if (type == TitleGetType.Compete) {
			better = value < best;
		} else {
			better = value > best;
		}
		if (!better) {
			return;
		}
		// Titles are computed before and after the update and then diffed, so a title already
		// owned is never announced again.
		List<Integer> before = getTitles(human);
		status.put(key, value);
		human.setTitleStatus(status.toJSONString());
		List<Integer> got = getTitles(human);
		got.removeAll(before);
		if (!got.isEmpty()) {
			humanObj.sendMsg(Msg.SCGetNewTitle.newBuilder().addAllSn(got));
		}
	}

	/** 已获得的称号sn */
	public List<Integer> getTitles(Human human) {
		JSONObject status = parseStatus(human.getTitleStatus());
		List<Integer> titles = new ArrayList<>();
		for (ConfTitle conf : ConfTitle.findAll()) {
			Integer best = status.getInteger(String.valueOf(conf.type));
			// A rank title needs a best rank at or below its value; other routes need a best value
			// at or above it.
			if (best != null && (conf.type == TitleGetType.Compete.getType() ? best <= conf.value : best >= conf.value)) {
				titles.add(conf.sn);
			}
		}
		return titles;
	}

	/** 称号列表 */
	public void _msg_CSTitleStatus(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		humanObj.sendMsg(Msg.SCTitleStatus.newBuilder().addAllSn(getTitles(human)).setTitleSN(human.getTitleSN()));
	}

	/** 选择称号：须已获得，通知地图上的玩家 */
	public void _msg_CSTitleSelected(HumanObject humanObj, int sn) {
		Human human = humanObj.getHuman();
		if (!getTitles(human).contains(sn)) {
			humanObj.sendSysMsg(67);
			return;
		}
		human.setTitleSN(sn);
		humanObj.sendMsg(Msg.SCTitleSelected.newBuilder().setSn(sn));
		// Other players in the area see the change through a refreshed object description.
		StageManager.inst().sendMsgToArea(Msg.SCStageObjectInfoChange.newBuilder().setObj(humanObj.createMsg()), humanObj.stageObj, humanObj.posNow);
	}

	/** 空串为没有记录 */
	private JSONObject parseStatus(String json) {
		if (json == null || json.isEmpty()) {
			return new JSONObject();
		}
		JSONObject jo = JSON.parseObject(json);
		return jo == null ? new JSONObject() : jo;
	}
}
