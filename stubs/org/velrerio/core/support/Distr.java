// Stand-in for the framework's distribution table (org.velrerio.core is not in this repository).
package org.velrerio.core.support;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 分布信息：服务所在端口，端口所在节点；随服务和端口的加入而填写 */
public final class Distr {
	private static final Map<String, String> servToPort = new ConcurrentHashMap<>();
	private static final Map<String, String> portToNode = new ConcurrentHashMap<>();

	public static String getPortId(String servId) {
		return servToPort.get(servId);
	}

	public static String getNodeId(String portId) {
		return portToNode.get(portId);
	}

	public static void addPort(String portId, String nodeId) {
		portToNode.put(portId, nodeId);
	}

	public static void addService(String servId, String portId) {
		servToPort.put(servId, portId);
	}

	/** 服务离开端口 */
	public static void removeService(String servId, String portId) {
		servToPort.remove(servId, portId);
	}
}
