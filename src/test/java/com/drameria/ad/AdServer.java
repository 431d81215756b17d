package com.drameria.ad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The ad list, icons and APKs on 127.0.0.1 (any free port); the online config points the app at it.
 * On port 443 it is also the ad SDK's server, whose names the test hosts file points here, over
 * https with the certificate in src/test/ads.p12, the test JVM's trust store (surefire's argLine).
 * A gzip body is sent with Content-Encoding gzip.
 */
final class AdServer implements HttpHandler {
	/** a 1x1 PNG */
	static final byte[] PNG = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final List<String> requests = new CopyOnWriteArrayList<String>();
	/** paths sent chunked (no content length), their second half once {@link #hold} opens */
	final Set<String> chunked = ConcurrentHashMap.newKeySet();
	final CountDownLatch hold = new CountDownLatch(1);
	final HttpServer server;
	final String base;

	AdServer(Context context) throws Exception {
		this(context, 0);
	}

	AdServer(Context context, int port) throws Exception {
		if (port == 443) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(new FileInputStream("src/test/ads.p12"), "adserver".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "adserver".toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls));
		} else {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		}
		server.createContext("/", this);
		server.start();
		base = (port == 443 ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort() + "/";
		context.getSharedPreferences("mobclick_online_config", 0).edit().putString("more_app_url", base + "list").commit();
	}

	/** serves text at path */
	void put(String path, String text) throws IOException {
		files.put("/" + path, text.replace("$", base).getBytes("UTF-8"));
	}

	/** serves text at path, gzipped */
	void putGzip(String path, String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		gzip.write(text.replace("$", base).getBytes("UTF-8"));
		gzip.close();
		files.put("/" + path, bytes.toByteArray());
	}

	/** one step of a bounded wait for the app's threads */
	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Thread.sleep(20);
	}

	public void handle(HttpExchange ex) throws IOException {
		requests.add(ex.getRequestURI().getPath());
		byte[] body = files.get(ex.getRequestURI().getPath());
		if (body != null && body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
		}
		boolean chunk = body != null && chunked.contains(ex.getRequestURI().getPath());
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : chunk ? 0 : body.length);
		if (body != null) {
			OutputStream out = ex.getResponseBody();
			if (chunk) {
				out.write(body, 0, body.length / 2);
				out.flush();
				try {
					hold.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				out.write(body, body.length / 2, body.length - body.length / 2);
			} else {
				out.write(body);
			}
			out.close();
		}
		ex.close();
	}
}
