// Stand-in for the framework's cron parser (org.velrerio.core is not in this repository).
package org.velrerio.core.scheduler;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.BitSet;

import org.velrerio.core.support.SysException;

/**
 * 6段cron：秒 分 时 日 月 周（周1-7，1为周日）。每段支持 * ? 数字 a-b a,b 及 /步长。
 */
public class CronExpression {
	private final BitSet sec, min, hour, day, month, week;

	public CronExpression(String expr) {
		String[] f = expr.trim().split("\\s+");
		if (f.length != 6) {
			throw new SysException("cron表达式应为6段: {}", expr);
		}
		sec = parse(f[0], 0, 59);
		min = parse(f[1], 0, 59);
		hour = parse(f[2], 0, 23);
		day = parse(f[3], 1, 31);
		month = parse(f[4], 1, 12);
		week = parse(f[5], 1, 7);
	}

	private static BitSet parse(String field, int lo, int hi) {
		BitSet bits = new BitSet();
		for (String part : field.split(",")) {
			String range = part;
			int step = 1;
			int slash = part.indexOf('/');
			if (slash >= 0) {
				range = part.substring(0, slash);
				step = Integer.parseInt(part.substring(slash + 1));
			}
			int from = lo, to = hi;
			if (!range.equals("*") && !range.equals("?")) {
				int dash = range.indexOf('-');
				from = Integer.parseInt(dash >= 0 ? range.substring(0, dash) : range);
				to = dash >= 0 ? Integer.parseInt(range.substring(dash + 1)) : (slash >= 0 ? hi : from);
			}
			for (int i = from; i <= to; i += step) {
				bits.set(i);
			}
		}
		return bits;
	}

	/** 晚于after（毫秒）的下一个时间（毫秒） */
	public long next(long after) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDateTime t = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(after), zone)
				.truncatedTo(ChronoUnit.SECONDS).plusSeconds(1);
		LocalDateTime limit = t.plusYears(5);
		while (t.isBefore(limit)) {
			if (!month.get(t.getMonthValue())) {
				t = t.plusMonths(1).withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS);
			} else if (!day.get(t.getDayOfMonth()) || !week.get(t.getDayOfWeek().getValue() % 7 + 1)) {
				t = t.plusDays(1).truncatedTo(ChronoUnit.DAYS);
			} else if (!hour.get(t.getHour())) {
				t = t.plusHours(1).truncatedTo(ChronoUnit.HOURS);
			} else if (!min.get(t.getMinute())) {
				t = t.plusMinutes(1).truncatedTo(ChronoUnit.MINUTES);
			} else if (!sec.get(t.getSecond())) {
				t = t.plusSeconds(1);
			} else {
				return t.atZone(zone).toInstant().toEpochMilli();
			}
		}
		throw new SysException("cron表达式没有下一个时间");
	}
}
