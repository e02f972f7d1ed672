/*
 * On the pre-start event, builds the game port and creates one instance of every found class that
 * is both @DistrClass and a GameServiceBase. The port is started afterward.
 */
package org.velrerio.demo.worldsrv.common;

import org.velrerio.core.gen.proxy.DistrClass;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.PackageClass;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.SysException;
import org.velrerio.core.support.observer.Listener;

/** 游戏服务：启动前建游戏端口，每个@DistrClass游戏服务一个实例 */
public class GameServiceManager extends ManagerBase {
	public static GameServiceManager inst() {
		return inst(GameServiceManager.class);
	}

	@Listener(4097)
	public void _listener_GAME_STARTUP_BEFORE(Param param) {
		GamePort gamePort = new GamePort(param.get("nodeId"), "game");
		for (Class<?> clazz : PackageClass.getInstance().find()) {
			if (clazz.isAnnotationPresent(DistrClass.class) && GameServiceBase.class.isAssignableFrom(clazz)) {
				try {
					// Each service needs a public constructor that takes a GamePort; any
					// reflection failure aborts startup as a SysException.
					gamePort.addService((GameServiceBase) clazz.getConstructor(GamePort.class).newInstance(gamePort));
				} catch (ReflectiveOperationException e) {
					throw new SysException(e);
				}
			}
		}
		// The port starts only after all services have been added.
		gamePort.startup();
	}
}
