// Stand-in for the game client (not part of this repository): sends CS messages typed as text, prints SC messages.
package org.velrerio.demo.client;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;

import org.velrerio.demo.MsgIds;
import org.velrerio.demo.MsgSerializer;

/**
 * 客户端替身：每行 "CSName 字段: 值 ..."（protobuf文本格式）发一条消息；收到的每帧打印为 "SCName { ... }"。
 * 用法：GameClient [host] [port]
 */
public class GameClient implements Closeable {
	private final Socket socket;
	private final DataOutputStream out;
	private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

	public GameClient(String host, int port) throws IOException {
		socket = new Socket(host, port);
		out = new DataOutputStream(socket.getOutputStream());
		Thread t = new Thread(this::read, "gameClient");
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws Exception {
		try (GameClient client = new GameClient(args.length > 0 ? args[0] : "localhost", args.length > 1 ? Integer.parseInt(args[1]) : 7001)) {
			Thread printer = new Thread(() -> {
				try {
					while (true) {
						System.out.println(format(client.received.take()));
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
			printer.setDaemon(true);
			printer.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isBlank()) {
					client.send(line);
				}
			}
			Thread.sleep(1000);
		}
	}

	/** "CSName 字段: 值 ..." */
	public void send(String line) throws IOException {
		String[] parts = line.trim().split("\\s+", 2);
		try {
			Class<?> cls = Class.forName("org.velrerio.demo.worldsrv.msg.Msg$" + parts[0]);
			Message.Builder builder = (Message.Builder) cls.getMethod("newBuilder").invoke(null);
			TextFormat.merge(parts.length > 1 ? parts[1] : "", builder);
			send(builder.build());
		} catch (ReflectiveOperationException e) {
			throw new IOException("unknown message: " + parts[0], e);
		}
	}

	public synchronized void send(Message msg) throws IOException {
		byte[] body = msg.toByteArray();
		out.writeInt(body.length + 8);
		out.writeInt(MsgIds.getIdByClass(msg.getClass()));
		out.write(body);
		out.flush();
	}

	/** 下一条收到的消息，超时为null */
	public Message receive(long timeoutMillis) throws InterruptedException {
		return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	/** 等到一条type的消息，其间收到的其他消息丢弃；超时为null */
	@SuppressWarnings("unchecked")
	public <T extends Message> T waitFor(Class<T> type, long timeoutMillis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeoutMillis;
		for (Message m; (m = receive(Math.max(0, deadline - System.currentTimeMillis()))) != null;) {
			if (type.isInstance(m)) {
				return (T) m;
			}
		}
		return null;
	}

	public static String format(Message msg) {
		return msg.getDescriptorForType().getName() + " { " + TextFormat.printer().escapingNonAscii(false).shortDebugString(msg) + " }";
	}

	private void read() {
		try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
			while (true) {
				int length = in.readInt();
				int id = in.readInt();
				byte[] body = new byte[length - 8];
				in.readFully(body);
				Message msg = MsgSerializer.create(id, CodedInputStream.newInstance(body));
				if (msg != null) {
					received.add(msg);
				}
			}
		} catch (IOException e) {
			// connection closed
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
