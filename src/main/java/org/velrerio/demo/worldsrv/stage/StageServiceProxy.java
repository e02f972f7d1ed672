/*
 * Caller-side stub for StageService. Each public method sends a numeric key, the key's name and
 * the arguments to the remote CallPoint through the port that created the proxy, then returns at
 * once. Results such as "stageId" are read afterwards with listenResult or waitForResult on that
 * same port. On the receiving side, getMethodFunction maps the key back to a method reference on
 * the StageService instance, so both sides must agree on the EnumCall numbers and the argument
 * types.
 */
package org.velrerio.demo.worldsrv.stage;

import java.util.List;
import java.util.Map;

import org.velrerio.core.CallPoint;
import org.velrerio.core.Port;
import org.velrerio.core.Service;
import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.gen.proxy.ProxyBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.function.GofFunction2;
import org.velrerio.core.support.function.GofFunction3;
import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.worldsrv.character.HumanObject;

@GofGenFile
public final class StageServiceProxy extends ProxyBase {
	//要调用的服务所属端口的呼叫点
	private CallPoint remote;

	/**
	 * Holds the port that was current when newInstance ran; every call and every result listener
	 * goes through it.
	 */
	private Port localPort;

	private StageServiceProxy() {
	}

	@Override
	public Object getMethodFunction(Service service, int methodKey) {
		StageService serv = (StageService)service;
		// Each case casts to a function type whose boxed parameter types match the method's
		// parameters in order, for example Long, Integer for createCompete(long, int).
		switch(methodKey) {
			case EnumCall.StageService_createCompete_long_int:
				return (GofFunction2<Long,Integer>)serv::createCompete;
			case EnumCall.StageService_createInstance_int_int_boolean:
				return (GofFunction3<Integer,Integer,Boolean>)serv::createInstance;
			case EnumCall.StageService_createRelation_int_int:
				return (GofFunction2<Integer,Integer>)serv::createRelation;
			case EnumCall.StageService_createTeamRep_int_Map:
				return (GofFunction2<Integer,Map<Integer, List<Long>>>)serv::createTeamRep;
			case EnumCall.StageService_createTower_int_int_int:
				return (GofFunction3<Integer,Integer,Integer>)serv::createTower;
			case EnumCall.StageService_fireHumanEvent_long_int:
				return (GofFunction2<Long,Integer>)serv::fireHumanEvent;
			case EnumCall.StageService_humanEnter_HumanObject_long_Vector2D:
				return (GofFunction3<HumanObject,Long,Vector2D>)serv::humanEnter;
			case EnumCall.StageService_humanLogin_HumanObject_long_Vector2D:
				return (GofFunction3<HumanObject,Long,Vector2D>)serv::humanLogin;
			case EnumCall.StageService_switchTo_HumanObject_long_Vector2D:
				return (GofFunction3<HumanObject,Long,Vector2D>)serv::switchTo;
		}
		// A key not listed above gives null.
		return null;
	}

	/**
	 * 返回服务调用代理类
	 */
	public static StageServiceProxy newInstance(String nodeId, String portId, Object servId) {
		StageServiceProxy inst = new StageServiceProxy();
		// Captured once here, so results of calls made through this proxy are listened for on the
		// port that built it.
		inst.localPort = Port.getCurrent();
		inst.remote = new CallPoint(nodeId, portId, servId);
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
		/**
		 * Numbered 1 to 9 in alphabetical order of method name and signature. The same numbers
		 * select the method in getMethodFunction.
		 */
		public static final int StageService_createCompete_long_int = 1;
		public static final int StageService_createInstance_int_int_boolean = 2;
		public static final int StageService_createRelation_int_int = 3;
		public static final int StageService_createTeamRep_int_Map = 4;
		public static final int StageService_createTower_int_int_int = 5;
		public static final int StageService_fireHumanEvent_long_int = 6;
		public static final int StageService_humanEnter_HumanObject_long_Vector2D = 7;
		public static final int StageService_humanLogin_HumanObject_long_Vector2D = 8;
		public static final int StageService_switchTo_HumanObject_long_Vector2D = 9;
	}
	//呼叫createCompete方法
	public void createCompete(long tarHumanId, int tarHumanRank) {
		// The call is sent and the method returns without waiting. The "stageId" that
		// createCompete returns comes back as a result to listenResult or waitForResult.
		localPort.call(remote, EnumCall.StageService_createCompete_long_int, "StageService_createCompete_long_int", tarHumanId, tarHumanRank);
	}
	//呼叫createInstance方法
	public void createInstance(int stageSn, int mapSn, boolean isMonsterAddProp) {
		localPort.call(remote, EnumCall.StageService_createInstance_int_int_boolean, "StageService_createInstance_int_int_boolean", stageSn, mapSn, isMonsterAddProp);
	}
	//呼叫createRelation方法
	public void createRelation(int mapSn, int relationSn) {
		localPort.call(remote, EnumCall.StageService_createRelation_int_int, "StageService_createRelation_int_int", mapSn, relationSn);
	}
	//呼叫createTeamRep方法
	public void createTeamRep(int actRepSn, Map<Integer, List<Long>> teams) {
		localPort.call(remote, EnumCall.StageService_createTeamRep_int_Map, "StageService_createTeamRep_int_Map", actRepSn, teams);
	}
	//呼叫createTower方法
	public void createTower(int stageSn, int mapSn, int layer) {
		localPort.call(remote, EnumCall.StageService_createTower_int_int_int, "StageService_createTower_int_int_int", stageSn, mapSn, layer);
	}
	//呼叫fireHumanEvent方法
	public void fireHumanEvent(long humanId, int key) {
		localPort.call(remote, EnumCall.StageService_fireHumanEvent_long_int, "StageService_fireHumanEvent_long_int", humanId, key);
	}
	//呼叫humanEnter方法
	public void humanEnter(HumanObject humanObj, long stageId, Vector2D pos) {
		// humanObj travels to the target port as an argument, where it reaches
		// StageManager.humanEnter.
		localPort.call(remote, EnumCall.StageService_humanEnter_HumanObject_long_Vector2D, "StageService_humanEnter_HumanObject_long_Vector2D", humanObj, stageId, pos);
	}
	//呼叫humanLogin方法
	public void humanLogin(HumanObject humanObj, long stageId, Vector2D pos) {
		localPort.call(remote, EnumCall.StageService_humanLogin_HumanObject_long_Vector2D, "StageService_humanLogin_HumanObject_long_Vector2D", humanObj, stageId, pos);
	}
	//呼叫switchTo方法
	public void switchTo(HumanObject humanObj, long stageId, Vector2D pos) {
		localPort.call(remote, EnumCall.StageService_switchTo_HumanObject_long_Vector2D, "StageService_switchTo_HumanObject_long_Vector2D", humanObj, stageId, pos);
	}
}
