/*
 * Client-side stub for the "guild" service, plus the dispatch table the receiving side uses. Each
 * remote method here packs its arguments into an Object array and sends them through a Port to a
 * CallPoint, tagged with an integer key from EnumCall and a matching string name. On the other
 * end, getMethodFunction turns the same integer key back into a method reference on a
 * GuildService, so the constants tie sending and dispatch together. Callers get an instance from
 * newInstance, send a call, then register for the reply with listenResult or block with
 * waitForResult; all of these go through the Port captured when the proxy was built.
 */
package org.velrerio.demo.worldsrv.guild;

import org.velrerio.core.CallPoint;
import org.velrerio.core.Port;
import org.velrerio.core.Service;
import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.gen.proxy.ProxyBase;
import org.velrerio.core.support.Distr;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.function.GofFunction0;
import org.velrerio.core.support.function.GofFunction1;
import org.velrerio.core.support.function.GofFunction10;
import org.velrerio.core.support.function.GofFunction2;
import org.velrerio.core.support.function.GofFunction3;
import org.velrerio.core.support.function.GofFunction4;
import org.velrerio.core.support.function.GofFunction5;
import org.velrerio.core.support.log.LogCore;
import org.velrerio.demo.worldsrv.entity.Guild;
import org.velrerio.demo.worldsrv.entity.Human;

@GofGenFile
public final class GuildServiceProxy extends ProxyBase {
	/**
	 * Dispatch keys shared by the sending methods below and by getMethodFunction. Each name
	 * carries the method name and its parameter types, so the two removeApplyInfo overloads get
	 * distinct keys 18 and 19. Renumbering a constant changes both sides together, but a peer that
	 * uses the old numbers would then reach the wrong method.
	 */
	public final class EnumCall{
		public static final int GuildService_add_String = 1;
		public static final int GuildService_addApply_Guild_Human = 2;
		public static final int GuildService_addGuildLiveness_Guild_int = 3;
		public static final int GuildService_addGuildTotalContribute_Guild_int = 4;
		public static final int GuildService_addLivenessOrContribute_Guild_int_int_int_long = 5;
		public static final int GuildService_autoAddGuild_long_int_long = 6;
		public static final int GuildService_autoReplaceGuildCDR = 7;
		public static final int GuildService_changeGuildName_String_String = 8;
		public static final int GuildService_changeGuildSet_long_long_int_int_int_String_int_String_int_String = 9;
		public static final int GuildService_clearGoOutApplyGuild = 10;
		public static final int GuildService_createGuild_Human_String = 11;
		public static final int GuildService_getGuildInfo_long = 12;
		public static final int GuildService_guildJoin_GuildData_Guild = 13;
		public static final int GuildService_guildLeave_Human_Guild = 14;
		public static final int GuildService_isCanRename_long_long_String = 15;
		public static final int GuildService_isRepeatGuildName_String = 16;
		public static final int GuildService_kickOutGuild_Guild_long = 17;
		public static final int GuildService_removeApplyInfo_Guild_long = 18;
		public static final int GuildService_removeApplyInfo_Guild = 19;
		public static final int GuildService_removeGuild_Guild = 20;
		public static final int GuildService_rename_long_String = 21;
		public static final int GuildService_seeApplyInfo_long = 22;
		public static final int GuildService_seeGuildMemberInfo_long = 23;
		public static final int GuildService_seekNameGuild_String = 24;
		public static final int GuildService_selectAllGuildInfo_int = 25;
		public static final int GuildService_updateGuildHuman_long_Human_int_long = 26;
		public static final int GuildService_updateGuildInfo_Guild = 27;
		public static final int GuildService_updateGuildPostMember_Guild_GuildData_boolean = 28;
	}

	/**
	 * Used twice: as the service id looked up in Distr, and as the value id of the CallPoint that
	 * every call targets.
	 */
	private static final String SERV_ID = "guild";

	/**
	 * Private so that instances come only from createInstance, which always sets localPort and
	 * remote before the proxy is returned.
	 */
	private GuildServiceProxy() {
		super();
	}

