/*
 * Caches decoded bitmaps by URI at two levels: a map of holders whose bitmaps sit behind soft
 * references, and a file named from each URI in an images folder under the app cache directory.
 * Lookups try memory first, then decode the file and refill the holder; stores update the holder
 * and then write the file. A holder stored with a null bitmap is flagged bad, and lookups then
 * skip the disk for that URI. Per-channel lists hold strong references that keep chosen bitmaps
 * reachable, and maintainCache applies an age limit and a size cap to the folder.
 */
package fr.garmezo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;

public class BitmapCacheManager {
    public final static int NO_CACHE = 0;
    public final static int CACHE_MEMORY = 1;
    public final static int CACHE_DISK = 2;

    /**
     * Evaluated in long because of 30L: 30 × 24 × 3600 × 1000 = 2 592 000 000 ms, which is above
     * the int maximum of 2 147 483 647.
     */
    public static final long AGE_LIMITE_CACHE_DISK = 30L * 24 * 3600 * 1000; // 30j
    public static final int TAILLE_SUP_CACHE_DISK = 1024 * 1024; // 1 Mio

    private static final String TAG = BitmapCacheManager.class.getSimpleName();
    /**
     * Cached files are decoded as if made for this baseline density, the same value as the
     * DisplayMetrics.DENSITY_DEFAULT used by the downloader.
     */
    private static final int DEFAUT_DENSITY = 160;
    private static final String SOUS_REPERTOIRE_CACHE = "images";

    /**
     * Holders are removed only by removeFromCache, so entries whose soft reference was cleared, or
     * that are marked bad, stay in the map.
     */
    private ConcurrentHashMap<URI, BitmapHolder> bitmaps;

    private File rootCache;
    private File imagesDir;

    // Références fortes vers des bitmaps, regroupées par canal
    private HashMap<Object, ArrayList<Bitmap>> strongRefBitmaps;

    /**
     * Création d'un gestionnaire du cache des bitmaps
     *
     * @param applicationContext Le contexte d'application
     */
    public BitmapCacheManager(Context applicationContext) {
        rootCache = applicationContext.getCacheDir();
        imagesDir = new File(rootCache, SOUS_REPERTOIRE_CACHE);
        imagesDir.mkdir();
        bitmaps = new ConcurrentHashMap<>(50);
        strongRefBitmaps = new HashMap<>();
    }

    public BitmapHolder getBitmapHolder(URI uri) {
        return bitmaps.get(uri);
    }

    /**
     * An unknown URI reports false; only a holder last stored with a null bitmap reports true.
     */
    public boolean isUriBad(URI uri) {
        BitmapHolder bitmapHolder = bitmaps.get(uri);
        return (bitmapHolder == null) ? false : bitmapHolder.isBad;
    }

    /**
     * Récupération d'une bitmap en mémoire ou sur disque avec la densité par défaut si trouvée.
     */
    public Bitmap getCachedBitmap(URI uri) {
        return getCachedBitmap(uri, false, DEFAUT_DENSITY);
    }

    /**
     * Récupération d'une bitmap en mémoire ou sur disque si trouvée
     */
    public Bitmap getCachedBitmap(URI uri, int targetDensity) {
        return getCachedBitmap(uri, false, targetDensity);
    }

    /**
     * Récupération d'une bitmap en mémoire ou sur disque si trouvée.<br>
     * Attention : la densité des bitmaps en en mémoire peut être différente de
     * celle attendue !
     */
    public Bitmap getCachedBitmap(URI uri, boolean fromMemoryOnly, int targetDensity) {
        // A live reference is returned even if it was stored for another targetDensity.
        BitmapHolder bitmapHolder = bitmaps.get(uri);
        Bitmap bitmap = null;
        if (bitmapHolder != null) {
            bitmap = bitmapHolder.getBitmap();
            // Si bitmap existe alors OK
            if (bitmap != null) {
                return bitmap;
            }
        }
        // The disk is read unless memory-only was requested or the URI is bad; a holder whose
        // reference was cleared still reaches this read.
        if (!fromMemoryOnly && (bitmapHolder == null || !bitmapHolder.isBad)) {
            bitmap = getBitmapFromDiskCache(uri, targetDensity);
            // A disk hit refills memory, creating the holder if needed and resetting the density
            // and the bad flag to match this decode.
            if (bitmap != null) {
                if (bitmapHolder == null) {
                    bitmapHolder = new BitmapHolder();
                    bitmapHolder.uri = uri;
                    bitmaps.put(uri, bitmapHolder);
                }
                bitmapHolder.targetDensity = targetDensity;
                bitmapHolder.bitmapRef = new SoftReference<Bitmap>(bitmap);
                bitmapHolder.isBad = false;
            }
        }
        return bitmap;
    }

