/*
 * Stand-in for the telnet server of an outside application-base library that no registry serves:
 * a small line server, only what AppBase calls.
 */
package com.ligerdev.appbase.utils.telnet.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves host:port; each line a client types goes to the handler, and its answer is written back.
 * The third argument and the extra handlers are taken but not used by this stand-in.
 */
public class TelnetLisneter {
	private final String host;
	private final int port;
	private final AbsTelnetHandler handler;
	private ServerSocket server;

	public TelnetLisneter(String host, int port, Object unused, AbsTelnetHandler handler,
			AbsTelnetHandler[] handlers) {
		this.host = host;
		this.port = port;
		this.handler = handler;
	}

	/**
	 * Binds host:port, throwing when it cannot, then accepts clients on a thread of its own.
	 */
	public void start() throws IOException {
		server = new ServerSocket();
		try {
			server.bind(new InetSocketAddress(host, port));
		} catch (IOException e) {
			server.close();
			throw e;
		}
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isAlive()) {
					try {
						serve(server.accept());
					} catch (IOException e) {
						// closed by shutdown
					}
				}
			}
		}, "telnet-" + port);
		accept.setDaemon(true);
		accept.start();
	}

	private void serve(final Socket socket) {
		Thread client = new Thread(new Runnable() {
			@Override
			public void run() {
				try (Socket s = socket;
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
					String line;
					while ((line = in.readLine()) != null) {
						out.print(handler.process(line) + "\r\n");
						out.flush();
					}
				} catch (IOException e) {
					// client gone
				}
			}
		});
		client.setDaemon(true);
		client.start();
	}

	public boolean isAlive() {
		return server != null && !server.isClosed();
	}

	public void shutdown() {
		try {
			server.close();
		} catch (IOException e) {
		}
	}
}
