/*
 * Enumerates quest objective kinds with codes 1 to 16. It converts between codes, names and
 * constants by linear scans over values() that skip the MAX sentinel. A miss yields null or false.
 */
package org.velrerio.demo.worldsrv.enumType;

import java.util.ArrayList;
import java.util.List;

public enum QuestType {
	Talk(1), // 对话
	Kill(2), // 杀怪
	ReName(3), // 改名
	EnterRep(4), // 进入关卡
	EndRep(5), // 通关副本ID
	UseItem(6), //使用道具ID
	Compete(7), // 竞技场
	Collect(8), //收集道具ID,NUM
	Level(9), //等级达到ID
	Transmit(10), //传送
	TEAMPVE(11), //组队PVE
	TEAMPVP(12), //组队PVP
	Enchantment(13), //注灵
	Intensify(14), //强化
	SkillUpdate(15), //技能升级
	EnterUI(16), //进入界面
	
	
	/**
	 * MAX holds 17, one past EnterUI's 16, so getEnumByType(17) returns null.
	 */
	MAX(17);

	private int type;

	private QuestType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean keyEquals(String key) {
		return this.name().equals(key);
	}

	/**
	 * Returns the constant's name as text; for example, 7 yields "Compete", which can be passed
	 * back to keyContains.
	 */
	public static String getKeyByType(int type) {
		for (QuestType k : values()) {
			if (k != MAX && k.type == type) {
				return k.name();
			}
		}
		return null;
	}

	public static QuestType getEnumByType(int type) {
		for (QuestType k : values()) {
			if (k != MAX && k.type == type) {
				return k;
			}
		}
		return null;
	}

	public static boolean keyContains(String key) {
		for (QuestType k : values()) {
			if (k != MAX && k.keyEquals(key)) {
				return true;
			}
		}
		return false;
	}

	public static List<String> toList() {
		List<String> result = new ArrayList<>();
		for (QuestType k : values()) {
			if (k != MAX) {
				result.add(k.name());
			}
		}
		return result;
	}
}