    /**
     * Récupération d'une bitmap sur disque avec la densité par défaut si trouvée
     */
    public Bitmap getBitmapFromDiskCache(URI uri) {
        return getBitmapFromDiskCache(uri, DEFAUT_DENSITY);
    }

    /**
     * Récupération d'une bitmap sur disque
     */
    public Bitmap getBitmapFromDiskCache(URI uri, int targetDensity) {
        String cacheFileName = Utils.getFileNameForCache(uri);
        File bitmapFile = new File(imagesDir, cacheFileName);

        String cachePath = bitmapFile.getAbsolutePath();
        Bitmap bitmap = null;
        FileInputStream in = null;
        if (!bitmapFile.exists()) {
            return null;
        } else {
            try {
                in = new FileInputStream(bitmapFile);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The file is treated as baseline density and scaled to targetDensity: at 320, a
                // 100×50 image decodes to 200×100.
                options.inDensity = DEFAUT_DENSITY;
                options.inTargetDensity = targetDensity;
                bitmap = BitmapFactory.decodeFile(cachePath, options);
                Utils.closeStream(in);
            } catch (Exception | OutOfMemoryError e) {
                bitmap = null;
                Utils.closeStream(in);
            }
        }
        return bitmap;
    }

    public void cacheBitmap(URI uri, Bitmap bitmap, byte[] bytes, int density) {
        cacheBitmapIntoMemory(uri, bitmap, density);
        cacheBitmapIntoDisk(uri, bytes);
    }

    public void cacheBitmap(URI uri, Bitmap bitmap, HttpEntity entity, int density) {
        cacheBitmapIntoMemory(uri, bitmap, density);
        cacheBitmapIntoDisk(uri, entity);
    }

    public void cacheBitmapIntoMemory(URI uri, Bitmap bitmap, int density) {
        BitmapHolder bitmapHolder = bitmaps.get(uri);
        if (bitmapHolder == null) {
            bitmapHolder = new BitmapHolder();
            bitmapHolder.uri = uri;
            bitmaps.put(uri, bitmapHolder);
        }
        bitmapHolder.targetDensity = density;
        // A null bitmap records a failure: no reference is kept, and isBad stops disk lookups in
        // getCachedBitmap until a later non-null store or removeFromCache.
        if (bitmap == null) {
            bitmapHolder.bitmapRef = null;
            bitmapHolder.isBad = true;
        } else {
            bitmapHolder.bitmapRef = new SoftReference<Bitmap>(bitmap);
            bitmapHolder.isBad = false;
        }
    }

