// Stand-in for the framework's generated proxy base (org.velrerio.core is not in this repository).
package org.velrerio.core.gen.proxy;

import org.velrerio.core.Service;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.function.GofFunction2;
import org.velrerio.core.support.function.GofFunction3;

/**
 * 服务调用代理。调用方用它发出调用；服务所在的Port用getMethodFunction把调用号对应到服务方法。
 */
public abstract class ProxyBase {
	/** 调用号 -> 绑定到service的GofFunctionN，未知号返回null */
	public abstract Object getMethodFunction(Service service, int methodKey);

	public abstract void listenResult(GofFunction2<Param, Param> method, Object... context);

	public abstract void listenResult(GofFunction3<Boolean, Param, Param> method, Object... context);

	public abstract Param waitForResult();
}
