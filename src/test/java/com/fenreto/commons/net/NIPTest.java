/*
 * Exercises the NIP socket layer end to end on loopback. A server from NIPNetFactory has one
 * registered account. Clients log in, send, stop and reconnect against it, and raw SocketChannels
 * speak the frame format directly. Recorder turns the server's listener callbacks into a queue of
 * strings that the tests take in order with a timeout. A frame is a 32-byte header, then the
 * session key, then the JSON body. read and writeSplit handle frames by hand, sending them in
 * parts to show that both sides put partial reads back together.
 */
package com.fenreto.commons.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenreto.commons.net.data.DataResp;
import com.fenreto.commons.net.data.DataTransferAbs;
import com.fenreto.commons.net.data.ReqLogin;
import com.fenreto.commons.net.data.RespLogin;
import com.fenreto.commons.net.factory.ISocketFactory;
import com.fenreto.commons.net.factory.NIPNetFactory;
import com.fenreto.commons.net.listener.INIPServerListenner;
import com.fenreto.commons.net.session.Session;

import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class NIPTest {

	static class Recorder implements INIPServerListenner {
		/**
		 * A blocking, thread-safe queue, since callbacks arrive on the server's threads while the
		 * test thread polls.
		 */
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

		@Override
		public DataTransferAbs onReceiver(Session session, DataTransferAbs data) {
			try {
				// Decodes the body as a String; a decode failure becomes a "bad" event instead of
				// an exception thrown into the server.
				events.add("data " + session.getSessionKey() + " " + data.getObject(String.class));
			} catch (Exception e) {
				events.add("bad " + e);
			}
			// Returning null still leads the server to send a DataResp with result 0, as the
			// split-frame test shows.
			return null;
		}

		@Override
		public void onLogin(Session session) {
			events.add("login " + session.getSessionKey());
		}

		@Override
		public void onDisconnect(Session session) {
			events.add("disconnect " + session.getSessionKey());
		}

		String next() throws InterruptedException {
			// Gives null after 20 s without an event, so a missing callback fails an assert
			// instead of hanging the test.
			return events.poll(20, TimeUnit.SECONDS);
		}
	}

	/**
	 * The system picks a free port; closing the probe lets the server bind it.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static INIPServer startServer(int port, Recorder recorder) throws Exception {
		INIPServer server = NIPNetFactory.socketProvider().createServer("127.0.0.1", port);
		server.setListener(recorder);
		server.start();
		// The only account the server accepts: username, password and type 100, the same triple
		// the clients below log in with.
		server.regClient("demo_user", "123456", 100);
		return server;
	}

	@Test
	public void clientLogsInSendsAndItsStopIsHeard() throws Exception {
		int port = freePort();
		Recorder recorder = new Recorder();
		INIPServer server = startServer(port, recorder);
		ISocketFactory factory = NIPNetFactory.socketProvider();
		INIPClient client = factory.createClient("demo_user", "123456", 100);
		// Same username with another password; it must never reach the logged-in state.
		INIPClient intruder = factory.createClient("demo_user", "wrong", 100);
		try {
			client.connect("127.0.0.1", port);
			// connect returns before the login answer arrives, so the send right after it fails.
			intruder.connect("127.0.0.1", port);
			try {
				client.send("too early");
				fail();
			} catch (Exception e) {
				// Sending before login completes throws with this message.
				assertEquals("CANNOT CONNECT TO SERVER", e.getMessage());
			}
			// The first event must be the good client's login; the intruder produces no login
			// event.
			String login = recorder.next();
			assertTrue(login, login.startsWith("login "));
			// The server's session key, used to match the later data and disconnect events.
			String sessionKey = login.substring("login ".length());
			// The client sets isLogin only when its login answer arrives, which can come after the
			// server's onLogin; waits up to 50 * 100 ms = 5 s.
			for (int i = 0; i < 50 && !client.isLogin(); i++)
				Thread.sleep(100);
			assertTrue(client.isLogin());
			assertFalse(intruder.isLogin());

			client.send("hello server");
			assertEquals("data " + sessionKey + " hello server", recorder.next());

			client.stop();
			// Stopping the client closes its channel, and the server reports that through
			// onDisconnect with the same key.
			assertEquals("disconnect " + sessionKey, recorder.next());
			// isLogin is already false once stop returns.
			assertFalse(client.isLogin());
			// Stopped, it does not connect and log in again.
			assertNull(recorder.events.poll(12, TimeUnit.SECONDS));
		} finally {
			// Both clients and the server are stopped even when an assert fails.
			intruder.stop();
			server.stop();
		}
	}

	@Test
	public void dataWithAForeignSessionKeyIsRefused() throws Exception {
		int port = freePort();
		Recorder recorder = new Recorder();
		INIPServer server = startServer(port, recorder);
		try (SocketChannel channel = SocketChannel.open(new InetSocketAddress("127.0.0.1", port))) {
			DataTransferAbs frame = new DataTransferAbs();
			// A data frame ('D') with a session key the server never issued.
			frame.setCommand('D');
			frame.setSessionKey("not.a.session");
			frame.setDataobj("payload");
			// getBytePackage returns the whole frame, ready to write.
			channel.write(frame.getBytePackage());

			DataTransferAbs answer = read(channel);
			// The answer keeps the command 'D' and is marked as a response rather than a request.
			assertEquals('D', answer.getCommand());
			assertFalse(answer.isReq());
			DataResp resp = answer.getObject(DataResp.class);
			assertEquals(101, resp.getResult());
			assertEquals("SESSION_INVALID", resp.getMessage());
			// The refused frame never reaches onReceiver.
			assertTrue(recorder.events.isEmpty());
		} finally {
			server.stop();
		}
	}

	/**
	 * The wait loops below have no bound of their own, so the 60 s test timeout stops them.
	 */
	@Test(timeout = 60000)
	public void serverStopEndsItsClientsAndStartServesThemAgain() throws Exception {
		int port = freePort();
		Recorder recorder = new Recorder();
		INIPServer server = startServer(port, recorder);
		INIPClient client = NIPNetFactory.socketProvider().createClient("demo_user", "123456", 100);
		try {
			client.connect("127.0.0.1", port);
			assertTrue(recorder.next().startsWith("login "));
			while (!client.isLogin())
				Thread.sleep(100);
			// Stopping the server closes the client's channel, which turns the client's login off.
			server.stop();
			while (client.isLogin())
				Thread.sleep(100);
			// The same server object starts again, and the client, which was not stopped,
			// reconnects and logs in on its own within 30 s.
			server.start();
			String login = recorder.events.poll(30, TimeUnit.SECONDS);
			assertTrue(login, login.startsWith("login "));
		} finally {
			client.stop();
			server.stop();
		}
	}

	@Test(timeout = 30000)
	public void serverReadsSplitFramesWholeAndClosesAKeylessWatchdog() throws Exception {
		int port = freePort();
		Recorder recorder = new Recorder();
		INIPServer server = startServer(port, recorder);
		try (SocketChannel channel = SocketChannel.open(new InetSocketAddress("127.0.0.1", port))) {
			DataTransferAbs login = new DataTransferAbs();
			login.setCommand('L');
			// No session key yet, so the login frame carries only the ReqLogin JSON.
			login.setDataobj(new ReqLogin("123456", "demo_user", 100));
			// Cut after 10 bytes, inside the 32-byte header, so the server has to wait for the
			// rest of the header before parsing.
			writeSplit(channel, login.getBytePackage(), 10);
			// The login answer carries the new session key, which the data frame below must send
			// back.
			String sessionKey = read(channel).getSessionKey();
			assertEquals("login " + sessionKey, recorder.next());

			DataTransferAbs data = new DataTransferAbs();
			data.setCommand('D');
			data.setSessionKey(sessionKey);
			data.setDataobj("hello server");
			ByteBuffer frame = data.getBytePackage();
			// Cut 5 bytes before the end, inside the JSON body, so the server has to join the body
			// from two reads.
			writeSplit(channel, frame, frame.limit() - 5);
			assertEquals("data " + sessionKey + " hello server", recorder.next());
			// Once the listener has had the data, the server answers with result 0.
			assertEquals(0, read(channel).getObject(DataResp.class).getResult());

			DataTransferAbs watchdog = new DataTransferAbs();
			watchdog.setCommand('W');
			// A watchdog frame ('W') with no session key; the server closes the channel, which
			// read reports as end of stream, -1.
			watchdog.setDataobj(1);
			channel.write(watchdog.getBytePackage());
			assertEquals(-1, channel.read(ByteBuffer.allocate(1)));
		} finally {
			server.stop();
		}
	}

	@Test(timeout = 40000)
	public void clientReadsASplitAnswerAndRetriesAnUnresolvableHost() throws Exception {
		INIPClient client = NIPNetFactory.socketProvider().createClient("demo_user", "123456", 100);
		// A bare ServerSocketChannel acts as the server, so the test decides how the answer is
		// split.
		try (ServerSocketChannel fake = ServerSocketChannel.open()) {
			fake.bind(new InetSocketAddress("127.0.0.1", 0));
			client.connect("127.0.0.1", fake.socket().getLocalPort());
			try (SocketChannel peer = fake.accept()) {
				// The client sends its login frame as soon as it connects.
				assertEquals('L', read(peer).getCommand());
				DataTransferAbs answer = new DataTransferAbs();
				answer.setCommand('L');
				// Frames default to request ('R'), as the package test shows, so an answer must
				// set false.
				answer.setReq(false);
				answer.setSessionKey("split.session");
				answer.setDataobj(new RespLogin(1, "success", "split.session"));
				// 10 falls inside the header, and 40 falls inside the 13-byte session key, which
				// runs from byte 32 to 44.
				writeSplit(peer, answer.getBytePackage(), 10, 40);
				for (int i = 0; i < 50 && !client.isLogin(); i++)
					Thread.sleep(100);
				assertTrue(client.isLogin());
			}
		} finally {
			client.stop();
		}

		StringWriter logged = new StringWriter();
		// An appender captures what the client logs once setLog hands this logger over.
		Logger log = Logger.getLogger(NIPTest.class);
		log.addAppender(new WriterAppender(new SimpleLayout(), logged));
		INIPClient lost = NIPNetFactory.socketProvider().createClient("demo_user", "123456", 100);
		lost.setLog(log);
		try {
			// Names under .invalid never resolve, so every connection attempt fails.
			lost.connect("no-such-host.invalid", 9669);
			// The first try fails at once; the next comes 10 s later.
			for (int i = 0; i < 150 && logged.toString().split("> Fail").length < 3; i++)
				Thread.sleep(100);
			// Splitting gives one piece more than there are "> Fail" entries, so 3 means exactly
			// two failed tries; the loop above waits up to 150 * 100 ms = 15 s.
			assertEquals(logged.toString(), 3, logged.toString().split("> Fail").length);
		} finally {
			// Stops the client's retries once the count is checked.
			lost.stop();
		}
	}

	/** Writes a frame in parts cut at the given offsets, pausing between them. */
	private static void writeSplit(SocketChannel channel, ByteBuffer frame, int... cuts) throws Exception {
		for (int cut : cuts) {
			// Each part is a duplicate limited at the cut, so it shares the bytes but has its own
			// position. The frame's position then moves to the cut, so the next part starts there.
			// Cuts must rise and stay within the frame, and the final write sends whatever is left
			// after the last cut.
			ByteBuffer part = frame.duplicate();
			part.limit(cut);
			channel.write(part);
			frame.position(cut);
			// The pause gives the receiver time to read each part on its own.
			Thread.sleep(300);
		}
		channel.write(frame);
	}

	/** Reads one frame the way the parsers do: the 32-byte header, the session key, the JSON. */
	private static DataTransferAbs read(SocketChannel channel) throws Exception {
		// 9-byte magic, request flag, command, encrypt flag, key int, body length int, session key
		// length int and attr long: 9 + 3 + 4 + 4 + 4 + 8 = 32 bytes.
		ByteBuffer header = ByteBuffer.allocate(32);
		// A channel read may return fewer bytes than asked, so the loop runs until the header is
		// full.
		while (header.hasRemaining())
			channel.read(header);
		header.flip();
		byte[] magic = new byte[9];
		header.get(magic);
		assertEquals("NIPSERVER", new String(magic));
		DataTransferAbs data = new DataTransferAbs();
		// 'R' marks a request and 'Y' an encrypted body.
		data.setReq(header.get() == 'R');
		data.setCommand((char) header.get());
		data.setEncrypt(header.get() == 'Y');
		data.setKey(header.getInt());
		// The body length comes before the session key length in the header, but in the payload
		// the session key comes first.
		int length = header.getInt();
		int sessionLength = header.getInt();
		data.setAttr(header.getLong());
		ByteBuffer body = ByteBuffer.allocate(sessionLength + length);
		while (body.hasRemaining())
			channel.read(body);
		data.setSessionKey(new String(body.array(), 0, sessionLength));
		// The JSON body is the rest of the buffer after the session key.
		data.setDatabyte(java.util.Arrays.copyOfRange(body.array(), sessionLength, body.capacity()));
		return data;
	}

	@Test
	public void packageCarriesHeaderSessionKeyAndJson() throws Exception {
		DataTransferAbs frame = new DataTransferAbs();
		frame.setCommand('L');
		frame.setEncrypt(true);
		frame.setAttr(77L);
		frame.setSessionKey("key-1");
		frame.setDataobj(new DataResp(0, "OK"));
		ByteBuffer buffer = frame.getBytePackage();
		String json = "{\"result\":0,\"message\":\"OK\"}";
		// 32-byte header + 5 bytes of "key-1" + 27 bytes of JSON = 64.
		assertEquals(32 + 5 + json.length(), buffer.remaining());
		byte[] magic = new byte[9];
		buffer.get(magic);
		assertEquals("NIPSERVER", new String(magic));
		// A frame is a request unless setReq(false) is called.
		assertEquals('R', (char) buffer.get());
		assertEquals('L', (char) buffer.get());
		assertEquals('Y', (char) buffer.get());
		// The key stays 0 when it is never set, even with encryption on.
		assertEquals(0, buffer.getInt());
		assertEquals(json.length(), buffer.getInt());
		assertEquals(5, buffer.getInt());
		assertEquals(77L, buffer.getLong());
		byte[] rest = new byte[buffer.remaining()];
		buffer.get(rest);
		// The session key and the JSON follow each other with no separator; only the lengths in
		// the header divide them.
		assertEquals("key-1" + json, new String(rest));
	}
}
