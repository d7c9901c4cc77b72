// Part of the stand-ins (not the real servers): what the quote and trade stand-ins share.
package com.dorvetia.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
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

	/** marker, the body's length in 4 little-endian bytes, the body: the frame both stand-ins speak. */
	static byte[] frame(byte[] marker, byte[] body) {
		byte[] frame = Arrays.copyOf(marker, marker.length + 4 + body.length);
		for (int k = 0; k < 4; k++) {
			frame[marker.length + k] = (byte) (body.length >> (8 * k));
		}
		System.arraycopy(body, 0, frame, marker.length + 4, body.length);
		return frame;
	}

	/** Skips to the next marker and returns the body after its length; null at the end of the stream. */
	static byte[] readFrame(InputStream in, byte[] marker) throws IOException {
		byte[] last = new byte[marker.length];
		int b;
		while ((b = in.read()) >= 0) {
			System.arraycopy(last, 1, last, 0, last.length - 1);
			last[last.length - 1] = (byte) b;
			if (Arrays.equals(last, marker)) {
				byte[] length = in.readNBytes(4);
				if (length.length < 4) {
					return null;
				}
				int n = (length[0] & 255) | (length[1] & 255) << 8 | (length[2] & 255) << 16 | (length[3] & 255) << 24;
				byte[] data = in.readNBytes(Math.max(n, 0));
				return data.length == n ? data : null;
			}
		}
		return null;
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