	/**
	 * Casts the incoming service to GuildService, so passing any other Service type fails with a
	 * ClassCastException. Each case casts the method reference to the GofFunction of matching
	 * arity, with primitive parameters boxed (int to Integer, long to Long, boolean to Boolean).
	 * Those type arguments must stay in the same order as the Object array built by the matching
	 * sending method.
	 */
	@Override
	public Object getMethodFunction(
			Service service,
			int methodKey
			) {
		GuildService serv = (GuildService) service;
		switch(methodKey) {
			case EnumCall.GuildService_add_String:
				return (GofFunction1<String>)
					serv::add;
			case EnumCall.GuildService_addApply_Guild_Human:
				return (GofFunction2<Guild,Human>)
					serv::addApply;
			case EnumCall.GuildService_addGuildLiveness_Guild_int:
				return (GofFunction2<Guild,Integer>)
					serv::addGuildLiveness;
			case EnumCall.GuildService_addGuildTotalContribute_Guild_int:
				return (GofFunction2<Guild,Integer>)
					serv::addGuildTotalContribute;
			case EnumCall.GuildService_addLivenessOrContribute_Guild_int_int_int_long:
				return (GofFunction5<Guild,Integer,Integer,Integer,Long>)
					serv::addLivenessOrContribute;
			case EnumCall.GuildService_autoAddGuild_long_int_long:
				return (GofFunction3<Long,Integer,Long>)
					serv::autoAddGuild;
			// Zero-argument methods are cast to the raw GofFunction0, since there are no parameter
			// types to give.
			case EnumCall.GuildService_autoReplaceGuildCDR:
				return (GofFunction0)
					serv::autoReplaceGuildCDR;
			case EnumCall.GuildService_changeGuildName_String_String:
				return (GofFunction2<String,String>)
					serv::changeGuildName;
			case EnumCall.GuildService_changeGuildSet_long_long_int_int_int_String_int_String_int_String:
				return (GofFunction10<Long,Long,Integer,Integer,Integer,String,Integer,String,Integer,String>)
					serv::changeGuildSet;
			case EnumCall.GuildService_clearGoOutApplyGuild:
				return (GofFunction0)
					serv::clearGoOutApplyGuild;
			case EnumCall.GuildService_createGuild_Human_String:
				return (GofFunction2<Human,String>)
					serv::createGuild;
			case EnumCall.GuildService_getGuildInfo_long:
				return (GofFunction1<Long>)
					serv::getGuildInfo;
			case EnumCall.GuildService_guildJoin_GuildData_Guild:
				return (GofFunction2<GuildData,Guild>)
					serv::guildJoin;
			case EnumCall.GuildService_guildLeave_Human_Guild:
				return (GofFunction2<Human,Guild>)
					serv::guildLeave;
			case EnumCall.GuildService_isCanRename_long_long_String:
				return (GofFunction3<Long,Long,String>)
					serv::isCanRename;
			case EnumCall.GuildService_isRepeatGuildName_String:
				return (GofFunction1<String>)
					serv::isRepeatGuildName;
			case EnumCall.GuildService_kickOutGuild_Guild_long:
				return (GofFunction2<Guild,Long>)
					serv::kickOutGuild;
			// The cast picks the overload: GofFunction2<Guild,Long> binds removeApplyInfo(Guild,
			// long), while key 19 below binds the one-argument version through
			// GofFunction1<Guild>.
			case EnumCall.GuildService_removeApplyInfo_Guild_long:
				return (GofFunction2<Guild,Long>)
					serv::removeApplyInfo;
			case EnumCall.GuildService_removeApplyInfo_Guild:
				return (GofFunction1<Guild>)
					serv::removeApplyInfo;
			case EnumCall.GuildService_removeGuild_Guild:
				return (GofFunction1<Guild>)
					serv::removeGuild;
			case EnumCall.GuildService_rename_long_String:
				return (GofFunction2<Long,String>)
					serv::rename;
			case EnumCall.GuildService_seeApplyInfo_long:
				return (GofFunction1<Long>)
					serv::seeApplyInfo;
			case EnumCall.GuildService_seeGuildMemberInfo_long:
				return (GofFunction1<Long>)
					serv::seeGuildMemberInfo;
			case EnumCall.GuildService_seekNameGuild_String:
				return (GofFunction1<String>)
					serv::seekNameGuild;
			case EnumCall.GuildService_selectAllGuildInfo_int:
				return (GofFunction1<Integer>)
					serv::selectAllGuildInfo;
			case EnumCall.GuildService_updateGuildHuman_long_Human_int_long:
				return (GofFunction4<Long,Human,Integer,Long>)
					serv::updateGuildHuman;
			case EnumCall.GuildService_updateGuildInfo_Guild:
				return (GofFunction1<Guild>)
					serv::updateGuildInfo;
			case EnumCall.GuildService_updateGuildPostMember_Guild_GuildData_boolean:
				return (GofFunction3<Guild,GuildData,Boolean>)
					serv::updateGuildPostMember;
		}
		// Any key without a case, for example 0 or 29, falls through to null, so the caller has to
		// handle a missing function.
		return null;
	}

