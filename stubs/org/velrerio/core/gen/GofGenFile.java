// Stand-in for the framework's marker on generated files (org.velrerio.core is not in this repository).
package org.velrerio.core.gen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 标记由生成器产生的文件 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GofGenFile {
}
