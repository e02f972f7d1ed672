/*
 * Client stub for the "compete" service. newInstance resolves the service's port and node through
 * Distr and binds a CallPoint plus the Port that was current at creation time. Each call method
 * sends an EnumCall integer key, the key's string name and the arguments through that port, and
 * returns nothing. The caller then either registers a callback with listenResult or blocks in
 * waitForResult, and both go through the same captured port. getMethodFunction maps the same keys
 * back to CompeteService method references, so the numbering must match on both sides.
 */
package org.velrerio.demo.worldsrv.compete;

import java.util.Map;
import org.velrerio.core.CallPoint;
import org.velrerio.core.Port;
import org.velrerio.core.Service;
import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.gen.proxy.ProxyBase;
import org.velrerio.core.support.Distr;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.function.GofFunction0;
import org.velrerio.core.support.function.GofFunction2;
import org.velrerio.core.support.function.GofFunction3;
import org.velrerio.core.support.function.GofFunction4;
import org.velrerio.core.support.log.LogCore;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.Pet;

@GofGenFile
public final class CompeteServiceProxy extends ProxyBase {
	//要调用的服务ID
	private static final String SERV_ID = "compete";

	//要调用的服务所属端口的呼叫点
	private CallPoint remote;

	/**
	 * Set once in createInstance and reused for every call and result wait, even if a different
	 * port is current later.
	 */
	private Port localPort;

	/**
	 * Private, so instances only come from createInstance, which always fills both localPort and
	 * remote.
	 */
	private CompeteServiceProxy() {
	}

	/**
	 * Each cast matches the method's parameter count, for example the four-argument challenge
	 * becomes a GofFunction4. A key that is not listed falls through to null.
	 */
	@Override
	public Object getMethodFunction(Service service, int methodKey) {
		// Passing any service that is not a CompeteService throws ClassCastException here.
		CompeteService serv = (CompeteService)service;
		switch(methodKey) {
			case EnumCall.CompeteService_challenge_int_String_Human_Map:
				return (GofFunction4<Integer,String,Human,Map<Integer, Pet>>)serv::challenge;
			case EnumCall.CompeteService_getAllRankInfos:
				return (GofFunction0)serv::getAllRankInfos;
			case EnumCall.CompeteService_getHighRankInfos_String_Human_Map:
				return (GofFunction3<String,Human,Map<Integer, Pet>>)serv::getHighRankInfos;
			case EnumCall.CompeteService_onHumanUpgradeName_long_String:
				return (GofFunction2<Long,String>)serv::onHumanUpgradeName;
			case EnumCall.CompeteService_swapRank_long_long_int_boolean:
				return (GofFunction4<Long,Long,Integer,Boolean>)serv::swapRank;
		}
		// Reached only for keys outside 1..5.
		return null;
	}

	/**
	 * 返回服务调用代理类
	 */
	public static CompeteServiceProxy newInstance() {
		//通过servId查找上级Port
		String portId = Distr.getPortId(SERV_ID);
		// On failure this logs and returns null instead of throwing, so callers must null-check
		// the proxy before calling it.
		if (portId == null) {
			LogCore.remote.error("通过servId未能找到查找上级Port: servId={}", SERV_ID);
			return null;
		}

		//通过portId查找上级Node
		String nodeId = Distr.getNodeId(portId);
		// A port may be known while its node is not, and that case also yields null.
		if (nodeId == null) {
			LogCore.remote.error("通过portId未能找到查找上级Node: portId={}", portId);
			return null;
		}
		// The service id goes in as the CallPoint's third element.
		return createInstance(nodeId, portId, SERV_ID);
	}

	private static CompeteServiceProxy createInstance(String node, String port, Object id) {
		CompeteServiceProxy inst = new CompeteServiceProxy();
		// Captured here, at creation, rather than looked up on each call.
		inst.localPort = Port.getCurrent();
		inst.remote = new CallPoint(node, port, id);
		return inst;
	}

	//监听远程调用返回结果
	@Override
	public void listenResult(GofFunction2<Param,Param> method, Object... context) {
		// The varargs context is packed into one Param and handed to localPort along with the
		// callback.
		localPort.listenResult(method, new Param(context));
	}

	//监听远程调用返回结果
	@Override
	public void listenResult(GofFunction3<Boolean,Param,Param> method, Object... context) {
		// Same path as the two-argument form, but the callback also receives a Boolean first
		// argument.
		localPort.listenResult(method, new Param(context));
	}

	//同步阻塞等待远程调用返回结果
	@Override
	public Param waitForResult() {
		// The blocking wait is delegated to the same localPort that sent the call.
		return localPort.waitForResult();
	}

	//所有的方法
	public final class EnumCall {
		/**
		 * These keys are dispatched in getMethodFunction. Each name carries the parameter types,
		 * so an overload would get its own key, and changing any number breaks the mapping between
		 * caller and service.
		 */
		public static final int CompeteService_challenge_int_String_Human_Map = 1;
		public static final int CompeteService_getAllRankInfos = 2;
		public static final int CompeteService_getHighRankInfos_String_Human_Map = 3;
		public static final int CompeteService_onHumanUpgradeName_long_String = 4;
		public static final int CompeteService_swapRank_long_long_int_boolean = 5;
	}
	//呼叫challenge方法
	public void challenge(int fightRank, String propJSON, Human human, Map<Integer, Pet> mapPet) {
		// Arguments are sent in declared order after the key and its name, and that order must
		// match the GofFunction4 type parameters.
		localPort.call(remote, EnumCall.CompeteService_challenge_int_String_Human_Map, "CompeteService_challenge_int_String_Human_Map", fightRank, propJSON, human, mapPet);
	}
	//呼叫getAllRankInfos方法
	public void getAllRankInfos() {
		// With no arguments, only the key and its name are sent.
		localPort.call(remote, EnumCall.CompeteService_getAllRankInfos, "CompeteService_getAllRankInfos");
	}
	//呼叫getHighRankInfos方法
	public void getHighRankInfos(String propJSON, Human human, Map<Integer, Pet> mapPet) {
		// Sends three arguments, matching the GofFunction3 mapping.
		localPort.call(remote, EnumCall.CompeteService_getHighRankInfos_String_Human_Map, "CompeteService_getHighRankInfos_String_Human_Map", propJSON, human, mapPet);
	}
	//呼叫onHumanUpgradeName方法
	public void onHumanUpgradeName(long humanId, String name) {
		// humanId is boxed to Long, matching GofFunction2<Long,String>.
		localPort.call(remote, EnumCall.CompeteService_onHumanUpgradeName_long_String, "CompeteService_onHumanUpgradeName_long_String", humanId, name);
	}
	//呼叫swapRank方法
	public void swapRank(long fireId, long defId, int defRank, boolean isWin) {
		// The primitives are boxed to Long, Long, Integer and Boolean, in that order.
		localPort.call(remote, EnumCall.CompeteService_swapRank_long_long_int_boolean, "CompeteService_swapRank_long_long_int_boolean", fireId, defId, defRank, isWin);
	}
}
