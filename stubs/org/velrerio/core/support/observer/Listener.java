// Stand-in for the framework's event listener marker (org.velrerio.core is not in this repository).
package org.velrerio.core.support.observer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 事件监听方法，value为事件key */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Listener {
	int[] value();
}
