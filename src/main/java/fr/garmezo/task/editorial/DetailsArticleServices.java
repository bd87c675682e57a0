package fr.garmezo.task.editorial;

import android.util.Log;

import fr.garmezo.editorial.SneepException;
import fr.garmezo.objects.editorial.Article;
import fr.garmezo.objects.editorial.ImageGalerie;
import fr.garmezo.objects.editorial.Video;
import fr.garmezo.utils.ThreadSafeHttpClient;
import fr.garmezo.utils.Utils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cette classe permet de charger les détails d'un article sur le serveur
 */
public class DetailsArticleServices
{

    /**
     * Le tag pour les logs
     */
    private static final String TAG = DetailsArticleServices.class
        .getSimpleName();

    /**
     * Le constructeur privé
     */
    private DetailsArticleServices()
    {
    }

    /**
     * Singleton
     * 
     * @return l'instance
     */
    public static DetailsArticleServices getInstance()
    {
        // The instance is created the first time this line loads the holder class, and the JVM
        // runs that class initialisation only once, even when several threads call at the same
        // time.
        return DetailsArticleServicesHolder.INSTANCE;
    }

    /**
     * Cette méthode permet de charger un article dans la base de données
     * 
     * @param typePro
     *            le type professionnel demandé
     * @param idArticle
     *            identifiant de l'article à charger
     * @throws IOException
     * @throws HttpException
     * @throws SneepException
     */
    public void loadArticle(String typePro, int idArticle)
        throws HttpException, IOException, SneepException
    {
        // 1) on génére l'uri
        URI uri = generateFluxDetailsArticleUri(typePro, idArticle);

        // 2) on charge le flux
        String sArticle = ThreadSafeHttpClient.getInstanceClient()
            .getReponse(uri);

        // Only the JSON parsing and decoding are inside this try. HttpException and IOException
        // from getReponse reach the caller unchanged, while any failure below becomes a
        // SneepException.
        try
        {
            // 3) on décode en objet JSON
            JSONObject jsonReponse = new JSONObject(sArticle);

            // 4) on décode l'article et on le met à jour dans les bases
            decodeFlux(jsonReponse, idArticle);
        }
        catch (Exception e)
        {
            throw new SneepException(
                "Erreur lors de la lecture de la r\u00e9ponse du serveur", e);
        }
    }

    /**
     * Cette méthode permet d'obtenir l'URI d'une requête HTTP vers le service
     * des détails d'un article
     * <ul>
     * <li>idart: id de l'article</li>
     * <li>type: le type professionnel de la requête</li>
     * <li>idapp: l'id de l'application mobile</li>
     * </ul>
     * 
     * @param typePro
     *            le type professionel
     * @param idArticle
     *            id de l'article
     * @return l'uri
     * @throws SneepException
     *             erreur lors de la génération de l'URI de la requête
     */
    public static URI generateFluxDetailsArticleUri(String typePro,
        int idArticle) throws SneepException
    {
        // 1) on génére la query string
        String query =
        // 1) méthode
        "method=detailArticle"
            +
            // 2) id article
            "&idart=" + idArticle
            +
            // 3) type pro
            "&type=" + typePro +
            // 4) app
            "&idapp=YOUR_APP_ID";

        // 2) on construit l'URI
        try
        {
            // The seven-argument URI constructor percent-encodes characters that are not legal in
            // a query, so a typePro of "a b" is sent as type=a%20b. A null typePro is concatenated
            // as the text null.
            URI res =
                new URI("http", null, "www.actu-service.example",
                    80,
                    "/v4/proxy/mobile/Actu.cfc", query, null);
            return res;
        }
        catch (URISyntaxException e)
        {
            throw new SneepException(
                "Erreur lors de la g\u00e9n\u00e9ration de l'uri de la requ\u00eate HTTP des d\u00e9tails d'un article",
                e);
        }
    }

    /**
     * Cette méthode permet d'obtenir l'URI d'une requête HTTP vers le service
     * du corps d'un article
     * <ul>
     * <li>idart: id de l'article</li>
     * <li>type: le type professionnel de la requête</li>
     * <li>idapp: l'id de l'application mobile</li>
     * </ul>
     * 
     * @param typePro
     *            le type professionel
     * @param idArticle
     *            id de l'article
     * @return l'uri
     * @throws SneepException
     *             erreur lors de la génération de l'URI de la requête
     */
    public static URI generateFluxCorpsArticleUri(String typePro, int idArticle)
        throws SneepException
    {
        // 1) on génére la query string
        String query =
        // 1) évènement
        "event=mobile.Actu.Corps" +
            // 2) id article
            "&idart=" + idArticle +
            // 3) type pro
            "&type=" + typePro +
            // 4) app
            "&idapp=YOUR_APP_ID";

        // 2) on construit l'URI
        try
        {
            // This URI has the same query parameters as the details URI, but it uses the path /v4/
            // and an event parameter instead of the Actu.cfc proxy and a method parameter.
            URI res =
                new URI("http", null, "www.actu-service.example",
                    80,
                    "/v4/", query, null);
            return res;
        }
        catch (URISyntaxException e)
        {
            throw new SneepException(
                "Erreur lors de la g\u00e9n\u00e9ration de l'uri de la requ\u00eate HTTP des d\u00e9tails d'un article",
                e);
        }
    }

