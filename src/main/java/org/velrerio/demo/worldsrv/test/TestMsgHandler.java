/*
 * Passes the command text of a CSTest message unchanged to GMManager.gmCommand together with the
 * message parameters, so any GM command can be sent as a client message.
 */
package org.velrerio.demo.worldsrv.test;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.gm.GMManager;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 测试消息：command为GM命令文字，如"addlevel 10"
 */
public class TestMsgHandler {

	@MsgReceiver(Msg.CSTest.class)
	public void _msg_CSTest(MsgParam param) {
		Msg.CSTest msg = param.getMsg();
		GMManager.inst().gmCommand(param, msg.getCommand());
	}
}
