/*
 * Sends a protobuf message to one client connection, looking up its message ID from the message
 * class and passing the serialized bytes through a connection proxy.
 */
package org.velrerio.demo.worldsrv.human;

import com.google.protobuf.Message;

import org.velrerio.core.CallPoint;
import org.velrerio.core.connsrv.ConnectionProxy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.demo.MsgIds;

public class HumanGlobalManager extends ManagerBase {
	public static HumanGlobalManager inst() {
		return inst(HumanGlobalManager.class);
	}

	/** 发消息给连接后的客户端，在当前端口上发出 */
	public void sendMsg(CallPoint connPoint, Message msg) {
		ConnectionProxy.newInstance(connPoint).sendMsg(MsgIds.getIdByClass(msg.getClass()), msg.toByteArray());
	}
}
