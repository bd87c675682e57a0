/*
 * Runs HTTP GET requests through Apache HttpClient. Each call builds a fresh client whose timeouts
 * come from the caller, or from shared 10-second defaults when the caller passes -1. Every client
 * follows redirects through a handler that stops at locations starting with "market", so such a
 * redirect response reaches the caller instead of being followed. getHttpResponse hands the live
 * entity, client and execution context to a wrapper that the caller must close. getRemoteBitmap
 * buffers and decodes the body itself and shuts its own client down.
 */
package orange.neo.adinapps.com;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import orange.neo.adinapps.com.component.HttpHeader;
import orange.neo.adinapps.com.component.HttpResponse;

import org.apache.http.HttpEntity;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpConnector {

    /**
     * Shared by every client built for timeout -1. The static block sets both its connection and
     * socket timeouts before any client can use it.
     */
    private static BasicHttpParams default_httpParams = new BasicHttpParams();
    /**
     * In milliseconds, as HttpConnectionParams expects.
     */
    private static final int DEFAULT_TIMEOUT = 10000;
    static {
        HttpConnectionParams.setConnectionTimeout(default_httpParams, DEFAULT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(default_httpParams, DEFAULT_TIMEOUT);
    }

    public static final HttpResponse getHttpResponse(HttpRequestBase request, int timeout) throws ClientProtocolException,
            IOException {
        DefaultHttpClient client = getClient(timeout);
        // A per-request context is kept so the wrapper can later read the final target host and
        // request after any redirects were followed.
        HttpContext context = new BasicHttpContext();
        org.apache.http.HttpResponse response = client.execute(request,context);

        HttpEntity entity = response.getEntity();
        // The entity is not read here. The returned wrapper owns the open stream and the client,
        // so its close() is what releases the connection.
        return new HttpResponse(response.getStatusLine().getStatusCode(), response.getAllHeaders(), entity, client,context);
    }

    public static final Bitmap getRemoteBitmap(HttpGet request, int timeout) throws Exception {
        DefaultHttpClient httpclient = getClient(timeout);
        org.apache.http.HttpResponse response = httpclient.execute(request);
        HttpEntity entity = response.getEntity();
        // Buffering copies the whole body into memory first. That is why the connection manager
        // can be shut down on the next line while the stream can still be decoded.
        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
        httpclient.getConnectionManager().shutdown();
        InputStream instream = bufHttpEntity.getContent();
        // decodeStream returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeStream(instream);
    }

    /**
     * Builds a new client on every call, so no connection pool is shared between requests.
     */
    private static final DefaultHttpClient getClient(int timeout) {
        DefaultHttpClient client = null;
        if (timeout == -1) {
            client = new DefaultHttpClient(default_httpParams);
            client.setRedirectHandler(redirectHandler);
        } else {
            // HttpClient treats a zero timeout as infinite, so 0 becomes a 1 ms timeout. For
            // example, timeout 0 gives connect and read limits of 1 ms each, while 5000 gives 5 s
            // each.
            if (timeout == 0) {
                timeout = 1;
            }
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
            client = new DefaultHttpClient(httpParams);
            client.setRedirectHandler(redirectHandler);
        }
        return client;
    }

    // The library's handler: redirect statuses only, locations resolved against the request
    private static DefaultRedirectHandler defaultRedirectHandler = new DefaultRedirectHandler();

    // Follows redirects, except those pointing to a "market" location
    private static RedirectHandler redirectHandler = new RedirectHandler()
    {
            public boolean isRedirectRequested(org.apache.http.HttpResponse response, HttpContext context){
                // Redirects only when a Location header exists and the library handler accepts the
                // status. Even then, a location starting with "market" returns false, which leaves
                // the redirect response itself as the result.
                return  response.getFirstHeader(HttpHeader.LOCATION)!=null && defaultRedirectHandler.isRedirectRequested(response, context) ? !response.getFirstHeader(HttpHeader.LOCATION).getValue().startsWith("market" ):false;
            }

            public URI getLocationURI(org.apache.http.HttpResponse response, HttpContext context) throws ProtocolException {
                return defaultRedirectHandler.getLocationURI(response, context);
            }
    };

}
