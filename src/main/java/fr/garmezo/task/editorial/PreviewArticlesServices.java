package fr.garmezo.task.editorial;

import android.net.Uri;

import fr.garmezo.editorial.SneepException;
import fr.garmezo.objects.editorial.Article;
import fr.garmezo.objects.editorial.PreviewArticles;
import fr.garmezo.utils.ThreadSafeHttpClient;
import fr.garmezo.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the article list URIs and decodes list feeds into PreviewArticles. It updates the shared
 * article cache and can save the raw feed to the disk cache and reload it.
 */
public class PreviewArticlesServices
{
    /**
     * Une chaine JSON NULL qu'on peut trouver dans un flux JSON
     */
    private static final String NULL_JSON = "null";

    /**
     * Le tag pour les logs
     */
    private static final String TAG = PreviewArticlesServices.class
        .getSimpleName();

    /**
     * Le service de gestion des listes d'items
     */
    private final PreviewItemsService previewItemsService;

    /**
     * Le constructeur par défaut est <b>private</b> pour empêcher l'instanciation
     * de cette classe
     */
    private PreviewArticlesServices()
    {
        // The list service singleton is captured once, when this singleton is built.
        previewItemsService = PreviewItemsService.getInstance();
    }

    /**
     * Singleton
     * 
     * @return le singleton
     */
    public static PreviewArticlesServices getInstance()
    {
        return PreviewArticlesServicesHolder.INSTANCE;
    }

    /**
     * Cette méthode permet d'obtenir l'URI d'une requête HTTP permettant de
     * charger la liste des articles (chapeaux articles, date de mise en ligne,
     * nombre de photos, et image illustrant l'article si existe)
     * 
     * @param typePro
     *            le type professionel
     * @param cleRecherche
     *            - la chaine de caractère à chercher (si aucune recherche nulle
     *            sinon une chaine de caractère autre que nulle).
     *            <b>L'espace est autorisée</b>
     * @return l'uri
     * @throws SneepException
     *             erreur lors de la génération de l'URI de la requête
     */
    public static URI getFluxArticlesURI(String typePro, String cleRecherche)
        throws SneepException
    {
        // 1) on génére la query string
        String query =
        // 1) méthode
        "method=listeArticles" +
            // 2) le type professionel
            "&type=" + typePro +
            // 3) l'app
            "&idapp=YOUR_APP_ID";

        // 2) si recherche
        if (cleRecherche != null)
        {
            // The search key is percent-encoded (UTF-8): "pneu hiver" is sent as cle=pneu%20hiver
            // and "a&b" as cle=a%26b. A null key adds no cle parameter.
            query =
                query + "&cle=" + Uri.encode(cleRecherche);
        }

        // 3) ensuite on génère l'uri
        try
        {
            URI res =
                new URI("http://www.actu-service.example:80/v4/proxy/mobile/Actu.cfc?" + query);
            return res;
        }
        catch (URISyntaxException e)
        {
            throw new SneepException(
                "Erreur lors de la g\u00e9n\u00e9ration de l'uri de la requ\u00eate HTTP des articles",
                e);
        }
    }

    /**
     * Cette méthode permet d'obtenir l'URI d'une requête HTTP permettant de
     * charger la liste des articles d'une rubrique (chapeaux articles, date de
     * mise en ligne, nombre de photos, et image illustrant l'article si existe)
     * 
     * @param typePro
     *            le type professionel
     * @param idRubrique
     *            id de la rubrique
     * @param cleRecherche
     *            - la chaine de caractère à chercher (si aucune recherche nulle
     *            sinon une chaine de caractère autre que nulle).
     *            <b>L'espace est autorisée</b>
     * @return l'uri
     * @throws SneepException
     *             erreur lors de la génération de l'URI de la requête
     */
    public static URI getFluxArticlesURI(String typePro, int idRubrique,
        String cleRecherche) throws SneepException
    {
        // 1) on génére la query string
        String query =
        // 1) méthode
        "method=listeArticles" +
            // 2) le type professionel
            "&type=" + typePro +
            // 3) l'app
            "&idapp=YOUR_APP_ID" +
            // 4) l'id rubrique
            "&idrub=" + idRubrique;

        // 2) si recherche
        if (cleRecherche != null)
        {
            // Same rule as the other overload: a null key omits cle, and the key is
            // percent-encoded.
            query =
                query + "&cle=" + Uri.encode(cleRecherche);
        }

        // 3) ensuite on génère l'uri
        try
        {
            URI res =
                new URI("http://www.actu-service.example:80/v4/proxy/mobile/Actu.cfc?" + query);
            return res;
        }
        catch (URISyntaxException e)
        {
            throw new SneepException(
                "Erreur lors de la g\u00e9n\u00e9ration de l'uri de la requ\u00eate HTTP des articles",
                e);
        }
    }

