/*
 * Runs an FTPClient from FPTClientFactory.createClient against an in-memory FakeFtpServer. Monitor
 * records each connected and login callback the client makes. One test logs in and lists the home
 * directory. The other shows that a wrong password and a refused connection are both reported as
 * failures.
 */
package com.fenreto.commons.fpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class FTPClientWrapperTest {

	static class Monitor implements IFTPMonitor {
		/**
		 * Events in call order; the tests compare this list position by position.
		 */
		final List<String> events = new ArrayList<String>();

		@Override
		public void connected(boolean success) {
			events.add("connected " + success);
		}

		@Override
		public void login(boolean success) {
			events.add("login " + success);
		}
	}

	private FakeFtpServer server;
	private final Monitor monitor = new Monitor();
	/**
	 * JUnit creates a new test instance for every test method, so each test gets its own client
	 * and an empty event list.
	 */
	private final FTPClient client = FPTClientFactory.createClient(5, monitor);

	@Before
	public void startServer() {
		UnixFakeFileSystem files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/data"));
		files.add(new FileEntry("/data/a.txt", "first"));
		files.add(new FileEntry("/data/b.txt", "second"));
		server = new FakeFtpServer();
		// Port 0 lets the server pick a free port, which getServerControlPort reads back later.
		server.setServerControlPort(0);
		// The account's home is /data, so listNames without a path lists a.txt and b.txt.
		server.addUserAccount(new UserAccount("demo", "secret", "/data"));
		server.setFileSystem(files);
		server.start();
	}

	@After
	public void stopServer() throws IOException {
		// The client disconnects first so its control connection is closed before the server
		// stops.
		if (client.isConnected())
			client.disconnect();
		server.stop();
	}

	@Test
	public void connectLoginAndListAreReported() throws Exception {
		client.connect("localhost", server.getServerControlPort());
		assertTrue(client.login("demo", "secret"));
		// Passive mode has the client open the data connection that the listing uses.
		client.enterLocalPassiveMode();
		String[] names = client.listNames();
		// listNames gives no fixed order, so the names are sorted before comparing.
		Arrays.sort(names);
		assertArrayEquals(new String[] { "a.txt", "b.txt" }, names);
		// Listing adds no event; only connect and login report to the monitor.
		assertEquals(Arrays.asList("connected true", "login true"), monitor.events);
	}

	@Test
	public void wrongPasswordAndClosedPortAreReported() throws Exception {
		client.connect("localhost", server.getServerControlPort());
		assertFalse(client.login("demo", "wrong"));
		// Disconnecting lets the same client connect again below.
		client.disconnect();

		int closed;
		try (ServerSocket probe = new ServerSocket(0)) {
			closed = probe.getLocalPort();
		}
		// The probe's port is already closed, so this connect is refused with an IOException.
		try {
			client.connect("localhost", closed);
			fail();
		} catch (IOException e) {
		}
		// Only the first two events and the last one are fixed, since the refused connect may be
		// reported more than once; none of the events after the first two may be a success.
		assertEquals(Arrays.asList("connected true", "login false"), monitor.events.subList(0, 2));
		assertEquals("connected false", monitor.events.get(monitor.events.size() - 1));
		assertFalse(monitor.events.subList(2, monitor.events.size()).contains("connected true"));
	}
}
