/*
 * Sums integer attribute values keyed by PropType in an EnumMap. Every plus overload funnels into
 * plus(PropType, Integer), which merges by addition and returns this for chaining. Input can be a
 * JSON object, paired name and value arrays, or another PropCalc. Unknown names are logged to the
 * table log and skipped, so they never abort the whole sum. toJSONStr writes the totals back in
 * enum order.
 */
package org.velrerio.demo.battlesrv.support;

import java.util.EnumMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.velrerio.demo.battlesrv.enumType.PropType;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 属性累加：属性 -> 值。JSON形式为 {"属性名":值}。
 */
public class PropCalc {
	private final Map<PropType, Integer> values = new EnumMap<>(PropType.class);

	public PropCalc() {
	}

	/** 累加一项，null不加 */
	public PropCalc plus(PropType key, Integer value) {
		if (key != null && value != null) {
			// merge adds onto an existing total: the first call with 5 stores 5, and a second call
			// with 3 for the same key leaves 8.
			values.merge(key, value, Integer::sum);
		}
		return this;
	}

	/** 累加JSON中的各项；不是属性名的键记日志后跳过 */
	public PropCalc plus(String json) {
		return plus(Utils.toJSONObject(json));
	}

	public PropCalc plus(JSONObject jo) {
		if (jo == null) {
			return this;
		}
		for (Map.Entry<String, Object> e : jo.entrySet()) {
			PropType key;
			try {
				key = PropType.valueOf(e.getKey());
			} catch (IllegalArgumentException ex) {
				Log.table.error("属性名不是PropType: key={}, json={}", e.getKey(), jo);
				continue;
			}
			plus(key, Utils.intValue(e.getValue()));
		}
		return this;
	}

	/** 属性名和值两个数组对应累加（配置表的property/propertyValue） */
	public PropCalc plus(String[] keys, int[] vals) {
		if (keys == null || vals == null) {
			return this;
		}
		// The loop stops at the shorter array, so 3 names and 2 values add only 2 entries.
		for (int i = 0; i < keys.length && i < vals.length; i++) {
			try {
				plus(PropType.valueOf(keys[i]), vals[i]);
			} catch (IllegalArgumentException ex) {
				Log.table.error("属性名不是PropType: key={}", keys[i]);
			}
		}
		return this;
	}

	public PropCalc plus(PropCalc other) {
		for (Map.Entry<PropType, Integer> e : other.values.entrySet()) {
			plus(e.getKey(), e.getValue());
		}
		return this;
	}

	/** 没有时为0 */
	public int get(PropType key) {
		return values.getOrDefault(key, 0);
	}

	public String toJSONStr() {
		JSONObject jo = new JSONObject();
		for (Map.Entry<PropType, Integer> e : values.entrySet()) {
			jo.put(e.getKey().name(), e.getValue());
		}
		return jo.toJSONString();
	}

	@Override
	public String toString() {
		return toJSONStr();
	}
}
