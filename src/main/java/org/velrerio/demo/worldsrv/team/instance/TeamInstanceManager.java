package org.velrerio.demo.worldsrv.team.instance;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;

/**
 * 组队副本
 */
public class TeamInstanceManager extends ManagerBase {

	public static TeamInstanceManager inst() {
		return inst(TeamInstanceManager.class);
	}

	/**
	 * 进入地图。只有进入组队副本的地图时才有事做；组队副本的地图还不存在（组队功能未完成），
	 * 这个管理器也没有自己的数据，所以进入任何地图都没有要做的。
	 */
	@Listener(24578)
	public void _listener_HUMAN_STAGE_ENTER(Param param) {
	}
}
