/*
 * Client-side proxy for the service registered under the id "rank", plus the mapping from call
 * keys back to that service's methods on the receiving side. newInstance finds the port for the
 * service id, then the node for that port, through Distr, and binds the proxy to the current Port.
 * Each call method hands a numeric key, its string name and an argument array to that port's call.
 * Replies are read back through the same port with listenResult or waitForResult.
 * getMethodFunction turns the same keys into method references on a RankGlobalService.
 */
package org.velrerio.demo.worldsrv.rank;

import org.velrerio.core.CallPoint;
import org.velrerio.core.Port;
import org.velrerio.core.Service;
import org.velrerio.core.entity.EntityBase;
import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.gen.proxy.ProxyBase;
import org.velrerio.core.support.Distr;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.function.GofFunction1;
import org.velrerio.core.support.function.GofFunction2;
import org.velrerio.core.support.function.GofFunction3;
import org.velrerio.core.support.log.LogCore;
import org.velrerio.demo.worldsrv.enumType.RankType;

@GofGenFile
public final class RankGlobalServiceProxy extends ProxyBase  {
	/**
	 * Keys are used when sending in the call methods and when dispatching in getMethodFunction, so
	 * each constant must name the same method and argument order on both sides.
	 */
	public final class EnumCall { 
		public static final int RankGlobalService_addNew_EntityBase = 1; //排行榜:新增
		public static final int RankGlobalService_deleteAllRankInfo_long = 2; //排行榜:角色各方面排名信息删除
		public static final int RankGlobalService_getRankList_RankType_int_int = 3; //排行榜:排行榜列表
		public static final int RankGlobalService_markDeleteAllRankInfo_long = 4; //排行榜:角色各方面排名信息标记删除
		public static final int RankGlobalService_onHumanUpgrade_RankType_long_int = 5; //排行榜:通知模块属性变化
		public static final int RankGlobalService_upgradeRankCombatName_long_String = 6; //排行榜:战力排行
		public static final int RankGlobalService_upgradeRankLevelName_long_String = 7; //排行榜:等级排行
		public static final int RankGlobalService_upgradeRankTowerName_long_String = 8; //排行榜:爬塔排行
		public static final int RankGlobalService_upgradeRankVipName_long_String = 9; //排行榜:vip排行
	}

	/**
	 * Used both to look up the port through Distr.getPortId and as the id of the CallPoint target.
	 */
	private static final String SERV_ID = "rank"; //排行榜服务

	private CallPoint remote;
	/**
	 * Taken from Port.getCurrent when the proxy is created, so calls and result listeners go
	 * through the port that was current then, not at call time.
	 */
	private Port localPort;

	@Override
	public Object getMethodFunction(Service s, int methodKey) {
		RankGlobalService serv = (RankGlobalService) s;
		switch (methodKey) {
			case EnumCall.RankGlobalService_addNew_EntityBase :
				return (GofFunction1<EntityBase>)serv::addNew;
			case EnumCall.RankGlobalService_deleteAllRankInfo_long :
				return (GofFunction1<Long>)serv::deleteAllRankInfo;
			case EnumCall.RankGlobalService_getRankList_RankType_int_int :
				return (GofFunction3<RankType, Integer, Integer>)serv::getRankList;
			case EnumCall.RankGlobalService_markDeleteAllRankInfo_long :
				return (GofFunction1<Long>)serv::markDeleteAllRankInfo;
			case EnumCall.RankGlobalService_onHumanUpgrade_RankType_long_int :
				return (GofFunction3<RankType, Long, Integer>)serv::onHumanUpgrade;
			case EnumCall.RankGlobalService_upgradeRankCombatName_long_String :
				return (GofFunction2<Long, String>)serv::upgradeRankCombatName;
			case EnumCall.RankGlobalService_upgradeRankLevelName_long_String :
				return (GofFunction2<Long, String>)serv::upgradeRankLevelName;
			case EnumCall.RankGlobalService_upgradeRankTowerName_long_String :
				return (GofFunction2<Long, String>)serv::upgradeRankTowerName;
			case EnumCall.RankGlobalService_upgradeRankVipName_long_String :
				return (GofFunction2<Long, String>)serv::upgradeRankVipName;
		}
		return null;
	}

