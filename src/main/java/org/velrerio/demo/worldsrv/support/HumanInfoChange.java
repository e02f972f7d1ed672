/*
 * Works per thread: listen snapshots a player's DHuman before a change, and fire compares each
 * snapshot with a fresh DHuman field by field, sending only the fields that changed.
 */
package org.velrerio.demo.worldsrv.support;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.protobuf.Descriptors.FieldDescriptor;

import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.support.observer.Event;

/**
 * 玩家信息变化：改Human之前listen记下当时的信息，fire时把变了的字段发给客户端（战力变了还发HUMAN_COMBAT_CHANGE，等级、战力、VIP、模型变了更新全局信息）。
 * 消息处理之后和地图端口每次心跳时fire。
 */
public class HumanInfoChange {
	private static final ThreadLocal<Map<HumanObject, Msg.DHuman>> listening = ThreadLocal.withInitial(LinkedHashMap::new);

	public static void listen(HumanObject humanObj) {
		// putIfAbsent keeps the first snapshot, so several listens before one fire yield a single
		// diff against the oldest state.
		listening.get().putIfAbsent(humanObj, HumanManager.inst().createDHuman(humanObj.getHuman()));
	}

	public static void fire() {
		Map<HumanObject, Msg.DHuman> map = listening.get();
		if (map.isEmpty()) {
			return;
		}
		List<Map.Entry<HumanObject, Msg.DHuman>> list = new ArrayList<>(map.entrySet());
		// The map is cleared before processing, so listens made by handlers during fire start the
		// next round instead of changing this one.
		map.clear();
		for (Map.Entry<HumanObject, Msg.DHuman> e : list) {
			HumanObject humanObj = e.getKey();
			Msg.DHuman before = e.getValue();
			Msg.DHuman now = HumanManager.inst().createDHuman(humanObj.getHuman());
			// Example: if only level went from 10 to 11, the message holds id and level 11. With
			// no change, nothing is sent.
			Msg.DHuman.Builder diff = Msg.DHuman.newBuilder().setId(now.getId());
			boolean changed = false;
			for (FieldDescriptor f : Msg.DHuman.getDescriptor().getFields()) {
				if (!Objects.equals(before.getField(f), now.getField(f))) {
					diff.setField(f, now.getField(f));
					changed = true;
				}
			}
			if (!changed) {
				continue;
			}
			humanObj.sendMsg(Msg.SCHumanInfoChange.newBuilder().setHuman(diff));
			if (before.getCombat() != now.getCombat()) {
				Event.fire(65537, "unitObj", humanObj, "combat", now.getCombat());
			}
			if (before.getLevel() != now.getLevel() || before.getCombat() != now.getCombat()
					|| before.getVipLevel() != now.getVipLevel() || before.getModelSn() != now.getModelSn()) {
				HumanManager.inst().refreshGlobalInfo(humanObj);
			}
		}
	}
}
