/*
 * Holds the in-memory previews of item lists, plus the helpers for their disk cache files. The
 * loaders pass each list to declareNouvelleListe, which makes a list with a search key the last
 * search and sends the others to cachePreview. cachePreview files a list by type ("pro" or any
 * other value) and by whether it is filtered on a rubrique. Filtered lists live in one SparseArray
 * per type keyed by rubrique id, and unfiltered ones in one field per type. Staleness is judged
 * with a 30-minute window on a list's download instant.
 */
package fr.garmezo.task.editorial;

import android.content.Context;
import android.util.SparseArray;

import fr.garmezo._321AutoApplication;
import fr.garmezo.objects.editorial.PreviewItems;
import fr.garmezo.objects.editorial.Rubrique;
import fr.garmezo.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class PreviewItemsService {

	private static final String TAG = PreviewItemsService.class.getSimpleName();

	private static class PreviewItemsServiceHolder {
		private static final PreviewItemsService INSTANCE = new PreviewItemsService();
	}

	public static PreviewItemsService getInstance() {
		return PreviewItemsServiceHolder.INSTANCE;
	}

	private PreviewItemsService() {
	}

	/**
	 * Only the most recent search result is kept; each new search replaces it.
	 */
	private PreviewItems<?> derniereRecherche;
	private PreviewItems<?> previewItemsProNoRubrique;
	private PreviewItems<?> previewItemsPartNoRubrique;

	public void declareNouvelleListe(PreviewItems<?> listeItems) {
		if (listeItems.getRecherche() != null) {
			derniereRecherche = listeItems;
		} else {
			cachePreview(listeItems);
		}
	}

	/**
	 * Opening a FileOutputStream truncates any earlier file, so each save replaces the whole
	 * cached response. An IOException is swallowed, and the caller gets no signal.
	 */
	public void saveToDiskCache(String type, String app, int idRubrique, String fluxJson) {
		File listeItemsCache = getFileCacheListeItems(type, app, idRubrique);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(listeItemsCache);
			Utils.putText(out, fluxJson);
		} catch (IOException e) { // On ignore...
		} finally {
			Utils.closeStream(out);
		}
	}

	public PreviewItems<?> getCachedPreview(String typePro) {
		// Any type other than "pro" maps to the part slot. The result is null until an unfiltered
		// list of that type has been declared.
		return "pro".equals(typePro) ? previewItemsProNoRubrique : previewItemsPartNoRubrique;
	}

	private final SparseArray<PreviewItems<?>> previewItemsPro = new SparseArray<PreviewItems<?>>();
	private final SparseArray<PreviewItems<?>> previewItemsPart = new SparseArray<PreviewItems<?>>();

	public PreviewItems<?> getCachedPreview(String typePro, int idRubrique) {
		// Looks only at rubrique-filtered lists; SparseArray.get returns null for an id that was
		// never cached.
		return "pro".equals(typePro) ? previewItemsPro.get(idRubrique) : previewItemsPart.get(idRubrique);
	}

	public void cachePreview(PreviewItems<?> previewArticles) {
		// Search results must not reach here, and this check runs only when assertions are
		// enabled. A later list with the same type and rubrique replaces the earlier one.
		assert previewArticles.getRecherche() == null;
		if ("pro".equals(previewArticles.getType())) {
			if (previewArticles.isRubriqueFiltered()) {
				previewItemsPro.put(previewArticles.getIdRubrique(), previewArticles);
			} else {
				previewItemsProNoRubrique = previewArticles;
			}
		} else {
			if (previewArticles.isRubriqueFiltered()) {
				previewItemsPart.put(previewArticles.getIdRubrique(), previewArticles);
			} else {
				previewItemsPartNoRubrique = previewArticles;
			}
		}
	}

	public PreviewItems<?> getDerniereRecherche() {
		return derniereRecherche;
	}

	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, that is 30 minutes.
	 */
	private final static long DOWNLOADER_TIMEOUT = 30 * 60 * 1000;

	public boolean isDownloadingNeeded(String typePro, int idRubrique) {
		PreviewItems<?> preview = getCachedPreview(typePro, idRubrique);
		boolean downloadingNeeded;
		if (preview == null) {
			downloadingNeeded = true;
		} else {
			assert preview.getInstantTelechargement() != 0;
			// The comparison is strict: a list downloaded exactly 1,800,000 ms ago is still fresh,
			// while one downloaded 1,800,001 ms ago needs downloading. Only the per-rubrique cache
			// is consulted, never the unfiltered slot.
			downloadingNeeded = (System.currentTimeMillis() - preview.getInstantTelechargement()) > DOWNLOADER_TIMEOUT;
		}
		return downloadingNeeded;
	}

	/**
	 * Applies the same 30-minute rule as isDownloadingNeeded to any preview passed in; null counts
	 * as outdated.
	 */
	public static boolean isOutdated(PreviewItems<?> preview) {
		boolean outdated;
		if (preview == null) {
			outdated = true;
		} else {
			long instantDL = preview.getInstantTelechargement();
			outdated = (System.currentTimeMillis() - instantDL) > DOWNLOADER_TIMEOUT;
		}
		return outdated;
	}

	public static File getFileCacheListeItems(String type, String app, int idRubrique) {
		Context applicationContext = _321AutoApplication.getApplication().getApplicationContext();
		File rootCache = applicationContext.getCacheDir();
		return new File(rootCache, getNomCacheListeItems(type, app, idRubrique));
	}

	/**
	 * For ("pro", "APP_ID", 12) this gives "listeItems_pro_APP_ID_12.json". saveToDiskCache and
	 * both disk loaders must pass the same arguments to meet on one file.
	 */
	public static String getNomCacheListeItems(String type, String app, int idRubrique) {
		StringBuilder strBuilder = new StringBuilder(50);
		strBuilder.append("listeItems");
		strBuilder.append('_');
		strBuilder.append(type);
		strBuilder.append('_');
		strBuilder.append(app);
		strBuilder.append('_');
		strBuilder.append(idRubrique);
		strBuilder.append(".json");
		return strBuilder.toString();
	}

	/**
	 * Il s'agit de la méthode du service de chargement depuis la sauvegarde sur
	 * disque. Il ne s'agit en aucun cas du système de cache mémoire.
	 */
	public boolean loadItemsFromDisk(String typePro, int idRubrique) {
		File listeItemsCacheFile = PreviewItemsService.getFileCacheListeItems(typePro, "APP_ID", idRubrique);
		boolean loadFromDiskSucceed = false;
		if (listeItemsCacheFile.exists()) {
			PreviewItems<?> listeItemsCache = null;
			InputStream in = null;
			try {
				in = new FileInputStream(listeItemsCacheFile);
				String sListeItemsCache = Utils.getText(in, "UTF8");
				JSONObject jsonReponse = new JSONObject(sListeItemsCache);
				RubriquesServices rubriquesServices = RubriquesServices.getInstance();
				// Needs the rubriques for typePro to be loaded in RubriquesServices. A missing
				// list or an unknown rubrique id throws inside the try, and the method returns
				// false.
				Rubrique rubrique = rubriquesServices.getRubriqueFromCache(typePro, idRubrique);
				int typeContenu = rubrique.getTypeContenu();
				// The rubrique's content type picks the decoder. Any other type leaves the flag
				// false, so the file is ignored without an error.
				switch (typeContenu) {
				case Rubrique.TYPE_ARTICLE: // articles
					listeItemsCache = PreviewArticlesServices.decodeFlux(jsonReponse);
					loadFromDiskSucceed = true;
					break;
				case Rubrique.TYPE_DIAPORAMA: // diaporamas
					listeItemsCache = PreviewDiaporamasServices.decodeFlux(jsonReponse);
					loadFromDiskSucceed = true;
					break;
				default:
					break;
				}
			} catch (Exception e) { // On ignore ce cache...
			} finally {
				Utils.closeStream(in);
			}
			if (loadFromDiskSucceed) {
				// The list is dated by the file's modification time, then routed through
				// declareNouvelleListe like a freshly downloaded one.
				listeItemsCache.setInstantChargement(listeItemsCacheFile.lastModified());
				listeItemsCache.setType(typePro);
				listeItemsCache.setRubrique(idRubrique);
				declareNouvelleListe(listeItemsCache);
			}
		}
		return loadFromDiskSucceed;
	}
}
