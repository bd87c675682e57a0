package fr.garmezo.task.editorial;

import fr.garmezo.editorial.SneepException;
import fr.garmezo.objects.editorial.Diaporama;
import fr.garmezo.objects.editorial.ImageDiaporama;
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
 * Cette classe représente le service de chargement des détails d'un diaporama
 */
public class DetailsDiaporamaServices
{
    /**
     * Le tag pour les logs
     */
    public static final String TAG = DetailsDiaporamaServices.class
        .getSimpleName();

    /**
     * Le constructeur privé
     */
    private DetailsDiaporamaServices()
    {
    }

    /**
     * Singleton
     * 
     * @return the instance
     */
    public static DetailsDiaporamaServices getInstance()
    {
        // The instance is created the first time the holder class is loaded, and the JVM runs that
        // initialisation only once, even with concurrent callers.
        return DetailsDiaporamaServicesHolder.INSTANCE;
    }

    /**
     * Cette méthode permet de charger un diaporama.
     * 
     * <p>
     * le diaporama sera directement chargé dans la base de donnée
     * </p>
     * 
     * @param typePro
     *            le type professionnel demandé
     * @param idDiaporama
     *            identifiant du diaporama à charger
     * @throws IOException
     * @throws HttpException
     * @throws SneepException
     */
    public void loadDiaporama(String typePro, int idDiaporama)
        throws HttpException, IOException, SneepException
    {
        // 1) on génére l'uri
        URI uri = generateFluxDetailsDiaporamaUri(typePro, idDiaporama);

        // 2) on charge la page
        String sDiaporama = ThreadSafeHttpClient.getInstanceClient()
            .getReponse(uri);

        // Network exceptions from getReponse are outside this try and propagate as declared. Only
        // parsing and decoding errors are wrapped.
        try
        {
            // 3) on décode en objet JSON
            JSONObject jsonReponse = new JSONObject(sDiaporama);

            // 4) on décode le diaporama et on le met à jour dans les bases
            decodeFlux(jsonReponse, idDiaporama);
        }
        catch (Exception e)
        {
            throw new SneepException(
                "Erreur lors de la lecture de la r\u00e9ponse du serveur", e);
        }
    }

    /**
     * Cette méthode permet d'obtenir l'URI d'une requête HTTP vers le service
     * des détails d'un diaporama
     * <ul>
     * <li>iddiapo: id du diaporama</li>
     * <li>type: le type professionnel de la requête</li>
     * <li>idapp: l'id de l'application mobile</li>
     * </ul>
     * 
     * @param typePro
     *            le type professionel
     * @param idDiaporama
     *            id du diaporama
     * @return l'uri
     * @throws SneepException
     *             erreur lors de la génération de l'URI de la requête
     */
    public static URI generateFluxDetailsDiaporamaUri(String typePro,
        int idDiaporama) throws SneepException
    {
        // 1) on génére la query string
        String query =
        // 1) méthode
        "method=detailDiapo"
            +
            // 2) id diaporama
            "&iddiapo=" + idDiaporama
            +
            // 3) type pro
            "&type=" + typePro +
            // 4) app
            "&idapp=YOUR_APP_ID";

        // 2) on construit l'URI
        try
        {
            // The URI constructor percent-encodes illegal query characters, for example a space in
            // typePro becomes %20. A null typePro is sent as the text null.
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
     * Cette méthode permet de décoder un flux en diaporama : on
     * stocke le diaporama dans la base de données.
     * 
     * @param json
     *            le flux
     * @param idDiaporama
     *            l'identifiant du diaporama à charger
     * @throws SneepException
     *             erreur lors du décodage du diaporama
     */
    public void decodeFlux(JSONObject json, int idDiaporama)
        throws SneepException
    {
        // 0) récupération du singleton
        DiaporamaServices diaporamasServices = DiaporamaServices.getInstance();

        // Any exception aborts the decode, but fields already set on the cached Diaporama stay
        // modified.
        try
        {
            JSONObject jsonDiaporama =
                json.getJSONObject("diaporama");

            // 1) diaporama

            // a) on récupère le diaporama existant (depuis le cache)
            Diaporama diaporama = diaporamasServices
                .getDiaporama(idDiaporama);
            // The cached object is updated in place. createDiaporamaR6 also registers the new
            // object in the DiaporamaServices cache.
            if (diaporama == null)
            {
                // n'existe pas on le crée
                diaporama = diaporamasServices.createDiaporamaR6(idDiaporama);
            }
            else
            {
                // existe déjà dans le cache : on change le niveau d'information
                diaporama.setFluxR6();
            }

            // b) on remplis les informations

            // i) informations directes
            diaporama.setTitre(jsonDiaporama
                .getString("titre"));
            // titre and date are required: getString throws when either key is missing.
            diaporama
                .setDateMiseEnLigne(Utils
                    .yyyy_mm_ss_hh_mm_ToCalendar(jsonDiaporama
                        .getString("date")));

            // ii) image du diaporama

            JSONArray jsonImages =
                jsonDiaporama
                    .getJSONArray("images");
            // images is required here, unlike the article gallery. A missing key fails the decode,
            // and an empty array yields a zero-length array, not null.
            final int nbImages = jsonImages.length();
            final ImageDiaporama[] images = new ImageDiaporama[nbImages];
            JSONObject jsonImage;
            for (int i = 0; i < nbImages; i++)
            {
                jsonImage = jsonImages.getJSONObject(i);
                // Any image with a missing or invalid url fails the whole diaporama.
                images[i] = decodeJsonImage(jsonImage);
            }

            // ensuite on set les images du diaporama
            diaporama.setDiaporama(images);
        }
        catch (Exception e)
        {
            throw new SneepException(
                "Une erreur est survenue lors du d\u00e9codage du diaporama", e);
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
    private ImageDiaporama decodeJsonImage(JSONObject jsonImage)
        throws URISyntaxException, JSONException
    {
        final ImageDiaporama image;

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
                    jsonImage
                        .getString("url"));
            // url is required. It throws JSONException when absent and URISyntaxException when
            // malformed.
            image = new ImageDiaporama(uriImage);

            // 1-2) titre (FACULTATIF)
            String titre;
            // isNull covers both a missing key and a JSON null, so both give a null title. The
            // same rule applies to credit and commentaire.
            if (jsonImage.isNull("titre"))
            {
                titre = null;
            }
            else
            {
                titre =
                    jsonImage
                        .getString("titre");
            }
            image.setTitre(titre);

            // 1-3) crédit (FACULTATIF)
            String credit;
            if (jsonImage.isNull("credit"))
            {
                credit = null;
            }
            else
            {
                credit =
                    jsonImage
                        .getString("credit");
            }
            image.setCredit(credit);

            // 1-4) commentaire (FACULTATIF)
            String commentaire;
            if (jsonImage.isNull("commentaire"))
            {
                commentaire = null;
            }
            else
            {
                commentaire =
                    jsonImage
                        .getString("commentaire");
            }
            image.setCommentaire(commentaire);
        }

        return image;
    }

    /**
     * Initialization on demand holder idiom: thread-safe singleton initialization
     */
    private static class DetailsDiaporamaServicesHolder
    {
        /**
         * Instance unique non préinitialisée
         */
        private static final DetailsDiaporamaServices INSTANCE = new DetailsDiaporamaServices();
    }
}
