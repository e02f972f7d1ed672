// Stand-in for the framework's marker on config table classes (org.velrerio.core is not in this repository).
package org.velrerio.core.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 标记由JSON加载的配置表类，这些类带有public static reLoad() */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigJSON {
}
