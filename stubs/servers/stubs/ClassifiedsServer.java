// Stand-in (not the real service) for the car classifieds feed of classifieds.example/flux/
// (Referentiel.aspx, Recherche.aspx, Detail.aspx), for the listing pages named by url_annonce and
// for the listing photos on photos.classifieds.example. Every answer is computed from the listings
// of stubs/data/classifieds.json.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ClassifiedsServer implements HttpHandler {

	static final String PHOTO_HOST = "photos.classifieds.example";

	/** Results per page; the client counts pages from this (no_page = loaded rows / 20 + 1). */
	private static final int PAGE_SIZE = 20;

	/** A search with coordinates keeps the listings within this distance, nearest first by default. */
	private static final double RADIUS_KM = 100;

	private static final Pattern PHOTO = Pattern.compile("/p/(\\d+)_(\\d+)\\.png");
	private static final Pattern LISTING_PAGE = Pattern.compile("/annonce/(\\d+)\\.htm");

	private final JSONObject labels;
	private final JSONObject departements;
	private final JSONObject vendeurs;
	private final List<JSONObject> listings = new ArrayList<>();
	private final byte[][] photos = new byte[3][];

	ClassifiedsServer() {
		try {
			JSONObject data = new JSONObject(StandIns.readData("classifieds.json"));
			labels = data.getJSONObject("labels");
			departements = data.getJSONObject("departements");
			vendeurs = data.getJSONObject("vendeurs");
			JSONArray annonces = data.getJSONArray("annonces");
			for (int i = 0; i < annonces.length(); i++) {
				listings.add(annonces.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IllegalStateException("stubs/data/classifieds.json", e);
		}
		for (int i = 0; i < photos.length; i++) {
			photos[i] = StandIns.readDataBytes("img/car" + (i + 1) + ".png");
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = StandIns.query(exchange);
		try {
			if (StandIns.host(exchange).equals(PHOTO_HOST)) {
				photo(exchange, path);
			} else if (path.equals("/flux/Referentiel.aspx")) {
				StandIns.sendJson(exchange, referentiel());
			} else if (path.equals("/flux/Recherche.aspx")) {
				StandIns.sendJson(exchange, search(query));
			} else if (path.equals("/flux/Detail.aspx")) {
				StandIns.sendJson(exchange, detail(query.get("idann")));
			} else {
				listingPage(exchange, path);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** nb, the labels in use and the brands with their models, all taken from the listings. */
	private JSONObject referentiel() throws JSONException {
		TreeMap<String, String> usedLabels = new TreeMap<>();
		TreeMap<String, String> brandNames = new TreeMap<>();
		TreeMap<String, TreeMap<String, String>> modelsByBrand = new TreeMap<>();
		for (JSONObject l : listings) {
			if (l.has("label")) {
				usedLabels.put(l.getString("label"), labels.getString(l.getString("label")));
			}
			brandNames.put(l.getString("marque"), l.getString("idmrq"));
			modelsByBrand.computeIfAbsent(l.getString("idmrq"), k -> new TreeMap<>())
					.put(l.getString("modele"), l.getString("idmdl"));
		}
		JSONArray jsonLabels = new JSONArray();
		for (Map.Entry<String, String> label : usedLabels.entrySet()) {
			jsonLabels.put(new JSONObject().put("id", label.getKey()).put("lib", label.getValue()));
		}
		JSONArray brands = new JSONArray();
		for (Map.Entry<String, String> brand : brandNames.entrySet()) {
			JSONArray models = new JSONArray();
			for (Map.Entry<String, String> model : modelsByBrand.get(brand.getValue()).entrySet()) {
				models.put(new JSONObject().put("idmdl", model.getValue()).put("mdl", model.getKey()));
			}
			brands.put(new JSONObject().put("idmrq", brand.getValue()).put("nom", brand.getKey())
					.put("modeles", models));
		}
		return new JSONObject().put("nb", listings.size()).put("labels", jsonLabels).put("marques", brands);
	}

	/** The listings that match every criterion sent, sorted, one page of 20 (no no_page = page 1). */
	private JSONObject search(Map<String, String> query) throws JSONException {
		double[] origin = null;
		if (isNumber(query.get("latitude")) && isNumber(query.get("longitude"))) {
			origin = new double[] {Double.parseDouble(query.get("latitude")), Double.parseDouble(query.get("longitude"))};
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject l : listings) {
			if (matches(l, query, origin)) {
				found.add(l);
			}
		}
		Comparator<JSONObject> order = order(query.get("cle_tri"), origin);
		if ("0".equals(query.get("tri_croissant"))) {
			order = order.reversed();
		}
		found.sort(order.thenComparingInt(l -> l.optInt("idann")));

		Long page = whole(query.get("no_page"));
		int first = (int) Math.min(found.size(), (page == null || page < 1 ? 0 : page - 1) * PAGE_SIZE);
		int last = Math.min(found.size(), first + PAGE_SIZE);
		JSONArray annonces = new JSONArray();
		for (int i = first; i < last; i++) {
			JSONObject l = found.get(i);
			int id = l.getInt("idann");
			JSONObject a = new JSONObject().put("idann", id).put("titre", title(l))
					.put("sstitre", l.getString("version")).put("desc", description(l))
					.put("prix", price(l)).put("dprtmnt", l.getString("dept"))
					.put("nb_photos", l.getInt("photos"));
			if (l.getInt("photos") > 0) {
				a.put("image", photoUrl(id, 1));
			}
			if (i > 0) {
				a.put("idann_avant", found.get(i - 1).getInt("idann"));
			}
			if (i + 1 < found.size()) {
				a.put("idann_apres", found.get(i + 1).getInt("idann"));
			}
			annonces.put(a);
		}
		return new JSONObject().put("recherche_annonces",
				new JSONObject().put("nb_annonces", found.size()).put("annonces", annonces));
	}

	private boolean matches(JSONObject l, Map<String, String> q, double[] origin) throws JSONException {
		if (!same(q.get("idmrq"), l.getString("idmrq")) || !same(q.get("idmdl"), l.getString("idmdl"))
				|| !same(q.get("nrj"), l.getString("nrj")) || !same(q.get("boite"), l.getString("boite"))
				|| !same(q.get("label"), l.optString("label")) || !same(q.get("id_vendeur"), l.optString("id_vendeur"))) {
			return false;
		}
		if (!within(l.getLong("prix"), q.get("prix_min"), q.get("prix_max"))
				|| !within(l.getLong("km"), q.get("km_min"), q.get("km_max"))
				|| !within(l.getLong("annee"), q.get("ann_min"), q.get("ann_max"))) {
			return false;
		}
		if ("1".equals(q.get("garantie")) && l.getInt("garantie") == 0
				|| "0".equals(q.get("garantie")) && l.getInt("garantie") > 0
				|| "1".equals(q.get("avec_photo")) && l.getInt("photos") == 0) {
			return false;
		}
		if (origin != null && distanceKm(origin, l) > RADIUS_KM) {
			return false;
		}
		String dept = q.get("dprtmnt");
		if (dept != null && !dept.isEmpty()) {
			boolean ok = dept.matches("\\d\\d") ? dept.equals(l.getString("dept"))
					: StandIns.normalize(dept).equals(StandIns.normalize(departements.getString(l.getString("dept"))))
							|| StandIns.normalize(dept).equals(StandIns.normalize(l.getString("ville")));
			if (!ok) {
				return false;
			}
		}
		// A postal code selects its department (its first two digits).
		String cp = q.get("cp");
		return cp == null || !cp.matches("\\d{5}") || cp.substring(0, 2).equals(l.getString("dept"));
	}

	/** The sort of cle_tri, increasing; "defaut" (or none) is nearest first with coordinates, else newest first. */
	private static Comparator<JSONObject> order(String key, double[] origin) {
		if ("km".equals(key) || "annee".equals(key) || "prix".equals(key)) {
			return Comparator.comparingLong(l -> l.optLong(key));
		}
		if ("dept".equals(key)) {
			return Comparator.comparing(l -> l.optString("dept"));
		}
		if (origin != null) {
			return Comparator.comparingDouble(l -> distanceKm(origin, l));
		}
		return Comparator.comparingInt(l -> -l.optInt("idann"));
	}

	/** {"annonce": {…}} for a known idann; {} otherwise, which the client reads as "no bid". */
	private JSONObject detail(String idann) throws JSONException {
		JSONObject l = find(idann);
		if (l == null) {
			return new JSONObject();
		}
		int id = l.getInt("idann");
		JSONArray photoUrls = new JSONArray();
		for (int n = 1; n <= l.getInt("photos"); n++) {
			photoUrls.put(photoUrl(id, n));
		}
		int guaranty = l.getInt("garantie");
		JSONArray infos = new JSONArray().put(l.getString("boite").equals("automatique") ? "Automatique" : "Manuelle")
				.put(l.getInt("portes") + " portes").put(l.getString("couleur"))
				.put(guaranty > 0 ? guaranty + " mois" : "Non").put(l.getBoolean("premiere_main") ? "Oui" : "Non");
		JSONObject a = new JSONObject().put("titre", title(l)).put("sstitre", l.getString("version"))
				.put("desc", description(l)).put("prix", price(l)).put("dprtmnt", l.getString("dept"))
				.put("photos", photoUrls).put("infos", infos).put("eqpt", l.getJSONArray("eqpt"))
				.put("texte", l.getString("texte"));
		if (l.has("id_vendeur")) {
			JSONObject seller = vendeurs.getJSONObject(l.getString("id_vendeur"));
			a.put("tel_vend", seller.getString("tel")).put("email_vend", seller.getString("email"))
					.put("plus_info", seller.getString("nom")).put("plus_info_vend", seller.getString("adresse"))
					.put("id_vendeur", l.getString("id_vendeur"));
		} else {
			a.put("tel_vend", l.getString("tel")).put("email_vend", l.getString("email"));
		}
		a.put("url_annonce", "http://classifieds.example/annonce/" + id + ".htm");
		return new JSONObject().put("annonce", a);
	}

	private void listingPage(HttpExchange exchange, String path) throws IOException, JSONException {
		Matcher m = LISTING_PAGE.matcher(path);
		JSONObject l = m.matches() ? find(m.group(1)) : null;
		if (l == null) {
			StandIns.notFound(exchange);
			return;
		}
		StandIns.sendHtml(exchange, 200, "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title(l)
				+ "</title></head><body><h1>" + title(l) + " " + l.getString("version") + "</h1><p>" + description(l)
				+ "</p><p>" + price(l) + "</p><p>" + l.getString("texte") + "</p></body></html>");
	}

	private void photo(HttpExchange exchange, String path) throws IOException, JSONException {
		Matcher m = PHOTO.matcher(path);
		JSONObject l = m.matches() ? find(m.group(1)) : null;
		int n = l == null ? 0 : Integer.parseInt(m.group(2));
		if (n < 1 || n > l.getInt("photos")) {
			StandIns.notFound(exchange);
			return;
		}
		StandIns.sendPng(exchange, photos[(l.getInt("idann") + n) % photos.length]);
	}

	private JSONObject find(String idann) {
		for (JSONObject l : listings) {
			if (String.valueOf(l.optInt("idann")).equals(idann)) {
				return l;
			}
		}
		return null;
	}

	private static String photoUrl(int idann, int n) {
		return "http://" + PHOTO_HOST + "/p/" + idann + "_" + n + ".png";
	}

	private static String title(JSONObject l) throws JSONException {
		return l.getString("marque") + " " + l.getString("modele");
	}

	private static String description(JSONObject l) throws JSONException {
		return l.getInt("annee") + " - " + grouped(l.getLong("km")) + " km - " + l.getString("nrj");
	}

	private static String price(JSONObject l) throws JSONException {
		return grouped(l.getLong("prix")) + " €";
	}

	private static String grouped(long n) {
		return String.format(Locale.ROOT, "%,d", n).replace(',', ' ');
	}

	/** True when the criterion is absent or empty, or equal to the value (case ignored). */
	private static boolean same(String criterion, String value) {
		return criterion == null || criterion.isEmpty() || criterion.equalsIgnoreCase(value);
	}

	/** True when the value lies within the bounds that are sent as whole numbers. */
	private static boolean within(long value, String min, String max) {
		Long low = whole(min);
		Long high = whole(max);
		return (low == null || value >= low) && (high == null || value <= high);
	}

	private static Long whole(String s) {
		return s != null && s.matches("\\d{1,9}") ? Long.valueOf(s) : null;
	}

	private static boolean isNumber(String s) {
		try {
			return s != null && Double.isFinite(Double.parseDouble(s));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static double distanceKm(double[] origin, JSONObject l) {
		double lat1 = Math.toRadians(origin[0]);
		double lat2 = Math.toRadians(l.optDouble("lat"));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(l.optDouble("lon") - origin[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}
}
