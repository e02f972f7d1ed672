// Stand-in for the framework's manager base (org.velrerio.core is not in this repository).
package org.velrerio.core.support;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 管理器基类：每个管理器类一个共享实例 */
public abstract class ManagerBase {
	private static final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

	@SuppressWarnings("unchecked")
	public static <T> T inst(Class<T> clazz) {
		return (T) instances.computeIfAbsent(clazz, ManagerBase::create);
	}

	static Object create(Class<?> clazz) {
		try {
			Constructor<?> c = clazz.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new SysException(e);
		}
	}
}
