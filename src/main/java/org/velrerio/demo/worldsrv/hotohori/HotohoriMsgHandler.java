/*
 * Routes the client's CSHotohori message to HumanManager, passing the human object of the player
 * who sent it.
 */
package org.velrerio.demo.worldsrv.hotohori;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 星宿消息
 */
public class HotohoriMsgHandler {

	@MsgReceiver(Msg.CSHotohori.class)
	public void _msg_CSHotohori(MsgParam param) {
		HumanManager.inst()._msg_CSHotohori(param.getHumanObject());
	}
}