	/**
	 * Destination of every call: node and port resolved in newInstance, with SERV_ID as the value
	 * id.
	 */
	private CallPoint remote;
	/**
	 * The Port that was current when the proxy was created. Every call, listenResult and
	 * waitForResult goes through this Port, not the Port current at the time of the call.
	 */
	private Port localPort;

	/**
	 * Resolves the service's port from SERV_ID, then that port's node. If either lookup fails, it
	 * logs an error and returns null instead of throwing, so callers must check for null before
	 * using the proxy.
	 */
	public static GuildServiceProxy newInstance() {
		String portId = Distr.getPortId(SERV_ID);
		if(portId == null) {
			LogCore.remote.error("通过servId未能找到查找上级Port: servId={}", SERV_ID);
			return null;
		}		
		String nodeId = Distr.getNodeId(portId);
		if(nodeId == null) {
			LogCore.remote.error("通过portId未能找到查找上级Node: portId={}", portId);
			return null;
		}
		return createInstance(nodeId, portId, SERV_ID);
	}

	/**
	 * Builds the proxy and captures Port.getCurrent() at this moment. If it runs on a thread with
	 * no current Port, localPort holds whatever that call returns.
	 */
	private static GuildServiceProxy createInstance(
			String nodeId,
			String portId,
			Object valueId
			) {
		GuildServiceProxy inst = new GuildServiceProxy();
		inst.localPort = Port.getCurrent();
		inst.remote = new CallPoint(nodeId, portId, valueId);
		return inst;
	}


	/**
	 * The varargs form wraps the context objects in a single Param and delegates to the Param
	 * overload, so both forms register the same way.
	 */
	@Override
	public void listenResult(
			GofFunction2<Param, Param> method,
			Object... context
			) {
		listenResult(method, new Param(context));
	}

	/**
	 * Registers the callback on localPort, the same Port the preceding call was sent from.
	 */
	public void listenResult(
			GofFunction2<Param, Param> method,
			Param context
			) {
		localPort.listenResult(method, context);
	}

	/**
	 * Same wrapping as the two-argument callback form, but for callbacks that take an extra
	 * Boolean ahead of the two Params.
	 */
	@Override
	public void listenResult(
			GofFunction3<Boolean, Param, Param> method,
			Object... context
			) {
		listenResult(method, new Param(context));
	}

	public void listenResult(
			GofFunction3<Boolean, Param, Param> method,
			Param context
			) {
		localPort.listenResult(method, context);
	}

	/**
	 * Blocks through localPort instead of registering a callback; the result comes back as a
	 * Param.
	 */
	@Override
	public Param waitForResult() {
		return localPort.waitForResult();
	}


	
	/**
	 * Every remote method here follows this pattern: it returns void and only sends the request.
	 * Any reply must be collected with listenResult or waitForResult. The key, its string name and
	 * the argument order must all match the case for the same key in getMethodFunction.
	 */
	public void add(
		String name
	) {
		localPort.call(remote, EnumCall.GuildService_add_String, "GuildService_add_String"
			 ,new Object[]{
				name
				}
		);
	}

	public void addApply(
		Guild guild,
		Human human
	) {
		localPort.call(remote, EnumCall.GuildService_addApply_Guild_Human, "GuildService_addApply_Guild_Human"
			 ,new Object[]{
				guild,
				human
				}
		);
	}

	public void addGuildLiveness(
		Guild guild,
		int active
	) {
		localPort.call(remote, EnumCall.GuildService_addGuildLiveness_Guild_int, "GuildService_addGuildLiveness_Guild_int"
			 ,new Object[]{
				guild,
				active
				}
		);
	}

	public void addGuildTotalContribute(
		Guild guild,
		int contribute
	) {
		localPort.call(remote, EnumCall.GuildService_addGuildTotalContribute_Guild_int, "GuildService_addGuildTotalContribute_Guild_int"
			 ,new Object[]{
				guild,
				contribute
				}
		);
	}