    /**
     * Mise en cache d'une bitmap depuis un tableau de bytes sur le disque
     */
    public void cacheBitmapIntoDisk(URI uri, byte[] bytes) {
        if (uri == null) {
            throw new NullPointerException("L'argument uri ne peut être null");
        }
        String cacheFileName = Utils.getFileNameForCache(uri);
        File bitmapFile = null;
        FileOutputStream out = null;
        try {
            bitmapFile = new File(imagesDir, cacheFileName);
            out = new FileOutputStream(bitmapFile);
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            Utils.closeStream(out);
            if (bitmapFile != null) {
                try {
                    bitmapFile.delete();
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Mise en cache d'une bitmap depuis une entity HTTP sur le disque
     */
    public void cacheBitmapIntoDisk(URI uri, HttpEntity entity) {
        if (uri == null) {
            throw new NullPointerException("L'argument uri ne peut être null");
        }
        String cacheFileName = Utils.getFileNameForCache(uri);
        File bitmapFile = null;
        FileOutputStream out = null;
        try {
            bitmapFile = new File(imagesDir, cacheFileName);
            out = new FileOutputStream(bitmapFile);
            // The downloader has already decoded this entity before it arrives here; a
            // BufferedHttpEntity is repeatable, so this second read works.
            entity.writeTo(out);
            out.close();
        } catch (Exception e) {
            Utils.closeStream(out);
            if (bitmapFile != null) {
                try {
                    bitmapFile.delete();
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Memory is tested first and the disk only on a miss; the disk test looks at the file alone
     * and ignores the bad flag.
     */
    public boolean isBitmapCached(URI uri) {
        return isBitmapCachedInMemory(uri) || isBitmapCachedOnDisk(uri);
    }

    public boolean isBitmapCachedInMemory(URI uri) {
        BitmapHolder bitmapHolder = bitmaps.get(uri);
        return (bitmapHolder == null) ? false : (!bitmapHolder.isBad && bitmapHolder.getBitmap() != null);
    }

    public boolean isBitmapCachedOnDisk(URI uri) {
        if (uri == null) {
            throw new NullPointerException("L'argument uri ne peut être null");
        }
        String cacheFileName = Utils.getFileNameForCache(uri);
        File bitmapFile = new File(imagesDir, cacheFileName);
        return bitmapFile.exists();
    }

    /**
     * Deletes the file, then clears and drops the holder, so both levels forget the URI; a null
     * uri is ignored here, whereas the disk-writing methods throw on null.
     */
    public void removeFromCache(URI uri) {
        if (uri == null)
            return;
        String cacheFileName = Utils.getFileNameForCache(uri);
        File bitmapFile = new File(imagesDir, cacheFileName);
        bitmapFile.delete();

        BitmapHolder bitmapHolder = bitmaps.get(uri);
        if (bitmapHolder != null) {
            if (bitmapHolder.bitmapRef != null) {
                bitmapHolder.bitmapRef.clear();
                bitmapHolder.bitmapRef = null;
            }
            bitmaps.remove(uri);
        }
    }

    /**
     * Creates the channel's list with that initial capacity, or grows an existing one; it never
     * clears or shrinks it.
     */
    public void prepareStrongCache(Object channel, int mininalCapacity) {
        ArrayList<Bitmap> liste = strongRefBitmaps.get(channel);
        if (liste == null) {
            liste = new ArrayList<>(mininalCapacity);
            strongRefBitmaps.put(channel, liste);
        } else {
            liste.ensureCapacity(mininalCapacity);
        }
    }

    /**
     * There is no duplicate check, so the same bitmap added twice is held twice; the list is
     * created here if prepareStrongCache was not called.
     */
    public void putInStrongCache(Object channel, Bitmap bitmap) {
        ArrayList<Bitmap> liste = strongRefBitmaps.get(channel);
        if (liste == null) {
            liste = new ArrayList<>();
            strongRefBitmaps.put(channel, liste);
        }
        liste.add(bitmap);
    }

    /**
     * Empties the list but keeps the channel's entry, while removeStrongCache also removes the
     * entry.
     */
    public void clearStrongCache(Object channel) {
        ArrayList<Bitmap> liste = strongRefBitmaps.get(channel);
        if (liste != null) {
            liste.clear();
        }
    }

    public void removeStrongCache(Object channel) {
        ArrayList<Bitmap> liste = strongRefBitmaps.remove(channel);
        if (liste != null) {
            liste.clear();
        }
    }

    /**
     * The age pass runs first, with the current time and the 30-day limit. The folder is then
     * measured and only the excess over 1 MiB is passed on; for example, 1 572 864 bytes left
     * gives 524 288 to delete.
     */
    public void maintainCache() {
        Utils.deleteOldFiles(imagesDir, System.currentTimeMillis(), AGE_LIMITE_CACHE_DISK);
        long tailleCache = Utils.sizeOf(imagesDir);
        if (tailleCache > TAILLE_SUP_CACHE_DISK) {
            Utils.deleteBiggestFiles(imagesDir, (tailleCache - TAILLE_SUP_CACHE_DISK));
        }
    }

    /**
     * Memory entry for one URI. Its fields are private but are set directly by BitmapCacheManager,
     * which as the enclosing class can also call the private constructor, so holders are only
     * created there.
     */
    public static class BitmapHolder {

        private URI uri;
        private SoftReference<Bitmap> bitmapRef;
        private boolean isBad = false;
        private int targetDensity;

        private BitmapHolder() {
        }

        public URI getUri() {
            return uri;
        }

        /**
         * Peut contenir une bitmap inexistante ou nulle ou mal scalée pour la densité;
         * à ne pas utiliser telle quelle sans vérifier la bitmap renvoyée par isBitmapCached/isBitmapCachedInMemory/etc
         */
        public Bitmap getBitmap() {
            // Null both when nothing was stored and when the garbage collector has cleared the
            // soft reference.
            if (bitmapRef == null) {
                return null;
            }
            return bitmapRef.get();
        }

        public boolean isBad() {
            return isBad;
        }

        public int getDensity() {
            return targetDensity;
        }
    }
}
