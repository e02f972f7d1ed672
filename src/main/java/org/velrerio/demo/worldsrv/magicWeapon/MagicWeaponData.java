/*
 * Converts the magic weapon in use between the MagicWeapon entity, a JSON object with short keys
 * and a plain value object. magicWeaponToJSONObject writes the JSON, parseList reads a stored
 * array back, and the JSONObject constructor maps each element to fields.
 */
package org.velrerio.demo.worldsrv.magicWeapon;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.velrerio.demo.worldsrv.entity.MagicWeapon;

/**
 * 使用中法宝的简要信息，存于Human.useMWJSON（JSON数组，一项），短键id、sn、lv、st。
 * magicWeaponToJSONObject与构造函数的键必须一致。
 */
public class MagicWeaponData {
	public long id = 0;
	public int sn = 0;
	public int level = 0;
	public int star = 0;

	public MagicWeaponData() {
	}

	/** 缺少的键读为0 */
	public MagicWeaponData(JSONObject jo) {
		id = jo.getLongValue("id");
		sn = jo.getIntValue("sn");
		level = jo.getIntValue("lv");
		star = jo.getIntValue("st");
	}

	@Override
	public String toString() {
		// Prints the same short keys as the JSON form.
		return new ToStringBuilder(this)
				.append("id", id)
				.append("sn", sn)
				.append("lv", level)
				.append("st", star)
				.toString();
	}

	/** 单个法宝转为Json数据，null为空对象 */
	public static JSONObject magicWeaponToJSONObject(MagicWeapon mw) {
		// A null weapon gives {}, which the constructor reads back as all zeros.
		JSONObject jo = new JSONObject();
		if (mw != null) {
			jo.put("id", mw.getId());
			jo.put("sn", mw.getMagicWeaponSn());
			jo.put("lv", mw.getMagicWeaponLevel());
			jo.put("st", mw.getMagicWeaponStarLevel());
		}
		return jo;
	}

	/** 解析useMWJSON数组，null或空串为空list */
	public static List<MagicWeaponData> parseList(String json) {
		List<MagicWeaponData> list = new ArrayList<>();
		if (json == null || json.isEmpty()) {
			return list;
		}
		// Each array element must be a JSON object, and every one becomes an entry in array order.
		JSONArray ja = JSON.parseArray(json);
		for (int i = 0; i < ja.size(); i++) {
			list.add(new MagicWeaponData(ja.getJSONObject(i)));
		}
		return list;
	}
}
