package org.velrerio.demo.worldsrv.titleSystem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.enumType.TitleGetType;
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
	 * Human.titleStatus记录每种途径达到的最好值 {"途径type":值,...}（等级、VIP取最大，排名取最小）；
	 * 哪个值对应哪个称号sn要有称号表，现在还没有，所以这里只记录达成情况。
	 */
	public void getTitle(int value, HumanObject humanObj, int titleGetType) {
		TitleGetType type = TitleGetType.getEnumByType(titleGetType);
		if (type == null || value <= 0) {
			Log.game.error("===getTitle 参数错误 humanId={}, value={}, titleGetType={}", humanObj.id, value, titleGetType);
			return;
		}
		Human human = humanObj.getHuman();
		JSONObject status = parseStatus(human.getTitleStatus());
		String key = String.valueOf(type.getType());
		Integer best = status.getInteger(key);
		boolean better;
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
		status.put(key, value);
		human.setTitleStatus(status.toJSONString());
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
