/*
 * Game helpers built on the framework Utils: lenient number conversion, comma-separated lists of
 * ints, JSON checks, reflective setter calls, times in the system default zone, and human id
 * packing.
 */
package org.velrerio.demo.worldsrv.support;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.slf4j.helpers.MessageFormatter;
import org.velrerio.core.support.SysException;

/** 游戏工具方法（getParamValue、toJSONObject继承自框架） */
public class Utils extends org.velrerio.core.support.Utils {

	/** 数字或数字字符串转int，空为0 */
	public static int intValue(Object v) {
		// Numbers convert directly, so 3.7 gives 3. Anything else goes through its trimmed text:
		// null or blank gives 0, "3.7" gives 3, and text that is not a number throws
		// NumberFormatException.
		return v instanceof Number ? ((Number) v).intValue() : decimal(v).intValue();
	}

	public static long longValue(Object v) {
		return v instanceof Number ? ((Number) v).longValue() : decimal(v).longValue();
	}

	public static double doubleValue(Object v) {
		return v instanceof Number ? ((Number) v).doubleValue() : decimal(v).doubleValue();
	}

	private static BigDecimal decimal(Object v) {
		String s = v == null ? "" : v.toString().trim();
		return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
	}

	public static String toJSONString(JSONObject jo) {
		return jo.toJSONString();
	}

	public static boolean isJSONString(String str) {
		// Anything JSON.parse accepts counts as JSON, not only objects. null and empty give false
		// without parsing.
		if (str == null || str.isEmpty()) {
			return false;
		}
		try {
			JSON.parse(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** JSON中键key的int值，没有时为null */
	public static Integer getJSONValueInt(String json, int key) {
		// The int key is looked up as its decimal string, for example 5 as "5".
		return toJSONObject(json).getInteger(String.valueOf(key));
	}

	/** 逗号分隔 */
	public static int[] strToIntArray(String str) {
		return strToIntArray(str, ",");
	}

	/** regex为分隔符的正则 */
	public static int[] strToIntArray(String str, String regex) {
		// Example: " 1, 2,,3" is trimmed and then split into "1", " 2", "", "3". This gives [1, 2,
		// 0, 3], since intValue trims each part and reads blank as 0.
		String[] parts = strToStrArray(str, regex);
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = intValue(parts[i]);
		}
		return result;
	}

	public static String arrayIntToStr(int[] array) {
		return Arrays.stream(array).mapToObj(String::valueOf).collect(Collectors.joining(","));
	}

	public static List<Integer> strToIntList(String str) {
		List<Integer> list = new ArrayList<>();
		for (int v : strToIntArray(str)) {
			list.add(v);
		}
		return list;
	}

	public static String intListToStr(List<Integer> list) {
		return list.stream().map(String::valueOf).collect(Collectors.joining(","));
	}

	/** 空串为空数组 */
	public static String[] strToStrArray(String str, String regex) {
		if (str == null || str.trim().isEmpty()) {
			return new String[0];
		}
		return str.trim().split(regex);
	}

	@SafeVarargs
	public static <T> List<T> ofList(T... values) {
		// Returns a mutable ArrayList copy, unlike the fixed-size list from Arrays.asList.
		return new ArrayList<>(Arrays.asList(values));
	}

	/** 依次用参数替换pattern中的{} */
	public static String createStr(String pattern, Object... args) {
		return MessageFormatter.arrayFormat(pattern, args).getMessage();
	}

	/** 调用target的set+字段名方法写入value */
	public static void fieldWrite(Object target, String fieldName, Object value) {
		// Example: "level" becomes setLevel.
		String setter = "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(setter) && m.getParameterCount() == 1
					&& (m.getParameterTypes()[0].isPrimitive() || m.getParameterTypes()[0].isInstance(value))) {
				try {
					m.invoke(target, value);
					return;
				} catch (ReflectiveOperationException | IllegalArgumentException e) {
					// try the next overload
				}
			}
		}
		throw new SysException("fieldWrite未找到字段: {}.{}", target.getClass().getSimpleName(), fieldName);
	}

	public static String formatTime(long millis, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(toDateTime(millis));
	}

	/** 按pattern解析的时间（毫秒） */
	public static long formatDateStr(String date, String pattern) {
		// The pattern must give a time as well as a date, since LocalDateTime.parse needs both.
		// The result uses the system default zone.
		return LocalDateTime.parse(date, DateTimeFormatter.ofPattern(pattern)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	public static boolean isSameDay(long a, long b) {
		return toDateTime(a).toLocalDate().equals(toDateTime(b).toLocalDate());
	}

	/** 两个时间相隔的自然日数 */
	public static int getDaysBetween(long a, long b) {
		LocalDate da = toDateTime(a).toLocalDate();
		LocalDate db = toDateTime(b).toLocalDate();
		// Counts calendar dates, not 24-hour spans: 23:00 to 01:00 the next day is 1. The result
		// is negative when b is before a.
		return (int) ChronoUnit.DAYS.between(da, db);
	}

	public static int getHourOfDay(long millis) {
		return toDateTime(millis).getHour();
	}

	/** 平台2位、服务器4位、玩家标识6位依次相连 */
	public static long getHumanId(int platformId, int serverId, int humanDigit) {
		// Example: platform 1, server 23, human 456 gives 10,000,000,000 + 23,000,000 + 456 =
		// 10023000456. humanDigit must stay below 1,000,000 and serverId below 10,000, or they
		// spill into the digits above.
		return platformId * 10_000_000_000L + serverId * 1_000_000L + humanDigit;
	}

	private static LocalDateTime toDateTime(long millis) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
	}
}
