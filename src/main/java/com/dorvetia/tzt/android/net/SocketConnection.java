/*
 * Opens a TCP socket with a 5-second connect timeout and wraps its streams in Data streams. The
 * two-argument constructor connects at once, and failures are swallowed, so callers check isReady
 * or the streams before use. close shuts the streams and then the socket, ignores errors and
 * clears all three fields.
 */
package com.dorvetia.tzt.android.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SocketConnection {
	public Socket socket = null;
	private DataInputStream input = null;
	private DataOutputStream output = null;

	private String host = "";
	private int port = 0;

	public SocketConnection() {}

	public SocketConnection(String host, int port) {
		connect(host, port);
	}

	public boolean isReady() {
		return ((this.socket != null) && this.socket.isConnected() && (this.input != null) && (this.output != null));
	}

	/**
	 * Returns true only once both streams are created; a timeout, unknown host or other IO error
	 * gives false. A socket that failed to connect can stay in the field, so isReady also checks
	 * isConnected.
	 */
	public boolean connect(String host, int port) {
		boolean result = false;

		this.host = host;
		this.port = port;

		// Any existing socket, ready or not, is closed so a fresh one is made below.
		if (this.socket != null) {
			close();
		}

		long start = 0L;
		long end = 0L;
		try {
			this.host = host;
			this.port = port;
			if (this.socket == null) {
				start = System.currentTimeMillis();
				this.socket = new Socket();
				// Waits at most 5000 ms for the connection.
				this.socket.connect(new InetSocketAddress(host, port), 5000);
				end = System.currentTimeMillis();
			}

			if (this.socket != null) {
				this.input = new DataInputStream(this.socket.getInputStream());
				this.output = new DataOutputStream(this.socket.getOutputStream());

				result = true;
			}
		}
		catch (SocketTimeoutException e) {
			// A timeout only prints a message; result stays false.
			if ((socket.isClosed()) || (!socket.isConnected())) {
				System.out.println("l\ufffd\u04f3\ufffd\u02b1");
			}
			else
				System.out.println("\ufffd\ufffd\u0221\ufffd\ufffd\u0773\ufffd\u02b1!");
		}
		catch (UnknownHostException uhe)
		{
		}
		catch (IOException ioe)
		{
		}

		return result;
	}

	public DataInputStream getInput() {
		return this.input;
	}

	public DataOutputStream getOutput() {
		return this.output;
	}

	public void close() {
		if (this.output != null) {
			try {
				this.output.close();
			}
			catch (Exception localException) {
			}
		}
		if (this.input != null) {
			try {
				this.input.close();
			}
			catch (Exception localException1) {
			}
		}
		if (this.socket != null) {
			try {
				this.socket.close();
			}
			catch (Exception localException2) {
			}
		}
		this.socket = null;
		this.output = null;
		this.input = null;
	}
}
