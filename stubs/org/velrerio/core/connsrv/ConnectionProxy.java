// Stand-in for the framework's client connection proxy (org.velrerio.core is not in this repository).
package org.velrerio.core.connsrv;

import org.velrerio.core.CallPoint;
import org.velrerio.core.Port;
import org.velrerio.core.Service;
import org.velrerio.core.gen.proxy.ProxyBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.function.GofFunction0;
import org.velrerio.core.support.function.GofFunction2;
import org.velrerio.core.support.function.GofFunction3;

/**
 * 客户端连接的调用代理：按连接的CallPoint调用，在当前Port上发出。
 */
public final class ConnectionProxy extends ProxyBase {
	private CallPoint remote;
	private Port localPort;

	private ConnectionProxy() {
	}

	@Override
	public Object getMethodFunction(Service service, int methodKey) {
		Connection serv = (Connection) service;
		switch (methodKey) {
			case EnumCall.Connection_close:
				return (GofFunction0) serv::close;
			case EnumCall.Connection_sendMsg_int_bytes:
				return (GofFunction2<Integer, byte[]>) serv::sendMsg;
		}
		return null;
	}

	public static ConnectionProxy newInstance(CallPoint connPoint) {
		ConnectionProxy inst = new ConnectionProxy();
		inst.localPort = Port.getCurrent();
		inst.remote = connPoint;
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
		public static final int Connection_close = 1;
		public static final int Connection_sendMsg_int_bytes = 2;
	}

	public void close() {
		localPort.call(remote, EnumCall.Connection_close, "Connection_close");
	}

	public void sendMsg(int id, byte[] body) {
		localPort.call(remote, EnumCall.Connection_sendMsg_int_bytes, "Connection_sendMsg_int_bytes", id, body);
	}
}