	/**
	 * The three ints and the long are autoboxed into the array, which lines up with
	 * GofFunction5<Guild,Integer,Integer,Integer,Long> on the dispatch side.
	 */
	public void addLivenessOrContribute(
		Guild guild,
		int active,
		int addContribute,
		int guildContribute,
		long humanId
	) {
		localPort.call(remote, EnumCall.GuildService_addLivenessOrContribute_Guild_int_int_int_long, "GuildService_addLivenessOrContribute_Guild_int_int_int_long"
			 ,new Object[]{
				guild,
				active,
				addContribute,
				guildContribute,
				humanId
				}
		);
	}

	/**
	 * Two longs around an int, in this order; swapping humanId and levelTime would still send
	 * valid values, so a mistake here would not be caught by the types.
	 */
	public void autoAddGuild(
		long humanId,
		int level,
		long levelTime
	) {
		localPort.call(remote, EnumCall.GuildService_autoAddGuild_long_int_long, "GuildService_autoAddGuild_long_int_long"
			 ,new Object[]{
				humanId,
				level,
				levelTime
				}
		);
	}

	/**
	 * No parameters, so an empty array is sent; the dispatch side binds it through GofFunction0.
	 */
	public void autoReplaceGuildCDR(
	) {
		localPort.call(remote, EnumCall.GuildService_autoReplaceGuildCDR, "GuildService_autoReplaceGuildCDR"
			 ,new Object[]{
				}
		);
	}

	public void changeGuildName(
		String oldName,
		String newName
	) {
		localPort.call(remote, EnumCall.GuildService_changeGuildName_String_String, "GuildService_changeGuildName_String_String"
			 ,new Object[]{
				oldName,
				newName
				}
		);
	}

	/**
	 * The widest call, with ten arguments. Because several adjacent parameters share a type (three
	 * ints, then alternating int and String), a misordered array element would still type-check
	 * against GofFunction10 and reach the wrong parameter.
	 */
	public void changeGuildSet(
		long humanId,
		long guildId,
		int initiationMinLevel,
		int isApply,
		int isRename,
		String guildName,
		int isDeclare,
		String guildDeclare,
		int isNotice,
		String guildNotice
	) {
		localPort.call(remote, EnumCall.GuildService_changeGuildSet_long_long_int_int_int_String_int_String_int_String, "GuildService_changeGuildSet_long_long_int_int_int_String_int_String_int_String"
			 ,new Object[]{
				humanId,
				guildId,
				initiationMinLevel,
				isApply,
				isRename,
				guildName,
				isDeclare,
				guildDeclare,
				isNotice,
				guildNotice
				}
		);
	}

	public void clearGoOutApplyGuild(
	) {
		localPort.call(remote, EnumCall.GuildService_clearGoOutApplyGuild, "GuildService_clearGoOutApplyGuild"
			 ,new Object[]{
				}
		);
	}

	public void createGuild(
		Human human,
		String guildName
	) {
		localPort.call(remote, EnumCall.GuildService_createGuild_Human_String, "GuildService_createGuild_Human_String"
			 ,new Object[]{
				human,
				guildName
				}
		);
	}

	public void getGuildInfo(
		long guildId
	) {
		localPort.call(remote, EnumCall.GuildService_getGuildInfo_long, "GuildService_getGuildInfo_long"
			 ,new Object[]{
				guildId
				}
		);
	}

	/**
	 * The GuildData goes first and the Guild second, the reverse of updateGuildPostMember below.
	 */
	public void guildJoin(
		GuildData bean,
		Guild guild
	) {
		localPort.call(remote, EnumCall.GuildService_guildJoin_GuildData_Guild, "GuildService_guildJoin_GuildData_Guild"
			 ,new Object[]{
				bean,
				guild
				}
		);
	}

	public void guildLeave(
		Human human,
		Guild guild
	) {
		localPort.call(remote, EnumCall.GuildService_guildLeave_Human_Guild, "GuildService_guildLeave_Human_Guild"
			 ,new Object[]{
				human,
				guild
				}
		);
	}

	public void isCanRename(
		long guildId,
		long humanId,
		String guildName
	) {
		localPort.call(remote, EnumCall.GuildService_isCanRename_long_long_String, "GuildService_isCanRename_long_long_String"
			 ,new Object[]{
				guildId,
				humanId,
				guildName
				}
		);
	}

