/*
 * Raises numbered events: every listener registered under the key in the shared observer runs
 * synchronously on the caller's thread, and fireEx reaches sub-key listeners as well.
 */
package org.velrerio.demo.worldsrv.support.observer;

import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.ObServer;

/**
 * 事件：在当前线程上执行监听了该key的方法（ListenerInit.init注册到observer中）。
 */
public final class Event {
	/** 事件key -> 监听方法 */
	public static final ObServer<String, Param> observer = new ObServer<>();

	/** keyValues为事件参数的键值对 */
	public static void fire(int key, Object... keyValues) {
		// The int key becomes its decimal string, so fire(7) reaches only listeners registered
		// under "7".
		observer.fire(String.valueOf(key), new Param(keyValues));
	}

	/** 先执行"key$subKey"的监听，再执行"key"的监听 */
	public static void fireEx(int key, int subKey, Object... keyValues) {
		Param param = new Param(keyValues);
		observer.fire(key + "$" + subKey, param);
		observer.fire(String.valueOf(key), param);
	}
}
