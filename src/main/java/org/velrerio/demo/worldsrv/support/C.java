package org.velrerio.demo.worldsrv.support;

/** 本服常量，由启动时的设置填写 */
public final class C {
	/** 平台ID（2位） */
	public static int GAME_PLATFORM_ID = 1;
	/** 服务器ID（4位） */
	public static int GAME_SERVER_ID = 1;
}