    /**
     * Cette méthode permet de décoder un flux en article : on
     * stocke l'article dans la base de données.
     * 
     * @param json
     *            le flux
     * @param idArticle
     *            l'identifiant de l'article à charger
     * @throws SneepException
     *             erreur lors du décodage de l'article
     */
    public void decodeFlux(JSONObject json, int idArticle)
        throws SneepException
    {
        // 0) récupération du singleton
        ArticlesServices articlesServices = ArticlesServices.getInstance();

        // Any exception in this block aborts the whole decode. Fields already written to the
        // cached article are kept, so a failure can leave the shared object partly updated.
        try
        {
            // The article key is required: getJSONObject throws when it is missing, and the whole
            // decode fails.
            JSONObject jsonArticle =
                json.getJSONObject("article");

            // 1) article

            // a) on récupère l'article existant (depuis le cache)
            Article article = articlesServices.getArticle(idArticle);
            // The cached instance is reused, so every holder of this Article sees the new details.
            // A null result means the id is not in the cache yet.
            if (article == null)
            {
                // n'existe pas on le crée
                article = articlesServices.createArticleR3(idArticle);
            }
            else
            {
                // existe déjà dans le cache : on change le niveau d'information
                article.setFluxR3();
            }

            // b) on remplis les informations

            // i) informations directes
            article.setTitre(jsonArticle
                .getString("titre"));
            // titre, chapo, date and url_article are all read with getString, so a missing key
            // aborts the decode after the earlier setters have already run.
            article.setChapeau(jsonArticle
                .getString("chapo"));
            article.setDateMiseEnLigne(Utils.yyyy_mm_ss_hh_mm_ToCalendar(jsonArticle
                .getString("date")));
            // An invalid url_article throws URISyntaxException and fails the whole article, unlike
            // the video URLs below, which are only skipped.
            article.setUriArticle(new URI(
                jsonArticle
                    .getString("url_article")));

            // ii) vidéos
            JSONArray jsonVideos =
                jsonArticle
                    .optJSONArray("videos");
            // Both a missing videos key and an empty array end up as null videos, never as a
            // zero-length array.
            if ((jsonVideos == null) || (jsonVideos.length() == 0))
            {
                article.setVideos(null);
            }
            else
            {
                int nbVideos = jsonVideos.length();
                // Each slot gets a new Video in feed order, so index i in the array matches index
                // i in the JSON.
                Video[] videos = new Video[nbVideos];

                // On récupère les vidéos
                JSONObject jsonVideo;
                Video video;
                for (int i = 0; i < nbVideos; i++)
                {
                    // 1) on récupère l'objet JSON correspondant à la vidéo
                    jsonVideo = jsonVideos.getJSONObject(i);

                    // 2) on remplis les informations de la vidéo
                    video = new Video();
                    String urlThumbnail =
                        jsonVideo
                            .optString("thumbnail", null);
                    // 2-1) la vignette de la vidéo
                    if (urlThumbnail != null)
                    {
                        // An unparsable thumbnail is dropped without logging. The video keeps its
                        // other URLs and stays in the array.
                        try
                        {
                            video.setUrlThumbnail(new URI(urlThumbnail));
                        }
                        catch (URISyntaxException e)
                        {
                            // l'uri de la vignette est invalide : on l'ignore
                        }
                    }
                    // 2-2) les urls de la vidéos: haut débit
                    String urlVideoHQ =
                        jsonVideo
                            .optString("hq", null);
                    if (urlVideoHQ != null)
                    {
                        try
                        {
                            // A bad high-quality URL is only logged. The video is still added,
                            // without that URL.
                            video.setUrlHautDebit(new URI(urlVideoHQ));
                        }
                        catch (URISyntaxException e)
                        {
                            Log.e(TAG, "Url de vid\u00e9o haute qualit\u00e9 invalide: "
                                + urlVideoHQ);
                        }
                    }
                    // 2-3) les urls de la vidéos: bas débit
                    String urlVideoLQ =
                        jsonVideo
                            .optString("lq", null);
                    if (urlVideoLQ != null)
                    {
                        try
                        {
                            // The low-quality URL follows the same rule: it is logged and skipped
                            // when invalid, and the video is kept.
                            video.setUrlBasDebit(new URI(urlVideoLQ));
                        }
                        catch (URISyntaxException e)
                        {
                            Log.e(TAG,
                                "Url de vid\u00e9o basse qualit\u00e9 invalide: "
                                    + urlVideoLQ);
                        }
                    }

                    // 3) une fois remplis on l'ajoute au tableau
                    videos[i] = video;
                }

                // on ne met à jour les vidéos qu'à la fin
                article.setVideos(videos);
            }

            // iii) auteurs

            JSONArray jsonAuteurs =
                jsonArticle
                    .optJSONArray("auteurs");
            // As with videos, a missing or empty author list is stored as null.
            if ((jsonAuteurs == null) || (jsonAuteurs.length() == 0))
            {
                // pas d'auteurs
                article.setAuteurs(null);
            }
            else
            {
                // il y a des auteurs
                int nbAuteurs = jsonAuteurs.length();
                String[] auteurs = new String[nbAuteurs];
                for (int i = 0; i < nbAuteurs; i++)
                {
                    auteurs[i] = jsonAuteurs.getString(i);
                }

                // on ne met à jour les auteurs qu'à la fin
                article.setAuteurs(auteurs);
            }

            // iv) Images de la galerie

            JSONArray jsonImages =
                jsonArticle
                    .optJSONArray("images");
            // A missing or empty images array stores a null gallery rather than an empty one.
            if ((jsonImages == null) || (jsonImages.length() == 0))
            {
                // Pas de galerie
                article.setGalerie(null);
            }
            else
            {
                final int nbImages = jsonImages.length();
                final ImageGalerie[] images = new ImageGalerie[nbImages];
                JSONObject jsonImage;
                for (int i = 0; i < nbImages; i++)
                {
                    jsonImage = jsonImages.getJSONObject(i);
                    // One image with a missing or invalid url throws, and that failure discards
                    // the whole article decode.
                    images[i] = decodeJsonImage(jsonImage);
                }

                // ensuite on set la galerie de l'article
                article.setGalerie(images);
            }
        }
        catch (Exception e)
        {
            throw new SneepException(
                "Une erreur est survenue lors du d\u00e9codage de l'articles", e);
        }
    }

