/*
 * Downloads images on one low-priority worker thread and reports each result to a Handler.
 * stackToDownloadAndNotify queues requests in a deque bounded to 50, and run takes the newest
 * first, so recent requests are served before older ones. Each download is decoded at the
 * requested density and stored through the optional BitmapCacheManager. The result is sent to the
 * requester and to every other queued request for the same URI, and those requests then leave the
 * queue.
 */
package fr.garmezo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import fr.garmezo.editorial.SneepException;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;

public class BitmapDownloadManager extends Thread {
    public static final int DL_BITMAP_OK = 0;
    public static final int DL_SIZE_OK = 1;
    public static final int DL_ERROR_HTTP = 2;
    public static final int DL_ERROR_AUTRE = 3;
    public static final int DL_ERROR_OOM = 4;

    private static final String TAG = BitmapDownloadManager.class.getSimpleName();

    /**
     * When the deque is full, add throws IllegalStateException, which stackToDownloadAndNotify
     * swallows, so the new request is dropped without notice.
     */
    private LinkedBlockingDeque<ImageDataHolder> futureDownloads = new LinkedBlockingDeque<ImageDataHolder>(50);

    /**
     * May stay null; in that case nothing is cached and results only reach handlers.
     */
    private BitmapCacheManager bitmapCacheManager;

    public BitmapDownloadManager() {
        super(TAG);
        setPriority(Thread.MIN_PRIORITY);
    }

    public void setCacheManager(BitmapCacheManager cacheManager) {
        bitmapCacheManager = cacheManager;
    }

    @Override
    public void run() {
        ImageDataHolder datas;
        boolean isInterupted = false;
        // takeLast blocks until a request exists and takes the newest one; an interrupt, whether
        // it comes during the wait or is set during a download, ends the loop at the next
        // takeLast.
        while ( ! isInterupted) {
            try {
                datas = futureDownloads.takeLast();
                loadBitmapFromWeb(datas);
            } catch (InterruptedException e) {
                isInterupted = true;
            }
        }
    }
    
    /**
     * The handler is held weakly, so a queued request does not keep it alive, and a collected
     * handler gets no message; what becomes the Message's what, and tag comes back through getTag.
     */
    public void stackToDownloadAndNotify(URI uri, int targetDensity, Handler handler, int what, Object tag) {
        if (uri == null)
            throw new NullPointerException("Le paramètre uri ne peut être null.");

        ImageDataHolder datas = new ImageDataHolder();
        datas.uri = uri;
        if (handler == null) {
            datas.handlerRef = null;
        } else {
            datas.handlerRef = new WeakReference<Handler>(handler);
        }
        datas.targetDensity = targetDensity;
        datas.tag = tag;
        datas.flagMessage = what;

        try {
            futureDownloads.add(datas);
        } catch (IllegalStateException e) {}
    }

