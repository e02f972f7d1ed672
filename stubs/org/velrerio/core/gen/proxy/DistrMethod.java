// Stand-in for the framework's remote method marker (org.velrerio.core is not in this repository).
package org.velrerio.core.gen.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 可远程调用的服务方法 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DistrMethod {
}
