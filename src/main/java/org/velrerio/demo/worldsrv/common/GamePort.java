/*
 * A plain Port subtype that game service constructors require.
 */
package org.velrerio.demo.worldsrv.common;

import org.velrerio.core.Port;

/** 游戏服务所在的端口 */
public class GamePort extends Port {
	public GamePort(String nodeId, String portId) {
		super(nodeId, portId);
	}
}
