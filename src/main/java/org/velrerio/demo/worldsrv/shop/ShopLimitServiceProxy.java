/*
 * Client-side stub for the "shopLimit" service. newInstance resolves the port and node from the
 * service id, and each call method sends a method key plus arguments to that remote call point
 * through the current Port. getMethodFunction maps the same keys back to ShopLimitService methods
 * on the receiving side, so EnumCall values must match on both ends. Results return either through
 * a listenResult callback or by blocking on waitForResult after a call.
 */
package org.velrerio.demo.worldsrv.shop;

import org.velrerio.core.CallPoint;
import org.velrerio.core.Port;
import org.velrerio.core.Service;
import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.gen.proxy.ProxyBase;
import org.velrerio.core.support.Distr;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.function.GofFunction0;
import org.velrerio.core.support.function.GofFunction1;
import org.velrerio.core.support.function.GofFunction2;
import org.velrerio.core.support.function.GofFunction3;
import org.velrerio.core.support.log.LogCore;

@GofGenFile
public final class ShopLimitServiceProxy extends ProxyBase {

	//要调用的服务ID、池ID
	private static final String SERV_ID = "shopLimit";

	//要调用的服务所属端口的呼叫点
	private CallPoint remote;
	
	/**
	 * Captured from Port.getCurrent() at creation; every call and result listener goes through
	 * this port.
	 */
	private Port localPort;
	
	private ShopLimitServiceProxy() {
	}
	
	@Override
	public Object getMethodFunction(Service service, int methodKey) {
		ShopLimitService serv = (ShopLimitService)service;
		// Keys come from EnumCall, and the cast picks the overload by arity. For example, key 2
		// binds getNumSell(int) as a one-argument function. Any other key returns null.
		switch(methodKey) {
			case EnumCall.ShopLimitService_getNumSell:
				return (GofFunction0)serv::getNumSell;
			case EnumCall.ShopLimitService_getNumSell_int:
				return (GofFunction1<Integer>)serv::getNumSell;
			case EnumCall.ShopLimitService_sell_int_int:
				return (GofFunction2<Integer,Integer>)serv::sell;
		}
		return null;
	}

	/**
	 * 返回服务调用代理类
	 */
	public static ShopLimitServiceProxy newInstance() {
	
		//通过servId查找上级Port
		String portId = Distr.getPortId(SERV_ID);
		// Returns null instead of throwing when the service id or its port cannot be resolved, so
		// callers must check the result.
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

	/**
	 * 返回服务调用代理类
	 */
	private static ShopLimitServiceProxy createInstance(String node, String port, Object id) {
		// The private constructor plus this factory mean remote and localPort are always set on an
		// instance.
		ShopLimitServiceProxy inst = new ShopLimitServiceProxy();
		inst.localPort = Port.getCurrent();
		inst.remote = new CallPoint(node, port, id);
		return inst;
	}

	//监听远程调用返回结果
	public void listenResult(GofFunction2<Param,Param> method, Object... context) {
		// The varargs context is wrapped into a Param of key/value pairs, as in the "humanObj",
		// humanObj pairs RelationManager passes.
		this.listenResult(method, new Param(context));
	}

	//监听远程调用返回结果
	public void listenResult(GofFunction2<Param,Param> method, Param context) {
		// The listener is registered on the local port after a call is made, as RelationManager
		// does when it follows createRelation with listenResult.
		localPort.listenResult(method, context);
	}
	
	//监听远程调用返回结果
	public void listenResult(GofFunction3<Boolean,Param,Param> method, Object... context) { 
		this.listenResult(method, new Param(context));
	}

	//监听远程调用返回结果
	public void listenResult(GofFunction3<Boolean,Param,Param> method, Param context) {
		// The GofFunction3 form passes an extra Boolean to the callback, alongside the results and
		// the context.
		localPort.listenResult(method, context);
	}
	
	//同步阻塞等待远程调用返回结果
	public Param waitForResult() {
		// Blocks until localPort has the result, the same pattern ShopLimitService.init uses with
		// DBServiceProxy.
		return localPort.waitForResult();
	}

	//所有的方法
	public final class EnumCall {
		/**
		 * These keys must stay identical to the cases in getMethodFunction; each call also sends
		 * the key's name as a string.
		 */
		public static final int ShopLimitService_getNumSell = 1;
		public static final int ShopLimitService_getNumSell_int = 2;
		public static final int ShopLimitService_sell_int_int = 3;
	}
	//呼叫getNumSell方法
	public void getNumSell() {
		localPort.call(remote, EnumCall.ShopLimitService_getNumSell, "ShopLimitService_getNumSell");
	}
	//呼叫getNumSell方法
	public void getNumSell(int sn) {
		localPort.call(remote, EnumCall.ShopLimitService_getNumSell_int, "ShopLimitService_getNumSell_int", sn);
	}
	//呼叫sell方法
	public void sell(int shopSn, int num) {
		localPort.call(remote, EnumCall.ShopLimitService_sell_int_int, "ShopLimitService_sell_int_int", shopSn, num);
	}
}
