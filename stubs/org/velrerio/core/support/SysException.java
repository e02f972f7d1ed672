// Stand-in for the framework's unchecked exception (org.velrerio.core is not in this repository).
package org.velrerio.core.support;

import org.slf4j.helpers.MessageFormatter;

/** 系统异常，消息中的{}依次由参数替换 */
public class SysException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SysException(String msg) {
		super(msg);
	}

	public SysException(String fmt, Object... args) {
		super(MessageFormatter.arrayFormat(fmt, args).getMessage());
	}

	public SysException(Throwable cause) {
		super(cause);
	}
}
