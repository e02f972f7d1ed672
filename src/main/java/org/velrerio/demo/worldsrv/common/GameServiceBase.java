/*
 * Base for game services that run on a GamePort.
 */
package org.velrerio.demo.worldsrv.common;

import org.velrerio.core.Service;
import org.velrerio.core.gen.proxy.DistrClass;

/** 游戏服务基类：服务ID取自@DistrClass的servId */
public abstract class GameServiceBase extends Service {
	public GameServiceBase(GamePort port) {
		super(port);
	}

	@Override
	public Object getId() {
		// If the subclass lacks @DistrClass, getAnnotation returns null and this throws
		// NullPointerException.
		return getClass().getAnnotation(DistrClass.class).servId();
	}
}
