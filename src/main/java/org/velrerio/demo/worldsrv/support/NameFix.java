/*
 * Builds three static pools from the ConfRoleName entries (family names, male given names and
 * female given names) and draws random role names from them. reloadRoleName clears and refills the
 * pools, and it must run before randomName reads them. randomName joins a random family name with
 * a random given name from the pool chosen by the sex flag.
 */
package org.velrerio.demo.worldsrv.support;

import java.util.ArrayList;
import java.util.List;

import org.velrerio.core.support.RandomUtils;
import org.velrerio.core.support.SysException;
import org.velrerio.demo.worldsrv.config.ConfRoleName;

public class NameFix {
	private static List<String> listAllXing = new ArrayList<String>();
	private static List<String> listAllMing = new ArrayList<String>();
	private static List<String> listAllMingFemale = new ArrayList<String>();

	/**
	 * An entry field that is null is skipped without a log. An empty or already-seen value is
	 * logged as an error and not added, so each pool holds distinct non-empty strings.
	 */
	public static void reloadRoleName() {
		if (!listAllXing.isEmpty())
			listAllXing.clear();
		if (!listAllMing.isEmpty())
			listAllMing.clear();
		if (!listAllMingFemale.isEmpty())
			listAllMingFemale.clear();

		// These counters grow only when a value is added, so they end equal to the pool sizes.
		int numXing = 0;
		int numMing = 0;
		int numMingFemale = 0;

		for (ConfRoleName conf : ConfRoleName.findAll()) {
			if (conf == null) {
				continue;
			}

			if (conf.xing != null) {
				if (conf.xing.isEmpty()) {
					Log.human.error("===reloadRoleName: empty xing={}, sn={}", conf.xing, conf.sn);
				} else if (listAllXing.contains(conf.xing)) {
					Log.human.error("===reloadRoleName: repeated xing={}, sn={}", conf.xing, conf.sn);
				} else {
					listAllXing.add(conf.xing);
					numXing++;
				}
			}

			if (conf.ming != null) {
				if (conf.ming.isEmpty()) {
					Log.human.error("===reloadRoleName: empty ming={}, sn={}", conf.ming, conf.sn);
				} else if (listAllMing.contains(conf.ming)) {
					Log.human.error("===reloadRoleName: repeated ming={}, sn={}", conf.ming, conf.sn);
				} else {
					listAllMing.add(conf.ming);
					numMing++;
				}
			}

			if (conf.mingFemale != null) {
				if (conf.mingFemale.isEmpty()) {
					Log.human.error("===reloadRoleName: empty mingFemale={}, sn={}", conf.mingFemale, conf.sn);
				} else if (listAllMingFemale.contains(conf.mingFemale)) {
					Log.human.error("===reloadRoleName: repeated mingFemale={}, sn={}", conf.mingFemale, conf.sn);
				} else {
					listAllMingFemale.add(conf.mingFemale);
					numMingFemale++;
				}
			}
		}

		Log.human.info("===reloadRoleName: numXing={}, numMing={}, numMingFemale={}", numXing, numMing, numMingFemale);
	}

	public static String randomName(boolean isFemale) {
		// All three pools must be non-empty, even the one this call does not use. With no female
		// names loaded, a male request also throws.
		if (listAllXing.isEmpty() || listAllMing.isEmpty() || listAllMingFemale.isEmpty()) {
			throw new SysException("读取名字文件错误");
		}

		int familyRandom = RandomUtils.nextInt(listAllXing.size());
		String familyName = listAllXing.get(familyRandom);
		String firstName = "";
		if (isFemale) {
			int firstRandom = RandomUtils.nextInt(listAllMingFemale.size());
			firstName = listAllMingFemale.get(firstRandom);
		} else {
			int firstRandom = RandomUtils.nextInt(listAllMing.size());
			firstName = listAllMing.get(firstRandom);
		}
		// The names are joined with no separator, so "Li" plus "Ming" gives "LiMing".
		return familyName + firstName;
	}

	/**
	 * Loads the pools once and logs their sizes.
	 */
	public static void main(String[] args) {
		reloadRoleName();
	}
}