    private void loadBitmapFromWeb(ImageDataHolder datas) {
        URI uri = datas.uri;
        Bitmap bitmap = null;
        HttpGet httpGet = null;
        int statusLibre = DL_BITMAP_OK;
        int statusHttp = 0;

        HttpEntity entity = null;
        BufferedHttpEntity bufHttpEntity = null;
        try {
            httpGet = new HttpGet(uri);
            HttpClient httpclient = ThreadSafeHttpClient.getInstanceClient();
            HttpResponse response = httpclient.execute(httpGet);
            StatusLine status = response.getStatusLine();
            // Any status but 200 is reported as DL_ERROR_HTTP with its code in statusHttp, and the
            // request is aborted without reading the body.
            if (status.getStatusCode() != 200) {
                statusLibre = DL_ERROR_HTTP;
                statusHttp = status.getStatusCode();
                abortHttpGet(httpGet);
            } else {
                entity = response.getEntity();
                long size = entity.getContentLength();
                // Bodies over the client's maximum are refused before buffering; an unknown
                // length, reported as -1, passes this check.
                if (size > ThreadSafeHttpClient.CONTENT_TYPE_MAX_LENGTH) {
                    throw new SneepException(new StringBuilder("Tentative avortée de téléchargement d'image trop lourde (image:")
                            .append(size).append(" octets, max: ").append(ThreadSafeHttpClient.CONTENT_TYPE_MAX_LENGTH)
                            .append(" octets").toString());
                }

                // Buffering makes the body repeatable, so it can be decoded here and written again
                // to the disk cache below.
                bufHttpEntity = new BufferedHttpEntity(entity);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                options.inTargetDensity = datas.targetDensity;
                InputStream is = bufHttpEntity.getContent();
                try {
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                } catch (OutOfMemoryError e) {
                    statusLibre = DL_ERROR_OOM;
                    Utils.closeStream(is);
                }
            }
        } catch (Exception e) {
            statusLibre = DL_ERROR_AUTRE;
            Utils.finishEntity(entity);
            abortHttpGet(httpGet);
        }
        // Success stores both memory and disk, out-of-memory stores only the file, and every other
        // failure marks the URI bad. A body that decodes to null under DL_BITMAP_OK reaches
        // cacheBitmap with a null bitmap, so it is marked bad while its bytes are still saved.
        if (bitmapCacheManager != null) {
        	if (statusLibre == DL_BITMAP_OK) {
        		bitmapCacheManager.cacheBitmap(uri, bitmap, bufHttpEntity, datas.targetDensity);
            } else if (statusLibre == DL_ERROR_OOM) {
            	bitmapCacheManager.cacheBitmapIntoDisk(uri, bufHttpEntity);
            } else {
            	bitmapCacheManager.cacheBitmapIntoMemory(uri, null, datas.targetDensity);
            }
        }
        Utils.finishEntity(bufHttpEntity);

        if (datas.handlerRef != null) {
            Handler handler = datas.handlerRef.get();
            if (handler != null) {
                prepareAndSendMessage(handler, datas, bitmap, datas.targetDensity, statusLibre, statusHttp);
            }
        }
        // Notification et retrait des demandes en attente pour la même uri
        ImageDataHolder otherDataHolder;
        // Every queued request for the same URI gets this result and is removed, so one download
        // serves them all; all of them receive the bitmap decoded at this request's density.
        Iterator<ImageDataHolder> otherDataHolderIterator = futureDownloads.iterator();
        while (otherDataHolderIterator.hasNext()) {
            otherDataHolder = otherDataHolderIterator.next();
            if (datas.uri.equals(otherDataHolder.uri)) {
                if (otherDataHolder.handlerRef != null) {
                    Handler otherHandler = otherDataHolder.handlerRef.get();
                    if (otherHandler != null) {
                        prepareAndSendMessage(otherHandler, otherDataHolder, bitmap, datas.targetDensity, statusLibre, statusHttp);
                    }
                }
                otherDataHolderIterator.remove();
            }
        }
    }

    private static void abortHttpGet(HttpGet httpGet) {
        if (httpGet != null) {
            try {
                httpGet.abort();
            } catch (Exception e) {}
        }
    }

    /**
     * The bitmap, possibly null, is stored on the holder itself, which is sent as obj; arg1 is the
     * DL_ status and arg2 the HTTP code, which is 0 unless the status is DL_ERROR_HTTP.
     */
    private static void prepareAndSendMessage(Handler handler, ImageDataHolder datas, Bitmap bitmap, int targetDensity,
            int statusLibre, int statusHttp) {
        assert(handler != null);
        datas.bitmap = bitmap;
        Message message = Message.obtain(handler, datas.flagMessage, statusLibre, statusHttp, datas);
        handler.sendMessage(message);
    }
    
    /**
     * One queued request; receivers can read only its uri, its tag and the resulting bitmap.
     */
    public static class ImageDataHolder {
        private WeakReference<Handler> handlerRef;
        private URI uri;
        private int flagMessage;
        private int targetDensity;
        private Object tag;
        private Bitmap bitmap;

        public URI getUri() {
            return uri;
        }

        public Object getTag() {
            return tag;
        }
        
        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
