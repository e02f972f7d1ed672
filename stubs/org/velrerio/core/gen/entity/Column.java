// Stand-in for the framework's entity column definition (org.velrerio.core is not in this repository).
package org.velrerio.core.gen.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 实体定义枚举上的字段 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	Class<?> type();

	String comment() default "";

	boolean index() default false;

	int length() default 0;

	String defaults() default "";
}
