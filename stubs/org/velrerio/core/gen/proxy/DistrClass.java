// Stand-in for the framework's distributed service marker (org.velrerio.core is not in this repository).
package org.velrerio.core.gen.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 分布式服务类，servId为其服务ID */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DistrClass {
	String servId();

	Class<?>[] importClass() default {};
}
