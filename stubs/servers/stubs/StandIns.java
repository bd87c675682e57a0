// Starts the stand-ins for the app's servers (they are stand-ins, not the real services): one
// HTTP server on 127.0.0.1:80 that hands each request to the stand-in of its Host header.
// Surefire loads this class as a JUnit listener of the test JVM (the "listener" property), outside
// Robolectric's sandboxes; stubs/hosts points every server name at 127.0.0.1.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StandIns extends RunListener {

	/** The data files, relative to the project directory, which is surefire's working directory. */
	static final Path DATA = Path.of("stubs", "data").toAbsolutePath();

	private static HttpServer server;

	@Override
	public void testRunStarted(Description description) {
		start();
	}

	/** Starts the stand-ins once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		Map<String, HttpHandler> byHost = new HashMap<>();
		HttpHandler classifieds = new ClassifiedsServer();
		byHost.put("classifieds.example", classifieds);
		byHost.put(ClassifiedsServer.PHOTO_HOST, classifieds);
		HttpHandler news = new NewsServer();
		byHost.put("www.news-service.example", news);
		byHost.put("www.actu-service.example", news);
		byHost.put(NewsServer.IMAGE_HOST, news);
		HttpHandler ads = new AdServer();
		byHost.put("settings.example", ads);
		byHost.put(AdServer.AD_HOST, ads);
		HttpHandler pages = new PagesServer();
		byHost.put("www.publisher.example", pages);
		byHost.put("www.vehicles.example", pages);

		// The server is created in a daemon thread so that its dispatcher thread, which inherits
		// the daemon flag, does not keep the JVM alive.
		Thread starter = new Thread(() -> server = create(byHost), "stand-ins-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (server == null) {
			throw new IllegalStateException("stand-ins not started, see the error above");
		}
	}

	private static HttpServer create(Map<String, HttpHandler> byHost) {
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			s.createContext("/", exchange -> dispatch(exchange, byHost));
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			return s;
		} catch (IOException e) {
			System.err.println("stand-ins: cannot listen on 127.0.0.1:80: " + e);
			return null;
		}
	}

	private static void dispatch(HttpExchange exchange, Map<String, HttpHandler> byHost) throws IOException {
		try {
			HttpHandler handler = byHost.get(host(exchange));
			if (handler == null) {
				sendText(exchange, 404, "unknown host");
			} else {
				handler.handle(exchange);
			}
		} catch (RuntimeException | IOException e) {
			System.err.println("stand-ins: " + exchange.getRequestURI() + ": " + e);
			try {
				sendText(exchange, 500, e.toString());
			} catch (IOException alreadySent) {
				// the response had started; closing the exchange ends it
			}
		} finally {
			exchange.close();
		}
	}

	/** The Host header, lower-cased and without ":80" (the editorial client sends "host:80"). */
	static String host(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null) {
			return "";
		}
		host = host.toLowerCase(Locale.ROOT);
		return host.endsWith(":80") ? host.substring(0, host.length() - 3) : host;
	}

	/** Query parameters, decoded as UTF-8 ('+' is a space); empty names are skipped, the last value wins. */
	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!name.isEmpty()) {
				params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return params;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Lower case, no accents, words separated by one space: "Seine-Saint-Denis" gives "seine saint denis". */
	static String normalize(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT)
				.replaceAll("[^a-z0-9]+", " ").trim();
	}

	static String readData(String name) {
		try {
			return Files.readString(DATA.resolve(name), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static byte[] readDataBytes(String name) {
		try {
			return Files.readAllBytes(DATA.resolve(name));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** JSON with an explicit charset: the editorial client decodes ISO-8859-1 without one. */
	static void sendJson(HttpExchange exchange, Object json) throws IOException {
		send(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void sendHtml(HttpExchange exchange, int status, String html) throws IOException {
		send(exchange, status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static void sendText(HttpExchange exchange, int status, String text) throws IOException {
		send(exchange, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void sendPng(HttpExchange exchange, byte[] png) throws IOException {
		send(exchange, 200, "image/png", png);
	}

	/** Always a non-empty body with a Content-Length (the ad SDK fails on a response without entity). */
	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	static void notFound(HttpExchange exchange) throws IOException {
		sendText(exchange, 404, "not found");
	}
}
