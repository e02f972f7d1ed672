// Stand-in for the framework's runtime settings (org.velrerio.core is not in this repository).
package org.velrerio.core.support;

/** 运行配置，由启动类按设置填写 */
public final class Config {
	/** 开服时间（毫秒） */
	public static long SERVER_STARTDATE = System.currentTimeMillis();
}
