// Stand-in for the native navigation library (navigation-mesh path finding per map), which is outside this repository.
package org.velrerio.demo.worldsrv.support.pathFinding;

import java.util.ArrayList;
import java.util.List;

import org.velrerio.demo.battlesrv.support.Vector3D;

/** 寻路：没有导航数据，路径为起点到终点的直线 */
public class PathFinding {
	public static List<Vector3D> findPaths(int mapSn, Vector3D start, Vector3D end) {
		List<Vector3D> path = new ArrayList<>();
		path.add(start);
		path.add(end);
		return path;
	}
}
