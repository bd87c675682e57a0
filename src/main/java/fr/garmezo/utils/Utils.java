package fr.garmezo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.apache.http.HttpEntity;
import org.apache.http.util.CharArrayBuffer;

public class Utils {

    /** Le TAG qui s'affichera dans les logs */
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Uppercase digits, so cache file names are uppercase hex.
     */
    private static final char[] HEXES = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * A single builder shared by every caller; getMd5Hex is synchronized because of it.
     */
    private static final StringBuilder md5StringBuilder = new StringBuilder(32);

    private static MessageDigest md5Digest;

    static {
        try {
            // Created once for the class; the field stays null if the platform offers no MD5.
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Erreur lors de la création du digest md5", e);
        }
    }

    /**
     * Construit le nom du fichier pour le cache Ce nom de fichier est le MD5 en hexadécimal
     * de l'URI complète
     * 
     * @param uri l'URI utilisée pour la page
     * @return le nom de fichier
     */
    public static final synchronized String getFileNameForCache(URI uri) {
        // A 16-byte MD5 always gives a 32-character name, and the same URI string always maps to
        // the same file. getBytes() uses the platform default charset.
        md5Digest.reset();
        byte[] res = md5Digest.digest(uri.toString().getBytes());
        return getMd5Hex(res);
    }

    /**
     * Retour la représentation hexadécimale d'un tableau de byte
     * 
     * @param md5raw Le tableau de byte (usuellemet le résultat du calcul d'un MD5)
     * @return une chaine de caractère contenant l'hexadecimal de ce tableau en majuscule
     */
    public static final synchronized String getMd5Hex(byte[] md5raw) {
        if (md5raw != null) {
            md5StringBuilder.setLength(0);
            for (byte b : md5raw) {
                // Masking before shifting keeps the sign bit out: byte -85 (0xAB) gives index 10
                // then 11, producing "AB".
                md5StringBuilder.append(HEXES[(b & 0xF0) >> 4]).append(HEXES[b & 0x0F]);
            }
            return md5StringBuilder.toString();
        }
        // A null array gives null, not an empty string.
        return null;
    }

    /**
     * Retourne la valeur de la couleur utilisable dans un mot clé css
     * 
     * @param couleur la couleur stockable dans un int
     * @return une chaine de caractère représentant la fonction rgb(xxx,xxx,xxx)
     */
    public static final String getRgbCssFunction(int couleur) {
        final StringBuilder strBuilder = new StringBuilder(16);
        // Alpha is ignored: 0xFF336699 gives "rgb(51,102,153)".
        final int red =   (0x00FF0000 & couleur) >>> 16;
        final int green = (0x0000FF00 & couleur) >>> 8;
        final int blue =  (0x000000FF & couleur);
        strBuilder.append("rgb(").append(red).append(',').append(green).append(',').append(blue).append(')');
        return strBuilder.toString();
    }

    /**
     * Retourne la valeur de la couleur utilisable dans un mot clé css
     * 
     * @param couleur la couleur stockable dans un int
     * @return une chaine de caractère représentant la fonction rgba(xxx,xxx,xxx,alpha)
     */
    public static final String getRgbaCssFunction(int couleur) {
        final StringBuilder strBuilder = new StringBuilder(16);
        // The unsigned shift keeps alpha in 0..255 even though the int is negative: 0x80336699
        // gives "rgba(51,102,153,0.5019608)".
        final float alpha = ((0xFF000000 & couleur) >>> 24) / 255f;
        final int red =   (0x00FF0000 & couleur) >>> 16;
        final int green = (0x0000FF00 & couleur) >>> 8;
        final int blue =  (0x000000FF & couleur);
        strBuilder.append("rgba(").append(red).append(',').append(green).append(',').append(blue).append(',').append(alpha).append(')');
        return strBuilder.toString();
    }

