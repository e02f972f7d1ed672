// Stand-in for the framework's loggers (org.velrerio.core is not in this repository).
package org.velrerio.core.support.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 框架日志 */
public final class LogCore {
	public static final Logger core = LoggerFactory.getLogger("CORE");
	public static final Logger db = LoggerFactory.getLogger("CORE_DB");
	public static final Logger remote = LoggerFactory.getLogger("CORE_REMOTE");
}
