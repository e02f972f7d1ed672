/*
 * Lets code on any port call a player's HumanObjectService. Each public method sends a call with a
 * numeric key to the remote CallPoint through the port that was current when the proxy was made.
 * On the receiving side, getMethodFunction maps that key back to a bound method reference. Results
 * are collected with listenResult or waitForResult on the same local port. The EnumCall keys and
 * the switch must stay in step with the service's @DistrMethod signatures.
 */
package org.velrerio.demo.worldsrv.character;

import org.velrerio.core.CallPoint;
import org.velrerio.core.Port;
import org.velrerio.core.Service;
import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.gen.proxy.ProxyBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.function.GofFunction1;
import org.velrerio.core.support.function.GofFunction2;
import org.velrerio.core.support.function.GofFunction3;
import org.velrerio.demo.worldsrv.entity.Guild;

@GofGenFile
public final class HumanObjectServiceProxy extends ProxyBase {
	//要调用的服务所属端口的呼叫点
	private CallPoint remote;

	/**
	 * Taken from Port.getCurrent when the proxy is created, and used for all calls and result
	 * waits even if the proxy is later used elsewhere.
	 */
	private Port localPort;

	private HumanObjectServiceProxy() {
	}

	@Override
	public Object getMethodFunction(Service service, int methodKey) {
		HumanObjectService serv = (HumanObjectService)service;
		switch(methodKey) {
			case EnumCall.HumanObjectService_guildJoin_boolean_Guild:
				return (GofFunction2<Boolean,Guild>)serv::guildJoin;
			case EnumCall.HumanObjectService_guildLeave_boolean:
				return (GofFunction1<Boolean>)serv::guildLeave;
			case EnumCall.HumanObjectService_reconnect_CallPoint_long:
				return (GofFunction2<CallPoint,Long>)serv::reconnect;
			case EnumCall.HumanObjectService_teamEnterRep_long_int_int:
				return (GofFunction3<Long,Integer,Integer>)serv::teamEnterRep;
			case EnumCall.HumanObjectService_teamSet_int:
				return (GofFunction1<Integer>)serv::teamSet;
		}
		// An unknown key yields null for the caller to handle.
		return null;
	}

	/**
	 * 返回服务调用代理类
	 */
	public static HumanObjectServiceProxy newInstance(String nodeId, String portId, Object servId) {
		HumanObjectServiceProxy inst = new HumanObjectServiceProxy();
		inst.localPort = Port.getCurrent();
		// servId is the player id, which matches HumanObjectService.getId.
		inst.remote = new CallPoint(nodeId, portId, servId);
		return inst;
	}

	//监听远程调用返回结果
	@Override
	public void listenResult(GofFunction2<Param,Param> method, Object... context) {
		// The context values are wrapped in a Param and passed to the port together with the
		// callback.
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
		public static final int HumanObjectService_guildJoin_boolean_Guild = 1;
		public static final int HumanObjectService_guildLeave_boolean = 2;
		public static final int HumanObjectService_reconnect_CallPoint_long = 3;
		public static final int HumanObjectService_teamEnterRep_long_int_int = 4;
		public static final int HumanObjectService_teamSet_int = 5;
	}
	//呼叫guildJoin方法
	public void guildJoin(boolean sync, Guild guild) {
		// The string names the call next to its numeric key.
		localPort.call(remote, EnumCall.HumanObjectService_guildJoin_boolean_Guild, "HumanObjectService_guildJoin_boolean_Guild", sync, guild);
	}
	//呼叫guildLeave方法
	public void guildLeave(boolean sync) {
		localPort.call(remote, EnumCall.HumanObjectService_guildLeave_boolean, "HumanObjectService_guildLeave_boolean", sync);
	}
	//呼叫reconnect方法
	public void reconnect(CallPoint connPoint, long sessionKey) {
		// Arguments travel in declared order; the long sessionKey is boxed to match
		// GofFunction2<CallPoint,Long> on the receiving side.
		localPort.call(remote, EnumCall.HumanObjectService_reconnect_CallPoint_long, "HumanObjectService_reconnect_CallPoint_long", connPoint, sessionKey);
	}
	//呼叫teamEnterRep方法
	public void teamEnterRep(long stageId, int mapSn, int actRepSn) {
		localPort.call(remote, EnumCall.HumanObjectService_teamEnterRep_long_int_int, "HumanObjectService_teamEnterRep_long_int_int", stageId, mapSn, actRepSn);
	}
	//呼叫teamSet方法
	public void teamSet(int teamId) {
		localPort.call(remote, EnumCall.HumanObjectService_teamSet_int, "HumanObjectService_teamSet_int", teamId);
	}
}