    /**
     * A null stream is skipped and close errors are swallowed, so this never throws IOException.
     */
    public static final void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Consumes any remaining content so the underlying connection can be reused. Null is ignored,
     * and IOException is swallowed.
     */
    public static final void finishEntity(HttpEntity entity) {
        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * Transforme une date au format yyyy-mm-ss-hh-mm en Calendar
     * 
     * @param strDate la date au format string
     * @return un objet calendar
     */
    public static Calendar yyyy_mm_ss_hh_mm_ToCalendar(String strDate) {
        // Reads fixed positions yyyy?MM?dd?HH?mm; the separator characters are never checked, and
        // seconds are zero. A shorter string throws StringIndexOutOfBoundsException, and
        // non-digits throw NumberFormatException. GregorianCalendar is lenient, so month 13 rolls
        // into the next year.
        Calendar cal = new GregorianCalendar(
                        Integer.parseInt(strDate.substring(0,4)),
                        Integer.parseInt(strDate.substring(5, 7)) - 1, // Janvier = 00
                        Integer.parseInt(strDate.substring(8, 10)),
                        Integer.parseInt(strDate.substring(11, 13)),
                        Integer.parseInt(strDate.substring(14, 16)));
        return cal;
    }

    /**
     * Transforme une date au format yyyy-mm-ss en Calendar
     * 
     * @param strDate la date au format string
     * @return un objet calendar
     */
    public static Calendar yyyy_mm_ss_ToCalendar(String strDate) {
        Calendar cal = new GregorianCalendar(
                        Integer.parseInt(strDate.substring(0,4)),
                        Integer.parseInt(strDate.substring(5, 7)) - 1, // Janvier = 00
                        Integer.parseInt(strDate.substring(8, 10)));
        return cal;
    }

    /**
     * Retourne une date au format yyyy-mm-ss à partir d'un objet calendar
     * 
     * @param cal le calendar à transformer en chaine
     * @return la chaine de caractère au format yyyy-mm-dd
     */
    public static String calendarTo_yyyy_mm_ss(Calendar cal) {
        // Month and day are zero-padded to two digits, giving yyyy-MM-dd.
        return String.format("%1$tY-%1$tm-%1$td", cal);
    }

    /**
     * Écris la chaine de caractère dans le stream
     * 
     * @param out le stream de sortie
     * @param string la chaine de caractères
     * @throws IOException en cas d'erreur d'écriture dans le stream
     */
    public static void putText(OutputStream out, String string) throws IOException{
    	// The writer is flushed but not closed, so the caller's stream stays open. Without the
    	// flush, encoded bytes could stay in the writer's buffer.
    	OutputStreamWriter buffOut = new OutputStreamWriter(out, "UTF-8");
        buffOut.write(string);
        buffOut.flush();
    }

    /**
     * Retourne le texte contenu dans l'inputstream en utilisant le charset par défaut
     * 
     * @param in l'entrée à lire
     * @return une chaine de caractère contenant le texte fourni par l'inputstream
     * @throws IOException en cas d'erreur de lecture
     */
    public String getText(InputStream in) throws IOException {
        return getText(in, null);
    }

    /**
     * Retourne le texte contenu dans l'inputstream en utilisant le charset précisé
     * 
     * @param in l'entrée à lire
     * @param chartset à utiliser (null = charset par défaut du device)
     * @return une chaine de caractère contenant le texte fourni par l'inputstream
     * @throws IOException en cas d'erreur de lecture
     */
    public static String getText(InputStream in, String chartset) throws IOException {
        // Reads in 4096-char chunks until end of stream, and closing the reader also closes the
        // given InputStream.
        char[] tmpBuffer = new char[4096];
        Reader reader;
        if (chartset == null) {
            reader = new InputStreamReader(in);
        } else {
            reader = new InputStreamReader(in, chartset);
        }
        CharArrayBuffer buffer = new CharArrayBuffer(4096);
        int l;
        try {
            while ((l = reader.read(tmpBuffer)) != -1) {
                buffer.append(tmpBuffer, 0, l);
            }
        } finally {
            reader.close();
        }
        return buffer.toString();
    }

    /**
     * Retourne la taille occupée par un fichier ou par un répertoire
     * 
     * @param file le fichier ou répertoire à tester
     * @return la taille en octet total occupée par l'ensemble des fichiers
     */
    public static final long sizeOf(File file) {
        // A path that is neither a file nor a directory, such as one that does not exist, counts
        // as 0 bytes.
        long total = 0;
        if (file.isFile()) {
            total = file.length();
        } else if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            for (int i = 0; i < subFiles.length; i++) {
                total += sizeOf(subFiles[i]);
            }
        }
        return total;
    }

