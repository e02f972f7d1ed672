// Stand-in for the framework's entity definition (org.velrerio.core is not in this repository).
package org.velrerio.core.gen.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 实体定义枚举：生成同名实体类和数据表 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Entity {
	String entityName();

	String tableName() default "";

	Class<?> superEntity() default Object.class;

	boolean isSuper() default false;
}
