// Stand-in for the framework's client listener (org.velrerio.core is not in this repository).
package org.velrerio.core.connsrv;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.velrerio.core.Port;
import org.velrerio.core.support.SysException;
import org.velrerio.core.support.log.LogCore;

/** 监听客户端端口，每个接入的socket成为连接端口上的一个Connection */
public class ConnListener {
	private final Port connPort;
	private final ServerSocket server;

	/** port为0时使用任一空闲端口 */
	public ConnListener(Port connPort, String host, int port) {
		this.connPort = connPort;
		try {
			server = new ServerSocket();
			server.bind(new InetSocketAddress(host, port));
		} catch (IOException e) {
			throw new SysException(e);
		}
		Thread t = new Thread(this::accept, "connListener");
		t.setDaemon(true);
		t.start();
		LogCore.core.info("客户端监听: {}:{}", host, getPort());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				socket.setTcpNoDelay(true);
				connPort.addService(new Connection(connPort, socket));
			} catch (IOException e) {
				LogCore.core.info("客户端监听停止: {}", e.toString());
			}
		}
	}

	public void close() {
		try {
			server.close();
		} catch (IOException e) {
			LogCore.core.info("关闭监听出错: {}", e.toString());
		}
	}
}
