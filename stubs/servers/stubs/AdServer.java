// Stand-in (not the real service) for the ad SDK's servers: the settings of settings.example (for
// the country FR or "default" and the language fr or "default" only) and, on ads.example, what
// those settings name: the ads (one banner ad for the EB slots, the same ad past its end date for
// EBexp, one full-screen ad for the FS slots), their images, the impression callback and the click
// URL, which redirects to the advertiser's page by a relative location. A plain stand-in: it
// answers the fixed files of stubs/data/ads/ and stubs/data/img/.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AdServer implements HttpHandler {

	static final String AD_HOST = "ads.example";

	/** s-appId-appVersion-country-language-android-G1R1.xml */
	private static final Pattern SETTINGS =
			Pattern.compile("/settingsV1\\.1/s-([^-/]+)-([^-/]+)-([^-/]+)-([^-/]+)-android-G1R1\\.xml");

	private static final String XML = "application/xml; charset=UTF-8";

	private final String settings = StandIns.readData("ads/settings.xml");
	private final byte[] bannerAd = StandIns.readDataBytes("ads/eb.xml");
	private final byte[] fullScreenAd = StandIns.readDataBytes("ads/fs.xml");
	private final byte[] bannerImage = StandIns.readDataBytes("img/banner.png");
	private final byte[] fullScreenImage = StandIns.readDataBytes("img/fullscreen.png");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!StandIns.host(exchange).equals(AD_HOST)) {
			settings(exchange, path);
			return;
		}
		String slot = StandIns.query(exchange).getOrDefault("slot", "");
		switch (path) {
		case "/ad" -> {
			if (slot.equals("EBexp")) {
				StandIns.send(exchange, 200, XML, new String(bannerAd, StandardCharsets.UTF_8)
						.replace("12/31/2099", "12/31/2009").getBytes(StandardCharsets.UTF_8));
			} else if (slot.startsWith("FS")) {
				StandIns.send(exchange, 200, XML, fullScreenAd);
			} else if (slot.startsWith("EB")) {
				StandIns.send(exchange, 200, XML, bannerAd);
			} else {
				StandIns.notFound(exchange);
			}
		}
		case "/img/banner.png" -> StandIns.sendPng(exchange, bannerImage);
		case "/img/fullscreen.png" -> StandIns.sendPng(exchange, fullScreenImage);
		case "/cb" -> StandIns.sendText(exchange, 200, "OK");
		case "/click" -> {
			String page = "/page?ref=" + StandIns.query(exchange).get("ref");
			exchange.getResponseHeaders().set("Location", page);
			StandIns.sendText(exchange, 302, "moved");
		}
		case "/page" -> StandIns.sendHtml(exchange, 200,
				"<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Annonceur</title></head>"
						+ "<body><p>Page de l'annonceur (exemple)</p></body></html>");
		default -> StandIns.notFound(exchange);
		}
	}

	/** The SDK keeps settings only when ai and av equal its own, so they are taken from the request path. */
	private void settings(HttpExchange exchange, String path) throws IOException {
		Matcher m = SETTINGS.matcher(path);
		if (!m.matches() || !m.group(3).matches("FR|default") || !m.group(4).matches("fr|default")) {
			StandIns.notFound(exchange);
			return;
		}
		String xml = settings.replace("{ai}", escape(m.group(1))).replace("{av}", escape(m.group(2)))
				.replace("{co}", escape(m.group(3))).replace("{la}", escape(m.group(4)));
		StandIns.send(exchange, 200, XML, xml.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
