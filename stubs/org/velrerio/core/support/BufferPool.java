// Stand-in for the framework's buffer pool (org.velrerio.core is not in this repository).
package org.velrerio.core.support;

/**
 * 缓冲池。这里的缓冲区都是普通数组，由GC回收，归还时无需登记；
 * 调用方约定归还后不再使用该缓冲区。
 */
public final class BufferPool {
	public static void deallocate(byte[] buffer) {
		// Nothing is pooled in this stand-in: the array is garbage collected once no one holds it.
	}
}
