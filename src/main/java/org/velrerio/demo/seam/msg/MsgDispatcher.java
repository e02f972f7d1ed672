/*
 * Routes every decoded client message from the connection read thread to a port. init collects the
 * message classes handled by AccountMsgHandler and installs onMsg and AccountManager.connClosed as
 * the connection handlers. Account messages are posted to the account port with a MsgParamAccount.
 * All other messages go to the port stored in the session, and only when it has a humanId; there
 * they fire with the player's HumanObject.
 */
package org.velrerio.demo.seam.msg;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import com.google.protobuf.GeneratedMessage;

import org.velrerio.core.CallPoint;
import org.velrerio.core.Port;
import org.velrerio.core.connsrv.Connection;
import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.core.support.observer.ObServer;
import org.velrerio.demo.seam.account.AccountManager;
import org.velrerio.demo.seam.account.AccountMsgHandler;
import org.velrerio.demo.seam.account.AccountSession;
import org.velrerio.demo.worldsrv.character.HumanObjectService;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;

/**
 * 客户端消息的分发：账号消息（AccountMsgHandler处理的）在账号端口上处理，其余的在发消息的玩家所在的地图端口上处理。
 */
public class MsgDispatcher {
	/** 消息类 -> 处理方法，由MsgReceiverInit.init注册 */
	public static final ObServer<String, Object> observer = new ObServer<>();
	/** 登录阶段的消息 */
	private static final Set<Class<?>> accountMsgs = new HashSet<>();

	/** 接管连接上收到的消息和断线 */
	public static void init() {
		for (Method m : AccountMsgHandler.class.getMethods()) {
			MsgReceiver r = m.getAnnotation(MsgReceiver.class);
			if (r != null) {
				accountMsgs.add(r.value()[0]);
			}
		}
		Connection.setHandler(MsgDispatcher::onMsg, AccountManager.inst()::connClosed);
	}

	/** 在连接的读线程上 */
	private static void onMsg(CallPoint connPoint, GeneratedMessage msg) {
		AccountSession session = AccountManager.inst().getSession(connPoint);
		// Handler lookup uses the message class's toString as the key.
		String key = msg.getClass().toString();
		if (accountMsgs.contains(msg.getClass())) {
			Port.getPort(AccountManager.PORT_ID).post(() -> observer.fire(key, new MsgParamAccount(session, msg)));
			return;
		}
		// humanId is read once here, so the posted task uses the value from when the message
		// arrived.
		long humanId = session.humanId;
		Port port = humanId == 0 ? null : Port.getPort(session.portId);
		if (port == null) {
			Log.game.info("未进入游戏，消息已跳过: conn={}, msg={}", connPoint, msg.getClass().getSimpleName());
			return;
		}
		port.post(() -> {
			HumanObjectService serv = port.getService(humanId);
			// The service can be gone by the time the task runs; the message is then dropped with
			// a log entry.
			if (serv == null) {
				Log.game.info("玩家不在该端口，消息已跳过: humanId={}, msg={}", humanId, msg.getClass().getSimpleName());
				return;
			}
			// fire returns how many handlers ran; 0 is only logged.
			if (observer.fire(key, new MsgParam(serv.humanObj, msg)) == 0) {
				Log.game.info("没有消息处理: msg={}", msg.getClass().getSimpleName());
			}
			// Runs after every message posted here, even when no handler matched.
			HumanInfoChange.fire();
		});
	}
}
