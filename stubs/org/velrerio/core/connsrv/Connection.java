// Stand-in for the framework's client connection (org.velrerio.core is not in this repository).
package org.velrerio.core.connsrv;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

import com.google.protobuf.GeneratedMessage;

import org.velrerio.core.CallPoint;
import org.velrerio.core.Port;
import org.velrerio.core.Service;
import org.velrerio.core.support.function.GofFunction1;
import org.velrerio.core.support.function.GofFunction2;
import org.velrerio.core.support.log.LogCore;

/**
 * 一个客户端连接，作为服务挂在连接端口上，所以任何端口都能用它的CallPoint发消息给客户端。
 * 帧（双向）：int32长度（含8字节头）、int32消息ID、protobuf消息体。
 * 读线程把解析出的消息交给msgHandler；未知ID记录日志后跳过。
 */
public class Connection extends Service {
	/** 收到消息：(连接, 消息)，在读线程上执行 */
	private static GofFunction2<CallPoint, GeneratedMessage> msgHandler;
	/** 连接断开：(连接)，在读线程上执行 */
	private static GofFunction1<CallPoint> closeHandler;

	private final String connId;
	private final Socket socket;
	private final DataOutputStream out;

	public Connection(Port port, Socket socket) throws IOException {
		super(port);
		this.connId = "conn" + Port.applyId();
		this.socket = socket;
		this.out = new DataOutputStream(socket.getOutputStream());
	}

	public static void setHandler(GofFunction2<CallPoint, GeneratedMessage> onMsg, GofFunction1<CallPoint> onClose) {
		msgHandler = onMsg;
		closeHandler = onClose;
	}

	@Override
	public Object getId() {
		return connId;
	}

	public CallPoint getCallPoint() {
		return new CallPoint(port.getNodeId(), port.getId(), connId);
	}

	@Override
	protected void init() {
		Thread t = new Thread(this::read, connId);
		t.setDaemon(true);
		t.start();
	}

	private void read() {
		CallPoint point = getCallPoint();
		try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
			while (true) {
				int length = in.readInt();
				int id = in.readInt();
				byte[] body = new byte[length - 8];
				in.readFully(body);
				GeneratedMessage msg = org.velrerio.core.InputStream.createMsg(id, body);
				if (msg == null) {
					LogCore.core.warn("未知的消息ID，已跳过: conn={}, id={}", connId, id);
				} else if (msgHandler == null) {
					LogCore.core.warn("没有消息处理，已跳过: conn={}, msg={}", connId, msg.getClass().getSimpleName());
				} else {
					msgHandler.apply(point, msg);
				}
			}
		} catch (EOFException e) {
			LogCore.core.info("连接断开: {}", connId);
		} catch (Exception e) {
			LogCore.core.info("连接断开: {}, {}", connId, e.toString());
		}
		close();
		port.post(() -> port.removeService(connId));
		if (closeHandler != null) {
			closeHandler.apply(point);
		}
	}

	/** 发消息给客户端 */
	public void sendMsg(int id, byte[] body) {
		try {
			out.writeInt(body.length + 8);
			out.writeInt(id);
			out.write(body);
			out.flush();
		} catch (IOException e) {
			LogCore.core.info("发送失败: conn={}, id={}, {}", connId, id, e.toString());
		}
	}

	/** 关闭连接 */
	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			LogCore.core.info("关闭连接出错: {}", connId);
		}
	}
}
