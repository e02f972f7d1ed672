/*
 * Advances one unit's posNow along 3D waypoints, read on the x/z plane, at the times
 * UnitObject.pulse supplies. start resets to the first waypoint, and each _pulse spends the
 * distance covered since the previous call.
 */
package org.velrerio.demo.battlesrv.stageObj;

import java.util.List;

import org.velrerio.demo.battlesrv.support.Vector2D;
import org.velrerio.demo.battlesrv.support.Vector3D;

/**
 * 单位沿路径的移动：按单位速度（每秒的距离×100）随时间推进当前坐标。
 */
public class UnitObjectStateMove {
	private final UnitObject unitObj;
	private List<Vector3D> path;
	private int index;
	private long timeLast;
	private boolean running;

	public UnitObjectStateMove(UnitObject unitObj) {
		this.unitObj = unitObj;
	}

	public boolean isRunning() {
		return running;
	}

	public void start(List<Vector3D> path, long time) {
		this.path = path;
		this.index = 0;
		this.timeLast = time;
		// A null or empty path never starts, so _pulse returns at once.
		this.running = path != null && !path.isEmpty();
	}

	public void stop() {
		running = false;
	}

	/** 推进到time；stop为true时推进后停下 */
	public void _pulse(long time, boolean stop) {
		if (!running) {
			return;
		}
		// Speed is stored ×100 per second. With speed 500 over 200 ms, 500/100 × 0.2 = 1.0 units
		// of distance.
		double dist = unitObj.getUnit().getSpeed() / 100.0 * (time - timeLast) / 1000.0;
		timeLast = time;
		while (index < path.size()) {
			Vector3D p = path.get(index);
			Vector2D target = new Vector2D(p.x, p.z);
			double d = unitObj.posNow.distance(target);
			// If the waypoint is out of reach, the unit moves dist along the line toward it and
			// keeps index. Otherwise it lands on the waypoint and carries the leftover distance on
			// to the next one.
			if (d > dist) {
				unitObj.posNow = new Vector2D(unitObj.posNow.x + (target.x - unitObj.posNow.x) * dist / d,
						unitObj.posNow.y + (target.y - unitObj.posNow.y) * dist / d);
				break;
			}
			dist -= d;
			unitObj.posNow = target;
			index++;
		}
		if (stop || index >= path.size()) {
			running = false;
		}
	}
}
