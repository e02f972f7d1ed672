/*
 * One shared instance keeps a lowercased word list that initKeyWord reloads. Lookups find the
 * first word contained anywhere in the lowercased text.
 */
package org.velrerio.demo.worldsrv.support;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** 屏蔽字：词库为classpath中的sensitiveWord.txt，每行一个词 */
public class SensitiveWordFilter {
	private static final SensitiveWordFilter instance = new SensitiveWordFilter();

	/**
	 * The list is volatile and replaced as a whole, so a reload never changes a list that a lookup
	 * is reading.
	 */
	private volatile List<String> words = new ArrayList<>();

	public static SensitiveWordFilter getInstance() {
		return instance;
	}

	/** 重新读取词库 */
	public void initKeyWord() {
		List<String> list = new ArrayList<>();
		try (InputStream in = SensitiveWordFilter.class.getResourceAsStream("/sensitiveWord.txt")) {
			if (in == null) {
				Log.table.error("未找到屏蔽字词库sensitiveWord.txt");
			} else {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				for (String line; (line = reader.readLine()) != null;) {
					if (!line.trim().isEmpty()) {
						list.add(line.trim().toLowerCase());
					}
				}
			}
		} catch (IOException e) {
			Log.table.error("读取屏蔽字词库出错", e);
		}
		// A missing file leaves an empty list, and a read error keeps the lines read so far. In
		// either case the new list replaces the old one.
		words = list;
	}

	public int getSizeOfSensitiveWord() {
		return words.size();
	}

	/** text中的第一个屏蔽字，没有时为null */
	public String getSensitiveWord(String text) {
		String lower = text.toLowerCase();
		for (String w : words) {
			// Matches substrings in file order. For example, with words [ab, b], "cabd" returns
			// ab.
			if (lower.contains(w)) {
				return w;
			}
		}
		return null;
	}
}
