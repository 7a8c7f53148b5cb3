package com.fenreto.commons.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenreto.commons.net.data.DataResp;
import com.fenreto.commons.net.data.DataTransferAbs;
import com.fenreto.commons.net.factory.ISocketFactory;
import com.fenreto.commons.net.factory.NIPNetFactory;
import com.fenreto.commons.net.listener.INIPServerListenner;
import com.fenreto.commons.net.session.Session;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NIPTest {

	static class Recorder implements INIPServerListenner {
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

		@Override
		public DataTransferAbs onReceiver(Session session, DataTransferAbs data) {
			try {
				events.add("data " + session.getSessionKey() + " " + data.getObject(String.class));
			} catch (Exception e) {
				events.add("bad " + e);
			}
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
			return events.poll(20, TimeUnit.SECONDS);
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static INIPServer startServer(int port, Recorder recorder) throws Exception {
		INIPServer server = NIPNetFactory.socketProvider().createServer("127.0.0.1", port);
		server.setListener(recorder);
		server.start();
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
		INIPClient intruder = factory.createClient("demo_user", "wrong", 100);
		try {
			client.connect("127.0.0.1", port);
			intruder.connect("127.0.0.1", port);
			try {
				client.send("too early");
				fail();
			} catch (Exception e) {
				assertEquals("CANNOT CONNECT TO SERVER", e.getMessage());
			}
			String login = recorder.next();
			assertTrue(login, login.startsWith("login "));
			String sessionKey = login.substring("login ".length());
			for (int i = 0; i < 50 && !client.isLogin(); i++)
				Thread.sleep(100);
			assertTrue(client.isLogin());
			assertFalse(intruder.isLogin());

			client.send("hello server");
			assertEquals("data " + sessionKey + " hello server", recorder.next());

			client.stop();
			assertEquals("disconnect " + sessionKey, recorder.next());
		} finally {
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
			frame.setCommand('D');
			frame.setSessionKey("not.a.session");
			frame.setDataobj("payload");
			channel.write(frame.getBytePackage());

			DataTransferAbs answer = read(channel);
			assertEquals('D', answer.getCommand());
			assertFalse(answer.isReq());
			DataResp resp = answer.getObject(DataResp.class);
			assertEquals(101, resp.getResult());
			assertEquals("SESSION_INVALID", resp.getMessage());
			assertTrue(recorder.events.isEmpty());
		} finally {
			server.stop();
		}
	}

	/** Reads one frame the way the parsers do: the 32-byte header, the session key, the JSON. */
	private static DataTransferAbs read(SocketChannel channel) throws Exception {
		ByteBuffer header = ByteBuffer.allocate(32);
		while (header.hasRemaining())
			channel.read(header);
		header.flip();
		byte[] magic = new byte[9];
		header.get(magic);
		assertEquals("NIPSERVER", new String(magic));
		DataTransferAbs data = new DataTransferAbs();
		data.setReq(header.get() == 'R');
		data.setCommand((char) header.get());
		data.setEncrypt(header.get() == 'Y');
		data.setKey(header.getInt());
		int length = header.getInt();
		int sessionLength = header.getInt();
		data.setAttr(header.getLong());
		ByteBuffer body = ByteBuffer.allocate(sessionLength + length);
		while (body.hasRemaining())
			channel.read(body);
		data.setSessionKey(new String(body.array(), 0, sessionLength));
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
		assertEquals(32 + 5 + json.length(), buffer.remaining());
		byte[] magic = new byte[9];
		buffer.get(magic);
		assertEquals("NIPSERVER", new String(magic));
		assertEquals('R', (char) buffer.get());
		assertEquals('L', (char) buffer.get());
		assertEquals('Y', (char) buffer.get());
		assertEquals(0, buffer.getInt());
		assertEquals(json.length(), buffer.getInt());
		assertEquals(5, buffer.getInt());
		assertEquals(77L, buffer.getLong());
		byte[] rest = new byte[buffer.remaining()];
		buffer.get(rest);
		assertEquals("key-1" + json, new String(rest));
	}
}
