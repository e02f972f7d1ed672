/*
 * Remote proxy for HumanGlobalService. Each call method sends a key, a name and its arguments from
 * the creating port to the service's call point, and getMethodFunction maps a received key back to
 * the matching service method. newInstance resolves the hosting port and node from the service ID.
 * Results come back through listenResult or waitForResult on the port that created the proxy.
 */
package org.velrerio.demo.worldsrv.human;

import java.util.List;
import com.google.protobuf.Message;
import org.velrerio.core.CallPoint;
import org.velrerio.core.Port;
import org.velrerio.core.Service;
import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.gen.proxy.ProxyBase;
import org.velrerio.core.support.Distr;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.function.GofFunction1;
import org.velrerio.core.support.function.GofFunction2;
import org.velrerio.core.support.function.GofFunction3;
import org.velrerio.core.support.log.LogCore;

@GofGenFile
public final class HumanGlobalServiceProxy extends ProxyBase {
	//要调用的服务ID
	private static final String SERV_ID = "humanGlobal";

	//要调用的服务所属端口的呼叫点
	private CallPoint remote;

	private Port localPort;

	private HumanGlobalServiceProxy() {
	}

	@Override
	public Object getMethodFunction(Service service, int methodKey) {
		HumanGlobalService serv = (HumanGlobalService)service;
		switch(methodKey) {
			case EnumCall.HumanGlobalService_cancel_long:
				return (GofFunction1<Long>)serv::cancel;
			case EnumCall.HumanGlobalService_getInfo_long:
				return (GofFunction1<Long>)serv::getInfo;
			case EnumCall.HumanGlobalService_getInfoList_List:
				return (GofFunction1<List<Long>>)serv::getInfoList;
			case EnumCall.HumanGlobalService_register_HumanGlobalInfo:
				return (GofFunction1<HumanGlobalInfo>)serv::register;
			case EnumCall.HumanGlobalService_sendMailOnline_Strings:
				return (GofFunction1<String[]>)serv::sendMailOnline;
			case EnumCall.HumanGlobalService_sendMsg_long_Message:
				return (GofFunction2<Long,Message>)serv::sendMsg;
			case EnumCall.HumanGlobalService_sendMsgOnline_long_Message:
				return (GofFunction2<Long,Message>)serv::sendMsgOnline;
		}
		return null;
	}

	/**
	 * 返回服务调用代理类
	 */
	public static HumanGlobalServiceProxy newInstance() {
		//通过servId查找上级Port
		String portId = Distr.getPortId(SERV_ID);
		// Logs and returns null instead of a proxy when no port hosts the service ID or the port
		// has no node.
		if (portId == null) {
			LogCore.remote.error("通过servId未能找到查找上级Port: servId={}", SERV_ID);
			return null;
		}

		//通过portId查找上级Node
		String nodeId = Distr.getNodeId(portId);
		if (nodeId == null) {
			LogCore.remote.error("通过portId未能找到查找上级Node: portId={}", portId);
			return null;
		}
		return createInstance(nodeId, portId, SERV_ID);
	}

	private static HumanGlobalServiceProxy createInstance(String node, String port, Object id) {
		HumanGlobalServiceProxy inst = new HumanGlobalServiceProxy();
		// Binds the proxy to the port current at creation; all calls and result listeners go
		// through that port.
		inst.localPort = Port.getCurrent();
		inst.remote = new CallPoint(node, port, id);
		return inst;
	}

	//监听远程调用返回结果
	@Override
	public void listenResult(GofFunction2<Param,Param> method, Object... context) {
		// The context values are wrapped in a Param and given back to the listener with the
		// result.
		localPort.listenResult(method, new Param(context));
	}

	//监听远程调用返回结果
	@Override
	public void listenResult(GofFunction3<Boolean,Param,Param> method, Object... context) {
		localPort.listenResult(method, new Param(context));
	}

	//同步阻塞等待远程调用返回结果
	@Override
	public Param waitForResult() {
		return localPort.waitForResult();
	}

	//所有的方法
	public final class EnumCall {
		/**
		 * These keys must match getMethodFunction's switch, since both sides use them to pick the
		 * method.
		 */
		public static final int HumanGlobalService_cancel_long = 1;
		public static final int HumanGlobalService_getInfo_long = 2;
		public static final int HumanGlobalService_getInfoList_List = 3;
		public static final int HumanGlobalService_register_HumanGlobalInfo = 4;
		public static final int HumanGlobalService_sendMailOnline_Strings = 5;
		public static final int HumanGlobalService_sendMsg_long_Message = 6;
		public static final int HumanGlobalService_sendMsgOnline_long_Message = 7;
	}
	//呼叫cancel方法
	public void cancel(long humanId) {
		localPort.call(remote, EnumCall.HumanGlobalService_cancel_long, "HumanGlobalService_cancel_long", humanId);
	}
	//呼叫getInfo方法
	public void getInfo(long humanId) {
		localPort.call(remote, EnumCall.HumanGlobalService_getInfo_long, "HumanGlobalService_getInfo_long", humanId);
	}
	//呼叫getInfoList方法
	public void getInfoList(List<Long> humanIds) {
		localPort.call(remote, EnumCall.HumanGlobalService_getInfoList_List, "HumanGlobalService_getInfoList_List", humanIds);
	}
	//呼叫register方法
	public void register(HumanGlobalInfo info) {
		localPort.call(remote, EnumCall.HumanGlobalService_register_HumanGlobalInfo, "HumanGlobalService_register_HumanGlobalInfo", info);
	}
	//呼叫sendMailOnline方法
	public void sendMailOnline(String[] order) {
		// Wrapping in Object[] keeps varargs from spreading the strings, so the array travels as
		// one argument.
		localPort.call(remote, EnumCall.HumanGlobalService_sendMailOnline_Strings, "HumanGlobalService_sendMailOnline_Strings", new Object[]{order});
	}
	//呼叫sendMsg方法
	public void sendMsg(long humanId, Message msg) {
		localPort.call(remote, EnumCall.HumanGlobalService_sendMsg_long_Message, "HumanGlobalService_sendMsg_long_Message", humanId, msg);
	}
	//呼叫sendMsgOnline方法
	public void sendMsgOnline(long unionId, Message msg) {
		localPort.call(remote, EnumCall.HumanGlobalService_sendMsgOnline_long_Message, "HumanGlobalService_sendMsgOnline_long_Message", unionId, msg);
	}
}
