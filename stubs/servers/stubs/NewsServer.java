// Stand-in (not the real service) for the editorial feeds of www.news-service.example and
// www.actu-service.example: /v4/proxy/mobile/Actu.cfc (listeRubriques, listeArticles, listeDiapo,
// detailArticle, detailDiapo, served on both hosts) and the article body page
// /v4/?event=mobile.Actu.Corps, plus the images they hand out on img.news-service.example. Every
// answer is computed from stubs/data/news.json; type and idapp are accepted and ignored.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NewsServer implements HttpHandler {

	static final String IMAGE_HOST = "img.news-service.example";

	/** Named in the article JSON only: nothing plays video under Robolectric, so it is not served. */
	static final String VIDEO_HOST = "video.news-service.example";

	/** /art/N.png thumbnail, /art/N_i.png gallery (i from 1), /diapo/N_i.png, /video/N_i.png (i from 0). */
	private static final Pattern IMAGE = Pattern.compile("/(art|diapo|video)/(\\d+)(?:_(\\d+))?\\.png");

	private static final Comparator<JSONObject> NEWEST_FIRST =
			Comparator.comparing((JSONObject o) -> o.optString("date")).reversed();

	private final String rubriquesModifiees;
	private final JSONArray rubriques;
	private final List<JSONObject> articles = new ArrayList<>();
	private final List<JSONObject> diaporamas = new ArrayList<>();
	private final byte[][] images = new byte[3][];

	NewsServer() {
		try {
			JSONObject data = new JSONObject(StandIns.readData("news.json"));
			rubriquesModifiees = data.getString("rubriques_modifiees");
			rubriques = data.getJSONArray("rubriques");
			for (int i = 0; i < data.getJSONArray("articles").length(); i++) {
				articles.add(data.getJSONArray("articles").getJSONObject(i));
			}
			for (int i = 0; i < data.getJSONArray("diaporamas").length(); i++) {
				diaporamas.add(data.getJSONArray("diaporamas").getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IllegalStateException("stubs/data/news.json", e);
		}
		for (int i = 0; i < images.length; i++) {
			images[i] = StandIns.readDataBytes("img/news" + (i + 1) + ".png");
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = StandIns.query(exchange);
		try {
			JSONObject answer = null;
			if (StandIns.host(exchange).equals(IMAGE_HOST)) {
				image(exchange, path);
				return;
			} else if (path.equals("/v4/") && "mobile.Actu.Corps".equals(q.get("event"))) {
				body(exchange, find(articles, "idart", q.get("idart")));
				return;
			} else if (path.equals("/v4/proxy/mobile/Actu.cfc") && q.get("method") != null) {
				switch (q.get("method")) {
				case "listeRubriques" -> answer = listeRubriques(q.get("date"));
				case "listeArticles" -> answer = liste("articles", articles, q, this::articlePreview);
				case "listeDiapo" -> answer = liste("diapo", diaporamas, q, this::diaporamaPreview);
				case "detailArticle" -> answer = detailArticle(find(articles, "idart", q.get("idart")));
				case "detailDiapo" -> answer = detailDiapo(find(diaporamas, "iddiapo", q.get("iddiapo")));
				default -> answer = null;
				}
			}
			if (answer == null) {
				StandIns.notFound(exchange);
			} else {
				StandIns.sendJson(exchange, answer);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The client sends date = the day it last saved the list. An empty list means "unchanged, use
	 * your copy"; so it is sent only when that day is not before the day the rubriques last changed.
	 */
	private JSONObject listeRubriques(String date) throws JSONException {
		boolean upToDate = date != null && date.matches("\\d{4}-\\d{2}-\\d{2}") && date.compareTo(rubriquesModifiees) >= 0;
		return new JSONObject().put("rubriques", upToDate ? new JSONArray() : rubriques);
	}

	private interface Preview {
		JSONObject of(JSONObject item) throws JSONException;
	}

	/**
	 * The items of the rubrique idrub (all when absent) whose text holds every word of cle, newest
	 * first. Articles name their neighbours in this list (idart_avant, idart_apres).
	 */
	private JSONObject liste(String key, List<JSONObject> all, Map<String, String> q, Preview preview) throws JSONException {
		String idrub = q.get("idrub");
		String[] words = StandIns.normalize(q.getOrDefault("cle", "")).split(" ");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject item : all) {
			String text = searchText(item);
			boolean hasWords = true;
			for (String word : words) {
				hasWords &= text.contains(word);
			}
			if (hasWords && (idrub == null || idrub.equals(item.optString("idrub")))) {
				found.add(item);
			}
		}
		found.sort(NEWEST_FIRST);
		JSONArray list = new JSONArray();
		for (int i = 0; i < found.size(); i++) {
			JSONObject p = preview.of(found.get(i));
			if (key.equals("articles") && i > 0) {
				p.put("idart_avant", found.get(i - 1).getInt("idart"));
			}
			if (key.equals("articles") && i + 1 < found.size()) {
				p.put("idart_apres", found.get(i + 1).getInt("idart"));
			}
			list.put(p);
		}
		return new JSONObject().put(key, list);
	}

	/** Title, lead and body of an article; title and captions of a diaporama. */
	private static String searchText(JSONObject item) {
		StringBuilder text = new StringBuilder(item.optString("titre")).append(' ').append(item.optString("chapo"));
		JSONArray corps = item.optJSONArray("corps");
		for (int i = 0; corps != null && i < corps.length(); i++) {
			text.append(' ').append(corps.optString(i));
		}
		JSONArray images = item.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			text.append(' ').append(images.optJSONObject(i).optString("commentaire"));
		}
		return StandIns.normalize(text.toString());
	}

	private JSONObject articlePreview(JSONObject a) throws JSONException {
		int id = a.getInt("idart");
		JSONObject p = new JSONObject().put("idart", id).put("titre", a.getString("titre"))
				.put("chapo", a.getString("chapo")).put("date", a.getString("date"))
				.put("nb_photos", a.has("images") ? a.getJSONArray("images").length() : 0);
		if (a.getBoolean("vignette")) {
			p.put("image", imageUrl("art", id, null));
		}
		return p;
	}

	private JSONObject diaporamaPreview(JSONObject d) throws JSONException {
		int id = d.getInt("iddiapo");
		return new JSONObject().put("iddiapo", id).put("titre", d.getString("titre")).put("date", d.getString("date"))
				.put("nb_photos", d.getJSONArray("images").length()).put("image", imageUrl("diapo", id, 1));
	}

	private JSONObject detailArticle(JSONObject a) throws JSONException {
		if (a == null) {
			return null;
		}
		int id = a.getInt("idart");
		JSONObject article = new JSONObject().put("titre", a.getString("titre")).put("chapo", a.getString("chapo"))
				.put("date", a.getString("date")).put("url_article", bodyUrl(id));
		if (a.has("auteurs")) {
			article.put("auteurs", a.getJSONArray("auteurs"));
		}
		JSONArray gallery = new JSONArray();
		JSONArray images = a.optJSONArray("images");
		for (int n = 1; images != null && n <= images.length(); n++) {
			JSONObject data = images.getJSONObject(n - 1);
			JSONObject image = new JSONObject().put("url", imageUrl("art", id, n)).put("legende", data.getString("legende"));
			if (data.has("credit")) {
				image.put("credit", new JSONArray().put(data.getString("credit")));
			}
			gallery.put(image);
		}
		if (gallery.length() > 0) {
			article.put("images", gallery);
		}
		JSONArray videos = new JSONArray();
		for (int i = 0; i < a.optInt("videos"); i++) {
			String stem = "http://" + VIDEO_HOST + "/" + id + "_" + i;
			videos.put(new JSONObject().put("thumbnail", imageUrl("video", id, i))
					.put("hq", stem + "_hq.mp4").put("lq", stem + "_lq.3gp"));
		}
		if (videos.length() > 0) {
			article.put("videos", videos);
		}
		return new JSONObject().put("article", article);
	}

	private JSONObject detailDiapo(JSONObject d) throws JSONException {
		if (d == null) {
			return null;
		}
		JSONArray images = new JSONArray();
		JSONArray data = d.getJSONArray("images");
		for (int n = 1; n <= data.length(); n++) {
			JSONObject image = new JSONObject().put("url", imageUrl("diapo", d.getInt("iddiapo"), n));
			for (String key : new String[] {"titre", "credit", "commentaire"}) {
				image.putOpt(key, data.getJSONObject(n - 1).opt(key));
			}
			images.put(image);
		}
		return new JSONObject().put("diaporama",
				new JSONObject().put("titre", d.getString("titre")).put("date", d.getString("date")).put("images", images));
	}

	/**
	 * The article page shown in the app's WebView, with the links its WebView client catches:
	 * gallery (only with images), one per video (0-based index), send to a friend, add to favourites.
	 */
	private void body(HttpExchange exchange, JSONObject a) throws IOException, JSONException {
		if (a == null) {
			StandIns.sendHtml(exchange, 404, "<!DOCTYPE html><html><body><p>Article introuvable</p></body></html>");
			return;
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + a.getString("titre") + "</title></head>\n<body>\n"
				+ "<h1>" + a.getString("titre") + "</h1>\n<p class=\"date\">" + a.getString("date") + "</p>\n"
				+ "<p class=\"chapo\"><b>" + a.getString("chapo") + "</b></p>\n");
		if (a.getBoolean("vignette")) {
			html.append("<img src=\"").append(imageUrl("art", a.getInt("idart"), null)).append("\" width=\"100%\">\n");
		}
		JSONArray corps = a.getJSONArray("corps");
		for (int i = 0; i < corps.length(); i++) {
			html.append("<p>").append(corps.getString(i)).append("</p>\n");
		}
		if (a.has("images")) {
			html.append("<p><a href=\"http://url_diapo/\">Voir les photos (").append(a.getJSONArray("images").length())
					.append(")</a></p>\n");
		}
		for (int i = 0; i < a.optInt("videos"); i++) {
			html.append("<p><a href=\"http://url_video_").append(i).append("\">Voir la vidéo ").append(i + 1).append("</a></p>\n");
		}
		html.append("<p><a href=\"http://url_envoi_ami/\">Envoyer à un ami</a></p>\n"
				+ "<p><a id=\"ajout_favoris\" href=\"http://url_ajout_favoris/\">Ajouter aux favoris</a></p>\n</body></html>\n");
		StandIns.sendHtml(exchange, 200, html.toString());
	}

	private void image(HttpExchange exchange, String path) throws IOException, JSONException {
		Matcher m = IMAGE.matcher(path);
		if (!m.matches()) {
			StandIns.notFound(exchange);
			return;
		}
		int n = m.group(3) == null ? -1 : Integer.parseInt(m.group(3));
		JSONObject item = find(m.group(1).equals("diapo") ? diaporamas : articles,
				m.group(1).equals("diapo") ? "iddiapo" : "idart", m.group(2));
		boolean exists = item != null && switch (m.group(1)) {
			case "art" -> n == -1 ? item.getBoolean("vignette") : n >= 1 && n <= count(item.optJSONArray("images"));
			case "diapo" -> n >= 1 && n <= count(item.optJSONArray("images"));
			default -> n >= 0 && n < item.optInt("videos");
		};
		if (!exists) {
			StandIns.notFound(exchange);
			return;
		}
		StandIns.sendPng(exchange, images[(Integer.parseInt(m.group(2)) + Math.max(n, 0)) % images.length]);
	}

	private static int count(JSONArray array) {
		return array == null ? 0 : array.length();
	}

	private static JSONObject find(List<JSONObject> items, String key, String id) {
		for (JSONObject item : items) {
			if (String.valueOf(item.optInt(key)).equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static String imageUrl(String kind, int id, Integer n) {
		return "http://" + IMAGE_HOST + "/" + kind + "/" + id + (n == null ? "" : "_" + n) + ".png";
	}

	private static String bodyUrl(int idart) {
		return "http://www.actu-service.example/v4/?event=mobile.Actu.Corps&idart=" + idart;
	}
}
