/*
 * Client-side stub for the "team" service. Each public method sends a call with an EnumCall key
 * and its arguments through the caller's current port to the remote CallPoint. On the serving
 * side, getMethodFunction maps that key back to the matching TeamService method. Results return
 * asynchronously to the port that created the proxy, through listenResult or waitForResult. A
 * proxy is made per request by newInstance, which finds the service's port and node through Distr.
 */
package org.velrerio.demo.worldsrv.team;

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
import org.velrerio.demo.worldsrv.msg.Msg;

@GofGenFile
public final class TeamServiceProxy extends ProxyBase {
	//要调用的服务ID
	private static final String SERV_ID = "team";

	//要调用的服务所属端口的呼叫点
	private CallPoint remote;

	/**
	 * The port current when the proxy was created; calls and result listeners go through it, so
	 * the proxy belongs to that port.
	 */
	private Port localPort;

	private TeamServiceProxy() {
	}

	@Override
	public Object getMethodFunction(Service service, int methodKey) {
		// Runs on the service's side: the key picks a method reference on that TeamService, typed
		// to the boxed arguments the call carries.
		TeamService serv = (TeamService)service;
		switch(methodKey) {
			case EnumCall.TeamService_actRepSn_int:
				// The functional type must agree with the arguments sent under the same key, here
				// a single int.
				return (GofFunction1<Integer>)serv::actRepSn;
			case EnumCall.TeamService_create_SCTeamMemberInfo_int_int:
				return (GofFunction3<Msg.SCTeamMemberInfo,Integer,Integer>)serv::create;
			case EnumCall.TeamService_enterRep_long:
				return (GofFunction1<Long>)serv::enterRep;
			case EnumCall.TeamService_find_long_int:
				return (GofFunction2<Long,Integer>)serv::find;
			case EnumCall.TeamService_invite_long_long:
				return (GofFunction2<Long,Long>)serv::invite;
			case EnumCall.TeamService_inviteAll_long:
				return (GofFunction1<Long>)serv::inviteAll;
			case EnumCall.TeamService_join_SCTeamMemberInfo_int_int:
				return (GofFunction3<Msg.SCTeamMemberInfo,Integer,Integer>)serv::join;
			case EnumCall.TeamService_kick_long_long:
				return (GofFunction2<Long,Long>)serv::kick;
			case EnumCall.TeamService_leave_long:
				return (GofFunction1<Long>)serv::leave;
			case EnumCall.TeamService_match_SCTeamMemberInfo_int_int:
				return (GofFunction3<Msg.SCTeamMemberInfo,Integer,Integer>)serv::match;
			case EnumCall.TeamService_matchCancel_long:
				return (GofFunction1<Long>)serv::matchCancel;
		}
		// A key not listed here yields null.
		return null;
	}

	/**
	 * 返回服务调用代理类
	 */
	public static TeamServiceProxy newInstance() {
		//通过servId查找上级Port
		String portId = Distr.getPortId(SERV_ID);
		// When no port is registered for "team" in Distr, the error is logged and null is returned
		// instead of a proxy.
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
		// The service id itself serves as the CallPoint's object id.
		return createInstance(nodeId, portId, SERV_ID);
	}

	private static TeamServiceProxy createInstance(String node, String port, Object id) {
		TeamServiceProxy inst = new TeamServiceProxy();
		// Captured at creation, so newInstance must be called on the port that is to receive the
		// results.
		inst.localPort = Port.getCurrent();
		inst.remote = new CallPoint(node, port, id);
		return inst;
	}

	//监听远程调用返回结果
	@Override
	public void listenResult(GofFunction2<Param,Param> method, Object... context) {
		// The context pairs become a Param that is handed back to the callback with the results;
		// TeamManager registers right after the call it belongs to.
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
		// Blocks the local port until the reply arrives, instead of using a callback.
		return localPort.waitForResult();
	}

	//所有的方法
	public final class EnumCall {
		/**
		 * These numbers are the keys shared by both sides: the call methods send them and
		 * getMethodFunction switches on them, so each must stay unique and match on both ends.
		 */
		public static final int TeamService_actRepSn_int = 1;
		public static final int TeamService_create_SCTeamMemberInfo_int_int = 2;
		public static final int TeamService_enterRep_long = 3;
		public static final int TeamService_find_long_int = 4;
		public static final int TeamService_invite_long_long = 5;
		public static final int TeamService_inviteAll_long = 6;
		public static final int TeamService_join_SCTeamMemberInfo_int_int = 7;
		public static final int TeamService_kick_long_long = 8;
		public static final int TeamService_leave_long = 9;
		public static final int TeamService_match_SCTeamMemberInfo_int_int = 10;
		public static final int TeamService_matchCancel_long = 11;
	}
	//呼叫actRepSn方法
	public void actRepSn(int teamId) {
		// The key selects the method remotely, the string names the same call, and the arguments
		// follow in their declared order.
		localPort.call(remote, EnumCall.TeamService_actRepSn_int, "TeamService_actRepSn_int", teamId);
	}
	//呼叫create方法
	public void create(Msg.SCTeamMemberInfo member, int actRepSn, int maxNum) {
		localPort.call(remote, EnumCall.TeamService_create_SCTeamMemberInfo_int_int, "TeamService_create_SCTeamMemberInfo_int_int", member, actRepSn, maxNum);
	}
	//呼叫enterRep方法
	public void enterRep(long leaderId) {
		localPort.call(remote, EnumCall.TeamService_enterRep_long, "TeamService_enterRep_long", leaderId);
	}
	//呼叫find方法
	public void find(long humanId, int actRepSn) {
		localPort.call(remote, EnumCall.TeamService_find_long_int, "TeamService_find_long_int", humanId, actRepSn);
	}
	//呼叫invite方法
	public void invite(long leaderId, long tarId) {
		localPort.call(remote, EnumCall.TeamService_invite_long_long, "TeamService_invite_long_long", leaderId, tarId);
	}
	//呼叫inviteAll方法
	public void inviteAll(long leaderId) {
		localPort.call(remote, EnumCall.TeamService_inviteAll_long, "TeamService_inviteAll_long", leaderId);
	}
	//呼叫join方法
	public void join(Msg.SCTeamMemberInfo member, int teamId, int actRepSn) {
		localPort.call(remote, EnumCall.TeamService_join_SCTeamMemberInfo_int_int, "TeamService_join_SCTeamMemberInfo_int_int", member, teamId, actRepSn);
	}
	//呼叫kick方法
	public void kick(long leaderId, long tarId) {
		localPort.call(remote, EnumCall.TeamService_kick_long_long, "TeamService_kick_long_long", leaderId, tarId);
	}
	//呼叫leave方法
	public void leave(long humanId) {
		localPort.call(remote, EnumCall.TeamService_leave_long, "TeamService_leave_long", humanId);
	}
	//呼叫match方法
	public void match(Msg.SCTeamMemberInfo member, int actRepSn, int maxNum) {
		localPort.call(remote, EnumCall.TeamService_match_SCTeamMemberInfo_int_int, "TeamService_match_SCTeamMemberInfo_int_int", member, actRepSn, maxNum);
	}
	//呼叫matchCancel方法
	public void matchCancel(long humanId) {
		localPort.call(remote, EnumCall.TeamService_matchCancel_long, "TeamService_matchCancel_long", humanId);
	}
}
