package com.fenreto.commons.https;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Test;

import ecommerce.EcommerceServer;

public class JersyHttpsClientTest {

	@Test
	public void clientPrintsTheStandInsAnswer() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		HttpsServer server = EcommerceServer.start(port);
		System.setProperty("ecommerce.url", "https://localhost:" + port + EcommerceServer.PATH);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true));
			_JersyHttpsClientApp.main(new String[0]);
		} finally {
			System.setOut(out);
			System.clearProperty("ecommerce.url");
			server.stop(0);
		}
		String body = printed.toString();
		assertTrue(body, body.contains("\"sessionId\":\"demo_user\""));
		assertTrue(body, body.contains("\"apiKey\":\"demo_user\""));
	}
}
