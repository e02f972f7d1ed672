// Stand-in for the framework's timed service method (org.velrerio.core is not in this repository).
package org.velrerio.core.scheduler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 定时执行的服务方法，value为6段cron表达式（秒 分 时 日 月 周） */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ScheduleMethod {
	String value();
}
