/*
 * Stand-in for the ecommerce billing server that https._JersyHttpsClientApp posts to, which can't
 * be had here. It is not part of the library: a plain HTTPS server (the JDK's, with a self-signed
 * key for localhost made by keytool at its start) that answers every buy-tone request unpaid. Its
 * certificate is written to TRUST_STORE, for the client's javax.net.ssl.trustStore.
 *
 * Run: java stubs/src/test/java/ecommerce/EcommerceServer.java [port]   (default port 8443)
 */
package ecommerce;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EcommerceServer {

	public static final String PATH = "/maps/resource/ecommerce/";

	public static final File TRUST_STORE = new File(System.getProperty("java.io.tmpdir"), "ecommerce-trust.p12");

	public static HttpsServer start(int port) throws Exception {
		char[] password = "ecommerce".toCharArray();
		File store = File.createTempFile("ecommerce", ".p12");
		store.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
				"-genkeypair", "-noprompt", "-alias", "ecommerce", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "365", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", "ecommerce").inheritIO().start();
		if (keytool.waitFor() != 0)
			throw new IOException("keytool could not make the key");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, password);
		} finally {
			store.delete();
		}
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("ecommerce", keys.getCertificate("ecommerce"));
		try (OutputStream out = new FileOutputStream(TRUST_STORE)) {
			trust.store(out, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext(PATH + "buy-tone", exchange -> {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				exchange.close();
				return;
			}
			String body = "{\"sessionId\":" + quote(exchange.getRequestHeaders().getFirst("sessionId"))
					+ ",\"apiKey\":" + quote(exchange.getRequestHeaders().getFirst("apiKey"))
					+ ",\"bought\":false,\"message\":\"unpaid: the tone was not bought\"}";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	private static String quote(String value) {
		return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
		start(port);
		System.out.println("ecommerce stand-in at https://localhost:" + port + PATH);
		System.out.println("its certificate: " + TRUST_STORE + " (password ecommerce)");
	}
}
