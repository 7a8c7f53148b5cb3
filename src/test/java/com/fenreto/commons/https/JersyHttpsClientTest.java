/*
 * Runs _JersyHttpsClientApp.main against a local HTTPS server from EcommerceServer, passing the
 * URL through the ecommerce.url system property. With the JVM's default certificate checks the TLS
 * handshake fails. The default socket factory of HttpsURLConnection is then built from the
 * server's PKCS12 trust store, and the same main succeeds. It prints a body in which sessionId and
 * apiKey are both demo_user.
 */
package com.fenreto.commons.https;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

import ecommerce.EcommerceServer;

public class JersyHttpsClientTest {

	@Test
	public void clientRefusesAnUntrustedCertificateAndPrintsTheTrustedStandInsAnswer() throws Exception {
		int port;
		// The system picks a free port; the probe releases it before the server binds it.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		HttpsServer server = EcommerceServer.start(port);
		System.setProperty("ecommerce.url", "https://localhost:" + port + EcommerceServer.PATH);
		// System.out, the default socket factory and the property are global, so each is restored
		// in finally.
		PrintStream out = System.out;
		SSLSocketFactory defaults = HttpsURLConnection.getDefaultSSLSocketFactory();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// Autoflush makes everything main prints reach the buffer.
			System.setOut(new PrintStream(printed, true));
			try {
				_JersyHttpsClientApp.main(new String[0]);
				fail("the stand-in's self-signed certificate was accepted");
			} catch (ClientHandlerException e) {
				assertTrue(e.toString(), e.getCause() instanceof SSLHandshakeException);
			}
			KeyStore trust = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(EcommerceServer.TRUST_STORE)) {
				trust.load(in, "ecommerce".toCharArray());
			}
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(trust);
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers mean the client presents no certificate; a null SecureRandom takes
			// the default one.
			context.init(null, factory.getTrustManagers(), null);
			// Only the JVM-wide default changes, so the second run relies on the app's connections
			// using HttpsURLConnection's default factory.
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			_JersyHttpsClientApp.main(new String[0]);
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(defaults);
			System.setOut(out);
			System.clearProperty("ecommerce.url");
			server.stop(0);
		}
		// printed holds output from both runs; the asserts only need the body from the second.
		String body = printed.toString();
		assertTrue(body, body.contains("\"sessionId\":\"demo_user\""));
		assertTrue(body, body.contains("\"apiKey\":\"demo_user\""));
	}
}
