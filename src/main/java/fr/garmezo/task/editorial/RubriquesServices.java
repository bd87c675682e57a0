/*
 * Keeps the list of rubriques for each type in memory and in a cache file, and refreshes both from
 * the server. When the cache file exists, loadRubriques adds its modification date to the request.
 * An empty answer is treated as nothing new, and the disk copy is reused; if that copy cannot be
 * read, the full list is requested without a date. A non-empty answer replaces the in-memory list
 * and is written raw to the file, whose new modification time becomes the date of the next
 * request. The lookup methods read only the in-memory lists.
 */
package fr.garmezo.task.editorial;

import android.content.Context;
import android.util.Log;

import fr.garmezo._321AutoApplication;
import fr.garmezo.editorial.SneepException;
import fr.garmezo.objects.editorial.Rubrique;
import fr.garmezo.utils.ThreadSafeHttpClient;
import fr.garmezo.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RubriquesServices {

	private static final String TAG = RubriquesServices.class.getSimpleName();

	private static class RubriquesServicesHolder {
		private static final RubriquesServices INSTANCE = new RubriquesServices();
	}

	public static RubriquesServices getInstance() {
		return RubriquesServicesHolder.INSTANCE;
	}

	private RubriquesServices() {
	}

	private ArrayList<Rubrique> listeRubriquesPro;
	private ArrayList<Rubrique> listeRubriquesPart;

	private void setRubriques(String typePro, ArrayList<Rubrique> listeRubriques) {
		if ("pro".equals(typePro)) {
			this.listeRubriquesPro = listeRubriques;
		} else {
			this.listeRubriquesPart = listeRubriques;
		}
	}

	public ArrayList<Rubrique> getRubriquesFromCache(String typePro) {
		return "pro".equals(typePro) ? listeRubriquesPro : listeRubriquesPart;
	}

	/**
	 * Needs loadRubriques to have filled the list for this type, since the for-each in
	 * findRubrique throws on a null list. Returns null when no rubrique has the id.
	 */
	public Rubrique getRubriqueFromCache(String typePro, int id) {
		return "pro".equals(typePro) ? findRubrique(listeRubriquesPro, id) : findRubrique(listeRubriquesPart, id);
	}

	/**
	 * An empty list counts as not loaded, the same as null.
	 */
	public boolean areRubriquesLoaded(String typePro) {
		return "pro".equals(typePro) ? (listeRubriquesPro != null && !listeRubriquesPro.isEmpty())
				: (listeRubriquesPart != null && !listeRubriquesPart.isEmpty());
	}

	/**
	 * The method is synchronized, so concurrent calls on the singleton run one after another,
	 * including their reads and writes of the cache file.
	 */
	public synchronized void loadRubriques(String typePro) throws SneepException {
		File rubriquesCacheFile = getFichierCacheRubriques(typePro, "APP_ID");
		Calendar dateDerniereMaj;
		// No cache file means no date, which asks for the full list.
		if (!rubriquesCacheFile.exists()) {
			dateDerniereMaj = null;
		} else {
			dateDerniereMaj = new GregorianCalendar();
			dateDerniereMaj.setTimeInMillis(rubriquesCacheFile.lastModified());
		}
		URI uri = RubriquesServices.getURIFluxRubriques(dateDerniereMaj, typePro);
		String sNewRubriques;
		ArrayList<Rubrique> nouvellesRubriques;
		try {
			sNewRubriques = ThreadSafeHttpClient.getInstanceClient().getReponse(uri);
			JSONObject jsonReponse = new JSONObject(sNewRubriques);
			nouvellesRubriques = RubriquesServices.decodeRubriques(jsonReponse);
		} catch (Exception e) {
			throw new SneepException("Erreur lors de la lecture de la réponse du serveur", e);
		}
		boolean loadFromCacheSucceed = false;
		// Trace with the cache file missing and an empty array from the server: opening the file
		// throws, the error is logged, and the full list is requested again with a null date. If
		// that answer is still empty, nothing is stored and the previous in-memory list stays.
		if (nouvellesRubriques.size() == 0) {
			InputStream in = null;
			try {
				in = new FileInputStream(rubriquesCacheFile);
				String sRubriquesCache = Utils.getText(in, "UTF8");
				in.close();
				JSONObject jsonReponse = new JSONObject(sRubriquesCache);
				ArrayList<Rubrique> rubriquesCache = RubriquesServices.decodeRubriques(jsonReponse);
				loadFromCacheSucceed = true;
				// On this path nouvellesRubriques stays empty, so the file is not rewritten. Its
				// modification date, which is sent with the next request, does not move.
				setRubriques(typePro, rubriquesCache);
			} catch (Exception e) {
				Log.e(TAG, "Erreur lors de la lecture des rubriques en cache", e);
			} finally {
				Utils.closeStream(in);
			}
			if (!loadFromCacheSucceed) {
				uri = RubriquesServices.getURIFluxRubriques(null, typePro);
				try {
					sNewRubriques = ThreadSafeHttpClient.getInstanceClient().getReponse(uri);
					nouvellesRubriques = RubriquesServices.decodeRubriques(new JSONObject(sNewRubriques));
				} catch (IOException e) {
					Log.e(TAG, "Une erreur a eu lieu lors du chargement des rubriques depuis le serveur", e);
					throw new SneepException("Une erreur a eu lieu lors du chargement depuis le serveur", e);
				} catch (HttpException e) {
					Log.e(TAG, "Une erreur a eu lieu lors du chargement des rubriques depuis le serveur", e);
					throw new SneepException("Une erreur a eu lieu lors du chargement depuis le serveur", e);
				} catch (JSONException e) {
					Log.e(TAG, "Une erreur a eu lieu lors du décodage des rubriques depuis le serveur", e);
					throw new SneepException("Une erreur a eu lieu lors du décodage depuis le serveur", e);
				}
			}
		}
		// A write failure is only logged, and by then the in-memory list has already been
		// replaced.
		if (nouvellesRubriques.size() != 0) {
			setRubriques(typePro, nouvellesRubriques);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(rubriquesCacheFile);
				Utils.putText(out, sNewRubriques);
			} catch (IOException e) {
				Log.e(TAG, "Erreur lors de l'enregistrement des rubriques", e);
			} finally {
				Utils.closeStream(out);
			}
		}
	}

	public static URI getURIFluxRubriques(Calendar dateMaj, String typePro) throws SneepException {
		String query = "method=listeRubriques" + "&type=" + typePro + "&idapp=" + "APP_ID";
		if (dateMaj != null) {
			query = query + "&date=" + Utils.calendarTo_yyyy_mm_ss(dateMaj);
		}
		try {
			// The multi-argument URI constructor quotes characters that are illegal in a query,
			// unlike the single-string form used for the slideshow lists.
			URI res = new URI("http", null, "www.news-service.example", 80, "/v4/proxy/mobile/Actu.cfc", query, null);
			return res;
		} catch (URISyntaxException e) {
			throw new SneepException("Erreur lors de la génération de l'uri de la requête HTTP des rubriques", e);
		}
	}

	/**
	 * For ("pro", "APP_ID") this gives "rubriques_pro_APP_ID.json"; the date variant appends
	 * ".date".
	 */
	public static String getNomCacheRubriques(String type, String app) {
		return "rubriques" + "_" + type + "_" + app + ".json";
	}

	public static String getNomCacheRubriquesDate(String type, String app) {
		return getNomCacheRubriques(type, app) + ".date";
	}

	public static File getFichierCacheRubriques(String type, String app) {
		Context applicationContext = _321AutoApplication.getApplication().getApplicationContext();
		File rootCache = applicationContext.getCacheDir();
		return new File(rootCache, getNomCacheRubriques(type, app));
	}

	public static File getFichierCacheRubriquesDate(String type, String app) {
		Context applicationContext = _321AutoApplication.getApplication().getApplicationContext();
		File rootCache = applicationContext.getCacheDir();
		return new File(rootCache, getNomCacheRubriquesDate(type, app));
	}

	public static ArrayList<Rubrique> decodeRubriques(JSONObject json) throws JSONException {
		JSONArray jsonRubriques = json.getJSONArray("rubriques");
		@SuppressWarnings("unused")
		ArrayList<Rubrique> res = new ArrayList<Rubrique>(jsonRubriques.length());
		int nbRubriques = jsonRubriques.length();
		res = new ArrayList<Rubrique>(nbRubriques);
		// Each entry needs "idrub" and "nom", or a JSONException aborts the whole decode.
		// "flagdiapo" is optional, and its absence means articles.
		for (int i = 0; i < nbRubriques; ++i) {
			JSONObject jsonRubrique = jsonRubriques.getJSONObject(i);
			Rubrique rubrique = new Rubrique();
			rubrique.setId(jsonRubrique.getInt("idrub"));
			rubrique.setLibelle(jsonRubrique.getString("nom"));
			boolean typeDiaporama = jsonRubrique.optBoolean("flagdiapo", false);
			// 1 : diaporamas, 0 : articles
			if (typeDiaporama) {
				rubrique.setTypeContenu(Rubrique.TYPE_DIAPORAMA);
			} else {
				rubrique.setTypeContenu(Rubrique.TYPE_ARTICLE);
			}
			res.add(rubrique);
		}
		return res;
	}

	/**
	 * A linear search that returns the first match, so with duplicate ids the earlier entry wins.
	 */
	private Rubrique findRubrique(ArrayList<Rubrique> rubriques, int id) {
		for (Rubrique r : rubriques) {
			if (r.getId() == id) {
				return r;
			}
		}
		return null;
	}
}
