/*
 * Represents a logged-in player on a stage. It wraps the persisted Human and holds per-session
 * state such as the client connection, guild, pets, generals and chat timers. Outgoing protobuf
 * messages are sent through HumanGlobalManager, and createMsg packs the Human's appearance fields
 * for other clients to draw.
 */
package org.velrerio.demo.worldsrv.character;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.protobuf.Message;

import org.velrerio.core.CallPoint;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.battlesrv.support.PropCalc;
import org.velrerio.demo.worldsrv.entity.Activity;
import org.velrerio.demo.worldsrv.entity.FriendList;
import org.velrerio.demo.worldsrv.entity.Guild;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.Unit;
import org.velrerio.demo.worldsrv.human.HumanGlobalInfo;
import org.velrerio.demo.worldsrv.human.HumanGlobalManager;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 在线玩家：在其所在地图的端口上，由HumanObjectService持有。
 */
public class HumanObject extends UnitObject {
	/** 客户端连接 */
	public CallPoint connPoint;
	/** 账号 */
	public String account;
	/** 全局信息 */
	public HumanGlobalInfo humanGlobalInfo;
	public Activity activity;
	public FriendList friendList;
	/** 所在公会，没有时为null */
	public Guild guild;
	/** 宠物 */
	public Map<Long, PetObject> pets = new LinkedHashMap<>();
	/** 武将（general表） */
	public Map<Long, GeneralObject> generals = new LinkedHashMap<>();
	/** 跟随玩家的单位 */
	public List<UnitObject> salvesAttingList = new ArrayList<>();
	/** 属性加成 */
	public PropCalc propPlus = new PropCalc();
	/** 登录时尚未加载完的数据个数 */
	public int loadingNum;
	/** 本次登录是否为创建角色后的首次登录 */
	public boolean firstLogin;
	/** 上次在世界或公会频道发言的时间 */
	public long chatTime;
	/** 上次恢复活力的时间 */
	public long actValueTime;

	private final Human human;

	public HumanObject(Human human) {
		this.human = human;
		// id, name and sn are copied once; later changes on the Human are not reflected in these
		// fields.
		this.id = human.getId();
		this.name = human.getName();
		this.sn = human.getSn();
	}

	public Human getHuman() {
		return human;
	}

	@Override
	public Unit getUnit() {
		return human;
	}

	/**
	 * Returns the unit id, which the constructor copied from the Human id.
	 */
	public long getId() {
		return id;
	}

	@Override
	public boolean isHumanObj() {
		return true;
	}

	@Override
	public HumanObject getHumanObj() {
		return this;
	}

	public PropCalc getPropPlus() {
		return propPlus;
	}

	/** 所在地图的sn */
	public int getStageNowId() {
		// Returns 0 while the player is not on any stage.
		return stageObj == null ? 0 : stageObj.mapSn;
	}

	/** 发消息给本玩家的客户端 */
	public void sendMsg(Message.Builder builder) {
		// The message is built first; if no connection is set, the built message is dropped.
		sendMsg(builder.build());
	}

	public void sendMsg(Message msg) {
		// With no connection the message is dropped silently, not queued.
		if (connPoint != null) {
			HumanGlobalManager.inst().sendMsg(connPoint, msg);
		}
	}

	/** 系统提示，keyValues为文字中占位符的名字和值 */
	public void sendSysMsg(int sn, Object... keyValues) {
		Msg.SCSysMsg.Builder msg = Msg.SCSysMsg.newBuilder().setSn(sn);
		// Reads keyValues as name/value pairs and ignores an odd trailing key: ("n", 5, "x") adds
		// only n=5.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			msg.addKeys(String.valueOf(keyValues[i]));
			msg.addValues(String.valueOf(keyValues[i + 1]));
		}
		sendMsg(msg);
	}

	@Override
	public Msg.DStageObject createMsg() {
		// Type 1 is written as a literal here, while the other unit classes use their TYPE
		// constants 2 to 5.
		return Msg.DStageObject.newBuilder().setObjId(id).setType(1).setName(name).setSn(human.getSn())
				.setModelSn(human.getModelSn()).setLevel(human.getLevel()).setPos(posNow.toMsg()).setEquipWeaponSn(human.getEquipWeaponSn())
				.setEquipClothesSn(human.getEquipClothesSn()).setFashionWeaponSn(human.getFashionWeaponSn())
				.setFashionClothesSn(human.getFashionClothesSn()).setFashionShow(human.isFashionShow()).setTitleSn(human.getTitleSN()).build();
	}

	@Override
	public String toString() {
		return "HumanObject[" + id + "," + name + "]";
	}
}
