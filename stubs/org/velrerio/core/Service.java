// Stand-in for the framework's service base (org.velrerio.core is not in this repository).
package org.velrerio.core;

/** 服务：挂在一个Port上，由该Port的线程执行其全部调用 */
public abstract class Service {
	protected final Port port;

	public Service(Port port) {
		this.port = port;
	}

	/** 服务ID，用于Distr查找 */
	public abstract Object getId();

	/** 加入Port后、处理调用前执行一次 */
	protected abstract void init();
}
