package orange.neo.adinapps.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static file helpers. Methods taking a name resolve it against path, so setupPath must be called
 * first. While path is null, names resolve as plain relative paths.
 */
public class FileUtils {

    private static File path;

    /**
     * The mkdirs result is ignored, so a failure only shows up on a later file access.
     */
    public static void setupPath(File dir) {
        path = dir;
        if (!path.exists()) {
            path.mkdirs();
        }
    }

    public static File getPath() {
        return path;
    }

    /** Checks if sd card is available */
    public static boolean isSdCardAvailable() {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /** Gets available space in sd card */
    public static long getFreeSpaceOnSd() throws IOException {
        if (!isSdCardAvailable()) throw new IOException("There is no SdCard available");
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The cast to long comes before multiplying so large cards do not overflow. For example,
        // 1,000,000 blocks × 4096 bytes = 4,096,000,000.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    /** Gets sd card path */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** Checks if operation can be done through the sd card */
    public static boolean canIWriteThisOnSd(int bytes) throws IOException {
        // Strict comparison: a size equal to the free space returns false.
        return (bytes < getFreeSpaceOnSd()) ? true : false;
    }


    /** Creates a file with the given name in the folder */
    public static boolean createFile(String fileName) throws IOException {
        File newFile = new File(path, fileName);
        // Deleting first makes createNewFile return true and leaves an empty file.
        if (newFile.exists()) newFile.delete();
        return newFile.createNewFile();
    }

    /** Checks if the given file exists in the folder */
    public static boolean doesThisFileExist(String fileName) {
        File file = new File(path, fileName);
        return (file.exists()) ? true : false;
    }

    /** Creates a file with the given name from a Bitmap */
    public static void saveBitmapToFile(Bitmap bm, String fileName) throws Exception {
        File f = new File(path, fileName);
        // Any existing file is replaced. A null bitmap leaves an empty file. JPEG keeps no alpha
        // channel.
        f.delete();
        f.createNewFile();

        FileOutputStream fos = new FileOutputStream(f);

        if (bm != null) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        }
        fos.flush();
        fos.close();
    }

    /** Loads a Bitmap from the given file path */
    public static Bitmap loadBitmap(String fileName) {
        File f = new File(path, fileName);
        // decodeFile returns null if the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(f.getPath());
    }

    /** Creates a file from a byte array */
    public static void writeBytesToFile(String name, byte[] toWrite) throws IOException,
            FileNotFoundException {
        File f = new File(path, name);

        // Any existing file is replaced by the new bytes.
        f.delete();
        f.createNewFile();

        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(toWrite);
        } finally {
            out.close();
        }
    }

    /** Reads a byte array from a file */
    public static byte[] readBytesFromFile(String fileName) throws IOException {
        File f = new File(path, fileName);
        // A missing file gives an empty array, not an exception.
        byte[] buffer = new byte[0];
        if (f.exists()) {
            FileInputStream stream = new FileInputStream(f);
            try {
                // available() is used as the file size.
                buffer = new byte[stream.available()];
                stream.read(buffer);
            } finally {
                stream.close();
            }
        }
        return buffer;
    }


    /** Reads a byte array from a file */
    public static byte[] readBytesFromFile(File file) throws IOException {
        byte[] buffer = new byte[0];
        if (file.exists()) {
            FileInputStream stream = new FileInputStream(file);
            buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
        }
        return buffer;
    }


    /**
     * Delete a file with the given name
     *
     * @param fileName the name of the file to be deleted
     * @return true or false depending the success of the operation
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(path, fileName);
        // A missing file counts as deleted.
        if (!file.exists()) return true;
        return file.delete();
    }

    /**
     * Recursivly deletes all files and folders in a directory
     *
     * @param dir the directory which files will be deleted
     * @return true or false depending the success of the operation
     */
    public static boolean deleteDirectoryRecursively(File dir) {
        // Stops at the first failure, which can leave a partly deleted tree. A missing path or a
        // plain file returns false.
        if (dir.exists() && dir.isDirectory()) {
            for (File f : dir.listFiles()) {
                if (f.isDirectory()) {
                    if (!deleteDirectoryRecursively(f)) return false;
                } else if (!f.delete()) return false;
            }
            return dir.delete();
        }
        return false;
    }
}
