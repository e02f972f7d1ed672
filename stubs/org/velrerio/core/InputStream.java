// Stand-in for the framework's typed input stream (org.velrerio.core is not in this repository).
package org.velrerio.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessage;

import org.velrerio.core.interfaces.ISerilizable;
import org.velrerio.core.support.SysException;

/**
 * 带类型的输入流：按OutputStream写入时的类型读回每个值。
 */
public class InputStream {
	/** 消息ID和消息体 -> 协议消息，由MsgSerializer.init设置 */
	private static BiFunction<Integer, CodedInputStream, GeneratedMessage> createMsgFunc;

	private final DataInputStream in;

	public InputStream(Chunk chunk) {
		in = new DataInputStream(new ByteArrayInputStream(chunk.buffer, 0, chunk.length));
	}

	public static void setCreateMsgFunc(BiFunction<Integer, CodedInputStream, GeneratedMessage> func) {
		createMsgFunc = func;
	}

	/** 按消息ID解析消息体；未知ID返回null */
	public static GeneratedMessage createMsg(int id, byte[] body) {
		return createMsgFunc.apply(id, CodedInputStream.newInstance(body));
	}

	public Object read() {
		try {
			int type = in.readByte();
			switch (type) {
			case OutputStream.NULL:
				return null;
			case OutputStream.INT:
				return in.readInt();
			case OutputStream.LONG:
				return in.readLong();
			case OutputStream.STRING:
				return in.readUTF();
			case OutputStream.BOOLEAN:
				return in.readBoolean();
			case OutputStream.DOUBLE:
				return in.readDouble();
			case OutputStream.LIST: {
				int n = in.readInt();
				List<Object> list = new ArrayList<>(n);
				for (int i = 0; i < n; i++) {
					list.add(read());
				}
				return list;
			}
			case OutputStream.MAP: {
				int n = in.readInt();
				Map<Object, Object> map = new LinkedHashMap<>();
				for (int i = 0; i < n; i++) {
					Object k = read();
					map.put(k, read());
				}
				return map;
			}
			case OutputStream.ENUM:
				return enumValue(Class.forName(in.readUTF()), in.readUTF());
			case OutputStream.OBJECT: {
				Constructor<?> c = Class.forName(in.readUTF()).getDeclaredConstructor();
				c.setAccessible(true);
				ISerilizable obj = (ISerilizable) c.newInstance();
				obj.readFrom(this);
				return obj;
			}
			default:
				throw new SysException("InputStream未知的类型: {}", type);
			}
		} catch (IOException | ReflectiveOperationException e) {
			throw new SysException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object enumValue(Class<?> cls, String name) {
		return Enum.valueOf((Class<Enum>) cls, name);
	}
}