	private RankGlobalServiceProxy() {}
	/**
	 * If either lookup fails, the error is logged and null is returned instead of a proxy, so
	 * callers must check the result.
	 */
	static public RankGlobalServiceProxy newInstance() {
		String portId = Distr.getPortId(SERV_ID);
		if (portId == null) {
			LogCore.remote.error("通过servId未能找到查找上级Port: servId={}", SERV_ID);
			return null;
		}
		String nodeId = Distr.getNodeId(portId);
		if (nodeId == null) {
			LogCore.remote.error("通过portId未能找到查找上级Node: portId={}", portId);
			return null;
		}
		return createInstance(nodeId, portId, SERV_ID);
	}
	static private RankGlobalServiceProxy createInstance(String node, String port, Object id) {
		RankGlobalServiceProxy inst = new RankGlobalServiceProxy();
		inst.localPort = Port.getCurrent();
		inst.remote = new CallPoint(node, port, id);
		return inst;
	}

	@Override
	public void listenResult(GofFunction2<Param, Param> method, Object... context) { listenResult(method, new Param(context)); }
	public void listenResult(GofFunction2<Param, Param> method, Param context) {
		localPort.listenResult(method, context);
	}

	@Override
	public void listenResult(GofFunction3<Boolean, Param, Param> method, Object... context) { listenResult(method, new Param(context)); }
	public void listenResult(GofFunction3<Boolean, Param, Param> method, Param context) {
		localPort.listenResult(method, context);
	}

	@Override
	public Param waitForResult() {
		return localPort.waitForResult();
	}

	/**
	 * Returns nothing; any reply comes through listenResult or waitForResult on this proxy.
	 */
	public void addNew(EntityBase entity) {
		localPort.call(this.remote, EnumCall.RankGlobalService_addNew_EntityBase, "RankGlobalService_addNew_EntityBase", new Object[]{entity});
	}
	/**
	 * The long humanId is autoboxed to Long in the array, matching GofFunction1<Long> on the
	 * receiving side.
	 */
	public void deleteAllRankInfo(long humanId) {
		localPort.call(this.remote, EnumCall.RankGlobalService_deleteAllRankInfo_long, "RankGlobalService_deleteAllRankInfo_long", new Object[]{humanId});
	}
	/**
	 * Arguments travel in the order rankType, start, end; the list is not returned here but
	 * through the result methods.
	 */
	public void getRankList(RankType rankType, int start, int end) {
		localPort.call(this.remote, EnumCall.RankGlobalService_getRankList_RankType_int_int, "RankGlobalService_getRankList_RankType_int_int", new Object[]{rankType, start, end});
	}
	public void markDeleteAllRankInfo(long humanId) {
		localPort.call(this.remote, EnumCall.RankGlobalService_markDeleteAllRankInfo_long, "RankGlobalService_markDeleteAllRankInfo_long", new Object[]{humanId});
	}
	/**
	 * The order rankType, humanId, upgrade must match GofFunction3<RankType, Long, Integer> in
	 * getMethodFunction.
	 */
	public void onHumanUpgrade(RankType rankType, long humanId, int upgrade) {
		localPort.call(this.remote, EnumCall.RankGlobalService_onHumanUpgrade_RankType_long_int, "RankGlobalService_onHumanUpgrade_RankType_long_int", new Object[]{rankType, humanId, upgrade});
	}
	/**
	 * Sends key 6 with humanId and name; the three methods below follow the same pattern with keys
	 * 7, 8 and 9.
	 */
	public void upgradeRankCombatName(long humanId, String name) {
		localPort.call(this.remote, EnumCall.RankGlobalService_upgradeRankCombatName_long_String, "RankGlobalService_upgradeRankCombatName_long_String", new Object[]{humanId, name});
	}
	public void upgradeRankLevelName(long humanId, String name) {
		localPort.call(this.remote, EnumCall.RankGlobalService_upgradeRankLevelName_long_String, "RankGlobalService_upgradeRankLevelName_long_String", new Object[]{humanId, name});
	}
	public void upgradeRankTowerName(long humanId, String name) {
		localPort.call(this.remote, EnumCall.RankGlobalService_upgradeRankTowerName_long_String, "RankGlobalService_upgradeRankTowerName_long_String", new Object[]{humanId, name});
	}
	public void upgradeRankVipName(long humanId, String name) {
		localPort.call(this.remote, EnumCall.RankGlobalService_upgradeRankVipName_long_String, "RankGlobalService_upgradeRankVipName_long_String", new Object[]{humanId, name});
	}
}
