// Stand-in for the framework's client message handler marker (org.velrerio.core is not in this repository).
package org.velrerio.core.support.observer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 客户端消息处理方法，value为消息类 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MsgReceiver {
	Class<?>[] value();
}
