package com.drameria.ad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad list, icons and APKs on 127.0.0.1 (any free port); the online config points the app at it.
 */
final class AdServer implements HttpHandler {
	/** a 1x1 PNG */
	static final byte[] PNG = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final List<String> requests = new CopyOnWriteArrayList<String>();
	final HttpServer server;
	final String base;

	AdServer(Context context) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		context.getSharedPreferences("mobclick_online_config", 0).edit().putString("more_app_url", base + "list").commit();
	}

	/** serves text at path */
	void put(String path, String text) throws IOException {
		files.put("/" + path, text.replace("$", base).getBytes("UTF-8"));
	}

	/** one step of a bounded wait for the app's threads */
	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Thread.sleep(20);
	}

	public void handle(HttpExchange ex) throws IOException {
		requests.add(ex.getRequestURI().getPath());
		byte[] body = files.get(ex.getRequestURI().getPath());
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}
}
