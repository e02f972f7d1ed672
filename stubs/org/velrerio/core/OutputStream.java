// Stand-in for the framework's typed output stream (org.velrerio.core is not in this repository).
package org.velrerio.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.velrerio.core.interfaces.ISerilizable;
import org.velrerio.core.support.SysException;

/**
 * 带类型的输出流：每个值连同其类型写出，InputStream按写入时的类型读回。
 */
public class OutputStream {
	static final int NULL = 0, INT = 1, LONG = 2, STRING = 3, BOOLEAN = 4, DOUBLE = 5, LIST = 6, MAP = 7,
			ENUM = 8, OBJECT = 9;

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);

	public void write(Object v) {
		try {
			if (v == null) {
				out.writeByte(NULL);
			} else if (v instanceof Integer) {
				out.writeByte(INT);
				out.writeInt((Integer) v);
			} else if (v instanceof Long) {
				out.writeByte(LONG);
				out.writeLong((Long) v);
			} else if (v instanceof String) {
				out.writeByte(STRING);
				out.writeUTF((String) v);
			} else if (v instanceof Boolean) {
				out.writeByte(BOOLEAN);
				out.writeBoolean((Boolean) v);
			} else if (v instanceof Double) {
				out.writeByte(DOUBLE);
				out.writeDouble((Double) v);
			} else if (v instanceof Collection) {
				out.writeByte(LIST);
				out.writeInt(((Collection<?>) v).size());
				for (Object o : (Collection<?>) v) {
					write(o);
				}
			} else if (v instanceof Map) {
				out.writeByte(MAP);
				out.writeInt(((Map<?, ?>) v).size());
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					write(e.getKey());
					write(e.getValue());
				}
			} else if (v instanceof Enum) {
				out.writeByte(ENUM);
				out.writeUTF(((Enum<?>) v).getDeclaringClass().getName());
				out.writeUTF(((Enum<?>) v).name());
			} else if (v instanceof ISerilizable) {
				out.writeByte(OBJECT);
				out.writeUTF(v.getClass().getName());
				((ISerilizable) v).writeTo(this);
			} else {
				throw new SysException("OutputStream不支持的类型: {}", v.getClass());
			}
		} catch (IOException e) {
			throw new SysException(e);
		}
	}

	public Chunk getChunk() {
		byte[] buf = bytes.toByteArray();
		return new Chunk(buf, buf.length);
	}

	public void close() {
		try {
			out.close();
		} catch (IOException e) {
			throw new SysException(e);
		}
	}
}
