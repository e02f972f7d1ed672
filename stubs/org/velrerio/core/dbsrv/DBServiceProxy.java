// Stand-in for the framework's database service proxy (org.velrerio.core is not in this repository).
package org.velrerio.core.dbsrv;

import java.util.LinkedHashMap;

import org.velrerio.core.CallPoint;
import org.velrerio.core.Chunk;
import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.Service;
import org.velrerio.core.gen.proxy.ProxyBase;
import org.velrerio.core.support.Distr;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.function.GofFunction0;
import org.velrerio.core.support.function.GofFunction1;
import org.velrerio.core.support.function.GofFunction2;
import org.velrerio.core.support.function.GofFunction3;
import org.velrerio.core.support.function.GofFunction4;
import org.velrerio.core.support.log.LogCore;

/**
 * 数据库服务的调用代理，结果经创建代理时的当前Port返回。
 */
public final class DBServiceProxy extends ProxyBase {
	private CallPoint remote;
	private Port localPort;

	private DBServiceProxy() {
	}

	@Override
	public Object getMethodFunction(Service service, int methodKey) {
		DBService serv = (DBService) service;
		switch (methodKey) {
			case EnumCall.DBService_delete_String_long:
				return (GofFunction2<String, Long>) serv::delete;
			case EnumCall.DBService_execute_boolean_boolean_String_Objects:
				return (GofFunction4<Boolean, Boolean, String, Object[]>) serv::execute;
			case EnumCall.DBService_findAll_String:
				return (GofFunction1<String>) serv::findAll;
			case EnumCall.DBService_findBy_boolean_String_String_Object:
				return (GofFunction4<Boolean, String, String, Object>) serv::findBy;
			case EnumCall.DBService_findByQuery_boolean_String_String_Objects:
				return (GofFunction4<Boolean, String, String, Object[]>) serv::findByQuery;
			case EnumCall.DBService_findFieldSet:
				return (GofFunction0) serv::findFieldSet;
			case EnumCall.DBService_get_String_long:
				return (GofFunction2<String, Long>) serv::get;
			case EnumCall.DBService_insert_Record:
				return (GofFunction1<Record>) serv::insert;
			case EnumCall.DBService_update_String_long_Chunk_boolean:
				return (GofFunction4<String, Long, Chunk, Boolean>) serv::update;
		}
		return null;
	}

	public static DBServiceProxy newInstance() {
		String portId = Distr.getPortId(DBService.SERV_ID);
		if (portId == null) {
			LogCore.remote.error("通过servId未能找到查找上级Port: servId={}", DBService.SERV_ID);
			return null;
		}
		String nodeId = Distr.getNodeId(portId);
		if (nodeId == null) {
			LogCore.remote.error("通过portId未能找到查找上级Node: portId={}", portId);
			return null;
		}
		DBServiceProxy inst = new DBServiceProxy();
		inst.localPort = Port.getCurrent();
		inst.remote = new CallPoint(nodeId, portId, DBService.SERV_ID);
		return inst;
	}

	@Override
	public void listenResult(GofFunction2<Param, Param> method, Object... context) {
		localPort.listenResult(method, new Param(context));
	}

	@Override
	public void listenResult(GofFunction3<Boolean, Param, Param> method, Object... context) {
		localPort.listenResult(method, new Param(context));
	}

	@Override
	public Param waitForResult() {
		return localPort.waitForResult();
	}

	public final class EnumCall {
		public static final int DBService_delete_String_long = 1;
		public static final int DBService_execute_boolean_boolean_String_Objects = 2;
		public static final int DBService_findAll_String = 3;
		public static final int DBService_findBy_boolean_String_String_Object = 4;
		public static final int DBService_findByQuery_boolean_String_String_Objects = 5;
		public static final int DBService_findFieldSet = 6;
		public static final int DBService_get_String_long = 7;
		public static final int DBService_insert_Record = 8;
		public static final int DBService_update_String_long_Chunk_boolean = 9;
	}

	public void delete(String table, long id) {
		localPort.call(remote, EnumCall.DBService_delete_String_long, "DBService_delete_String_long", table, id);
	}

	public void execute(boolean flush, boolean sync, String sql, Object... params) {
		localPort.call(remote, EnumCall.DBService_execute_boolean_boolean_String_Objects, "DBService_execute_boolean_boolean_String_Objects", flush, sync, sql, params);
	}

	public void findAll(String table) {
		localPort.call(remote, EnumCall.DBService_findAll_String, "DBService_findAll_String", table);
	}

	public void findBy(boolean flush, String table, String field, Object value) {
		localPort.call(remote, EnumCall.DBService_findBy_boolean_String_String_Object, "DBService_findBy_boolean_String_String_Object", flush, table, field, value);
	}

	public void findByQuery(boolean flush, String table, String whereSql, Object... params) {
		localPort.call(remote, EnumCall.DBService_findByQuery_boolean_String_String_Objects, "DBService_findByQuery_boolean_String_String_Objects", flush, table, whereSql, params);
	}

	public void findFieldSet() {
		localPort.call(remote, EnumCall.DBService_findFieldSet, "DBService_findFieldSet");
	}

	public void get(String table, long id) {
		localPort.call(remote, EnumCall.DBService_get_String_long, "DBService_get_String_long", table, id);
	}

	/** 记录的值在调用时复制，之后对记录的修改不影响这次插入 */
	public void insert(Record record) {
		Record copy = new Record(record.getTableName(), new LinkedHashMap<>(record.getValues()));
		localPort.call(remote, EnumCall.DBService_insert_Record, "DBService_insert_Record", copy);
	}

	public void update(String table, long id, Chunk path, boolean sync) {
		localPort.call(remote, EnumCall.DBService_update_String_long_Chunk_boolean, "DBService_update_String_long_Chunk_boolean", table, id, path, sync);
	}
}
