// Stand-in for the framework's helpers (org.velrerio.core is not in this repository).
package org.velrerio.core.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Utils {
	/** key不存在时返回默认值 */
	public static <T> T getParamValue(Param param, String key, T defaultValue) {
		if (param == null || !param.containsKey(key)) {
			return defaultValue;
		}
		T v = param.get(key);
		return v == null ? defaultValue : v;
	}

	/** 空串返回空对象 */
	public static JSONObject toJSONObject(String str) {
		if (str == null || str.isEmpty()) {
			return new JSONObject();
		}
		return JSON.parseObject(str);
	}
}
