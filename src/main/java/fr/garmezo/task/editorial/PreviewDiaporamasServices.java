/*
 * Fetches a type's slideshow list, optionally filtered by rubrique and by a search key, decodes
 * the JSON into a PreviewDiaporamas and hands it to PreviewItemsService. PreviewItemsService keeps
 * a list that has a search key as the latest search and caches the others in memory. Decoding
 * reuses Diaporama objects already known to DiaporamaServices and refreshes their fields from each
 * entry. The rubrique-filtered load can also write the raw response text to a cache file named by
 * type and rubrique. loadDiaporamasFromDisk later decodes that same text and dates the list by the
 * file's modification time.
 */
package fr.garmezo.task.editorial;

import android.net.Uri;

import fr.garmezo.editorial.SneepException;
import fr.garmezo.objects.editorial.Diaporama;
import fr.garmezo.objects.editorial.PreviewDiaporamas;
import fr.garmezo.utils.ThreadSafeHttpClient;
import fr.garmezo.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviewDiaporamasServices {

	private final static String TAG = PreviewDiaporamasServices.class.getSimpleName();

	private static class PreviewDiaporamasServicesHolder {
		private static final PreviewDiaporamasServices INSTANCE = new PreviewDiaporamasServices();
	}

	public static PreviewDiaporamasServices getInstance() {
		return PreviewDiaporamasServicesHolder.INSTANCE;
	}

	private PreviewDiaporamasServices() {
	}

	private final PreviewItemsService previewItemsService = PreviewItemsService.getInstance();

	/**
	 * Builds the query without a rubrique: with typePro "pro" and key "a b" it ends in
	 * "&type=pro&idapp=APP_ID&cle=a%20b", and a null key leaves out the cle parameter.
	 */
	public static URI getFluxDiaporamasURI(String typePro, String cleRecherche) throws SneepException {
		String query = "method=listeDiapo" + "&type=" + typePro + "&idapp=" + "APP_ID";
		if (cleRecherche != null) {
			query = query + "&cle=" + Uri.encode(cleRecherche);
		}
		try {
			// The search key is percent-encoded above. An '&' or '=' inside typePro is kept as is
			// and reads as a parameter separator.
			URI res = new URI("http://www.news-service.example:80/v4/proxy/mobile/Actu.cfc?" + query);
			return res;
		} catch (URISyntaxException e) {
			throw new SneepException("Erreur lors de la génération de l'uri de la requête HTTP des diaporamas", e);
		}
	}

	/**
	 * Gives the same URI as the two-argument form with "&idrub=" inserted before the key: rubrique
	 * 7 gives "...&idapp=APP_ID&idrub=7", followed by "&cle=..." only when a key is given.
	 */
	public static URI getFluxDiaporamasURI(String typePro, int idRubrique, String cleRecherche) throws SneepException {
		String query = "method=listeDiapo" + "&type=" + typePro + "&idapp=" + "APP_ID" + "&idrub=" + idRubrique;
		if (cleRecherche != null) {
			query = query + "&cle=" + Uri.encode(cleRecherche);
		}
		try {
			URI res = new URI("http://www.news-service.example:80/v4/proxy/mobile/Actu.cfc?" + query);
			return res;
		} catch (URISyntaxException e) {
			throw new SneepException("Erreur lors de la génération de l'uri de la requête HTTP des diaporamas", e);
		}
	}

	/**
	 * The method is static and synchronized, so decodes from the network and disk paths run one at
	 * a time on the class lock. A missing "diapo" array, or a missing or mistyped field in any
	 * entry, aborts the whole list with a SneepException. An empty array yields an empty list.
	 */
	public synchronized static PreviewDiaporamas decodeFlux(JSONObject json) throws SneepException {
		DiaporamaServices diaporamasServices = DiaporamaServices.getInstance();
		try {
			JSONArray jsonDiaporamas = json.getJSONArray("diapo");
			int nbDiaporamas = jsonDiaporamas.length();
			PreviewDiaporamas listeDiaporamas = new PreviewDiaporamas(nbDiaporamas);
			for (int i = 0; i < nbDiaporamas; ++i) {
				JSONObject jsonDiaporama = jsonDiaporamas.getJSONObject(i);
				int idDiaporama = jsonDiaporama.getInt("iddiapo");
				// A diaporama already known to DiaporamaServices is reused and marked with
				// setFluxR5; otherwise createDiaporamaR5 supplies it. Either way the four fields
				// below are overwritten from this entry.
				Diaporama diaporama = diaporamasServices.getDiaporama(idDiaporama);
				if (diaporama == null) {
					diaporama = diaporamasServices.createDiaporamaR5(idDiaporama);
				} else {
					diaporama.setFluxR5();
				}
				diaporama.setTitre(jsonDiaporama.getString("titre"));
				diaporama.setDateMiseEnLigne(Utils.yyyy_mm_ss_hh_mm_ToCalendar(jsonDiaporama.getString("date")));
				diaporama.setNbImages(jsonDiaporama.getInt("nb_photos"));
				String urlImage = jsonDiaporama.getString("image");
				diaporama.setImagePrincipale(urlImage);
				listeDiaporamas.add(diaporama);
			}
			return listeDiaporamas;
		} catch (Exception e) {
			throw new SneepException("Une erreur est survenue lors du décodage des diaporamas", e);
		}
	}

	public void loadDiaporamas(String typePro, String recherche) throws SneepException {
		URI uri = getFluxDiaporamasURI(typePro, recherche);
		PreviewDiaporamas listeDiaporamas;
		try {
			// Fetch, parse and decode share one catch, so a network error, malformed JSON or a
			// decode failure all surface as the same SneepException, and nothing is declared.
			String sListeDiaporamas = ThreadSafeHttpClient.getInstanceClient().getReponse(uri);
			JSONObject jsonReponse = new JSONObject(sListeDiaporamas);
			listeDiaporamas = PreviewDiaporamasServices.decodeFlux(jsonReponse);
		} catch (Exception e) {
			throw new SneepException("Erreur lors de la lecture de la réponse du serveur", e);
		}
		// Metadata is set only after a successful decode. The search key decides where
		// declareNouvelleListe puts the list: with a key it becomes the latest search instead of
		// going to the cache.
		listeDiaporamas.initInstantChargement();
		listeDiaporamas.setType(typePro);
		if (recherche != null) {
			listeDiaporamas.setRecherche(recherche);
		}
		previewItemsService.declareNouvelleListe(listeDiaporamas);
	}

	public void loadDiaporamas(String typePro, int idRubrique, String recherche) throws SneepException {
		// Passes false, so this overload never writes the disk cache.
		loadDiaporamas(typePro, idRubrique, recherche, false);
	}

	public void loadDiaporamas(String typePro, int idRubrique, String recherche, boolean saveToDisk)
			throws SneepException {
		URI uri = getFluxDiaporamasURI(typePro, idRubrique, recherche);
		String sListeDiaporamas;
		PreviewDiaporamas listeDiaporamas;
		try {
			sListeDiaporamas = ThreadSafeHttpClient.getInstanceClient().getReponse(uri);
			JSONObject jsonReponse = new JSONObject(sListeDiaporamas);
			listeDiaporamas = PreviewDiaporamasServices.decodeFlux(jsonReponse);
		} catch (Exception e) {
			throw new SneepException("Erreur lors de la lecture de la réponse du serveur", e);
		}
		listeDiaporamas.initInstantChargement();
		listeDiaporamas.setType(typePro);
		listeDiaporamas.setRubrique(idRubrique);
		if (recherche != null) {
			listeDiaporamas.setRecherche(recherche);
		}
		// Only lists without a search key are written. The raw server text is saved rather than
		// the decoded list, so the file holds exactly what loadDiaporamasFromDisk decodes again.
		if (saveToDisk && recherche == null) {
			previewItemsService.saveToDiskCache(typePro, "APP_ID", idRubrique, sListeDiaporamas);
		}
		previewItemsService.declareNouvelleListe(listeDiaporamas);
	}

	/**
	 * Returns false when the cache file is absent or when reading, parsing or decoding it throws;
	 * in both cases nothing is declared.
	 */
	public boolean loadDiaporamasFromDisk(String typePro, int idRubrique) {
		File listeDiaporamasCacheFile = PreviewItemsService
				.getFileCacheListeItems(typePro, "APP_ID", idRubrique);
		boolean loadFromDiskSucceed = false;
		if (listeDiaporamasCacheFile.exists()) {
			PreviewDiaporamas listeDiaporamasCache = null;
			InputStream in = null;
			try {
				in = new FileInputStream(listeDiaporamasCacheFile);
				String sListeDiaporamasCache = Utils.getText(in, "UTF8");
				JSONObject jsonReponse = new JSONObject(sListeDiaporamasCache);
				listeDiaporamasCache = PreviewDiaporamasServices.decodeFlux(jsonReponse);
				loadFromDiskSucceed = true;
			} catch (Exception e) { // On ignore ce cache...
			} finally {
				Utils.closeStream(in);
			}
			if (loadFromDiskSucceed) {
				// The load instant comes from the file's modification time rather than the current
				// time, so the list's recorded age reflects when the response was saved.
				listeDiaporamasCache.setInstantChargement(listeDiaporamasCacheFile.lastModified());
				listeDiaporamasCache.setType(typePro);
				listeDiaporamasCache.setRubrique(idRubrique);
				previewItemsService.declareNouvelleListe(listeDiaporamasCache);
			}
		}
		return loadFromDiskSucceed;
	}

	private final static String NULL_JSON = "null";

}
