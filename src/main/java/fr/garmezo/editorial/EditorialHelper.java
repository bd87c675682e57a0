/*
 * Holds constants for the editorial feeds: target host and paths, application and account-type
 * values, base addresses for gallery, video, mail and favourites, and the feed cache lifetime.
 */
package fr.garmezo.editorial;

public class EditorialHelper
{
	public static final String TAG = "EditorialHelper";
	public static final String TARGET_HOST = "www.vehicle-news.example";
	public static final String TARGET_PATH_HANDLER = "/v4/";
	public static final String TARGET_PATH_PROXY = "/v4/proxy/mobile/Actu.cfc";
	/**
	 * 30 min × 60 s × 1000 ms = 1 800 000 ms.
	 */
	public static final long TEMPS_CACHE_FLUX = 30 * 60 * 1000; // 30mn
	public static final String DEFAULT_TYPE = EditorialHelper.VALEUR_TYPE_PART;
	public static final String VALEUR_IDAPP_321AUTO = "321auto";
	public static final String VALEUR_TYPE_PART = "part";
	public static final String VALEUR_TYPE_PRO = "pro";
	public static final String URL_GALERIE = "http://url_diapo/";
	public static final String PREFIX_URL_VIDEO = "http://url_video_"; // Concatene avec l'id de la video : http://url_video_<id_video>
	public static final String URL_MAIL = "http://url_envoi_ami/";
	public static final String URL_FAVORIES = "http://url_ajout_favoris/";
}
