/*
 * Starts AppBase subclasses on real ports to check the telnet listener. One test has EchoHandler
 * answer a line; the other shows that a taken port still lets construction finish and reports the
 * failure through log_init. App stores the log_init text so the tests can read what the
 * constructor reported.
 */
package com.fenreto.commons.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ligerdev.appbase.utils.telnet.server.AbsTelnetHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class AppBaseTest {

	static class App extends AppBase {
		/**
		 * Overwritten on each call, so the asserts rely on the checked phrases being in the last
		 * log_init text.
		 */
		String initLog;

		App(int port) throws Exception {
			super(port, new _AppBaseDemo.EchoHandler());
		}

		@Override
		public void load(String[] params) {
		}

		@Override
		public void init() {
		}

		@Override
		public void exit() {
		}

		@Override
		public void logMemInfo(String log_content) {
		}

		@Override
		public void log_init(String log_content) {
			initLog = log_content;
		}
	}

	@Test
	public void telnetListenerAnswersTypedLines() throws Exception {
		int port;
		// Port 0 lets the system pick a free port; the probe closes it again so App can bind it.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		App app = new App(port);
		try (Socket socket = new Socket("127.0.0.1", port)) {
			// The constructor has already started the listener, so initLog is filled by the time
			// the socket connects.
			assertTrue(app.initLog, app.initLog.contains("telnet server is started."));
			// Autoflush on println sends the line out at once.
			new PrintWriter(socket.getOutputStream(), true).println("status");
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			assertEquals("You typed: status", in.readLine());
		} finally {
			// shutdown runs in finally so the listener's port is released even when an assert
			// fails.
			app.shutdown();
		}
	}

	@Test
	public void takenPortIsLoggedAndTheAppStillStarts() throws Exception {
		// The probe socket stays open during construction, so App cannot bind that port.
		try (ServerSocket taken = new ServerSocket(0)) {
			App app = new App(taken.getLocalPort());
			assertTrue(app.initLog, app.initLog.contains("telnet server is fail."));
			assertTrue(app.initLog.contains("-init thread sutdown hook"));
		}
	}
}
