/*
 * Client-side proxy for the friend service. newInstance resolves the port and node that host the
 * service id. Each call method then sends a numbered request to that remote call point, through
 * the port that was current when the proxy was built. getMethodFunction does the reverse mapping,
 * from a method key to a FriendService method reference, so the EnumCall keys must match on both
 * sides.
 */
package org.velrerio.demo.worldsrv.friendlist;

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
public final class FriendServiceProxy extends ProxyBase {
	//要调用的服务ID
	private static final String SERV_ID = "friend";

	//要调用的服务所属端口的呼叫点
	private CallPoint remote;

	private Port localPort;

	private FriendServiceProxy() {
	}

	@Override
	public Object getMethodFunction(Service service, int methodKey) {
		// Unknown keys fall through the switch and return null.
		FriendService serv = (FriendService)service;
		switch(methodKey) {
			case EnumCall.FriendService_viewHumanInfo_long:
				return (GofFunction1<Long>)serv::viewHumanInfo;
		}
		return null;
	}

	/**
	 * 返回服务调用代理类
	 */
	public static FriendServiceProxy newInstance() {
		//通过servId查找上级Port
		String portId = Distr.getPortId(SERV_ID);
		// Both lookups log and return null on failure, so callers must check the result.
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

	private static FriendServiceProxy createInstance(String node, String port, Object id) {
		FriendServiceProxy inst = new FriendServiceProxy();
		// Captured once; results are later listened for or waited on through this port, not
		// through the port current at that later time.
		inst.localPort = Port.getCurrent();
		inst.remote = new CallPoint(node, port, id);
		return inst;
	}

	//监听远程调用返回结果
	@Override
	public void listenResult(GofFunction2<Param,Param> method, Object... context) {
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
		public static final int FriendService_viewHumanInfo_long = 1;
	}
	//呼叫viewHumanInfo方法
	public void viewHumanInfo(long humanId) {
		// The key and its string name travel together; humanId is the only argument.
		localPort.call(remote, EnumCall.FriendService_viewHumanInfo_long, "FriendService_viewHumanInfo_long", humanId);
	}
}