    /**
     * Cette méthode permet de décoder la réponse du serveur sous
     * forme de flux JSON en objet Java {@link PreviewArticles}. Les diverses
     * informations provenant du flux seront également stockées dans la base de
     * données afin d'être utilisées par d'autres classes.
     * 
     * @param json
     *            - le flux encapsulé sous forme d'objet JSON
     * @return list d'article correspondant au flux
     * @throws SneepException
     *             - erreur lors du décodage de la liste des articles
     */
    public static synchronized PreviewArticles decodeFlux(JSONObject json)
        throws SneepException
    {
        // 0) on récupère le système de cache
        ArticlesServices articlesServices = ArticlesServices.getInstance();

        // decodeFlux is static synchronized, so network and disk decodes lock on the class and
        // never update cached articles at the same time. Any failure is rethrown as a
        // SneepException.
        try
        {
            // on récupère la liste des articles
            JSONArray jsonArticles =
                json.getJSONArray("articles");
            // Any missing required field below (idart, titre, chapo, date, nb_photos) aborts the
            // whole list, after earlier articles were already updated in the cache.
            int nbArticles = jsonArticles.length();

            // la liste des articles
            PreviewArticles listeArticles = new PreviewArticles(nbArticles);

            // On récupère les chapeaux articles
            JSONObject jsonArticle;
            Article article;

            // id de l'article
            int idArticle;

            // image de l'article (si existe)
            String urlImage;

            for (int i = 0; i < nbArticles; i++)
            {
                // 1) on récupère l'objet JSON correspondant à l'article
                jsonArticle = jsonArticles.getJSONObject(i);

                // 2) on récupère l'article
                // a) id de l'article
                idArticle =
                    jsonArticle
                        .getInt("idart");

                // b) on récupère l'article existant (depuis le cache)
                article = articlesServices.getArticle(idArticle);

                // An existing article is set to the R2 level even when it was loaded before with
                // more details.
                if (article == null)
                {
                    // n'existe pas
                    article = articlesServices.createArticleR2(idArticle);
                }
                else
                {
                    // existe déjà : on change le niveau d'information
                    article.setFluxR2();
                }

                // c) modification de l'article
                article
                    .setTitre(jsonArticle
                        .getString("titre"));
                article
                    .setChapeau(jsonArticle
                        .getString("chapo"));
                article
                    .setDateMiseEnLigne(Utils
                        .yyyy_mm_ss_hh_mm_ToCalendar(jsonArticle
                            .getString("date")));
                article
                    .setNbImages(jsonArticle
                        .getInt("nb_photos"));
                // image principale de l'article
                urlImage =
                    jsonArticle.optString(
                        "image", null);
                // With a null fallback, a missing key gives null, but a JSON null value comes back
                // as the text "null". That is why all three cases are treated as no image.
                if ((urlImage == null) || (urlImage.length() == 0)
                    || (NULL_JSON.equals(urlImage)))
                {
                    // The cast gives the null an explicit String type for overload resolution.
                    article.setImagePrincipale((String) null);
                }
                else
                {
                    article.setImagePrincipale(urlImage);
                }

                // on vérifie ensuite si l'article a un autre article avant ou
                // après lui
                if (!jsonArticle.isNull("idart_avant"))
                {
                    // Each article either gets its neighbour ids or has them cleared, so no
                    // previous or next link is left over from another decode.
                    listeArticles
                        .setPrevious(
                            idArticle,
                            jsonArticle
                                .getInt("idart_avant"));
                }
                else
                {
                    // on enlève la valeur précédent
                    listeArticles.unsetPrecedent(idArticle);
                }
                if (!jsonArticle.isNull("idart_apres"))
                {
                    listeArticles
                        .setNext(idArticle, jsonArticle
                            .getInt("idart_apres"));
                }
                else
                {
                    // on enlève la valeur suivant
                    listeArticles.unsetNext(idArticle);
                }

                // 3) on l'ajoute à la liste
                listeArticles.add(article);
            }

            // The returned list has no load time, type or rubrique yet. The callers set these
            // before declaring it.
            return listeArticles;
        }
        catch (Exception e)
        {
            throw new SneepException(
                "Une erreur est survenue lors du d\u00e9codage des articles", e);
        }
    }