    /**
     * Efface récursivement tous les fichers plus anciens que l'age précisé à partir d'une date de reférence
     * 
     * @param startPoint où commencer l'effacement
     * @param startTimeMillis date de reférence depuis laquelle vérifier la date de modification du fichier
     * @param ttl le temps de vie en milliseconde du fichier au delà de la date de reférence pour ne pas être effacé
     * @return le nombre de fichiers effecés
     */
    public static final int deleteOldFiles(File startPoint, long startTimeMillis, long ttl) {
        int total = 0;
        if (startPoint.isFile()) {
            long lastModified = startPoint.lastModified();
            // A file is deleted only when it is older than the reference time by more than ttl.
            // With reference 10000, ttl 3000 and lastModified 6000, the age is 4000, so the file
            // is deleted. Files dated after the reference are kept, and directories themselves are
            // never deleted.
            if (lastModified < startTimeMillis && (startTimeMillis - lastModified) > ttl) {
                boolean deleted = startPoint.delete();
                // A failed delete is not counted.
                total = deleted ? 1 : 0;
            }
        } else if (startPoint.isDirectory()) {
            File[] subFiles = startPoint.listFiles();
            for (int i = 0, nbFichiers = subFiles.length; i < nbFichiers; i++) {
                total += deleteOldFiles(subFiles[i], startTimeMillis, ttl);
            }
        }
        return total;
    }

    /**
     * Efface les fichiers les plus gros en premiers pour atteindre l'espace à vider
     * @param startPoint où commencer l'effacement
     * @param required l'espace à vider en octet
     * @return le nombre de fichiers effacés
     */
    public static final int deleteBiggestFiles(File startPoint, long required) {
        // Récupère tous les fichiers
        ArrayList<File> listeFichiers = new ArrayList<File>(50);
        // listAllFiles fills and returns the same list instance.
        listeFichiers = listAllFiles(startPoint, listeFichiers);

        // Trie les fichiers par leur taille
        Collections.sort(listeFichiers, FileLengthComparator.getInstance());

        long sizeDeleted = 0;
        int filesDeleted = 0;
        // Boucle jusqu'à atteindre l'espace à supprimer
        for(int i = 0; sizeDeleted < required && i < listeFichiers.size(); i++) {
            File file = listeFichiers.get(i);
            long fileSize = file.length();
            boolean deleted = false;
            try {
                deleted = file.delete();
            } catch(SecurityException e){}
            if (deleted) {
                sizeDeleted += fileSize;
                filesDeleted++;
            }
        }
        return filesDeleted;
    }

    /**
     * Liste tous les fichiers récursivement à partir du point précisé (un répertoire ou un fichier
     * unique)
     * 
     * @param startPoint le répertoire à analyser
     * @param remplissage la liste à remplir
     * @return la liste remplie (retour de la liste passée en argument)
     */
    public static final ArrayList<File> listAllFiles(File startPoint, ArrayList<File> remplissage) {
        // Expand files in directories.
        if (startPoint.isFile()) {
            // Only regular files are collected; directories are traversed but not added.
            remplissage.add(startPoint);
        } else if (startPoint.isDirectory()) {
            File[] subFiles = startPoint.listFiles();
            for (int i = 0; i < subFiles.length; i++) {
                remplissage = listAllFiles(subFiles[i], remplissage);
            }
        }
        return remplissage;
    }

    public static View getChildForPosition(ListView listView, int position) {
        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();

        // A ListView only has child views for visible rows, so an off-screen position gives null.
        if (position < firstPos || position > lastPos) {
            return null;
        }
        // Children are indexed from the first visible row: position 12 with first visible 10 gives
        // child 2.
        return listView.getChildAt(position - firstPos);
    }

    /**
     * Retourne le versionName de l'application, utilisable pour le user agent
     * 
     * @return le numéro de version de l'application, ou null s'il n'a pu être lu
     */
    public static String getApplicationVersionName(Context context) {
        String versionName = null;
        // Any exception, including the NullPointerException from a null context, leaves the result
        // null.
        try {
            PackageInfo pinfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

}
