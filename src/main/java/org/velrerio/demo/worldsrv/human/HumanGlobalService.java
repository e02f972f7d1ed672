/*
 * Keeps a map of online players by ID, filled by register and emptied by cancel. Uses it to look
 * players up, send client messages, fire scheduled events on each player's hosting port and mail
 * everyone online. Nothing is loaded at start, so only players registered since then are known,
 * and every lookup gives null for others.
 */
package org.velrerio.demo.worldsrv.human;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.protobuf.Message;

import org.velrerio.core.gen.proxy.DistrClass;
import org.velrerio.core.gen.proxy.DistrMethod;
import org.velrerio.core.scheduler.ScheduleMethod;
import org.velrerio.demo.worldsrv.common.GamePort;
import org.velrerio.demo.worldsrv.common.GameServiceBase;
import org.velrerio.demo.worldsrv.mail.MailManager;
import org.velrerio.demo.worldsrv.stage.StageService;
import org.velrerio.demo.worldsrv.stage.StageServiceProxy;

/**
 * 在线玩家的全局信息：登录时登记，切换地图端口时更新，下线时注销。
 */
@DistrClass(servId = "humanGlobal", importClass = {List.class, Message.class, HumanGlobalInfo.class})
public class HumanGlobalService extends GameServiceBase {
	private final Map<Long, HumanGlobalInfo> infos = new HashMap<>();

	public HumanGlobalService(GamePort port) {
		super(port);
	}

	@Override
	protected void init() {
		// Nobody is online when the server starts.
	}

	/** 登记或更新一个在线玩家 */
	@DistrMethod
	public void register(HumanGlobalInfo info) {
		// Replaces any earlier entry for the same ID, so it also serves for updates such as a port
		// change.
		infos.put(info.id, info);
	}

	/** 玩家下线 */
	@DistrMethod
	public void cancel(long humanId) {
		infos.remove(humanId);
	}

	/** 结果为在线玩家的信息，不在线为null */
	@DistrMethod
	public void getInfo(long humanId) {
		port.returns(infos.get(humanId));
	}

	/** 结果与ids一一对应，不在线的为null */
	@DistrMethod
	public void getInfoList(List<Long> humanIds) {
		// Same length and order as humanIds, with null for absent players; GuildService's removal
		// callback relies on this to skip offline members.
		List<HumanGlobalInfo> list = new ArrayList<>();
		for (long id : humanIds) {
			list.add(infos.get(id));
		}
		port.returns(list);
	}

	/** 发消息给在线玩家；不在线时不发 */
	@DistrMethod
	public void sendMsg(long humanId, Message msg) {
		HumanGlobalInfo info = infos.get(humanId);
		if (info != null) {
			HumanGlobalManager.inst().sendMsg(info.connPoint, msg);
		}
	}

	/** 发消息给所有在线玩家；unionId大于0时只发给该公会的 */
	@DistrMethod
	public void sendMsgOnline(long unionId, Message msg) {
		for (HumanGlobalInfo info : infos.values()) {
			// unionId 0 or below means every online player.
			if (unionId <= 0 || info.unionId == unionId) {
				HumanGlobalManager.inst().sendMsg(info.connPoint, msg);
			}
		}
	}

	/** 每日4点重置 */
	@ScheduleMethod("0 0 4 * * ?")
	public void schdResetFour() {
		// Each schedule passes its event key unchanged to every online player's stage.
		fireHumanEvent(20487);
	}

	/** 每日12点 */
	@ScheduleMethod("0 0 12 * * ?")
	public void schdReset12() {
		fireHumanEvent(20483);
	}

	/** 每日18点 */
	@ScheduleMethod("0 0 18 * * ?")
	public void schdReset18() {
		fireHumanEvent(20484);
	}

	/** 每日21点 */
	@ScheduleMethod("0 0 21 * * ?")
	public void schdReset21() {
		fireHumanEvent(20485);
	}

	/** 每6分钟：在线玩家按ParamManager.actValueCDTime的间隔恢复活力 */
	@ScheduleMethod("0 */6 * * * ?")
	public void schdReset6Min() {
		fireHumanEvent(20486);
	}

	/** 在每个在线玩家所在的端口上给他发事件key */
	private void fireHumanEvent(int key) {
		for (HumanGlobalInfo info : infos.values()) {
			// Addresses the StageService on the player's own node and port, so the event runs
			// where the player is hosted.
			StageServiceProxy.newInstance(info.nodeId, info.portId, StageService.SERV_ID).fireHumanEvent(info.id, key);
		}
	}

	/** GM：给所有在线玩家发邮件 */
	@DistrMethod
	public void sendMailOnline(String[] order) {
		// Only players registered right now are mailed.
		for (long humanId : infos.keySet()) {
			MailManager.inst().sendGmOrderMail(humanId, order);
		}
	}
}
