/*
 * Client-side stub for AwardService that locates the port and node hosting the award service and
 * turns each method call into an asynchronous port call tagged with an integer key. On the
 * receiving side, getMethodFunction maps that same key back to a method reference on the
 * AwardService instance, so the EnumCall constants tie both halves together. The call methods
 * return nothing. A caller issues a call and then either blocks on waitForResult or registers a
 * callback with listenResult. Both are served by the port that was current when the proxy was
 * created.
 */
package org.velrerio.demo.worldsrv.award;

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
import org.velrerio.core.support.function.GofFunction4;
import org.velrerio.core.support.log.LogCore;
import org.velrerio.demo.worldsrv.entity.RankCombat;
import org.velrerio.demo.worldsrv.entity.RankLevel;

//本代码通过GOF自动生成, 请勿随意改动

@GofGenFile
public final class AwardServiceProxy extends ProxyBase {
    /**
     * Resolved through Distr and used as the CallPoint's service id; it matches the servId on
     * AwardService's DistrClass annotation.
     */
    private static final String SERV_ID = "award";
    
    /**
     * Target address made of node, port and service id.
     */
    private CallPoint remote;
    /**
     * Captured from Port.getCurrent at creation; call, waitForResult and listenResult all go
     * through this port.
     */
    private Port localPort;
    
    private AwardServiceProxy() {
    }
    
    //----------------------------根据Method获取对应的GofFunction----------------------------
    
    @Override
    public Object getMethodFunction(Service service, int methodKey) {
        // 先转型再调用对应方法的GofFunction
        AwardService serv = (AwardService)service;
        // Each case pairs a key with a method of the same parameter types; for example, key 6
        // returns updateRankAward as a four-argument function taking Long, Integer, Integer and
        // Boolean.
        switch (methodKey) {
            case EnumCall.AwardService_addAward_long:
                return (GofFunction1<Long>)serv::addAward;
            case EnumCall.AwardService_addRankCombatAward_RankCombat:
                return (GofFunction1<RankCombat>)serv::addRankCombatAward;
            case EnumCall.AwardService_addRankLevelAward_RankLevel:
                return (GofFunction1<RankLevel>)serv::addRankLevelAward;
            case EnumCall.AwardService_getAward_long:
                return (GofFunction1<Long>)serv::getAward;
            case EnumCall.AwardService_getIsExist_long:
                return (GofFunction1<Long>)serv::getIsExist;
            case EnumCall.AwardService_updateRankAward_long_int_int_boolean:
                return (GofFunction4<Long, Integer, Integer, Boolean>)serv::updateRankAward;
        }
        
        // An unknown key yields null.
        return null;
    }
    
    //通过servId查找所在的Port和Node, 并创建对AwardService的调用代理
    public static AwardServiceProxy newInstance() {
        String portId = Distr.getPortId(SERV_ID);
        
        // Returns null instead of throwing when the servId or portId cannot be resolved, so
        // callers must check the result.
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
    
    //根据已知的node、port和servId创建调用代理
    private static AwardServiceProxy createInstance(String node, String port, Object id) {
        AwardServiceProxy inst = new AwardServiceProxy();
        inst.localPort = Port.getCurrent();
        inst.remote = new CallPoint(node, port, id);
        return inst;
    }
    
    //---------------------------------------------------------------------------------------------------------
    
    
    public final class EnumCall {
        /**
         * These keys must stay identical to those in the getMethodFunction switch, since a call
         * and its dispatch are matched by this number.
         */
        public static final int AwardService_addAward_long = 1;
        public static final int AwardService_addRankCombatAward_RankCombat = 2;
        public static final int AwardService_addRankLevelAward_RankLevel = 3;
        public static final int AwardService_getAward_long = 4;
        public static final int AwardService_getIsExist_long = 5;
        public static final int AwardService_updateRankAward_long_int_int_boolean = 6;
    }
    
    @Override
    public void listenResult(GofFunction2<Param, Param> method, Object... context) {
        // Wraps the varargs context in a Param and hands off to the overload below.
        listenResult(method, new Param(context));
    }
    
    public void listenResult(GofFunction2<Param, Param> method, Param context) {
        localPort.listenResult(method, context);
    }
    
    @Override
    public void listenResult(GofFunction3<Boolean, Param, Param> method, Object... context) {
        listenResult(method, new Param(context));
    }
    
    public void listenResult(GofFunction3<Boolean, Param, Param> method, Param context) {
        localPort.listenResult(method, context);
    }
    
    @Override
    public Param waitForResult() {
        // Waits on the local port for a result, such as the award or repate value returned by
        // getAward or getIsExist.
        return localPort.waitForResult();
    }
    
    
    public void addAward(long humanId) {
        // Arguments are boxed into an Object array in declared order, and the string names the
        // call alongside the numeric key.
        localPort.call(remote, EnumCall.AwardService_addAward_long,
                "AwardService_addAward_long", new Object[] {humanId});
    }
    
    public void addRankCombatAward(RankCombat rank) {
        localPort.call(remote, EnumCall.AwardService_addRankCombatAward_RankCombat,
                "AwardService_addRankCombatAward_RankCombat", new Object[] {rank});
    }
    
    public void addRankLevelAward(RankLevel rank) {
        localPort.call(remote, EnumCall.AwardService_addRankLevelAward_RankLevel,
                "AwardService_addRankLevelAward_RankLevel", new Object[] {rank});
    }
    
    public void getAward(long humanId) {
        localPort.call(remote, EnumCall.AwardService_getAward_long,
                "AwardService_getAward_long", new Object[] {humanId});
    }
    
    public void getIsExist(long humanId) {
        localPort.call(remote, EnumCall.AwardService_getIsExist_long,
                "AwardService_getIsExist_long", new Object[] {humanId});
    }
    
    public void updateRankAward(long humanId, int sn, int isDraw, boolean isLevel) {
        localPort.call(remote, EnumCall.AwardService_updateRankAward_long_int_int_boolean,
                "AwardService_updateRankAward_long_int_int_boolean", new Object[] {humanId, sn, isDraw, isLevel});
    }
}
