// Stand-in for the framework's observer (org.velrerio.core is not in this repository).
package org.velrerio.core.support.observer;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.function.GofFunction1;
import org.velrerio.core.support.log.LogCore;

/**
 * key -> 处理函数。同一key可注册多个处理函数，按注册顺序执行。
 */
public class ObServer<K, P> {
	private final Map<String, List<GofFunction1<Object>>> handlers = new ConcurrentHashMap<>();

	@SuppressWarnings("unchecked")
	public void reg(String key, GofFunction1<?> fn, int paramCount) {
		handlers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add((GofFunction1<Object>) fn);
	}

	/** 每个类一个共享实例（管理器即其inst()） */
	public Object getTargetBean(Class<?> clazz) {
		return ManagerBase.inst(clazz);
	}

	public List<GofFunction1<Object>> getHandlers(String key) {
		return handlers.getOrDefault(key, Collections.emptyList());
	}

	/** 在当前线程上依次执行该key的处理函数，一个出错不影响其后的；返回处理函数的个数 */
	public int fire(String key, Object param) {
		List<GofFunction1<Object>> list = getHandlers(key);
		for (GofFunction1<Object> fn : list) {
			try {
				fn.apply(param);
			} catch (Exception e) {
				LogCore.core.error("处理出错: key={}, param={}", key, param, e);
			}
		}
		return list.size();
	}
}
