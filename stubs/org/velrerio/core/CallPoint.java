// Stand-in for the framework's call address (org.velrerio.core is not in this repository).
package org.velrerio.core;

/** 远程调用的目标：节点、端口和服务 */
public class CallPoint {
	public final String nodeId;
	public final String portId;
	public final Object servId;

	public CallPoint(String nodeId, String portId, Object servId) {
		this.nodeId = nodeId;
		this.portId = portId;
		this.servId = servId;
	}

	@Override
	public String toString() {
		return nodeId + "/" + portId + "/" + servId;
	}
}
