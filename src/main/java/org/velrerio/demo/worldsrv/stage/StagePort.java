/*
 * A Port that holds the StageObjects created on it, keyed by id, and drives each one on every
 * pulse.
 */
package org.velrerio.demo.worldsrv.stage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.demo.worldsrv.support.Log;

/** 地图端口：持有其上的地图，每次心跳驱动这些地图 */
public class StagePort extends Port {
	private final Map<Long, StageObject> stages = new LinkedHashMap<>();

	public StagePort(String nodeId, String portId) {
		super(nodeId, portId);
	}

	public void addStage(StageObject stage) {
		stages.put(stage.id, stage);
	}

	public void delStage(long stageId) {
		stages.remove(stageId);
	}

	public StageObject getStage(long stageId) {
		return stages.get(stageId);
	}

	@Override
	protected void pulse() {
		// Iterates a copy so stages can be added or removed during a pulse. An exception from one
		// stage is logged and the remaining stages still run.
		for (StageObject stage : new ArrayList<>(stages.values())) {
			try {
				stage.pulse();
			} catch (Exception e) {
				Log.stageCommon.error("地图心跳出错: stageId={}", stage.id, e);
			}
		}
	}
}
