// Stand-in for the framework's byte chunk (org.velrerio.core is not in this repository).
package org.velrerio.core;

/** 一段字节数据 */
public class Chunk {
	public byte[] buffer;
	public int length;

	public Chunk(byte[] buffer, int length) {
		this.buffer = buffer;
		this.length = length;
	}
}
