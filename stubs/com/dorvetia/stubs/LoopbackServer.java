// Part of the stand-ins (not the real servers): what the quote and trade stand-ins share.
package com.dorvetia.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A server on the loopback address only: a daemon thread accepts, and each client is served on a daemon thread
 * of its own until it goes.
 */
abstract class LoopbackServer {
	private final int requestedPort;
	private final String name;
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private ServerSocket server;

	/** port 0 takes any free port. */
	LoopbackServer(int port, String name) {
		this.requestedPort = port;
		this.name = name;
	}

	/** Serves one client until its stream ends. */
	abstract void serve(Socket socket) throws IOException;

	public synchronized void start() throws IOException {
		server = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::acceptLoop, name);
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server == null ? requestedPort : server.getLocalPort();
	}

	public synchronized void stop() {
		try {
			if (server != null) {
				server.close();
			}
			for (Socket s : clients) {
				s.close();
			}
		}
		catch (IOException e) {
			// closing anyway
		}
	}

	/** Starts the server and runs until the process is killed. */
	static void run(LoopbackServer server) throws Exception {
		server.start();
		System.out.println(server.name + " listening on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				clients.add(socket);
				Thread t = new Thread(() -> {
					try (socket) {
						serve(socket);
					}
					catch (IOException e) {
						// client gone
					}
					finally {
						clients.remove(socket);
					}
				}, name + "-client");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e) {
				// server closed
			}
		}
	}
}