    /**
     * Cette méthode permet de charger la liste des articles sans rubrique,
     * éventuellement pour une recherche.<br/>
     * Les articles seront directement chargés dans la base de données.
     * 
     * @param typePro
     *            le type professionnel demandé
     * @param recherche
     *            - la chaine de caractère que la bar d'action de l'écran
     *            recherche a renvoyé
     * @throws SneepException
     *             erreur lors du chargement des articles
     */
    public void loadArticles(String typePro, String recherche)
        throws SneepException
    {
        // 1) on génére l'uri
        URI uri = getFluxArticlesURI(typePro, recherche);

        // 2) on charge les articles
        PreviewArticles listeArticles;
        // Unlike the details loaders, this overload also wraps network errors from getReponse in
        // SneepException.
        try
        {
            String sListeArticles = ThreadSafeHttpClient.getInstanceClient()
                .getReponse(uri);

            // 3) on décode en objet JSON
            JSONObject jsonReponse = new JSONObject(sListeArticles);

            // 4) on décode les articles et on les met à jour dans les bases
            listeArticles = decodeFlux(jsonReponse);
        }
        catch (Exception e)
        {
            throw new SneepException(
                "Erreur lors de la lecture de la r\u00e9ponse du serveur", e);
        }

        // 4) on initialise l'heure du chargement
        listeArticles.initInstantChargement();
        // 5) on initialise le type
        listeArticles.setType(typePro);
        // on met la recherche si recherche
        if (recherche != null)
        {
            // This list carries no rubrique. It is declared only after the load time, type and
            // optional search key are set.
            listeArticles.setRecherche(recherche);
        }

        // 6) on indique la nouvelle liste d'articles pour mettre à jour les
        // informations
        // de synchronisation
        this.previewItemsService.declareNouvelleListe(listeArticles);
    }

    /**
     * Cette méthode permet de charger la liste des articles.<br/>
     * Les articles seront directement chargés dans la base de données.
     * 
     * @param typePro
     *            le type professionnel demandé
     * @param idRubrique
     *            l'identifiant de la rubrique dont la liste des Articles est
     *            demandée
     * @param recherche
     *            - la chaine de caractère que la bar d'action de l'écran
     *            recherche a renvoyé
     * @throws SneepException
     *             erreur lors du chargement des articles
     */
    public void loadArticles(String typePro, int idRubrique, String recherche)
        throws SneepException
    {
        // Lists loaded through this overload are never written to the disk cache.
        this.loadArticles(typePro, idRubrique, recherche, false);
    }

