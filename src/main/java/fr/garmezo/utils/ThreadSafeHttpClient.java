package fr.garmezo.utils;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.net.URI;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Client HTTP multi-thread Le client HttpClient n'est pas "thread safe". Il est
 * donc nécessaire de prendre quelques précautions sinon l'application plante.
 * 
 */
public class ThreadSafeHttpClient extends DefaultHttpClient {

    /** Le TAG qui s'affichera dans les logs */
    public static String TAG = "ThreadSafeHttpClient";

    public static final int CONTENT_TYPE_MAX_LENGTH = 400000;

    public static final int MAX_TOTAL_CONNECTIONS = 20;

    public static final int TIMEOUT = 7000;

    public static final int CONNECTION_TIMEOUT = TIMEOUT;
    
    // Augmente le temps de timeout pour les connexions lentes en wifi (commun à certains smartphones)
    public static final int SOCKET_TIMEOUT = 30000;

    /**
     * L'instance statique unique du ThreadSafeHttpClient.
     */
    private static ThreadSafeHttpClient MCLIENT = null;

    /**
     * The library's default SSL factory instance, so the hostname verifier set below also applies
     * to other code that obtains it through getSocketFactory().
     */
    private static final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();

    /**
     * Construit une instance du ThreadSafeClient sans paramètres.
     */
    private ThreadSafeHttpClient() {
        // Constructors are private: the one instance comes from getInstanceClient().
        super();
    }

    /**
     * Construit une instance du ThreadSafeClient avec des
     * HttpParameters spécifiques.
     * 
     * @param params
     *            Les paramètres HTTP.
     */
    private ThreadSafeHttpClient(HttpParams params, ThreadSafeClientConnManager conn) {
        // The same HttpParams object configures both the client and its connection manager.
        super(conn, params);
    }

    /**
     * Crée le jeu de paramètres HttpParams.
     * 
     * @return Le jeu de param par défaults.
     */
    private static HttpParams getHttpParams() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
        // Disables the Expect: 100-continue handshake, so a request body is sent without waiting
        // for an interim response.
        HttpProtocolParams.setUseExpectContinue(params, false);

        // set connection timeout.
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);

        // At most 20 pooled connections in total, shared by every thread using the single client.
        ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);
        // Both timeouts are in milliseconds: 7 s to open a connection, then up to 30 s of
        // inactivity while reading.
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);

        // Fixe le temps de timeout qui sera utilisé quand on voudra utiliser
        // une connexion.
        // Un temps raisonnable à une valeur égal au connection timeout
        ConnManagerParams.setTimeout(params, TIMEOUT);

        return params;
    }

    /**
     * Only http on port 80 and https on port 443 are registered; a URI with any other scheme
     * cannot be executed.
     */
    private static ThreadSafeClientConnManager getThreadSafeClientConnManager(HttpParams params) {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // The browser-compatible verifier lets a wildcard certificate match names with several
        // subdomain levels.
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

        ThreadSafeClientConnManager manager =
                new ThreadSafeClientConnManager(params, schemeRegistry);
        return manager;
    }

    /**
     * Retourne une instance du client unique pour l'application
     * 
     * @return l'instance unique du ThreadSafeClient.
     */
    public static final synchronized ThreadSafeHttpClient getInstanceClient() {
        // The method is synchronized, so concurrent first calls build only one pool; later calls
        // return the same instance.
        if (MCLIENT == null) {
            HttpParams httpParams = getHttpParams();
            MCLIENT = new ThreadSafeHttpClient(httpParams, getThreadSafeClientConnManager(httpParams));
        }
        return MCLIENT;
    }

    private static String USERAGENT = null;

    /**
     * The result looks like "321auto/<versionName> (Linux; U; Android <release>; fr-FR; <model>;
     * Build/<id>)". A null context or an unreadable version name gives "?" in place of the
     * version.
     */
    public static void prepareUserAgent(Context context) {
        StringBuilder strB = new StringBuilder(60);
        strB.append(Static321Auto.APPLICATION_NAME);
        strB.append("/");

        if (context == null) {
            strB.append('?');
        } else {
            final String versionName = Utils.getApplicationVersionName(context);
            if (versionName != null) {
                strB.append(versionName);
            } else {
                strB.append('?');
            }
        }

        // linux, android plateforme commune à toutes les versions
        strB.append(" (Linux; U; Android ");

        strB.append(Build.VERSION.RELEASE);
        strB.append("; ");

        Locale locale = Locale.getDefault();
        strB.append(locale.getLanguage());
        strB.append('-');
        strB.append(locale.getCountry());

        // Modele commun à toutes les versions
        strB.append("; ");
        strB.append(Build.MODEL);

        strB.append("; Build/");
        strB.append(Build.ID);
        strB.append(')');

        USERAGENT = strB.toString();
    }

    public synchronized String getUserAgent() {
        // If prepareUserAgent was never called, the string is built without a context, so the
        // version shows as "?".
        if (USERAGENT == null) {
            prepareUserAgent(null);
        }

        return USERAGENT;
    }

    /**
     * Récupère la réponse à la requète
     * 
     * @param uri
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public String getReponse(URI uri) throws HttpException, IOException {
        final HttpGet httpGet = new HttpGet(uri);
        HttpEntity entity = null;
        try {
            final HttpResponse response = this.execute(httpGet);
            final StatusLine status = response.getStatusLine();
            // Le serveur web à renvoyé un code
            if (status.getStatusCode() != HttpStatus.SC_OK) {
                // Aborting on a non-200 status drops the connection without reading the body, and
                // the status line goes into the exception.
                httpGet.abort();
                throw new HttpException("Réponse incorrecte du serveur: " + status.toString());
            }

            entity = response.getEntity();
            return EntityUtils.toString(entity);
        } catch (HttpException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            // Runs on every path. entity is still null when execute throws or the status is not
            // 200; otherwise the entity is consumed so its connection can return to the pool.
            Utils.finishEntity(entity);
        }
    }

}
