/*
 * Shared constants for the app: its name, web service and info page URLs, an analytics account id,
 * menu item ids, ad placement ids and web service parameters, the listings service endpoints, the
 * page size for listing requests, and the page paths reported to analytics. Every member is a
 * public static final constant, so it can be read without creating an instance and cannot be
 * reassigned.
 */
package fr.garmezo.utils;

import android.view.Menu;

/**
 * Class qui regroupe les propriétés statiques utilisées couramment dans l'application
 * 
 */
public class Static321Auto {

    /**
     * Used by ThreadSafeHttpClient.prepareUserAgent as the first token of the user agent, followed
     * by "/" and the version name, or "?" when no version name can be read.
     */
    public static final String APPLICATION_NAME = "321auto";

    /**
     * The same mobile proxy path over http and https. ThreadSafeHttpClient registers both schemes,
     * on ports 80 and 443.
     */
    public static final String URL_PROD = "http://webservices.pricing-guide.example/v4/proxy/mobile/";
    public static final String URL_HTTPS = "https://webservices.pricing-guide.example/v4/proxy/mobile/";

    // Google analytics identifiant tracking
    public static final String GOOGLE_ANALYTICS_UA = "UA-000000-00";

    // Plus infos url
    public static final String PLUS_INFOS_URL = "http://www.vehicles-portal.example/Vente-voiture.htm";
    public static final String INFOS_EDITEUR_URL = "http://www.pricing-guide.example/v4/proxy/mobile/cgv.cfm?type_texte=16";

    // Options de menu
    public static final int   PLUS                  = Menu.FIRST;

    /**
     * Built by offsetting from Menu.FIRST, so PLUS and QUIT are two distinct consecutive menu item
     * ids.
     */
    public static final int   QUIT                  = Menu.FIRST + 1;


     /**
     * Variables à utiliser pour les webservices
     */
    public static final String PUB_ORANGE_APPLICATION_NAME     = "321auto";
    public static final String PUB_ORANGE_APPLICATION_VERSION  = "1.0";
    public static final String PUB_ORANGE_APPLICATION_LANGUAGE = "fr";
    public static final String PUB_ORANGE_APPLICATION_COUNTRY  = "FR";

    /**
     * Listes des identifiants d'emplacements publicitaires Orange
     */
    // Actualités
    public static final String PUB_ORANGE_ACTU         = "EBactu";

    // Splash écran
    public static final String PUB_ORANGE_SPLASH  = "FSacc";

    // Emplacement prévu pour l'affichage à l'écran d'un favori
    public static final String PUB_ORANGE_FAV = "EBfav";

    // Emplacement prévu pour l'affichage des détails annonces
    public static final String PUB_ORANGE_CARCLASSIFIED = "EBann";


    /**
     * Adresses des web services des annonces
     */
    public static final String URL1              = "http://occasion.vehicles-portal.example/flux/";
    /**
     * Built from URL1 when the class is initialised. The search and detail endpoints end with "?",
     * so query parameters are appended straight after. The criteria endpoint takes none.
     */
    public static final String URL_ANNONCES_LISTEPA         = URL1 + "Recherche.aspx?";
    public static final String URL_ANNONCES_DETAILPA        = URL1 + "Detail.aspx?";
    public static final String URL_ANNONCES_CRITERESPA      = URL1 + "Referentiel.aspx";

    /**
     * Nombre d'annonces à demander à chaque appel au webservice
     */
    public static final int    NUMBERRESULTS_PER_PAGE = 20;

    /**
     * Paramètres Google view analytics
     */
    public static final String GA_TPV_SPLASHSCREEN        = "/app_launched";
    /**
     * Each analytics page path starts with "/".
     */
    public static final String GA_TPV_OCCASION_MOTEUR_RECHERCHE = "/MoteurRecherche";
    public static final String GA_TPV_OCCASION_CHARGER_RECH_DERNIER = "/DerniereRecherche";
    public static final String GA_TPV_OCCASION_CHARGER_RECH_MEM = "/RecherchesMemorisees";
    public static final String GA_TPV_OCCASION_MEMO_RECHERCHE = "/MemoRecherche";
    public static final String GA_TPV_OCCASION_LISTING_ANNONCES = "/ListingAnnonces";
    public static final String GA_TPV_OCCASION_STOCK_PRO = "/StockProfessionnel";
    public static final String GA_TPV_OCCASION_DETAILS_ANNONCE = "/DetailsAnnonce";
    public static final String GA_TPV_OCCASION_FAVORI = "/AjouterFavoris";
    public static final String GA_TPV_OCCASION_ACTION_MAIL = "/ContacterParEmail";
    public static final String GA_TPV_OCCASION_CLICS_APPELS_PART = "/action_appels_part";
    public static final String GA_TPV_OCCASION_CLICS_APPELS_PRO = "/action_appels_pro";
    /**
     * Holds a %s placeholder, so it must go through String.format with a category value before it
     * is reported. The other paths are used as they stand.
     */
    public static final String GA_TPV_ACTU_RUBRIQUE = "/CategorieActualite%s";
    public static final String GA_TPV_ACTU_DETAIL = "/Actualite";
    public static final String GA_TPV_INFOS_EDITEUR = "/InfosEditeur";
    public static final String GA_TPV_DEPOT_ANNONCES = "/DepotAnnonces";
    public static final String GA_TPV_PARTAGER_APPLI = "/PartagerAppli";
}