	public void isRepeatGuildName(
		String newName
	) {
		localPort.call(remote, EnumCall.GuildService_isRepeatGuildName_String, "GuildService_isRepeatGuildName_String"
			 ,new Object[]{
				newName
				}
		);
	}

	public void kickOutGuild(
		Guild guild,
		long humanId
	) {
		localPort.call(remote, EnumCall.GuildService_kickOutGuild_Guild_long, "GuildService_kickOutGuild_Guild_long"
			 ,new Object[]{
				guild,
				humanId
				}
		);
	}

	/**
	 * Overload of the one-argument version below. The receiving side tells them apart only by key
	 * 18 versus 19, not by the number of arguments.
	 */
	public void removeApplyInfo(
		Guild guild,
		long id
	) {
		localPort.call(remote, EnumCall.GuildService_removeApplyInfo_Guild_long, "GuildService_removeApplyInfo_Guild_long"
			 ,new Object[]{
				guild,
				id
				}
		);
	}

	/**
	 * Sends key 19; passing key 18 with a one-element array would be dispatched to the
	 * two-argument overload instead.
	 */
	public void removeApplyInfo(
		Guild guild
	) {
		localPort.call(remote, EnumCall.GuildService_removeApplyInfo_Guild, "GuildService_removeApplyInfo_Guild"
			 ,new Object[]{
				guild
				}
		);
	}

	public void removeGuild(
		Guild guild
	) {
		localPort.call(remote, EnumCall.GuildService_removeGuild_Guild, "GuildService_removeGuild_Guild"
			 ,new Object[]{
				guild
				}
		);
	}

	public void rename(
		long guildId,
		String guildName
	) {
		localPort.call(remote, EnumCall.GuildService_rename_long_String, "GuildService_rename_long_String"
			 ,new Object[]{
				guildId,
				guildName
				}
		);
	}

	public void seeApplyInfo(
		long guildId
	) {
		localPort.call(remote, EnumCall.GuildService_seeApplyInfo_long, "GuildService_seeApplyInfo_long"
			 ,new Object[]{
				guildId
				}
		);
	}

	public void seeGuildMemberInfo(
		long guildId
	) {
		localPort.call(remote, EnumCall.GuildService_seeGuildMemberInfo_long, "GuildService_seeGuildMemberInfo_long"
			 ,new Object[]{
				guildId
				}
		);
	}

	public void seekNameGuild(
		String guildName
	) {
		localPort.call(remote, EnumCall.GuildService_seekNameGuild_String, "GuildService_seekNameGuild_String"
			 ,new Object[]{
				guildName
				}
		);
	}

	/**
	 * The int page is boxed to Integer to match GofFunction1<Integer> on the dispatch side.
	 */
	public void selectAllGuildInfo(
		int page
	) {
		localPort.call(remote, EnumCall.GuildService_selectAllGuildInfo_int, "GuildService_selectAllGuildInfo_int"
			 ,new Object[]{
				page
				}
		);
	}

	/**
	 * A long, a Human, an int and a long, sent in declared order to match
	 * GofFunction4<Long,Human,Integer,Long>.
	 */
	public void updateGuildHuman(
		long guildId,
		Human human,
		int onlineStatus,
		long time
	) {
		localPort.call(remote, EnumCall.GuildService_updateGuildHuman_long_Human_int_long, "GuildService_updateGuildHuman_long_Human_int_long"
			 ,new Object[]{
				guildId,
				human,
				onlineStatus,
				time
				}
		);
	}

	public void updateGuildInfo(
		Guild guild
	) {
		localPort.call(remote, EnumCall.GuildService_updateGuildInfo_Guild, "GuildService_updateGuildInfo_Guild"
			 ,new Object[]{
				guild
				}
		);
	}

	/**
	 * isCDR is boxed to Boolean in the array, matching the third type argument of
	 * GofFunction3<Guild,GuildData,Boolean>.
	 */
	public void updateGuildPostMember(
		Guild guild,
		GuildData bean,
		boolean isCDR
	) {
		localPort.call(remote, EnumCall.GuildService_updateGuildPostMember_Guild_GuildData_boolean, "GuildService_updateGuildPostMember_Guild_GuildData_boolean"
			 ,new Object[]{
				guild,
				bean,
				isCDR
				}
		);
	}

}