    /**
     * Cette méthode permet de charger la liste des articles.<br/>
     * Les articles seront directement chargés dans la base de données.
     * 
     * @param typePro
     *            le type professionnel demandé
     * @param idRubrique
     *            l'identifiant de la rubrique dont la liste des Articles est
     *            demandée
     * @param recherche
     *            - la chaine de caractère que la bar d'action de l'écran
     *            recherche a renvoyé
     * @param saveToDisk
     *            true pour sauvegarder la liste dans le cache disque (hors
     *            recherche)
     * @throws SneepException
     *             erreur lors du chargement des articles
     */
    public void loadArticles(String typePro, int idRubrique,
        String recherche, boolean saveToDisk) throws SneepException
    {
        // 1) on génére l'uri
        URI uri = getFluxArticlesURI(typePro, idRubrique, recherche);

        // The raw response text is kept outside the try so that it can be saved to disk after a
        // successful decode.
        String sListeArticles;
        PreviewArticles listeArticles;
        try
        {
            // 2) on charge les articles
            sListeArticles = ThreadSafeHttpClient.getInstanceClient()
                .getReponse(uri);

            // 3) on décode en objet JSON
            JSONObject jsonReponse = new JSONObject(sListeArticles);

            // 4) on décode les articles et on les met à jour dans les bases
            listeArticles = decodeFlux(jsonReponse);
        }
        catch (Exception e)
        {
            throw new SneepException(
                "Erreur lors de la lecture de la r\u00e9ponse du serveur", e);
        }

        // 4) on initialise l'heure du chargement
        listeArticles.initInstantChargement();
        // 5) on initialise le type
        listeArticles.setType(typePro);

        // 6) on initialise la rubrique
        listeArticles.setRubrique(idRubrique);

        // 7) on met la recherche si recherche
        if (recherche != null)
        {
            listeArticles.setRecherche(recherche);
        }

        // on sauvegarde la liste sur le disque si demandé et si pas une recherche
        if (saveToDisk && (recherche == null))
        {
            // Saving happens only after decodeFlux succeeded, and never for a search. The raw text
            // is stored under the name PreviewItemsService.loadItemsFromDisk reads, which decodes
            // it with the same decodeFlux.
            previewItemsService.saveToDiskCache(typePro,
                "APP_ID", idRubrique, sListeArticles);
        }

        // 8) on indique la nouvelle liste d'articles pour mettre à jour les
        // informations de synchronisation
        this.previewItemsService.declareNouvelleListe(listeArticles);
    }

    /**
     * Cette méthode permet de charger la liste des articles à partir du cache
     * disque.
     * 
     * @param typePro
     *            le type professionel de la liste
     * @param idRubrique
     *            l'idenfiant de la rubrique dont la liste est demandée
     * @return true: si la liste a bien été chargée depuis le disque, false
     *         sinon
     */
    public boolean loadArticlesFromDisk(String typePro, int idRubrique)
    {
        // 1) on vérifie si une liste a été préalablement sauvegardée (=> si le
        // fichier existe)
        File listeArticlesCacheFile = PreviewItemsService
            .getFileCacheListeItems(typePro, "YOUR_APP_ID",
                idRubrique);

        // Stays false unless the file was read and fully decoded.
        boolean loadFromDiskSucceed = false;

        // A missing cache file returns false without touching the list service.
        if (listeArticlesCacheFile.exists())
        {
            // 2) le flux est encapsulé dans un JSON
            PreviewArticles listeArticlesCache = null;

            InputStream in = null;
            try
            {
                // a) lecture
                in = new FileInputStream(listeArticlesCacheFile);
                // The cache file is read as UTF-8.
                String sListeArticlesCache = Utils.getText(in, "UTF8");

                // b) décodage
                JSONObject jsonReponse = new JSONObject(sListeArticlesCache);

                // c) décodage
                listeArticlesCache = decodeFlux(jsonReponse);
                // Set only after decodeFlux returns. A decode that fails midway still leaves
                // earlier cached articles updated, but no list is declared.
                loadFromDiskSucceed = true;
            }
            catch (Exception e)
            {
                // cache illisible : le chargement est considéré en échec
            }
            finally
            {
                // in is still null when the FileInputStream could not be opened.
                Utils.closeStream(in);
            }

            // 3) on déclare la liste chargée depuis le cache
            if (loadFromDiskSucceed)
            {
                // on affecte l'instant de chargement
                listeArticlesCache.setInstantChargement(listeArticlesCacheFile
                    .lastModified());

                // on set le type de la liste
                listeArticlesCache.setType(typePro);

                // on affecte l'id de la rubrique
                listeArticlesCache.setRubrique(idRubrique);

                // The list is declared with the file's modification time as its load time, so a
                // reloaded list counts as old as when it was saved.
                this.previewItemsService
                    .declareNouvelleListe(listeArticlesCache);
            }
        }

        // A false result covers both a missing file and an unreadable one.
        return loadFromDiskSucceed;
    }

    /**
     * Initialization on demand holder idiom: thread-safe singleton initialization
     */
    private static class PreviewArticlesServicesHolder
    {
        /**
         * Created when the holder class is first loaded, which is also when the
         * PreviewItemsService singleton is fetched.
         */
        private static final PreviewArticlesServices INSTANCE = new PreviewArticlesServices();
    }
}
