/*
 * Generated caller-side proxy for the "stageGlobal" service. Each public call method sends a
 * numeric method key, its name and the arguments through the port that created the proxy to a
 * CallPoint built from node, port and service id. On the service side, getMethodFunction maps the
 * same keys back to method references. Results are read through listenResult or waitForResult on
 * that local port. EnumCall values and the switch cases must stay paired.
 */
package org.velrerio.demo.worldsrv.stage;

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
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.character.HumanObject;

@GofGenFile
public final class StageGlobalServiceProxy extends ProxyBase {
	//要调用的服务ID
	private static final String SERV_ID = "stageGlobal";

	//要调用的服务所属端口的呼叫点
	private CallPoint remote;

	/**
	 * Set from Port.getCurrent when the proxy is created, so calls and results use the creating
	 * port.
	 */
	private Port localPort;

	private StageGlobalServiceProxy() {
	}

	@Override
	public Object getMethodFunction(Service service, int methodKey) {
		// The cast fails unless the service passed in is a StageGlobalService.
		StageGlobalService serv = (StageGlobalService)service;
		switch(methodKey) {
			case EnumCall.StageGlobalService_createInstance_int_int_boolean:
				// Each reference is cast to the GofFunction type that matches its argument count,
				// using boxed parameter types.
				return (GofFunction3<Integer,Integer,Boolean>)serv::createInstance;
			case EnumCall.StageGlobalService_infoCancel_long:
				return (GofFunction1<Long>)serv::infoCancel;
			case EnumCall.StageGlobalService_infoRegister_long_int_String:
				return (GofFunction3<Long,Integer,String>)serv::infoRegister;
			case EnumCall.StageGlobalService_quitToCommon_HumanObject_int:
				return (GofFunction2<HumanObject,Integer>)serv::quitToCommon;
			case EnumCall.StageGlobalService_switchTo_HumanObject_long_Vector2D:
				return (GofFunction3<HumanObject,Long,Vector2D>)serv::switchTo;
		}
		// An unknown key gives null.
		return null;
	}

	/**
	 * 返回服务调用代理类
	 */
	public static StageGlobalServiceProxy newInstance() {
		//通过servId查找上级Port
		String portId = Distr.getPortId(SERV_ID);
		// Returns null when the service id has no port or the port has no node, so callers must
		// check before calling.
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
	 * The proxy is only built here, after the port and node have been resolved.
	 */
	private static StageGlobalServiceProxy createInstance(String node, String port, Object id) {
		StageGlobalServiceProxy inst = new StageGlobalServiceProxy();
		inst.localPort = Port.getCurrent();
		inst.remote = new CallPoint(node, port, id);
		return inst;
	}

	//监听远程调用返回结果
	@Override
	public void listenResult(GofFunction2<Param,Param> method, Object... context) {
		// The context values are wrapped in a Param and passed to the callback as its second
		// argument.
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
		// Blocks until the local port hands back a result Param.
		return localPort.waitForResult();
	}

	//所有的方法
	public final class EnumCall {
		/**
		 * Keys 1 to 5 follow the alphabetical order of the method names, and both sides use them
		 * for dispatch.
		 */
		public static final int StageGlobalService_createInstance_int_int_boolean = 1;
		public static final int StageGlobalService_infoCancel_long = 2;
		public static final int StageGlobalService_infoRegister_long_int_String = 3;
		public static final int StageGlobalService_quitToCommon_HumanObject_int = 4;
		public static final int StageGlobalService_switchTo_HumanObject_long_Vector2D = 5;
	}
	//呼叫createInstance方法
	public void createInstance(int stageSn, int mapSn, boolean isMonsterAddProp) {
		// Sends the key, its name and the arguments in declared order. No result is waited for
		// here.
		localPort.call(remote, EnumCall.StageGlobalService_createInstance_int_int_boolean, "StageGlobalService_createInstance_int_int_boolean", stageSn, mapSn, isMonsterAddProp);
	}
	//呼叫infoCancel方法
	public void infoCancel(long stageId) {
		localPort.call(remote, EnumCall.StageGlobalService_infoCancel_long, "StageGlobalService_infoCancel_long", stageId);
	}
	//呼叫infoRegister方法
	public void infoRegister(long stageId, int mapSn, String portId) {
		localPort.call(remote, EnumCall.StageGlobalService_infoRegister_long_int_String, "StageGlobalService_infoRegister_long_int_String", stageId, mapSn, portId);
	}
	//呼叫quitToCommon方法
	public void quitToCommon(HumanObject humanObj, int mapSn) {
		localPort.call(remote, EnumCall.StageGlobalService_quitToCommon_HumanObject_int, "StageGlobalService_quitToCommon_HumanObject_int", humanObj, mapSn);
	}
	//呼叫switchTo方法
	public void switchTo(HumanObject humanObj, long stageId, Vector2D pos) {
		localPort.call(remote, EnumCall.StageGlobalService_switchTo_HumanObject_long_Vector2D, "StageGlobalService_switchTo_HumanObject_long_Vector2D", humanObj, stageId, pos);
	}
}