    /**
     * Cette méthode permet de décoder un objet JSON d'une image en objet Java
     * 
     * @param jsonImage
     *            l'objet JSON correspondant à l'image à charger
     * @return l'image chargée
     * @throws URISyntaxException
     *             l'uri est invalide
     * @throws JSONException
     *             on ne peut pas extraire les informations
     */
    private ImageGalerie decodeJsonImage(JSONObject jsonImage)
        throws URISyntaxException, JSONException
    {
        final ImageGalerie image;

        // 1) info de base
        if (jsonImage == null)
        {
            image = null;
        }
        else
        {

            // 1-1) l'uri est OBLIGATOIRE
            URI uriImage =
                new URI(
                    jsonImage.getString("url"));
            // url is the only required field. Its absence throws JSONException, and a malformed
            // value throws URISyntaxException.
            image = new ImageGalerie(uriImage);

            // 1-2) légende (facultative)
            String legende;
            // isNull is true both for a missing key and for an explicit JSON null, so both give a
            // null caption.
            if (jsonImage.isNull("legende"))
            {
                legende = null;
            }
            else
            {
                legende =
                    jsonImage
                        .getString("legende");
            }
            image.setLegende(legende);

            // crédit
            JSONArray jsonCredits =
                jsonImage
                    .optJSONArray("credit");
            // A missing credit key sets null explicitly. An empty array leaves the credits that
            // the ImageGalerie constructor set untouched.
            if (jsonCredits == null)
            {
                // pas de crédit
                image.setCredits(null);
            }
            else
            {
                int jsonCreditsLength = jsonCredits.length();
                if (jsonCreditsLength > 0)
                {
                    String[] credits = new String[jsonCreditsLength];
                    for (int i = 0; i < jsonCreditsLength; i++)
                    {
                        credits[i] = jsonCredits.getString(i);
                    }
                    // ensuite on met à jour les crédits
                    image.setCredits(credits);
                }
            }
        }

        return image;
    }

    /**
     * Initialization on demand holder idiom: thread-safe singleton initialization
     */
    private static class DetailsArticleServicesHolder
    {
        /**
         * Creating the instance here ties it to the loading of the holder class instead of to
         * DetailsArticleServices itself.
         */
        private static final DetailsArticleServices INSTANCE =
            new DetailsArticleServices();
    }
}
